/*
 * Recommended-topic list. It supplies item_find_topic_recommend as the row layout, and convert
 * sets no views.
 */
package com.mirelor.schoolhui.adapter;

import com.mirelor.schoolhui.R;

public class AdFindTopicRecommend extends BaseAdapter {

    public AdFindTopicRecommend(Object context) {
        super(context, R.layout.item_find_topic_recommend);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {


    }
}
