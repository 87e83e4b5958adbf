/*
 * Runs the discovery screen: a horizontal strip of recommended topics, a collapsing app bar whose
 * toolbar fades to white, and tabs paired with a ViewPager of FrgFindList pages. initView binds
 * the views, installs the scroll listener and calls doSearch. doSearch requests /banner/list and,
 * on the first good reply, builds one tab and one page per activity category, then calls initTabs.
 * changeTabTextView keeps the selected tab bold and the rest normal.
 */
package com.mirelor.schoolhui.fragment.find;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActFindPublish;
import com.mirelor.schoolhui.adapter.AdFindTopicMainRecommend;
import com.mirelor.schoolhui.adapter.MyPagerAdapter;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.fragment.dialog.FrgNewsChannelDialog;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrgFindMain extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private MyPagerAdapter adapter;
    /**
     * listTabs and listFrgs are parallel lists: the title at index i labels the page at index i.
     */
    private ArrayList<String> listTabs = new ArrayList<>();
    private ArrayList<Fragment> listFrgs = new ArrayList<>();

    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private View rl;
    private int height;//开始距离高度
    private int ScrollUnm = 0;//滑动距离值
    private RecyclerView recyclerView;
    AdFindTopicMainRecommend adapterTopic;

    @Override
    protected void initView() {
        super.initView();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rl = findViewById(R.id.rl);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerH(act));
        adapterTopic = new AdFindTopicMainRecommend(this);
        recyclerView.setAdapter(adapterTopic);
        adapterTopic.replace(Utils.getTestList(2));
        setOnClickListener(new int[]{R.id.ivAdd, R.id.ivPhoto, R.id.ivSearch, R.id.ivMenu});
        Utils.displayImageCircle((ImageView) findViewById(R.id.ivPhoto), Key.icon);

        // verticalOffset is 0 when the bar is fully expanded and turns negative while it
        // collapses, down to minus the total scroll range.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout1, verticalOffset) -> {
            // The fade distance is read from rl's top on the first callback, once layout has
            // placed it; a top of 0 is read again on every callback.
            if (height == 0) {
                height = rl.getTop();
            }
            ScrollUnm = -verticalOffset;
            if (ScrollUnm <= 0) {
                toolbar.setBackgroundColor(Color.argb(0, 255, 255, 255));
            } else if (ScrollUnm <= height) {
                toolbar.setBackgroundColor(Color.argb((int) ((double) ScrollUnm / height * 255), 255, 255, 255));
            }
            // The expanded state stays clear, while full collapse forces opaque white.
            if (verticalOffset == 0) {
                toolbar.setBackgroundColor(Color.TRANSPARENT);
            } else if (Math.abs(verticalOffset) >= appBarLayout1.getTotalScrollRange()) {
                // 折叠
                toolbar.setBackgroundColor(Color.argb(255, 255, 255, 255));
            }
        });

        doSearch();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivAdd:
                startActivity(new Intent(act, ActFindPublish.class));
                break;
            case R.id.ivMenu:
                // The dialog gets the live tab titles, which stay empty until doSearch has
                // succeeded.
                FrgNewsChannelDialog.newInstance(listTabs).show(fm, "menu");
                break;
        }
    }

    private void initTabs() {
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);//tabs 容器
        linearLayout.setGravity(Gravity.CENTER);
        // Giving every tab weight 1 spreads the tabs evenly across the centred strip.
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getChildAt(i).getLayoutParams();
            params.weight = 1;
        }
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab v) {
                changeTabTextView(v, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab v) {
                changeTabTextView(v, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab v) {
            }
        });

        // The first tab is selected before this listener exists, so its bold style has to be
        // applied here by hand.
        changeTabTextView(tabLayout.getTabAt(0), true);

    }

    public void changeTabTextView(TabLayout.Tab tab, boolean isSelect) {
        // The custom text view is inflated once per tab; after that each selection change only
        // restyles it.
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.design_layout_tab_text);
        }
        TextView textView = (TextView) tab.getCustomView();
        textView.setText(tab.getText());
        textView.setTextAppearance(act, isSelect ? R.style.TabLayoutBoldTextFind : R.style.TabLayoutNormalTextFind);
    }

    private void doSearch() {
        Map map = new HashMap();
        map.put("accountId", Key.accountId);
        map.put("schoolId", Key.schoolId);
        post("/banner/list", map, OKTask.TYPE_VOTE, new OKCallbackImp() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Map map = Utils.getResponseMap(response);
                int code = getCode(map);
                if (code == 200) {
                    // The reply needs at least one element in data; its first entry holds
                    // activityCates, which supplies the tabs.
                    map = (Map) ((List) map.get("data")).get(0);
                    List<Map> data = (List<Map>) map.get("activityCates");
                    List<Map> banners = (List<Map>) map.get("banners");
                    if (data != null && !data.isEmpty()) {
                        // The null check builds the tabs and pages only once, so a repeated reply
                        // cannot append duplicates.
                        if (adapter == null) {
                            for (Map item : data) {
                                listTabs.add(getText(item, "name"));
                                // Each page gets the category's activityCateId as its tag.
                                listFrgs.add(FrgFindList.newInstance(getText(item, "activityCateId")));
                            }

                            adapter = new MyPagerAdapter(fm, listTabs, listFrgs);
                            initTabs();
                        }
                    }

                }
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.act_find_main;
    }
}
