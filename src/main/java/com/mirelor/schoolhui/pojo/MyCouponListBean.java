/*
 * The server's answer with the user's coupons (available, used or expired). A coupon is
 * handed to the details screen through an Intent, so DataBean is Serializable.
 */
package com.mirelor.schoolhui.pojo;

import java.io.Serializable;
import java.util.List;

public class MyCouponListBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One coupon: type 1 money off, 2 discount rate, 3 random; status 1 usable, 2 used, 3 expired;
     * shopType lists the shop kinds it applies to ("1", "2", comma-separated).
     */
    public static class DataBean implements Serializable {
        private String name;
        private String content;
        private int type;
        private int status;
        private double reductionMoney;
        private double fullMoney;
        private double discount;
        private String startDate;
        private String endDate;
        private String shopType;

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

        public double getReductionMoney() {
            return reductionMoney;
        }

        public double getFullMoney() {
            return fullMoney;
        }

        public double getDiscount() {
            return discount;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getShopType() {
            return shopType;
        }
    }
}
