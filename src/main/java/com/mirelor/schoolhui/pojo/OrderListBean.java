/*
 * The server's answer with the user's orders (canteen and mall order lists and details).
 */
package com.mirelor.schoolhui.pojo;

import java.io.Serializable;
import java.util.List;

public class OrderListBean {
    private int code;
    private String msg;
    /**
     * Each element is one whole order with its own shop, product lines and receipt records. The
     * getter below hands out this list itself, not a copy.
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
     * One order. status and deliveryMode are the server's codes; money values are numbers; the
     * auto-cancel times are seconds after createDate.
     */
    public static class DataBean {
        private String orderId;
        private String orderNumber;
        private String shopOrderNumber;
        private String codeNumber;
        private String qrcodeurl;
        /**
         * status, payType, deliveryMode and withdrawalStatus are bare int codes with no constants
         * here. A field that was never filled reads 0, so 0 cannot be told apart from a real code
         * of 0.
         */
        private int status;
        private int payType;
        private int deliveryMode;
        private int withdrawalStatus;
        /**
         * createDate and paymentDate are text, so any time calculation, such as the auto-cancel
         * deadline, needs them parsed first.
         */
        private String createDate;
        private String paymentDate;
        private String cancelReson;
        private String userMark;
        private String phone;
        private String shopId;
        /**
         * The money values are binary doubles: 0.1 + 0.2 gives 0.30000000000000004. Sums of these
         * fields should be rounded or formatted to two places before they are shown.
         */
        private double totalPrice;
        private double boxFee;
        private double deliveryFee;
        private double specialDeliveryFee;
        private double couponMoney;
        private double fullReductionMoney;
        private double newCustomerReduction;
        private double totalReferential;
        /**
         * A long count of seconds. With nopayAutoCancelTime 900, the unpaid cancel point is
         * createDate plus 900 s, which is 15 minutes; in milliseconds that is 900 * 1000 = 900000,
         * computed in long.
         */
        private long nopayAutoCancelTime;
        private long noacceptAutoCancelTime;
        /**
         * The shop id sits on the order itself (shopId), while ShopBean carries accountId and the
         * shop's display data.
         */
        private ShopBean shop;
        /**
         * The merchant and the rider share one AccountBean type, so each gives only a phone.
         * Either can be null, so check before calling getPhone.
         */
        private AccountBean merchantAccount;
        private AccountBean riderAccount;
        private List<OrderDetailListBean> orderDetailList;
        private List<OrderReceiptInfoListBean> orderReceiptInfoList;
        /**
         * The element type is Object, so nothing about these entries is typed here. Each entry
         * must be inspected and cast by whoever reads it.
         */
        private List<Object> mealOrderReceiptInfoList;

        public String getOrderId() {
            return orderId;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getShopOrderNumber() {
            return shopOrderNumber;
        }

        public String getCodeNumber() {
            return codeNumber;
        }

        public String getQrcodeurl() {
            return qrcodeurl;
        }

        public int getStatus() {
            return status;
        }

        public int getPayType() {
            return payType;
        }

        public int getDeliveryMode() {
            return deliveryMode;
        }

        public int getWithdrawalStatus() {
            return withdrawalStatus;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getPaymentDate() {
            return paymentDate;
        }

        public String getCancelReson() {
            return cancelReson;
        }

        public String getUserMark() {
            return userMark;
        }

        public String getPhone() {
            return phone;
        }

        public String getShopId() {
            return shopId;
        }

        public double getTotalPrice() {
            return totalPrice;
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

        public double getCouponMoney() {
            return couponMoney;
        }

        public double getFullReductionMoney() {
            return fullReductionMoney;
        }

        public double getNewCustomerReduction() {
            return newCustomerReduction;
        }

        public double getTotalReferential() {
            return totalReferential;
        }

        public long getNopayAutoCancelTime() {
            return nopayAutoCancelTime;
        }

        public long getNoacceptAutoCancelTime() {
            return noacceptAutoCancelTime;
        }

        public ShopBean getShop() {
            return shop;
        }

        public AccountBean getMerchantAccount() {
            return merchantAccount;
        }

        public AccountBean getRiderAccount() {
            return riderAccount;
        }

        public List<OrderDetailListBean> getOrderDetailList() {
            return orderDetailList;
        }

        public List<OrderReceiptInfoListBean> getOrderReceiptInfoList() {
            return orderReceiptInfoList;
        }

        public List<Object> getMealOrderReceiptInfoList() {
            return mealOrderReceiptInfoList;
        }

        /** The shop the order was placed with. */
        public static class ShopBean {
            private String accountId;
            private String name;
            private String icon;
            private String phone;
            private String address;
            /**
             * This is the nested SchoolBean declared below, not the package's top-level
             * SchoolBean.
             */
            private SchoolBean school;

            public String getAccountId() {
                return accountId;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public String getPhone() {
                return phone;
            }

            public String getAddress() {
                return address;
            }

            public SchoolBean getSchool() {
                return school;
            }
        }

        /** The school the shop belongs to. */
        public static class SchoolBean {
            /**
             * Inside OrderListBean.DataBean, the simple name SchoolBean means this nested class,
             * which shadows the top-level SchoolBean of the same package. The two are distinct
             * types, so one cannot be assigned to the other.
             */
            private String schoolId;
            private String name;

            public String getSchoolId() {
                return schoolId;
            }

            public String getName() {
                return name;
            }
        }

        /** A merchant's or rider's account, of which only the phone is read. */
        public static class AccountBean {
            private String phone;

            public String getPhone() {
                return phone;
            }
        }

        /** Where the order goes: the receiver and the address (sex 1 man, 2 woman). */
        public static class OrderReceiptInfoListBean {
            private String name;
            private String phone;
            /**
             * A sex that was never filled stays 0, which is neither 1 nor 2.
             */
            private int sex;
            /**
             * province, city, area, street and address are separate strings. A full address is
             * only produced by joining them, in whatever order the reader chooses.
             */
            private String province;
            private String city;
            private String area;
            private String street;
            private String address;

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public int getSex() {
                return sex;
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

            public String getStreet() {
                return street;
            }

            public String getAddress() {
                return address;
            }
        }

        /**
         * One product line of the order. It also carries the user's review while it is being
         * written (score, content, anonymous: 2 when the anonymous box is ticked, 1 when not) and
         * is handed to the refund and review screens through an Intent, hence Serializable.
         */
        public static class OrderDetailListBean implements Serializable {
            /**
             * Static nested, so a line can be serialized alone without its order. No
             * serialVersionUID is declared, so the runtime derives one from the class shape; a
             * stream written by a build with different fields cannot be read back.
             */
            private String orderDetailId;
            private String merId;
            private String name;
            private String imgAddress;
            private String skuvalue;
            private double unitPrice;
            /**
             * totalPrice has no setter, so setUnitPrice and setNumber leave it unchanged. Example:
             * with unitPrice 5.0, number 2 and totalPrice 10.0, calling setNumber(3) still leaves
             * getTotalPrice() at 10.0. A new total must be computed as unitPrice * number.
             */
            private double totalPrice;
            private int number;
            private String mark;
            private String courierCompany;
            private String courierNumber;
            private String courierDetail;
            /**
             * Before the review is written, score is 0.0, content is null and anonymous is 0.
             * Since 0 is neither 1 nor 2, a line whose anonymous box was never handled holds a
             * value outside both codes.
             */
            private float score;
            private String content;
            private int anonymous;

            public String getOrderDetailId() {
                return orderDetailId;
            }

            public String getMerId() {
                return merId;
            }

            public void setMerId(String merId) {
                this.merId = merId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImgAddress() {
                return imgAddress;
            }

            public void setImgAddress(String imgAddress) {
                this.imgAddress = imgAddress;
            }

            public String getSkuvalue() {
                return skuvalue;
            }

            public void setSkuvalue(String skuvalue) {
                this.skuvalue = skuvalue;
            }

            public double getUnitPrice() {
                return unitPrice;
            }

            public void setUnitPrice(double unitPrice) {
                this.unitPrice = unitPrice;
            }

            public double getTotalPrice() {
                return totalPrice;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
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

            public String getCourierDetail() {
                return courierDetail;
            }

            public float getScore() {
                return score;
            }

            public void setScore(float score) {
                this.score = score;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getAnonymous() {
                return anonymous;
            }

            public void setAnonymous(int anonymous) {
                this.anonymous = anonymous;
            }
        }
    }
}
