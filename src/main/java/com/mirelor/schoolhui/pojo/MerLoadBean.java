/*
 * The server's answer with one canteen dish's details (picture, name, sales, price, summary).
 */
package com.mirelor.schoolhui.pojo;

import java.util.List;

/**
 * The dish arrives as the first element of a list of DataBean, so a reader must check the list for
 * null or empty first; fields have no setters and read as null or 0 when left out.
 */
public class MerLoadBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** One dish. */
    public static class DataBean {
        private String imgAddress;
        private String name;
        private int saleNumber;
        /**
         * A double, so a total made by adding several prices can carry binary rounding error.
         */
        private double unitPrice;
        private String summary;

        public String getImgAddress() {
            return imgAddress;
        }

        public String getName() {
            return name;
        }

        public int getSaleNumber() {
            return saleNumber;
        }

        public double getUnitPrice() {
            return unitPrice;
        }

        public String getSummary() {
            return summary;
        }
    }
}
