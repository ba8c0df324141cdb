/*
 * Reply to an order request, parsed from JSON in PayService with JsonUtility; there are only
 * getters, so the values come from parsing.
 */
package com.teldetro.gamesdk.net.model;

public class AlipayOrderResult {
    private String msg;
    private String orderid;
    private String pay_url;
    private String partnerid;
    private String notify_url;

    public String getMsg() {
        return msg;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getPay_url() {
        return pay_url;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getNotify_url() {
        return notify_url;
    }
}
