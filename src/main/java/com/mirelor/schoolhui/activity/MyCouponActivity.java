/*
 * Shows the user's coupons as three swipeable pages under a tab strip: unused, used and expired.
 * The initView override finds the views and builds the pages in initTab, and getLayoutId supplies
 * the layout.
 */
package com.mirelor.schoolhui.activity;

import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.MyPagerAdapter;
import com.mirelor.schoolhui.fragment.mycoupon.AvailableFragment;
import com.mirelor.schoolhui.fragment.mycoupon.OverdueFragment;
import com.mirelor.schoolhui.fragment.mycoupon.UnAvailableFragment;

import java.util.ArrayList;

/**
 * 我的 - 优惠券
 */
public class MyCouponActivity extends BAct {

    private TabLayout my_coupon_tabLayout;
    private ViewPager my_coupon_viewPager;
    private MyPagerAdapter my_coupon_adapter;
    /**
     * Titles and fragments are kept in parallel lists, so entry i of each list describes the same
     * page.
     */
    private ArrayList<String> tab_title_list=new ArrayList<>();
    private ArrayList<Fragment> fragment_list=new ArrayList<>();
    private AvailableFragment mAvailableFragment;
    private UnAvailableFragment mUnAvailableFragment;
    private OverdueFragment mOverdueFragment;
    private SharedPreferences sharedPreferences;


    @Override
    public void initView() {
        super.initView();
        setTitle("优惠券");
        sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);
        my_coupon_tabLayout=findViewById(R.id.my_coupon_tabLayout);
        my_coupon_viewPager=findViewById(R.id.my_coupon_viewPager);

        initTab();

    }

    /**
     * Appends to field lists, so it must run once per instance; a second call would add duplicate
     * titles and pages.
     */
    private void initTab() {
        tab_title_list.add("未使用");
        tab_title_list.add("已使用");
        tab_title_list.add("已过期");

        mAvailableFragment =new AvailableFragment();
        mUnAvailableFragment=new UnAvailableFragment();
        mOverdueFragment=new OverdueFragment();

        fragment_list.add(mAvailableFragment);
        fragment_list.add(mUnAvailableFragment);
        fragment_list.add(mOverdueFragment);

        my_coupon_adapter=new MyPagerAdapter(getSupportFragmentManager(),tab_title_list,fragment_list);
        my_coupon_viewPager.setAdapter(my_coupon_adapter);

        // The tab layout builds one tab per adapter page, taking each label from the adapter's
        // page titles.
        my_coupon_tabLayout.setupWithViewPager(my_coupon_viewPager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_coupon;
    }



}
