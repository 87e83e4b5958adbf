/*
 * Sets up the two lists of the post-composing screen: a picture list built with a count of 3 and a
 * 5dp gap, and a horizontal list of recommended topics. Only layout managers, spacing and adapters
 * are attached; no data is loaded here.
 */
package com.mirelor.schoolhui.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdFindPublishPicList;
import com.mirelor.schoolhui.adapter.AdFindTopicRecommend;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

/**
 * @Function: 发帖子
 */
public class ActFindPublish extends BAct {
    RecyclerView recyclerView;
    RecyclerView recyclerViewTopic;
    AdFindPublishPicList adapterPic;
    AdFindTopicRecommend adapterRecommend;

    @Override
    public int getLayoutId() {
        return R.layout.act_find_publish;
    }

    @Override
    public void initView() {
        super.initView();

        recyclerView = findViewById(R.id.recyclerView);
        recyclerViewTopic = findViewById(R.id.recyclerViewTopic);
        adapterRecommend = new AdFindTopicRecommend(this);
        adapterPic = new AdFindPublishPicList(this);
        // The 5dp gap is converted to pixels once and shared by both lists' spacing, so changing
        // it here changes both.
        final int px5 = ScreenUtils.dp2px(this, 5);


        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerG1(recyclerView, 3, px5));
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(this, 0, px5));
        recyclerView.setAdapter(adapterPic);
        recyclerViewTopic.setLayoutManager(Utils.getLinearLayoutManagerH(this));
        recyclerViewTopic.addItemDecoration(Utils.getRecyclerViewLine(this, 0, px5));
        recyclerViewTopic.setAdapter(adapterRecommend);
    }

}
