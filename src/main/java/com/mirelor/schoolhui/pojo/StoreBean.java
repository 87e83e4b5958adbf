/*
 * A plain mutable holder for one store's listing data: identifiers, display name and images, a
 * numeric type, sales count, rating and two fee amounts. Values arrive through the nine-argument
 * constructor and can be read or replaced one field at a time through the getters and setters,
 * with no checks or derived values.
 */
package com.mirelor.schoolhui.pojo;

public class StoreBean {
    private String shopId;
    private String name;
    private int type;
    private String icon;
    private int saleNumber;
    private double deliveryFee;
    private double score;
    private String bgicon;
    /**
     * Fees and score are kept as double with no rounding, so sums of fees can carry binary
     * fraction error.
     */
    private double boxFee;

    /**
     * Arguments are positional, and deliveryFee, score and boxFee are all double, so passing two
     * of them in swapped order still compiles and silently stores the wrong value. The same holds
     * for the String and int arguments.
     */
    public StoreBean(String shopId, String name, int type, String icon, int saleNumber, double deliveryFee, double score, String bgicon, double boxFee) {
        this.shopId = shopId;
        this.name = name;
        this.type = type;
        this.icon = icon;
        this.saleNumber = saleNumber;
        this.deliveryFee = deliveryFee;
        this.score = score;
        this.bgicon = bgicon;
        this.boxFee = boxFee;
    }

    public double getBoxFee() {
        return boxFee;
    }

    public void setBoxFee(double boxFee) {
        this.boxFee = boxFee;
    }

    public String getBgicon() {
        return bgicon;
    }

    public void setBgicon(String bgicon) {
        this.bgicon = bgicon;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getSaleNumber() {
        return saleNumber;
    }

    public void setSaleNumber(int saleNumber) {
        this.saleNumber = saleNumber;
    }

    public double getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(double deliveryFee) {
        this.deliveryFee = deliveryFee;
    }
}
