/*
 * Shows a paged list of mall orders fetched from /mall/order/list with fixed shopType and status
 * filters, in a RecyclerView with load-more paging. initData resets to the first page and calls
 * loadOrderListData. Its callback either builds a new OrderListAdapter when refreshType is true or
 * notifies the appended range when it is false; the load-more listener sets refreshType to false
 * before each later page. mList is shared by the adapter, the row-click handlers and the delete
 * callback, so click positions index it directly. An EventBus subscription reruns initData when an
 * order-update message is posted, and rows can open order details, check a product for buying
 * again, or delete an order after confirmation.
 */
package com.mirelor.schoolhui.fragment.mallorder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActMallOrderDetail;
import com.mirelor.schoolhui.activity.MallGoodsDetailsActivity;
import com.mirelor.schoolhui.adapter.OrderListAdapter;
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

public class MallRefundOrderFragment extends Fragment {
    /**
     * List sizes around one page load: oldListSize is taken before the request, newListSize after
     * appending, and addListSize is their difference, which the load-more listener compares with
     * the page size of 10.
     */
    private int oldListSize;
    private int newListSize;
    private int addListSize;
    /**
     * Backing list handed to OrderListAdapter by reference; a first-page load clears it, later
     * pages append to it, and every click handler indexes into it by adapter position.
     */
    private List<OrderListBean.DataBean> mList = new ArrayList<>();
    private int page;
    private OrderListAdapter mOrderListAdapter;
    private RecyclerView take_all_order_rv;
    private RefreshLayout take_all_order_refreshLayout;
    private View root;
    /**
     * True for a first-page load that clears mList and builds a new adapter; false for a load-more
     * that appends and only notifies the added range.
     */
    private boolean refreshType;
    /**
     * While true, the RecyclerView's touch listener consumes every touch; initData sets it true
     * and a successful first-page response that builds the adapter, or a failed request, sets it
     * back to false.
     */
    private boolean mIsRefreshing;
    private TextView tvEmpty;
    private ImageView ivEmpty;
    /**
     * Preferences file named Cookie, read for accountId on every request and for the cookie sent
     * with a deletion.
     */
    private SharedPreferences sharedPreferences;
    private DeleteDialog mDeleteDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // EventBus registration happens here and unregistration in onDestroy, so the subscription
        // spans the fragment's whole lifetime rather than its view; initView must run before
        // initData because initData uses the refresh layout that initView looks up.
        root = inflater.inflate(R.layout.fragment_take_refund_order, container, false);
        sharedPreferences = getActivity().getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        EventBus.getDefault().register(this);
        initView();
        initData();
        Log.i("tyy", "onCreateView===");
        return root;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWrap wrap) {
        // Both the refund-specific message and the all-orders message reload from the first page;
        // the all-orders message is also the one this fragment posts after a successful delete.
        if (wrap.message.equals("update_order_mall_refund") || wrap.message.equals("update_order_mall_all")) {
            Log.i("tyy0612", "fragment和fragment通信成功了" + wrap);
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        mIsRefreshing = false;
        ivEmpty = root.findViewById(R.id.ivEmpty);
        tvEmpty = root.findViewById(R.id.tvEmpty);
        take_all_order_rv = root.findViewById(R.id.mall_refund_order_rv);
        // Returning mIsRefreshing consumes touches while a first-page load is pending, so the list
        // cannot be scrolled or tapped before the adapter exists.
        take_all_order_rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mIsRefreshing;
            }
        });
        take_all_order_refreshLayout = root.findViewById(R.id.mall_refund_order_refreshLayout);
    }

    /**
     * Resets paging state, starts the first-page load, then installs the load-more listener; a
     * second call, as from onEvent, sets a new listener in place of the old one.
     */
    private void initData() {
        take_all_order_refreshLayout.setEnableAutoLoadMore(true);
        // With pull-to-refresh disabled, first-page reloads come only from initData.
        take_all_order_refreshLayout.setEnableRefresh(false);
        refreshType = true;
        mIsRefreshing = true;
        page = 1;
        loadOrderListData();

        // Clears any no-more-data state left by an earlier finishLoadMoreWithNoMoreData, so paging
        // works again after a reload.
        take_all_order_refreshLayout.resetNoMoreData();
        take_all_order_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Acts one second after the load-more gesture; refreshType is cleared here so the
                // next loadOrderListData appends instead of clearing.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshType = false;
                        // addListSize is the count added by the last successful load; fewer than
                        // the 10 requested means that page was short. Example: a load that grew
                        // mList from 10 to 17 rows gives addListSize 7, so the footer switches to
                        // no-more-data without another request.
                        if (addListSize < 10) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            // loadOrderListData is asynchronous, so finishLoadMore below runs
                            // before the new page arrives; the rows are added later in its
                            // callback.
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
     * Posts one page request and, on code 200, appends the returned orders to mList; oldListSize
     * is recorded before the request so the callback can work out how many rows arrived.
     */
    private void loadOrderListData() {
        if (refreshType && mList != null) {
            mList.clear();
            oldListSize = 0;
        } else {
            oldListSize = mList.size();
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("accountId", sharedPreferences.getString("accountId", ""));
        map.put("shopType", "2");
        map.put("status", "10");
        // pageNum comes from page, while pageSize is fixed at 10, the same figure the load-more
        // check at addListSize relies on.
        map.put("pageNum", "" + page);
        map.put("pageSize", "10");

        UtilsOKHttp.getInstance(getActivity()).post("/mall/order/list", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String json) {
                OrderListBean bean = new Gson().fromJson(json, OrderListBean.class);
                // Code 200 appends rows; code 30002 with an empty list shows the empty-state
                // views; any other code, including 30002 once rows are already shown, toasts the
                // server message.
                if (bean.getCode() == 200) {
                    take_all_order_rv.setVisibility(View.VISIBLE);
                    ivEmpty.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.GONE);
                    for (OrderListBean.DataBean data : bean.getData()) {
                        mList.add(data);
                        data.getShop().getName();
                        data.getStatus();
                        data.getTotalPrice();
                        if (data.getOrderDetailList() != null)
                        for (OrderListBean.DataBean.OrderDetailListBean orderDetailListBean : data.getOrderDetailList()) {
                            orderDetailListBean.getName();
                            orderDetailListBean.getTotalPrice();
                            orderDetailListBean.getNumber();
                        }
                    }
                    newListSize = mList.size();
                    // Example: starting from 10 rows, a full page of 10 more gives newListSize 20
                    // and addListSize 10, so load-more stays enabled.
                    addListSize = newListSize - oldListSize;
                    // A first-page load replaces the layout manager and adapter and only then
                    // lifts the touch block; an appended page only notifies the new rows at the
                    // end.
                    if (refreshType) {
                        take_all_order_rv.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
                        mOrderListAdapter = new OrderListAdapter(getContext(), mList, 2);
                        mOrderListAdapter.setOnItemClickLitener(new OrderListAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Log.i("tyy", "列表item"+position+"   数据长度"+mList.size());
                                switch (view.getId()) {
                                    case R.id.item_order_list_layout:
                                        Intent intent = new Intent(getActivity(), ActMallOrderDetail.class);
                                        // Order fields go as extras; deliveryMode and totalprice
                                        // are turned into strings by concatenating with an empty
                                        // string.
                                        intent.putExtra("orderId", mList.get(position).getOrderId());
                                        intent.putExtra("orderNumber", mList.get(position).getOrderNumber());
                                        intent.putExtra("orderType", "2");
                                        intent.putExtra("boxFee", mList.get(position).getBoxFee());
                                        intent.putExtra("deliveryFee", mList.get(position).getDeliveryFee());
                                        intent.putExtra("deliveryMode", ""+mList.get(position).getDeliveryMode());
                                        intent.putExtra("totalprice", ""+mList.get(position).getTotalPrice());
                                        getActivity().startActivity(intent);
                                        break;
                                    case R.id.item_order_list_again:
                                        checkAgainBuy(position);
                                        break;
                                    case R.id.item_order_list_delete:
                                        // The dialog is kept in a field so the confirm and cancel
                                        // handlers can dismiss it; setCancelable(false) below
                                        // means only those two buttons close it.
                                        mDeleteDialog = new DeleteDialog(getContext(),
                                                0, 0, R.style.DialogTheme, "确定删除该订单吗？", new DeleteDialog.DeleteDialogListener() {
                                            @Override
                                            public void onClick(View view) {
                                                switch (view.getId()) {
                                                    case R.id.tvConfirm:
                                                        String cookie = sharedPreferences.getString("cookie", "");
                                                        HashMap<String, String> map = new HashMap<>();
                                                        map.put("orderId", mList.get(position).getOrderId());
                                                        map.put("accountId", sharedPreferences.getString("accountId", ""));
                                                        // The delete request sends the stored cookie; the
                                                        // dialog is dismissed as soon as the request is
                                                        // started, not when it completes.
                                                        UtilsOKHttp.getInstance(getContext()).postCookie(cookie, "/mall/order/delete", map, new UtilsOKHttp.OKCallback() {
                                                            @Override
                                                            public void onSuccess(String s) {
                                                                Log.i("tyy", mList.get(position).getOrderId()+"---删除item===="+s);
                                                                OrderListBean bean = new Gson().fromJson(s,OrderListBean.class);
                                                                if (bean.getCode()== 200) {
                                                                    Toast.makeText(getContext(), "操作成功", Toast.LENGTH_SHORT).show();
                                                                    // After a success the row at the captured position
                                                                    // is removed locally; the broadcast below also
                                                                    // reaches this fragment's onEvent, which starts a
                                                                    // first-page reload.
                                                                    mList.remove(position);
                                                                    mOrderListAdapter.notifyItemRemoved(position);
                                                                    mOrderListAdapter.notifyItemChanged(mList.size());
                                                                    mOrderListAdapter.notifyDataSetChanged();
                                                                    //通知所有订单页去刷新
                                                                    EventBus.getDefault().post(MessageWrap.getInstance("update_order_mall_all"));
                                                                } else {
                                                                    Toast.makeText(getContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                                                                }
                                                            }

                                                            @Override
                                                            public void onSuccessHeader(String cookie) {

                                                            }

                                                            @Override
                                                            public void onProcess(int progress) {

                                                            }

                                                            @Override
                                                            public void onFail(String msg) {

                                                            }
                                                        });
                                                        mDeleteDialog.dismiss();
                                                        break;
                                                    case R.id.tvCancel:
                                                        mDeleteDialog.dismiss();
                                                        break;
                                                    default:break;
                                                }
                                            }
                                        });
                                        mDeleteDialog.setCancelable(false);
                                        mDeleteDialog.show();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        mIsRefreshing = false;
                        take_all_order_rv.setAdapter(mOrderListAdapter);
                    } else {
                        // mList.size() - addListSize is the index of the first appended row; for
                        // example, 20 rows with 10 added notifies positions 10 to 19.
                        mOrderListAdapter.notifyItemRangeInserted(mList.size() - addListSize, addListSize);
                        mOrderListAdapter.notifyItemRangeChanged(mList.size() - addListSize, addListSize);
                    }
                    // page grows by 10 after each successful load, and that value is sent as the
                    // next pageNum.
                    page += 10;
                } else if(bean.getCode()== 30002 && mList.size()==0){
                    ivEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.VISIBLE);
                    take_all_order_rv.setVisibility(View.GONE);
                } else {
                    ToastUtils.showToastShort(getContext(), bean.getMsg());
                }
                finishReload();
            }

            @Override
            public void onSuccessHeader(String cookie) {

            }

            @Override
            public void onProcess(int progress) {

            }

            // A failed request clears mIsRefreshing so the list accepts touches again, and a failed
            // reload shows the emptied list.
            @Override
            public void onFail(String msg) {
                mIsRefreshing = false;
                finishReload();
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

    /**
     * Looks up the first detail line of the order at position through /mall/mer/load and opens its
     * product page only when the first returned record has status 1, otherwise toasts; the order
     * must have at least one detail line.
     */
    private void checkAgainBuy(int position){
        HashMap<String, String> map = new HashMap<>();
        map.put("merId", mList.get(position).getOrderDetailList().get(0).getMerId());
        UtilsOKHttp.getInstance(getContext()).post("/mall/mer/load", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String json) {
                MallGoodsBean bean = new Gson().fromJson(json, MallGoodsBean.class);
                if (bean.getCode() == 200) {
                    int status = bean.getData().get(0).getStatus();
                    // 1上架
                    if (status ==1) {
                        Intent intent = new Intent(getContext(), MallGoodsDetailsActivity.class);
                        // merId is read again from mList at position, so the list must still hold
                        // the same order at that index when this callback runs.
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
            public void onSuccessHeader(String cookie) {

            }

            @Override
            public void onProcess(int progress) {

            }

            // Network failures are ignored here: no toast and no navigation.
            @Override
            public void onFail(String msg) {

            }
        });
    }
}
