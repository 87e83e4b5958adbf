/*
 * Inflates item_bs_article_detail_list for each item and binds no data, so every row shows the
 * layout as it is defined.
 */
package com.mirelor.schoolhui.buysell.ad;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;

public class AdBSAticleDetailList extends BaseAdapter {
    public AdBSAticleDetailList(Object o) {
        super(o, R.layout.item_bs_article_detail_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
    }
}
