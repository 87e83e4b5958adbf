/*
 * Local record (LitePal table) of a payment started for an order: the order id (or the joined ids
 * of several orders) and a pay status, 1 while the payment is pending, so the order screens know
 * to poll the server when they come back.
 */
package com.mirelor.schoolhui.pojo;

import org.litepal.crud.DataSupport;

public class LiteOrderPay extends DataSupport {
    private long id;
    private String orderId;
    private int payStatus;

    public LiteOrderPay() {
    }

    public long getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }
}
