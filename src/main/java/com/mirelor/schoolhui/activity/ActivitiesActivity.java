/*
 * Lists campus activities from "/activities/list" in a RecyclerView with pull-up paging, using
 * account and school ids stored in the "Cookie" shared preferences. loadData resets state and
 * requests the first page, and later pages come from the load-more listener. loadListData's
 * callback either builds a new adapter over mList (refresh) or notifies the newly appended range.
 * oldListSize, newListSize and addListSize measure how many rows the last successful page added,
 * which decides whether load-more continues.
 */
package com.mirelor.schoolhui.activity;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.ActivitiesAdapter;
import com.mirelor.schoolhui.pojo.ActivitiesListBean;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivitiesActivity extends BAct {

    private SharedPreferences sharedPreferences;
    private RefreshLayout activities_refreshLayout;
    private ClassicsFooter coupon_foot;
    private ActivitiesAdapter mActivitiesAdapter;
    private List<ActivitiesListBean.DataBean> mList;
    private RecyclerView activities_rv;

    /**
     * The pageNum sent. It starts at 1 and grows by 10 after each successful page: 1, 11, 21.
     */
    private int page;
    private int oldListSize;
    private int newListSize;
    /**
     * Rows added by the last code-200 reply; onLoadMore stops paging when it is under 10. It stays
     * 0 until the first success, so a load-more before that ends paging.
     */
    private int addListSize;
    /**
     * True only for the load started by loadData. onLoadMore sets it to false, and nothing here
     * sets it back.
     */
    private boolean refreshType;
    private  ImageView ivEmpty;
    private  TextView tvEmpty;
    private boolean mIsRefreshing;

    @Override
    public void initView() {
        super.initView();

        sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);
        ivEmpty=findViewById(R.id.ivEmpty);
        tvEmpty=findViewById(R.id.tvEmpty);
        mList=new ArrayList<>();


        setTitle("校园活动");
        activities_refreshLayout = findViewById(R.id.activities_refreshLayout);
        activities_rv = findViewById(R.id.activities_rv);
        loadData();
    }

    //加载数据
    private void loadData() {
        // Pull-to-refresh is disabled. finishRefresh and resetNoMoreData run right after the
        // request is sent, not when it returns.
        activities_refreshLayout.setEnableAutoLoadMore(true);
        activities_refreshLayout.setEnableRefresh(false);
        refreshType = true;
        mIsRefreshing = true;
        page = 1;
        loadListData();
        activities_refreshLayout.finishRefresh();
        activities_refreshLayout.resetNoMoreData();
        //上拉加载
        activities_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (mIsRefreshing) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                refreshType = false;
                // The 10 matches the pageSize sent in loadListData; a short last page means there
                // is nothing more to fetch.
                if (addListSize < 10) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mIsRefreshing = true;
                    loadListData();
                    refreshLayout.setEnableLoadMore(true);
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    private void loadListData() {
        // A refresh empties mList and counts from 0. An append records the current size, so
        // addListSize can be derived once the reply arrives.
        if (refreshType && mList != null) {
            mList.clear();
            oldListSize = 0;
        } else {
            oldListSize = mList.size();
        }
        HashMap<String,String>map = new HashMap<>();
        map.put("pageNum", page + "");
        map.put("pageSize","10");
        map.put("accountId",sharedPreferences.getString("accountId",""));
        map.put("schoolId",sharedPreferences.getString("location_schoolId",""));
        UtilsOKHttp.getInstance(ActivitiesActivity.this).post("/activities/list", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String s) {
                Log.i("tyy",s);
                mIsRefreshing = false;
                // Code 200 appends the rows and hides the empty views, code 30002 shows the empty
                // views, and any other code toasts the server's msg.
                ActivitiesListBean activitiesListBean = new Gson().fromJson(s,ActivitiesListBean.class);
                if (activitiesListBean.getCode()==200){
                    ivEmpty.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.GONE);
                    for (ActivitiesListBean.DataBean dataBean : activitiesListBean.getData()
                    ) {
                        mList.add(dataBean);
                    }
                    newListSize = mList.size();
                    addListSize = newListSize - oldListSize;
                    if (refreshType) {
                        // On refresh the adapter is rebuilt over the same mList object, so later
                        // appends to mList only need range notifications. For example, 10 existing
                        // rows plus 10 new ones gives notifyItemRangeInserted(10, 10).
                        activities_rv.setLayoutManager(Utils.getLinearLayoutManagerV(ActivitiesActivity.this));
                        mActivitiesAdapter = new ActivitiesAdapter(ActivitiesActivity.this, mList);
                        activities_rv.setAdapter(mActivitiesAdapter);
                    } else {
                        mActivitiesAdapter.notifyItemRangeInserted(mList.size() - addListSize, addListSize);
                        mActivitiesAdapter.notifyItemRangeChanged(mList.size() - addListSize, addListSize);
                    }
                    // page advances only after a code-200 reply, so a failed or empty reply
                    // repeats the same pageNum next time.
                    page += 10;
                }else if (activitiesListBean.getCode()==30002){
                    addListSize = 0;
                    ivEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.VISIBLE);
                }
                else {
                    toast(activitiesListBean.getMsg());
                }

            }

            @Override
            public void onFail(String e) {
                mIsRefreshing = false;
                toast(e);
            }

            @Override
            public void onProcess(int p) {

            }
            @Override
            public void onSuccessHeader(String s) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_activities;
    }
}
