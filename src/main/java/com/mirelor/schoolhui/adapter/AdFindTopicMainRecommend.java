/*
 * Recommended-topic cards for the discover topic home. Cards alternate backgrounds by position:
 * even positions use topic_blue and odd positions use topic_orange.
 */
package com.mirelor.schoolhui.adapter;

import com.mirelor.schoolhui.R;

/**
 * 推荐——话题
 */
public class AdFindTopicMainRecommend extends BaseAdapter {

    public AdFindTopicMainRecommend(Object context) {
        super(context,R.layout.item_find_topic_main_recommend);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        holder.itemView.setBackgroundResource(position % 2 == 0 ? R.mipmap.topic_blue : R.mipmap.topic_orange);
    }
}
