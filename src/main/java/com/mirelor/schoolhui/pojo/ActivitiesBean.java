/*
 * The server's answer to /activities/load: one campus activity with its place, publisher,
 * creation date, HTML content and status (2 = open for sign-up).
 */
package com.mirelor.schoolhui.pojo;

import java.util.List;

public class ActivitiesBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String address;
        private String content;
        private String createDate;
        private String name;
        private String promulgator;
        private int status;

        public String getAddress() {
            return address;
        }

        public String getContent() {
            return content;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getName() {
            return name;
        }

        public String getPromulgator() {
            return promulgator;
        }

        public int getStatus() {
            return status;
        }
    }
}
