/*
 * The server's answer to /accountGrowthData/list: the growth figures of the user's team, each
 * entry holding a number of people.
 */
package com.mirelor.schoolhui.pojo;

import java.util.List;

public class AccountGrowthDataList {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int number;

        public int getNumber() {
            return number;
        }
    }
}
