/*
 * FAQ search-history list. Each item is a query String, and every row has a delete icon. Deleting
 * removes the entry and saves the remaining list to TextCache as JSON, so the history stays the
 * same after a restart.
 */
package com.mirelor.schoolhui.adapter;

import android.view.View;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.TextCache;
import com.mirelor.schoolhui.util.Utils;

/**
 * 搜索历史
 */
public class AdFAQSearchHistoryList extends BaseAdapter {

    public AdFAQSearchHistoryList(Object context) {
        super(context, R.layout.item_faq_search_result_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        setText(holder, R.id.item_title, (String) getItem(position));
        setOnClick(holder, R.id.ivDelete);
    }

    @Override
    public void onClick(View view, int position) {
        super.onClick(view, position);
        switch (view.getId()) {
            case R.id.ivDelete:
                // The entry is removed before saving, so the stored JSON no longer contains it.
                remove(position);
                // The whole list is saved again under Key.HISTORY_FAQ_LIST and replaces the
                // previous value.
                TextCache.getInstance().save(Key.HISTORY_FAQ_LIST, Utils.getGson().toJson(mData));
                break;

        }
    }
}
