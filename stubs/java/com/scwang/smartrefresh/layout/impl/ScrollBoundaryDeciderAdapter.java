/* Stand-in for SmartRefreshLayout 1.x (not served by any registry): decides whether the content
 * sits at its top (refresh allowed) or at its end (load-more allowed). Subclass to change it. */
package com.scwang.smartrefresh.layout.impl;

import android.view.View;

public class ScrollBoundaryDeciderAdapter {

    /** True when the content cannot scroll further up. */
    public boolean canRefresh(View content) {
        return !content.canScrollVertically(-1);
    }

    /** True when the content cannot scroll further down. */
    public boolean canLoadMore(View content) {
        return !content.canScrollVertically(1);
    }
}
