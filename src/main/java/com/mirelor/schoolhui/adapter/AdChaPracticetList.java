/*
 * Chat-record list adapter. It hands item_chat_practicet_list to BaseAdapter as its row layout,
 * and convert sets no views.
 */
package com.mirelor.schoolhui.adapter;

import com.mirelor.schoolhui.R;

/**
 * 聊天记录
 */
public class AdChaPracticetList extends BaseAdapter {

    public AdChaPracticetList(Object context) {
        super(context, R.layout.item_chat_practicet_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {

    }
}
