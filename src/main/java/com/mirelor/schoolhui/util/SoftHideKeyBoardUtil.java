/*
 * Keeps an activity's content above the soft keyboard where adjustResize does not work (full
 * screen / translucent status bar windows): on every layout pass it sets the content view's
 * height to the part of the window the keyboard leaves visible.
 */
package com.mirelor.schoolhui.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SoftHideKeyBoardUtil {

    private final View childOfContent;
    private final ViewGroup.LayoutParams layoutParams;
    private int usableHeightPrevious;
    private int originalHeight;

    public static void assistActivity(Activity activity) {
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        layoutParams = childOfContent == null ? null : childOfContent.getLayoutParams();
        if (childOfContent != null) {
            originalHeight = layoutParams.height;
            childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
        }
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int[] location = new int[2];
        ((View) childOfContent.getParent()).getLocationOnScreen(location);
        int usableHeightSansKeyboard = childOfContent.getRootView().getHeight() - location[1];
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
        if (heightDifference > usableHeightSansKeyboard / 4) {
            // keyboard probably just became visible: shrink to what is left above it
            layoutParams.height = usableHeightNow;
        } else {
            // keyboard probably just became hidden
            layoutParams.height = originalHeight;
        }
        childOfContent.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }

    /**
     * Height from the content's top to the bottom of the visible window frame, which is the top
     * of the keyboard when it is shown.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        int[] location = new int[2];
        ((View) childOfContent.getParent()).getLocationOnScreen(location);
        return r.bottom - location[1];
    }
}
