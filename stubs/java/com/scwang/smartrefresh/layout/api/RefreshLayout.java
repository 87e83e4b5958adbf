/* Stand-in for SmartRefreshLayout 1.x (not served by any registry): the refresh container API the
 * app talks to. SmartRefreshLayout implements it. */
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.impl.ScrollBoundaryDeciderAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    void setEnableRefresh(boolean enabled);

    void setEnableLoadMore(boolean enabled);

    /** When true, load-more fires as soon as the content is scrolled to its end. */
    void setEnableAutoLoadMore(boolean enabled);

    void setEnableNestedScroll(boolean enabled);

    /** When true, the content is scrolled by the footer's height after a load finishes. */
    void setEnableScrollContentWhenLoaded(boolean enabled);

    void setNoMoreData(boolean noMoreData);

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    void setScrollBoundaryDecider(ScrollBoundaryDeciderAdapter decider);

    void finishRefresh();

    void finishLoadMore();

    void finishLoadMore(boolean success);

    void finishLoadMoreWithNoMoreData();

    void resetNoMoreData();

    /** Stops a running refresh or load without firing any listener. */
    void closeHeaderOrFooter();

    /** Shows the refresh spinner and fires OnRefreshListener (on the next loop turn). */
    void autoRefresh();

    /** The container view itself. */
    ViewGroup getLayout();
}
