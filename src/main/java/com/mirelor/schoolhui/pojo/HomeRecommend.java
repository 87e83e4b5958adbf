/*
 * The server's answer to /mer/homeRecommend: goods recommended on the home page, each with its
 * picture, name, unit price, remaining stock and the shop that sells it.
 */
package com.mirelor.schoolhui.pojo;

import java.util.List;

public class HomeRecommend {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String shopId;
        private String name;
        private String imgAddress;
        private double unitPrice;
        private int stockNumber;

        public String getShopId() {
            return shopId;
        }

        public String getName() {
            return name;
        }

        public String getImgAddress() {
            return imgAddress;
        }

        public double getUnitPrice() {
            return unitPrice;
        }

        public int getStockNumber() {
            return stockNumber;
        }
    }
}
