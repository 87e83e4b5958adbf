/*
 * Entry page for vote activities. One POST to the banner list endpoint returns a record holding
 * both the banners and the activity categories. Banners fill a carousel whose items open the
 * activity detail screen. Each category becomes a tab backed by a FrgVoteList for that category's
 * id, and the tabs are built only on the first response that has categories. initTabs then binds
 * the pager to the TabLayout, gives every tab equal width and bolds the selected tab's label
 * through changeTabTextView.
 */
package com.mirelor.schoolhui.fragment.vote;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActVoteDetail;
import com.mirelor.schoolhui.adapter.AdBanner;
import com.mirelor.schoolhui.adapter.MyPagerAdapter;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrgVoteFirst extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MyPagerAdapter adapter;
    /**
     * Tab titles and tab fragments are kept in parallel lists, one index per category.
     */
    private ArrayList<String> listTabs = new ArrayList<>();
    private ArrayList<Fragment> listFrgs = new ArrayList<>();
    private Banner banner;
    AdBanner adapterBanner;

    @Override
    public int getLayoutId() {
        return R.layout.frg_vote_first;
    }

    @Override
    protected void initView() {
        super.initView();
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        banner = (Banner) findViewById(R.id.banner);
        doSearch();
    }

    /**
     * Must run after adapter is created, since it relies on the tabs that the pager adapter
     * produces.
     */
    private void initTabs() {
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // The first child of the TabLayout is taken as the LinearLayout holding the tab views.
        // Centering it and giving each child weight 1 splits the width evenly.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setGravity(Gravity.CENTER);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View child = linearLayout.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
            //让每个标签平分宽度
            layoutParams.weight = 1;
        }

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabTextView(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabTextView(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The first tab is already selected before the listener is set, so it is bolded here by
        // hand.
        changeTabTextView(tabLayout.getTabAt(0), true);
    }

    //修改字体
    public void changeTabTextView(TabLayout.Tab tab, boolean light) {
        // The first time a tab is styled, a plain text layout is set as its custom view and then
        // reused. Its text is copied from the tab on every call.
        View view = tab.getCustomView();
        if (view == null) {
            //R.layout.design_layout_tab_text 是 tab 文件
            tab.setCustomView(R.layout.design_layout_tab_text);
            view = tab.getCustomView();
        }
        TextView tvTab = (TextView) view;
        tvTab.setText(tab.getText());
        // The selected tab gets the bold style, all other tabs the normal one.
        tvTab.setTextAppearance(act, light ? R.style.TabLayoutBoldTextSize : R.style.TabLayoutNormalTextSize);
    }

    private void doSearch() {
        Map<String, Object> map = new HashMap<>();
        map.put("accountId", Key.accountId);
        map.put("schoolId", Key.schoolId);
        post("/banner/list", map, OKTask.TYPE_VOTE,new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                if (getCode(map) == 200) {
                    List list = (List) map.get("data");
                    // Only the first element of data is read, and it carries both lists.
                    Map data0 = (Map) list.get(0);
                    List activityCates = (List) data0.get("activityCates");
                    List banners = (List) data0.get("banners");
                    //初始化 banner
                    if (banners == null || banners.isEmpty()) {
                        // With no banners, the carousel is hidden and no adapter is set.
                        banner.setVisibility(View.GONE);
                    } else {
                        adapterBanner = new AdBanner(act, banners);
                        // Tapping a banner passes that banner's own map to the detail activity.
                        adapterBanner.setOnBannerListener((data, position) -> startActivity(ActVoteDetail.getIntent(act, (Map) data)));
                        banner.setAdapter(adapterBanner);
                    }
                    if (!(activityCates == null || activityCates.isEmpty())) {
                        // Tabs are built only while adapter is still null, so a repeated response
                        // cannot add duplicate categories.
                        if (adapter == null) {
                            for (Object object : activityCates) {
                                Map<String, Object> cate = (Map<String, Object>) object;
                                listTabs.add(getText(cate, "name"));
                                listFrgs.add(FrgVoteList.newInstance(getText(cate, "activityCateId")));
                            }
                            adapter = new MyPagerAdapter(fm, listTabs, listFrgs);
                            initTabs();
                        }
                    }
                }
            }
        });

    }
}
