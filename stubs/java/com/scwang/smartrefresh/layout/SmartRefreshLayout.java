/* Stand-in for SmartRefreshLayout 1.x (not served by any registry): a pull-to-refresh and
 * load-more container built on androidx SwipeRefreshLayout. The pull gesture and spinner come from
 * SwipeRefreshLayout; load-more fires when the content reaches its end (while scrolling, if auto
 * load-more is on, or when the user keeps dragging past the end). The XML children (an optional
 * ClassicsHeader, the content, an optional ClassicsFooter) are stacked in one vertical body. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.impl.ScrollBoundaryDeciderAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends SwipeRefreshLayout, so the pull gesture, the spinner and the check of whether the child
 * can still scroll up all come from SwipeRefreshLayout; the real library class extends ViewGroup
 * and lays out and drags its header, content and footer itself.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    /** Children SwipeRefreshLayout adds itself (its spinner); XML children come after them. */
    private final int ownChildCount;

    private View content;
    private ClassicsHeader header;
    private ClassicsFooter footer;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    /**
     * Starts false in this stub, so the content is not scrolled after a load unless the app turns
     * this on; in the real 1.x class this option starts true.
     */
    private boolean scrollContentWhenLoaded;
    private boolean noMoreData;
    private boolean refreshing;
    private boolean loading;

    // Spelled out: inside this class the simple name means SwipeRefreshLayout.OnRefreshListener.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private ScrollBoundaryDeciderAdapter decider = new ScrollBoundaryDeciderAdapter();

    private int lastContentScrollY;

    private final RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy != 0 && enableAutoLoadMore) {
                tryLoadMore();
            }
        }
    };

    /** Scroll watch for contents other than RecyclerView (ScrollView, NestedScrollView...). */
    private final ViewTreeObserver.OnScrollChangedListener treeScrollListener = () -> {
        if (content == null || content instanceof RecyclerView) {
            return;
        }
        int y = content.getScrollY();
        if (y != lastContentScrollY) {
            lastContentScrollY = y;
            if (enableAutoLoadMore) {
                tryLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ownChildCount = getChildCount();
        super.setOnRefreshListener(this::onPulledToRefresh);
        setOnChildScrollUpCallback((parent, child) -> !canPullToRefresh());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> views = new ArrayList<>();
        for (int i = ownChildCount; i < getChildCount(); i++) {
            views.add(getChildAt(i));
        }
        if (views.isEmpty()) {
            return;
        }
        List<View> others = new ArrayList<>();
        for (View v : views) {
            removeView(v);
            if (v instanceof ClassicsHeader && header == null) {
                header = (ClassicsHeader) v;
            } else if (v instanceof ClassicsFooter && footer == null) {
                footer = (ClassicsFooter) v;
            } else if (content == null) {
                content = v;
            } else {
                others.add(v);
            }
        }
        if (footer == null) {
            footer = new ClassicsFooter(getContext());
        }
        LinearLayout body = new LinearLayout(getContext());
        body.setOrientation(LinearLayout.VERTICAL);
        if (header != null) {
            body.addView(header, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (content != null) {
            body.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        for (View v : others) {
            body.addView(v, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        body.addView(footer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(body, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(recyclerScrollListener);
        }
        updateFooter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(treeScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(treeScrollListener);
        super.onDetachedFromWindow();
    }

    // ---- nested scrolling: dragging on past the content's end asks for more ----

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type, int[] consumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        onOverScroll(dyUnconsumed);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        onOverScroll(dyUnconsumed);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        onOverScroll(dyUnconsumed);
    }

    // ---- RefreshLayout ----

    @Override
    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        updateFooter();
    }

    @Override
    public void setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
    }

    @Override
    public void setEnableNestedScroll(boolean enabled) {
        setNestedScrollingEnabled(enabled);
    }

    @Override
    public void setEnableScrollContentWhenLoaded(boolean enabled) {
        scrollContentWhenLoaded = enabled;
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        updateFooter();
    }

    @Override
    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void setScrollBoundaryDecider(ScrollBoundaryDeciderAdapter decider) {
        this.decider = decider != null ? decider : new ScrollBoundaryDeciderAdapter();
    }

    @Override
    public void finishRefresh() {
        boolean wasRefreshing = refreshing || isRefreshing();
        refreshing = false;
        setRefreshing(false);
        if (header != null) {
            if (wasRefreshing) {
                header.markUpdated();
            }
            header.setStatus(null);
        }
    }

    @Override
    public void finishLoadMore() {
        finishLoadMore(true);
    }

    @Override
    public void finishLoadMore(boolean success) {
        boolean wasLoading = loading;
        loading = false;
        int footerHeight = footer != null ? footer.getHeight() : 0;
        if (!success && wasLoading && footer != null) {
            footer.setStatus("加载失败", false);
            postDelayed(this::updateFooter, 1000);
        } else {
            updateFooter();
        }
        if (success && wasLoading && scrollContentWhenLoaded && content != null && footerHeight > 0) {
            final View target = content;
            target.post(() -> target.scrollBy(0, footerHeight));
        }
    }

    @Override
    public void finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        finishLoadMore(true);
    }

    @Override
    public void resetNoMoreData() {
        setNoMoreData(false);
    }

    @Override
    public void closeHeaderOrFooter() {
        refreshing = false;
        loading = false;
        setRefreshing(false);
        if (header != null) {
            header.setStatus(null);
        }
        updateFooter();
    }

    @Override
    public void autoRefresh() {
        if (!enableRefresh || refreshing || loading) {
            return;
        }
        startRefreshUi();
        // Fired on the next loop turn, so a listener set right after this call is still used.
        post(this::dispatchRefresh);
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    // ---- internals ----

    private boolean canPullToRefresh() {
        return enableRefresh && !loading && (content == null || decider.canRefresh(content));
    }

    /** Called by SwipeRefreshLayout when the user pulled far enough. */
    private void onPulledToRefresh() {
        if (!enableRefresh || loading) {
            setRefreshing(false);
            return;
        }
        startRefreshUi();
        dispatchRefresh();
    }

    private void startRefreshUi() {
        refreshing = true;
        setRefreshing(true);
        if (header != null) {
            header.setStatus("正在刷新...");
        }
    }

    private void dispatchRefresh() {
        if (!refreshing) {
            return;
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            finishRefresh();
        }
    }

    /**
     * The content could not take a drag. Past its end that asks for more; past its start too when
     * no refresh can happen there (e.g. a mirrored list whose decider puts load-more at the top).
     */
    private void onOverScroll(int dyUnconsumed) {
        if (dyUnconsumed > 0 || (dyUnconsumed < 0 && !canPullToRefresh())) {
            tryLoadMore();
        }
    }

    private void tryLoadMore() {
        if (!enableLoadMore || noMoreData || loading || refreshing || isRefreshing()
                || loadMoreListener == null || content == null || !decider.canLoadMore(content)) {
            return;
        }
        loading = true;
        updateFooter();
        // Posted: scroll callbacks may arrive while the list is in a layout pass.
        post(() -> {
            if (loading && loadMoreListener != null) {
                loadMoreListener.onLoadMore(this);
            }
        });
    }

    private void updateFooter() {
        if (footer == null) {
            return;
        }
        if (loading) {
            footer.setStatus("正在加载...", true);
        } else if (noMoreData && enableLoadMore) {
            footer.setStatus("没有更多数据了", false);
        } else {
            footer.setStatus(null, false);
        }
    }
}
