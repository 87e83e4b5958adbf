/*
 * A CoordinatorLayout that can sit inside another CoordinatorLayout (a shop page's fragment under
 * the activity's collapsing AppBarLayout): besides handling the nested scrolls of its own children,
 * it passes them on to its own nested-scrolling parent, the parent first on pre-scroll and with
 * whatever is left over on scroll, so both app bars react to one list.
 */
package com.mirelor.schoolhui.myui.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.NestedScrollingChild3;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

/**
 * Serves as a nested-scrolling parent for its own children through CoordinatorLayout and as a
 * nested-scrolling child of whatever parent sits above it, through one lazily made helper. Each
 * child-side call goes through that helper; the parent-side overrides drive it in step with the
 * inner scroll: onStartNestedScroll opens the outer scroll, the pre-scroll, scroll and fling
 * callbacks split the distance between the outer parent and this layout's own behaviors, and
 * onStopNestedScroll closes it. The outer scroll must be started before pre-scroll or scroll
 * events can reach it.
 */
public class NestedScrollCoordinatorLayout extends CoordinatorLayout implements NestedScrollingChild3 {
    /**
     * Holds the link to the outer parent while a nested scroll is open; it is only ever reached
     * through getHelper.
     */
    private NestedScrollingChildHelper helper;

    public NestedScrollCoordinatorLayout(@NonNull Context context) {
        this(context, null);
    }

    public NestedScrollCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The helper refuses to start a nested scroll while disabled, so without this nothing
        // would reach the outer parent.
        getHelper().setNestedScrollingEnabled(true);
    }

    // The View constructor may already call setNestedScrollingEnabled, before fields are set.
    private NestedScrollingChildHelper getHelper() {
        if (helper == null) {
            helper = new NestedScrollingChildHelper(this);
        }
        return helper;
    }

    // ---- as a parent of its children ----

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        boolean own = super.onStartNestedScroll(child, target, axes, type);
        // The outer parent is asked even when the own behaviors already accepted, so it never
        // misses a scroll; accepting when either side does keeps the events coming here to be
        // shared.
        boolean outer = startNestedScroll(axes, type);
        return own || outer;
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        int[] outer = new int[2];
        // The outer parent pre-scrolls first and this layout gets the rest: dy 100 with 40 taken
        // outside leaves 60 for the own behaviors, and the caller sees the sum of both.
        dispatchNestedPreScroll(dx, dy, outer, null, type);
        int[] own = new int[2];
        super.onNestedPreScroll(target, dx - outer[0], dy - outer[1], own, type);
        consumed[0] = outer[0] + own[0];
        consumed[1] = outer[1] + own[1];
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type, @NonNull int[] consumed) {
        // The array may already hold amounts from the caller, so the own share is measured as the
        // change across the super call.
        int beforeX = consumed[0];
        int beforeY = consumed[1];
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        int ownX = consumed[0] - beforeX;
        int ownY = consumed[1] - beforeY;
        // The outer parent is told the own share as consumed: dyUnconsumed 50 with 20 taken here
        // passes on 20 more consumed and 30 left, and its share is added into the same array.
        dispatchNestedScroll(dxConsumed + ownX, dyConsumed + ownY, dxUnconsumed - ownX, dyUnconsumed - ownY,
                null, type, consumed);
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        super.onStopNestedScroll(target, type);
        // Ends the outer scroll of the same type right after the inner one ends.
        stopNestedScroll(type);
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        // If the outer parent takes the pre-fling, the own behaviors are not asked at all.
        return dispatchNestedPreFling(velocityX, velocityY) || super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        boolean own = super.onNestedFling(target, velocityX, velocityY, consumed);
        // The outer parent hears the fling as consumed when either the caller or the own behaviors
        // consumed it.
        return dispatchNestedFling(velocityX, velocityY, consumed || own) || own;
    }

    // ---- as a child of the outer nested-scrolling parent ----

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // The enabled flag lives only in the helper, and isNestedScrollingEnabled reads it back
        // from there.
        getHelper().setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return getHelper().isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        // The overloads without a type count as touch scrolls.
        return startNestedScroll(axes, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        return getHelper().startNestedScroll(axes, type);
    }

    @Override
    public void stopNestedScroll() {
        stopNestedScroll(ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void stopNestedScroll(int type) {
        getHelper().stopNestedScroll(type);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return hasNestedScrollingParent(ViewCompat.TYPE_TOUCH);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return getHelper().hasNestedScrollingParent(type);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                        @Nullable int[] offsetInWindow) {
        return getHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                        @Nullable int[] offsetInWindow, int type) {
        return getHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    @Override
    public void dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                     @Nullable int[] offsetInWindow, int type, @NonNull int[] consumed) {
        getHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, consumed);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow) {
        return getHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow,
                                           int type) {
        return getHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return getHelper().dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return getHelper().dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The helper ends a nested scroll still open with the outer parent when this view leaves
        // the window.
        getHelper().onDetachedFromWindow();
    }
}
