/*
 * The server's answer with a page of canteen shops; count is the number of shops found.
 */
package com.mirelor.schoolhui.pojo;

import java.util.List;

/**
 * Holds private fields with getters only; no code here assigns a field, so any value the server
 * leaves out stays at the Java default: 0 for the int and double fields, null for strings, nested
 * beans and lists.
 */
public class StoreListBean {
    private int code;
    private int count;
    /**
     * The shops of this page; null rather than empty when the field is absent, so a caller
     * iterating it checks for null first.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** One shop row. status 1 is open; money values are numbers. */
    public static class DataBean {
        private String shopId;
        private String name;
        private String icon;
        private String bgicon;
        private String summary;
        private String tag;
        private String businessTime;
        /**
         * A plain int, so a shop row without a status reads 0, which is not the open value 1.
         */
        private int status;
        private int saleNumber;
        private double score;
        /**
         * Money is held as double, so sums of these values can carry binary rounding, e.g. 0.1 +
         * 0.2 gives 0.30000000000000004.
         */
        private double deliveryFee;
        private double startPrice;
        private double newCustomerReduction;
        /**
         * A nested object that is null when the shop row comes without one, so
         * getCanteen().getName() needs a null check.
         */
        private CanteenBean canteen;
        private DistributionInfoConfigBean distributionInfoConfig;
        /**
         * The tiers are kept in the server's order; nothing here sorts them by fullMoney.
         */
        private List<FullReductionListBean> fullReductionList;

        public String getShopId() {
            return shopId;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getBgicon() {
            return bgicon;
        }

        public String getSummary() {
            return summary;
        }

        public String getTag() {
            return tag;
        }

        public String getBusinessTime() {
            return businessTime;
        }

        public int getStatus() {
            return status;
        }

        public int getSaleNumber() {
            return saleNumber;
        }

        public double getScore() {
            return score;
        }

        public double getDeliveryFee() {
            return deliveryFee;
        }

        public double getStartPrice() {
            return startPrice;
        }

        public double getNewCustomerReduction() {
            return newCustomerReduction;
        }

        public CanteenBean getCanteen() {
            return canteen;
        }

        public DistributionInfoConfigBean getDistributionInfoConfig() {
            return distributionInfoConfig;
        }

        public List<FullReductionListBean> getFullReductionList() {
            return fullReductionList;
        }

        /** The canteen the shop is in. */
        public static class CanteenBean {
            private String name;

            public String getName() {
                return name;
            }
        }

        /** Delivery settings: distributionTime is the delivery time in minutes. */
        public static class DistributionInfoConfigBean {
            /**
             * Reads 0 when the server sends no delivery time.
             */
            private int distributionTime;

            public int getDistributionTime() {
                return distributionTime;
            }
        }

        /** One "spend fullMoney, get reductionMoney off" tier. */
        public static class FullReductionListBean {
            private double fullMoney;
            private double reductionMoney;

            public double getFullMoney() {
                return fullMoney;
            }

            public double getReductionMoney() {
                return reductionMoney;
            }
        }
    }
}
