/*
 * Shows the account's after-sale (refund) orders as a paged list that loads more on scroll, and
 * lets the user open an order's detail screen or withdraw an after-sale request. initView reads
 * views and the "Cookie" preferences, then loadData sets up paging and fetches page 1.
 * loadOrderListData appends each page to mList, which the adapter shares. The first page builds
 * the adapter and its click handler, and later pages only notify the inserted range. deleteAfter
 * removes one entry on the server, then from mList and the adapter.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.RefundOrderListAdapter;
import com.mirelor.schoolhui.myui.other.DeleteDialog;
import com.mirelor.schoolhui.pojo.AfterSaleListBean;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//退款售后列表
public class RefundOrderListActivity extends BAct {


    /**
     * Preferences file "Cookie"; supplies the accountId sent with every request and the cookie
     * used by the delete call.
     */
    private SharedPreferences sharedPreferences;
    private RefreshLayout refund_order_list_refreshLayout;
    private RecyclerView refund_order_list_rv;
    /**
     * Backing list shared by reference with the adapter, so adding to or removing from it and then
     * notifying is how the screen updates.
     */
    private List<AfterSaleListBean.DataBean> mList;
    private RefundOrderListAdapter mRefundOrderListAdapter;
    private DeleteDialog mDeleteDialog;
    private ImageView ivEmpty;
    private TextView tvEmpty;

    @Override
    public int getLayoutId() {
        return R.layout.activity_refund_order_list;
    }

    @Override
    public void initView() {
        super.initView();

        setTitle("退款/售后");
        sharedPreferences = getSharedPreferences("Cookie", Context.MODE_PRIVATE);

        refund_order_list_refreshLayout = (RefreshLayout) findViewById(R.id.refund_order_list_refreshLayout);
        refund_order_list_rv = (RecyclerView) findViewById(R.id.refund_order_list_rv);
        ivEmpty = findViewById(R.id.ivEmpty);
        tvEmpty = findViewById(R.id.tvEmpty);
        mList = new ArrayList<>();
        loadData();
    }


    /**
     * Paging bookkeeping: oldListSize is the list size before a request, newListSize the size
     * after, and addListSize the number of rows the last page added, which decides whether more
     * pages are requested.
     */
    private int newListSize;
    private int oldListSize;
    private int addListSize;
    /**
     * True while the first page loads (clear the list and build the adapter), false for load-more
     * pages (append and notify).
     */
    private boolean refreshType;
    private int page;

    /**
     * Turns off pull-to-refresh and keeps only load-more, resets to page 1 and fetches it at once,
     * then installs the load-more handler.
     */
    private void loadData() {

        refund_order_list_refreshLayout.setEnableAutoLoadMore(true);
        refund_order_list_refreshLayout.setEnableRefresh(false);
        refreshType = true;
        page = 1;
        //初始化上次加载的商品长度
        loadOrderListData();
        refund_order_list_refreshLayout.resetNoMoreData();
        refund_order_list_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Waits one second before acting. A page shorter than the page size of 10 means
                // the server has nothing more, so load-more is closed for good. Example: pages of
                // 10 then 4 give addListSize 4, and the next scroll shows "no more data".
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshType = false;
                        if (addListSize < 10) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        loadOrderListData();
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.finishLoadMore();
                    }
                }, 1000);
            }
        });
        refund_order_list_refreshLayout.autoRefresh();
    }


    /**
     * Posts one page request for the current page number. On success it appends the rows, records
     * how many arrived and moves page forward. It sets no other state.
     */
    private void loadOrderListData() {

        // A first load starts from an empty list. A later page remembers the current size so the
        // new rows can be counted after they are appended.
        if (refreshType && mList != null) {
            mList.clear();
            oldListSize = 0;
        } else {
            oldListSize = mList.size();
        }

        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("accountId", sharedPreferences.getString("accountId", ""));
        dataMap.put("pageNum", "" + page);
        dataMap.put("pageSize", "10");
        dataMap.put("module", "2");

        UtilsOKHttp1.getInstance(this).post(new OKTask("/afterSale/list", dataMap, new OKCallbackImp() {

            @Override
            public void onSuccess(String response) {
                Log.i("tyyfund", "列表=" + response);

                AfterSaleListBean afterSaleListBean = new Gson().fromJson(response, AfterSaleListBean.class);

                // Only code 200 adds rows. 30002 with nothing loaded yet means the account has no
                // requests, so the empty-state views are shown. Any other code shows the server
                // message. Gson returns null for an empty response, and then the getCode call
                // throws.
                if (afterSaleListBean.getCode() == 200) {
                    for (AfterSaleListBean.DataBean dataBean : afterSaleListBean.getData()) {
                        mList.add(dataBean);
                    }
                    newListSize = mList.size();
                    // Example: 10 rows before and 14 after gives addListSize 4, which drives both
                    // the notify range and the load-more cutoff.
                    addListSize = newListSize - oldListSize;

                    // The layout manager, adapter and click handler are created only on the first
                    // page, and later pages reuse this adapter.
                    if (refreshType) {
                        refund_order_list_rv.setLayoutManager(Utils.getLinearLayoutManagerV(RefundOrderListActivity.this));
                        mRefundOrderListAdapter = new RefundOrderListAdapter(RefundOrderListActivity.this, mList);
                        mRefundOrderListAdapter.setOnItemClickLitener(new RefundOrderListAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position) {

                                switch (view.getId()) {

                                    case R.id.item_refund_list_details://查看详情

                                        Intent intent = new Intent(RefundOrderListActivity.this, ActMallOrderDetail.class);
                                        // Passes the order number of the clicked row to the order
                                        // detail screen.
                                        intent.putExtra("orderNumber", mList.get(position).getOrder().getOrderNumber());
                                        startActivity(intent);
                                        break;

                                    case R.id.item_refund_list_delete://撤销售后

                                        // The dialog is kept in a field so the delete callback can
                                        // dismiss it after the server confirms. It cannot be
                                        // cancelled from outside, so the user must pick confirm or
                                        // cancel.
                                        mDeleteDialog = new DeleteDialog(RefundOrderListActivity.this, 0, 0, R.style.DialogTheme, "确定撤销售后吗？",
                                                new DeleteDialog.DeleteDialogListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                        switch (view.getId()) {
                                                            case R.id.tvConfirm:

                                                                deleteAfter(position);
                                                                break;

                                                            case R.id.tvCancel:

                                                                mDeleteDialog.dismiss();
                                                                break;
                                                        }
                                                    }
                                                });
                                        mDeleteDialog.setCancelable(false);
                                        mDeleteDialog.show();

                                        break;


                                }


                            }
                        });

                        refund_order_list_rv.setAdapter(mRefundOrderListAdapter);
                    } else {

                        // Example: 10 existing rows plus 4 new ones notifies positions 10 to 13.
                        mRefundOrderListAdapter.notifyItemRangeInserted(mList.size() - addListSize, addListSize);
                        mRefundOrderListAdapter.notifyItemRangeChanged(mList.size() - addListSize, addListSize);
                    }

                    // Page moves forward only after a success, so a failed or empty reply asks for
                    // the same page next time.
                    page = page + 1;


                } else if (afterSaleListBean.getCode() == 30002 && mList.size() == 0) {//-----还没有申请

                    ivEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.VISIBLE);


                } else if (afterSaleListBean.getCode() == 30002) {
                    addListSize = 0;
                } else {
                    ToastUtils.showToastShort(RefundOrderListActivity.this, afterSaleListBean.getMsg());
                }


            }
        }).setType(OKTask.TYPE_GOODS));
    }


    /**
     * 撤销售后
     */
    private void deleteAfter(int position) {

        // Sends the after-sale id of the row at this position together with the account id. The
        // position was captured when the dialog opened, so it must still match mList when the
        // reply arrives.
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("afterSaleId", mList.get(position).getAfterSaleId());//要删除的售后Id
        dataMap.put("accountId", sharedPreferences.getString("accountId", ""));

        // Unlike the list request, this call sends the stored cookie string explicitly.
        UtilsOKHttp.getInstance(this).postCookie(sharedPreferences.getString("cookie", ""), "/afterSale/delete", dataMap, new UtilsOKHttp.OKCallback() {

            @Override
            public void onSuccessHeader(String header) {

            }

            @Override
            public void onProcess(int progress) {

            }

            @Override
            public void onSuccess(String json) {
                // Parses the reply as a JSON object and reads "code" and "msg" directly. A reply
                // missing "code" throws here.
                JsonObject rootObject = new JsonParser().parse(json).getAsJsonObject();

                if (rootObject.get("code").getAsInt() == 200) {

                    Toast.makeText(RefundOrderListActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                    // The row leaves local state only after the server reports 200, and the full
                    // data-set refresh rebinds the positions of the rows that follow.
                    mList.remove(position);

                    mRefundOrderListAdapter.notifyItemRemoved(position);
                    mRefundOrderListAdapter.notifyItemChanged(mList.size());
                    mRefundOrderListAdapter.notifyDataSetChanged();
                    mDeleteDialog.dismiss();

                } else {

                    ToastUtils.showToastShort(RefundOrderListActivity.this, rootObject.get("msg").getAsString());

                }


            }

            @Override
            public void onFail(String e) {

            }
        });

    }


}
