/*
 * Custom RelativeLayout that, once setData is called, inflates a ViewPager with a bottom bar of
 * tabs and keeps the two in step. initView reads a BasicConfiguration, builds one tab view per
 * TabPageData in list order and marks the flagged one as selected. PagerAdapter serves the
 * fragments from that same list. Tab clicks and, when swiping is enabled, page changes both go
 * through switchTab, which rewrites the selection flags in the shared list and restyles every tab.
 * The list index, the bottom bar's child index and the pager position must stay aligned.
 */
package com.mirelor.schoolhui.myui.activities;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.ScreenUtils;

public class TabFragment extends RelativeLayout {

    /**
     * Set only by the attribute-set constructor; initView, PagerAdapter and Dp2Px all read it.
     */
    public Context context;

    /**
     * Shared by PagerAdapter, switchTab and the click and page listeners as the live selection
     * state.
     */
    private BasicConfiguration basicConfiguration;

    public TabFragment(Context context) {
        super(context);
        this.context = context;
    }

    public TabFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setData(BasicConfiguration data) {

        // Stored before initView because the PagerAdapter created there reads this field for its
        // count and items. Each call inflates and adds a further layout, so it is meant to be
        // called once.
        this.basicConfiguration = data;
        initView(data);

    }
    /**
     * Lazily creates an empty configuration when none was set; its page list is then null.
     */
    public BasicConfiguration getData( ) {
        if(basicConfiguration==null){
            basicConfiguration=new BasicConfiguration();
        }
        return basicConfiguration;

    }


    private void initView(final BasicConfiguration data) {
        // Inflated without attaching so its children can be configured first; it is added to this
        // view only at the end of initView.
        View mTabLayout = LayoutInflater.from(context).inflate(R.layout.layout_tabfragment, this, false);
        // viewpager布局
        final CustomViewPager viewpager = (CustomViewPager) mTabLayout.findViewById(R.id.tabFragment_viewpager);
        // 关闭ViewPager的水波纹效果
        viewpager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
        // viewpager底部导航条
        final LinearLayout bottomRoot = (LinearLayout) mTabLayout.findViewById(R.id.tabFragment_bottomRoot);
        // 设置viewpager是否可滑动
        viewpager.setViewPagerState(data.isViewPagerIsScroll());
        // 设置viewpager适配器
        viewpager.setAdapter(new PagerAdapter());
        // 设置缓存页数
        if (data.getLimitPage() != -1) {
            viewpager.setOffscreenPageLimit(data.getLimitPage());
        }
        // 设置底部导航条高度
        if (data.getTabHeight() != -1) {
            RelativeLayout.LayoutParams params = (LayoutParams) bottomRoot.getLayoutParams();
            // Tab height is given in dp; for example, 50 dp at density 3 becomes 150 px.
            params.height = Dp2Px(data.getTabHeight());
            bottomRoot.setLayoutParams(params);
        }
        // 设置底部导航条背景色
        if (data.getTabBgColor() != -1) {
            // The value is used as a resource id, not as a raw colour.
            bottomRoot.setBackgroundResource(data.getTabBgColor());
        }
        // 底部导航条标签数量
        int itemCount = data.getPageData().size();
        if ( itemCount > 0) {
            for (int i = 0; i < itemCount; i++) {
                // 当前标签的配置
                BasicConfiguration.TabPageData tabPageData = data.getPageData().get(i);
                // 把布局拿出来进行操作
                View itemLayout = LayoutInflater.from(context).inflate(R.layout.tab_items, bottomRoot, false);
                LinearLayout layout = (LinearLayout) itemLayout.findViewById(R.id.tab_item);
                final ImageView img = (ImageView) itemLayout.findViewById(R.id.tab_item_img);
                final TextView name = (TextView) itemLayout.findViewById(R.id.tab_item_name);
                // 设置每个标签的宽高
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(context) / 2,
                        data.getImageDimension() != -1 ? Dp2Px(data.getImageDimension()) : LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each tab is half the screen width, so two tabs fill the bar. Its height is
                // imageDimension converted from dp, or the layout's wrap_content when it is unset.
                layout.setLayoutParams(lp);
                // 设置每个标签的内容
                name.setText(TextUtils.isEmpty(tabPageData.getTabTitle()) ?"":tabPageData.getTabTitle());
                if (tabPageData.isShowCurrentPage()) {
                    // 改变首页选中的图片
                    img.setImageResource(tabPageData.getSelectImage());
                    img.setVisibility(VISIBLE);
                    // 改变字体颜色
                    name.setTextColor(data.getTitleSelectColor());
                    name.getPaint().setFakeBoldText(true);
                    // Starts the pager on the flagged tab. If several tabs are flagged the last
                    // one wins, and if none is, the pager stays on position 0.
                    viewpager.setCurrentItem(i);
                } else {
                    // 未选中
                    img.setVisibility(GONE);
                    // 改变字体颜色
                    name.setTextColor(data.getTitleUnSelectColor());
                    name.getPaint().setFakeBoldText(false);
                }
                // The title tag is how the click listener maps a tapped view back to its page
                // index.
                itemLayout.setTag(tabPageData.getTabTitle());
                bottomRoot.addView(itemLayout);
            }

        }
        // Listeners are attached after the loop because initListener fetches the tab views by
        // child index.
        initListener(viewpager,bottomRoot);
        super.addView(mTabLayout);


    }

    class  PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter() {
            // The hosting context must be a FragmentActivity. With
            // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page's fragment is resumed;
            // the others stop at started.
            super(((FragmentActivity) context).getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }
        @Override
        public Fragment getItem(int position) {
            return  basicConfiguration.getPageData().get(position).getFragment();
        }

        @Override
        public int getCount() {
            return basicConfiguration.getPageData().size();
        }
    }

    /**
     * 切换页面
     *
     * @param position 指定位置
     */
    private void switchTab(LinearLayout bottomRoot,final int position) {
        // Clears every flag first so exactly one tab is selected afterwards; position must be a
        // valid index.
        for (BasicConfiguration.TabPageData datum : basicConfiguration.getPageData()) {
            datum.setShowCurrentPage(false);
        }
        basicConfiguration.getPageData().get(position).setShowCurrentPage(true);

        //更新UI
        for (int i = 0; i < basicConfiguration.getPageData().size(); i++) {
            // Child i of bottomRoot is taken to be the view built for page i.
            View childAt = bottomRoot.getChildAt(i);
            ImageView img = (ImageView) childAt.findViewById(R.id.tab_item_img);
            TextView name = (TextView) childAt.findViewById(R.id.tab_item_name);
            if (basicConfiguration.getPageData().get(i).isShowCurrentPage()){
                img.setImageResource(basicConfiguration.getPageData().get(i).getSelectImage());
                name.setTextColor(basicConfiguration.getTitleSelectColor());
                img.setVisibility(VISIBLE);
                name.getPaint().setFakeBoldText(true);
            }else{
                // Unselected tabs hide the image rather than swap to the unselected drawable.
                name.setTextColor(basicConfiguration.getTitleUnSelectColor());
                img.setVisibility(GONE);
                name.getPaint().setFakeBoldText(false);
            }

        }
    }

    /**
     * 事件封装监听成员
     */
    private void initListener( final CustomViewPager viewpager, final LinearLayout bottomRoot) {
       // Page-change sync is registered only when swiping is enabled. Otherwise pages change only
       // through tab clicks, which already call switchTab.
       if(basicConfiguration.isViewPagerIsScroll()){
           viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
               // 界面滑动回调
               @Override
               public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

               }

               // 界面选择时回调
               @Override
               public void onPageSelected(int position) {
                   switchTab(bottomRoot,position);
               }

               // 界面状态回调
               @Override
               public void onPageScrollStateChanged(int state) {

               }
           });
       }
        // 底部图标点击事件
        for (int i = 0; i < basicConfiguration.getPageData().size(); i++) {
            View childAt = bottomRoot.getChildAt(i);
            childAt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds the page by comparing the clicked view's title tag with each page
                    // title; the first equal title wins.
                    int position=-1;
                    for (int i = 0; i < basicConfiguration.getPageData().size(); i++) {
                        String title = basicConfiguration.getPageData().get(i).getTabTitle();
                        if (title == null ? v.getTag() == null : title.equals(v.getTag())) {
                            position=i;
                            break;
                        }
                    }
                    // switchTab restyles the bar directly. When swiping is enabled, setCurrentItem
                    // also fires onPageSelected, which runs switchTab again with the same result.
                    switchTab(bottomRoot,position);
                    viewpager.setCurrentItem(position);
                }
            });

        }
    }

    /**
     * dp转换px
     * @param value dp值
     * @return px
     */
    private int Dp2Px(float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 gives 28.
        return (int) ((value * scale) + 0.5f);
    }
}
