/*
 * Shows a page with a header bar (rlTop) over a scroll view that holds a single RecyclerView
 * backed by AdPositionList, with two copies of a tab row. After the first layout, the RecyclerView
 * is given a fixed height derived from the screen height and rlTop's height. The scroll listener
 * shows the pinned tab copy (tabLayout1) once the rl view rises above rlTop's height, and it swaps
 * the header background at the top of the scroll. List content goes through updateListData, which
 * replaces or appends rows depending on refreshType. refresh sets that flag and then calls
 * loadListData.
 */
package com.mirelor.schoolhui.fragment.practice;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdPositionList;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.myui.shoppingselect.NestedScrollViewMy;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;
import java.util.List;

//岗位
public class FrgPosition1 extends BaseFragment {
    private int tabLayoutPositionY;
    private NestedScrollViewMy scrollView;
    private RecyclerView recyclerView;
    private RelativeLayout rlTop;
    private View tabLayout;
    private ArrayList<String> listTabs = new ArrayList<>();
    private ArrayList<Fragment> listFrgs = new ArrayList<>();
    private ImageView ivTop;
    private int resId;
    /**
     * True makes updateListData replace the adapter's rows and false makes it append; it starts
     * true, so the first fill is a replace.
     */
    private boolean refreshType = true;
    private View rl;
    private View tabLayout1;
    private View tvRecommend1;
    private View tvNew1;
    private View tvRecommend;
    private View tvNew;
    private BaseRecyclerViewAdater adater;

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        rl = (View) findViewById(R.id.rl);
        tabLayout1 = (View) findViewById(R.id.tabLayout1);
        scrollView = (NestedScrollViewMy) findViewById(R.id.scrollView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        rlTop = (RelativeLayout) findViewById(R.id.rlTop);
        tabLayout = (View) findViewById(R.id.tabLayout);
        tvRecommend = (View) findViewById(R.id.tvRecommend);
        tvNew = (View) findViewById(R.id.tvNew);
        tvRecommend1 = (View) findViewById(R.id.tvRecommend1);
        tvNew1 = (View) findViewById(R.id.tvNew1);
        ivTop = (ImageView) findViewById(R.id.ivTop);

        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(act));
        adater = new AdPositionList(this);
        recyclerView.setAdapter(adater);

        rlTop.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The threshold for the scroll check is rlTop's height.
                tabLayoutPositionY = rlTop.getHeight();
                rlTop.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams para = recyclerView.getLayoutParams();
                // rlTop's height is subtracted twice, since tabLayoutPositionY already equals it;
                // for example a screen height of 1920 and a header of 200 gives 1920 - 200 - 200 +
                // 1 = 1521px.
                int paraHeight = getScreenHeight() - tabLayoutPositionY - rlTop.getHeight() + 1;
                para.height = paraHeight;
                recyclerView.setLayoutParams(para);
            }
        });

        scrollView.setScrollViewListener(new NestedScrollViewMy.ScrollViewListener() {
            @Override
            public void onScrollChanged(NestedScrollViewMy scrollView, int x, int y, int oldx, int oldy) {
                int[] location = new int[2];
                rl.getLocationOnScreen(location);
                // Once rl's top on screen passes above the header height, the tabLayout1 copy is
                // shown and nested scrolling is enabled; otherwise the copy is hidden.
                if (location[1] < tabLayoutPositionY) {
                    tabLayout1.setVisibility(View.VISIBLE);
                    scrollView.setNeedScroll(true);
                } else {
                    tabLayout1.setVisibility(View.GONE);
                    scrollView.setNeedScroll(false);
                }

                // Same rule as the header swap: leaving the top sets the mipmap, and returning to
                // it sets transparent.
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

        // Filled only on the first call, so repeated initView calls don't duplicate entries.
        if (listTabs.isEmpty()) {
            listTabs.add("推荐");
            listTabs.add("最新");
            listFrgs.add(FrgPositionList.newInstance(FrgPositionList.TYPE_RECOMMEND));
            listFrgs.add(FrgPositionList.newInstance(FrgPositionList.TYPE_NEW));
        }

        // This must run after the adapter is created above; because refreshType is still true
        // here, it replaces any existing rows.
        updateListData(Utils.getTestList());

        setOnClickListener(R.id.ivBack, R.id.ivRight, R.id.rlPluralism, R.id.rlPractice, R.id.tvNew,
                R.id.tvRecommend, R.id.tvNew1, R.id.tvRecommend1, R.id.ivTop);
    }

    /**
     * 获取屏幕的高度
     */
    public int getScreenHeight() {
        WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Stores the replace-or-append choice before loading, so that updateListData applies it to the
     * result.
     */
    public void refresh(boolean refreshType) {
        Log.d(TAG);
        this.refreshType = refreshType;
        loadListData();
    }

    public void loadListData() {
        Log.d(TAG);

    }

    /**
     * Takes a raw List and passes it unchanged to the adapter.
     */
    public void updateListData(List lis) {
        Log.d(TAG);
        if (refreshType) {
            adater.replace(lis);
        } else {
            adater.append(lis);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            // Only ivBack has a case here; the tab views and the other registered ids do nothing
            // in this switch.
            case R.id.ivBack:
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_postion1;
    }
}
