/*
 * Shows the account's orders of shop type 1 in a paged RecyclerView, loading ten per request from
 * /order/list, and lets the user open, cancel, re-buy from or delete each order. lazyLoad binds
 * the views and creates the shared list. loadData then resets to page 1 and installs the load-more
 * handler, and loadOrderListData either rebuilds the adapter (refresh) or appends rows and
 * notifies the new range (load more). mList is shared by the adapter and every click callback, so
 * removals after a cancel or delete edit it in place. An EventBus message "update_order_all",
 * which this fragment also posts itself after a successful cancel, triggers a full reload.
 */
package com.mirelor.schoolhui.fragment.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.mirelor.schoolhui.activity.OrderDetailsActivity;
import com.mirelor.schoolhui.activity.StoreDetailsActivity;
import com.mirelor.schoolhui.adapter.OrderListAdapter;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.fragment.mallorder.LazyLoadFragment;
import com.mirelor.schoolhui.pojo.MallGoodsBean;
import com.mirelor.schoolhui.pojo.OrderListBean;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.eventbug.MessageWrap;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TakeAllOrderFragment extends LazyLoadFragment {

    private RecyclerView take_all_order_rv;

    private RefreshLayout take_all_order_refreshLayout;

    /**
     * True while the next response should replace the list and rebuild the adapter, false when it
     * should be appended. loadData sets it true and the load-more handler sets it false.
     */
    private boolean refreshType;
    /**
     * Value sent as pageNum. loadData resets it to 1, and every successful code-200 response
     * advances it by 10.
     */
    private int page;
    /**
     * List sizes before and after the latest successful page. addListSize is their difference and
     * decides whether more data is offered: with 10 rows before and 14 after it is 4, which is
     * under the page size of 10, so the next load-more pull stops.
     */
    private int oldListSize;
    private int newListSize;
    private int addListSize;

    /**
     * Backing list owned by this fragment and handed to each adapter it builds. It is created in
     * lazyLoad, so the loading and click code needs lazyLoad to have run first.
     */
    private List<OrderListBean.DataBean> mList;
    private OrderListAdapter mOrderListTAdapter;

    /**
     * Empty-state image and text, shown only when the server answers 30002 while the list holds
     * nothing.
     */
    private ImageView ivEmpty;
    private TextView tvEmpty;

    @Override
    protected int setContentView() {
        return R.layout.fragment_take_all_order;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime so onEvent receives reload requests. This is
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWrap messageWrap) {
        // Only "update_order_all" matters here. Because this fragment posts that message itself
        // after a successful cancel, a cancel ends in a full reload from page 1. loadData touches
        // the views found in lazyLoad.
        if (messageWrap.message.equals("update_order_all")) {
            Log.i("tyy", "fragment和fragment通信成功了" + messageWrap);

            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadData() {
        // The refresh gesture is disabled, so paging relies on automatic load-more at the end of
        // the list.
        take_all_order_refreshLayout.setEnableAutoLoadMore(true);
        take_all_order_refreshLayout.setEnableRefresh(false);
        refreshType = true;
        page = 1;
        loadOrderListData();

        // Clears any earlier no-more-data state so a reload can page again. The load-more listener
        // is installed anew on every call.
        take_all_order_refreshLayout.resetNoMoreData();
        take_all_order_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // Waits one second before deciding, then marks the next response as an append.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshType = false;

                        // Fewer than 10 rows added by the previous successful page means the
                        // server has run out. In that case load-more is closed with a toast
                        // instead of sending another request.
                        if (addListSize < 10) {
                            Toast.makeText(getContext(), "暂无更多的数据啦", Toast.LENGTH_SHORT).show();
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            loadOrderListData();
                            refreshLayout.setEnableLoadMore(true);
                            refreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });
        take_all_order_refreshLayout.autoRefresh();
    }

    private void loadOrderListData() {

        // On a refresh the list is emptied and counting starts at zero. Otherwise the current size
        // becomes the baseline for the rows about to be appended.
        if (refreshType && mList != null) {
            mList.clear();
            if (mOrderListTAdapter != null) {
                mOrderListTAdapter.notifyDataSetChanged();
            }
            oldListSize = 0;
        } else {
            oldListSize = mList.size();
        }

        HashMap<String, String> params = new HashMap<>();//要传参数，就这样穿
        // The account id is read from the "Cookie" preferences, whereas the cancel and delete
        // calls use Key.accountId.
        params.put("accountId", getContext().getSharedPreferences("Cookie", Context.MODE_PRIVATE).getString("accountId", ""));
        params.put("shopType", "1");
        params.put("pageNum", page + "");
        // A pageSize of 10 matches the threshold checked in the load-more handler.
        params.put("pageSize", "10");
        UtilsOKHttp.getInstance(getActivity()).post("/order/list", params, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String result) {

                Log.i("tyy", "全部订单列表" + result);

                OrderListBean mOrderListBean = new Gson().fromJson(result, OrderListBean.class);
                if (mOrderListBean.getCode() == 200) {
                    take_all_order_rv.setVisibility(View.VISIBLE);
                    ivEmpty.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.GONE);
                    // Rows are appended to the shared list in the order the server returns them.
                    for (OrderListBean.DataBean dataBean : mOrderListBean.getData()) {
                        mList.add(dataBean);
                        dataBean.getShop().getName();
                        dataBean.getStatus();
                        dataBean.getTotalPrice();
                        for (OrderListBean.DataBean.OrderDetailListBean orderDetailListBean : dataBean.getOrderDetailList()) {
                            orderDetailListBean.getName();
                            orderDetailListBean.getTotalPrice();
                            orderDetailListBean.getNumber();
                        }
                    }
                    newListSize = mList.size();
                    // Example: a first page of 10 rows on a refresh goes from 0 to 10, giving
                    // addListSize 10, so load-more stays open.
                    addListSize = newListSize - oldListSize;
                    // A refresh builds a fresh layout manager and adapter bound to mList, with a
                    // click handler that routes by the clicked child view's id. An append only
                    // notifies the adapter of the new range.
                    if (refreshType) {
                        take_all_order_rv.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
                        mOrderListTAdapter = new OrderListAdapter(getActivity(), mList, 1);

                        mOrderListTAdapter.setOnItemClickLitener(new OrderListAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, final int position) {
                                Log.i("tyy", "列表item" + position + "   数据长度" + mList.size());
                                switch (view.getId()) {
                                    // Opening an order passes its number, fees, delivery mode and
                                    // total as extras, with orderType fixed at "2".
                                    case R.id.item_order_list_layout: {
                                        Intent intent = new Intent(getContext(), OrderDetailsActivity.class);
                                        intent.putExtra("orderNumber", mList.get(position).getOrderNumber());
                                        intent.putExtra("orderType", "2");
                                        intent.putExtra("boxFee", mList.get(position).getBoxFee());
                                        intent.putExtra("deliveryFee", mList.get(position).getDeliveryFee());
                                        intent.putExtra("deliveryMode", mList.get(position).getDeliveryMode() + "");
                                        intent.putExtra("totalprice", mList.get(position).getTotalPrice() + "");
                                        getContext().startActivity(intent);

                                        break;
                                    }

                                    case R.id.item_order_list_cancel: {

                                        // Cancelling asks for confirmation first, and only the OK
                                        // button sends /order/cancelOrder with the saved cookie.
                                        FrgTipDialog.newInstance("", "确定取消订单吗", new FrgTipDialog.DialogBtnClickListener() {
                                            @Override
                                            public void onOk(View v) {
                                                HashMap<String, String> params = new HashMap<>();//要传参数，就这样穿
                                                params.put("accountId", Key.accountId);
                                                params.put("orderId", mList.get(position).getOrderId());


                                                UtilsOKHttp.getInstance(getContext()).postCookie(Key.cookie, "/order/cancelOrder", params, new UtilsOKHttp.OKCallback() {
                                                    @Override
                                                    public void onSuccess(String result) {
                                                        JsonObject json = new JsonParser().parse(result).getAsJsonObject();

                                                        if (json.get("code").getAsInt() == 200) {
                                                            // The row is dropped locally using the position
                                                            // captured when the item was clicked, and the
                                                            // adapter is then notified.
                                                            mList.remove(position);
                                                            mOrderListTAdapter.notifyItemRemoved(position);
                                                            mOrderListTAdapter.notifyItemChanged(mList.size());
                                                            mOrderListTAdapter.notifyDataSetChanged();

                                                            // Both order lists are told to reload. This
                                                            // fragment's own handler reloads from page 1 on top
                                                            // of the local removal above.
                                                            EventBus.getDefault().post(MessageWrap.getInstance("update_order_all"));
                                                            EventBus.getDefault().post(MessageWrap.getInstance("update_order_pay"));
                                                        } else {
                                                            ToastUtils.showToastShort(getContext(), json.get("msg").getAsString());
                                                        }
                                                    }

                                                    @Override
                                                    public void onFail(String result) {

                                                    }

                                                    @Override
                                                    public void onProcess(int progress) {

                                                    }

                                                    @Override
                                                    public void onSuccessHeader(String result) {

                                                    }
                                                });

                                            }

                                            @Override
                                            public void onCancel(View v) {

                                            }
                                        })
                                                .setTextCancel("再想想")
                                                .setTextOk("确认取消")
                                                .setColorCancel(R.color.colorPrimary)
                                                .setColorOk(R.color.colorPrimary)
                                                .show(fm, "tip");

                                        break;
                                    }
                                    case R.id.item_order_list_again: {
                                        // Re-buying first checks the order's first item with the
                                        // server before opening the store.
                                        checkAgainBuy(position);
                                        break;
                                    }

                                    case R.id.item_order_list_delete: {
                                        FrgTipDialog.newInstance("", "确定删除该订单吗", new FrgTipDialog.DialogBtnClickListener() {
                                            @Override
                                            public void onOk(View v) {
                                                // Confirmation leads straight to the delete request
                                                // for the clicked position.
                                                doDelete(position);

                                            }


                                            @Override
                                            public void onCancel(View v) {
                                            }
                                        })
                                                .setTextCancel("再想想")
                                                .setTextOk("确认删除")
                                                .setColorCancel(R.color.colorPrimary)
                                                .setColorOk(R.color.colorPrimary)
                                                .show(fm, "tip");
                                        break;
                                    }
                                }
                            }
                        });
                        take_all_order_rv.setAdapter(mOrderListTAdapter);

                    } else {
                        // New rows start at the old size: with 10 rows before and 4 added, rows 10
                        // to 13 are inserted.
                        mOrderListTAdapter.notifyItemRangeInserted(mList.size() - addListSize, addListSize);
                        mOrderListTAdapter.notifyItemRangeChanged(mList.size() - addListSize, addListSize);
                    }
                    page = page + 10;
                    Log.i("tyy", page + "---！！！！！！！！！！！！！！！！------------------------");
                    Log.i("tyy", oldListSize + "---！！！！！！！！！！！！！！！！------------------------");
                    Log.i("tyy", newListSize + "---！！！！！！！！！！！！！！！！------------------------");
                    Log.i("tyy", addListSize + "---！！！！！！！！！！！！！！！！------------------------");
                    Log.i("tyy", refreshType + "---！！！！！！！！！！！！！！！！------------------------");


                } else if (mOrderListBean.getCode() == 30002 && mList.size() == 0) {
                    // Reached for code 30002 only while the list is empty. Any other non-200
                    // answer, including 30002 with rows already shown, toasts the server message
                    // below.
                    ivEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.VISIBLE);
                    take_all_order_rv.setVisibility(View.GONE);
                } else {
                    ToastUtils.showToastShort(getContext(), mOrderListBean.getMsg());
                }
                // Runs after every parsed response, whatever its code.
                myDismiss();
            }

            @Override
            public void onFail(String result) {
                myDismiss();
            }

            @Override
            public void onProcess(int progress) {

            }

            @Override
            public void onSuccessHeader(String result) {
            }
        });


    }

    /**
     * Sends the merId of the order's first item to /mer/load and opens the order's store only when
     * the first returned record has status 1. Otherwise it toasts an off-shelf message, or the
     * server's message when the code is not 200.
     */
    private void checkAgainBuy(final int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("merId", mList.get(position).getOrderDetailList().get(0).getMerId());
        UtilsOKHttp.getInstance(getContext()).post("/mer/load", params, new UtilsOKHttp.OKCallback() {

            @Override
            public void onSuccess(String result) {
                MallGoodsBean mMallGoodsBean = new Gson().fromJson(result, MallGoodsBean.class);
                if (mMallGoodsBean.getCode() == 200) {
                    if (mMallGoodsBean.getData().get(0).getStatus() == 1) {
                        Intent intent = new Intent(getContext(), StoreDetailsActivity.class);
                        intent.putExtra("shopId", mList.get(position).getShopId());
                        startActivity(intent);
                    } else {
                        ToastUtils.showToastShort(getContext(), "商品已下架");
                    }

                } else {
                    ToastUtils.showToastShort(getContext(), mMallGoodsBean.getMsg());
                }

            }

            @Override
            public void onFail(String result) {

            }

            @Override
            public void onProcess(int progress) {

            }

            @Override
            public void onSuccessHeader(String result) {
            }
        });

    }

    /**
     * Deletes by an order id passed in directly and removes the row at position on code 200.
     * Unlike doDelete, it shows nothing when the server returns another code.
     */
    private void deleteOrderItem(final String oid, final int position) {
        HashMap<String, String> params = new HashMap<>();//要传参数，就这样穿
        params.put("orderId", oid);
        params.put("accountId", Key.accountId);
        UtilsOKHttp.getInstance(getContext()).postCookie(Key.cookie, "/order/delete", params, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i("tyy", oid + "---删除item====" + result);
                OrderListBean orderListBean = new Gson().fromJson(result, OrderListBean.class);
                if (orderListBean.getCode() == 200) {
                    Toast.makeText(getContext(), "操作成功", Toast.LENGTH_SHORT).show();
                    mList.remove(position);
                    mOrderListTAdapter.notifyItemRemoved(position);
                    mOrderListTAdapter.notifyItemChanged(mList.size());
                    mOrderListTAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onFail(String result) {

            }

            @Override
            public void onProcess(int progress) {

            }

            @Override
            public void onSuccessHeader(String result) {
            }
        });
    }

    /**
     * Deletes the order at position, reading its id from mList. It removes the same index locally
     * on code 200 or toasts the server message otherwise. The list must still hold that index when
     * the response arrives, because the success log reads it before the removal.
     */
    private void doDelete(final int position) {
        HashMap<String, String> params = new HashMap<>();//要传参数，就这样穿
        params.put("orderId", mList.get(position).getOrderId());
        params.put("accountId", Key.accountId);
        UtilsOKHttp.getInstance(getContext()).postCookie(Key.cookie, "/order/delete", params, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i("tyy", mList.get(position).getOrderId() + "---删除item====" + result);
                OrderListBean orderListBean = new Gson().fromJson(result, OrderListBean.class);
                if (orderListBean.getCode() == 200) {
                    Toast.makeText(getContext(), "操作成功", Toast.LENGTH_SHORT).show();
                    mList.remove(position);
                    mOrderListTAdapter.notifyItemRemoved(position);
                    mOrderListTAdapter.notifyItemChanged(mList.size());
                    mOrderListTAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getContext(), orderListBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {

            }

            @Override
            public void onProcess(int progress) {

            }

            @Override
            public void onSuccessHeader(String result) {
            }
        });
    }

    @Override
    protected void lazyLoad() {
        // Views are looked up here rather than at creation, so every other method that touches
        // them depends on this having run.
        ivEmpty = (ImageView) findViewById(R.id.ivEmpty);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);

        take_all_order_rv = (RecyclerView) findViewById(R.id.take_all_order_rv);
        take_all_order_refreshLayout = (RefreshLayout) findViewById(R.id.take_all_order_refreshLayout);

        // A new list is created each time lazy loading starts. Any adapter built earlier keeps the
        // old list until loadData's refresh builds a new adapter.
        mList = new ArrayList<>();

        loadData();
    }

    @Override
    protected void stopLoad() {
        super.stopLoad();
        // Empties the list and binds a new adapter over it, so the screen shows nothing until the
        // next lazy load.
        mList.clear();
        take_all_order_rv.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
        mOrderListTAdapter = new OrderListAdapter(getActivity(), mList, 1);
        take_all_order_rv.setAdapter(mOrderListTAdapter);
    }


}
