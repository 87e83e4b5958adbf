/*
 * The server's answer to /article/load: the article's title, HTML content and cover image, used
 * when sharing it.
 */
package com.mirelor.schoolhui.pojo;

import java.util.List;

public class ArticleContentBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String content;
        private String imgAddress;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImgAddress() {
            return imgAddress;
        }
    }
}
