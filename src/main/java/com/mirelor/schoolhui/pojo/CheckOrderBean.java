/*
 * Serializable holder for one order line: image, name, current price, old price, spec and count.
 * Every field is a string, so nothing is parsed or formatted here, and callers must convert the
 * values before doing arithmetic.
 */
package com.mirelor.schoolhui.pojo;

import java.io.Serializable;

public class CheckOrderBean implements Serializable {
    private String checkOrderImg;
    private String checkOrderName;
    /**
     * Both prices are text, so comparing or adding them needs parsing outside this class.
     */
    private String checkOrderPrice;
    private String checkOrderPriceOld;
    private String checkOrderSpe;
    private String checkOrderNum;

    /**
     * Sets all six fields in the order image, name, price, old price, spec, count. Since every
     * argument is a String, swapped arguments still compile, so callers must keep this order.
     */
    public CheckOrderBean(String checkOrderImg, String checkOrderName, String checkOrderPrice, String checkOrderPriceOld, String checkOrderSpe, String checkOrderNum) {
        this.checkOrderImg = checkOrderImg;
        this.checkOrderName = checkOrderName;
        this.checkOrderPrice = checkOrderPrice;
        this.checkOrderPriceOld = checkOrderPriceOld;
        this.checkOrderSpe = checkOrderSpe;
        this.checkOrderNum = checkOrderNum;
    }

    public String getCheckOrderImg() {
        return checkOrderImg;
    }

    public void setCheckOrderImg(String checkOrderImg) {
        this.checkOrderImg = checkOrderImg;
    }

    public String getCheckOrderName() {
        return checkOrderName;
    }

    public void setCheckOrderName(String checkOrderName) {
        this.checkOrderName = checkOrderName;
    }

    public String getCheckOrderPrice() {
        return checkOrderPrice;
    }

    public void setCheckOrderPrice(String checkOrderPrice) {
        this.checkOrderPrice = checkOrderPrice;
    }

    public String getCheckOrderPriceOld() {
        return checkOrderPriceOld;
    }

    public void setCheckOrderPriceOld(String checkOrderPriceOld) {
        this.checkOrderPriceOld = checkOrderPriceOld;
    }

    public String getCheckOrderSpe() {
        return checkOrderSpe;
    }

    public void setCheckOrderSpe(String checkOrderSpe) {
        this.checkOrderSpe = checkOrderSpe;
    }

    public String getCheckOrderNum() {
        return checkOrderNum;
    }

    public void setCheckOrderNum(String checkOrderNum) {
        this.checkOrderNum = checkOrderNum;
    }
}
