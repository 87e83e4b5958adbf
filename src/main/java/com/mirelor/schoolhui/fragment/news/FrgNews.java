/*
 * Hosts the news home screen: a TabLayout bound to a ViewPager of caller-supplied fragments, a
 * publish button, a search entry and an optional menu button. Title, tabs and fragments come from
 * newInstance. The fluent setters can be called before or after the view exists. Each one stores
 * its value in a field that initView applies, and also changes the widget directly if it is
 * already bound. Publishing requires a logged-in account; without one, the login screen opens.
 */
package com.mirelor.schoolhui.fragment.news;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActNewsSearch;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.activity.LoginActivity;
import com.mirelor.schoolhui.adapter.MyPagerAdapter;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.fragment.dialog.FrgNewsPushTypeDialog;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.StringUtils;

import java.util.ArrayList;

/**
 * 资讯 首页
 */
public class FrgNews extends BaseFragment {

    private RelativeLayout llTop;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MyPagerAdapter adapter;
    private ImageView ivMenu;

    private ArrayList<String> listTabs = new ArrayList<>();
    /**
     * listTabs and listFrgs are passed together to MyPagerAdapter.
     */
    private ArrayList<Fragment> listFrgs = new ArrayList<>();
    private boolean hasMenu = false;
    private MenuClick menuClick;
    private int indicatorColor;
    private int[] tabTextColor;
    String title;

    public static FrgNews newInstance(String title, ArrayList<String> listTabs, ArrayList<Fragment> listFrgs) {
        FrgNews frg = new FrgNews();
        frg.title = title;
        frg.listTabs = listTabs;
        frg.listFrgs = listFrgs;
        return frg;
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_news;
    }

    @Override
    protected void initView() {
        super.initView();
        // The title goes to the host activity, which is cast to BAct. An empty or null title
        // leaves the activity title unchanged.
        if (!TextUtils.isEmpty(title)) {
            ((BAct) act).setTitle(title);
        }
        llTop = (RelativeLayout) findViewById(R.id.llTop);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        ivMenu = (ImageView) findViewById(R.id.ivMenu);

        // Applies the value stored by setHasMenu before the view existed, now that ivMenu is
        // bound.
        setHasMenu(hasMenu);
        // indicatorColor holds a color resource id. The default of 0 keeps the layout's own
        // indicator color.
        if (indicatorColor > 0) {
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(indicatorColor));
        }
        if (tabTextColor != null) {
            // tabTextColor holds two color resource ids, the normal one and the selected one, and
            // each is resolved with getColor here.
            tabLayout.setTabTextColors(getResources().getColor(tabTextColor[0]), getResources().getColor(tabTextColor[1]));
        }
        // The adapter is created once and reused if initView runs again, so the pager keeps the
        // same fragment list.
        if (adapter == null) adapter = new MyPagerAdapter(fm, listTabs, listFrgs);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // The menu click listener is registered only if setOnMenuClick was called before initView.
        if (menuClick != null) setOnClickListener(R.id.ivMenu);
        setOnClickListener(R.id.ivBack1, R.id.tv, R.id.tvRight1, R.id.iv, R.id.tv);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvRight1:
                //发布内容
                if (StringUtils.isEmpty(Key.accountId)) {
                    Intent it = new Intent(getContext(), LoginActivity.class);
                    Key.isNeedLogin = true;
                    startActivity(it);
                } else {
                    FrgNewsPushTypeDialog frg = new FrgNewsPushTypeDialog();
                    frg.show(fm, "push_type");
                }
                break;
            case R.id.ivMenu:
                if (menuClick != null) menuClick.onMenuClick(v);
                break;
            case R.id.ivBack1:
                finish();
                break;
            // R.id.tv opens the search screen.
            case R.id.tv:
                startActivity(new Intent(act, ActNewsSearch.class));
                break;
        }
    }

    /**
     * 显示或隐藏更多按钮
     */
    public FrgNews setHasMenu(boolean hasMenu) {
        this.hasMenu = hasMenu;
        // ivMenu is null until initView, which then applies the stored value.
        if (ivMenu != null) ivMenu.setVisibility(hasMenu ? View.VISIBLE : View.GONE);
        return this;
    }

    public FrgNews setTabLayoutIndicatorColor(int color) {
        this.indicatorColor = color;
        if (tabLayout != null)
            tabLayout.setSelectedTabIndicatorColor(getContext().getResources().getColor(indicatorColor));
        return this;
    }

    public FrgNews setTabTextColors(int... color) {
        // initView reads indexes 0 and 1 of this array, so at least two values are expected.
        this.tabTextColor = color;
        if (tabLayout != null)
            tabLayout.setTabTextColors(getResources().getColor(color[0]), getResources().getColor(color[1]));
        return this;
    }

    public FrgNews setOnMenuClick(MenuClick menuClick) {
        // This must be set before initView to take effect, because the listener is registered
        // there only when menuClick is non-null.
        this.menuClick = menuClick;
        return this;
    }

    public interface MenuClick {
        void onMenuClick(View v);
    }

}
