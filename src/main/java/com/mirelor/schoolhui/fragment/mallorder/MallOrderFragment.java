/*
 * Hosts the five mall order tabs (all, awaiting payment, shipment, receipt and review) in a
 * ViewPager driven by a TabLayout. onCreateView inflates the layout and initView binds the two
 * views. initTab then builds parallel title and fragment lists, passes both to MyPagerAdapter and
 * links the tab strip to the pager.
 */
package com.mirelor.schoolhui.fragment.mallorder;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.MyPagerAdapter;

import java.util.ArrayList;

public class MallOrderFragment extends Fragment {
    private MallAllOrderFragment mMallAllOrderFragment;
    private MallWaitPayOrderFragment mMallWaitPayOrderFragment;
    private MallWaitSendOrderFragment mMallWaitSendOrderFragment;
    private MallWaitTakeOrderFragment mMallWaitTakeOrderFragment;
    private MallCommentOrderFragment mMallCommentOrderFragment;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MyPagerAdapter adapter;
    private ArrayList<String> tab_title_list = new ArrayList<String>();
    private ArrayList<Fragment> fragment_list = new ArrayList<Fragment>();
    private View root;
    private SharedPreferences sharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_mall_order, container, false);
        initView();
        return root;
    }


    private void initView() {
        tabLayout = (TabLayout) root.findViewById(R.id.mall_order_tabLayout);
        viewPager = (ViewPager) root.findViewById(R.id.mall_order_viewPager);

        initTab();
    }

    /**
     * Titles and fragments are paired by index, so both lists must be added in the same order; the
     * fifth title goes with MallCommentOrderFragment.
     */
    private void initTab() {
        //添加tab的标题
        tab_title_list.clear();
        fragment_list.clear();
        tab_title_list.add("全部");
        tab_title_list.add("待付款");
        tab_title_list.add("待发货");
        tab_title_list.add("待收货");
        tab_title_list.add("待评价");

        //添加tab对应的fragment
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

        //创建adapter
        adapter = new MyPagerAdapter(getChildFragmentManager(), tab_title_list, fragment_list);
        //添加adapter
        viewPager.setAdapter(adapter);
        //绑定tabLayout
        tabLayout.setupWithViewPager(viewPager);
    }
}
