/*
 * The server's answer with an order's current state and the courier data of its lines.
 */
package com.mirelor.schoolhui.pojo;

import java.util.List;

public class OrderStatusBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * status is the server's order state code; the auto-cancel times are seconds after createDate.
     */
    public static class DataBean {
        private int status;
        private String createDate;
        private String cancelReson;
        private long nopayAutoCancelTime;
        private long noacceptAutoCancelTime;
        private List<OrderDetailListBean> orderDetailList;

        public int getStatus() {
            return status;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getCancelReson() {
            return cancelReson;
        }

        public long getNopayAutoCancelTime() {
            return nopayAutoCancelTime;
        }

        public long getNoacceptAutoCancelTime() {
            return noacceptAutoCancelTime;
        }

        public List<OrderDetailListBean> getOrderDetailList() {
            return orderDetailList;
        }

        /** One product line with its parcel: courier company, number and the tracking JSON. */
        public static class OrderDetailListBean {
            private String orderDetailId;
            private String imgAddress;
            private int number;
            private String courierCompany;
            private String courierNumber;
            private String courierDetail;

            public String getOrderDetailId() {
                return orderDetailId;
            }

            public String getImgAddress() {
                return imgAddress;
            }

            public int getNumber() {
                return number;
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
        }
    }
}
