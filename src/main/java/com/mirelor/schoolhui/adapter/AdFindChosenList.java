/*
 * Featured posts in the discover section. Each row builds its own nested comment list and picture
 * banner on every bind. The comments are two entries from Utils.getTestList. The banner gets four
 * maps whose imgAddress depends on whether the row position is even or odd. A page-change listener
 * keeps a "current/total" counter in tvIndex.
 */
package com.mirelor.schoolhui.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Utils;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.List;
import java.util.Map;

/**
 * 需要替换
 * 发现——精选列表
 */
public class AdFindChosenList extends BaseAdapter {

    public AdFindChosenList(Object context) {
        super(context, R.layout.item_find_chosen_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Banner bn = holder.getView(R.id.banner);
        final TextView tv = holder.getView(R.id.tvIndex);
        RecyclerView recyclerView = holder.getView(R.id.recyclerView);

        // A new vertical layout manager and comment adapter are created on every bind, and the
        // row's RecyclerView is given them.
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(activity));
        AdFindChosenCommentList adapter = new AdFindChosenCommentList(o);
        recyclerView.setAdapter(adapter);
        List test = Utils.getTestList(2);
        adapter.replace(test);

        List banners = Utils.getTestList(4);
        // Even rows get one image address for all four pages, and odd rows get the other.
        for (Object banner : banners) {
            Map bannerItem = (Map) banner;
            bannerItem.put("imgAddress", position % 2 == 0 ? "http://img.mjjzxyh.com/img/20201028/771038116575182848.jpg" :
                    "https://x0.ifengimg.com/ucms/2021_18/3D6CC2D16934E82B312E1F55323C5ED951C080EC_size108_w790_h526.jpg");
        }
        // The last argument, true, is passed to AdBanner as given.
        AdBanner adapterBanner = new AdBanner(activity, banners, true);
        bn.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position here is the banner page index, not the list row. For example, page
                // 0 of 4 pages shows "1/4".
                tv.setText((position + 1 + "/" + banners.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Auto-loop is off, so the counter changes only when the user swipes.
        bn.isAutoLoop(false);
        bn.setIndicator(new CircleIndicator(activity));
        adapterBanner.setOnBannerListener((data, adapterPosition) -> {

        });
        bn.setAdapter(adapterBanner);
    }
}
