/*
 * The server's answer to /couponActivity/list: coupon campaigns. type is 1 reduction, 2 discount,
 * 3 random; status 1 can be claimed, 2 is gone, 3 is already claimed; dimension 100 means valid
 * storewide. Entries are passed between screens as Serializable extras.
 */
package com.mirelor.schoolhui.pojo;

import java.io.Serializable;
import java.util.List;

public class CouponListBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String couponActivityId;
        private String name;
        private String content;
        private int type;
        private int status;
        private int dimension;
        /** Spend threshold. */
        private double fullMoney;
        /** Amount taken off for type 1. */
        private double reductionMoney;
        /** Price factor for type 2, e.g. 0.8. */
        private double discount;
        private int receiveNumber;
        private int totalNumber;
        /** "yyyy-MM-dd HH:mm:ss" text. */
        private String startDate;
        private String endDate;

        public String getCouponActivityId() {
            return couponActivityId;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getDimension() {
            return dimension;
        }

        public double getFullMoney() {
            return fullMoney;
        }

        public double getReductionMoney() {
            return reductionMoney;
        }

        public double getDiscount() {
            return discount;
        }

        public int getReceiveNumber() {
            return receiveNumber;
        }

        public int getTotalNumber() {
            return totalNumber;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }
    }
}
