/*
 * Shows a list of plain strings, putting each item into its row's title view.
 */
package com.mirelor.schoolhui.adapter;

import com.mirelor.schoolhui.R;

/** 举报原因列表
 */
public class AdNewsReportReason extends BaseAdapter{

    public AdNewsReportReason(Object o){
        super(o, R.layout.item_news_report_reason);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        setText(holder,R.id.item_title,(String)getItem(position));
    }
}
