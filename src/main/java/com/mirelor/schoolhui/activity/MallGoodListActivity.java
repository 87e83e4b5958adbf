/*
 * Shows a paged list of mall goods for the category id passed in the intent and opens a goods
 * details screen when an item is tapped. mList accumulates results across requests. refreshType
 * chooses between starting over (clear the list and build a new adapter) and appending (notify the
 * inserted range). addListSize from the latest response decides whether load-more keeps fetching.
 * The title comes from the MerCateName extra, or from the first item's category when that extra is
 * empty.
 */
package com.mirelor.schoolhui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.MallGoodListAdapter;
import com.mirelor.schoolhui.myui.other.WaitDialog;
import com.mirelor.schoolhui.pojo.MallMerListBean;
import com.mirelor.schoolhui.pojo.MerCateListBean;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MallGoodListActivity extends BAct {
    private RecyclerView mall_goods_list_rv;
    private MallGoodListAdapter mMallGoodListAdapter;

    private RefreshLayout mall_goods_list_refreshLayout;
    private List<MallMerListBean.DataBean> mList = new ArrayList<>();
    private List<MerCateListBean.DataBean> merCateList = new ArrayList<>();
    private WaitDialog mWaitDialog;
    private ImageView ivEmpty;
    private TextView tvEmpty;
    /**
     * oldListSize and newListSize bracket one response so that addListSize counts the items it
     * added; page is the pageNum value sent.
     */
    private int oldListSize, newListSize, addListSize, page;
    /**
     * True makes the next loadMerList start over; false makes it append.
     */
    private boolean refreshType;

    private MallGoodListActivity mMallGoodListActivity;
    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void initView() {
        super.initView();
        if(!StringUtils.isEmpty(getIntent().getStringExtra("MerCateName"))){
            setTitle(getIntent().getStringExtra("MerCateName"));
        }

        mall_goods_list_rv = findViewById(R.id.mall_goods_list_rv);
        mall_goods_list_refreshLayout = findViewById(R.id.mall_goods_list_refreshLayout);

        ivEmpty = findViewById(R.id.ivEmpty);
        tvEmpty = findViewById(R.id.tvEmpty);

        mWaitDialog = new WaitDialog(this);
        initDate();
    }
    private void initDate() {
        mall_goods_list_refreshLayout.setEnableAutoLoadMore(true);
        // Only load-more at the bottom is active; pull-down refresh is off.
        mall_goods_list_refreshLayout.setEnableRefresh(false);//禁用此刷新功能
        refreshType = true;
        page = 1;
        loadMerList();
        //设置全部加载完毕后，重置状态
        mall_goods_list_refreshLayout.resetNoMoreData();
        // Waits 1000 ms, then marks the next load as an append. If the last response added fewer
        // than 10 items (the page size), it ends with no more data; e.g. 10 items then 4 means the
        // second load-more stops. loadMerList is asynchronous, so finishLoadMore runs before its
        // response arrives.
        mall_goods_list_refreshLayout.setOnLoadMoreListener(refreshLayout -> refreshLayout.getLayout().postDelayed(() -> {
            refreshType = false;
            if (addListSize < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                loadMerList();
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.finishLoadMore();
            }
        }, 1000));
        mall_goods_list_refreshLayout.autoRefresh();
        mall_goods_list_refreshLayout.autoRefresh();
    }

    /**
     * 请求商品信息
     */
    private void loadMerList() {
        // Starting over empties the list, so the baseline is 0; appending keeps it and records its
        // size to compute the added count.
        if (refreshType && mList != null) {
            mList.clear();
            oldListSize = 0;
        } else {
            oldListSize = mList.size();
        }
        // Dismissed at the end of onSuccess or in onFail.
        mWaitDialog.show();
        HashMap<String,String> map = new HashMap<>();
        map.put("platformMerCateId",getIntent().getStringExtra("MerCateId"));
        map.put("status","1");
        map.put("type","2");
        map.put("pageSize", "10");
        map.put("pageNum", "" + page);
        map.put("status","1");
        UtilsOKHttp.getInstance(this).post("/mall/mer/list", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String s) {
                MallMerListBean mMallMerListBean = new Gson().fromJson(s, MallMerListBean.class);
                if (mMallMerListBean.getCode() == 200) {
                    ivEmpty.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.GONE);
                    for (MallMerListBean.DataBean bean : mMallMerListBean.getData()
                    ) {
                        mList.add(bean);
                    }
                    // Without a MerCateName extra, the title falls back to the first loaded item's
                    // category name.
                    if(StringUtils.isEmpty(getIntent().getStringExtra("MerCateName"))){
                        if(mList.size()>0){
                            setTitle(mList.get(0).getPlatformMerCate().getName());
                        }
                    }

                    newListSize = mList.size();
                    // E.g. growing from 10 to 14 items gives addListSize 4.
                    addListSize = newListSize - oldListSize;
                    if (refreshType) {
                        // A fresh adapter and click listener are built only when starting over;
                        // the listener looks items up in mList by position.
                        mMallGoodListAdapter = new MallGoodListAdapter(MallGoodListActivity.this, mList);
                        mMallGoodListAdapter.setItemClickListener(new MallGoodListAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent intent = new Intent(MallGoodListActivity.this, MallGoodsDetailsActivity.class);
                                intent.putExtra("merId",mList.get(position).getMerId());
                                startActivity(intent);
                            }

                            @Override
                            public void onItemLongClick(View view, int postion) {

                            }
                        });
                        mall_goods_list_rv.setLayoutManager(Utils.getLinearLayoutManagerV(MallGoodListActivity.this));
                        mall_goods_list_rv.setAdapter(mMallGoodListAdapter);
                    } else {
                        // The range starts at the old end of the list; with 14 items and 4 added
                        // it covers positions 10 to 13.
                        mMallGoodListAdapter.notifyItemRangeInserted(mList.size() - addListSize, addListSize);
                        mMallGoodListAdapter.notifyItemRangeChanged(mList.size() - addListSize, addListSize);
                    }
                    page = page + 10;
                } else if (mMallMerListBean.getCode() == 30002 && mList.size() <= 0) {
                    ivEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.VISIBLE);
                } else {
                    toast(mMallMerListBean.getMsg());
                }
                mWaitDialog.dismiss();
            }

            @Override
            public void onFail(String s) {
                mWaitDialog.dismiss();
                toast(s);
            }

            @Override
            public void onProcess(int process) {

            }

            @Override
            public void onSuccessHeader(String s) {

            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_mall_good_list;
    }
}
