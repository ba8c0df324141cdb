/*
 * Customer-service reply with phone number and QQ, parsed by SystemService.getCustom.
 */
package com.teldetro.gamesdk.net.model;

public class CustomService {
    private String phonenum;
    private String qq;

    public String getPhonenum() {
        return phonenum;
    }

    public String getQq() {
        return qq;
    }
}
