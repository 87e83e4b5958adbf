/*
 * Shows the mall screen: a banner carousel, a single row of merchant categories and a two-column
 * grid of products that loads more items on pull-up. onCreate opens the "Cookie" preferences and
 * binds the views, then fires three independent requests for banners, products and categories.
 * Each request fills its view only when the response code is 200. Product paging shares state
 * across loadMerList calls: refreshType decides whether the response builds a new adapter or
 * appends to the list. oldListSize and addListSize record how many items the last response added,
 * which drives the insert notifications and tells the load-more handler when to stop.
 */
package com.mirelor.schoolhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.MallListAdapter;
import com.mirelor.schoolhui.adapter.MallMerCateAdapter;
import com.mirelor.schoolhui.adapter.MyBannerAdapter;
import com.mirelor.schoolhui.pojo.BannerListBean;
import com.mirelor.schoolhui.pojo.MallMerListBean;
import com.mirelor.schoolhui.pojo.MerCateListBean;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MallActivity extends BaseActivity implements OnBannerListener {
    private RecyclerView mall_recyView;
    private RefreshLayout mall_refreshLayout;
    private MallListAdapter mMallListAdapter;
    /**
     * Size of mList just before a product request; zero when the request rebuilds the list.
     */
    private int oldListSize;
    /**
     * True while a product request is waiting for its response.
     */
    private boolean loading;
    /**
     * Size of mList after the response has been appended.
     */
    private int newListSize;
    /**
     * Number of items added by the latest successful response. It stays 0 until one arrives, and a
     * 0 here makes the next pull-up report that there is no more data.
     */
    private int addListSize;
    /**
     * True for the first load, so its response builds the adapter and layout; load-more sets it
     * false, so later responses append.
     */
    private boolean refreshType;
    /**
     * Backing list for the product adapter. The item click reads merId from it by position, so it
     * must stay in the adapter's order.
     */
    private List<MallMerListBean.DataBean> mList = new ArrayList<>();
    //轮播图
    private Banner mall_banner;
    /**
     * Filled by loadBanner and handed to MyBannerAdapter.
     */
    private List<BannerListBean.DataBean> mBannerList;
    // cookie
    private SharedPreferences sharedPreferences;
    /**
     * Sent as the "pageNum" field of each product request.
     */
    private int page;
    private RecyclerView mall_body_card_rv;
    /**
     * Shared with MallMerCateAdapter and read by position in its click listener.
     */
    private List<MerCateListBean.DataBean> merCateList = new ArrayList<>();

    private ImageView mall_head_back;//返回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);

        // Holds the cookie sent with product requests.
        sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);
        initView();
        loadBanner();
        initDate();
        loadMerCate();
    }

    private void initView() {
        mall_banner = (Banner) findViewById(R.id.mall_banner);
        //设置生命周期
        mall_banner.addBannerLifecycleObserver(this);

        mall_recyView = (RecyclerView) findViewById(R.id.mall_recyView);
        mall_refreshLayout = (RefreshLayout) findViewById(R.id.mall_refreshLayout);

        // 商品分类
        mall_body_card_rv = findViewById(R.id.mall_body_card_rv);
        mall_head_back = (ImageView) findViewById(R.id.mall_head_back);
        mall_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back image closes this screen.
                MallActivity.this.finish();
            }
        });
    }

    private void loadMerCate() {
        HashMap<String, String> params = new HashMap<>();
        // Asks for up to 100 categories in a single page, so the strip is loaded once with no
        // paging.
        params.put("region", "1");
        params.put("type", "2");//2为商城的接口
        params.put("pageNum", "1");
        params.put("pageSize", "100");
        UtilsOKHttp.getInstance(this).post("/merCate/list", params,
                new UtilsOKHttp.OKCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("tyy", "商城icon=====" + result);
                        Gson gson = new Gson();
                        MerCateListBean merCateListBean =
                                gson.fromJson(result, MerCateListBean.class);
                        if (merCateListBean.getCode() == 200) {
                            // Clearing before refilling keeps the list free of duplicates if the
                            // request runs again.
                            merCateList.clear();
                            for (MerCateListBean.DataBean dataBean : merCateListBean.getData()) {
                                merCateList.add(dataBean);
                            }
                            // One span laid out horizontally puts every category in a single row.
                            // Because canScrollHorizontally returns false, the row cannot be
                            // scrolled, so categories wider than the screen cannot be swiped into
                            // view.
                            StaggeredGridLayoutManager layoutManager =
                                    new StaggeredGridLayoutManager(1,
                                            StaggeredGridLayoutManager.HORIZONTAL) {
                                        @Override
                                        public boolean canScrollHorizontally() {
                                            return false;
                                        }
                                    };
                            // 单行横向排列，禁止横向滑动
                            mall_body_card_rv.setLayoutManager(layoutManager);
                            MallMerCateAdapter mallMerCateAdapter = new MallMerCateAdapter(MallActivity.this, merCateList);
                            // 设置点击事件
                            mallMerCateAdapter.setItemClikListener(new MallMerCateAdapter.OnItemClikListener() {
                                @Override
                                public void onItemClik(View view, int postion) {
                                    // A tap only logs the category name, looked up in merCateList
                                    // by position.
                                    Log.i("tyy", "点击了==" + merCateList.get(postion).getName());
                                }

                                @Override
                                public void onItemLongClik(View view, int postion) {

                                }
                            });
                            mall_body_card_rv.setAdapter(mallMerCateAdapter);
                        }
                    }

                    @Override
                    public void onFail(String errMsg) {

                    }

                    @Override
                    public void onProcess(int process) {

                    }

                    @Override
                    public void onSuccessHeader(String header) {

                    }
                });
    }

    /**
     * 列表数据设置
     */
    private void initDate() {
        // Pull-to-refresh is turned off, so only pull-up loading is used; auto load-more starts it
        // when the list reaches its end.
        mall_refreshLayout.setEnableAutoLoadMore(true);
        mall_refreshLayout.setEnableRefresh(false);
        // refreshType and page are set before the first loadMerList, so that call clears mList and
        // builds the adapter.
        refreshType = true;
        page = 1;
        loadMerList();
        mall_refreshLayout.resetNoMoreData(); // 恢复没有更多数据
        mall_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The load runs 1000 ms after the pull-up. At that point refreshType becomes
                // false, so every later response is appended.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshType = false;
                        // addListSize still reflects the previous response. A value of 0 means
                        // that response added nothing, or that none has succeeded yet, so the
                        // footer switches to its no-more-data state and no request is sent.
                        if (addListSize == 0) {
                            Toast.makeText(MallActivity.this, "暂无更多的数据啦", Toast.LENGTH_SHORT)
                                    .show();
                            refreshLayout.finishLoadMoreWithNoMoreData();//没有更多数据
                        } else {
                            loadMerList();
                            refreshLayout.setEnableLoadMore(true); // 设置是否启用上拉加载更多
                            // finishLoadMore is called right after the request is sent, not when
                            // the response arrives; the new items appear later through the adapter
                            // notifications.
                            refreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });
        mall_refreshLayout.autoRefresh();
    }

    /**
     * merList
     */
    private void loadMerList() {
        if (loading) {
            return;
        }
        loading = true;
        // A rebuild empties the list and uses 0 as the baseline; an append uses the current size
        // as the baseline for counting new items.
        if (refreshType && mList != null) {
            mList.clear();
            oldListSize = 0;
        } else {
            oldListSize = mList.size();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "2");//2为商城的接口
        params.put("pageNum", page + "");
        params.put("pageSize", "10");
        params.put("status", "1");
        // An empty string is sent when no cookie is stored.
        String cookie = sharedPreferences.getString("cookie", "");

        UtilsOKHttp.getInstance(this)
                .postCookie(cookie, "/mer/list", params, new UtilsOKHttp.OKCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("tyy", "商城商品list=" + result);
                        loading = false;
                        Gson gson = new Gson();
                        MallMerListBean merListBean = gson.fromJson(result, MallMerListBean.class);
                        // A non-200 response, like onFail, leaves mList, the size counters and
                        // page unchanged.
                        if (merListBean.getCode() == 200) {
                            for (MallMerListBean.DataBean dataBean : merListBean.getData()) {
                                mList.add(dataBean);
                            }
                            newListSize = mList.size();
                            // For example, with 10 items already shown and 10 more returned,
                            // oldListSize is 10, newListSize is 20 and addListSize is 10.
                            addListSize = newListSize - oldListSize;
                            // refreshType is set true only in initDate, so this branch runs for
                            // the first response alone. The adapter, click handler, layout manager
                            // and item decoration are therefore each set up once.
                            if (refreshType) {
                                mMallListAdapter = new MallListAdapter(MallActivity.this, mList);
                                mMallListAdapter.setItemClickListener(
                                        new MallListAdapter.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(View view, int postion) {
                                                // Opens MallGoodsDetailsActivity with the tapped
                                                // product's merId as the "merId" extra.
                                                Intent intent =
                                                        new Intent(MallActivity.this,
                                                                MallGoodsDetailsActivity.class);
                                                intent.putExtra("merId",
                                                        mList.get(postion).getMerId());
                                                startActivity(intent);

                                            }

                                            @Override
                                            public void onItemLongClick(View view, int postion) {

                                            }
                                        });

                                // Two vertical columns; GAP_HANDLING_NONE stops items from being
                                // moved between columns to fill gaps.
                                StaggeredGridLayoutManager staggeredGridLayoutManager =
                                        new StaggeredGridLayoutManager(
                                                2,
                                                StaggeredGridLayoutManager.VERTICAL);
                                staggeredGridLayoutManager.setGapStrategy(
                                        StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                                mall_recyView.addItemDecoration(
                                        new RecyclerView.ItemDecoration() {
                                            @Override
                                            public void getItemOffsets(@NonNull Rect outRect,
                                                                       @NonNull View view,
                                                                       @NonNull RecyclerView parent,
                                                                       @NonNull RecyclerView.State state) {
                                                super.getItemOffsets(outRect, view, parent, state);
                                                // Every item gets 10 dp of space on its left and
                                                // top, and none on its right or bottom.
                                                outRect.set(ScreenUtils.dp2px(MallActivity.this,
                                                        10), ScreenUtils.dp2px(MallActivity.this,
                                                        10), 0, 0);
                                            }
                                        });
                                mall_recyView.setLayoutManager(staggeredGridLayoutManager);
                                mall_recyView.setAdapter(mMallListAdapter);
                            } else {
                                // The inserted range starts at the old size; in the example above,
                                // positions 10 to 19 are inserted and then refreshed.
                                mMallListAdapter.notifyItemRangeInserted(mList.size() - addListSize,
                                        addListSize);
                                mMallListAdapter.notifyItemRangeChanged(mList.size() - addListSize,
                                        addListSize);
                            }
                            page = page + 10;
                        }
                    }

                    @Override
                    public void onFail(String errMsg) {
                        loading = false;

                    }

                    @Override
                    public void onProcess(int process) {

                    }

                    @Override
                    public void onSuccessHeader(String header) {

                    }
                });
    }

    /**
     * banner
     */
    private void loadBanner() {
        // A new list is made on each call, so banners never pile up across calls.
        mBannerList = new ArrayList<>();
        HashMap<String, String> params = new HashMap<>();
        // Requests up to 10 banners of type "3" for the school in Key.schoolId.
        params.put("type", "3");
        params.put("pageNum", "1");
        params.put("pageSize", "10");
        params.put("schoolId", Key.schoolId);
        UtilsOKHttp.getInstance(this).post("/banner/list", params,
                new UtilsOKHttp.OKCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        BannerListBean bannerListBean = gson.fromJson(result, BannerListBean.class);
                        if (bannerListBean.getCode() == 200) {
                            for (BannerListBean.DataBean dataBean : bannerListBean.getData()) {
                                mBannerList.add(dataBean);
                            }
                            // The adapter, circle indicator and gallery effect are set only after
                            // data arrives, so the banner stays empty after a failed or non-200
                            // response.
                            mall_banner.setAdapter(new MyBannerAdapter(MallActivity.this, mBannerList));
                            mall_banner.setOnBannerListener(MallActivity.this);
                            mall_banner.setIndicator(new CircleIndicator(MallActivity.this));
                            mall_banner.setBannerGalleryEffect(7, 9);
                        }
                    }

                    @Override
                    public void onFail(String errMsg) {

                    }

                    @Override
                    public void onProcess(int process) {

                    }

                    @Override
                    public void onSuccessHeader(String header) {

                    }
                });
    }

    @Override
    public void OnBannerClick(Object data, int position) {
        // Only logs the tapped banner position; nothing else happens.
        Log.i("tyy", "你点了商城的第" + position + "张轮播图");
    }
}
