/*
 * Main buy-and-sell page with three top tabs, recommended goods, articles and school, which share
 * one banner, TabLayout and ViewPager. Clicking a top tab sets listType, swaps the banner data and
 * replaces the pager's fragments and titles through MyPagerAdapter.replacePage. It then restores
 * the page last seen for that type. Goods tabs come from ActBSMain.listGoods when the view is
 * built, article tabs from ActBSMain.listArticle on the first article click, and the school tab is
 * a single goods list. The arrow opens a school picker whose result onActivityResult reads back.
 */
package com.mirelor.schoolhui.buysell.f;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActSchoolList;
import com.mirelor.schoolhui.adapter.AdBanner;
import com.mirelor.schoolhui.adapter.MyPagerAdapter;
import com.mirelor.schoolhui.buysell.a.ActBSMain;
import com.mirelor.schoolhui.buysell.a.ActBSSearch;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.util.Utils;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 卖买
 */
public class FrgBSFirst extends BaseFragment {
    private TextView edt, tvGrass, tvRecommend, tvSchool, tvSearch;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MyPagerAdapter adapter;
    private ImageView ivArrow;
    private Banner banner;
    private Map localSchoolMap;
    /**
     * listType takes one of these values and selects both the search scope and which remembered
     * page index onPageSelected updates.
     */
    public static final int TYPE_ARTICLE = 1;
    public static final int TYPE_GOODS = 2;
    public static final int TYPE_SCHOOL = 3;
    /**
     * index, indexArticle and indexSchool hold the last selected pager position for goods,
     * articles and school; all start at 0.
     */
    int listType, index, indexSchool, indexArticle;
    ActBSMain actBSMain;
    private View viewCur;
    /**
     * The three top tab views, walked at the end of doClickTab to mark the selected one.
     */
    private List<View> views = new ArrayList<>();
    private ArrayList<String> listTabs = new ArrayList<>();
    private ArrayList<Fragment> listFrgs = new ArrayList<>();
    private ArrayList<String> listTabsArticle = new ArrayList<>();
    private ArrayList<Fragment> listFrgsArticle = new ArrayList<>();
    private ArrayList<String> listTabsSchool = new ArrayList<>();
    private ArrayList<Fragment> listFrgsSchool = new ArrayList<>();
    private String schooleId;

    @Override
    public int getLayoutId() {
        return R.layout.frg_bs_first;
    }

    @Override
    protected void initView() {
        super.initView();
        // The host must be ActBSMain, whose tab and banner lists are read here and in doClickTab;
        // any other host fails this cast.
        actBSMain = (ActBSMain) act;
        ivArrow = (ImageView) findViewById(R.id.ivArrow);
        tvGrass = (TextView) findViewById(R.id.tvArticle);
        tvRecommend = (TextView) findViewById(R.id.tvRecommend);
        tvSchool = (TextView) findViewById(R.id.tvSchool);
        edt = (TextView) findViewById(R.id.edt);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        banner = (Banner) findViewById(R.id.banner);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        setOnClickListener(new View[]{tvGrass, tvRecommend, tvSchool, edt, tvSearch, ivArrow});

        // The school view is one untitled page holding a goods list with an empty category id.
        listTabsSchool.add("");
        listFrgsSchool.add(FrgBSGoodsList.newInstance(""));

        views.add(tvRecommend);
        views.add(tvGrass);
        views.add(tvSchool);

        if (actBSMain.listGoods != null) {
            for (Map map : actBSMain.listGoods) {
                listTabs.add(getText(map, "name"));
                listFrgs.add(FrgBSGoodsList.newInstance(getText(map, "platformMerCateId")));
            }
        }

        banner.setAdapter(new AdBanner(act, actBSMain.listGoodsBanner));

        adapter = new MyPagerAdapter(fm, listTabs, listFrgs);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Extends TabLayout's own listener, so the tab indicator still follows swipes while the
        // position is stored under the current listType.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (listType) {
                    case TYPE_ARTICLE:
                        indexArticle = position;
                        break;
                    case TYPE_GOODS:
                        index = position;
                        break;
                    case TYPE_SCHOOL:
                        indexSchool = position;
                        break;
                }
            }
        });

        // viewCur is still null here, so this call always goes through and makes goods the
        // starting tab.
        onClick(tvRecommend);
    }


    private void doClickTab(View v) {
        // Repeated clicks on the current top tab are ignored, which also keeps its pages from
        // being replaced.
        if (viewCur == v) {
            return;
        }
        viewCur = v;
        switch (v.getId()) {
            case R.id.tvArticle:
                Utils.setVisible(true, edt, tvSearch);
                listType = TYPE_ARTICLE;
                banner.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);

                // Article tabs are built once, and later clicks reuse the same fragment list.
                if (listTabsArticle == null || listTabsArticle.isEmpty()) {
                    for (Map map : actBSMain.listArticle) {
                        listTabsArticle.add(getText(map, "name"));
                        listFrgsArticle.add(FrgBsArticleList.newInstance(getText(map, "articleCateId")));
                    }
                }

                banner.setAdapter(new AdBanner(act, actBSMain.listArticleBanner));

                int posArticle = indexArticle;
                adapter.replacePage(listFrgsArticle, listTabsArticle);
                // listType is already TYPE_ARTICLE, so any page change this causes is recorded in
                // indexArticle.
                viewPager.setCurrentItem(posArticle);
                break;
            case R.id.tvRecommend:
                Utils.setVisible(true, edt, tvSearch);
                listType = TYPE_GOODS;
                banner.setAdapter(new AdBanner(act, actBSMain.listGoodsBanner));
                banner.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
                int posGoods = index;
                adapter.replacePage(listFrgs, listTabs);
                viewPager.setCurrentItem(posGoods);
                break;
            case R.id.tvSchool:
                // Search is hidden on the school tab, so ActBSSearch is opened from here only with
                // the goods or article type.
                Utils.setVisible(false, edt, tvSearch);
                listType = TYPE_SCHOOL;
                banner.setAdapter(new AdBanner(act, actBSMain.listSchoolBanner));
                // The school banner adapter is set even though the banner and the tab strip are
                // hidden for this tab.
                banner.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                int posSchool = indexSchool;
                adapter.replacePage(listFrgsSchool, listTabsSchool);
                viewPager.setCurrentItem(posSchool);
                break;
        }
        for (View view : views) {
            view.setSelected(view.getId() == v.getId());
            // The selected tab gets the blue_down indicator below its text, and the others get a
            // transparent drawable.
            Utils.setTextDrawable((TextView) view, view.getId() == v.getId() ? R.mipmap.blue_down : R.drawable.trans, Gravity.BOTTOM);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvArticle:
            case R.id.tvRecommend:
            case R.id.tvSchool:
                doClickTab(v);
                break;
            case R.id.tvSearch:
            case R.id.edt:
                startActivity(ActBSSearch.getIntent(act, listType));
                break;
            case R.id.ivArrow:
                // Request code 110 is the one matched in onActivityResult.
                startActivityForResult(new Intent(act, ActSchoolList.class), 110);
                break;

        }
    }

    /**
     * 接收选择学校返回的id
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 110) {
            // Expects the result intent to carry a Map under "data" with a "schoolId" entry; both
            // are used without null checks.
            localSchoolMap = (Map) data.getSerializableExtra("data");
            Log.i("tyyd", localSchoolMap.toString());
            schooleId = localSchoolMap.get("schoolId").toString();
        }
    }
}
