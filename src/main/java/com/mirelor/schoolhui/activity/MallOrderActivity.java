/*
 * Shows the user's mall orders in five tabs: all, pending payment, pending shipment, pending
 * receipt and pending review. Each tab is its own fragment in a ViewPager linked to a TabLayout.
 * initData opens the "Cookie" preferences, and initView then builds the tabs only when a non-empty
 * accountId is stored there; otherwise LoginActivity is started and this screen closes. The caller
 * picks the opening tab with the mall_order_flag extra.
 */
package com.mirelor.schoolhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.MyPagerAdapter;
import com.mirelor.schoolhui.fragment.mallorder.MallAllOrderFragment;
import com.mirelor.schoolhui.fragment.mallorder.MallCommentOrderFragment;
import com.mirelor.schoolhui.fragment.mallorder.MallWaitPayOrderFragment;
import com.mirelor.schoolhui.fragment.mallorder.MallWaitSendOrderFragment;
import com.mirelor.schoolhui.fragment.mallorder.MallWaitTakeOrderFragment;

import java.util.ArrayList;

/**
 * 我的商城订单
 */

public class MallOrderActivity extends BAct {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MyPagerAdapter adapter;
    /**
     * Titles and fragments are parallel lists: entry i of each forms tab i, so both must be filled
     * in the same order.
     */
    private ArrayList<String> tab_title_list = new ArrayList<>();
    private ArrayList<Fragment> fragment_list = new ArrayList<>();
    private MallAllOrderFragment mMallAllOrderFragment;
    private MallWaitPayOrderFragment mMallWaitPayOrderFragment;
    private MallWaitSendOrderFragment mMallWaitSendOrderFragment;
    private MallWaitTakeOrderFragment mMallWaitTakeOrderFragment;
    private MallCommentOrderFragment mMallCommentOrderFragment;
    private SharedPreferences sharedPreferences;

    @Override
    public void initData() {
        super.initData();
        // initTab reads this field, so it has to be set before initView runs.
        sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("我的订单");
        tabLayout = (TabLayout) findViewById(R.id.mall_order_tabLayout);
        viewPager = (ViewPager) findViewById(R.id.mall_order_viewPager);
        initTab();
        // mall_order_flag is a tab index from 0 to 4 in the order initTab builds them, defaulting
        // to 0, the all-orders tab; for example, 2 opens pending shipment.
        int flag = getIntent().getIntExtra("mall_order_flag", 0);
        viewPager.setCurrentItem(flag);
    }

    private void initTab() {
        // A missing or empty accountId counts as logged out, and in that case no adapter is
        // attached to the pager.
        if (!sharedPreferences.getString("accountId", "").equals("")) {
            tab_title_list.add("全部");
            tab_title_list.add("待付款");
            tab_title_list.add("待发货");
            tab_title_list.add("待收货");
            tab_title_list.add("待评价");
            mMallAllOrderFragment = new MallAllOrderFragment();
            mMallWaitPayOrderFragment = new MallWaitPayOrderFragment();
            mMallWaitSendOrderFragment = new MallWaitSendOrderFragment();
            mMallWaitTakeOrderFragment = new MallWaitTakeOrderFragment();
            mMallCommentOrderFragment = new MallCommentOrderFragment();
            fragment_list.add(mMallAllOrderFragment);
            fragment_list.add(mMallWaitPayOrderFragment);
            fragment_list.add(mMallWaitSendOrderFragment);
            fragment_list.add(mMallWaitTakeOrderFragment);
            fragment_list.add(mMallCommentOrderFragment);
            adapter = new MyPagerAdapter(getSupportFragmentManager(), tab_title_list, fragment_list);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            // The screen closes, so after signing in the user opens the orders afresh.
            finish();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mall_order;
    }
}
