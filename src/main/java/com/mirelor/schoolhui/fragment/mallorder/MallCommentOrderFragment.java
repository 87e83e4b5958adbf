/*
 * Shows one filtered page of mall orders, fetched ten at a time from the /mall/order/list
 * endpoint, in a list that loads more rows when pulled up. lazyLoad binds the views and calls
 * loadData. loadData resets paging, fires the first request and installs the load-more listener.
 * loadOrderListData posts the request; a code 200 reply either builds a new adapter (refresh) or
 * tells the existing one about the appended rows (load more). refreshType, page, mList and the
 * three size counters carry state between these calls, so refreshType must be set before each
 * loadOrderListData call. An EventBus message triggers a full reload, and taps on a row open the
 * order detail, courier tracking or goods page.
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
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActMallOrderDetail;
import com.mirelor.schoolhui.activity.CourierDetailsActivity;
import com.mirelor.schoolhui.activity.MallGoodsDetailsActivity;
import com.mirelor.schoolhui.adapter.OrderListAdapter;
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

public class MallCommentOrderFragment extends LazyLoadFragment {
    private RecyclerView take_all_order_rv;
    private RefreshLayout take_all_order_refreshLayout;
    /**
     * The list handed to each new OrderListAdapter; item clicks index into it by adapter position,
     * so it must stay in the same order as the rows on screen.
     */
    private List<OrderListBean.DataBean> mList = new ArrayList<>();
    /**
     * True makes the next loadOrderListData clear the list and build a new adapter; false makes it
     * append and notify the existing adapter.
     */
    private boolean refreshType;
    private int page;
    private OrderListAdapter mOrderListAdapter;
    /**
     * addListSize holds the number of rows the last successful reply added; the load-more listener
     * reads it to decide whether another page exists.
     */
    private int newListSize, oldListSize, addListSize;
    /**
     * While true, the touch listener set in lazyLoad swallows every touch on the list.
     */
    private boolean mIsRefreshing;  //刷新状态
    private ImageView ivEmpty;
    private TextView tvEmpty;

    @Override
    protected int setContentView() {
        // 注册 EventBus
        EventBus.getDefault().register(this);
        // Registration here is paired with the unregister in onDestroy; EventBus rejects a second
        // registration of the same subscriber.
        return R.layout.fragment_take_comment_order;
    }

    /**
     * 接收传递过来的事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWrap event) {
        // Only this message reloads the list; other messages are ignored. The handler runs on the
        // main thread, so it can touch views directly.
        if (event.message.equals("update_order_mall_comment")) {
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消 EventBus 注册
        EventBus.getDefault().unregister(this);
    }


    /**
     * 刷新
     */
    private void loadData() {
        // loadData always restarts from page 1 in refresh mode and blocks touches until the reply
        // arrives.
        take_all_order_refreshLayout.setEnableAutoLoadMore(true);
        take_all_order_refreshLayout.setEnableRefresh(false);
        refreshType = true;
        mIsRefreshing = true;
        page = 1;
        //获取列表信息
        loadOrderListData();
        // Clears a no-more-data state left by an earlier finishLoadMoreWithNoMoreData, so pulling
        // up works again after a reload.
        take_all_order_refreshLayout.resetNoMoreData();
        // A new listener replaces the old one on every loadData call, so only one is ever active.
        take_all_order_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // After a 1000 ms delay the check uses addListSize from the previous reply. For
                // example, a first reply of 10 rows gives addListSize 10, so the next pull
                // requests more. A reply of 4 rows gives 4, so the pull after it ends with no more
                // data and sends no request.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshType = false;
                        if (addListSize < 10) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        //获取列表信息
                        loadOrderListData();
                        // The request is asynchronous, so the load-more animation ends here before
                        // its reply arrives.
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.finishLoadMore();
                    }
                }, 1000);
            }
        });
        take_all_order_refreshLayout.autoRefresh();
    }

    /**
     * 加载订单列表信息
     */
    private void loadOrderListData() {
        // On refresh the list is emptied and counting starts at 0; on load more the current size
        // is kept so that addListSize counts only the appended rows.
        if (refreshType && mList != null) {
            mList.clear();
            oldListSize = 0;
        } else {
            oldListSize = mList.size();
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("accountId", Key.accountId);
        map.put("shopType", "2");
        // Fixed filter values and a page size of 10, all sent as strings.
        map.put("status", "5");
        map.put("pageNum", page + "");
        map.put("pageSize", 10 + "");
        UtilsOKHttp.getInstance(getActivity()).post("/mall/order/list", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onProcess(int CurrentProcess) {
            }


            @Override
            public void onSuccess(String result) {
                Log.i("tyy","待评价订单列表"+result);
                OrderListBean bean = new Gson().fromJson(result, OrderListBean.class);
                // A code 200 reply shows the list and hides the empty-state views, even if the
                // reply holds no rows.
                if (bean.getCode() == 200) {
                    take_all_order_rv.setVisibility(View.VISIBLE);
                    ivEmpty.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.GONE);
                    for (OrderListBean.DataBean ds : bean.getData()) {
                        mList.add(ds);
                        String shopName = ds.getShop().getName();
                        int status = ds.getStatus();
                        //实际支付金额
                        double totalMoney = ds.getTotalPrice();
                        if (ds.getOrderDetailList() != null)
                        for (OrderListBean.DataBean.OrderDetailListBean dg : ds.getOrderDetailList()) {
                            String name = dg.getName();//商品名称
                            double totalPrice = dg.getTotalPrice();//商品总价格
                            int number = dg.getNumber();//商品数量
                        }
                    }
                    //长度
                    newListSize = mList.size();
                    // Worked example: oldListSize 10 and a reply of 10 rows give newListSize 20
                    // and addListSize 10.
                    addListSize = newListSize - oldListSize;
                    // A refresh installs a fresh layout manager and adapter; a load more only
                    // notifies the adapter that already exists.
                    if (refreshType) {
                        take_all_order_rv.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
                        mOrderListAdapter = new OrderListAdapter(getContext(), mList, 2);
                        mOrderListAdapter.setOnItemClickLitener(new OrderListAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Log.i("tyy", "列表item" + position + "   数据长度" + mList.size());
                                Intent intent;
                                // The adapter reports which child view was tapped, so one listener
                                // serves the row, the courier button and the buy-again button.
                                switch (view.getId()) {
                                    case R.id.item_order_list_layout://item详情跳转
                                        intent = new Intent(getActivity(), ActMallOrderDetail.class);
                                        // The fees are passed with their own types, while the
                                        // delivery mode and total price are passed as strings.
                                        intent.putExtra("orderId", mList.get(position).getOrderId());
                                        intent.putExtra("orderNumber", mList.get(position).getOrderNumber());
                                        intent.putExtra("orderType", "2");
                                        intent.putExtra("boxFee", mList.get(position).getBoxFee());
                                        intent.putExtra("deliveryFee", mList.get(position).getDeliveryFee());
                                        intent.putExtra("deliveryMode", mList.get(position).getDeliveryMode() + "");
                                        intent.putExtra("totalprice", mList.get(position).getTotalPrice() + "");
                                        getActivity().startActivity(intent);
                                        break;
                                    case R.id.item_order_list_courier://去查看
                                        // Orders with two or more detail lines open
                                        // CourierDetailsActivity by order id. Single-line orders
                                        // go to checkTrajectory with that line's detail id. Both
                                        // paths read only the first receipt entry and join
                                        // province, city, area and address with no separator.
                                        if (mList.get(position).getOrderDetailList() != null) {
                                            if (mList.get(position).getOrderDetailList().size() >= 2) {
                                                intent = new Intent(getContext(), CourierDetailsActivity.class);
                                                intent.putExtra("orderId", mList.get(position).getOrderId());
                                                intent.putExtra("addressReceipt", mList.get(position).getOrderReceiptInfoList().get(0).getProvince() + mList.get(position).getOrderReceiptInfoList().get(0).getCity() + mList.get(position).getOrderReceiptInfoList().get(0).getArea() + mList.get(position).getOrderReceiptInfoList().get(0).getAddress());
                                                intent.putExtra("phoneReceipt", mList.get(position).getOrderReceiptInfoList().get(0).getPhone());
                                                startActivity(intent);
                                            } else {
                                                checkTrajectory(mList.get(position).getOrderDetailList().get(0).getOrderDetailId(), mList.get(position).getOrderReceiptInfoList().get(0).getProvince() + mList.get(position).getOrderReceiptInfoList().get(0).getCity() + mList.get(position).getOrderReceiptInfoList().get(0).getArea() + mList.get(position).getOrderReceiptInfoList().get(0).getAddress(), mList.get(position).getOrderReceiptInfoList().get(0).getPhone());

                                            }
                                        }
                                        break;
                                    case R.id.item_order_list_again://再次购买

                                        checkAgainBuy(position);
                                        break;
                                }
                            }
                        });
                        mIsRefreshing = false;
                        take_all_order_rv.setAdapter(mOrderListAdapter);
                    } else {
                        // The appended range starts at the old size. With 20 rows of which 10 are
                        // new, positions 10 to 19 are notified.
                        mOrderListAdapter.notifyItemRangeInserted(mList.size() - addListSize, addListSize);
                        mOrderListAdapter.notifyItemRangeChanged(mList.size() - addListSize, addListSize);
                    }
                    // Runs after every code 200 reply. A first request with pageNum 1 is followed
                    // by pageNum 11.
                    page += 10;
                } else if (bean.getCode() == 30002 && mList.size() == 0) {
                    ivEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.VISIBLE);
                    take_all_order_rv.setVisibility(View.GONE);
                } else {
                    ToastUtils.showToastShort(getContext(), bean.getMsg());
                }

                // finishReload and myDismiss run after every parsed reply and on failure, whatever
                // the reply code.
                finishReload();
                myDismiss();
            }

            @Override
            public void onSuccessHeader(String result) {
            }

            @Override
            public void onFail(String result) {
                // A failed request leaves the page and the size counters unchanged.
                finishReload();
                myDismiss();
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
    protected void lazyLoad() {
        mIsRefreshing = false;
        // Views must be bound before loadData, which uses the refresh layout and the list.
        ivEmpty = (ImageView) findViewById(R.id.ivEmpty);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        take_all_order_rv = (RecyclerView) findViewById(R.id.take_comment_order_rv);
        take_all_order_rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning true consumes the event, so the list can't scroll or take taps while a
                // refresh is pending.
                if (mIsRefreshing) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        take_all_order_refreshLayout = (RefreshLayout) findViewById(R.id.take_comment_order_refreshLayout);
        loadData();
    }

    @Override
    protected void stopLoad() {
        super.stopLoad();
        // Empties the list and installs a fresh empty adapter, so the page shows nothing until the
        // next lazyLoad reloads it.
        mList.clear();
        take_all_order_rv.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
        mOrderListAdapter = new OrderListAdapter(getContext(), mList, 2);
        take_all_order_rv.setAdapter(mOrderListAdapter);
    }

    /**
     * Re-buy uses only the first detail line's merId. The goods detail page opens when the first
     * returned record has status 1; any other status shows an off-shelf toast, and a failed
     * request does nothing.
     */
    private void checkAgainBuy(final int position) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("merId", mList.get(position).getOrderDetailList().get(0).getMerId());
        UtilsOKHttp.getInstance(getContext()).post("/mall/mer/load", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onProcess(int CurrentProcess) {
            }

            @Override
            public void onSuccess(String result) {
                MallGoodsBean bean = new Gson().fromJson(result, MallGoodsBean.class);
                if (bean.getCode() == 200) {
                    if (bean.getData().get(0).getStatus() == 1) {
                        Intent intent = new Intent(getContext(), MallGoodsDetailsActivity.class);
                        // merId is read again from mList when the reply arrives, so it depends on
                        // the list still holding that position.
                        intent.putExtra("merId", mList.get(position).getOrderDetailList().get(0).getMerId());
                        startActivity(intent);
                    } else {
                        ToastUtils.showToastShort(getContext(), "商品已下架");
                    }
                } else {
                    ToastUtils.showToastShort(getContext(), bean.getMsg());
                }

            }

            @Override
            public void onSuccessHeader(String result) {
            }

            @Override
            public void onFail(String result) {
            }

        });
    }
}
