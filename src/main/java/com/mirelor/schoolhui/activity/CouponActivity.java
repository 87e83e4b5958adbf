/*
 * Shows the coupon-collection list by paging through /couponActivity/list with the school and
 * account ids stored in the "Cookie" preferences, appending each page to mList and binding that
 * list to a CouponAdapter. initData must run before initView, because loadData runs at the end of
 * initView and reads sharedPreferences and mList. The first load builds the layout manager, the
 * adapter and its click handling, while later load-more pages only notify the existing adapter of
 * the inserted range. An item's collect button posts /couponActivity/collectCoupon with the stored
 * cookie and marks that row locally, and tapping the row root opens CouponDetailsActivity with the
 * bean attached.
 */
package com.mirelor.schoolhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.CouponAdapter;
import com.mirelor.schoolhui.pojo.CouponListBean;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 领券中心
 */
public class CouponActivity extends BAct {
    private ClassicsFooter coupon_foot;
    private RefreshLayout coupon_refreshLayout;
    RecyclerView coupon_rv;
    /**
     * True makes the next response replace mList and rebuild the adapter; false makes it append to
     * the current list and adapter.
     */
    boolean refreshType;
    int page;
    List<CouponListBean.DataBean> mList;
    /**
     * Size of mList just before a request, so the response can work out how many rows it added.
     */
    int oldListSize;
    /**
     * Rows added by the last successful response; the load-more listener uses it to decide whether
     * another page can exist.
     */
    int addListSize;
    int newListSize;
    SharedPreferences sharedPreferences;
    private boolean mIsRefreshing;

    @Override
    public void initData() {
        super.initData();
        sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);
        mList = new ArrayList<>();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("领券中心");
        coupon_foot = (ClassicsFooter) findViewById(R.id.coupon_foot);
        coupon_foot.setAccentColor(getColor(R.color.colorWhite));
        coupon_rv = (RecyclerView) findViewById(R.id.coupon_rv);
        coupon_refreshLayout = (RefreshLayout) findViewById(R.id.coupon_refreshLayout);
        loadData();
    }

    private void loadData() {
        //主动加载数据
        coupon_refreshLayout.setEnableAutoLoadMore(true);
        // Pull-to-refresh is off, so data arrives only from this first load and from load-more.
        coupon_refreshLayout.setEnableRefresh(false);
        //加载数据
        refreshType = true;
        mIsRefreshing = true;
        page = 1;
        loadListData();
        coupon_refreshLayout.finishRefresh();
        coupon_refreshLayout.resetNoMoreData();
        coupon_refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            refreshType = false;
            // A full page of 10 lets loading continue, while a short page such as 7 ends paging.
            // addListSize starts at 0, so a load-more fired before the first response arrives also
            // ends with no more data.
            if (addListSize < 10) {
                refreshLayout.finishLoadMoreWithNoMoreData();
                return;
            }
            loadListData();
            refreshLayout.setEnableLoadMore(true);
        });
    }

    private void loadListData() {
        // A replace load empties the list first, so the added count equals the new size.
        if (refreshType && mList != null) {
            mList.clear();
            oldListSize = 0;
        } else {
            // An append load keeps the existing rows and remembers their count as the base.
            oldListSize = mList.size();
        }
        final HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", page + "");
        map.put("pageSize", "10");
        map.put("status", "1");
        // A missing preference key is sent as an empty string, not left out.
        map.put("schoolId", sharedPreferences.getString("location_schoolId", ""));
        map.put("accountId", sharedPreferences.getString("accountId", ""));
        UtilsOKHttp.getInstance(CouponActivity.this).post("/couponActivity/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String response) {
                Log.i("tyy", response);
                CouponListBean couponListBean = new Gson().fromJson(response, CouponListBean.class);
                coupon_refreshLayout.finishLoadMore();
                // Only code 200 changes the list; any other code leaves the list and adapter as
                // they were.
                if (couponListBean.getCode() == 200) {
                    for (CouponListBean.DataBean item : couponListBean.getData()) {
                        mList.add(item);
                    }

                    //判断状态
                    newListSize = mList.size();
                    // Example: 10 rows before and 20 after gives addListSize 10, which feeds the
                    // notify calls and the next load-more check.
                    addListSize = newListSize - oldListSize;
                    if (refreshType) {
                        // Only a replace load sets the layout manager and a new adapter; append
                        // loads reuse mCouponAdapter.
                        coupon_rv.setLayoutManager(Utils.getLinearLayoutManagerV(CouponActivity.this));
                        mCouponAdapter = new CouponAdapter(CouponActivity.this, mList);
                        mCouponAdapter.setOnItemClickLitener(new CouponAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Taps that Utils.isFastClick reports as too quick are dropped
                                // before any request or navigation.
                                if (Utils.isFastClick()) {
                                    return;
                                }
                                switch (view.getId()) {
                                    case R.id.item_coupon_full_collect:
                                        final HashMap<String, String> map = new HashMap<>();
                                        map.put("accountId", sharedPreferences.getString("accountId", ""));
                                        // The position captured here is used again in the response
                                        // callback to update the same row.
                                        map.put("couponActivityId", mList.get(position).getCouponActivityId());
                                        UtilsOKHttp.getInstance(CouponActivity.this).postCookie(sharedPreferences.getString("cookie", ""), "/couponActivity/collectCoupon", map, new OKCallbackImp() {
                                            @Override
                                            public void onSuccess(String response) {
                                                Log.i("tyy", response);
                                                JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                                                if (jsonObject.get("code").getAsInt() == 200) {
                                                    toast("领取成功");
                                                    // The row's status is set to 3 locally after a 200
                                                    // reply and then redrawn, without reloading the
                                                    // list.
                                                    mList.get(position).setStatus(3);
                                                    mCouponAdapter.notifyItemChanged(position);
                                                    mCouponAdapter.notifyDataSetChanged();
                                                } else {
                                                    // Any other code shows the server's msg text as a
                                                    // toast.
                                                    ToastUtils.showToastShort(CouponActivity.this, jsonObject.get("msg").getAsString());
                                                }
                                            }
                                        });
                                        break;
                                    case R.id.item_coupon_root:
                                        Intent intent = new Intent(CouponActivity.this, CouponDetailsActivity.class);
                                        intent.putExtra("couponType", "coupon");
                                        Bundle bundle = new Bundle();
                                        // CouponDetailsActivity reads this bean from the
                                        // "couponBean" key when couponType is "coupon".
                                        bundle.putSerializable("couponBean", mList.get(position));
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        break;
                                }
                            }
                        });
                        coupon_rv.setAdapter(mCouponAdapter);
                    } else {
                        // Example: with 20 rows after adding 10, the inserted range starts at 20 -
                        // 10 = 10 and covers 10 items.
                        mCouponAdapter.notifyItemRangeInserted(mList.size() - addListSize, addListSize);
                        mCouponAdapter.notifyItemRangeChanged(mList.size() - addListSize, addListSize);
                    }
                    page = page + 1;
                }
            }

            @Override
            public void onFail(String error) {
                coupon_refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coupon;
    }

    /**
     * Assigned on the first successful replace load; append loads and collect callbacks reuse it.
     */
    CouponAdapter mCouponAdapter;
}
