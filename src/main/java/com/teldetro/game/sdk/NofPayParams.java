/*
 * Holds the order a payment is for: price, product name, server id and order id. Each is a plain
 * field with a getter and a setter and no checks, so unset strings stay null and an unset price
 * stays 0.
 */
package com.teldetro.game.sdk;

/**
 * What the game pays for; set on NofConnectSDK before paying.
 */
public class NofPayParams {
    // 元
    private int price;
    private String productName;
    private String serverId;
    private String orderID;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
