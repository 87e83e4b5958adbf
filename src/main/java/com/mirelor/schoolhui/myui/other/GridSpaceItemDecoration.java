/*
 * Spacing for grid lists (GridLayoutManager or StaggeredGridLayoutManager): a gap between rows
 * and a gap between columns, none at the outer edges; columns keep equal widths because each one
 * gives up the same share of the gaps.
 */
package com.mirelor.schoolhui.myui.other;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int rowSpacing;
    private final int columnSpacing;

    /**
     * @param spanCount     number of columns
     * @param rowSpacing    vertical gap between rows, in pixels
     * @param columnSpacing horizontal gap between columns, in pixels
     */
    public GridSpaceItemDecoration(int spanCount, int rowSpacing, int columnSpacing) {
        this.spanCount = Math.max(1, spanCount);
        this.rowSpacing = rowSpacing;
        this.columnSpacing = columnSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int column = position % spanCount;
        int spanSize = 1;
        boolean firstRow = position < spanCount;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        Object lp = view.getLayoutParams();
        if (lp instanceof GridLayoutManager.LayoutParams && manager instanceof GridLayoutManager) {
            column = ((GridLayoutManager.LayoutParams) lp).getSpanIndex();
            spanSize = Math.max(1, ((GridLayoutManager.LayoutParams) lp).getSpanSize());
            firstRow = ((GridLayoutManager) manager).getSpanSizeLookup()
                    .getSpanGroupIndex(position, ((GridLayoutManager) manager).getSpanCount()) == 0;
        } else if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            column = ((StaggeredGridLayoutManager.LayoutParams) lp).getSpanIndex();
        }
        if (column < 0) {
            column = position % spanCount;
        }
        outRect.left = column * columnSpacing / spanCount;
        outRect.right = columnSpacing - (column + spanSize) * columnSpacing / spanCount;
        outRect.top = firstRow ? 0 : rowSpacing;
        outRect.bottom = 0;
    }
}
