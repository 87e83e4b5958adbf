/*
 * The ordering screen's model of a shop's recommended goods, built in code from
 * LlistByShop.recommendMerList: itemLS holds the categories, itemS the recommended goods with the
 * number chosen of each. Both lists are read and replaced as fields.
 */
package com.mirelor.schoolhui.pojo;

import java.util.List;

public class LinkRecommendBean {
    public List<ItemL> itemLS;
    public List<Item> itemS;

    /** One recommended goods item; title is the name of its category. */
    public static class Item {
        private String id;
        private String title;
        private String name;
        private String imgAddress;
        private String content;
        private double price;
        private double oldPrice;
        private int stockNumber;
        /** How many the user has chosen. */
        private int count;
        private List<LlistByShop.DataBean.MerListBean.SkuListBean> skuList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImgAddress() {
            return imgAddress;
        }

        public void setImgAddress(String imgAddress) {
            this.imgAddress = imgAddress;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getOldPrice() {
            return oldPrice;
        }

        public void setOldPrice(double oldPrice) {
            this.oldPrice = oldPrice;
        }

        public int getStockNumber() {
            return stockNumber;
        }

        public void setStockNumber(int stockNumber) {
            this.stockNumber = stockNumber;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<LlistByShop.DataBean.MerListBean.SkuListBean> getSkuList() {
            return skuList;
        }

        public void setSkuList(List<LlistByShop.DataBean.MerListBean.SkuListBean> skuList) {
            this.skuList = skuList;
        }
    }

    /** One category; titleCount is the number of goods chosen in it. */
    public static class ItemL {
        private String id;
        private String title;
        private int titleCount;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTitleCount() {
            return titleCount;
        }

        public void setTitleCount(int titleCount) {
            this.titleCount = titleCount;
        }
    }
}
