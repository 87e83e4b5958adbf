/*
 * Hosts two FrgSmallVideoPlayList pages, follow and recommend, in a ViewPager tied to a TabLayout.
 * Tab changes restyle the tab text, record the shown page in frgCur, and send select or unselect
 * calls to the pages. Selecting or leaving this fragment as a whole resumes or pauses playback
 * through USmallVideo. onPause pauses the current page.
 */
package com.mirelor.schoolhui.smallvideo.f;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.MyPagerAdapter;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.smallvideo.a.ActSmallVideoSearch;
import com.mirelor.schoolhui.smallvideo.u.USmallVideo;
import com.mirelor.schoolhui.util.ScreenUtils;

import java.util.ArrayList;

public class FrgSmallVideoFirst extends BaseFragment {

    private View top;
    private TabLayout tabLayout;
    public ViewPager viewPager;
    private MyPagerAdapter adapter;
    private ArrayList<String> listTabs = new ArrayList<>();
    private ArrayList<Fragment> listFrgs = new ArrayList<>();

    /**
     * Page whose tab was last selected; null until onTabSelected first runs.
     */
    public FrgSmallVideoPlayList frgCur;
    public FrgSmallVideoPlayList frgFollow;
    public FrgSmallVideoPlayList frgRecommend;

    @Override
    protected void initView() {
        super.initView();
        top = findViewById(R.id.top);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        listTabs.add("关注");
        listTabs.add("推荐");

        // Each page gets its number and this fragment; listTabs and listFrgs must stay in the same
        // order because the pager pairs them by index.
        frgFollow = FrgSmallVideoPlayList.newInstance(FrgSmallVideoPlayList.TYPE_FOLLOW, this);//关注
        frgRecommend = FrgSmallVideoPlayList.newInstance(FrgSmallVideoPlayList.TYPE_RECOMMEND, this);//推荐

        listFrgs.add(frgFollow);
        listFrgs.add(frgRecommend);

        adapter = new MyPagerAdapter(fm, listTabs, listFrgs);
        viewPager.setAdapter(adapter);

        // Creates one tab per adapter page, titled from listTabs.
        tabLayout.setupWithViewPager(viewPager);

        // Sizes the spacer view to the status bar height so the tabs sit below it.
        top.getLayoutParams().height = ScreenUtils.getStatusBarHeight(act);

        // The TabLayout's first child is the strip that holds the tab views; giving each one
        // weight 1 splits the width evenly.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);//让tab居中等分
        linearLayout.setGravity(Gravity.CENTER);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            ((LinearLayout.LayoutParams) linearLayout.getChildAt(i).getLayoutParams()).weight = 1;
        }

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabTextView(tab, true);
                // The cast assumes every page in listFrgs is a FrgSmallVideoPlayList.
                FrgSmallVideoPlayList cur = (FrgSmallVideoPlayList) listFrgs.get(tab.getPosition());
                frgCur = cur;
                // The chosen page gets onFrgSelected when it is not yet marked selected; in every
                // other case a page marked selected gets onFrgUnSelected.
                for (Fragment fragment : listFrgs) {
                    if (fragment instanceof BaseFragment) {
                        if (fragment == cur && !((BaseFragment) fragment).isSelected)
                            ((BaseFragment) fragment).onFrgSelected();
                        else if (((BaseFragment) fragment).isSelected)
                            ((BaseFragment) fragment).onFrgUnSelected();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabTextView(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Runs after the listener is set, so moving to index 1 (recommend) can go through
        // onTabSelected and set frgCur.
        viewPager.setCurrentItem(1);
        setOnClickListener(new int[]{R.id.ivBack, R.id.ivRight});
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_small_video_first;
    }

    @Override
    public void onFrgSelected() {
        super.onFrgSelected();
        USmallVideo.resumePlay();
    }


    @Override
    public void onFrgUnSelected() {
        super.onFrgUnSelected();
        USmallVideo.pausePlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        // frgCur stays null if no tab has been selected yet, hence the check.
        if (frgCur != null)
            frgCur.doPause();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivRight:
                startActivity(new Intent(act, ActSmallVideoSearch.class));
                break;
        }
    }

    /**
     * Adds the custom text layout only the first time, then rewrites its text, shadow and bold or
     * normal style on every call.
     */
    public void changeTabTextView(TabLayout.Tab tab, boolean isSelected) {
        if (null == tab.getCustomView()) {
            tab.setCustomView(R.layout.design_layout_tab_text);
        }
        final TextView textView = (TextView) tab.getCustomView();
        textView.setText(tab.getText());
        textView.setShadowLayer(5, 2.5f, 2.5f, Color.BLACK);
        textView.setTextAppearance(act, isSelected ? R.style.TabLayoutBoldTextSmallVideo : R.style.TabLayoutNormalTextSmallVideo);
    }
}
