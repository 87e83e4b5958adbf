/*
 * The server's answer to /activities/list: one page of campus activities with their dates, place,
 * icon and status (1, 2 or 3 pick the row's label).
 */
package com.mirelor.schoolhui.pojo;

import java.util.List;

public class ActivitiesListBean {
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
        private String activitiesId;
        private String address;
        /** "yyyy-MM-dd HH:mm:ss" text. */
        private String startDate;
        private String endDate;
        private String icon;
        private String name;
        private int status;

        public String getActivitiesId() {
            return activitiesId;
        }

        public String getAddress() {
            return address;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public int getStatus() {
            return status;
        }
    }
}
