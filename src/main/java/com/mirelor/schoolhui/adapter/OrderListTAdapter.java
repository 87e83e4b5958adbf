/*
 * Binds one takeaway order per row of a recycler list built on BaseRecyclerViewAdater, showing the
 * shop name, the summed item count, the total price, a status label and a nested list of the
 * order's goods. Tapping the row opens OrderDetailsActivity with the order's id and fees. Touches
 * on the nested goods list are forwarded to the row, so they open it too. The delete label opens a
 * confirmation dialog whose confirm button calls deleteOrderItem. That method posts the order id
 * with the stored cookie and account id and, on a 200 reply, removes the row and refreshes the
 * list.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.OrderDetailsActivity;
import com.mirelor.schoolhui.myui.other.DeleteDialog;
import com.mirelor.schoolhui.pojo.OrderListBean;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.HashMap;
import java.util.List;

/**
 * 外卖订单
 */
public class OrderListTAdapter extends BaseRecyclerViewAdater<OrderListBean.DataBean> {
    /**
     * Kept so that click handlers and the network callback can build intents, dialogs, colors and
     * toasts after convert has returned.
     */
    private Context context;
    /**
     * Opened from the "Cookie" preferences in every constructor. deleteOrderItem reads the cookie
     * header and accountId from it, and each defaults to an empty string when absent.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Holds the dialog most recently opened by a delete tap, so that its button listener can
     * dismiss it; each tap replaces it with a new instance.
     */
    private DeleteDialog mDeleteDialog;

    /**
     * Each constructor mirrors a base-class constructor and also stores the context and opens the
     * preferences that deleteOrderItem needs.
     */
    public OrderListTAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
        sharedPreferences = context.getSharedPreferences("Cookie", context.MODE_PRIVATE);
    }

    public OrderListTAdapter(Context context, int layoutId, List<OrderListBean.DataBean> mDatas) {
        super(context, layoutId, mDatas);
        this.context = context;
        sharedPreferences = context.getSharedPreferences("Cookie", context.MODE_PRIVATE);
    }

    public OrderListTAdapter(Context context, List<Integer> mLayoutIds) {
        super(context, mLayoutIds);
        this.context = context;
        sharedPreferences = context.getSharedPreferences("Cookie", context.MODE_PRIVATE);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        ((TextView) holder.getView(R.id.item_order_list_name)).setText(getmData().get(position).getShop().getName());
        // Counts units, not lines: each detail's number is added, so two details with numbers 1
        // and 3 show 共4件商品. An empty detail list shows 0.
        int totalCount = 0;
        for (int i = 0; i < getmData().get(position).getOrderDetailList().size(); i++) {
            totalCount += getmData().get(position).getOrderDetailList().get(i).getNumber();
        }
        ((TextView) holder.getView(R.id.item_order_list_totalcount)).setText("共" + totalCount + "件商品");
        ((TextView) holder.getView(R.id.item_order_list_totalprice)).setText("合计:￥" + getmData().get(position).getTotalPrice() + "(含配送费)");
        // Each known status code gets its own label; cancelled (6) and deleted (7) are grey and
        // all others are blue. A code not listed here leaves the view's previous text and color
        // untouched.
        TextView tvState = (TextView) holder.getView(R.id.item_order_list_status);
        int state = getmData().get(position).getStatus();
        if (state == 2) {//待付款
            tvState.setText("待支付");
            tvState.setTextColor(context.getColor(R.color.colorBlue));
        } else if (state == 3) {//待发货
            tvState.setText("待发货");
            tvState.setTextColor(context.getColor(R.color.colorBlue));
        } else if (state == 4) {//待收货
            tvState.setText("待收货");
            tvState.setTextColor(context.getColor(R.color.colorBlue));
        } else if (state == 5) {//待评价
            tvState.setText("待评价");
            tvState.setTextColor(context.getColor(R.color.colorBlue));
        } else if (state == 6) {//已取消
            tvState.setText("已取消");
            tvState.setTextColor(context.getColor(R.color.colorGray));
        } else if (state == 7) {//已删除
            tvState.setText("已删除");
            tvState.setTextColor(context.getColor(R.color.colorGray));
        } else if (state == 8) {//已完成
            tvState.setText("已完成");
            tvState.setTextColor(context.getColor(R.color.colorBlue));
        } else if (state == 9) {//退款待审核
            tvState.setText("退款待审核");
            tvState.setTextColor(context.getColor(R.color.colorBlue));
        } else if (state == 10) {//已退款
            tvState.setText("已退款");
            tvState.setTextColor(context.getColor(R.color.colorBlue));
        } else if (state == 31) {//店铺未接单
            tvState.setText("待商家接单");
            tvState.setTextColor(context.getColor(R.color.colorBlue));
        } else if (state == 32) {//店铺已接单
            tvState.setText("商家已接单");
            tvState.setTextColor(context.getColor(R.color.colorBlue));
        } else if (state == 33) {//已出餐
            tvState.setText("商家已出餐");
            tvState.setTextColor(context.getColor(R.color.colorBlue));
        } else if (state == 41) {//骑手正在运送
            tvState.setText("骑手正在运送");
            tvState.setTextColor(context.getColor(R.color.colorBlue));
        } else if (state == 42) {//骑手已送达
            tvState.setText("订单已送达");
            tvState.setTextColor(context.getColor(R.color.colorBlue));
        }
        final TextView tvDelete = (TextView) holder.getView(R.id.item_order_list_delete);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is rebuilt on every tap, and its listener tells the two buttons apart
                // by view id. Only confirm sends the delete request, and it dismisses the dialog
                // as soon as deleteOrderItem returns.
                mDeleteDialog = new DeleteDialog(context, 0, 0, R.style.DialogTheme, "确定删除该订单吗？", new DeleteDialog.DeleteDialogListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.tvCancel:
                                mDeleteDialog.dismiss();
                                break;
                            case R.id.tvConfirm:
                                deleteOrderItem(getmData().get(position).getOrderId(), position);
                                mDeleteDialog.dismiss();
                                break;
                        }
                    }
                });
                // With cancel turned off, the dialog closes only through its two buttons.
                mDeleteDialog.setCancelable(false);
                mDeleteDialog.show();
            }
        });
        //item点击进入订单详情
        holder.getView(R.id.item_order_list_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras are read by key on the receiving screen, so renaming a key here loses
                // that value there. orderType is always "2" for this adapter, and deliveryMode and
                // totalprice are sent as strings.
                Intent intent = new Intent(context, OrderDetailsActivity.class);
                intent.putExtra("orderId", getmData().get(position).getOrderId());
                intent.putExtra("orderType", "2");
                intent.putExtra("boxFee", getmData().get(position).getBoxFee());
                intent.putExtra("deliveryFee", getmData().get(position).getDeliveryFee());
                intent.putExtra("deliveryMode", getmData().get(position).getDeliveryMode() + "");
                intent.putExtra("totalprice", getmData().get(position).getTotalPrice() + "");
                context.startActivity(intent);
            }
        });
        //订单中商品列表
        OrderListItemTAdapter mAdapter = new OrderListItemTAdapter(context, R.layout.item_order_list_item, getmData().get(position).getOrderDetailList(), 1);
        // A fresh inner adapter and a vertical layout manager are attached on every bind, so a
        // recycled row always shows the current order's goods.
        RecyclerView mRecyclerView = (RecyclerView) holder.getView(R.id.item_order_list_rv);
        mRecyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(context));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Forwards every touch on the inner goods list to the outer row layout and returns
                // its result, so a tap on the goods counts as a tap on the row and opens the
                // details screen.
                return holder.getView(R.id.item_order_list_layout).onTouchEvent(motionEvent);
            }
        });
    }

    /**
     * 删除订单
     */
    private void deleteOrderItem(final String orderId, final int positions) {
        // Sends orderId and accountId as parameters to /order/delete, with the stored cookie as
        // the header. positions is the adapter index captured when the dialog's row was bound.
        String cookisHeadar = sharedPreferences.getString("cookie", "");
        HashMap<String, String> mMap = new HashMap<String, String>();
        mMap.put("orderId", orderId);
        mMap.put("accountId", sharedPreferences.getString("accountId", ""));
        UtilsOKHttp.getInstance(context).postCookie(cookisHeadar, "/order/delete", mMap, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccessHeader(String headers) {
            }

            @Override
            public void onSuccess(String res) {

                Log.i("tyy", orderId + "---删除item====" + res);
                Gson gson = new Gson();
                // The reply is parsed with the list bean only to read its code. Any code other
                // than 200, like onFail, shows a failure message, and a failed request leaves the
                // row in place.
                OrderListBean mBean = gson.fromJson(res, OrderListBean.class);
                if (mBean.getCode() == 200) {
                    Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
                    // After the item is removed, the full data-set refresh rebinds every row, so
                    // click handlers that captured an old position pick up the shifted indexes.
                    remove(positions);
                    notifyItemRemoved(positions);
                    notifyItemChanged(getmData().size());
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String error) {
                Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProcess(int process) {
            }
        });
    }
}
