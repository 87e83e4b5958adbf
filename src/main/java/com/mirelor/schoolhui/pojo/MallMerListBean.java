/*
 * The server's answer with a page of mall products (/mer/list and the mall category lists).
 */
package com.mirelor.schoolhui.pojo;

import java.util.List;

/**
 * The product rows arrive as a list of DataBean, so an empty or null list means an empty page.
 * Fields have no setters, and a value the answer leaves out reads as null, 0 or 0.0.
 */
public class MallMerListBean {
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

    /** One product row of the list. */
    public static class DataBean {
        private String merId;
        private String name;
        private String summary;
        private String imgAddress;
        /**
         * Doubles, like the other price fields in these answers, so sums of prices can carry
         * binary rounding error.
         */
        private double unitPrice;
        private double oldUnitPrice;
        /**
         * Count of units sold; merCommentNumber counts the product's comments. Both read 0 when
         * the answer leaves them out.
         */
        private int saleNumber;
        private int merCommentNumber;
        /**
         * Can be null if the answer leaves it out, so check it before calling getName() on it.
         */
        private PlatformMerCateBean platformMerCate;

        public String getMerId() {
            return merId;
        }

        public String getName() {
            return name;
        }

        public String getSummary() {
            return summary;
        }

        public String getImgAddress() {
            return imgAddress;
        }

        public double getUnitPrice() {
            return unitPrice;
        }

        public double getOldUnitPrice() {
            return oldUnitPrice;
        }

        public int getSaleNumber() {
            return saleNumber;
        }

        public int getMerCommentNumber() {
            return merCommentNumber;
        }

        public PlatformMerCateBean getPlatformMerCate() {
            return platformMerCate;
        }

        /** The platform category the product belongs to. */
        public static class PlatformMerCateBean {
            /**
             * Only the category name is carried, with no id, so rows can be grouped by category
             * only by comparing names.
             */
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
