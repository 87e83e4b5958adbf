/*
 * Bottom dialog that lists a shop's coupon activities from the server and lets the user collect
 * one. initView sizes the list root to two thirds of the screen height and calls loadData.
 * loadData resets to page 1, requests the first page and installs a load-more listener for later
 * pages of 10. loadListData posts the shop id, page number and account id with the stored cookie.
 * On code 200 it appends the results to mList, records how many were added, and then either builds
 * the adapter on the first load or notifies the inserted rows, before advancing the page.
 * Collecting a coupon posts to collectCoupon and, on success, sets that row's status to 3 and
 * refreshes the list.
 */
package com.mirelor.schoolhui.fragment.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.CouponShopAdapter;
import com.mirelor.schoolhui.pojo.CouponListBean;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//优惠券列表dialog
public class FrgCouponListDialog extends FrgBottomDialog {
    /**
     * The adapter is built over this same list, so rows appended here appear after a notify call.
     */
    private List<CouponListBean.DataBean> mList;
    private RecyclerView coupon_dialog_rv;
    private RelativeLayout coupon_dialog_root;
    private RefreshLayout coupon_dialog_refreshLayout;
    private CouponShopAdapter mCouponAdapter;
    /**
     * The next page to request. It starts at 1 and only advances after a response with code 200.
     */
    private int page;//分页
    private int oldListSize ;//刷新数据前的长度
    private int newListSize ;//刷新数据后的长度
    /**
     * The number of rows the last successful response added. For example, 10 before and 20 after
     * gives 10.
     */
    private int addListSize ;//本次新增的条数
    /**
     * When true, loadListData clears the list and builds a new adapter instead of appending.
     */
    private boolean refreshType;//true 第一次刷新
    private boolean mIsRefreshing;
    private String merId;//店铺id
    private SharedPreferences sharedPreferences;

    /**
     * merId is sent as businessId. context is used for the screen height and for the collect
     * request.
     */
    public FrgCouponListDialog(Context context,String merId) {
        this.context = context;
        this.merId=merId;
    }

    private Context context;

    @Override
    public void initView() {
        super.initView();
        setTitle("优惠券");
        // The requests read "cookie" and "accountId" from these preferences, and fall back to
        // empty strings.
        sharedPreferences = getActivity().getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        mList = new ArrayList<>();
        coupon_dialog_root = findViewById(R.id.coupon_dialog_root);
        // For example, a 2400px-tall screen gives a list root 1584px high.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(0.66 * ScreenUtils.getScreenHeight(context)));
        coupon_dialog_root.setLayoutParams(linearParams);
        coupon_dialog_refreshLayout = findViewById(R.id.coupon_dialog_refreshLayout);
        coupon_dialog_rv = findViewById(R.id.coupon_dialog_rv);
        loadData();
    }

    private void loadData() {
        // Pull-to-refresh and automatic load-more are turned off, so later pages load only when
        // the user triggers load-more.
        coupon_dialog_refreshLayout.setEnableAutoLoadMore(false);
        coupon_dialog_refreshLayout.setEnableRefresh(false);
        refreshType = true;
        mIsRefreshing = true;
        page = 1;
        // The request is asynchronous, so finishRefresh and resetNoMoreData run before the data
        // arrives.
        loadListData();
        coupon_dialog_refreshLayout.finishRefresh();
        coupon_dialog_refreshLayout.resetNoMoreData();
        coupon_dialog_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshType = false;
                // This compares the count from the previous response, before any new request. For
                // example, a first page of 7 rows is treated as the last page.
                if (addListSize<10) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    loadListData();
                    refreshLayout.setEnableLoadMore(true);
                }
            }
        });
    }

    private void loadListData() {
        // The first load empties the list and counts from 0. Later loads record the current size,
        // so the number of appended rows can be computed.
        if (refreshType && (mList != null)) {
            mList.clear();
            oldListSize=0;
        } else {
            oldListSize = mList.size();
        }
        Map<String,String> params=new HashMap<>();
        params.put("dimension","2");
        params.put("businessId",merId);
        params.put("pageNum",""+page);
        // The page size of 10 matches the threshold in onLoadMore.
        params.put("pageSize","10");
        params.put("accountId",sharedPreferences.getString("accountId",""));
        UtilsOKHttp.getInstance(getActivity()).postCookie(sharedPreferences.getString("cookie", ""), "/couponActivity/list",
                params,
                new UtilsOKHttp.OKCallback() {
                    @Override
                    public void onProcess(int progress) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        Gson gson = new Gson();
                        CouponListBean couponListBean = gson.fromJson(response, CouponListBean.class);
                        coupon_dialog_refreshLayout.finishLoadMore();
                        // A code other than 200 leaves mList and page unchanged, and onFail does
                        // nothing, so the same page is requested next time.
                        if (couponListBean.getCode() == 200) {
                            for (CouponListBean.DataBean datas : couponListBean.getData()) {
                                mList.add(datas);
                            }
                            newListSize = mList.size();
                            addListSize = newListSize-oldListSize;
                            // Only the first load sets the layout manager and creates the adapter
                            // and its click handler.
                            if (refreshType) {
                                coupon_dialog_rv.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
                                mCouponAdapter = new CouponShopAdapter(getActivity(), mList);
                                mCouponAdapter.setOnItemClickLitener(new CouponShopAdapter.OnItemClickLitener() {
                                    @Override
                                    public void onItemClick(final View view, final int position) {
                                        switch (view.getId()) {
                                            // Only the collect control inside a row sends a
                                            // request. Other view ids are ignored.
                                            case R.id.item_cslist_collect:
                                                Map<String,String> map=new HashMap<>();
                                                map.put("accountId",sharedPreferences.getString("accountId",""));
                                                map.put("couponActivityId",mList.get(position).getCouponActivityId());
                                                map.put("couponActivityId",mList.get(position).getCouponActivityId());
                                                UtilsOKHttp.getInstance(context).postCookie(sharedPreferences.getString("cookie", ""), "/couponActivity/collectCoupon",
                                                        map, new OKCallbackImp(){
                                                            @Override
                                                            public void onSuccess(String response) {
                                                                Log.i("tyy",response);
                                                                JsonParser parser=new JsonParser();
                                                                JsonObject object=parser.parse(response).getAsJsonObject();
                                                                if(object.get("code").getAsInt()==200){
                                                                    toast("领取成功");
                                                                    // The row is updated locally from the response code,
                                                                    // without reloading the list.
                                                                    mList.get(position).setStatus(3);
                                                                    mCouponAdapter.notifyItemChanged(position);
                                                                    mCouponAdapter.notifyDataSetChanged();
                                                                }else{
                                                                    toast(object.get("msg").getAsString());
                                                                }

                                                            }
                                                        });
                                                break;
                                        }
                                    }
                                });
                                coupon_dialog_rv.setAdapter(mCouponAdapter);
                            } else {
                                // New rows start at the old size. For example, a size of 20 with
                                // 10 added notifies positions 10 to 19.
                                mCouponAdapter.notifyItemRangeInserted((mList.size() - addListSize), addListSize);
                                mCouponAdapter.notifyItemRangeChanged((mList.size() - addListSize), addListSize);
                            }
                            page = page + 1;
                        }

                    }

                    @Override
                    public void onSuccessHeader(String header) {

                    }

                    @Override
                    public void onFail(String error) {
                        coupon_dialog_refreshLayout.finishLoadMore();
                    }
                });
    }


    @Override
    public int getLayoutId() {
        return R.layout.frg_coupon_list_dialog;
    }
}
