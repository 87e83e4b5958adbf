/*
 * Shows a page with a header bar (rlTop) over a scroll view and a two-tab ViewPager whose pages
 * are FrgPositionList instances for the recommend and new lists. initView measures tabLayout once
 * after its first layout and stores the height in tabLayoutPositionY. The scroll listener then
 * uses that value as a screen-Y threshold to switch NestedScrollViewMy.setNeedScroll on or off.
 * The same listener fades rlTop in over the first 88dp of scroll and swaps its background whenever
 * the scroll leaves or returns to the top. Clicks on back, the pluralism row and the search icon
 * are handled in onClick.
 */
package com.mirelor.schoolhui.fragment.practice;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActPluralism;
import com.mirelor.schoolhui.activity.ActSearchOrder;
import com.mirelor.schoolhui.adapter.MyPagerAdapter;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.myui.shoppingselect.NestedScrollViewMy;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;

//岗位
public class FrgPosition extends BaseFragment {
    /**
     * Holds tabLayout's height rather than a position, and stays 0 until the first global layout,
     * so until then the threshold check in onScrollChanged is never true.
     */
    private int tabLayoutPositionY;
    private NestedScrollViewMy scrollView;
    private RelativeLayout rlTop;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<String> listTabs = new ArrayList<>();
    private ArrayList<Fragment> listFrgs = new ArrayList<>();
    private MyPagerAdapter adapter;
    private ImageView ivTop;
    private int mOffset = 0;
    private int mScrollY = 0;
    private int resId;

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        scrollView = (NestedScrollViewMy) findViewById(R.id.scrollView);
        rlTop = (RelativeLayout) findViewById(R.id.rlTop);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        ivTop = (ImageView) findViewById(R.id.ivTop);

        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tabLayoutPositionY = tabLayout.getHeight();
                // Removing the listener means the height is taken from the first layout pass only;
                // later size changes of tabLayout are not picked up.
                tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        scrollView.setScrollViewListener(new NestedScrollViewMy.ScrollViewListener() {
            int lastScrollY = 0;
            // The fade distance in pixels; at a density of 3 this is 264px.
            int fadeHeight = DensityUtil.dp2px(88);

            @Override
            public void onScrollChanged(NestedScrollViewMy scrollView, int x, int y, int oldx, int oldy) {
                int[] location = new int[2];
                tabLayout.getLocationOnScreen(location);
                // The tab strip's top on screen has risen above a line one tab-height below the
                // screen top.
                if (location[1] < tabLayoutPositionY) {
                    scrollView.setNeedScroll(true);
                } else {
                    scrollView.setNeedScroll(false);
                }
                lastScrollY = y;
                // Alpha grows in step with the scroll offset, for example with fadeHeight = 264 and
                // y = 132 the alpha is 132 / 264 = 0.5, and at y = 264 or more it stays at 1.
                if (lastScrollY < fadeHeight) {
                    y = Math.min(fadeHeight, y);
                    mScrollY = y > fadeHeight ? fadeHeight : y;
                    rlTop.setAlpha(mScrollY * 1.0f / fadeHeight);
                } else {
                    rlTop.setAlpha(1);
                }
                // At y = 0 the branch above has just set alpha to 0, so this overrides it back to
                // fully opaque and re-enables scrolling.
                if (y == 0) {
                    scrollView.setNeedScroll(true);
                    rlTop.setAlpha(1);
                }
                // The background changes only when a scroll step touches the top: leaving it (oldy
                // == 0) sets the mipmap and arriving at it sets transparent; if both are 0 the
                // oldy branch wins.
                if (oldy == 0 || y == 0) {
                    if (oldy == 0) {
                        resId = R.mipmap.position_top_bar;
                    } else {
                        resId = R.color.transparent;
                    }
                    rlTop.setBackgroundResource(resId);
                }
            }
        });

        // Tabs, pages and the adapter are built only on the first call, so a later initView on the
        // same instance reuses them instead of adding duplicates.
        if (listTabs.isEmpty()) {
            listTabs.add("推荐");
            listTabs.add("最新");
            listFrgs.add(FrgPositionList.newInstance(FrgPositionList.TYPE_RECOMMEND));
            listFrgs.add(FrgPositionList.newInstance(FrgPositionList.TYPE_NEW));
            adapter = new MyPagerAdapter(fm, listTabs, listFrgs);
        }
        viewPager.setAdapter(adapter);

        // Give the TabLayout the ViewPager
        tabLayout.setupWithViewPager(viewPager);

        setOnClickListener(R.id.ivBack, R.id.ivRight, R.id.rlPluralism, R.id.rlPractice, R.id.ivTop);
    }

    /**
     * 获取屏幕的高度
     */
    public int getScreenHeight() {
        // Returns the default display's height in pixels as reported by DisplayMetrics.
        WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Only these three ids have a case here; other registered ids do nothing in this switch.
        switch (id) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.rlPluralism:
                // Opens ActPluralism with an empty parameter map.
                startActivity(ActPluralism.getIntent(act, new HashMap()));
                break;
            case R.id.ivTop:
                startActivity(ActSearchOrder.getIntent(act, 0));
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_postion;
    }
}
