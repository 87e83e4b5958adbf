/*
 * A row of page dots under a paged grid (the home menu): initIndicator builds one dot per page,
 * setSelectedPage widens and darkens the dot of the current page. With one page or none the row is
 * hidden.
 */
package com.mirelor.schoolhui.myui.other;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class PageIndicatorView extends LinearLayout {
    private static final int COLOR_NORMAL = Color.parseColor("#DDDDDD");
    private static final int COLOR_SELECTED = Color.parseColor("#FF6A00");
    private final int dotSize;
    private final int dotSelectedWidth;
    private final int dotMargin;
    private int selected;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        dotSize = (int) (density * 5 + 0.5f);
        dotSelectedWidth = (int) (density * 12 + 0.5f);
        dotMargin = (int) (density * 3 + 0.5f);
    }

    /**
     * Replaces the dots with count new ones and selects the first page.
     */
    public void initIndicator(int count) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(dotSize, dotSize);
            lp.setMargins(dotMargin, 0, dotMargin, 0);
            addView(dot, lp);
        }
        setVisibility(count > 1 ? VISIBLE : GONE);
        selected = 0;
        setSelectedPage(0);
    }

    /**
     * Marks the dot of page index (from 0); an index without a dot is ignored.
     */
    public void setSelectedPage(int index) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            boolean isSelected = i == selected;
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(dotSize / 2f);
            bg.setColor(isSelected ? COLOR_SELECTED : COLOR_NORMAL);
            dot.setBackground(bg);
            LayoutParams lp = (LayoutParams) dot.getLayoutParams();
            lp.width = isSelected ? dotSelectedWidth : dotSize;
            dot.setLayoutParams(lp);
        }
    }
}
