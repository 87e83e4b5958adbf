/*
 * Inflates item_bs_search_list for each item and binds nothing, so rows display the layout's own
 * content.
 */
package com.mirelor.schoolhui.buysell.ad;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;

public class AdBSSearchList extends BaseAdapter {
    public AdBSSearchList(Object o) {
        super(o, R.layout.item_bs_search_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
    }
}
