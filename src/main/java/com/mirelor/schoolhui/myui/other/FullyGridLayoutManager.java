/*
 * A GridLayoutManager for grids nested in scrolling pages (picture grids in list rows, photo
 * pickers): unless the RecyclerView has an exact height, a vertical grid measures itself as tall
 * as all its rows, so every item is shown and the page, not the grid, scrolls.
 */
package com.mirelor.schoolhui.myui.other;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Measures a vertical grid by running every adapter item through the recycler once, packing items
 * into rows by their span sizes, and summing the tallest child of each row plus the top and bottom
 * padding. The measured views go straight back to the recycler, so the normal layout pass then
 * lays them out as usual. Turning auto-measure off is what lets this onMeasure decide the size.
 */
public class FullyGridLayoutManager extends GridLayoutManager {
    private final Rect insets = new Rect();

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // With auto-measure on, RecyclerView would size itself from its own layout of the children
        // and pass over the height worked out below.
        return false;
    }

    @Override
    public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state,
                          int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        // Horizontal grids, exact heights and an unspecified width fall back to the default
        // measuring, because a cell width can only be derived from a known width.
        if (getOrientation() != VERTICAL || heightMode == View.MeasureSpec.EXACTLY
                || widthMode == View.MeasureSpec.UNSPECIFIED) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthSpec);
        int spanCount = getSpanCount();
        // Integer division drops the remainder: 1080 px wide, no padding, 3 spans gives cells of
        // 360 px.
        int spanWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight()) / spanCount);
        SpanSizeLookup lookup = getSpanSizeLookup();

        int total = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        int usedSpans = 0;
        int count = state.getItemCount();
        for (int i = 0; i < count; i++) {
            // Clamps the lookup's value into 1..spanCount, so an item can neither take no room nor
            // overflow every row.
            int span = Math.min(spanCount, Math.max(1, lookup.getSpanSize(i)));
            // Closes the row when the item doesn't fit: with 3 spans, 2 used and a span of 2, the
            // row's tallest height is added and the item starts a new row.
            if (usedSpans + span > spanCount) {
                total += rowHeight;
                rowHeight = 0;
                usedSpans = 0;
            }
            View child;
            try {
                child = recycler.getViewForPosition(i);
            } catch (IndexOutOfBoundsException e) {
                // An item the recycler cannot supply ends the walk; the rows summed so far still
                // count.
                break;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            calculateItemDecorationsForChild(child, insets);
            int horizontal = insets.left + insets.right + lp.leftMargin + lp.rightMargin;
            int vertical = insets.top + insets.bottom + lp.topMargin + lp.bottomMargin;
            // The cell gets an exact width of its spans minus insets and margins: 2 spans of 360
            // with 20 px of insets gives 700 px.
            int childWidthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, spanWidth * span - horizontal),
                    View.MeasureSpec.EXACTLY);
            // Height is unspecified, so a fixed lp.height is kept and wrapping children take their
            // natural height.
            int childHeightSpec = getChildMeasureSpec(0, View.MeasureSpec.UNSPECIFIED, vertical, lp.height, true);
            child.measure(childWidthSpec, childHeightSpec);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + vertical);
            usedSpans += span;
            recycler.recycleView(child);
        }
        // The last row is only closed here; with no items the total is just the padding.
        total += rowHeight;
        if (heightMode == View.MeasureSpec.AT_MOST) {
            // Under AT_MOST the height is capped at what the parent offers.
            total = Math.min(total, View.MeasureSpec.getSize(heightSpec));
        }
        setMeasuredDimension(width, total);
    }
}
