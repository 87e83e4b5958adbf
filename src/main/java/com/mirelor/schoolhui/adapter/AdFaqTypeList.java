/*
 * FAQ entries under one tab. Each row's TextView shows the item Map's title. A tap opens
 * ActFAQDetail with that Map, just as the home FAQ list does.
 */
package com.mirelor.schoolhui.adapter;

import android.view.View;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActFAQDetail;

import java.util.Map;

/**
 * faq页面——TabLayout——TabItem
 */
public class AdFaqTypeList extends BaseAdapter {

    public AdFaqTypeList(Object context) {
        super(context, R.layout.item_faq_type_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        setText((TextView) holder.itemView, getText((Map) getItem(position), "title"));
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        activity.startActivity(ActFAQDetail.getIntent(activity, (Map) getItem(position)));
    }
}
