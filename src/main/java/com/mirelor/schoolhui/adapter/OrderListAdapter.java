/*
 * Binds a list of order records to rows that show the shop name, price totals, a status label, the
 * action buttons allowed for that status and a nested list of the order's line items. The int type
 * given at construction picks between two flows: type 1 uses blue accents and opens
 * CommentActivity, AfterSalesActivity and OrderDetailsActivity. Other values use the red accent
 * and open the ActMall screens, except pay, which checks for type 2 instead. Delete, checkbox,
 * row, confirm, cancel, courier and again clicks go, with the row's adapter position, to the one
 * listener set through setOnItemClickLitener. Comment, refund and pay open activities directly.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActMallOrderDetail;
import com.mirelor.schoolhui.activity.ActMallOrderScore;
import com.mirelor.schoolhui.activity.ActMallRefund;
import com.mirelor.schoolhui.activity.AfterSalesActivity;
import com.mirelor.schoolhui.activity.CommentActivity;
import com.mirelor.schoolhui.activity.OrderDetailsActivity;
import com.mirelor.schoolhui.myui.other.BorderLabelTextView;
import com.mirelor.schoolhui.pojo.OrderListBean;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;

import java.io.Serializable;
import java.util.List;

/**
 * Each row is bound from scratch in onBindViewHolder, because recycled holders keep every
 * visibility, text and listener from the order they last showed.
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder>{

    private Context mContext;
    /**
     * Held by reference, not copied; getItemCount reads its size, so the caller must notify the
     * adapter after changing this list.
     */
    private List<OrderListBean.DataBean> mList;
    /**
     * May be null; forwarded clicks are then dropped silently.
     */
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Compared against 1 and 2 below: 1 selects the blue flow and screens, and 2 selects the
     * ActMall payment screen.
     */
    private int type;
    /**
     * Only compared with "WaitPay" to decide whether the selection checkbox is visible; it stays
     * null with the three-argument constructor.
     */
    private String orderStatus;

    /**
     * Leaves orderStatus null, so "WaitPay".equals(orderStatus) is false and the checkbox is
     * always hidden.
     */
    public OrderListAdapter(Context mContext, List<OrderListBean.DataBean> datas,int type) {
        this.mContext = mContext;
        this.mList = datas;
        this.type = type;
    }

    public OrderListAdapter(Context mContext, List<OrderListBean.DataBean> datas,int type,String orderStatus) {
        this.mContext = mContext;
        this.mList = datas;
        this.type = type;
        this.orderStatus=orderStatus;
    }
    /**
     * Looks up every child view once per inflated row, so binding never calls findViewById again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout item_order_list_layout;
        private RelativeLayout item_order_list_head;
        private TextView item_order_list_totalcount;
        private TextView item_order_list_name;
        private TextView item_order_list_totalprice;
        private TextView item_order_list_status;
        private BorderLabelTextView item_order_list_delete;
        private BorderLabelTextView item_order_list_ok;
        private BorderLabelTextView item_order_list_cancel;
        private BorderLabelTextView item_order_list_comment;
        private BorderLabelTextView item_order_list_pay;
        private BorderLabelTextView item_order_list_again;
        private BorderLabelTextView item_order_list_refund;
        private BorderLabelTextView item_order_list_courier;
        private RecyclerView item_order_list_rv;
        private CheckBox item_order_list_chb;


        public ViewHolder(View v) {
            super(v);
            item_order_list_layout=(RelativeLayout)v.findViewById(R.id.item_order_list_layout);
            item_order_list_head=(RelativeLayout)v.findViewById(R.id.item_order_list_head);
            item_order_list_totalcount=(TextView)v.findViewById(R.id.item_order_list_totalcount);
            item_order_list_name=(TextView)v.findViewById(R.id.item_order_list_name);
            item_order_list_totalprice=(TextView)v.findViewById(R.id.item_order_list_totalprice);
            item_order_list_status=(TextView)v.findViewById(R.id.item_order_list_status);
            item_order_list_delete=(BorderLabelTextView)v.findViewById(R.id.item_order_list_delete);
            item_order_list_ok=(BorderLabelTextView)v.findViewById(R.id.item_order_list_ok);
            item_order_list_cancel=(BorderLabelTextView)v.findViewById(R.id.item_order_list_cancel);
            item_order_list_comment=(BorderLabelTextView)v.findViewById(R.id.item_order_list_comment);
            item_order_list_pay=(BorderLabelTextView)v.findViewById(R.id.item_order_list_pay);
            item_order_list_again=(BorderLabelTextView)v.findViewById(R.id.item_order_list_again);
            item_order_list_refund=(BorderLabelTextView)v.findViewById(R.id.item_order_list_refund);
            item_order_list_courier=(BorderLabelTextView)v.findViewById(R.id.item_order_list_courier);
            item_order_list_rv=(RecyclerView)v.findViewById(R.id.item_order_list_rv);
            item_order_list_chb=(CheckBox)v.findViewById(R.id.item_order_list_chb);
        }
    }
    /**
     * Reassigned at the start of every bind; the click handlers below read mList by position
     * rather than this field.
     */
    private OrderListBean.DataBean data;
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so layout params from the XML apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Only one listener is kept; handlers read this field at click time, so replacing it also
     * affects rows already bound.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Each bind resets buttons, fills prices, applies the status rules, sets colors, attaches
        // click handlers and builds the nested item list, in that order.
        data = mList.get(position);

        // Reads the first detail entry, so the order must contain at least one line item. The
        // courier button shows only when that item has both a courier number and a courier
        // company.
        if(data.getOrderDetailList() != null && !StringUtils.isEmpty(data.getOrderDetailList().get(0).getCourierNumber())&&!StringUtils.isEmpty(data.getOrderDetailList().get(0).getCourierCompany())){
            holder.item_order_list_courier.setVisibility(View.VISIBLE);
        }else {
            holder.item_order_list_courier.setVisibility(View.GONE);
        }

        //下部显示控制
        holder.item_order_list_again.setVisibility(View.GONE);
        holder.item_order_list_cancel.setVisibility(View.GONE);
        // These buttons are hidden first so a recycled row never keeps buttons from the order it
        // showed before; the status branches below then switch on only what applies.
        holder.item_order_list_comment.setVisibility(View.GONE);
        holder.item_order_list_pay.setVisibility(View.GONE);
        holder.item_order_list_ok.setVisibility(View.GONE);
        holder.item_order_list_refund.setVisibility(View.GONE);
        holder.item_order_list_name.setText(data.getShop().getName());
        holder.item_order_list_delete.setVisibility(View.GONE);
        // Sums item quantities across all line items, for example quantities 2 and 3 give 5.
        int count=0;
        for (int i = 0; data.getOrderDetailList() != null && i < data.getOrderDetailList().size(); i++) {
            count+=data.getOrderDetailList().get(i).getNumber();
        }
        if(data.getTotalReferential()>0){
            holder.item_order_list_totalcount.setText(Html.fromHtml("总价<small>￥</small>"+data.getTotalPrice()+"    优惠<small>￥</small>"+data.getTotalReferential()));
        }else {
            holder.item_order_list_totalcount.setText(Html.fromHtml("总价<small>￥</small>"+data.getTotalPrice()));
        }
        // Html.fromHtml renders the currency sign inside small tags in a smaller font; the paid
        // amount shown is getTotalPrice, the same value used for the total.
        holder.item_order_list_totalprice.setText(Html.fromHtml("实付款<small>￥</small>"+data.getTotalPrice()));

        //是不是待付款
        if("WaitPay".equals(orderStatus)){
            // Shown only for the WaitPay list; its clicks are forwarded to the listener like the
            // other row actions.
            holder.item_order_list_chb.setVisibility(View.VISIBLE);
        }else {
            holder.item_order_list_chb.setVisibility(View.GONE);
        }
        // Status codes choose the label and buttons: 2 shows cancel and pay, 4 shows confirm, 5
        // shows again and comment, 6 shows delete and again, and 8, 10 and 11 show again. Code 3
        // and code 9 show none. Codes 7 and 31 to 42 only set the label, and 42 also shows again.
        // Refund is hidden in every listed branch.
        int status = data.getStatus();
        if (status == 2) {//待付款
            // The same pending-payment state gets a different wording in the type 1 flow.
            if(type==1){
                holder.item_order_list_status.setText("待支付");
            }else {
                holder.item_order_list_status.setText("待付款");
            }

            holder.item_order_list_cancel.setVisibility(View.VISIBLE);
            holder.item_order_list_again.setVisibility(View.GONE);
            holder.item_order_list_ok.setVisibility(View.GONE);
            holder.item_order_list_comment.setVisibility(View.GONE);
            holder.item_order_list_pay.setVisibility(View.VISIBLE);
            holder.item_order_list_refund.setVisibility(View.GONE);
        } else if (status == 3) {  //支付成功
            holder.item_order_list_status.setText("待发货");
            holder.item_order_list_cancel.setVisibility(View.GONE);
            holder.item_order_list_again.setVisibility(View.GONE);
            holder.item_order_list_ok.setVisibility(View.GONE);
            holder.item_order_list_comment.setVisibility(View.GONE);
            holder.item_order_list_pay.setVisibility(View.GONE);
            holder.item_order_list_refund.setVisibility(View.GONE);
        } else if (status == 4) { //已发货
            holder.item_order_list_status.setText("待收货");
            holder.item_order_list_cancel.setVisibility(View.GONE);
            holder.item_order_list_again.setVisibility(View.GONE);
            holder.item_order_list_ok.setVisibility(View.VISIBLE);
            holder.item_order_list_comment.setVisibility(View.GONE);
            holder.item_order_list_pay.setVisibility(View.GONE);
            holder.item_order_list_refund.setVisibility(View.GONE);
        } else if (status == 5) {//确认收货
            holder.item_order_list_status.setText("待评价");
            holder.item_order_list_cancel.setVisibility(View.GONE);
            holder.item_order_list_again.setVisibility(View.VISIBLE);
            holder.item_order_list_ok.setVisibility(View.GONE);
            holder.item_order_list_comment.setVisibility(View.VISIBLE);
            holder.item_order_list_pay.setVisibility(View.GONE);
            holder.item_order_list_refund.setVisibility(View.GONE);
        } else if (status == 6) {//用户取消
            holder.item_order_list_status.setText("已取消");
            holder.item_order_list_cancel.setVisibility(View.GONE);
            holder.item_order_list_delete.setVisibility(View.VISIBLE);
            holder.item_order_list_again.setVisibility(View.VISIBLE);
            holder.item_order_list_ok.setVisibility(View.GONE);
            holder.item_order_list_comment.setVisibility(View.GONE);
            holder.item_order_list_pay.setVisibility(View.GONE);
            holder.item_order_list_refund.setVisibility(View.GONE);
        } else if (status == 7) {//已删除
            holder.item_order_list_status.setText("已删除");
        } else if (status == 8) { //已完成
            holder.item_order_list_status.setText("已完成");
            holder.item_order_list_cancel.setVisibility(View.GONE);
            holder.item_order_list_again.setVisibility(View.VISIBLE);
            holder.item_order_list_ok.setVisibility(View.GONE);
            holder.item_order_list_comment.setVisibility(View.GONE);
            holder.item_order_list_pay.setVisibility(View.GONE);
            holder.item_order_list_refund.setVisibility(View.GONE);
        } else if (status == 9) { //申请退款
            holder.item_order_list_status.setText("退款待审核");
            holder.item_order_list_cancel.setVisibility(View.GONE);
            holder.item_order_list_again.setVisibility(View.GONE);
            holder.item_order_list_ok.setVisibility(View.GONE);
            holder.item_order_list_comment.setVisibility(View.GONE);
            holder.item_order_list_pay.setVisibility(View.GONE);
            holder.item_order_list_refund.setVisibility(View.GONE);
        } else if (status == 10) {//退款成功
            holder.item_order_list_status.setText("已退款");
            holder.item_order_list_cancel.setVisibility(View.GONE);
            holder.item_order_list_again.setVisibility(View.VISIBLE);
            holder.item_order_list_ok.setVisibility(View.GONE);
            holder.item_order_list_comment.setVisibility(View.GONE);
            holder.item_order_list_pay.setVisibility(View.GONE);
            holder.item_order_list_refund.setVisibility(View.GONE);
        } else if (status == 11) {  //退款失败
            holder.item_order_list_status.setText("已拒绝退款");
            holder.item_order_list_cancel.setVisibility(View.GONE);
            holder.item_order_list_again.setVisibility(View.VISIBLE);
            holder.item_order_list_ok.setVisibility(View.GONE);
            holder.item_order_list_comment.setVisibility(View.GONE);
            holder.item_order_list_pay.setVisibility(View.GONE);
            holder.item_order_list_refund.setVisibility(View.GONE);
        }
        else if(status==31){
            holder.item_order_list_status.setText("待商家接单");
            }
        else if(status==32){
            holder.item_order_list_status.setText("商家已接单");
        }
            else if(status==33){
                holder.item_order_list_status.setText("商家已出餐");
            }
            else if(status==41){
                holder.item_order_list_status.setText("骑手正在运送");
                }
            else if(status==42){
                holder.item_order_list_status.setText("订单已送达");
                holder.item_order_list_again.setVisibility(View.VISIBLE);
            }

        // Accent color follows type: 1 gives blue, and any other value gives the red mall color.
        // Context.getColor requires API level 23 or higher.
        if(type==1) {
            holder.item_order_list_again.setTextColor(mContext.getColor(R.color.colorBlue));
            holder.item_order_list_ok.setTextColor(mContext.getColor(R.color.colorBlue));
            holder.item_order_list_comment.setTextColor(mContext.getColor(R.color.colorBlue));
            holder.item_order_list_pay.setTextColor(mContext.getColor(R.color.colorBlue));
            holder.item_order_list_status.setTextColor(mContext.getColor(R.color.colorBlue));
        }else {
            holder.item_order_list_again.setTextColor(mContext.getColor(R.color.mallIconRed));
            holder.item_order_list_ok.setTextColor(mContext.getColor(R.color.mallIconRed));
            holder.item_order_list_comment.setTextColor(mContext.getColor(R.color.mallIconRed));
            holder.item_order_list_pay.setTextColor(mContext.getColor(R.color.mallIconRed));
            holder.item_order_list_status.setTextColor(mContext.getColor(R.color.mallIconRed));
        }
        //点击监听
        holder.item_order_list_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // New listeners are attached on every bind. getAdapterPosition is read at click
                // time, so it reflects moves since binding, and it is NO_POSITION (-1) while the
                // row is being removed.
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.item_order_list_delete, holder.getAdapterPosition());
                }
            }
        });
        holder.item_order_list_chb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox's own view is passed so the listener can tell a selection toggle
                // apart from a tap on the row.
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.item_order_list_chb, holder.getAdapterPosition());
                }
            }
        });
        holder.item_order_list_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        holder.item_order_list_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickLitener != null) {
                    // A tap anywhere on the row body, including the nested item list through the
                    // touch forwarding below, reaches the listener with the row layout as the
                    // view.
                    mOnItemClickLitener.onItemClick(holder.item_order_list_layout, holder.getAdapterPosition());
                }
            }
        });
        holder.item_order_list_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.item_order_list_ok, holder.getAdapterPosition());
                }
            }
        });
        holder.item_order_list_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.item_order_list_cancel, holder.getAdapterPosition());
                }
            }
        });
        // Only reachable when the button is visible, which requires both courier fields on the
        // first line item.
        holder.item_order_list_courier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.item_order_list_courier, holder.getAdapterPosition());
                }
            }
        });
        holder.item_order_list_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the forwarded clicks, this handler and the refund and pay handlers use
                // the position captured at bind time, not getAdapterPosition.
                if(type==1) {
                    //准备到评论页面
                    Intent intent = new Intent(mContext, CommentActivity.class);
                    //shopId
                    intent.putExtra("shopId", mList.get(position).getShopId());
                    intent.putExtra("orderId", mList.get(position).getOrderId());
                    intent.putExtra("shopName", mList.get(position).getShop().getName());
                    intent.putExtra("shopIcon", mList.get(position).getShop().getIcon());
                    // Concatenating with an empty string sends the delivery mode as text, for
                    // example 1 becomes "1".
                    intent.putExtra("deliveryMode", "" + mList.get(position).getDeliveryMode());
                    mContext.startActivity(intent);
                }else {
                    Intent intent=new Intent(mContext, ActMallOrderScore.class);
                    intent.putExtra("orderId", mList.get(position).getOrderId());
                    // The cast requires the runtime list to implement Serializable; otherwise it
                    // throws ClassCastException when the button is tapped.
                    intent.putExtra("orderDetailList", (Serializable) mList.get(position).getOrderDetailList());
                    mContext.startActivity(intent);
                }
            }
        });

        holder.item_order_list_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.item_order_list_again, holder.getAdapterPosition());
                }
            }
        });
        holder.item_order_list_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 1 sends only the order id and total; the other flow also passes the line
                // items so the refund screen can list them.
                if(type==1){
                    //准备到售后页
                    Intent intent = new Intent(mContext, AfterSalesActivity.class);
                    //跳转传值都放这里了
                    intent.putExtra("orderId", mList.get(position).getOrderId());
                    // The total is sent as a String, for example 12.5 becomes "12.5", so the
                    // receiving screen must read it as a string extra.
                    intent.putExtra("totalprice",String.valueOf(mList.get(position).getTotalPrice()));
                    mContext.startActivity(intent);
                }else {
                    Intent intent = new Intent(mContext, ActMallRefund.class);
                    intent.putExtra("orderId", mList.get(position).getOrderId());
                    intent.putExtra("totalprice",String.valueOf(mList.get(position).getTotalPrice()));
                    intent.putExtra("orderDetailList", (Serializable) mList.get(position).getOrderDetailList());

                    mContext.startActivity(intent);
                }
            }
        });
        holder.item_order_list_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //准备到支付页面
                if(type==2) {//vmall丛类型区分的点判断
                    Intent intentOD = new Intent(mContext, ActMallOrderDetail.class);
                    intentOD.putExtra("orderNumber", mList.get(position).getOrderNumber());
                    // The string "2" is sent as orderType to mark the order as awaiting payment.
                    intentOD.putExtra("orderType", "2");//2为待支付
                    intentOD.putExtra("boxFee", mList.get(position).getBoxFee());
                    intentOD.putExtra("deliveryFee", mList.get(position).getDeliveryFee());
                    intentOD.putExtra("deliveryMode", "" + mList.get(position).getDeliveryMode());
                    intentOD.putExtra("totalprice", "" + mList.get(position).getTotalPrice());
                    mContext.startActivity(intentOD);
                }else {
                    Intent intentOD = new Intent(mContext, OrderDetailsActivity.class);
                    intentOD.putExtra("orderNumber", mList.get(position).getOrderNumber());
                    intentOD.putExtra("orderType", "2");//2为待支付
                    intentOD.putExtra("boxFee", mList.get(position).getBoxFee());
                    intentOD.putExtra("deliveryFee", mList.get(position).getDeliveryFee());
                    intentOD.putExtra("deliveryMode", "" + mList.get(position).getDeliveryMode());
                    intentOD.putExtra("totalprice", "" + mList.get(position).getTotalPrice());
                    mContext.startActivity(intentOD);
                }
            }
        });

        // A new nested adapter is built on every bind from this order's detail list, passing the
        // same type.
        BaseRecyclerViewAdater adapter = new OrderListItemTAdapter(mContext, R.layout.item_order_list_item,data.getOrderDetailList(),type);
        // Utils.getLinearLayoutManagerV supplies the layout manager; a fresh one is set on each
        // bind along with the adapter.
        holder.item_order_list_rv.setLayoutManager(Utils.getLinearLayoutManagerV(mContext));
        holder.item_order_list_rv.setAdapter(adapter);
        holder.item_order_list_rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on the nested list are handed to the row layout, so tapping an item
                // behaves like tapping the row; the layout's return value decides whether the
                // touch is consumed.
                return holder.item_order_list_layout.onTouchEvent(event);
            }
        });




    }
    @Override
    public int getItemCount() {
        // Reads the shared list directly, so its size must match what was last reported to the
        // adapter.
        return mList.size();
    }

    /**
     * The view argument tells which control was tapped, and the position is the row's adapter
     * position at click time.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

}
