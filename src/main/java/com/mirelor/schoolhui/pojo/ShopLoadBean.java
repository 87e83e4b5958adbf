/*
 * The server's answer with one canteen shop's details (/shop/load): fees, hours, offers,
 * coupons and where it is.
 */
package com.mirelor.schoolhui.pojo;

import java.io.Serializable;
import java.util.List;

public class ShopLoadBean {
    private int code;
    /**
     * A list even for a single shop, so reading the shop means taking an element after a null
     * check and a size check.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One shop. status 1 is open; money values are numbers; deliveryMode is the server's code as
     * text.
     */
    public static class DataBean {
        private String name;
        private String icon;
        private String bgicon;
        private String phone;
        private String schoolId;
        private String province;
        private String city;
        private String area;
        private String address;
        private String businessTime;
        /**
         * deliveryMode is text here but an int in OrderListBean.DataBean. Comparing the two needs
         * a conversion, such as parsing "2" to 2.
         */
        private String deliveryMode;
        /**
         * A status that was never filled is 0, not the open code 1, so such a shop reads as not
         * open.
         */
        private int status;
        private int saleNumber;
        private int commentNumber;
        private double score;
        /**
         * The fees, startPrice and newCustomerReduction are binary doubles, so a total such as 0.1
         * + 0.2 shows as 0.30000000000000004 unless it is formatted to two places.
         */
        private double boxFee;
        private double deliveryFee;
        private double specialDeliveryFee;
        private double startPrice;
        private double newCustomerReduction;
        /**
         * account, canteen, school and distributionInfoConfig are nested objects that can be null.
         * A chained call such as getCanteen().getName() needs a null check first.
         */
        private AccountBean account;
        private CanteenBean canteen;
        /**
         * The shop's schoolId is stored on the shop itself, while this nested school carries only
         * a name.
         */
        private SchoolBean school;
        private DistributionInfoConfigBean distributionInfoConfig;
        /**
         * Both lists are returned as the held references, so a change made through them, such as
         * setStatus on a coupon, stays in this answer.
         */
        private List<FullReductionListBean> fullReductionList;
        private List<CouponActivityListBean> couponActivityList;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getBgicon() {
            return bgicon;
        }

        public String getPhone() {
            return phone;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getAddress() {
            return address;
        }

        public String getBusinessTime() {
            return businessTime;
        }

        public String getDeliveryMode() {
            return deliveryMode;
        }

        public int getStatus() {
            return status;
        }

        public int getSaleNumber() {
            return saleNumber;
        }

        public int getCommentNumber() {
            return commentNumber;
        }

        public double getScore() {
            return score;
        }

        public double getBoxFee() {
            return boxFee;
        }

        public double getDeliveryFee() {
            return deliveryFee;
        }

        public double getSpecialDeliveryFee() {
            return specialDeliveryFee;
        }

        public double getStartPrice() {
            return startPrice;
        }

        public double getNewCustomerReduction() {
            return newCustomerReduction;
        }

        public AccountBean getAccount() {
            return account;
        }

        public CanteenBean getCanteen() {
            return canteen;
        }

        public SchoolBean getSchool() {
            return school;
        }

        public DistributionInfoConfigBean getDistributionInfoConfig() {
            return distributionInfoConfig;
        }

        public List<FullReductionListBean> getFullReductionList() {
            return fullReductionList;
        }

        public List<CouponActivityListBean> getCouponActivityList() {
            return couponActivityList;
        }

        /** The shop owner's account. */
        public static class AccountBean {
            private String phone;

            public String getPhone() {
                return phone;
            }
        }

        /** The canteen the shop is in. */
        public static class CanteenBean {
            private String name;

            public String getName() {
                return name;
            }
        }

        /** The school the shop belongs to. */
        public static class SchoolBean {
            /**
             * Like the SchoolBean nested in OrderListBean.DataBean, this class shadows the
             * package's top-level SchoolBean inside DataBean and is a distinct type.
             */
            private String name;

            public String getName() {
                return name;
            }
        }

        /** Delivery settings: distributionTime is the delivery time in minutes. */
        public static class DistributionInfoConfigBean implements Serializable {
            /**
             * An int count of minutes, so 30 means 30 minutes. If never filled it stays 0.
             */
            private int distributionTime;

            public int getDistributionTime() {
                return distributionTime;
            }
        }

        /** One "spend fullMoney, get reductionMoney off" tier. */
        public static class FullReductionListBean implements Serializable {
            /**
             * Example: with fullMoney 20 and reductionMoney 3, an order of 25 reaches the
             * threshold and costs 22. Nothing here picks one tier when several are reached.
             */
            private double fullMoney;
            private double reductionMoney;

            public double getFullMoney() {
                return fullMoney;
            }

            /**
             * The setters let a tier be built or changed on the client. Being static nested and
             * Serializable, a tier can also be passed on its own.
             */
            public void setFullMoney(double fullMoney) {
                this.fullMoney = fullMoney;
            }

            public double getReductionMoney() {
                return reductionMoney;
            }

            public void setReductionMoney(double reductionMoney) {
                this.reductionMoney = reductionMoney;
            }
        }

        /**
         * One coupon the shop hands out: type 1 money off, 2 discount rate, 3 random; status 1 can
         * be collected, 3 collected.
         */
        public static class CouponActivityListBean {
            /**
             * Unlike the tier and delivery types, this coupon type is not Serializable.
             */
            private String couponActivityId;
            private String name;
            private int type;
            private int status;
            private double reductionMoney;
            private double fullMoney;
            /**
             * discount is read according to type, and reductionMoney and fullMoney according to
             * the money-off rule. No check here ties a value to its type.
             */
            private double discount;
            private String startDate;
            private String endDate;

            public String getCouponActivityId() {
                return couponActivityId;
            }

            public String getName() {
                return name;
            }

            public int getType() {
                return type;
            }

            public int getStatus() {
                return status;
            }

            /**
             * The only setter in this class. It changes this object alone, for example setting
             * status to 3 after collecting, and does not change the server's record.
             */
            public void setStatus(int status) {
                this.status = status;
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
        }
    }
}
