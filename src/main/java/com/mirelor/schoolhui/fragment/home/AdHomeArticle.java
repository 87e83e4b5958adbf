/*
 * Adapter for item_home_article rows whose convert binds nothing, so every row shows the layout as
 * inflated, whatever its item holds.
 */
package com.mirelor.schoolhui.fragment.home;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;

public class AdHomeArticle extends BaseAdapter {

    public AdHomeArticle(Object o) {
        super(o, R.layout.item_home_article);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {

    }



}
