/*
 * Pairs an image path with a title, both strings set in the constructor and changeable through
 * setters; nothing is validated.
 */
package com.mirelor.schoolhui.pojo;

public class CycleImgBean {
    private String cycleImgPath;
    private String cycleTitle;

    public CycleImgBean(String cycleImgPath, String cycleTitle) {
        this.cycleImgPath = cycleImgPath;
        this.cycleTitle = cycleTitle;
    }

    public String getCycleImgPath() {
        return cycleImgPath;
    }

    public void setCycleImgPath(String cycleImgPath) {
        this.cycleImgPath = cycleImgPath;
    }

    public String getCycleTitle() {
        return cycleTitle;
    }

    public void setCycleTitle(String cycleTitle) {
        this.cycleTitle = cycleTitle;
    }
}
