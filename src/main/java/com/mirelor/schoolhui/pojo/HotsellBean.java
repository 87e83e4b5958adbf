/*
 * Holds a hot-selling item: an int image value, a name and price as strings, and an int
 * hotsell_add, all set in the constructor.
 */
package com.mirelor.schoolhui.pojo;

public class HotsellBean {
    private int hotsell_img;
    private String hotsell_name;
    /**
     * Price is kept as text, and no formatting or parsing happens here.
     */
    private String hotsell_price;
    private int hotsell_add;

    /**
     * Arguments come in the order image, name, price, hotsell_add; image and hotsell_add are both
     * ints, so swapping them still compiles.
     */
    public HotsellBean(int hotsell_img, String hotsell_name, String hotsell_price, int hotsell_add) {
        this.hotsell_img = hotsell_img;
        this.hotsell_name = hotsell_name;
        this.hotsell_price = hotsell_price;
        this.hotsell_add = hotsell_add;
    }

    public int getHotsell_img() {
        return hotsell_img;
    }

    public void setHotsell_img(int hotsell_img) {
        this.hotsell_img = hotsell_img;
    }

    public String getHotsell_name() {
        return hotsell_name;
    }

    public void setHotsell_name(String hotsell_name) {
        this.hotsell_name = hotsell_name;
    }

    public String getHotsell_price() {
        return hotsell_price;
    }

    public void setHotsell_price(String hotsell_price) {
        this.hotsell_price = hotsell_price;
    }

    public int getHotsell_add() {
        return hotsell_add;
    }

    public void setHotsell_add(int hotsell_add) {
        this.hotsell_add = hotsell_add;
    }
}
