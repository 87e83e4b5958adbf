/*
 * Shows a paged list of orders fetched from the order list endpoint with status "2" and shop type
 * "1", and lets the user open, delete or cancel each one. lazyLoad binds the views and calls
 * loadData, which resets to the first page and installs a load-more listener. loadOrderListData
 * then posts the request and, depending on refreshType, either rebuilds the adapter or appends a
 * page. mList is the single list that every adapter, click handler and removal works on, while
 * oldListSize, addListSize and page carry paging state between requests. EventBus ties the
 * fragment to others: an "update_order_pay" message reloads it, and successful deletes or cancels
 * broadcast "update_order_all".
 */
package com.mirelor.schoolhui.fragment.order;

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
import com.mirelor.schoolhui.adapter.OrderListAdapter;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.fragment.mallorder.LazyLoadFragment;
import com.mirelor.schoolhui.myui.other.DeleteDialog;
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
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TakeWaitPayOrderFragment extends LazyLoadFragment {
    private ImageView ivEmpty;
    private TextView tvEmpty;
    private RecyclerView take_wait_pay_order_rv;
    private RefreshLayout take_wait_pay_order_refreshLayout;
    /**
     * True means the next response replaces mList and rebuilds the adapter; false means it is
     * appended as a further page. It is set true only by loadData and false only inside the
     * load-more callback.
     */
    private boolean refreshType;//刷新的类型（上拉加载、上滑刷新）
    /**
     * Size of mList before the current request, or 0 on a refresh; it is subtracted from the
     * post-response size to get addListSize.
     */
    private int oldListSize;//初始数据数量
    private int newListSize;//加载后数据总数
    /**
     * Number of orders the last successful response added. The load-more callback compares it with
     * the page size of 10 to decide whether to ask for more; for example, 10 before and 14 after
     * gives 4, so the next load-more ends with no more data.
     */
    private int addListSize;//刷新增加的数量
    private int page;//页码
    private DeleteDialog mDeleteDialog;
    /**
     * This same list object is passed to every OrderListAdapter built here, and item clicks index
     * into it by position. Change it only together with a matching adapter notification.
     */
    private List<OrderListBean.DataBean> mList = new ArrayList<>();
    private OrderListAdapter mOrderListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //订阅
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWrap message) {
        // Only the exact "update_order_pay" string triggers a reload; other messages, including
        // the "update_order_all" this fragment posts itself, are ignored.
        if (message.message.equals("update_order_pay") && take_wait_pay_order_refreshLayout != null) {
            Log.i("tyy", "fragment和fragment通信成功了" +message);
            loadData();
        }
    }

    @Override
    public void onDestroy() { //当界面销毁时取消订阅
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }



    @Override
    protected void lazyLoad() {
        // The views come from the layout returned by setContentView, so they stay null until
        // lazyLoad runs; loadData and the response handlers rely on them.
        ivEmpty = (ImageView) findViewById(R.id.ivEmpty);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        take_wait_pay_order_rv = (RecyclerView) findViewById(R.id.take_all_order_rv);
        take_wait_pay_order_refreshLayout = (RefreshLayout) findViewById(R.id.take_all_order_refreshLayout);
        loadData();
    }
    @Override
    protected void stopLoad() {
        super.stopLoad();
        // Empties the list and installs a fresh adapter in mode 1 over it, so the list shows
        // nothing until the next load. This uses take_wait_pay_order_rv and so depends on lazyLoad
        // having bound it.
        mList.clear();
        take_wait_pay_order_rv.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
        mOrderListAdapter = new OrderListAdapter(getContext(), mList,1);
        take_wait_pay_order_rv.setAdapter(mOrderListAdapter);
    }
    @Override
    protected int setContentView() {
        return R.layout.fragment_take_all_order;
    }

    private void loadData(){
        // Load-more stays on while pull-to-refresh is turned off, so new data comes only from this
        // method or from scrolling to the end.
        take_wait_pay_order_refreshLayout.setEnableAutoLoadMore(true);//开启自动加载功能
        take_wait_pay_order_refreshLayout.setEnableRefresh(false);//关闭下拉刷新
        // Forces a full reload: the next response clears mList and rebuilds the adapter, starting
        // again from page 1.
        refreshType = true;
        page = 1;
        loadOrderListData();
        // Clears any earlier no-more-data state so that scrolling can page again after a reload.
        take_wait_pay_order_refreshLayout.resetNoMoreData();
        // The listener is installed again on every call to loadData.
        take_wait_pay_order_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() { //上拉加载
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // The paging work runs after a one-second delay, posted on the refresh layout's
                // view.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // From here on, responses are appended rather than replacing the list.
                        refreshType = false;
                        // A batch smaller than the requested page size of 10, for example a last
                        // batch of 4, is taken to mean there are no further orders. Exactly 10 is
                        // treated as a sign that another page may follow.
                        if (addListSize < 10) {
                            //数据全部加载完毕后调用此方法
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            loadOrderListData();
                            // finishLoadMore is called right after the request is started, not
                            // when its response arrives.
                            refreshLayout.setEnableLoadMore(true);
                            refreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });

        // autoRefresh is triggered after the first request has already been sent.
        take_wait_pay_order_refreshLayout.autoRefresh();
    }

    private void loadOrderListData() {
        // On a refresh the list is emptied before the request, so the computed addListSize equals
        // the whole batch.
        if (refreshType && mList != null) {
            mList.clear();
            if (mOrderListAdapter != null) {
                mOrderListAdapter.notifyDataSetChanged();
            }
            oldListSize = 0;
        } else {
            // For a page load the current size is recorded, for example 10, so the response
            // handler can tell how many orders it appended.
            oldListSize = mList.size();
        }
        Map<String, String> map = new HashMap<>();
        // The query is fixed apart from the page: the current account, shop type "1", status "2",
        // and a page size of "10" that matches the threshold in the load-more callback.
        map.put("accountId", Key.accountId);
        map.put("shopType", "1");
        map.put("status", "2");
        map.put("pageNum", page + "");
        map.put("pageSize", "10");
        UtilsOKHttp.getInstance(getActivity()).post("/order/list", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String result) {

                Log.i("tyy", "待支付订单列表" + result);
                OrderListBean orderListBean = new Gson().fromJson(
                        result, OrderListBean.class);
                // Only code 200 adds orders, and they are appended in the order the server returns
                // them.
                if (orderListBean.getCode() == 200) {
                    take_wait_pay_order_rv.setVisibility(View.VISIBLE);
                    ivEmpty.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.GONE);
                    for (OrderListBean.DataBean orderBean : orderListBean.getData()) {
                        mList.add(orderBean);
                        orderBean.getShop().getName();
                        orderBean.getStatus();
                        orderBean.getTotalPrice();

                        for (OrderListBean.DataBean.OrderDetailListBean orderDetailList : orderBean.getOrderDetailList()) {
                            orderDetailList.getName();
                            orderDetailList.getTotalPrice();
                            orderDetailList.getNumber();
                        }

                    }
                    newListSize = mList.size();
                    // For example, 10 orders before and 10 received gives 20 - 10 = 10, so paging
                    // continues.
                    addListSize = newListSize - oldListSize;

                    // A refresh rebuilds the layout manager, adapter and click listener from
                    // scratch, while a page load only notifies the existing adapter.
                    if (refreshType) {
                        take_wait_pay_order_rv.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
                        mOrderListAdapter = new OrderListAdapter(getContext(), mList,1);
                        mOrderListAdapter.setOnItemClickLitener(new OrderListAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Log.i("tyy", "列表item"+position +"   数据长度"+mList.size());
                                // The id of the clicked child view picks the action, and position
                                // indexes mList.
                                switch (view.getId()) {
                                    case R.id.item_order_list_layout://详情
                                        // Opens the detail screen with the order number, order
                                        // type "2", box and delivery fees, and the delivery mode
                                        // and total price converted to strings.
                                        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                                        intent.putExtra("orderNumber", mList.get(position).getOrderNumber());
                                        intent.putExtra("orderType", "2");
                                        intent.putExtra("boxFee", mList.get(position).getBoxFee());
                                        intent.putExtra("deliveryFee", mList.get(position).getDeliveryFee());
                                        intent.putExtra("deliveryMode", mList.get(position).getDeliveryMode() + "");
                                        intent.putExtra("totalprice", mList.get(position).getTotalPrice() + "");
                                        getActivity().startActivity(intent);
                                        break;
                                    case R.id.item_order_list_delete://删除订单

                                        // The dialog is kept in mDeleteDialog so that the confirm
                                        // and cancel handlers can dismiss it.
                                        mDeleteDialog = new DeleteDialog(getContext(), 0,0, R.style.DialogTheme, "确定删除该订单吗？", new DeleteDialog.DeleteDialogListener() {
                                            @Override
                                            public void onClick(View view) {
                                                switch (view.getId()) {
                                                    case R.id.tvConfirm:
                                                        // The delete request is sent with the stored cookie
                                                        // and identifies the order by the id held in mList
                                                        // at the clicked position.
                                                        Map<String, String> map = new HashMap<>();
                                                        map.put("orderId",mList.get(position).getOrderId());
                                                        map.put("accountId", Key.accountId);
                                                        UtilsOKHttp.getInstance(getContext()).postCookie(Key.cookie,"/order/delete", map, new UtilsOKHttp.OKCallback() {
                                                            @Override
                                                            public void onSuccessHeader(String result) {

                                                            }

                                                            @Override
                                                            public void onSuccess(String json) {
                                                                Log.i("tyy", mList.get(position).getOrderId() + "---删除item====" + json);
                                                                // Only the code and msg of the parsed response are
                                                                // used here.
                                                                OrderListBean orderListBean = new Gson().fromJson(
                                                                        json, OrderListBean.class);
                                                                if (orderListBean.getCode() == 200) {
                                                                    // A successful delete tells the other order lists to
                                                                    // reload, then removes the row locally instead of
                                                                    // reloading this list.
                                                                    EventBus.getDefault().post(MessageWrap.getInstance("update_order_all"));
                                                                    Toast.makeText(getContext(), "操作成功", Toast.LENGTH_SHORT).show();
                                                                    mList.remove(position);
                                                                    mOrderListAdapter.notifyItemRemoved(position);
                                                                    mOrderListAdapter.notifyItemChanged(mList.size());
                                                                    // The final notifyDataSetChanged rebinds every row
                                                                    // against the shortened list.
                                                                    mOrderListAdapter.notifyDataSetChanged();
                                                                } else {
                                                                    Toast.makeText(getContext(), orderListBean.getMsg(), Toast.LENGTH_SHORT).show();
                                                                }
                                                            }

                                                            @Override
                                                            public void onFail(String json) {

                                                            }

                                                            @Override
                                                            public void onProcess(int progress) {

                                                            }
                                                        });
                                                        // The dialog closes as soon as the request is sent,
                                                        // without waiting for the response.
                                                        mDeleteDialog.dismiss();
                                                        break;
                                                    case R.id.tvCancel:
                                                        mDeleteDialog.dismiss();
                                                        break;
                                                }
                                            }
                                        });
                                        mDeleteDialog.setCancelable(false);//使Dialog无法通过返回键消除Dialog窗口，此时只能通过窗口上的信息结束当前窗口（如果需要的话）。
                                        mDeleteDialog.show();
                                        break;
                                    case R.id.item_order_list_cancel://取消订单
                                        // Cancellation asks for confirmation through FrgTipDialog.
                                        // Only onOk sends the request; onCancel does nothing.
                                        FrgTipDialog.newInstance("", "确定取消订单吗", new FrgTipDialog.DialogBtnClickListener() {
                                            @Override
                                            public void onOk(View view) {
                                                Map<String, String> map = new HashMap<>();
                                                map.put("accountId", Key.accountId);
                                                map.put("orderId", mList.get(position).getOrderId());
                                                UtilsOKHttp.getInstance(getContext()).postCookie(Key.cookie,"/order/cancelOrder", map, new UtilsOKHttp.OKCallback() {
                                                    @Override
                                                    public void onSuccessHeader(String result) {

                                                    }

                                                    @Override
                                                    public void onSuccess(String json) {
                                                        JsonParser parser = new JsonParser();
                                                        // This response is read as a raw JSON object for its
                                                        // code and msg fields rather than being bound to a
                                                        // bean.
                                                        JsonObject object = parser.parse(json).getAsJsonObject();
                                                        if (object.get("code").getAsInt() == 200) {
                                                            //刷新隔壁的订单列表
                                                            EventBus.getDefault().post(MessageWrap.getInstance("update_order_all"));
                                                            mList.remove(position);//移除当前数据
                                                            mOrderListAdapter.notifyItemRemoved(position); //删除item
                                                            mOrderListAdapter.notifyItemChanged(mList.size());
                                                            // As in the delete path, the full data-set
                                                            // notification rebinds all remaining rows after the
                                                            // removal.
                                                            mOrderListAdapter.notifyDataSetChanged();
                                                        } else {
                                                            ToastUtils.showToastShort(getContext(), object.get("msg").getAsString());
                                                        }
                                                    }

                                                    @Override
                                                    public void onFail(String json) {

                                                    }

                                                    @Override
                                                    public void onProcess(int progress) {

                                                    }
                                                });
                                            }

                                            @Override
                                            public void onCancel(View view) {

                                            }
                                        }).setTextCancel("再想想").setTextOk("确认取消").setColorCancel(R.color.colorPrimary).setColorOk(R.color.colorPrimary).show(fm, "tip");

                                        break;
                                }
                            }

                        });
                        take_wait_pay_order_rv.setAdapter(mOrderListAdapter);

                    } else {
                        // Only the appended range is notified, starting where the old list ended.
                        // For example, with 14 items after adding 4, the start is 14 - 4 = 10 and
                        // rows 10 to 13 are inserted.
                        mOrderListAdapter.notifyItemRangeInserted(mList.size() - addListSize, addListSize);
                        mOrderListAdapter.notifyItemRangeChanged(mList.size() - addListSize, addListSize);
                    }
                    page = page + 10;
                } else if (orderListBean.getCode() == 30002 && mList.size() == 0) {
                    ivEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.VISIBLE);
                    take_wait_pay_order_rv.setVisibility(View.GONE);
                } else {
                    ToastUtils.showToastShort(getContext(), orderListBean.getMsg());
                }
                // Called after every response that reaches onSuccess, whatever its code.
                myDismiss();
            }

            @Override
            public void onSuccessHeader(String result) {

            }

            // Failures show a short message and call myDismiss.
            @Override
            public void onFail(String json) {
                ToastUtils.showToastShort(getContext(), "加载失败");
                myDismiss();

            }

            @Override
            public void onProcess(int progress) {

            }
        });
    }
}
