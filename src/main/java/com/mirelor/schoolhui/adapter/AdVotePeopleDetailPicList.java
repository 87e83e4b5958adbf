/*
 * Shows one picture per position, with rows alternating between two fixed heights.
 */
package com.mirelor.schoolhui.adapter;

import android.widget.ImageView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

public class AdVotePeopleDetailPicList extends BaseAdapter {

    public AdVotePeopleDetailPicList(Object data) {
        super(data, R.layout.item_vote_people_detail_pic_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {

        ImageView item = (ImageView) holder.itemView;
        // The root view itself is the ImageView. Even positions get 242dp and odd ones 421dp
        // (position 3 gives 421dp), and the height is set before loading so the row already has
        // that size.
        item.getLayoutParams().height = position % 2 == 0 ?
                ScreenUtils.dp2px(activity, 242) : ScreenUtils.dp2px(activity, 421);

        Utils.displayImageRoundByWH(item, getItem(position),
                ScreenUtils.dp2px(activity, 242), ScreenUtils.dp2px(activity, 421));
    }
}
