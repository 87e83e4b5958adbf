/*
 * The middle tab of MainActivity: the user's orders, as OrderListActivity shows them, with a food
 * tab (OrderFragment) and a mall tab (MallOrderFragment) over the fragment_main_order layout. The
 * tabs are built once the user is signed in; when the tab is opened without a session the login
 * screen is started instead.
 */
package com.mirelor.schoolhui.fragment.home;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.LoginActivity;
import com.mirelor.schoolhui.adapter.MyPagerAdapter;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.fragment.mallorder.MallOrderFragment;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;

public class MainOrderFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Titles and fragments are index-aligned: entry i of each list forms tab i.
     */
    private final ArrayList<String> tab_title_list = new ArrayList<>();
    private final ArrayList<Fragment> fragment_list = new ArrayList<>();
    private boolean isTabBuilt;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_order;
    }

    @Override
    protected void initView() {
        super.initView();
        tabLayout = findViewById(R.id.main_order_tabLayout);
        // A height of zero hides the selected-tab underline, as in OrderListActivity.
        tabLayout.setSelectedTabIndicatorHeight(0);
        viewPager = findViewById(R.id.main_order_viewPager);
        // A main tab has nothing to go back to.
        View back = findViewById(R.id.main_activity_order_back);
        if (back != null) {
            back.setVisibility(View.GONE);
        }
        initTab();
    }

    /**
     * Builds the two tabs once a session exists; without one the tab strip stays hidden.
     */
    private void initTab() {
        if (isTabBuilt || tabLayout == null) {
            return;
        }
        if (Utils.isEmpty(Key.accountId)) {
            tabLayout.setVisibility(View.GONE);
            return;
        }
        isTabBuilt = true;
        tabLayout.setVisibility(View.VISIBLE);
        tab_title_list.add("点餐");
        tab_title_list.add("商城");
        fragment_list.add(new OrderFragment());
        fragment_list.add(new MallOrderFragment());
        viewPager.setAdapter(new MyPagerAdapter(fm, tab_title_list, fragment_list));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the login screen builds the tabs.
        initTab();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (contentView == null) {
            return;
        }
        initTab();
        // Opening the order tab without a session asks the user to sign in.
        if (!isTabBuilt && isResumed()) {
            Key.isNeedLogin = true;
            toast("请登录");
            startActivity(new Intent(act, LoginActivity.class));
        }
    }
}
