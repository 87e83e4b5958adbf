/*
 * Forwards a click to onFastClick unless it comes within the delay window of the last accepted
 * click; that time is static, so every instance shares it.
 */
package com.mirelor.schoolhui.listener;

import android.view.View;

/**
 * 替换Button的onClick事件
 */
public abstract class OnClickFastListener implements View.OnClickListener {

    private static long lastClickTime;
    private long DELAY_TIME = 1000;

    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A zero or negative gap passes. For example, with a click accepted at 5000 ms, one at
        // 5400 is dropped without moving the mark, so one at 6100 passes.
        if (0 < timeD && timeD < DELAY_TIME) {     // 不触发
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public void onClick(View v) {
        if (!isFastDoubleClick()) {
            onFastClick(v);
        }
    }

    public OnClickFastListener setLastClickTime(long lastClickTime){
        DELAY_TIME = lastClickTime;
        return this;
    }

    public abstract void onFastClick(View v);

}
