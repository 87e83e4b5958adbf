/*
 * Renders a single-choice list of payment channels; each row has an icon loaded with Glide, a
 * label chosen from the channel's type code, and a checkbox. selectedPosition is the one piece of
 * shared state. A row click reports the item to the listener, records it, and rebinds all rows so
 * that only that row's box is checked. setSelectedPosition lets the caller preselect a row the
 * same way. The channelType string passed in picks which checkbox drawable every row uses.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.pojo.PaymentChannelListBean;

import java.net.URL;
import java.util.List;

/**
 * 选择支付方式适配器
 */
public class PayDialogAdapter extends RecyclerView.Adapter<PayDialogAdapter.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;//define interface
    private List<PaymentChannelListBean.DataBean> mList;
    private Context mContext;
    /**
     * -1 means nothing is selected, so no checkbox starts checked and no bind reports a selection.
     */
    private int selectedPosition = -1;
    /**
     * Compared with "2" on each bind to pick the checkbox drawable, so it must not be null.
     */
    private String channel;

    public PayDialogAdapter(Context mContext, List<PaymentChannelListBean.DataBean> list, String channelType) {
        this.mContext = mContext;
        this.mList = list;
        this.channel = channelType;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public void setItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public PayDialogAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_radio_pay, parent, false);
        return new PayDialogAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PayDialogAdapter.ViewHolder holder, final int position) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.logo1)//图片加载出来前，显示的图片
                .error(R.mipmap.logo1);//图片加载失败后，显示的图片
        // A malformed address makes new URL throw before Glide is called. The exception is
        // printed, and the placeholder is loaded in place of what the view showed before.
        try {
            //Glide:用于加载GIF图片的，但是也能加载普通的静态图片
            Glide.with(mContext).load(new URL(mList.get(position).getImgAddress())).apply(options).into(holder.item_radio_pay_img);

        } catch (Exception e) {
            e.printStackTrace();
            Glide.with(mContext).load(R.mipmap.logo1).into(holder.item_radio_pay_img);
        }

        // Codes 1 and 21 share a label, as do 2 and 22. Any code not listed gets a label asking
        // the user to update the app.
        if (mList.get(position).getType() == 1) {
            holder.item_radio_pay_text.setText("支付宝支付");
        } else if (mList.get(position).getType() == 2) {
            holder.item_radio_pay_text.setText("微信支付");
        } else if (mList.get(position).getType() == 8) {
            holder.item_radio_pay_text.setText("工银支付");
        } else if (mList.get(position).getType() == 21) {
            holder.item_radio_pay_text.setText("支付宝支付");

        } else if (mList.get(position).getType() == 22) {
            holder.item_radio_pay_text.setText("微信支付");

        } else if (mList.get(position).getType() == 23) {
            holder.item_radio_pay_text.setText("银行卡快捷支付");

        } else if (mList.get(position).getType() == 80) {
            holder.item_radio_pay_text.setText("数字货币支付");
        }else{
            holder.item_radio_pay_text.setText("未知支付(需更新APP)");
        }
        // Binding the selected row reports it to the listener again, so a preselected row fires
        // onItemClick as soon as it binds and again on every later full refresh. The listener is
        // called here unchecked, so it must already be set by then.
        if (position == selectedPosition) {
            int layoutPosition = holder.getLayoutPosition();
            mOnItemClickListener.onItemClick(holder.item_radio_pay_root, layoutPosition);
            selectedPosition = position;
        }
        if (channel.equals("2")) {
            holder.item_radio_pay_cb.setButtonDrawable(R.drawable.chb_circle);
        } else {
            holder.item_radio_pay_cb.setButtonDrawable(R.drawable.chb_circle_blue);
        }
        // Both the click handler and the checkbox state depend on a listener. With none set, rows
        // are not clickable and their boxes keep whatever state the recycled view had.
        if (mOnItemClickListener != null) {
            holder.item_radio_pay_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int layoutPosition = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.item_radio_pay_root, layoutPosition);
                    // The position captured at bind time is stored, while the listener received
                    // the layout position read at click time. The full refresh that follows
                    // rebinds every row and unchecks all but the new one.
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });
            if (selectedPosition != position) {
                holder.item_radio_pay_cb.setChecked(false);
            } else if (selectedPosition == position) {
                holder.item_radio_pay_cb.setChecked(true);
            }
        }
    }

    /**
     * Lets the caller preselect a row. The refresh rebinds all rows, which checks that row's box
     * and, through the bind path, reports it to the listener.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout item_radio_pay_root;
        private ImageView item_radio_pay_img;
        private TextView item_radio_pay_text;
        private CheckBox item_radio_pay_cb;

        public ViewHolder(View view) {
            super(view);
            item_radio_pay_root = (RelativeLayout) view.findViewById(R.id.item_radio_pay_root);
            item_radio_pay_img = (ImageView) view.findViewById(R.id.item_radio_pay_img);
            item_radio_pay_text = (TextView) view.findViewById(R.id.item_radio_pay_text);
            item_radio_pay_cb = (CheckBox) view.findViewById(R.id.item_radio_pay_cb);
        }
    }

}
