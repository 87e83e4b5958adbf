/*
 * The server's answer with the schools the app serves.
 */
package com.mirelor.schoolhui.pojo;

import java.util.List;

public class SchoolBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** One school. */
    public static class DataBean {
        private String schoolId;
        private String name;

        public String getSchoolId() {
            return schoolId;
        }

        public String getName() {
            return name;
        }
    }
}
