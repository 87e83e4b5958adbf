/*
 * A mutable holder for four strings (image, title, body, time), filled either all at once through
 * the four-argument constructor or piecemeal through setters.
 */
package com.mirelor.schoolhui.pojo;

public class ZixunBean {
    private String zixunImg;
    private String zixunTitle;
    private String zixunBody;
    private String zixunTime;

    /**
     * Parameters follow the field order; all four are String, so a swap compiles unnoticed.
     */
    public ZixunBean(String zixunImg, String zixunTitle, String zixunBody, String zixunTime) {
        this.zixunImg = zixunImg;
        this.zixunTitle = zixunTitle;
        this.zixunBody = zixunBody;
        this.zixunTime = zixunTime;
    }

    /**
     * Leaves every field null until its setter runs, so getters may return null.
     */
    public ZixunBean() {
    }

    public String getZixunImg() {
        return zixunImg;
    }

    public void setZixunImg(String zixunImg) {
        this.zixunImg = zixunImg;
    }

    public String getZixunTitle() {
        return zixunTitle;
    }

    public void setZixunTitle(String zixunTitle) {
        this.zixunTitle = zixunTitle;
    }

    public String getZixunBody() {
        return zixunBody;
    }

    public void setZixunBody(String zixunBody) {
        this.zixunBody = zixunBody;
    }

    public String getZixunTime() {
        return zixunTime;
    }

    public void setZixunTime(String zixunTime) {
        this.zixunTime = zixunTime;
    }
}
