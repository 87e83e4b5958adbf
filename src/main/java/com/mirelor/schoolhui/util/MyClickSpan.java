/*
 * A clickable text span that draws itself in one of two colours, depending on its pressed state,
 * with no underline or highlight background. It passes a click on to onMultiClick only if at least
 * one second has passed since the last accepted click on any span of this type.
 */
package com.mirelor.schoolhui.util;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public abstract class MyClickSpan extends ClickableSpan {

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * This field is static, so the one-second window is shared across all instances. After a click
     * on one span, clicks on every other span are ignored for the next second.
     */
    private static long sLastClickTime = 0;

    private int normalTextColor;
    private int pressedTextColor;
    private boolean isPressed;

    public MyClickSpan(int normalTextColor, int pressedTextColor) {
        this.normalTextColor = normalTextColor;
        this.pressedTextColor = pressedTextColor;
    }

    public void setPressed(boolean isSelected) {
        isPressed = isSelected;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // isPressed is set by MyTouchMovementMethod while a finger is held on this span.
        ds.setColor(isPressed ? pressedTextColor : normalTextColor);
        ds.bgColor = Color.TRANSPARENT;//点击非法区域时的颜色，这里设置为透明,默认的是深灰色
        ds.setUnderlineText(false);//去掉下划线
    }

    @Override
    public void onClick(View widget) {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: a click at 5000 ms is accepted; a click at 5600 ms gives a difference of 600,
        // below 1000, and is dropped; a click at 6000 ms gives exactly 1000 and is accepted.
        if (currentTimeMillis - sLastClickTime >= MIN_CLICK_DELAY_TIME) {
            sLastClickTime = currentTimeMillis;
            onMultiClick(widget);
        }
    }

    public abstract void onMultiClick(View widget);
}
