/*
 * Customer-service reply with ret code, phone, QQ and a contact URL, returned by
 * SystemService.getCustomService.
 */
package com.teldetro.gamesdk.net.model;

public class CustromServiceReturn {
    private int ret;
    private String phonenum;
    private String qq;
    private String contact_url;

    public int getRet() {
        return ret;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public String getQq() {
        return qq;
    }

    public String getContact_url() {
        return contact_url;
    }
}
