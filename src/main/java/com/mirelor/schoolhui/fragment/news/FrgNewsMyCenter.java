/*
 * Builds a profile screen with a collapsing header. An AppBarLayout offset listener fades the
 * Toolbar's white background in as the header scrolls away. A ViewPager of four list fragments is
 * bound to a TabLayout whose tabs share the width equally and switch between bold and normal text
 * styles on selection. Header buttons close the screen, open comment, history, liked and notice
 * lists inside ActFrg, or open a text-size dialog that stores a percentage under
 * "webview_text_size1".
 */
package com.mirelor.schoolhui.fragment.news;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActFrg;
import com.mirelor.schoolhui.adapter.MyPagerAdapter;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.UPreferenceConfig;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;

/**
 * 我的中心
 */
public class FrgNewsMyCenter extends BaseFragment {

    private TabLayout tabLayout;
    private TextView tvName;
    private ViewPager viewPager;
    private MyPagerAdapter adapter;
    private ImageView ivPhoto;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    /**
     * Current collapse distance in pixels, the negated AppBarLayout offset, so 0 when fully
     * expanded and positive as the header scrolls up.
     */
    private int ScrollUnm=0;
    /**
     * Fade distance in pixels, read once from ll's top on the first offset callback; it stays 0
     * until then.
     */
    private int height;
    private View ll;
    private ArrayList<String> listTabs = new ArrayList<>();
    private ArrayList<Fragment> listFrgs = new ArrayList<>();
    int mCurrentChooseItem;
    @Override
    protected void initView() {
        super.initView();
        tabLayout = (TabLayout)findViewById(R.id.tabLayout);
        tvName = (TextView) findViewById(R.id.tvName);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        ivPhoto = (ImageView)findViewById(R.id.ivPhoto);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        appBarLayout = (AppBarLayout)findViewById(R.id.appBarLayout);
        ll = (View) findViewById(R.id.ll);

        tvName.setText(Key.nickname);
        Utils.displayImageWithCircleBorder(ivPhoto, Key.icon);

        //把Toolbar提到最前面
        toolbar.bringToFront();

        //监听标题栏滑动，进行动态设置相应属性
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            if (height == 0) {
                height = ll.getTop();
            }
            ScrollUnm = -verticalOffset;
            // Alpha grows linearly with scroll: with height 300 and an offset of -150, alpha is
            // (int)(150 / 300 * 255) = 127. If height is still 0, any positive scroll fails both
            // tests, so the division never runs with a zero divisor.
            if (ScrollUnm <= 0) {
                //未滑动时toolbar背景完全透明
                toolbar.setBackgroundColor(Color.argb(0,255,255,255));
            } else if (ScrollUnm <= height) {
                //按滑动距离渐变toolbar背景的透明度
                toolbar.setBackgroundColor(Color.argb((int) ((double) ScrollUnm / height * 255.0), 255, 255, 255));
            }
            // These checks run after the fade and override it: offset 0 forces a fully transparent
            // background and full collapse forces opaque white. Between height and the total
            // scroll range neither branch runs, so the last colour stays.
            if (verticalOffset == 0){
                toolbar.setBackgroundColor(Color.alpha(Color.TRANSPARENT));
            }else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() ){
                toolbar.setBackgroundColor(Color.argb(255, 255,255,255));
            }
        });


        // adapter is a field, so when the view is built again for the same fragment instance the
        // tabs and fragments are not added a second time; the existing adapter is just reattached.
        // Titles and fragments pair by position.
        if (null == adapter){
            //添加tab选项卡
            listTabs.add("全部");
            listTabs.add("文章");
            listTabs.add("图片");
            listTabs.add("问答");
            //添加Fragment
            listFrgs.add(new FrgNewsAllList());
            listFrgs.add(new FrgNewsMyList());
            listFrgs.add(new FrgNewsPicList());
            listFrgs.add(new FrgQAList());
            adapter = new MyPagerAdapter(fm, listTabs, listFrgs);
        }
        viewPager.setAdapter(adapter);
        //关联ViewPager和TabLayout
        tabLayout.setupWithViewPager(viewPager);

        //让TabLayout中的各个标签等分宽度
        LinearLayout llTab = (LinearLayout)tabLayout.getChildAt(0);
        // Child 0 of the TabLayout is cast to the LinearLayout that holds the tab views; giving
        // each tab weight 1 makes the four tabs split the width evenly.
        llTab.setGravity(Gravity.CENTER);
        int itemLength = llTab.getChildCount();
        for(int i =0;i<itemLength;i++){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)llTab.getChildAt(i).getLayoutParams();
            params.weight = 1f;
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
        // The listener is attached after tab 0 is already selected, so it gets no callback for
        // that tab; this call gives the first tab its bold style.
        changeTabTextView(tabLayout.getTabAt(0), true);
        setOnClickListener(R.id.tvNotice, R.id.tvLike, R.id.tvHistory, R.id.tvComment, R.id.ivSettings, R.id.ivBack1);
    }

    public void changeTabTextView(TabLayout.Tab tab, boolean selected) {
        // The custom view is inflated once per tab and then reused; the layout's root must be a
        // TextView for the cast below, and its text is copied from the tab each time.
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.design_layout_tab_text);
        }
        TextView tabTextView = (TextView) tab.getCustomView();
        tabTextView.setText(tab.getText());
        tabTextView.setTextAppearance(act, selected ? R.style.TabLayoutBoldTextSize : R.style.TabLayoutNormalTextSize);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack1:
                finish();
                break;
            case R.id.ivSettings:
                showChooseDialog();
                break;
            case R.id.tvComment:
                startActivity(ActFrg.getIntent(act, new FrgNewsMyCommentAllList()));
                break;
            case R.id.tvHistory:
                // History and liked open the same fragment class, told apart only by the int
                // passed to newInstance (3 and 2).
                startActivity(ActFrg.getIntent(act, FrgNewsMyFavoritesOrHistoryList.newInstance(Key.LIST_TYPE_HISTORY)));
                break;
            case R.id.tvLike:
                startActivity(ActFrg.getIntent(act, FrgNewsMyFavoritesOrHistoryList.newInstance(Key.LIST_TYPE_FAVORITES)));
                break;
            case R.id.tvNotice:
                startActivity(ActFrg.getIntent(act, new FrgNewsMyMsgList()));
                break;
        }
    }


    private void showChooseDialog() {
        AlertDialog.Builder singleChoiceDialog =
                new AlertDialog.Builder(act);
        final String[] items = {"超大号字体", "大号字体", "正常字体", "小号字体", "超小号字体"};
        singleChoiceDialog.setTitle("选择资讯内容字体大小");
        // Stored percentages 150, 125, 100, 75 and 50 map to rows 0–4 and back again on confirm;
        // e.g. a stored 50 preselects 超小号字体. An unknown stored value leaves the previously held
        // row, which is 0 on first use.
        int currentSelectSize = UPreferenceConfig.getInt("webview_text_size1", 100);
        switch(currentSelectSize) {
            case 150:
                mCurrentChooseItem = 0;
                break;
            case 125:
                mCurrentChooseItem = 1;
                break;
            case 100:
                mCurrentChooseItem = 2;
                break;
            case 75:
                mCurrentChooseItem = 3;
                break;
            case 50:
                mCurrentChooseItem = 4;
                break;
        }
        singleChoiceDialog.setSingleChoiceItems(items, mCurrentChooseItem,
                (dialog, which) -> {
                    // Row taps only update mCurrentChooseItem; confirm converts it back to a
                    // percentage, using 100 for a row outside 0–4, and cancel saves nothing.
                    mCurrentChooseItem = which;
                });
        singleChoiceDialog.setPositiveButton("确定",
                (dialog, which) -> {
                    int newSize = 100;
                    switch(mCurrentChooseItem) {
                        case 0:
                            newSize = 150;
                            break;
                        case 1:
                            newSize = 125;
                            break;
                        case 2:
                            newSize = 100;
                            break;
                        case 3:
                            newSize = 75;
                            break;
                        case 4:
                            newSize = 50;
                            break;
                        default:
                            break;
                    }
                    UPreferenceConfig.put("webview_text_size1", newSize);
                });
        singleChoiceDialog.setNegativeButton("取消", null);
        singleChoiceDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_news_my_center;
    }
}
