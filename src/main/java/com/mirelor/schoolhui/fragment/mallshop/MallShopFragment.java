/*
 * Builds the shop page: a tab strip above a pager of recommend, promotion and new-product pages.
 * onCreateView assembles a BasicConfiguration and passes it to setData, which stores it and calls
 * initView to wire the search box, pager adapter and one inflated tab item per page. The stored
 * configuration is shared state: its per-page "current" flags drive tab styling, and switchTab
 * rewrites them on every tab tap or, when scrolling is enabled, every swipe. Tab views are matched
 * to pages by child index and by title tag, so both must follow the page list order.
 */
package com.mirelor.schoolhui.fragment.mallshop;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActFrg;
import com.mirelor.schoolhui.fragment.mallhome.FrgMallSearchList;
import com.mirelor.schoolhui.fragment.mallshop.homepage.NewProductFragment;
import com.mirelor.schoolhui.fragment.mallshop.homepage.PromotionFragment;
import com.mirelor.schoolhui.fragment.mallshop.homepage.RecommendFragment;
import com.mirelor.schoolhui.myui.activities.BasicConfiguration;
import com.mirelor.schoolhui.myui.activities.CustomViewPager;
import com.mirelor.schoolhui.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName MallShopFragment
 * @Description 商铺界面
 */
public class MallShopFragment extends Fragment {

    private View root;
    private SharedPreferences sharedPreferences;

    /**
     * 数据相关
     */
    private BasicConfiguration basicConfiguration;
    /**
     * Taken from getContext in onCreateView; tab sizing uses it for dp and screen-width
     * conversion.
     */
    private Context context;
    private LinearLayout frg_mall_shop_tab;
    private CustomViewPager frg_mall_shop_viewPager;

    /**
     * 控件相关
     */
    private TextView frg_mall_shop_search;

    /**
     * 初始化方法
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets the layout extend under the status bar; the flag applies to the host activity's
        // whole window, not only this fragment's view.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // 加载视图
        root = inflater.inflate(R.layout.fragment_mall_shop, container, false);
        // 获取本地存储数据
        sharedPreferences = getActivity().getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        // 获取上下文
        context = getContext();
        // Exactly one entry is flagged true, making the recommend page the one shown and
        // highlighted first; each tab uses the same image as its selected and unselected
        // indicator.
        List<BasicConfiguration.TabPageData> tabData = new ArrayList<>();
        tabData.add(new BasicConfiguration.TabPageData(true, new RecommendFragment(), R.mipmap.tab_indicator_img, R.mipmap.tab_indicator_img, "推荐"));
        tabData.add(new BasicConfiguration.TabPageData(false, new PromotionFragment(), R.mipmap.tab_indicator_img, R.mipmap.tab_indicator_img, "促销"));
        tabData.add(new BasicConfiguration.TabPageData(false, new NewProductFragment(), R.mipmap.tab_indicator_img, R.mipmap.tab_indicator_img, "新品"));
        // Bundles the page list with the sizes and colors initView reads back; initView skips any
        // size or color getter that returns -1.
        BasicConfiguration data = new BasicConfiguration(58, R.color.white,
                Color.parseColor("#000000"), Color.parseColor("#ff666666"), tabData);
        // Enables both finger swiping through setViewPagerState and the page-change listener in
        // initListener; with false, tabs would update only on taps.
        data.setViewPagerIsScroll(true);
        // 初始化方法
        setData(data);
        return root;
    }

    /**
     * Stores the configuration first because switchTab and the adapter read the field rather than
     * the argument; root must already be inflated, since initView looks up views inside it.
     */
    public void setData(BasicConfiguration basicConfiguration) {
        this.basicConfiguration = basicConfiguration;
        initView(basicConfiguration);
    }

    /**
     * Never returns null: creates a default configuration on first access if setData has not run.
     */
    public BasicConfiguration getData() {
        if (basicConfiguration == null) {
            basicConfiguration = new BasicConfiguration();
        }
        return basicConfiguration;
    }

    /**
     * Order matters: the adapter is attached before the tab loop so setCurrentItem on the flagged
     * tab takes effect, and tab items are added before initListener, which reaches them by child
     * index.
     */
    private void initView(BasicConfiguration data) {
        frg_mall_shop_search = root.findViewById(R.id.frg_mall_shop_search);
        // 点击事件
        frg_mall_shop_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search list inside the ActFrg host, asking it to hide its top bar.
                startActivity(ActFrg.getIntent(getActivity(), new FrgMallSearchList())
                        .putExtra("isShowTopbar",false));
            }
        });
        frg_mall_shop_tab = root.findViewById(R.id.frg_mall_shop_tab);
        frg_mall_shop_viewPager = root.findViewById(R.id.frg_mall_shop_viewPager);
        frg_mall_shop_viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //是否禁止滑动
        frg_mall_shop_viewPager.setViewPagerState(data.isViewPagerIsScroll());
        PagerAdapter adapter = new PagerAdapter();
        frg_mall_shop_viewPager.setAdapter(adapter);
        // -1 means unset, leaving the ViewPager's default offscreen limit.
        if (data.getLimitPage() != -1) {
            frg_mall_shop_viewPager.setOffscreenPageLimit(data.getLimitPage());
        }
        if (data.getTabHeight() != -1) {
            // The cast assumes the tab strip's parent is a RelativeLayout, otherwise it throws
            // ClassCastException; the configured height is in dp and is converted to pixels before
            // the strip is centered vertically.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frg_mall_shop_tab.getLayoutParams();
            params.height = ScreenUtils.dp2px(context, data.getTabHeight());
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            frg_mall_shop_tab.setLayoutParams(params);
        }
        if (data.getTabBgColor() != -1) {
            // The stored value is used as a color resource id, not an ARGB int.
            frg_mall_shop_tab.setBackgroundResource(data.getTabBgColor());
        }
        // An empty page list adds no tab items, and initListener then registers no tap handlers.
        if (data.getPageData().size() > 0) {
            for (int i = 0; i < data.getPageData().size(); i++) {
                BasicConfiguration.TabPageData pageData = data.getPageData().get(i);
                View tabItem = LayoutInflater.from(context).inflate(R.layout.tab_items, frg_mall_shop_tab, false);
                LinearLayout tab_item = tabItem.findViewById(R.id.tab_item);
                ImageView tab_item_img = tabItem.findViewById(R.id.tab_item_img);
                TextView tab_item_name = tabItem.findViewById(R.id.tab_item_name);
                // Each tab is a quarter of the screen width regardless of tab count, so three tabs
                // on a 1080 px wide screen take 270 px each, 810 px in total.
                LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(context) / 4, ScreenUtils.dp2px(context, data.getImageDimension()));
                tabParams.gravity = Gravity.CENTER_VERTICAL;
                tab_item.setLayoutParams(tabParams);
                tab_item_name.setText(TextUtils.isEmpty(pageData.getTabTitle()) ? "" : pageData.getTabTitle());
                if (pageData.isShowCurrentPage()) {
                    tab_item_img.setImageResource(pageData.getSelectImage());
                    tab_item_img.setVisibility(View.VISIBLE);
                    tab_item_name.setTextColor(data.getTitleSelectColor());
                    tab_item_name.getPaint().setFakeBoldText(true);
                    // Moves the pager to the flagged page; with the list built in onCreateView
                    // this is index 0.
                    frg_mall_shop_viewPager.setCurrentItem(i);
                } else {
                    tab_item_img.setVisibility(View.GONE);
                    tab_item_name.setTextColor(data.getTitleUnSelectColor());
                    tab_item_name.getPaint().setFakeBoldText(false);
                }
                // The title tag is how the tap handler in initListener maps a tab back to its page
                // index; duplicate titles all resolve to the first match.
                tabItem.setTag(pageData.getTabTitle());
                frg_mall_shop_tab.addView(tabItem);
            }
        }
        initListener(frg_mall_shop_viewPager, frg_mall_shop_tab);
    }

    /**
     * tab切换选中
     *
     * @param frg_mall_shop_tab
     * @param i
     */
    private void switchTab(LinearLayout frg_mall_shop_tab, int i) {
        // Clears every page's current flag and then sets only index i, keeping exactly one page
        // selected; i must be a valid index into the page list.
        for (BasicConfiguration.TabPageData v : basicConfiguration.getPageData()) {
            v.setShowCurrentPage(false);
        }
        basicConfiguration.getPageData().get(i).setShowCurrentPage(true);
        // Restyles tab views by child position j, so the strip's children must be exactly the tab
        // items in page order; unselected tabs only hide their indicator image.
        for (int j = 0; j < basicConfiguration.getPageData().size(); j++) {
            View tabItem = frg_mall_shop_tab.getChildAt(j);
            ImageView tab_item_img = tabItem.findViewById(R.id.tab_item_img);
            TextView tab_item_name = tabItem.findViewById(R.id.tab_item_name);
            if (basicConfiguration.getPageData().get(j).isShowCurrentPage()) {
                tab_item_img.setImageResource(basicConfiguration.getPageData().get(j).getSelectImage());
                tab_item_name.setTextColor(basicConfiguration.getTitleSelectColor());
                tab_item_img.setVisibility(View.VISIBLE);
                tab_item_name.getPaint().setFakeBoldText(true);
            } else {
                tab_item_name.setTextColor(basicConfiguration.getTitleUnSelectColor());
                tab_item_img.setVisibility(View.GONE);
                tab_item_name.getPaint().setFakeBoldText(false);
            }
        }
    }

    /**
     * ViewPager和TAB 初始化监听
     *
     * @param viewPager
     * @param shareTabs
     */
    private void initListener(CustomViewPager viewPager, LinearLayout shareTabs) {
        // Swipe-driven tab updates are registered only when scrolling is enabled; otherwise the
        // page changes only through tab taps.
        if (basicConfiguration.isViewPagerIsScroll()) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    switchTab(shareTabs, position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        for (int j = 0; j < basicConfiguration.getPageData().size(); j++) {
            // The handler finds its page by comparing the tapped view's title tag with each page
            // title; if none matches, position stays -1.
            shareTabs.getChildAt(j).setOnClickListener(view -> {
                int position = -1;
                for (int i = 0; i < basicConfiguration.getPageData().size(); i++) {
                    if (basicConfiguration.getPageData().get(i).getTabTitle().equals(view.getTag())) {
                        position = i;
                        break;
                    } else {
                        position = -1;
                    }
                }
                // Restyles the tabs before moving the pager; when the swipe listener is registered
                // and the page changes, onPageSelected calls switchTab again for the same
                // position.
                switchTab(shareTabs, position);
                viewPager.setCurrentItem(position);
            });
        }
    }

    /**
     * 适配器对象
     */
    class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter() {
            // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach RESUMED; the
            // other pages stay at STARTED.
            super(getChildFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Returns the same instance stored in TabPageData each time instead of creating a new
            // fragment.
            return basicConfiguration.getPageData().get(position).getFragment();
        }

        @Override
        public int getCount() {
            return basicConfiguration.getPageData().size();
        }

        /**
         * The empty override skips the superclass's state saving and removal, so a page that
         * scrolls away keeps its fragment and view.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }
    }
}
