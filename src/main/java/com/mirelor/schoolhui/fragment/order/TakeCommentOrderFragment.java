/*
 * Shows a paged list of orders with status 5 and shop type 1 for the account id saved in the
 * "Cookie" preferences, pulling ten rows per request from /order/list into one shared list.
 * lazyLoad binds the views and calls loadData, which resets paging and fetches page 1; each later
 * load-more fetches the next page and appends. The refreshType flag and the three size fields
 * carry state from one request to its response, so a fresh load replaces the list while a
 * load-more only notifies the adapter of new rows. An "update_order_comment" event reloads from
 * page 1. Row taps open order details, reorder after a stock check, or delete the order.
 */
package com.mirelor.schoolhui.fragment.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.OrderDetailsActivity;
import com.mirelor.schoolhui.activity.StoreDetailsActivity;
import com.mirelor.schoolhui.adapter.OrderListAdapter;
import com.mirelor.schoolhui.fragment.mallorder.LazyLoadFragment;
import com.mirelor.schoolhui.myui.other.DeleteDialog;
import com.mirelor.schoolhui.pojo.MallGoodsBean;
import com.mirelor.schoolhui.pojo.OrderListBean;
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

public class TakeCommentOrderFragment extends LazyLoadFragment {

    private ImageView ivEmpty;
    private TextView tvEmpty;
    private RecyclerView take_wait_pay_order_rv;
    private RefreshLayout take_wait_pay_order_refreshLayout;
    /**
     * Next page number to request: set to 1 by loadData and raised by one after each response with
     * code 200.
     */
    private int page;
    /**
     * Shared by every request, the adapter and the click handlers, so row positions from the
     * adapter index straight into it.
     */
    private List<OrderListBean.DataBean> mList = new ArrayList<>();
    private OrderListAdapter mOrderListAdapter;
    private int oldListSize;    //刷新前的数据长度
    private int newListSize;    //刷新后的数据长度
    //刷新类型
    private boolean refreshType;
    // Raised by each fresh load; replies to requests sent before it are ignored.
    private int loadGeneration;
    /**
     * Rows the last successful response added, e.g. old size 10 and new size 17 give 7; load-more
     * uses it to decide whether another page may exist.
     */
    private int addListSize;
    /**
     * Prefs file "Cookie", read for the "accountId" request parameter and for the session cookie
     * the delete call sends.
     */
    private SharedPreferences sharedPreferences;
    private DeleteDialog mDeleteDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so onEvent keeps getting events for the whole
        // life of the fragment, not just while it is visible.
        EventBus.getDefault().register(TakeCommentOrderFragment.this);
        sharedPreferences = getActivity().getSharedPreferences("Cookie", Context.MODE_PRIVATE);
    }

    @Override
    protected void lazyLoad() {
        // The views are looked up here, not in onCreate, so every path that touches them
        // (loadData, callbacks, stopLoad) runs only after lazyLoad has run once.
        ivEmpty = (ImageView) findViewById(R.id.ivEmpty);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        take_wait_pay_order_rv = (RecyclerView) findViewById(R.id.take_all_order_rv);
        take_wait_pay_order_refreshLayout = (RefreshLayout) findViewById(R.id.take_all_order_refreshLayout);
        loadData();
    }

    @Override
    protected void stopLoad() {
        super.stopLoad();
        // Empties the shared list and attaches a new adapter over it, so the list shows no rows
        // until the next load refills it.
        mList.clear();
        take_wait_pay_order_rv.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
        mOrderListAdapter = new OrderListAdapter(getContext(), mList, 1);
        take_wait_pay_order_rv.setAdapter(mOrderListAdapter);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_take_all_order;
    }

    /**
     * 接受刷新信号
     *
     * @param messageWrap
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final MessageWrap messageWrap) {
        // Only this message triggers a reload; other MessageWrap events posted on the bus, such as
        // "update_order_all", are ignored here.
        if (messageWrap.message.equals("update_order_comment") && take_wait_pay_order_refreshLayout != null) {
            Log.i("tyy", "fragment和fragment通信成功了" + messageWrap);
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(TakeCommentOrderFragment.this);

    }

    private void loadData() {
        // Pull-to-refresh is turned off and paging happens only through auto load-more at the
        // list's end.
        take_wait_pay_order_refreshLayout.setEnableAutoLoadMore(true);
        take_wait_pay_order_refreshLayout.setEnableRefresh(false);
        // A fresh load clears the list and builds a new adapter in loadOrderListData; page 1
        // restarts paging.
        refreshType = true;
        page = 1;
        loadGeneration++;
        loadOrderListData();
        // Clears a "no more data" state left by an earlier cycle so load-more works again after a
        // reload.
        take_wait_pay_order_refreshLayout.resetNoMoreData();
        take_wait_pay_order_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // After a one-second delay the choice rests on addListSize from the previous
                // response, since the new request has not run yet.
                refreshLayout.getLayout().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        refreshType = false;
                        //addListSize 是上次加载新增的数据数量
                        if (addListSize < 10) {

                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            loadOrderListData();
                            refreshLayout.setEnableLoadMore(true);
                            // Load-more is ended as soon as the request is sent; the rows show up
                            // later when the callback notifies the adapter.
                            refreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });
        take_wait_pay_order_refreshLayout.autoRefresh();
    }

    private void loadOrderListData() {

        // When appending, the current size is kept so the response can work out how many rows it
        // added; a fresh load clears first and starts from 0.
        if (!refreshType || mList == null) {
            oldListSize = mList.size();
        } else {
            mList.clear();
            if (mOrderListAdapter != null) {
                mOrderListAdapter.notifyDataSetChanged();
            }
            oldListSize = 0;
        }

        // The server filters by account, shop type "1" and status "5", and pages with pageNum and
        // a fixed pageSize of 10 that matches the threshold of 10 in load-more.
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", sharedPreferences.getString("accountId", ""));
        params.put("shopType", "1");
        params.put("status", "5");
        params.put("pageNum", page + "");
        params.put("pageSize", "10");
        final int generation = loadGeneration;
        UtilsOKHttp.getInstance(getActivity()).post("/order/list", params, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i("tyy", "待评价订单列表" + response);
                if (generation != loadGeneration) {
                    return;
                }
                Gson gson = new Gson();
                OrderListBean orderListBean = gson.fromJson(response, OrderListBean.class);
                /**
                 * code 200	成功
                 * 30002	数据为空
                 */
                if (orderListBean.getCode() == 200) {
                    // Any 200 response makes the list visible again and hides the empty-state
                    // views an earlier empty result may have shown.
                    take_wait_pay_order_rv.setVisibility(View.VISIBLE);
                    ivEmpty.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.GONE);

                    List<OrderListBean.DataBean> data = orderListBean.getData();
                    //遍历数据
                    for (OrderListBean.DataBean bean : data) {
                        // Every returned order is appended in server order, so page 2 rows follow
                        // page 1 rows.
                        mList.add(bean);
                        bean.getShop().getName();   // 店铺名称
                        bean.getStatus();
                        bean.getTotalPrice();

                        List<OrderListBean.DataBean.OrderDetailListBean> orderDetailListBean = bean.getOrderDetailList();
                        for (OrderListBean.DataBean.OrderDetailListBean storeDetailBean : orderDetailListBean) {
                            storeDetailBean.getName();  // 店铺里的商品名称
                            storeDetailBean.getTotalPrice();  // 单个商品的总价
                            storeDetailBean.getNumber();  // 商品 购买数量
                        }
                    }

                    newListSize = mList.size();
                    // Example: 10 rows before and 10 returned give newListSize 20 and addListSize
                    // 10.
                    addListSize = newListSize - oldListSize;
                    if (refreshType) {
                        // Only a fresh load builds a new adapter and wires the click handler;
                        // appends reuse the existing adapter.
                        take_wait_pay_order_rv.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
                        mOrderListAdapter = new OrderListAdapter(getContext(), mList, 1);
                        mOrderListAdapter.setOnItemClickLitener(new OrderListAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Log.i("tyy", "列表item" + position + "   数据长度" + mList.size());
                                // One listener serves the whole row and its buttons, and the
                                // clicked view's id picks the action.
                                switch (view.getId()) {
                                    /**用于 传递订单 详情页*/

                                    case R.id.item_order_list_layout:
                                        Intent intent = new Intent(getContext(), OrderDetailsActivity.class);
                                        // The extras are read from the list entry at the tapped
                                        // position: order number, fixed orderType "2", box and
                                        // delivery fees, and delivery mode and total price turned
                                        // into strings by concatenation.
                                        intent.putExtra("orderNumber", mList.get(position).getOrderNumber());
                                        intent.putExtra("orderType", "2");

                                        intent.putExtra("boxFee",
                                                mList.get(position).getBoxFee());              // 打包费
                                        intent.putExtra("deliveryFee",
                                                mList.get(position).getDeliveryFee());        // 运费
                                        intent.putExtra("deliveryMode",
                                                mList.get(position).getDeliveryMode() + "");  // 配送方式

                                        // 总金额
                                        intent.putExtra("totalprice",
                                                mList.get(position).getTotalPrice() + "");
                                        getContext().startActivity(intent);
                                        break;
                                    case R.id.item_order_list_again:
                                        //再来一份
                                        checkAgainBuy(position);
                                        break;
                                    case R.id.item_order_list_delete:
                                        //删除
                                        mDeleteDialog = new DeleteDialog(getContext(), 0, 0, R.style.DialogTheme, "确定删除该订单吗？", new DeleteDialog.DeleteDialogListener() {
                                            @Override
                                            public void onClick(View view) {
                                                switch (view.getId()) {
                                                    case R.id.tvCancel:
                                                        //取消
                                                        mDeleteDialog.dismiss();
                                                        break;
                                                    case R.id.tvConfirm:
                                                        //确定
                                                        String cookie = sharedPreferences.getString("cookie", "");

                                                        final OrderListBean.DataBean deleteOrder = mList.get(position);
                                                        HashMap<String, String> deleteParams = new HashMap<>();
                                                        deleteParams.put("orderId", deleteOrder.getOrderId());
                                                        deleteParams.put("accountId", sharedPreferences.getString("accountId", ""));
                                                        UtilsOKHttp.getInstance(getContext()).postCookie(cookie, "/order/delete", deleteParams, new UtilsOKHttp.OKCallback() {
                                                            @Override
                                                            public void onSuccess(String response) {
                                                                Log.i("tyy", deleteOrder.getOrderId() + "---删除item====" + response);
                                                                Gson gson = new Gson();
                                                                OrderListBean orderListBean = gson.fromJson(response, OrderListBean.class);
                                                                // Other subscribers are told to reload through
                                                                // "update_order_all", while this list drops the row
                                                                // itself and does not fetch it again.
                                                                if (orderListBean.getCode() == 200) {
                                                                    //通知全部订单列表刷新
                                                                    EventBus.getDefault().post(MessageWrap.getInstance("update_order_all"));
                                                                    Toast.makeText(getContext(), "操作成功", Toast.LENGTH_SHORT).show();
                                                                    // The order captured at click time is looked up again here,
                                                                    // after the server call returns.
                                                                    int index = mList.indexOf(deleteOrder);
                                                                    if (index >= 0) {
                                                                        mList.remove(index);
                                                                        mOrderListAdapter.notifyItemRemoved(index);
                                                                        mOrderListAdapter.notifyItemChanged(mList.size());
                                                                        mOrderListAdapter.notifyDataSetChanged();
                                                                    }
                                                                } else {
                                                                    Toast.makeText(getContext(), orderListBean.getMsg(), Toast.LENGTH_SHORT).show();
                                                                }
                                                            }

                                                            @Override
                                                            public void onFail(String response) {
                                                                Toast.makeText(getContext(), "删除失败", Toast.LENGTH_SHORT).show();
                                                            }

                                                            @Override
                                                            public void onProcess(int current) {

                                                            }

                                                            @Override
                                                            public void onSuccessHeader(String result) {

                                                            }
                                                        });
                                                        // The dialog closes as soon as the request is sent,
                                                        // without waiting for the reply.
                                                        mDeleteDialog.dismiss();
                                                        break;
                                                }
                                            }
                                        });
                                        //点击外部和返回键都不关闭dialog
                                        mDeleteDialog.setCancelable(false);
                                        mDeleteDialog.show();
                                        break;
                                }
                            }
                        });

                        take_wait_pay_order_rv.setAdapter(mOrderListAdapter);
                    } else {
                        // New rows start at the old end: with size 20 and 10 added, rows 10 to 19
                        // are inserted.
                        mOrderListAdapter.notifyItemRangeInserted(mList.size() - addListSize, addListSize);
                        mOrderListAdapter.notifyItemRangeChanged(mList.size() - addListSize, addListSize);

                    }
                    // The page number rises only on code 200, so a failed or empty reply asks for
                    // the same page next time.
                    page = page + 1;
                } else if (orderListBean.getCode() == 30002 && mList.size() == 0) {
                    ivEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.VISIBLE);
                    take_wait_pay_order_rv.setVisibility(View.GONE);
                } else if (orderListBean.getCode() == 30002) {
                    addListSize = 0;
                    take_wait_pay_order_refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    ToastUtils.showToastShort(getContext(), orderListBean.getMsg());
                }
                // Called after every current parsed reply, whatever its code; onFail calls it too.
                myDismiss();
            }

            @Override
            public void onFail(String response) {
                if (generation != loadGeneration) {
                    return;
                }
                myDismiss();
                ToastUtils.showToastShort(getContext(), "网络异常");
            }

            @Override
            public void onProcess(int current) {

            }

            @Override
            public void onSuccessHeader(String result) {

            }
        });
    }


    /**
     * 再来一份，需要查询商品是否 上架
     */
    private void checkAgainBuy(final int position) {
        //创建以个map集合用来装参数，然后操作网络请求

        HashMap<String, String> map = new HashMap<>();
        /**
         * 根据 merId ,验证商品 是否下架
         */
        map.put("merId", mList.get(position).getOrderDetailList().get(0).getMerId());

        UtilsOKHttp.getInstance(getContext()).post("/mer/load", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String response) {

                Gson gson = new Gson();
                MallGoodsBean mallGoodsBean = gson.fromJson(response, MallGoodsBean.class);
                if (mallGoodsBean.getCode() == 200) {

                    // Status 1 counts as still on sale and opens the store page for the order's
                    // shopId; any other status shows the "off the shelf" toast.
                    if (mallGoodsBean.getData().get(0).getStatus() == 1) {
                        //商品没有下架，那么就跳转到 门店详情界面
                        Intent intent = new Intent(getContext(), StoreDetailsActivity.class);
                        intent.putExtra("shopId", mList.get(position).getShopId());
                        startActivity(intent);
                    } else {
                        ToastUtils.showToastShort(getContext(), "商品已下架");
                    }
                } else {
                    // A code other than 200 shows the server's message and does not navigate.
                    ToastUtils.showToastShort(getContext(), mallGoodsBean.getMsg());
                }
            }

            @Override
            public void onFail(String response) {

            }

            @Override
            public void onProcess(int current) {

            }

            @Override
            public void onSuccessHeader(String result) {

            }
        });
    }
}
