/*
 * The server's answer to placing an order: the orders created.
 */
package com.mirelor.schoolhui.pojo;

import java.util.List;

public class OrderMakeBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** One created order. */
    public static class DataBean {
        private String orderId;
        private String orderNumber;

        public String getOrderId() {
            return orderId;
        }

        public String getOrderNumber() {
            return orderNumber;
        }
    }
}
