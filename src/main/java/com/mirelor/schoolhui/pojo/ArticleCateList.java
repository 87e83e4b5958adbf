/*
 * The server's answer to /articleCate/list: the news categories shown as tabs, each with its id
 * and name.
 */
package com.mirelor.schoolhui.pojo;

import java.util.List;

public class ArticleCateList {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String articleCateId;
        private String name;

        public String getArticleCateId() {
            return articleCateId;
        }

        public String getName() {
            return name;
        }
    }
}
