/*
 * The app's scroll container for pages that hold lists: an androidx NestedScrollView, so inner
 * RecyclerViews hand their leftover scrolling to it, used through its standard API
 * (setOnScrollChangeListener, smoothScrollTo).
 */
package com.mirelor.schoolhui.myui.shoppingselect;

import android.content.Context;
import android.util.AttributeSet;

public class NestedScrollView extends androidx.core.widget.NestedScrollView {

    public NestedScrollView(Context context) {
        super(context);
    }

    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
