/*
 * The server's answer to /article/list: the articles of one category.
 */
package com.mirelor.schoolhui.pojo;

import java.util.List;

public class ArticleListBean {
    private int code;
    private List<ArticleBean> data;

    public int getCode() {
        return code;
    }

    public List<ArticleBean> getData() {
        return data;
    }
}
