/*
 * The server's answer to /account/inviteAccount: the user's invitation code and the address the
 * invitation QR code encodes.
 */
package com.mirelor.schoolhui.pojo;

import java.util.List;

public class InviteAccountBean {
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

    public static class DataBean {
        private String inviteCode;
        private String qrurl;

        public String getInviteCode() {
            return inviteCode;
        }

        public String getQrurl() {
            return qrurl;
        }
    }
}
