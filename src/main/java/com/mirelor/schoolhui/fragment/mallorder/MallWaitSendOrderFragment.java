/*
 * Shows a paged list of mall orders requested with status 3 and shop type 2, loading only when the
 * base fragment calls lazyLoad. lazyLoad binds the views and calls loadData, which resets paging
 * to page 1 in refresh mode, fires the first request and installs a load-more listener that asks
 * for more only while the last response added a full page of 10. loadOrderListData posts the
 * request. Its callback appends results to the shared mList, rebuilds the adapter on a refresh or
 * notifies the inserted rows on load-more, and switches to the empty views when the server reports
 * no data. Row clicks open the order detail or courier screens with fields read from mList.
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
import com.mirelor.schoolhui.adapter.OrderListAdapter;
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

/**
 * 订单
 */

public class MallWaitSendOrderFragment extends LazyLoadFragment{

    /**
     * Empty-state image and text, shown only when the server returns code 30002 while mList holds
     * no rows, and hidden again by any code 200 response.
     */
    private ImageView ivEmpty;
    private TextView tvEmpty;
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    //刷新布局对象
    private RefreshLayout wait_send_order_refreshLayout;
    //订单列表
    private RecyclerView wait_send_order_rv;

    private boolean refreshType;//刷新类型 true：为第一次初始化或刷新数据
    private int page;
    private int oldListSize;//请求之前的数据总数
    private int newListSize;//当前的数据总数
    private int addListSize;//新增的数据量
    private OrderListAdapter mOrderListAdapter;
    /**
     * Every adapter this fragment creates is built over this same instance, so appending to it and
     * then notifying the adapter is how new pages appear.
     */
    private List<OrderListBean.DataBean> mList;
    {
        mList = new ArrayList<>();
    }

    /**
     * 设置需要渲染的布局
     *
     * @return
     */
    @Override
    protected int setContentView() {
        return R.layout.fragment_wait_send_order;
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
    protected void stopLoad() {
        super.stopLoad();
        // Empties the shared list and installs a fresh adapter over it, so the list shows nothing
        // until the next load. It uses wait_send_order_rv, which is only assigned in lazyLoad.
        mList.clear();
        wait_send_order_rv.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
        mOrderListAdapter = new OrderListAdapter(getContext(), mList,2);
        wait_send_order_rv.setAdapter(mOrderListAdapter);
    }

    /**
     * 初始化view
     */
    @Override
    protected void lazyLoad() {
        Log.i("tyy0629","initView");
        ivEmpty = (ImageView) findViewById(R.id.ivEmpty);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        wait_send_order_rv = (RecyclerView) findViewById(R.id.wait_send_order_rv);
        // While mIsRefreshing is true the listener returns true and consumes every touch, so rows
        // cannot be scrolled or tapped during the first load. The flag is cleared when the reply
        // to a refresh arrives or the request fails.
        wait_send_order_rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mIsRefreshing){
                    return true;
                }
                return false;
            }
        });
        wait_send_order_refreshLayout = (RefreshLayout) findViewById(R.id.wait_send_order_refreshLayout);

        loadData();
    }

    private boolean mIsRefreshing;
    private void loadData() {
        Log.i("tyy0629","loadData");
        // Pull-to-refresh is turned off and only load-more stays enabled. refreshType true makes
        // the next response clear mList and rebuild the adapter.
        wait_send_order_refreshLayout.setEnableAutoLoadMore(true);
        wait_send_order_refreshLayout.setEnableRefresh(false);
        refreshType = true;
        mIsRefreshing = true;
        page = 1;
        loadOrderListData();

        // Clears any no-more-data state left from an earlier load so that load-more can trigger
        // again.
        wait_send_order_refreshLayout.resetNoMoreData();
        wait_send_order_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // The page decision runs one second after the gesture, using the addListSize left
                // by the previous response. A first page of 10 leaves it at 10, so another request
                // is made. A following page of 4 leaves it at 4, and the next pull finishes with
                // no more data.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Marks the responses that follow as appends rather than replacements.
                        refreshType = false;
                        //加载更多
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
        wait_send_order_refreshLayout.autoRefresh();
    }
    private void loadOrderListData() {
        // In refresh mode the list is emptied before the request is sent. Otherwise the current
        // size is kept as the start of the range this response will add.
        if (refreshType && mList != null) {
            mList.clear();
            oldListSize = 0;
        } else {
            oldListSize = mList.size();
        }
        Log.i("tyy0628",mList.size()+"");
        HashMap<String, String> params = new HashMap<>();
        // status and shopType are fixed values. pageSize 10 matches the threshold the load-more
        // listener compares addListSize against.
        params.put("accountId", Key.accountId);
        params.put("shopType", "2");
        params.put("status", "3");
        params.put("pageNum", page + "");
        params.put("pageSize", "10");
        UtilsOKHttp.getInstance(getActivity()).post("/mall/order/list", params, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i("tyy0629","待发货订单列表"+result);
                Gson gson = new Gson();
                // The whole body is parsed into OrderListBean, and getCode picks one of three
                // outcomes. Code 200 appends the data, 30002 with an empty list shows the empty
                // state, and anything else shows the server message as a toast.
                OrderListBean mOrderListBean = gson.fromJson(result,OrderListBean.class);
                if (mOrderListBean.getCode() == 200) {
                    wait_send_order_rv.setVisibility(View.VISIBLE);
                    ivEmpty.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.GONE);
                    for (OrderListBean.DataBean bean : mOrderListBean.getData()) {
                        mList.add(bean);
                    }
                    newListSize = mList.size();
                    // Counts the rows this response added. With oldListSize 10 and four new rows,
                    // newListSize is 14 and addListSize is 4.
                    addListSize = newListSize-oldListSize;
                    // A refresh builds a new adapter and click listener each time. An append keeps
                    // the current adapter and notifies only the new range, starting at
                    // mList.size()-addListSize, for example position 10 with count 4.
                    if(refreshType){
                        wait_send_order_rv.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
                        mOrderListAdapter = new OrderListAdapter(getContext(), mList,2);
                        mOrderListAdapter.setOnItemClickLitener(new OrderListAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int pos) {
                                Log.i("tyy0629","列表item"+pos+"   数据长度"+mList.size());
                                // The adapter reports which child view was tapped, and pos indexes
                                // mList directly.
                                switch (view.getId()) {
                                    case R.id.item_order_list_layout:
                                        Intent intent = new Intent(getActivity(), ActMallOrderDetail.class);
                                        intent.putExtra("orderId",  mList.get(pos).getOrderId());
                                        intent.putExtra("orderNumber",  mList.get(pos).getOrderNumber());
                                        intent.putExtra("orderType","2");
                                        intent.putExtra("boxFee",  mList.get(pos).getBoxFee());
                                        intent.putExtra("deliveryFee",  mList.get(pos).getDeliveryFee());
                                        // deliveryMode and the total price are sent as strings,
                                        // while boxFee and deliveryFee keep their getter types.
                                        intent.putExtra("deliveryMode",  mList.get(pos).getDeliveryMode() + "");
                                        intent.putExtra("totalprice",  mList.get(pos).getTotalPrice() + "");
                                        getContext().startActivity(intent);
                                        break;
                                    case R.id.item_order_list_courier:
                                        // Orders with two or more detail entries open the courier
                                        // screen keyed by orderId. Otherwise checkTrajectory gets
                                        // the first detail's id. Both paths pass the first receipt
                                        // entry's province, city, area and address joined without
                                        // separators, plus its phone.
                                        if (mList.get(pos).getOrderDetailList() != null) {
                                            if (mList.get(pos).getOrderDetailList().size() >= 2) {
                                                Intent intent1 = new Intent(getContext(), CourierDetailsActivity.class);
                                                intent1.putExtra("orderId", mList.get(pos).getOrderId());
                                                intent1.putExtra("addressReceipt", mList.get(pos).getOrderReceiptInfoList().get(0).getProvince() +
                                                        mList.get(pos).getOrderReceiptInfoList().get(0).getCity() +
                                                        mList.get(pos).getOrderReceiptInfoList().get(0).getArea() +
                                                        mList.get(pos).getOrderReceiptInfoList().get(0).getAddress()
                                                );
                                                intent1.putExtra("phoneReceipt", mList.get(pos).getOrderReceiptInfoList().get(0).getPhone());
                                                getContext().startActivity(intent1);
                                            } else {
                                                checkTrajectory(mList.get(pos).getOrderDetailList().get(0).getOrderDetailId(),
                                                        mList.get(pos).getOrderReceiptInfoList().get(0).getProvince() +
                                                                mList.get(pos).getOrderReceiptInfoList().get(0).getCity() +
                                                                mList.get(pos).getOrderReceiptInfoList().get(0).getArea() +
                                                                mList.get(pos).getOrderReceiptInfoList().get(0).getAddress()
                                                        , mList.get(pos).getOrderReceiptInfoList().get(0).getPhone()
                                                );
                                            }
                                        }
                                        break;
                                }
                            }
                        });
                        mIsRefreshing = false;
                        wait_send_order_rv.setAdapter(mOrderListAdapter);
                    }else {
                        mOrderListAdapter.notifyItemRangeInserted(mList.size()-addListSize,addListSize);
                        mOrderListAdapter.notifyItemRangeChanged(mList.size()-addListSize,addListSize);
                    }
                    page = page+10;
                } else if(mOrderListBean.getCode()==30002 && mList.size()==0){//暂无数据
                    ivEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.VISIBLE);
                    wait_send_order_rv.setVisibility(View.GONE);
                } else {
                    ToastUtils.showToastShort(getContext(), mOrderListBean.getMsg());
                }
                // finishReload and myDismiss run after every parsed response, whichever code it
                // carries.
                finishReload();
                myDismiss();
            }
            @Override
            public void onFail(String error) {
                // On failure page keeps its current value.
                finishReload();
                myDismiss();
            }

            @Override
            public void onSuccessHeader(String headerGet) {

            }

            @Override
            public void onProcess(int progress) {

            }
        });
    }
}
