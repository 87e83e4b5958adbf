/*
 * The server's pricing answer for an order about to be placed (/order/orderActivityInfo):
 * the coupons that may apply, the per-shop order lines and the totals after reductions.
 */
package com.mirelor.schoolhui.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * Every field here has no initializer and no setter, so code stays 0 and msg and data stay null
 * unless the private fields are filled from outside.
 */
public class OrderActivityInfo {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns the held list itself, not a copy. Changes made through it, such as setChecked on one
     * of its coupons, stay in this object for every later reader.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * Totals arrive as strings: paymentTotalPrice is the amount to pay, totalPreferential the
     * amount saved; couponTip describes the coupon situation.
     */
    public static class DataBean {
        private String couponTip;
        /**
         * paymentTotalPrice and totalPreferential are text, so any arithmetic needs a parse first:
         * Double.parseDouble("12.50") gives 12.5, while a null value throws NullPointerException
         * and a non-numeric one throws NumberFormatException.
         */
        private String paymentTotalPrice;
        private String totalPreferential;
        /**
         * couponList and orderList are separate lists. A coupon is not tied to any one order line
         * here; the only link is the shop kinds in its other field.
         */
        private List<CouponListBean> couponList;
        private List<OrderListBean> orderList;

        public String getCouponTip() {
            return couponTip;
        }

        public String getPaymentTotalPrice() {
            return paymentTotalPrice;
        }

        public String getTotalPreferential() {
            return totalPreferential;
        }

        public List<CouponListBean> getCouponList() {
            return couponList;
        }

        public List<OrderListBean> getOrderList() {
            return orderList;
        }

        /**
         * One coupon the order may use. checked is the user's choice in the coupon picker; status 5
         * marks a coupon that cannot be used; other lists the shop kinds it applies to.
         */
        public static class CouponListBean implements Serializable {
            /**
             * A static nested class, so a coupon can be serialized on its own without the
             * enclosing DataBean, which is not Serializable. Every field is a String, int, double
             * or boolean and none is transient, so checked is written out with the rest. No
             * serialVersionUID is declared, so the runtime derives one from the class shape.
             */
            private String couponId;
            private String name;
            private String content;
            private int type;
            private int status;
            private double reductionMoney;
            private double fullMoney;
            private double discount;
            private String startDate;
            private String endDate;
            private String other;
            /**
             * A boolean with no initializer starts false. It stays false unless the answer sets it
             * or setChecked is called.
             */
            private boolean checked;

            public String getCouponId() {
                return couponId;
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

            public String getOther() {
                return other;
            }

            public boolean isChecked() {
                return checked;
            }

            /**
             * Flags this instance only. Nothing here clears checked on the other coupons, so
             * keeping a single coupon chosen is left to the caller.
             */
            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }

        /** The part of the order placed with one shop; money values arrive as strings. */
        public static class OrderListBean {
            /**
             * Unlike CouponListBean this type is not Serializable, so a shop's part cannot be
             * passed where a Serializable is required.
             */
            private ShopBean shop;
            private String deliveryFee;
            private String fullReductionMoney;
            private String totalPrice;
            /**
             * boxFeeNumber is an int count, while deliveryFee, fullReductionMoney and totalPrice
             * are text that must be parsed before use.
             */
            private int boxFeeNumber;
            private List<OrderDetailListBean> orderDetailList;

            public ShopBean getShop() {
                return shop;
            }

            public String getDeliveryFee() {
                return deliveryFee;
            }

            public String getFullReductionMoney() {
                return fullReductionMoney;
            }

            public String getTotalPrice() {
                return totalPrice;
            }

            public int getBoxFeeNumber() {
                return boxFeeNumber;
            }

            public List<OrderDetailListBean> getOrderDetailList() {
                return orderDetailList;
            }

            /** The shop and the note the user types for it. */
            public static class ShopBean {
                private String shopId;
                private String name;
                private String userMark;

                public String getShopId() {
                    return shopId;
                }

                public String getName() {
                    return name;
                }

                public String getUserMark() {
                    return userMark;
                }

                /**
                 * The only setter in ShopBean. The typed note replaces the server's userMark in
                 * this object, and because getShop returns this same instance, the note is then
                 * visible through orderList.
                 */
                public void setUserMark(String userMark) {
                    this.userMark = userMark;
                }
            }

            /** One product line of the shop's part. */
            public static class OrderDetailListBean {
                private String name;
                private String imgAddress;
                /**
                 * unitPrice is text and number an int, and no line total is stored. A line total
                 * has to be computed: "3.5" parsed to 3.5 times number 2 gives 7.0.
                 */
                private String unitPrice;
                private int number;
                private String skuvalue;
                private String mark;
                private String courierCompany;
                private String courierNumber;

                public String getName() {
                    return name;
                }

                public String getImgAddress() {
                    return imgAddress;
                }

                public String getUnitPrice() {
                    return unitPrice;
                }

                public int getNumber() {
                    return number;
                }

                public String getSkuvalue() {
                    return skuvalue;
                }

                public String getMark() {
                    return mark;
                }

                public String getCourierCompany() {
                    return courierCompany;
                }

                public String getCourierNumber() {
                    return courierNumber;
                }
            }
        }
    }
}
