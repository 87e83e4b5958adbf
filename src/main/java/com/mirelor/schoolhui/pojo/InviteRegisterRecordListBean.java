/*
 * The server's answer to /activity/inviteRegisterRecord/list: one page of the people the user
 * invited (phone, invitation and registration dates) and the total count.
 */
package com.mirelor.schoolhui.pojo;

import java.util.List;

public class InviteRegisterRecordListBean {
    private int code;
    private String msg;
    private int count;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getCount() {
        return count;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String inviteePhone;
        /** "yyyy-MM-dd HH:mm:ss" text. */
        private String createDate;
        private String registerDate;

        public String getInviteePhone() {
            return inviteePhone;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getRegisterDate() {
            return registerDate;
        }
    }
}
