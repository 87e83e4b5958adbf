/*
 * Job-position list adapter with layout item_company_positon_list. For each row, convert looks up
 * the picture, title, address, label, description and count views from the holder.
 */
package com.mirelor.schoolhui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;

/**
 * 职位列表
 */
public class AdCompanyPositonList extends BaseAdapter {


    public AdCompanyPositonList(Object context) {
        super(context, R.layout.item_company_positon_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        ImageView itemPic = holder.getView(R.id.item_pic);
        TextView itemTitle = holder.getView(R.id.item_title);
        TextView tvAddress = holder.getView(R.id.tvAddress);
        TextView itemLabel = holder.getView(R.id.item_label);
        TextView itemDesc = holder.getView(R.id.item_desc);
        TextView itemCount = holder.getView(R.id.item_count);

    }
}
