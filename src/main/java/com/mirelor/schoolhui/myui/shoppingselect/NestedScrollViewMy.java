/*
 * NestedScrollView that reports every scroll change to a ScrollViewListener and can hand drags
 * to its nested children: with setNeedScroll(true) it stops intercepting drags, so a nested list
 * under the finger scrolls first and passes what it cannot use back to this view through nested
 * scrolling; with false (the default) it intercepts and scrolls itself like a normal scroll view.
 */
package com.mirelor.schoolhui.myui.shoppingselect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NestedScrollViewMy extends androidx.core.widget.NestedScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(NestedScrollViewMy scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener;
    private boolean needScroll;

    public NestedScrollViewMy(Context context) {
        super(context);
    }

    public NestedScrollViewMy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollViewMy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * @param needScroll true lets nested children take drags first (this view no longer
     *                   intercepts them); false restores normal intercepting
     */
    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (needScroll && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
