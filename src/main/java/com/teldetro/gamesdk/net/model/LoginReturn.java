/*
 * Login reply with ret code, message, user id, name and session id, plus bindPhone and fcm. Only
 * bindPhone and fcm have setters, so they alone can be changed after parsing; the rest are
 * read-only.
 */
package com.teldetro.gamesdk.net.model;

public class LoginReturn {
    private int ret;
    private String msg;
    private String uid;
    private String uname;
    private String sessionid;
    private String bindPhone;
    private String fcm;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getFcm() {
        return fcm;
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }
}
