/*
 * Shows a given set of fragments in a ViewPager tied to a TabLayout, with an optional title, tab
 * colors, start page and bottom view. newInstance stores the tab titles and fragments, and
 * initView builds the adapter and links the tabs to the pager. On each page change, the newly
 * shown BaseFragment gets onFrgSelected and any other fragment still marked selected gets
 * onFrgUnSelected. The color setters can be called before or after the view exists: each stores
 * its value for initView and also applies it at once if the TabLayout is already there.
 */
package com.mirelor.schoolhui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.adapter.MyPagerAdapter;
import com.mirelor.schoolhui.util.Log;

import java.util.ArrayList;

public class FrgViewPager extends BaseFragment {


    private LinearLayout llBottom;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private MyPagerAdapter adapter;
    private ArrayList<String> listTabs = new ArrayList<>();
    private ArrayList<Fragment> listFrgs = new ArrayList<>();
    private int indicatorColor; // tab下加颜色
    private int[] tabTextColor;
    String title;
    private int firstIndex; // 初次页面加载的位置

    /**
     * The adapter and the page listener both use these same lists, so the title at index i must
     * belong to the fragment at index i.
     */
    public static FrgViewPager newInstance(String title,ArrayList<String> titles, ArrayList<Fragment> frgs) {
        FrgViewPager frg = new FrgViewPager();
        frg.title = title;
        frg.listTabs = titles;
        frg.listFrgs = frgs;
        return frg;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        if (!TextUtils.isEmpty(title)) {
            ((BAct) act).setTitle(title);
        }
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        // A value of 0 means no indicator color was set; the stored values are color resource ids
        // resolved through getColor.
        if (indicatorColor > 0) {
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(indicatorColor));
        }
        if (tabTextColor != null) {
            tabLayout.setTabTextColors(getResources().getColor(tabTextColor[0]),
                    getResources().getColor(tabTextColor[1]));
        }
        // An existing adapter is kept when the view is built again instead of being replaced.
        if (adapter == null) {
            adapter = new MyPagerAdapter(fm, listTabs,  listFrgs);
        }
        viewPager.setAdapter(adapter);
        // tabLayout引用这个viewPager
        tabLayout.setupWithViewPager(viewPager);
        // Extending TabLayout's own page listener and calling super keeps the tab indicator
        // following swipes.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.d(TAG);
                // 头一次不走这个方法
                //1，先得到当前显示的fragment
                Fragment curFrg = listFrgs.get(position);
                //2 其他所有fragment设置视途消息走了
                for (Fragment fragment : listFrgs) {
                    if (fragment instanceof BaseFragment) {
                        // A fragment is selected only if it is not already flagged, and only
                        // flagged fragments are unselected, so no fragment gets the same callback
                        // twice in a row.
                        if (fragment == curFrg && !((BaseFragment) fragment).isSelected) {
                            // 显示视图
                            ((BaseFragment) fragment).onFrgSelected();
                        } else {
                            if(((BaseFragment) fragment).isSelected){
                                // 隐藏视图
                                ((BaseFragment) fragment).onFrgUnSelected();
                            }
                        }

                    }
                }
            }
        });
        // setFirstIndex only takes effect if it is called before initView runs.
        viewPager.setCurrentItem(getFirstIndex());
    }

    /**
     * 设置tabLayout指示器的颜色
     */
    public FrgViewPager setTabLayoutIndicatorColor(int color) {
        indicatorColor = color;
        if (tabLayout != null) {
            tabLayout.setSelectedTabIndicatorColor(getContext().getResources().getColor(color));
        }

        return this;
    }

    /**
     * 设置tabLayout的文字颜色
     *
     * @param colors 1 默认的颜色 2 选中后的颜色
     */
    public FrgViewPager setTabTextColors(int... colors) {
        // colors[0] is the normal tab text color and colors[1] the selected one, so at least two
        // values are needed.
        tabTextColor = colors;
        if (tabLayout != null) {
            tabLayout.setTabTextColors(getContext().getResources().getColor(colors[0]),
                    getContext().getResources().getColor(colors[1]));
        }
        return this;
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public void setFirstIndex(int firstIndex) {
        this.firstIndex = firstIndex;
    }

    /**
     * 设置底部视图
     */
    public void setBottomView(View view) {
        // Replaces any earlier bottom view; llBottom is only looked up in initView, so this needs
        // the view to have been built.
        llBottom.removeAllViews();
        llBottom.addView(view);
    }

    /**
     * 得到当前页
     */
    public int getCurrentPageIndex() {
        return viewPager.getCurrentItem();
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_view_pager;
    }
}
