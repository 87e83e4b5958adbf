/*
 * The server's answer with the mall's product categories (icons of the mall home page).
 */
package com.mirelor.schoolhui.pojo;

import java.util.List;

public class MerCateListBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** One category: id, name and icon. */
    public static class DataBean {
        private String platformMerCateId;
        private String name;
        private String icon;

        public String getPlatformMerCateId() {
            return platformMerCateId;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
