/*
 * Builds a tabbed news list. On startup it posts to /articleCate/list for up to 100 categories,
 * records each category's name in tabList and its id in informationMap, then creates the tabs,
 * attaches the bottom-of-list listener and loads the first category's articles. Picking a tab or
 * scrolling to the bottom runs loadContentData for the category held in name. That method posts to
 * /article/list and rebuilds the shared ArticleList and the adapter from the reply. Tabs and the
 * scroll listener exist only after the category reply arrives, so nothing is shown until then.
 */
package com.mirelor.schoolhui.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.HomeZixunAdapter;
import com.mirelor.schoolhui.myui.other.EndlessRecyclerOnScrollListener;
import com.mirelor.schoolhui.pojo.ArticleBean;
import com.mirelor.schoolhui.pojo.ArticleCateList;
import com.mirelor.schoolhui.pojo.ArticleListBean;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InformationActivity extends BAct{

    private TabLayout tabLayout;//标题栏
    private List<String> tabList = new ArrayList<>();
    /**
     * Maps a category's display name to its articleCateId. A repeated name overwrites the earlier
     * id, while tabList keeps both entries.
     */
    private Map<String,String> informationMap = new HashMap<>();//栏目
    private RecyclerView information_recyclerView;
    private List<ArticleBean> ArticleList = new ArrayList<>();
    private HomeZixunAdapter zixunAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EndlessRecyclerOnScrollListener mOnScrollListener;
    /**
     * Name of the category currently shown. When it equals 全部, tab and scroll loads send an empty
     * id instead of a map lookup.
     */
    private String name = "全部";
    /**
     * Starts at 0 and is incremented before each delayed load-more request.
     */
    private int current; //上拉加载页数
    /**
     * Index of the selected tab. It picks the tab selected by default and drives the initial
     * scroll offset in addTabLayout.
     */
    private int itemSelected = 0;
    boolean isFirst = true;
    /**
     * onLoadMore returns at once while this is false.
     */
    boolean isLoading = true;

    @Override
    public void initView() {
        super.initView();

        setTitle("汇资讯");

        information_recyclerView = findViewById(R.id.information_recyclerView);

        // Only one page of 100 categories is requested, so categories beyond the first 100 never
        // get a tab.
        HashMap<String, String> articleOneMap = new HashMap<String, String>();
        articleOneMap.put("pageNum", "1");
        articleOneMap.put("pageSize", "100");
        UtilsOKHttp.getInstance(InformationActivity.this).post("/articleCate/list", articleOneMap, new OKCallbackImp() {
            @Override
            public void onSuccess(String content) {
                Log.i("tyy","articleCate/list==="+content);
                Gson gson = new Gson();
                ArticleCateList articleCateBean = gson.fromJson(content, ArticleCateList.class);
                // On any code other than 200 nothing further happens: no tabs, no listener and no
                // articles.
                if (articleCateBean.getCode() == 200){
                    List<ArticleCateList.DataBean> articleCateBeanData = articleCateBean.getData();
                    for (ArticleCateList.DataBean dataBean : articleCateBeanData){
                        Log.i("tyy","========="+dataBean.getName());
                        tabList.add(dataBean.getName());
                        informationMap.put(dataBean.getName(),dataBean.getArticleCateId());
                    }
                    // With no category in the reply nothing further happens, since index 0 is read directly.
                    if (tabList.isEmpty()) return;
                    name = tabList.get(0);
                    addTabLayout();
                    addScrollListener();

                    // The first load looks up the id in the map even for 全部. Tab selection sends
                    // an empty id for that name instead.
                    loadContentData(informationMap.get(name));
                }
            }
        });

    }

    /**
     * 添加标题栏并监听点击操作
     */
    public void addTabLayout(){

        tabLayout = findViewById(R.id.information_tabLayout);

        // Each pass adds a tab and then fetches it back by the same index i, so tab positions line
        // up with tabList entries.
        for (int i = 0; i < tabList.size(); i++) {
            //先addTab
            tabLayout.addTab(tabLayout.newTab());
            //再获取
            TabLayout.Tab tabLayoutTabAt = tabLayout.getTabAt(i);
            //tabIndicatorFullWidth属性设置为false并修改tabpaddingStart和tabPaddingEnd的值就可以改变下划线长度和距左右边的距离
            tabLayout.setTabIndicatorFullWidth(false);

            tabLayout.setSelectedTabIndicatorColor(getColor(R.color.colorBlue));
            tabLayout.setTabTextColors(ColorStateList.valueOf(getColor(R.color.colorBlue)));
            //设置tab为可滚动模式
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            //设置每个tab的自定义view
            if (tabLayoutTabAt != null) {
                // The custom layout replaces the default tab text, so the title is written into
                // its tb_tv_txt view.
                tabLayoutTabAt.setCustomView(R.layout.tab_information_layout);
                //设置tab的标题
                View customView = tabLayoutTabAt.getCustomView();
                TextView tb_tv_txt = (TextView) customView.findViewById(R.id.tb_tv_txt);
                tb_tv_txt.setText(tabList.get(i));
            }
        }
        //相当于先设置一个默认选中值
        tabLayout.getTabAt(itemSelected).select();

        //根据选中项计算标题栏的滚动距离
        int width = (int) (getOffsetWidth(itemSelected) * getResources().getDisplayMetrics().density);
        //滚动布局到指定位置
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.scrollTo(width, 0);
            }
        });
        //监听Tab选中
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every selection reloads from scratch for the new category. onTabReselected is
                // empty, so tapping the current tab does nothing.
                itemSelected = tab.getPosition();
                current = 0;

                name = tabList.get(itemSelected);
                if(name.equals("全部")){
                    loadContentData("");
                }else{
                    loadContentData(informationMap.get(name));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Estimates the width in dp of all tabs before position: 14 per character of their joined
     * titles plus 12 per gap. Position 0 gives 0.
     */
    private int getOffsetWidth(int position) {
        String title = "";
        for (int i = 0; i < position; i++) {
            title += tabList.get(i);
        }
        //按每个字14(textSize值)估算标题宽度，再加上每个tab之间12的间距
        return title.length() * 14 + position * 12;
    }
    /**
     * 添加滚动事件，滑动到底部时触发加载
     * <p>
     * 添加之前先移除已有的滚动监听，避免多个监听同时进行
     */
    private void addScrollListener() {
        // Removes the previous listener first, so calling this again does not leave two listeners
        // triggering loads.
        if (mOnScrollListener != null) {
           information_recyclerView.removeOnScrollListener(mOnScrollListener);
        }
        // The cast requires the RecyclerView's layout manager to be a LinearLayoutManager when
        // this runs.
        if (information_recyclerView.getLayoutManager() == null) {
            information_recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(InformationActivity.this));
        }
        mOnScrollListener = new EndlessRecyclerOnScrollListener((LinearLayoutManager) information_recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int currentPage) {
                isFirst = false;
                if(!isLoading) return;
                // The Handler is created on the thread running onLoadMore. After 500 ms it bumps
                // current and reloads the category named in name at that moment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        current = current + 1;
                        if(name.equals("全部")){
                            loadContentData("");
                        }else{
                            loadContentData(informationMap.get(name));
                        }
                    }
                }, 500);
            }
        };
       information_recyclerView.addOnScrollListener(mOnScrollListener);
    }
    /**
     * 加载指定栏目的文章列表
     */

    private void loadContentData(String articleCateId) {

        Map<String, String> articleMap = new HashMap<String, String>();
        // trim requires a non-null id, so name must be 全部 or a key present in informationMap.
        articleMap.put("articleCateId", articleCateId.trim());
        articleMap.put("pageNum", String.valueOf(current * 100 + 1));
        articleMap.put("pageSize", "100");
        final String requestedName = name;
        final int requestedPage = current;

        UtilsOKHttp.getInstance(InformationActivity.this).post("/article/list", articleMap, new OKCallbackImp() {
            @Override
            public void onSuccess(String content) {
                if (!requestedName.equals(name)) return;
                // A first-page reply clears the list and refreshes the attached adapter; later
                // pages append to it. This runs before the code is checked.
                if (requestedPage == 0) {
                    ArticleList.clear();
                    if (zixunAdapter != null) zixunAdapter.notifyDataSetChanged();
                }
                Log.i("tyy",content);
                Gson gson = new Gson();
                ArticleListBean articleBean = gson.fromJson(content, ArticleListBean.class);

                List<ArticleBean> articleBeans = articleBean.getData();

                if(articleBean.getCode() == 200){
                    // The adapter and click listener are rebuilt on every pass; a layout manager is
                    // set only when none exists.
                    // All adapters share ArticleList, so the one attached last holds every
                    // article.
                    for (ArticleBean articleDataListBean : articleBeans){
                        Log.i("tyy","标题: "+articleDataListBean.getTitle()+"   "+ "内容:"+articleDataListBean.getImgAddress());
                        ArticleList.add(articleDataListBean);
                        if (information_recyclerView.getLayoutManager() == null) information_recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(InformationActivity.this));
                        zixunAdapter = new HomeZixunAdapter(InformationActivity.this,ArticleList);
                        information_recyclerView.setAdapter(zixunAdapter);
                        information_recyclerView.setVisibility(View.VISIBLE);


                        zixunAdapter.setItemClikListener(new HomeZixunAdapter.OnItemClikListener() {
                            @Override
                            public void onItemClik(View view, int pos) {

                                // pos indexes into the shared ArticleList, whose id, title and
                                // resource go to ArticleActivity as extras.
                                String articleId = ArticleList.get(pos).getArticleId();
                                String title = ArticleList.get(pos).getTitle();
                                String resource = ArticleList.get(pos).getResource();
                                Intent intent = new Intent(InformationActivity.this,ArticleActivity.class);
                                intent.putExtra("articleId",articleId);
                                intent.putExtra("articleTitle",title);
                                intent.putExtra("articleResource",resource);
                                startActivity(intent);
                            }

                            @Override
                            public void onItemLongClik(View view, int pos) {

                            }
                        });

                    }
                }else {
                    // A non-200 code empties the shared list on the first page and attaches a fresh
                    // adapter over it.
                    if (requestedPage == 0) ArticleList.clear();
                    if (information_recyclerView.getLayoutManager() == null) information_recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(InformationActivity.this));
                    zixunAdapter = new HomeZixunAdapter(InformationActivity.this,ArticleList);
                    information_recyclerView.setAdapter(zixunAdapter);
                }
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_information;
    }
}
