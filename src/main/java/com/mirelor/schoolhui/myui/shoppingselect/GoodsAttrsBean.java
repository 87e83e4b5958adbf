/*
 * The SKU model the spec-choosing dialogs work on, built in code from a product's SKU list:
 * the attribute tabs (e.g. colour, size, each with its values and SKU ids) and one stock entry
 * per SKU with its price, stock, image and name/value pairs.
 */
package com.mirelor.schoolhui.myui.shoppingselect;

import java.util.List;

public class GoodsAttrsBean {
    private List<AttributesBean> attributes;
    private List<StockGoodsBean> stockGoods;

    public List<AttributesBean> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<AttributesBean> attributes) {
        this.attributes = attributes;
    }

    public List<StockGoodsBean> getStockGoods() {
        return stockGoods;
    }

    public void setStockGoods(List<StockGoodsBean> stockGoods) {
        this.stockGoods = stockGoods;
    }

    /** One attribute tab: its index, name, distinct values and the SKU ids collected with them. */
    public static class AttributesBean {
        private int tabID;
        private String tabName;
        private List<String> attributesItem;
        private List<String> skuid;

        public int getTabID() {
            return tabID;
        }

        public void setTabID(int tabID) {
            this.tabID = tabID;
        }

        public String getTabName() {
            return tabName;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }

        public List<String> getAttributesItem() {
            return attributesItem;
        }

        public void setAttributesItem(List<String> attributesItem) {
            this.attributesItem = attributesItem;
        }

        public List<String> getSkuid() {
            return skuid;
        }

        public void setSkuid(List<String> skuid) {
            this.skuid = skuid;
        }
    }

    /**
     * One SKU: goodsID is the SKU id, merid the product id; stockCount is the quantity the user
     * picked in the dialog; newComer marks newcomer-price entries.
     */
    public static class StockGoodsBean {
        private String goodsID;
        private String merid;
        private String name;
        private String imgAddress;
        private double unitPrice;
        private double oldUnitPrice;
        private int stockNumber;
        private int stockCount;
        private boolean newComer;
        private List<GoodsInfoBean> goodsInfo;

        public String getGoodsID() {
            return goodsID;
        }

        public void setGoodsID(String goodsID) {
            this.goodsID = goodsID;
        }

        public String getMerid() {
            return merid;
        }

        public void setMerid(String merid) {
            this.merid = merid;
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

        public double getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(double unitPrice) {
            this.unitPrice = unitPrice;
        }

        public double getOldUnitPrice() {
            return oldUnitPrice;
        }

        public void setOldUnitPrice(double oldUnitPrice) {
            this.oldUnitPrice = oldUnitPrice;
        }

        public int getStockNumber() {
            return stockNumber;
        }

        public void setStockNumber(int stockNumber) {
            this.stockNumber = stockNumber;
        }

        public int getStockCount() {
            return stockCount;
        }

        public void setStockCount(int stockCount) {
            this.stockCount = stockCount;
        }

        public boolean isNewComer() {
            return newComer;
        }

        public void setNewComer(boolean newComer) {
            this.newComer = newComer;
        }

        public List<GoodsInfoBean> getGoodsInfo() {
            return goodsInfo;
        }

        public void setGoodsInfo(List<GoodsInfoBean> goodsInfo) {
            this.goodsInfo = goodsInfo;
        }

        /** One name/value pair of the SKU; tabID holds the property-level SKU id. */
        public static class GoodsInfoBean {
            private String tabID;
            private String tabName;
            private String tabValue;

            public String getTabID() {
                return tabID;
            }

            public void setTabID(String tabID) {
                this.tabID = tabID;
            }

            public String getTabName() {
                return tabName;
            }

            public void setTabName(String tabName) {
                this.tabName = tabName;
            }

            public String getTabValue() {
                return tabValue;
            }

            public void setTabValue(String tabValue) {
                this.tabValue = tabValue;
            }
        }
    }
}
