/*
 * The server's answer with the payment channels the pay dialog offers.
 */
package com.mirelor.schoolhui.pojo;

import java.util.List;

public class PaymentChannelListBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One channel: type is the channel code (1, 2, 8, 21, 22, 23, 80, ...), imgAddress its logo.
     */
    public static class DataBean {
        private int type;
        private String imgAddress;

        public int getType() {
            return type;
        }

        public String getImgAddress() {
            return imgAddress;
        }
    }
}
