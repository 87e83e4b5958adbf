/*
 * Shows a paged list of takeout orders for the stored account, requested from /order/list with
 * shopType "1" and status "10". LazyLoadFragment hooks drive it: lazyLoad binds the views and
 * calls loadData, which resets paging, installs the load-more listener and fetches the first page.
 * loadOrderListData either rebuilds the adapter on a reload or notifies an inserted range on an
 * append. page, refreshType, mList and the three size counters are shared between these steps and
 * decide whether another page is requested. Taps on an item delete the order, check the goods
 * before reopening the store, or open order details, and an "update_order_refund" EventBus message
 * reloads everything.
 */
package com.mirelor.schoolhui.fragment.order;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

/**
 * 外卖 退款订单列表
 */
public class TakeRefundOrderFragment extends LazyLoadFragment {

    private RecyclerView take_wait_pay_order_rv;
    private RefreshLayout take_wait_pay_order_refreshLayout;
    /**
     * Sent as pageNum; loadData sets it to 1 and each response with code 200 raises it by 10.
     */
    private int page;
    /**
     * True for a full reload, false for a load-more append; decides whether mList is cleared and
     * the adapter rebuilt, or only an inserted range is notified.
     */
    private boolean refreshType;//是否是刷新
    /**
     * The same instance is handed to every OrderListAdapter built here, and click positions from
     * the adapter index into it, so every change must be followed by a notify call.
     */
    private List<OrderListBean.DataBean> mList=new ArrayList<>();
    private OrderListAdapter mOrderListAdapter;
    /**
     * The "Cookie" preferences file, read for accountId on every request and for cookie when
     * deleting.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Held in a field because the dialog's own click listener must reach it to dismiss it.
     */
    private DeleteDialog mDeleteDialog;
    /**
     * Empty-state views, shown only when the server answers 30002 and no orders are loaded.
     */
    private ImageView ivEmpty;
    private TextView tvEmpty;
    /**
     * oldListSize is taken before a request and newListSize after it, and addListSize is their
     * difference. For example, 10 items plus 7 more gives 10, 17 and 7, and since 7 < 10 the next
     * load-more stops paging.
     */
    private int newListSize,oldListSize,addListSize;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Preferences are opened here, before any request can read accountId.
        super.onCreate(savedInstanceState);
        sharedPreferences = getActivity().getSharedPreferences("Cookie", getActivity().MODE_PRIVATE);
        // Registration lasts from onCreate to onDestroy, so reload events also arrive while the
        // fragment is not visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void lazyLoad() {
        // All four lookups must run before loadData, because loadData and the response callbacks
        // dereference these fields. The ids come from the shared layout named in setContentView.
        ivEmpty = (ImageView) findViewById(R.id.ivEmpty);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        take_wait_pay_order_rv = (RecyclerView) findViewById(R.id.take_all_order_rv);
        take_wait_pay_order_refreshLayout = (RefreshLayout) findViewById(R.id.take_all_order_refreshLayout);
        loadData();
    }
    @Override
    protected void stopLoad() {
        // Requires lazyLoad to have bound take_wait_pay_order_rv, since it is dereferenced here.
        super.stopLoad();
        // Clears the items and attaches a fresh adapter over the empty list, so the list shows no
        // old rows when it becomes visible again.
        mList.clear();
        take_wait_pay_order_rv.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
        mOrderListAdapter= new OrderListAdapter(getContext(),mList,1);
        take_wait_pay_order_rv.setAdapter(mOrderListAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWrap msg) {
        // Runs on the main thread (see the annotation), so loadData may touch views. Any other
        // message text is ignored.
        if (msg.message.equals("update_order_refund")) {
            Log.i("tyy", "fragment和fragment通信成功了" + msg);
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. Without it the bus would keep delivering to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int setContentView() {
        // The layout holding the ivEmpty, tvEmpty, take_all_order_rv and
        // take_all_order_refreshLayout ids looked up in lazyLoad.
        return R.layout.fragment_take_all_order;
    }

    private void loadData() {
        // Pull-to-refresh is turned off; new pages arrive only through load-more at the bottom.
        take_wait_pay_order_refreshLayout.setEnableAutoLoadMore(true);
        take_wait_pay_order_refreshLayout.setEnableRefresh(false);
        // Marks the next request as a reload of page 1, so loadOrderListData clears mList first.
        refreshType=true;
        page=1;
        loadOrderListData();


        // Clears a no-more-data state left by an earlier short page, otherwise paging would stay
        // blocked after a reload.
        take_wait_pay_order_refreshLayout.resetNoMoreData();//恢复没有更多数据的原始状态
        // The listener is set again on every loadData call, replacing the previous one.
        take_wait_pay_order_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Waits 1000 ms on the layout's handler before deciding whether to page.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Any request made from here appends instead of replacing.
                        refreshType=false;
                        // addListSize comes from the last response. Fewer than 10 (the pageSize
                        // sent) means the last page was short, so paging ends. Exactly 10 requests
                        // another page.
                        if (addListSize<10) {
                            refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                        }else {
                            loadOrderListData();//上一页已满，继续加载
                            // Re-enables load-more and closes the footer at once; the request
                            // started above finishes later in its callback.
                            refreshLayout.setEnableLoadMore(true);
                            refreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });
        //自动请求刷新
        take_wait_pay_order_refreshLayout.autoRefresh();
    }

    /**
     * 获取订单列表
     * */
    private void loadOrderListData() {
        //如果是刷新的
        if (refreshType&&mList!=null) {
            // A reload drops the old rows and counts from zero, so addListSize equals the whole
            // page.
            mList.clear();
            if (mOrderListAdapter != null) {
                mOrderListAdapter.notifyDataSetChanged();
            }
            oldListSize=0;
        }else {
            // An append remembers the current size, so the callback can find where the new rows
            // start.
            oldListSize=mList.size();
        }
        HashMap<String, String> params1 = new HashMap<>();
        // An empty accountId is sent if none is stored.
        params1.put("accountId", sharedPreferences.getString("accountId",""));
        params1.put("shopType","1");
        params1.put("status", "10");
        // page is sent as a decimal string, for example "1", then "11".
        params1.put("pageNum", page+"");
        // Matches the threshold of 10 used by the load-more check.
        params1.put("pageSize","10");
        // onSuccessHeader and onProcess are empty; a failed request leaves the list and the empty
        // state unchanged and calls myDismiss.
        UtilsOKHttp.getInstance(getActivity())
                .post("/order/list",
                        params1,
                        new UtilsOKHttp.OKCallback() {
                            @Override
                            public void onSuccess(String result) {
                                Log.i("tyy","已退款订单列表"+result);
                                // Handles three cases: code 200 appends rows, 30002 with an empty
                                // list shows the empty state, and anything else toasts the server
                                // msg.
                                OrderListBean orderListBean = new Gson().fromJson(result, OrderListBean.class);
                                if (orderListBean.getCode()==200) {
                                    // A successful response always hides the empty state, even
                                    // when it carries no rows.
                                    ivEmpty.setVisibility(View.GONE);
                                    tvEmpty.setVisibility(View.GONE);
                                    take_wait_pay_order_rv.setVisibility(View.VISIBLE);
                                    for (OrderListBean.DataBean order : orderListBean.getData()) {
                                        // Rows are appended in server order after any rows already
                                        // present.
                                        mList.add(order);
                                        order.getShop().getName();
                                        order.getStatus();
                                        order.getTotalPrice();
                                        for (OrderListBean.DataBean.OrderDetailListBean orderDetailListBean : order.getOrderDetailList()) {
                                            orderDetailListBean.getName();
                                            orderDetailListBean.getTotalPrice();
                                            orderDetailListBean.getNumber();
                                        }
                                    }
                                    newListSize=mList.size();
                                    // On a reload oldListSize is 0, so addListSize is the page
                                    // length.
                                    addListSize=newListSize-oldListSize;
                                    if (refreshType) {
                                        // A reload installs a new layout manager and a new adapter
                                        // over mList, which resets the scroll position.
                                        take_wait_pay_order_rv.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
                                        mOrderListAdapter= new OrderListAdapter(getContext(),mList,1);
                                        // The listener is attached only to the adapter built on a
                                        // reload; appends keep the adapter and therefore this same
                                        // listener.
                                        mOrderListAdapter.setOnItemClickLitener(new OrderListAdapter.OnItemClickLitener() {
                                            @Override
                                            public void onItemClick(View view, int position) {
                                                //删除、再来一单、查看订单详情
                                                Log.i("tyy","列表item"+position+"   数据长度"+mList.size());
                                                // One listener serves three child views of an item,
                                                // told apart by the clicked view's id.
                                                switch (view.getId()) {
                                                    case R.id.item_order_list_delete:
                                                        // The prompt asks for confirmation; only the confirm
                                                        // button sends the delete request.
                                                        mDeleteDialog = new DeleteDialog(getContext(),
                                                                0, 0, R.style.DialogTheme, "确定删除该订单吗？",
                                                                new DeleteDialog.DeleteDialogListener() {
                                                                    @Override
                                                                    public void onClick(View view) {
                                                                        switch (view.getId()) {
                                                                            case R.id.tvCancel:
                                                                                mDeleteDialog.dismiss();
                                                                                break;
                                                                            case R.id.tvConfirm:
                                                                                //删除订单
                                                                                String cookie = sharedPreferences.getString("cookie","");
                                                                                HashMap<String, String> params1 = new HashMap<>();
                                                                                // position was captured at click time and is read
                                                                                // again when confirm is pressed, so it indexes mList
                                                                                // as it stands then.
                                                                                params1.put("orderId",mList.get(position).getOrderId());
                                                                                params1.put("accountId",sharedPreferences.getString("accountId",""));
                                                                                // Unlike the list request, delete goes through
                                                                                // postCookie with the stored cookie.
                                                                                UtilsOKHttp.getInstance(getContext())
                                                                                        .postCookie(cookie,
                                                                                                "/order/delete",
                                                                                                params1,
                                                                                                new UtilsOKHttp.OKCallback() {
                                                                                                    @Override
                                                                                                    public void onSuccess(String result) {
                                                                                                        Log.i("tyy",mList.get(position).getOrderId()+"---删除item===="+result);
                                                                                                        OrderListBean orderListBean = new Gson().fromJson(result, OrderListBean.class);
                                                                                                        if (orderListBean.getCode()==200) {
                                                                                                            // Tells other listeners through EventBus to refresh
                                                                                                            // before this list is updated locally.
                                                                                                            EventBus.getDefault().post(MessageWrap.getInstance("update_order_all"));
                                                                                                            Toast.makeText(getContext(), "操作成功", Toast.LENGTH_SHORT).show();
                                                                                                            // Removes the row locally instead of reloading the
                                                                                                            // page; the counters and page keep their values.
                                                                                                            mList.remove(position);
                                                                                                            mOrderListAdapter.notifyItemRemoved(position);
                                                                                                            mOrderListAdapter.notifyItemChanged(mList.size());
                                                                                                            mOrderListAdapter.notifyDataSetChanged();
                                                                                                        }else {
                                                                                                            Toast.makeText(getContext(), orderListBean.getMsg(), Toast.LENGTH_SHORT).show();
                                                                                                        }
                                                                                                    }
                                                                                                    @Override
                                                                                                    public void onSuccessHeader(String resultHeader) {
                                                                                                    }
                                                                                                    @Override
                                                                                                    public void onFail(String error) {
                                                                                                    }
                                                                                                    @Override
                                                                                                    public void onProcess(int progress) {
                                                                                                    }
                                                                                                });
                                                                                // Dismisses right after sending, without waiting for
                                                                                // the delete response.
                                                                                mDeleteDialog.dismiss();
                                                                                break;
                                                                        }
                                                                    }
                                                                });
                                                        // Back press and outside taps do not close it, so
                                                        // only Cancel or Confirm can.
                                                        mDeleteDialog.setCancelable(false);
                                                        mDeleteDialog.show();
                                                        break;
                                                    case R.id.item_order_list_again:
                                                        checkAgainBuy(position);
                                                        break;
                                                    case R.id.item_order_list_layout:
                                                        // Opens order details with orderType "2" plus the
                                                        // order's number, fees, delivery mode and total.
                                                        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                                                        //orderNumber订单号
                                                        intent.putExtra("orderNumber",mList.get(position).getOrderNumber());
                                                        intent.putExtra("orderType", "2");
                                                        intent.putExtra("boxFee",mList.get(position).getBoxFee());
                                                        intent.putExtra("deliveryFee",mList.get(position).getDeliveryFee());
                                                        // Numeric values are passed as strings by appending
                                                        // "".
                                                        intent.putExtra("deliveryMode",mList.get(position).getDeliveryMode()+"");
                                                        intent.putExtra("totalprice",mList.get(position).getTotalPrice()+"");
                                                        getActivity().startActivity(intent);
                                                        break;
                                                }
                                            }
                                        });
                                        take_wait_pay_order_rv.setAdapter(mOrderListAdapter);
                                    }else {
                                        // The inserted range starts at size minus added. For
                                        // example, 17 - 7 = 10, so positions 10 to 16 are inserted
                                        // and rebound.
                                        mOrderListAdapter.notifyItemRangeInserted(mList.size()-addListSize,addListSize);
                                        mOrderListAdapter.notifyItemRangeChanged(mList.size()-addListSize,addListSize);
                                    }
                                    // pageNum advances 1, 11, 21 and so on with each successful
                                    // response.
                                    page+=10;
                                }else if (orderListBean.getCode()==30002&&mList.size()==0) {//没有订单
                                    ivEmpty.setVisibility(View.VISIBLE);
                                    tvEmpty.setVisibility(View.VISIBLE);
                                    take_wait_pay_order_rv.setVisibility(View.GONE);
                                }else
                                    ToastUtils.showToastShort(getContext(),orderListBean.getMsg());
                                // Called after every parsed response, whatever its code.
                                myDismiss();
                            }
                            @Override public void onSuccessHeader(String resultHeader) {
                            }
                            @Override public void onFail(String error) {
                                myDismiss();
                            }
                            @Override public void onProcess(int progress) {
                            }
                        });
    }
    /**
     * 检查商品状态
     * */
    private void checkAgainBuy(int position) {
        HashMap<String, String> params1 = new HashMap<>();
        // Uses merId from the first order-detail entry only, so it requires the order to have at
        // least one entry.
        params1.put("merId",mList.get(position).getOrderDetailList().get(0).getMerId());
        UtilsOKHttp.getInstance(getContext())
                .post("/mer/load",
                        params1,
                        new UtilsOKHttp.OKCallback() {
                            @Override
                            public void onSuccess(String result) {
                                // Parses the /mer/load answer; only data[0] is checked.
                                MallGoodsBean entity = new Gson().fromJson(result, MallGoodsBean.class);
                                if (entity.getCode()==200) {
                                    // A status of 1 opens the order's store so the user can order
                                    // again; any other status toasts that the goods are off sale.
                                    if (entity.getData().get(0).getStatus()==1) {
                                        //商品状态为1时进入店铺
                                        Intent intent = new Intent(getContext(), StoreDetailsActivity.class);
                                        // The store is opened by the order's shopId, not by the
                                        // goods' merId.
                                        intent.putExtra("shopId",mList.get(position).getShopId());
                                        startActivity(intent);
                                    }else {
                                        ToastUtils.showToastShort(getContext(),"商品已下架");
                                    }
                                } else {
                                    ToastUtils.showToastShort(getContext(),entity.getMsg());
                                }
                            }
                            @Override public void onSuccessHeader(String resultHeader) {
                            }
                            // Empty, so a failed check gives no feedback and opens nothing.
                            @Override public void onFail(String error) {
                            }
                            @Override public void onProcess(int progress) {
                            }
                        });
    }
}
