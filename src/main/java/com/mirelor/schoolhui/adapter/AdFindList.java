/*
 * Discover feed list. Each row shows a rounded cover picture at 175×233 dp and a circular avatar,
 * with fixed image addresses that alternate by row parity. Tapping a row opens ActFrg hosting
 * FrgFindChosenList, built from the row's Map.
 */
package com.mirelor.schoolhui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActFrg;
import com.mirelor.schoolhui.fragment.find.FrgFindChosenList;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

/**
 * 发现——列表
 */
public class AdFindList extends BaseAdapter {

    public AdFindList(Object activity) {
        super(activity, R.layout.item_find_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        ImageView pic = holder.getView(R.id.item_pic);
        // Even positions use the first address and odd positions the second. Both are drawn with
        // rounded corners at 175 by 233 dp.
        Utils.displayImageRoundByWH(pic,
                position % 2 == 0 ? "http://img.mjjzxyh.com/img/20201028/771038116575182848.jpg" :
                        "https://x0.ifengimg.com/ucms/2021_18/3D6CC2D16934E82B312E1F55323C5ED951C080EC_size108_w790_h526.jpg",
                ScreenUtils.dp2px(activity, 175), ScreenUtils.dp2px(activity, 233));

        ImageView photo = holder.getView(R.id.item_photo);
        Utils.displayImageCircle(photo, "https://x0.ifengimg.com/ucms/2021_18/3D6CC2D16934E82B312E1F55323C5ED951C080EC_size108_w790_h526.jpg");
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // The tapped item's Map is passed to FrgFindChosenList.newInstance, and ActFrg shows that
        // fragment.
        startActivity(ActFrg.getIntent(activity, FrgFindChosenList.newInstance((Map) getItem(position))));
    }
}
