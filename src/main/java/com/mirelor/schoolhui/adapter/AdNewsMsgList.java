/*
 * Binds every row of a single-layout list by putting the same fixed text into its title.
 */
package com.mirelor.schoolhui.adapter;

import com.mirelor.schoolhui.R;

public class AdNewsMsgList extends BaseAdapter {


    public AdNewsMsgList(Object o){
        super(o, R.layout.item_news_msg_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        setText(holder,R.id.item_title,"👌🏻www😌");
    }
}
