package com.teldetro.gamesdk.net.model;

public class RegisterModel {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
