/*
 * Holds u and p strings; the no-argument constructor leaves both null.
 */
package com.teldetro.gamesdk.net.model;

public class LoginInfo {
    private String u;
    private String p;

    public LoginInfo() {
    }

    public LoginInfo(String u, String p) {
        this.u = u;
        this.p = p;
    }

    public String getU() {
        return u;
    }

    public String getP() {
        return p;
    }
}
