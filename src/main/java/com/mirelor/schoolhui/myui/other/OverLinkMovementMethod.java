/*
 * Link movement method that keeps link clicks working but swallows ACTION_MOVE while the global
 * canScroll flag is false, so a TextView using it does not scroll its text; getInstance hands out
 * one lazily created shared instance.
 */
package com.mirelor.schoolhui.myui.other;

import android.text.NoCopySpan;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class OverLinkMovementMethod extends LinkMovementMethod {

    private static OverLinkMovementMethod sInstance;

    private static Object FROM_BELOW = new NoCopySpan.Concrete();

    public static boolean canScroll = false;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // 不允许滚动时拦截MOVE事件
        if (event.getAction() == MotionEvent.ACTION_MOVE && !canScroll){
            // Returning true marks the move as consumed, so the superclass never scrolls for it.
            return true;
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    public static MovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new OverLinkMovementMethod();

        return sInstance;
    }
}
