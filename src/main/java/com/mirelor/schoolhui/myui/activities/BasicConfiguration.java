/*
 * Holds the settings a TabFragment reads once in setData to build its pager and bottom tab bar. It
 * carries global scroll, cache, size and colour values plus one TabPageData per tab, in tab order.
 * TabFragment treats -1 as "keep the layout default" for the page limit, tab height and tab
 * background, and uses the other fields as given. TabPageData also carries the selection flag,
 * which TabFragment rewrites on every tab switch, so the list doubles as the live selection state.
 */
package com.mirelor.schoolhui.myui.activities;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * 封装data数据
 */
public class BasicConfiguration {
    //页面是否滚动
    private boolean viewPagerIsScroll=false;
    //viewpager缓存页数
    private int limitPage=-1;
    // 底部tab高度
    private float tabHeight=-1;
    // 底部tab背景色
    private int tabBgColor=-1;
    // 底部tab图片与文字组合的整体高度
    private float imageDimension=-1;
    // tab文字字体选中颜色
    private int titleSelectColor=-1;
    // tab文字字体未选中颜色
    private int titleUnSelectColor=-1;
    // 底部标签是否显示图片
    private boolean isShowTabImage=true;
    // 底部标签是否显示文字
    private boolean isShowTabTitle=true;
    // 底部配置表标签
    private List<TabPageData> pageData;

    public BasicConfiguration() {

    }

    /**
     * The int tabHeight and imageDimension are widened into the float fields; both are dp values
     * that TabFragment converts to pixels. tabBgColor is passed to setBackgroundResource, so it
     * must be a resource id rather than a colour value.
     */
    public BasicConfiguration(int tabHeight, int tabBgColor, int imageDimension, int titleSelectColor, int titleUnSelectColor, List<TabPageData> pageData) {
        this.tabHeight = tabHeight;
        this.tabBgColor = tabBgColor;
        this.imageDimension = imageDimension;
        this.titleSelectColor = titleSelectColor;
        this.titleUnSelectColor = titleUnSelectColor;
        this.pageData = pageData;
    }
    /**
     * Leaves imageDimension at -1 and the scroll, page limit and visibility fields at their
     * defaults.
     */
    public BasicConfiguration(int tabHeight, int tabBgColor, int titleSelectColor, int titleUnSelectColor, List<TabPageData> pageData) {
        this.tabHeight = tabHeight;
        this.tabBgColor = tabBgColor;
        this.titleSelectColor = titleSelectColor;
        this.titleUnSelectColor = titleUnSelectColor;
        this.pageData = pageData;
    }
    /**
     * Leaves tab height, background and image size at -1, so the tab bar keeps the height and
     * background from its layout file.
     */
    public BasicConfiguration(int titleSelectColor, int titleUnSelectColor, List<TabPageData> pageData) {
        this.titleSelectColor = titleSelectColor;
        this.titleUnSelectColor = titleUnSelectColor;
        this.pageData = pageData;
    }

    public boolean isViewPagerIsScroll() {
        return viewPagerIsScroll;
    }

    public void setViewPagerIsScroll(boolean viewPagerIsScroll) {
        this.viewPagerIsScroll = viewPagerIsScroll;
    }

    /**
     * With -1 the ViewPager keeps its own offscreen limit; any other value is passed to
     * setOffscreenPageLimit.
     */
    public int getLimitPage() {
        return limitPage;
    }

    public void setLimitPage(int limitPage) {
        this.limitPage = limitPage;
    }

    public float getTabHeight() {
        return tabHeight;
    }

    public void setTabHeight(float tabHeight) {
        this.tabHeight = tabHeight;
    }

    public int getTabBgColor() {
        return tabBgColor;
    }

    public void setTabBgColor(int tabBgColor) {
        this.tabBgColor = tabBgColor;
    }

    public float getImageDimension() {
        return imageDimension;
    }

    public void setImageDimension(float imageDimension) {
        this.imageDimension = imageDimension;
    }

    public int getTitleSelectColor() {
        return titleSelectColor;
    }

    public void setTitleSelectColor(int titleSelectColor) {
        this.titleSelectColor = titleSelectColor;
    }

    public int getTitleUnSelectColor() {
        return titleUnSelectColor;
    }

    public void setTitleUnSelectColor(int titleUnSelectColor) {
        this.titleUnSelectColor = titleUnSelectColor;
    }

    public boolean isShowTabImage() {
        return isShowTabImage;
    }

    public void setShowTabImage(boolean showTabImage) {
        isShowTabImage = showTabImage;
    }

    public boolean isShowTabTitle() {
        return isShowTabTitle;
    }

    public void setShowTabTitle(boolean showTabTitle) {
        isShowTabTitle = showTabTitle;
    }

    /**
     * Returns the stored list itself. TabFragment indexes it in step with the bottom bar's
     * children and flips its selection flags, so its order and size must not change after setData.
     */
    public List<TabPageData> getPageData() {
        return pageData;
    }

    public void setPageData(List<TabPageData> pageData) {
        this.pageData = pageData;
    }
    /**
     * 底部配置表参数封装
     */
    public  static class  TabPageData{
        /**
         * True for the tab currently shown. TabFragment opens the page whose flag is set and keeps
         * exactly one flag true after each switch.
         */
        private boolean isShowCurrentPage;
        /**
         * The pager adapter is handed this same Fragment instance whenever it asks for this
         * position.
         */
        private Fragment fragment;
        /**
         * Drawable resource id shown only while the tab is selected; an unselected tab hides its
         * image instead.
         */
        private int selectImage;
        private int unSelectImage;
        /**
         * Also stored as the tab view's tag, and clicks find their page by matching this title.
         * With duplicate titles, a click selects the first tab that has that title.
         */
        private String tabTitle;

        public TabPageData(boolean isShowCurrentPage, Fragment fragment, int selectImage, int unSelectImage, String tabTitle) {
            this.isShowCurrentPage = isShowCurrentPage;
            this.fragment = fragment;
            this.selectImage = selectImage;
            this.unSelectImage = unSelectImage;
            this.tabTitle = tabTitle;
        }

        public boolean isShowCurrentPage() {
            return isShowCurrentPage;
        }

        public void setShowCurrentPage(boolean showCurrentPage) {
            isShowCurrentPage = showCurrentPage;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public void setFragment(Fragment fragment) {
            this.fragment = fragment;
        }

        public int getSelectImage() {
            return selectImage;
        }

        public void setSelectImage(int selectImage) {
            this.selectImage = selectImage;
        }

        public int getUnSelectImage() {
            return unSelectImage;
        }

        public void setUnSelectImage(int unSelectImage) {
            this.unSelectImage = unSelectImage;
        }

        public String getTabTitle() {
            return tabTitle;
        }

        public void setTabTitle(String tabTitle) {
            this.tabTitle = tabTitle;
        }
    }
}
