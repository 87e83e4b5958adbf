/*
 * Comment list shown inside a featured post. It supplies item_find_chosen_comment_list as the row
 * layout, and convert sets no views.
 */
package com.mirelor.schoolhui.adapter;

import com.mirelor.schoolhui.R;

/**
 * 需要替换
 * 发现——精选——评论列表
 */
public class AdFindChosenCommentList extends BaseAdapter {

    public AdFindChosenCommentList(Object context) {
        super(context, R.layout.item_find_chosen_comment_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {

    }
}
