/*
 * Shows the user's mall orders in status "4" (shopType "2"), ten per page, fetched by POST to
 * /mall/order/list once the lazy-load hook fires, and lets each row open its details, confirm
 * receipt or show courier tracking. lazyLoad binds the views and calls loadData, which resets the
 * paging state, fetches page one and installs a load-more listener that requests further pages
 * only while the last page came back full. loadOrderListData shares mList, page and the size
 * counters with its callbacks: a refresh builds a new adapter and click handler over mList, while
 * an append only notifies the existing adapter of the inserted range. stopLoad empties the list
 * and installs an empty adapter.
 */
package com.mirelor.schoolhui.fragment.mallorder;

import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActMallOrderDetail;
import com.mirelor.schoolhui.activity.CourierDetailsActivity;
import com.mirelor.schoolhui.adapter.OrderListAdapter;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.pojo.OrderListBean;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MallWaitTakeOrderFragment extends LazyLoadFragment {
    /**
     * Backing list handed to every OrderListAdapter by reference; it is mutated in place and
     * assigned only here, so it is never null.
     */
    private List<OrderListBean.DataBean> mList = new ArrayList<>();
    private OrderListAdapter mOrderListAdapter;
    /**
     * Number of the next page to request: set to 1 by loadData and advanced only after a response
     * with code 200, so a failed request asks for the same page again.
     */
    private int page;
    private boolean refreshType; //判断上拉加载还是下拉刷新，true是下拉刷新，false是上拉加载
    private int oldListSize; //listview原有的长度
    private int newListSize; //listview加载后的总长度
    private int addListSize; //listview新加载的长度
    private RefreshLayout wait_take_order_refreshLayout;
    private RecyclerView wait_take_order_rv;

    private boolean mIsRefreshing;  //是否正在刷新
    private ImageView ivEmpty;
    private TextView tvEmpty;

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    private void loadData() {
        wait_take_order_refreshLayout.setEnableAutoLoadMore(true);//开启自动加载功能
        // Pull-to-refresh is switched off, so loadData is the only path that restarts the list
        // from page one.
        wait_take_order_refreshLayout.setEnableRefresh(false);
        // These must be set before loadOrderListData runs: refreshType true makes it clear mList
        // and build a fresh adapter, mIsRefreshing blocks touches on the list, and page 1 restarts
        // paging.
        refreshType = true;
        mIsRefreshing = true;
        page = 1;
        loadOrderListData();
        // Clears any earlier finishLoadMoreWithNoMoreData state so the load-more footer works
        // again after a restart.
        wait_take_order_refreshLayout.resetNoMoreData();
        wait_take_order_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {

                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // From here on, fetches append to mList instead of replacing it.
                        refreshType = false;
                        // addListSize holds the row count added by the last successful fetch;
                        // pageSize is 10, so fewer means the server has no more rows. Example: a
                        // page returns 7 rows, addListSize is 7, and the footer shows no more data
                        // without another request.
                        if (addListSize < 10) {
                            refreshLayout.finishLoadMoreWithNoMoreData();//已加载到最后一条，显示没有更多数据
                        } else {
                            loadOrderListData();
                            refreshLayout.setEnableLoadMore(true);
                            // finishLoadMore runs right after the asynchronous request starts, so
                            // the footer closes before the new rows arrive.
                            refreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });
        wait_take_order_refreshLayout.autoRefresh(); //第一次进入触发自动刷新
    }


    private void loadOrderListData() {
        // Because mList is never null, only refreshType decides the branch; oldListSize is
        // recorded before the request so the callback can work out how many rows it added.
        if (refreshType && mList != null) {
            mList.clear();
            oldListSize = 0;
        } else {
            oldListSize = mList.size();
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("accountId", Key.accountId);
        map.put("shopType", "2");
        map.put("status", "4");
        map.put("pageNum", page + "");
        // Page size 10 is the same figure the load-more check compares addListSize against.
        map.put("pageSize", "10");

        UtilsOKHttp.getInstance(getActivity()).post("/mall/order/list", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccessHeader(String response) {

            }

            @Override
            public void onSuccess(String response) {
                Log.i("tyy", "待收货订单列表" + response);
                // A response with code 200 is parsed as an order page; code 30002 and any other
                // code are handled in the branches below.
                OrderListBean orderListBean = new Gson().fromJson(response, OrderListBean.class);
                if (orderListBean.getCode() == 200) {
                    ivEmpty.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.GONE);
                    wait_take_order_rv.setVisibility(View.VISIBLE);
                    //设置数据
                    for (OrderListBean.DataBean orderData : orderListBean.getData()) {

                        mList.add(orderData);
                        if (orderData.getOrderDetailList() != null)
                        for (OrderListBean.DataBean.OrderDetailListBean dataBean : orderData.getOrderDetailList()) {
                            dataBean.getName();
                            dataBean.getTotalPrice();
                            dataBean.getNumber();
                        }

                    }
                    newListSize = mList.size();
                    // Example: on an append, oldListSize is 10 and the server returns 8 rows, so
                    // newListSize is 18 and addListSize is 8, which makes the next load-more end
                    // the list.
                    addListSize = newListSize - oldListSize;
                    if (refreshType) {
                        // On refresh, a new layout manager, adapter and click listener replace the
                        // old ones; the listener indexes mList by the clicked adapter position.
                        wait_take_order_rv.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
                        mOrderListAdapter = new OrderListAdapter(getContext(), mList, 2);
                        mOrderListAdapter.setOnItemClickLitener(new OrderListAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View v, final int position) {
                                Log.i("tyy", "列表item" + position + "   数据长度" + mList.size());
                                switch (v.getId()) {
                                    case R.id.item_order_list_layout:
                                        Intent intent = new Intent(getActivity(), ActMallOrderDetail.class);
                                        intent.putExtra("orderId",mList.get(position).getOrderId());
                                        intent.putExtra("orderNumber",mList.get(position).getOrderNumber());
                                        // The detail screen receives the order type and the fees
                                        // and totals as strings or raw getter values, all taken
                                        // from the clicked row.
                                        intent.putExtra("orderType","2");
                                        intent.putExtra("boxFee",mList.get(position).getBoxFee());
                                        intent.putExtra("deliveryFee",mList.get(position).getDeliveryFee());
                                        intent.putExtra("deliveryMode",mList.get(position).getDeliveryMode()+"");
                                        intent.putExtra("totalprice",mList.get(position).getTotalPrice()+"");
                                        getActivity().startActivity(intent);
                                        break;

                                    case R.id.item_order_list_ok:
                                        // Receipt is only confirmed after the user presses OK in
                                        // the dialog; the request is sent with Key.cookie and the
                                        // row's orderId.
                                        FrgTipDialog.newInstance("", "确定收到货了吗", new FrgTipDialog.DialogBtnClickListener() {
                                            @Override
                                            public void onOk(View view) {
                                                HashMap<String, String> map = new HashMap<>();
                                                map.put("accountId", Key.accountId);
                                                map.put("orderId", mList.get(position).getOrderId());
                                                UtilsOKHttp.getInstance(getContext()).postCookie(Key.cookie, "/mall/order/sureReceivedOrder", map, new UtilsOKHttp.OKCallback() {
                                                    @Override
                                                    public void onSuccessHeader(String response) {

                                                    }

                                                    @Override
                                                    public void onSuccess(String response) {
                                                        JsonParser parser = new JsonParser();
                                                        JsonObject json = parser.parse(response).getAsJsonObject();
                                                        // The reply is read as plain JSON; only code 200
                                                        // removes the row, and any other code shows the
                                                        // server's msg field as a toast.
                                                        int code = json.get("code").getAsInt();
                                                        if (code == 200) {
                                                            ToastUtils.showToastShort(getContext(), "确认收货成功");
                                                            // Removing the row shifts every later row up by one;
                                                            // the final notifyDataSetChanged makes all visible
                                                            // rows rebind after that shift.
                                                            mList.remove(position);
                                                            mOrderListAdapter.notifyItemRemoved(position);
                                                            mOrderListAdapter.notifyItemChanged(mList.size());
                                                            mOrderListAdapter.notifyDataSetChanged();
                                                        } else {
                                                            ToastUtils.showToastShort(getContext(), json.get("msg").getAsString());
                                                        }
                                                    }

                                                    @Override
                                                    public void onFail(String error) {

                                                    }
                                                    @Override
                                                    public void onProcess(int progress) {

                                                    }
                                                });

                                            }

                                            @Override
                                            public void onCancel(View view) {

                                            }
                                        })
                                                .setTextCancel("再想想")
                                                .setTextOk("确认收货吗")
                                                .setColorCancel(R.color.stack_view_selected_color)
                                                .setColorOk(R.color.stack_view_selected_color).show(fm, "tip");


                                        break;
                                    case R.id.item_order_list_courier:
                                        // With a null detail list the click does nothing. Two or
                                        // more detail items open tracking for the whole order;
                                        // exactly one item passes that item's orderDetailId to
                                        // checkTrajectory.
                                        if (mList.get(position).getOrderDetailList()!=null){
                                            if (mList.get(position).getOrderDetailList().size()>=2){
                                                Intent courier = new Intent(getContext(), CourierDetailsActivity.class);
                                                courier.putExtra("orderId",mList.get(position).getOrderId());
                                                // The address is the first receipt entry's province,
                                                // city, area and address joined with no separator.
                                                courier.putExtra("addressReceipt",mList.get(position).getOrderReceiptInfoList().get(0).getProvince()+
                                                        mList.get(position).getOrderReceiptInfoList().get(0).getCity()+
                                                        mList.get(position).getOrderReceiptInfoList().get(0).getArea()+mList.get(position).getOrderReceiptInfoList().get(0).getAddress());
                                                courier.putExtra("phoneReceipt",mList.get(position).getOrderReceiptInfoList().get(0).getPhone());
                                                startActivity(courier);
                                            }else {
                                                String orderDetailId = mList.get(position).getOrderDetailList().get(0).getOrderDetailId();
                                                String addressReceipt = mList.get(position).getOrderReceiptInfoList().get(0).getProvince() +
                                                        mList.get(position).getOrderReceiptInfoList().get(0).getCity() +
                                                        mList.get(position).getOrderReceiptInfoList().get(0).getArea() +
                                                        mList.get(position).getOrderReceiptInfoList().get(0).getAddress();
                                                String phoneReceipt = mList.get(position).getOrderReceiptInfoList().get(0).getPhone();
                                                checkTrajectory(orderDetailId, addressReceipt, phoneReceipt);
                                            }
                                        }
                                        break;
                                }

                            }
                        });
                        mIsRefreshing = false;
                        wait_take_order_rv.setAdapter(mOrderListAdapter);
                    } else {
                        // The new rows occupy the end of mList. Example: 18 rows with 8 added
                        // gives an inserted range starting at position 10 with length 8.
                        mOrderListAdapter.notifyItemRangeInserted(mList.size() - addListSize, addListSize);//局部刷新
                        mOrderListAdapter.notifyItemRangeChanged(mList.size() - addListSize, addListSize);
                    }
                    // The page advances only after a successful response, so the next load-more
                    // asks for the following page.
                    page = page + 1;

                } else if (orderListBean.getCode() == 30002 && mList.size() == 0) {
                    ivEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.VISIBLE);
                    wait_take_order_rv.setVisibility(View.GONE);
                } else {
                    ToastUtils.showToastShort(getContext(), orderListBean.getMsg());
                }
                // finishReload and myDismiss run for every parsed outcome and also on failure, so
                // they are reached whichever branch is taken.
                finishReload();
                myDismiss();


            }

            @Override
            public void onFail(String error) {
                // On failure, page, mList and addListSize are left as they were, so a later
                // load-more repeats the same request.
                finishReload();
                myDismiss();
            }
            @Override
            public void onProcess(int progress) {

            }
        });
    }

    /**
     * Ends a reload whatever its reply: touches are let through again and the list shows what
     * mList now holds.
     */
    private void finishReload() {
        if (refreshType) {
            mIsRefreshing = false;
            if (mOrderListAdapter != null) {
                mOrderListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_wait_take_order;
    }

    @Override
    protected void lazyLoad() {
        mIsRefreshing = false;
        ivEmpty = (ImageView) findViewById(R.id.ivEmpty);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        wait_take_order_rv = (RecyclerView) findViewById(R.id.wait_take_order_rv);
        /**刷新时禁止其他操作*/
        wait_take_order_rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are swallowed while mIsRefreshing is true; the flag is set in loadData
                // and cleared once the refresh is answered or fails.
                if (mIsRefreshing)//正在刷新,屏蔽掉滑动事件
                    return true;
                else
                    return false;
            }
        });
        wait_take_order_refreshLayout = (RefreshLayout) findViewById(R.id.wait_take_order_refreshLayout);
        loadData();
    }

    @Override
    protected void stopLoad() {
        // Empties the shared list and puts a fresh empty adapter on the RecyclerView, so no rows
        // are shown until the next load.
        super.stopLoad();
        mList.clear();
        wait_take_order_rv.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
        mOrderListAdapter = new OrderListAdapter(getContext(), mList,2);
        wait_take_order_rv.setAdapter(mOrderListAdapter);
    }

}
