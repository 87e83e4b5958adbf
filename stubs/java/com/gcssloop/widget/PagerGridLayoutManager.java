/* Stand-in for pager-layoutmanager (not served by any registry): a RecyclerView.LayoutManager that
 * cuts the items into pages of rows x cols cells, each page as large as the RecyclerView, and
 * scrolls from page to page (horizontally or vertically). It tells a PageListener how many pages
 * there are and which one is selected. */
package com.gcssloop.widget;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    public interface PageListener {
        void onPageSizeChanged(int pageSize);

        void onPageSelect(int pageIndex);
    }

    private final int rows;
    private final int cols;
    private final int orientation;

    /** Scroll position along the paging axis, in px. */
    private int offset;
    /** Page asked for before the first layout; -1 when none. */
    private int pendingPage = -1;
    private boolean changeSelectInScrolling = true;
    private PageListener pageListener;
    private int reportedPageCount = -1;
    private int reportedPage = -1;
    private RecyclerView recyclerView;
    private final Rect insets = new Rect();

    public PagerGridLayoutManager(int rows, int cols, int orientation) {
        this.rows = Math.max(1, rows);
        this.cols = Math.max(1, cols);
        this.orientation = orientation;
    }

    public void setPageListener(PageListener listener) {
        pageListener = listener;
        reportedPageCount = -1;
        reportedPage = -1;
        if (pageLength() > 0) {
            reportPages();
        }
    }

    /** When true the selected page follows the scroll; otherwise it is reported when scrolling stops. */
    public void setChangeSelectInScrolling(boolean changeSelectInScrolling) {
        this.changeSelectInScrolling = changeSelectInScrolling;
    }

    /** Jumps to a page without animation. */
    public void scrollToPage(int page) {
        int target = clampPage(page);
        if (pageLength() <= 0) {
            pendingPage = target;
            return;
        }
        offset = target * pageLength();
        requestLayout();
    }

    /** Scrolls to the page before the current one; does nothing before the first layout. */
    public void prePage() {
        smoothScrollToPage(currentPage() - 1);
    }

    /** Scrolls to the page after the current one; does nothing before the first layout. */
    public void nextPage() {
        smoothScrollToPage(currentPage() + 1);
    }

    // ---- RecyclerView.LayoutManager ----

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = null;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offset = 0;
            reportPages();
            return;
        }
        if (pendingPage >= 0 && pageLength() > 0) {
            offset = clampPage(pendingPage) * pageLength();
            pendingPage = -1;
        }
        offset = Math.max(0, Math.min(offset, maxOffset()));
        detachAndScrapAttachedViews(recycler);
        fill(recycler);
        reportPages();
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation != HORIZONTAL;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            reportSelected(currentPage());
        }
    }

    @Override
    public void scrollToPosition(int position) {
        scrollToPage(position / pageItems());
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        smoothScrollToPage(position / pageItems());
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int delta = distanceToPage(targetPosition / pageItems());
        float direction = Math.signum(delta);
        return orientation == HORIZONTAL ? new PointF(direction, 0f) : new PointF(0f, direction);
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return orientation == HORIZONTAL ? offset : 0;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return orientation == HORIZONTAL ? getPageCount() * pageLength() : 0;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return orientation == HORIZONTAL ? pageLength() : 0;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return orientation != HORIZONTAL ? offset : 0;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return orientation != HORIZONTAL ? getPageCount() * pageLength() : 0;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return orientation != HORIZONTAL ? pageLength() : 0;
    }

    // ---- used by PagerGridSnapHelper ----

    int pageItems() {
        return rows * cols;
    }

    int getPageCount() {
        int count = getItemCount();
        return count == 0 ? 0 : (count + pageItems() - 1) / pageItems();
    }

    /** Page nearest to the current scroll position. */
    int currentPage() {
        int length = pageLength();
        return length <= 0 ? 0 : clampPage((offset + length / 2) / length);
    }

    /** Page whose start is at or before the current scroll position. */
    int pageAtOrBefore() {
        int length = pageLength();
        return length <= 0 ? 0 : clampPage(offset / length);
    }

    int clampPage(int page) {
        return Math.max(0, Math.min(page, getPageCount() - 1));
    }

    /** Pixels to scroll (along the paging axis) to bring the given page into place. */
    int distanceToPage(int page) {
        return clampPage(page) * pageLength() - offset;
    }

    boolean isHorizontal() {
        return orientation == HORIZONTAL;
    }

    // ---- internals ----

    private int pageLength() {
        return orientation == HORIZONTAL
                ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int maxOffset() {
        return Math.max(0, (getPageCount() - 1) * pageLength());
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        if (getItemCount() == 0 || pageLength() <= 0) {
            return 0;
        }
        int target = Math.max(0, Math.min(offset + delta, maxOffset()));
        int consumed = target - offset;
        offset = target;
        detachAndScrapAttachedViews(recycler);
        fill(recycler);
        if (changeSelectInScrolling) {
            reportSelected(currentPage());
        }
        return consumed;
    }

    /** Lays out every cell of the pages that overlap the visible area. */
    private void fill(RecyclerView.Recycler recycler) {
        int pageWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int pageHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int length = pageLength();
        if (length > 0 && pageWidth > 0 && pageHeight > 0) {
            int itemWidth = pageWidth / cols;
            int itemHeight = pageHeight / rows;
            int firstPage = offset / length;
            int lastPage = (offset + length - 1) / length;
            int count = getItemCount();
            for (int page = firstPage; page <= lastPage; page++) {
                for (int cell = 0; cell < pageItems(); cell++) {
                    int position = page * pageItems() + cell;
                    if (position >= count) {
                        break;
                    }
                    View child = recycler.getViewForPosition(position);
                    addView(child);
                    calculateItemDecorationsForChild(child, insets);
                    child.measure(
                            View.MeasureSpec.makeMeasureSpec(
                                    Math.max(0, itemWidth - insets.left - insets.right), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(
                                    Math.max(0, itemHeight - insets.top - insets.bottom), View.MeasureSpec.EXACTLY));
                    int left = getPaddingLeft() + (cell % cols) * itemWidth;
                    int top = getPaddingTop() + (cell / cols) * itemHeight;
                    if (orientation == HORIZONTAL) {
                        left += page * pageWidth - offset;
                    } else {
                        top += page * pageHeight - offset;
                    }
                    layoutDecorated(child, left, top, left + itemWidth, top + itemHeight);
                }
            }
        }
        List<RecyclerView.ViewHolder> leftovers = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : leftovers) {
            recycler.recycleView(holder.itemView);
        }
    }

    /**
     * This stub keeps smoothScrollToPage private, while the library offers it as a public method.
     */
    private void smoothScrollToPage(int page) {
        if (pageLength() <= 0 || getPageCount() == 0 || page < 0 || page >= getPageCount()) {
            return;
        }
        if (recyclerView == null) {
            scrollToPage(page);
            return;
        }
        final int targetPage = page;
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                int distance = distanceToPage(targetPage);
                int time = calculateTimeForDeceleration(Math.abs(distance));
                if (time > 0) {
                    if (orientation == HORIZONTAL) {
                        action.update(distance, 0, time, mDecelerateInterpolator);
                    } else {
                        action.update(0, distance, time, mDecelerateInterpolator);
                    }
                }
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return 60f / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(targetPage * pageItems());
        startSmoothScroll(scroller);
    }

    private void reportPages() {
        if (pageListener == null) {
            return;
        }
        int count = getPageCount();
        if (count != reportedPageCount) {
            reportedPageCount = count;
            pageListener.onPageSizeChanged(count);
        }
        reportSelected(currentPage());
    }

    private void reportSelected(int page) {
        if (pageListener == null || getPageCount() == 0) {
            return;
        }
        if (page != reportedPage) {
            reportedPage = page;
            pageListener.onPageSelect(page);
        }
    }
}
