/*
 * One news article as listed by /article/list: id, title, subtitle, cover image, source and
 * creation date.
 */
package com.mirelor.schoolhui.pojo;

public class ArticleBean {
    private String articleId;
    private String title;
    private String subtitle;
    private String imgAddress;
    private String resource;
    private String createDate;

    public String getArticleId() {
        return articleId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImgAddress() {
        return imgAddress;
    }

    public String getResource() {
        return resource;
    }

    public String getCreateDate() {
        return createDate;
    }
}
