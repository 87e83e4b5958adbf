/*
 * The server's answer to /banner/list: carousel pictures, each with the link a tap opens. Screens
 * also build entries in code (goods pictures) and set only the picture.
 */
package com.mirelor.schoolhui.pojo;

import java.util.List;

public class BannerListBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String imgAddress;
        private String link;

        public String getImgAddress() {
            return imgAddress;
        }

        public void setImgAddress(String imgAddress) {
            this.imgAddress = imgAddress;
        }

        public String getLink() {
            return link;
        }
    }
}
