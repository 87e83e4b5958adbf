/*
 * Configures the base adapter with three view types that all inflate the same news-list row
 * layout.
 */
package com.mirelor.schoolhui.adapter;

import com.mirelor.schoolhui.R;

public class AdNewsMyFavoritesAllList extends BaseAdapter {

    public AdNewsMyFavoritesAllList(Object o) {
        super(o, getLayouts());

    }

    private static Integer[] getLayouts() {
        return new Integer[]{R.layout.item_news_list, R.layout.item_news_list, R.layout.item_news_list};
    }


    @Override
    public void convert(BaseRecyclerHolder holder, int position) {

    }

}
