/*
 * Serializable record of a selected product: name, id, price, chosen count, stock, sku fields,
 * image, a newcomer flag and an optional full-reduction entry from ShopLoadBean. Values come
 * through constructors and setters without range or stock checks, so callers must keep count
 * within stockNumber themselves.
 */
package com.mirelor.schoolhui.pojo;

import java.io.Serializable;

public class SelectMerBean implements Serializable {
    private String merName;
    private String merId;
    /**
     * Price is a double, so totals built from it carry floating-point rounding; for example, 0.1
     * times 3 gives 0.30000000000000004.
     */
    private double merPrice;
    private int count;
    private int stockNumber;
    private String skuValues;
    private String skuId;
    private String imgUrl;
    private boolean isNewComer;
    /**
     * Stays null unless setFullReductionListBean is called, so readers must allow for that.
     */
    private ShopLoadBean.DataBean.FullReductionListBean fullReductionListBean;

    /**
     * skuId, isNewComer and fullReductionListBean are not set here and keep their defaults of
     * null, false and null until their setters are called.
     */
    public SelectMerBean(String merName, String merId, double merPrice, int count, int stockNumber, String imgUrl) {
        this.merName = merName;
        this.merId = merId;
        this.merPrice = merPrice;
        this.count = count;
        this.stockNumber = stockNumber;
        this.imgUrl = imgUrl;
        this.skuValues = skuValues;
    }

    /**
     * Leaves every field at its default: null strings and references, zero for numbers, false for
     * the flag.
     */
    public SelectMerBean() {

    }

    public ShopLoadBean.DataBean.FullReductionListBean getFullReductionListBean() {
        return fullReductionListBean;
    }

    public void setFullReductionListBean(ShopLoadBean.DataBean.FullReductionListBean fullReductionListBean) {
        this.fullReductionListBean = fullReductionListBean;
    }

    public String getSkuValues() {
        return skuValues;
    }

    public void setSkuValues(String skuValues) {
        this.skuValues = skuValues;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMerName() {
        return merName;
    }

    public void setMerName(String merName) {
        this.merName = merName;
    }

    public String getMerId() {
        return merId;
    }

    public void setMerId(String merId) {
        this.merId = merId;
    }

    public double getMerPrice() {
        return merPrice;
    }

    public void setMerPrice(double merPrice) {
        this.merPrice = merPrice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStockNumber() {
        return stockNumber;
    }

    public void setStockNumber(int stockNumber) {
        this.stockNumber = stockNumber;
    }

    public boolean isNewComer() {
        return isNewComer;
    }

    /**
     * The setter drops the is prefix of the field, which follows the JavaBean convention for
     * booleans, so bean-property tools see the property as newComer.
     */
    public void setNewComer(boolean isNewComer) {
        this.isNewComer = isNewComer;
    }
}
