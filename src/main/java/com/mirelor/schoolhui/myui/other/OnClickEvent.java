/*
 * Click listener base that passes a click to singleClick unless it comes less than delay
 * milliseconds after the previous one; lastTime is static, so all instances share it.
 */
package com.mirelor.schoolhui.myui.other;

import android.view.View;

/**
 * 防止重复点击
 */

public abstract class OnClickEvent implements View.OnClickListener {

    private static long lastTime;
    private long delay;

    public OnClickEvent(long delay) {
        this.delay = delay;
    }

    @Override
    public void onClick(View view) {
        if (onMoreClick(view)) {
            return;
        }

        singleClick(view);
    }

    public abstract void singleClick(View view);

    public boolean onMoreClick(View view) {

        boolean flag = System.currentTimeMillis() - lastTime < delay;

        // This is updated even for a rejected click, so with a delay of 500, taps every 300 ms are
        // all dropped after the first.
        lastTime = System.currentTimeMillis();

        return flag;
    }
}
