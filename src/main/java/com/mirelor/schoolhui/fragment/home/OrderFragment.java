/*
 * Shows the user's orders as four swipeable pages under a TabLayout: all, waiting for payment,
 * waiting for review and refund. onCreateView inflates the layout, builds the pages through
 * initTab, then opens the page given by the host activity's fragment_flag extra. If that extra is
 * missing it opens page 0.
 */
package com.mirelor.schoolhui.fragment.home;

import android.content.Context;
import android.content.Intent;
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
import com.mirelor.schoolhui.fragment.order.TakeAllOrderFragment;
import com.mirelor.schoolhui.fragment.order.TakeCommentOrderFragment;
import com.mirelor.schoolhui.fragment.order.TakeRefundOrderFragment;
import com.mirelor.schoolhui.fragment.order.TakeWaitPayOrderFragment;

import java.util.ArrayList;

public class OrderFragment extends Fragment {
    private View root;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SharedPreferences sharedPreferences;
    private ArrayList<String> tab_title_list = new ArrayList<>();
    /**
     * Parallel to tab_title_list: the fragment at index i is the page shown under title i.
     */
    private ArrayList<Fragment> fragment_list = new ArrayList<>();
    private MyPagerAdapter adapter;

    //每一个fragment的实例
    private TakeAllOrderFragment mTakeAllOrderFragment;
    private TakeWaitPayOrderFragment mTakeWaitPayOrderFragment;
    private TakeCommentOrderFragment mTakeCommentOrderFragment;
    private TakeRefundOrderFragment mTakeRefundOrderFragment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_order, container, false);

        tabLayout = (TabLayout) root.findViewById(R.id.order_tabLayout);
        viewPager = (ViewPager) root.findViewById(R.id.order_viewPager);
        sharedPreferences = getActivity().getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        initTab();

        Intent intent = getActivity().getIntent();
        int fragment_flag = intent.getIntExtra("fragment_flag",0);
        // Runs after initTab because the adapter must be set first. For example, flag 1 from the
        // personal centre opens the 待付款 page.
        viewPager.setCurrentItem(fragment_flag);
        return root;
    }

    /**
     * Titles and fragments must be added in the same order, since MyPagerAdapter receives them as
     * two separate lists.
     */
    private void initTab() {
        tab_title_list.clear();
        fragment_list.clear();
        tab_title_list.add("全部");
        tab_title_list.add("待付款");
        tab_title_list.add("待评价");
        tab_title_list.add("退款");

        mTakeAllOrderFragment = new TakeAllOrderFragment();
        mTakeWaitPayOrderFragment = new TakeWaitPayOrderFragment();
        mTakeCommentOrderFragment = new TakeCommentOrderFragment();
        mTakeRefundOrderFragment = new TakeRefundOrderFragment();

        fragment_list.add(mTakeAllOrderFragment);
        fragment_list.add(mTakeWaitPayOrderFragment);
        fragment_list.add(mTakeCommentOrderFragment);
        fragment_list.add(mTakeRefundOrderFragment);

        adapter = new MyPagerAdapter(getChildFragmentManager(), tab_title_list, fragment_list);
        viewPager.setAdapter(adapter);
        // Links the tabs to the pager, so each tab takes its label from the adapter and switches
        // pages when tapped.
        tabLayout.setupWithViewPager(viewPager);
    }

}
