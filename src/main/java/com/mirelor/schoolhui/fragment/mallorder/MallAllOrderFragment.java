/*
 * Shows the signed-in user's mall orders (shopType 2) as a paged RecyclerView list and lets the
 * user act on each order. lazyLoad finds the views and calls loadData, which resets to page 1,
 * requests the first page and installs a load-more listener that asks for later pages.
 * loadOrderListData posts to the order list endpoint and appends the results to mList. It then
 * builds a new OrderListAdapter for a reload, or notifies only the inserted range for a later
 * page. Item clicks start detail, reorder, delete, logistics, cancel or confirm-receipt flows. An
 * EventBus "update_order_mall_all" message reloads everything, and stopLoad empties the list.
 */
package com.mirelor.schoolhui.fragment.mallorder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActMallOrderDetail;
import com.mirelor.schoolhui.activity.CourierDetailsActivity;
import com.mirelor.schoolhui.activity.MallGoodsDetailsActivity;
import com.mirelor.schoolhui.adapter.OrderListAdapter;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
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

/**
 * Uses findViewById, fm, myDismiss and checkTrajectory from LazyLoadFragment without defining them
 * here. The list state is split across page, refreshType and the size fields, which the load-more
 * callback and the response handler both read and write.
 */
public class MallAllOrderFragment extends LazyLoadFragment {
    private ImageView ivEmpty;
    private TextView tvEmpty;
    private RecyclerView take_all_order_rv;
    /**
     * Backing list handed to every OrderListAdapter this class creates. Item clicks index into it
     * by adapter position, so any change to it must be followed by a matching adapter
     * notification.
     */
    private List<OrderListBean.DataBean> mList = new ArrayList<>();
    private OrderListAdapter mOrderListAdapter;
    private RefreshLayout take_all_order_refreshLayout;
    /**
     * Sent as pageNum; loadData resets it to 1 and each successful response advances it.
     */
    private int page;
    /**
     * True when the next response should replace the list and build a new adapter; false when it
     * should append. loadData sets it to true and the load-more callback sets it to false.
     */
    private boolean refreshType;
    /**
     * Size of mList before a response is applied: 0 for a reload, the current size for an append.
     */
    private int oldListSize;
    private int newListSize;
    /**
     * Number of orders the last successful response added. The load-more callback stops paging
     * when this is below the page size of 10: a full page of 10 allows another request, while a
     * short page of 7 ends loading with "no more data".
     */
    private int addListSize;
    /**
     * While true, the RecyclerView's touch listener swallows every touch, so stale rows can't be
     * clicked during a full reload. It is set in loadData and cleared once the new adapter is
     * attached.
     */
    private boolean mIsRefreshing;

    @Override
    protected int setContentView() {
        // The fragment registers with EventBus when its layout id is requested; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        return R.layout.fragment_take_mall_all_order;
    }

    /**
     * Runs on the main thread because loadData touches the refresh layout and the list views. Only
     * the exact message "update_order_mall_all" reloads; all other messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWrap messageWrap) {
        if (messageWrap.message.equals("update_order_mall_all")) {
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in setContentView, so the bus holds no reference to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starts a full reload from page 1. Pull-down refresh is turned off, so only scrolling to the
     * bottom can request more pages. The load-more listener is installed again on each call and
     * replaces the previous one.
     */
    private void loadData() {
        take_all_order_refreshLayout.setEnableAutoLoadMore(true);
        take_all_order_refreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        refreshType = true;
        mIsRefreshing = true;
        page = 1;
        // refreshType is already true here, so mList is cleared before the request goes out.
        loadOrderListData();
        // Undoes any earlier finishLoadMoreWithNoMoreData, so load-more works again after a
        // reload.
        take_all_order_refreshLayout.resetNoMoreData();
        take_all_order_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // The decision is made after a one-second delay, by which time addListSize usually
                // reflects the most recent response.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Must be set before loadOrderListData so the response appends instead of
                        // replacing the list.
                        refreshType = false;
                        // A previous page with fewer than 10 orders means the server has nothing
                        // more to return, so no request is made.
                        if (addListSize < 10) {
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

    /**
     * Requests one page of orders and applies it to mList and the adapter. Whether it replaces or
     * appends depends on refreshType at call time.
     */
    private void loadOrderListData() {
        // Recording oldListSize here is what lets the response handler work out how many rows the
        // page added.
        if (refreshType && mList != null) {
            mList.clear();//清空数据
            oldListSize = 0;
        } else {
            oldListSize = mList.size();
        }
        HashMap<String, String> map = new HashMap<>();
        // accountId comes from the "Cookie" preferences and is an empty string when none is
        // stored. The item actions below use Key.accountId instead.
        SharedPreferences preferences = getContext().getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        String accountId = preferences.getString("accountId", "");
        map.put("accountId", accountId);
        map.put("shopType", "2");
        map.put("pageNum", "" + page);
        // Page size 10 matches the threshold of 10 checked by the load-more listener.
        map.put("pageSize", "" + 10);
        UtilsOKHttp.getInstance(getActivity()).post("/mall/order/list", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String success) {
                Log.i("tyy", "全部订单列表" + success);
                OrderListBean orderListBean = new Gson().fromJson(success, OrderListBean.class);
                // Code 200 carries a page of orders, 30002 means no orders, and any other code
                // shows the server's msg.
                switch (orderListBean.getCode()) {
                    case 200:
                        // Any successful page hides the empty placeholder and shows the list
                        // again.
                        take_all_order_rv.setVisibility(View.VISIBLE);
                        ivEmpty.setVisibility(View.GONE);
                        tvEmpty.setVisibility(View.GONE);
                        for (OrderListBean.DataBean dataBean : orderListBean.getData()) {
                            mList.add(dataBean);
                            dataBean.getShop().getName();//商家名称
                            dataBean.getStatus();//订单状态
                            dataBean.getTotalPrice();//订单总金额
                            if (dataBean.getOrderDetailList() != null)
                            for (OrderListBean.DataBean.OrderDetailListBean orderDetailListBean : dataBean.getOrderDetailList()) {
                                orderDetailListBean.getName();//商品名字
                                orderDetailListBean.getTotalPrice();//商品金额
                                orderDetailListBean.getNumber();//商品数量
                            }
                        }
                        // Example: appending to 10 existing orders, a page of 10 gives newListSize
                        // 20 and addListSize 10.
                        newListSize = mList.size();
                        addListSize = newListSize - oldListSize;
                        // On a reload, a fresh layout manager and adapter are attached. The click
                        // listener is set before setAdapter, so rows are clickable as soon as they
                        // show.
                        if (refreshType) {
                            take_all_order_rv.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
                            mOrderListAdapter = new OrderListAdapter(getContext(), mList, 2);
                            mOrderListAdapter.setOnItemClickLitener(new OrderListAdapter.OnItemClickLitener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // position is the adapter position and is used directly as an
                                    // index into mList.
                                    Log.i("tyy", "列表item" + position + "   数据长度" + mList.size());
                                    switch (view.getId()) {
                                        //订单详情
                                        case R.id.item_order_list_layout:
                                            Intent intent = new Intent(getActivity(), ActMallOrderDetail.class);
                                            // deliveryMode and totalprice are turned into strings
                                            // by concatenation before being passed to the detail
                                            // screen; the fees are passed as they are.
                                            intent.putExtra("orderNumber", mList.get(position).getOrderNumber());
                                            intent.putExtra("orderType", "2");
                                            intent.putExtra("boxFee", mList.get(position).getBoxFee()); //餐盒费
                                            intent.putExtra("deliveryFee", mList.get(position).getDeliveryFee()); //配送费
                                            intent.putExtra("deliveryMode", "" + mList.get(position).getDeliveryMode()); //配送方式
                                            intent.putExtra("totalprice", "" + mList.get(position).getTotalPrice()); //订单总金额
                                            getActivity().startActivity(intent);
                                            break;
                                        //再来一单
                                        case R.id.item_order_list_again:
                                            // Reordering does not open the goods screen directly;
                                            // checkAgainBuy first asks the server whether the
                                            // goods can still be bought.
                                            checkAgainBuy(position);//检查商品状态
                                            break;
                                        //删除订单
                                        case R.id.item_order_list_delete:
                                            // The order is deleted only when the user presses OK;
                                            // cancelling the dialog does nothing.
                                            FrgTipDialog.newInstance("", "确定删除该订单吗", new FrgTipDialog.DialogBtnClickListener() {
                                                @Override
                                                public void onOk(View view) {
                                                    doDelete(position);
                                                }

                                                @Override
                                                public void onCancel(View view) {

                                                }
                                            }).setTextCancel("再想想").setTextOk("确认删除").
                                                    setColorCancel(R.color.stack_view_selected_color).
                                                    setColorOk(R.color.stack_view_selected_color).show(MallAllOrderFragment.this.fm, "tip");
                                            break;
                                        //查看物流
                                        case R.id.item_order_list_courier:
                                            // Orders with two or more detail lines open
                                            // CourierDetailsActivity by orderId. A single-line
                                            // order passes that line's orderDetailId to
                                            // checkTrajectory. Both paths need a non-empty receipt
                                            // info list, because they read entry 0 and join its
                                            // province, city, area and address with no separator.
                                            if (mList.get(position).getOrderDetailList() != null) {
                                                if (mList.get(position).getOrderDetailList().size() >= 2) {
                                                    Intent intentCourier = new Intent(getContext(), CourierDetailsActivity.class);
                                                    intentCourier.putExtra("orderId", mList.get(position).getOrderId());
                                                    intentCourier.putExtra("addressReceipt", mList.get(position).getOrderReceiptInfoList().get(0).getProvince()
                                                            + mList.get(position).getOrderReceiptInfoList().get(0).getCity()
                                                            + mList.get(position).getOrderReceiptInfoList().get(0).getArea()
                                                            + mList.get(position).getOrderReceiptInfoList().get(0).getAddress());
                                                    intentCourier.putExtra("phoneReceipt", mList.get(position).getOrderReceiptInfoList().get(0).getPhone());
                                                    startActivity(intentCourier);
                                                } else {
                                                    checkTrajectory(mList.get(position).getOrderDetailList().get(0).getOrderDetailId(),
                                                            mList.get(position).getOrderReceiptInfoList().get(0).getProvince()
                                                                    + mList.get(position).getOrderReceiptInfoList().get(0).getCity()
                                                                    + mList.get(position).getOrderReceiptInfoList().get(0).getArea()
                                                                    + mList.get(position).getOrderReceiptInfoList().get(0).getAddress(),
                                                            mList.get(position).getOrderReceiptInfoList().get(0).getPhone());
                                                }
                                            }

                                            break;
                                        //取消订单
                                        case R.id.item_order_list_cancel:
                                            // Cancelling posts with Key.accountId and Key.cookie.
                                            // A non-200 code shows the server's msg, and a network
                                            // failure shows nothing.
                                            FrgTipDialog.newInstance("", "确定取消订单吗", new FrgTipDialog.DialogBtnClickListener() {
                                                @Override
                                                public void onOk(View view) {
                                                    HashMap<String, String> mapCancel = new HashMap<>();
                                                    mapCancel.put("accountId", Key.accountId);
                                                    mapCancel.put("orderId", mList.get(position).getOrderId());
                                                    UtilsOKHttp.getInstance(getContext()).postCookie(Key.cookie, "/mall/order/cancelOrder", mapCancel, new UtilsOKHttp.OKCallback() {
                                                        @Override
                                                        public void onSuccess(String success) {
                                                            JsonObject asJsonObject = new JsonParser().parse(success).getAsJsonObject();
                                                            if (asJsonObject.get("code").getAsInt() == 200) {
                                                                loadData();
                                                                mOrderListAdapter.notifyItemChanged(mList.size());
                                                                mOrderListAdapter.notifyDataSetChanged();
                                                            } else {
                                                                ToastUtils.showToastShort(getContext(), asJsonObject.get("msg").getAsString());
                                                            }
                                                        }

                                                        @Override
                                                        public void onFail(String fail) {

                                                        }

                                                        @Override
                                                        public void onProcess(int progress) {

                                                        }

                                                        @Override
                                                        public void onSuccessHeader(String success) {

                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onCancel(View view) {

                                                }
                                            }).setTextCancel("再想想").setTextOk("确认取消").
                                                    setColorCancel(R.color.stack_view_selected_color).
                                                    setColorOk(R.color.stack_view_selected_color).show(MallAllOrderFragment.this.fm, "tip");
                                            break;
                                        //确认收货
                                        case R.id.item_order_list_ok:
                                            // Confirming receipt shows a success toast on code 200
                                            // and the server's msg otherwise; onFail is silent.
                                            FrgTipDialog.newInstance("", "确定收到货了吗", new FrgTipDialog.DialogBtnClickListener() {
                                                @Override
                                                public void onOk(View view) {
                                                    HashMap<String, String> mapOK = new HashMap<>();
                                                    mapOK.put("accountId", Key.accountId);
                                                    mapOK.put("orderId", mList.get(position).getOrderId());
                                                    UtilsOKHttp.getInstance(getContext()).postCookie(Key.cookie, "/mall/order/sureReceivedOrder", mapOK, new UtilsOKHttp.OKCallback() {
                                                        @Override
                                                        public void onSuccess(String success) {
                                                            JsonObject asJsonObject = new JsonParser().parse(success).getAsJsonObject();
                                                            if (asJsonObject.get("code").getAsInt() == 200) {
                                                                ToastUtils.showToastShort(getContext(), "确认收货成功");
                                                                loadData();
                                                                mOrderListAdapter.notifyItemChanged(mList.size());
                                                                mOrderListAdapter.notifyDataSetChanged();
                                                            } else {
                                                                ToastUtils.showToastShort(getContext(), asJsonObject.get("msg").getAsString());
                                                            }
                                                        }

                                                        @Override
                                                        public void onFail(String fail) {

                                                        }

                                                        @Override
                                                        public void onProcess(int progress) {

                                                        }

                                                        @Override
                                                        public void onSuccessHeader(String success) {

                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onCancel(View view) {

                                                }
                                            }).setTextCancel("再想想").setTextOk("确认收货吗").
                                                    setColorCancel(R.color.stack_view_selected_color).
                                                    setColorOk(R.color.stack_view_selected_color).show(MallAllOrderFragment.this.fm, "tip");
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                            // Clearing the flag before the adapter is attached lets touches reach
                            // the new rows.
                            mIsRefreshing = false;
                            take_all_order_rv.setAdapter(mOrderListAdapter);
                        } else {
                            // For an append, only the new tail is notified. Example: with 20
                            // orders after adding 10, the range starts at 20 - 10 = 10 and has 10
                            // rows.
                            mOrderListAdapter.notifyItemRangeInserted(mList.size() - addListSize, addListSize);
                            mOrderListAdapter.notifyItemRangeChanged(mList.size() - addListSize, addListSize);
                        }
                        page += 10;
                        break;
                    // An empty result shows the placeholder only if nothing is listed yet. If
                    // orders are already showing, they stay and the msg is shown as a toast.
                    case 30002:
                        //订单为空
                        addListSize = 0;
                        if (mList.size() == 0) {
                            ivEmpty.setVisibility(View.VISIBLE);
                            tvEmpty.setVisibility(View.VISIBLE);
                            take_all_order_rv.setVisibility(View.GONE);
                        } else {
                            ToastUtils.showToastShort(getContext(), orderListBean.getMsg());
                        }
                        break;
                    default:
                        ToastUtils.showToastShort(getContext(), orderListBean.getMsg());
                        break;
                }
                // Runs after every parsed response, whatever its code; onFail below does the same.
                finishReload();
                myDismiss();
            }

            @Override
            public void onFail(String fail) {
                finishReload();
                myDismiss();
            }

            @Override
            public void onProcess(int progress) {

            }

            @Override
            public void onSuccessHeader(String success) {

            }
        });
    }

    private void finishReload() {
        if (refreshType) {
            mIsRefreshing = false;
            if (mOrderListAdapter != null) {
                mOrderListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 删除订单
     */
    private void doDelete(final int position) {
        // Deletes the order at position on the server and removes it from mList. position is
        // captured when the request is sent and used again when the reply arrives.
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", mList.get(position).getOrderId());
        map.put("accountId", Key.accountId);
        UtilsOKHttp.getInstance(getContext()).postCookie(Key.cookie, "/mall/order/delete", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String success) {
                Log.i("tyy", mList.get(position).getOrderId() + "---删除item====" + success);
                OrderListBean orderDeleteBean = new Gson().fromJson(success, OrderListBean.class);
                if (orderDeleteBean.getCode() == 200) {
                    Toast.makeText(getContext(), "操作成功", Toast.LENGTH_SHORT).show();
                    // The row is removed from mList before notifyItemRemoved, so the adapter's
                    // count already matches the notification. Later rows move up by one position.
                    mList.remove(position);
                    mOrderListAdapter.notifyItemRemoved(position);
                    mOrderListAdapter.notifyItemChanged(mList.size());
                    mOrderListAdapter.notifyDataSetChanged();
                } else {
                    // On a non-200 code the list is left unchanged and the server's message is
                    // shown.
                    Toast.makeText(getContext(), orderDeleteBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String fail) {

            }

            @Override
            public void onProcess(int progress) {

            }

            @Override
            public void onSuccessHeader(String success) {

            }
        });
    }

    /**
     * 再来一单前，检查商品状态
     */
    private void checkAgainBuy(final int position) {
        // Asks about only the first detail line's merId, so a multi-item order is judged by its
        // first item.
        HashMap<String, String> mapStore = new HashMap<>();
        mapStore.put("merId", mList.get(position).getOrderDetailList().get(0).getMerId());
        UtilsOKHttp.getInstance(getContext()).post("/mall/mer/load", mapStore, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String success) {
                MallGoodsBean mallGoodsBean = new Gson().fromJson(success, MallGoodsBean.class);
                if (mallGoodsBean.getCode() == 200) {
                    // Only status 1 opens the goods details page; any other status shows a toast
                    // instead. getData() must return at least one entry.
                    if (mallGoodsBean.getData().get(0).getStatus() == 1) {
                        Intent intent = new Intent(getContext(), MallGoodsDetailsActivity.class);
                        intent.putExtra("merId", mList.get(position).getOrderDetailList().get(0).getMerId());
                        startActivity(intent);
                    } else {
                        ToastUtils.showToastShort(getContext(), "商品已下架");
                    }
                } else {
                    ToastUtils.showToastShort(getContext(), mallGoodsBean.getMsg());
                }

            }

            @Override
            public void onFail(String fail) {

            }

            @Override
            public void onProcess(int progress) {

            }

            @Override
            public void onSuccessHeader(String success) {

            }
        });
    }

    /**
     * Finds the views, then starts loading. The refresh layout must be found before loadData runs,
     * because loadData configures it straight away.
     */
    @Override
    protected void lazyLoad() {
        mIsRefreshing = false;
        ivEmpty = (ImageView) findViewById(R.id.ivEmpty);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        take_all_order_rv = (RecyclerView) findViewById(R.id.take_all_mall_order_rv);
        take_all_order_rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true consumes the event, so the RecyclerView neither scrolls nor
                // delivers clicks while a reload is in progress.
                if (mIsRefreshing) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        take_all_order_refreshLayout = (RefreshLayout) findViewById(R.id.take_all_mall_order_refreshLayout);
        loadData();
    }

    /**
     * Drops the loaded orders and attaches a fresh empty adapter, so no stale rows remain. page
     * and the flags are left as they are, because the next loadData resets them.
     */
    @Override
    protected void stopLoad() {
        super.stopLoad();
        mList.clear();
        take_all_order_rv.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
        mOrderListAdapter = new OrderListAdapter(getContext(), mList, 2);
        take_all_order_rv.setAdapter(mOrderListAdapter);
    }

}
