/*
 * Opens a two-tab page of campus activities, one tab backed by MyActivitiesFragment and the other
 * by OtherActivitiesFragment. One of the two tabs is flagged true according to the "CurrentPage"
 * extra sent by ActivitiesActivity1. The tab list is wrapped in a BasicConfiguration, scrolling is
 * enabled on it, and the result is handed to the TabFragment view myTab.
 */
package com.mirelor.schoolhui.activity;

import android.graphics.Color;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.activites.MyActivitiesFragment;
import com.mirelor.schoolhui.fragment.activites.OtherActivitiesFragment;
import com.mirelor.schoolhui.myui.activities.BasicConfiguration;
import com.mirelor.schoolhui.myui.activities.TabFragment;
import com.mirelor.schoolhui.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesMoreActivity extends BAct {
    @Override
    public void initView() {
        super.initView();
        setTitle("校园活动");
        initTabFragment();
    }

    private void initTabFragment() {
        TabFragment myTab = findViewById(R.id.myTab);
        List<BasicConfiguration.TabPageData> tabPageDatas = new ArrayList<BasicConfiguration.TabPageData>();
        // "mySchool" flags the first tab. Any other value, and an empty or missing extra, flag the
        // second, so "otherSchool" and no extra at all produce the same tabs.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("CurrentPage"))) {
            if (getIntent().getStringExtra("CurrentPage").equals("mySchool")) {
                tabPageDatas.add(new BasicConfiguration.TabPageData(true, new MyActivitiesFragment(), R.mipmap.activities_indicator, R.mipmap.activities_indicator, "本校活动"));
                tabPageDatas.add(new BasicConfiguration.TabPageData(false, new OtherActivitiesFragment(), R.mipmap.activities_indicator, R.mipmap.activities_indicator, "高校风采"));
            } else {
                tabPageDatas.add(new BasicConfiguration.TabPageData(false, new MyActivitiesFragment(), R.mipmap.activities_indicator, R.mipmap.activities_indicator, "本校活动"));
                tabPageDatas.add(new BasicConfiguration.TabPageData(true, new OtherActivitiesFragment(), R.mipmap.activities_indicator, R.mipmap.activities_indicator, "高校风采"));
            }
        } else {
            tabPageDatas.add(new BasicConfiguration.TabPageData(false, new MyActivitiesFragment(), R.mipmap.activities_indicator, R.mipmap.activities_indicator, "本校活动"));
            tabPageDatas.add(new BasicConfiguration.TabPageData(true, new OtherActivitiesFragment(), R.mipmap.activities_indicator, R.mipmap.activities_indicator, "高校风采"));
        }
        // Two colour arguments are parsed from hex strings into ints, while white is passed as a
        // resource id.
        BasicConfiguration configuration = new BasicConfiguration(58, R.color.white, Color.parseColor("#000000"), Color.parseColor("#ff666666"), tabPageDatas);
        configuration.setViewPagerIsScroll(true);
        myTab.setData(configuration);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_activities_more;
    }
}
