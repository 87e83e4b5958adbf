/*
 * Shows a company's details as two swipeable tabs, company information and job positions, each
 * backed by its own fragment. initData keeps the launch map, initView sets the title and finds the
 * tab strip and pager, and initTab fills the parallel title and fragment lists, hands them to the
 * pager adapter and links the tabs to the pager.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.MyPagerAdapter;
import com.mirelor.schoolhui.fragment.practice.FrgCompanyInfo;
import com.mirelor.schoolhui.fragment.practice.FrgCompanyPositonList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 公司简介
 *
 */
public class ActCompanyDetail extends BAct {
    Map data;
    private TabLayout activity_tabLayout;
    private ViewPager activity_viewPager;
    private MyPagerAdapter adapter;
    private ArrayList<String> tab_title_list;
    private ArrayList<Fragment> fragment_list;

    private FrgCompanyInfo frgCompanyInfo;
    private FrgCompanyPositonList frgCompanyPositonList;

    /**
     * The lists are created here and filled in initTab; a second initTab call would add a second
     * pair of tabs.
     */
    public ActCompanyDetail() {
        tab_title_list = new ArrayList<>();
        fragment_list = new ArrayList<>();

    }

    public static Intent getIntent(Context mContext, Map data) {
        Intent intent = new Intent(mContext, ActCompanyDetail.class);
        intent.putExtra("data", (Serializable) data);
        return intent;
    }

    @Override
    public void initData() {
        super.initData();
        // Launch map from getIntent, read back from the Serializable "data" extra.
        data = (Map) getIntent().getSerializableExtra("data");
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("公司简介");

        activity_tabLayout = (TabLayout) findViewById(R.id.main_order_tabLayout);
        activity_viewPager = (ViewPager) findViewById(R.id.main_order_viewPager);
        initTab();
    }

    //初始化tab
    private void initTab() {
        //设置可见
        activity_tabLayout.setVisibility(View.VISIBLE);
        // Titles and fragments are added in the same order, so index 0 pairs the info tab with
        // FrgCompanyInfo and index 1 the positions tab with FrgCompanyPositonList.
        tab_title_list.add("公司信息");
        tab_title_list.add("招聘职位");
        frgCompanyInfo = new FrgCompanyInfo();
        frgCompanyPositonList = new FrgCompanyPositonList();

        fragment_list.add(frgCompanyInfo);
        fragment_list.add(frgCompanyPositonList);
        adapter = new MyPagerAdapter(getSupportFragmentManager(),
                tab_title_list, fragment_list);
        activity_viewPager.setAdapter(adapter);

        // Links the tab strip to the pager so tab taps and swipes stay in step, with one tab for
        // each adapter page.
        activity_tabLayout.setupWithViewPager(activity_viewPager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_company_detail;
    }
}
