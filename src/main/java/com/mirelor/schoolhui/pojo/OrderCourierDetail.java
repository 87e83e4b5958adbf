/*
 * The server's answer with the courier details of an order.
 */
package com.mirelor.schoolhui.pojo;

import java.util.List;

public class OrderCourierDetail {
    private int code;
    private String msg;
    /**
     * A list even when it describes one order, so reading an entry needs a null check and a size
     * check first.
     */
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

    /**
     * One parcel record. Every value, dates included, is plain text, so no date is parsed or
     * validated here.
     */
    public static class DataBean {
        private String courierCompany;
        /**
         * courierDetail is one raw string, and any structure inside it must be parsed by whoever
         * reads it.
         */
        private String courierDetail;
        private String courierNumber;
        private String createDate;
        private String imgAddress;
        private String updateDate;

        public String getCourierCompany() {
            return courierCompany;
        }

        public String getCourierDetail() {
            return courierDetail;
        }

        public String getCourierNumber() {
            return courierNumber;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getImgAddress() {
            return imgAddress;
        }

        public String getUpdateDate() {
            return updateDate;
        }
    }
}
