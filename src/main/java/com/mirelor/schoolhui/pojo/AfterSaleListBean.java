/*
 * The server's answer to /mall/afterSale/list: refund requests with their reason, the merchant's
 * reply, dates, status (1 pending, 2 refunded, 3 refused) and the order they belong to.
 */
package com.mirelor.schoolhui.pojo;

import java.util.List;

/**
 * Holds the parsed after-sale list. Each request nests its order, and the order nests the shop and
 * its goods lines. Gson fills every private field, because the classes have no setters. The
 * top-level code and msg report the call's outcome apart from the data list.
 */
public class AfterSaleListBean {
    private int code;
    private String msg;
    /**
     * Null when the response has no "data" key, so callers must check it before iterating.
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

    public static class DataBean {
        private String afterSaleId;
        /** The buyer's refund reason. */
        private String content;
        /**
         * Null when the response omits the merchant's reply.
         */
        private String merchantContent;
        private String createDate;
        private String updateDate;
        /**
         * A missing key gives 0, which matches none of the listed states.
         */
        private int status;
        private OrderBean order;

        public String getAfterSaleId() {
            return afterSaleId;
        }

        public String getContent() {
            return content;
        }

        public String getMerchantContent() {
            return merchantContent;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public int getStatus() {
            return status;
        }

        public OrderBean getOrder() {
            return order;
        }

        public static class OrderBean {
            private String orderNumber;
            /**
             * The order total exactly as sent. It is not recomputed from the lines here, so it
             * need not equal the sum of unitPrice times number.
             */
            private double totalPrice;
            private ShopBean shop;
            private List<OrderDetailListBean> orderDetailList;

            public String getOrderNumber() {
                return orderNumber;
            }

            public double getTotalPrice() {
                return totalPrice;
            }

            public ShopBean getShop() {
                return shop;
            }

            public List<OrderDetailListBean> getOrderDetailList() {
                return orderDetailList;
            }

            public static class ShopBean {
                private String name;

                public String getName() {
                    return name;
                }
            }

            /** One goods line of the order. */
            public static class OrderDetailListBean {
                private String imgAddress;
                private String name;
                private double unitPrice;
                /**
                 * The chosen specification text, kept as sent.
                 */
                private String skuvalue;
                /**
                 * The quantity of this goods line. Multiplied by unitPrice it gives the line
                 * amount, for example 3 × 5.5 = 16.5.
                 */
                private int number;

                public String getImgAddress() {
                    return imgAddress;
                }

                public String getName() {
                    return name;
                }

                public double getUnitPrice() {
                    return unitPrice;
                }

                public String getSkuvalue() {
                    return skuvalue;
                }

                public int getNumber() {
                    return number;
                }
            }
        }
    }
}
