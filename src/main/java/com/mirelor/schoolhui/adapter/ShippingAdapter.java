/*
 * Lists saved shipping addresses. Each row shows the region plus the street address, the recipient
 * with a sex-based honorific and phone, and the raw address, and hides the default marker when
 * isDefault is 2. Row taps and long presses go to an optional OnItemClikListener with the row's
 * layout position. The edit button opens AddressAddActivity1 for a result, with the address fields
 * as extras.
 */
package com.mirelor.schoolhui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.AddressAddActivity1;
import com.mirelor.schoolhui.activity.ShippingAddressActivity;
import com.mirelor.schoolhui.pojo.ShippingAddressListBean;

import java.util.List;

public class ShippingAdapter extends RecyclerView.Adapter<ShippingAdapter.ViewHolder> {
    private Context mContext;
    private List<ShippingAddressListBean.DataBean> mList;
    /**
     * Overwritten with the current row on every bind.
     */
    private ShippingAddressListBean.DataBean data;

    public ShippingAdapter(Context mContext, List<ShippingAddressListBean.DataBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shipping, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        data = mList.get(position);
        if (data.getIsDefault() == 2) {
            holder.item_shipping_def_iv.setVisibility(View.GONE);
        } else {
            holder.item_shipping_def_iv.setVisibility(View.VISIBLE);
        }
        // The first line joins province, city and area with no separator. The second line prefers
        // locationAddress and falls back to address when locationAddress is null or empty.
        holder.item_shipping_address_tv.setText(data.getProvince() + data.getCity() + data.getArea() + "\n" + (TextUtils.isEmpty(data.getLocationAddress()) ? data.getAddress() : data.getLocationAddress()));
        // Sex code 1 gives 先生 and any other value gives 女生, so the text is name, honorific, then
        // phone, with no spaces.
        holder.item_shipping_name.setText(data.getName() + (data.getSex() == 1 ? "（先生）" : "（女生）") + data.getPhone());
        holder.tvAddress.setText(data.getAddress());
          // 设置点击监听
            if (mOnItemClikListener != null) {
                // These handlers are attached only if a listener was registered before this row
                // was bound, so setItemClikListener must be called before the list is shown, or be
                // followed by a refresh.
                holder.itemView.setOnClickListener(view -> {
                    // Read at tap time, so the index matches the row currently on screen.
                    int layoutPosition = holder.getLayoutPosition();
                    mOnItemClikListener.onItemClik(holder.item_shipping_root, layoutPosition);
                });

                holder.itemView.setOnLongClickListener(view -> {
                    int layoutPosition = holder.getLayoutPosition();
                    mOnItemClikListener.onItemLongClik(holder.item_shipping_root, layoutPosition);
                    // Returning false leaves the long press unconsumed, so releasing it can also
                    // deliver the click callback.
                    return false;
                });
            }

        holder.item_shipping_edit_btn.setOnClickListener(view -> {
                    Log.i("ShippingAdapter", "------------dit" + position);
                    // The bean is read by the position captured at bind time. It is passed to
                    // AddressAddActivity1.getIntent and also, field by field, as extras under
                    // fixed keys.
                    ShippingAddressListBean.DataBean info = mList.get(position);
                    Intent intent = AddressAddActivity1.getIntent(mContext,info);
                    intent.putExtra("type", "edit");
                    intent.putExtra("name", info.getName());
                    intent.putExtra("street", info.getStreet());
                    intent.putExtra("sex", info.getSex());
                    intent.putExtra("phone", info.getPhone());
                    intent.putExtra("province", info.getProvince());
                    intent.putExtra("locationAddress", info.getLocationAddress());
                    intent.putExtra("city", info.getCity());
                    intent.putExtra("area", info.getArea());
                    intent.putExtra("address", info.getAddress());
                    intent.putExtra("isDefault", info.getIsDefault());
                    // The cast that follows requires mContext to be an Activity, and the result
                    // returns to that activity with request code 110.
                    intent.putExtra("receiptInfoId", info.getReceiptInfoId());
                    ((Activity) mContext).startActivityForResult(intent, ShippingAddressActivity.EDIT_ADDRESS);
                });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout item_shipping_root;
        private TextView tvAddress;
        private TextView item_shipping_address_tv;
        private TextView item_shipping_name;
        private TextView item_shipping_number;
        private ImageView item_shipping_edit_btn;
        private ImageView item_shipping_def_iv;

        public ViewHolder(View itemView) {
            super(itemView);
            item_shipping_root = itemView.findViewById(R.id.item_shipping_root);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            item_shipping_def_iv = itemView.findViewById(R.id.item_shipping_def_iv);
            item_shipping_address_tv = itemView.findViewById(R.id.item_shipping_address_tv);
            item_shipping_name = itemView.findViewById(R.id.item_shipping_name);
            item_shipping_number = itemView.findViewById(R.id.item_shipping_number);
            item_shipping_edit_btn = itemView.findViewById(R.id.item_shipping_edit_btn);
        }
    }

    private OnItemClikListener mOnItemClikListener;

    public void setItemClikListener(OnItemClikListener itemClikListener){
        this.mOnItemClikListener = itemClikListener;
    }

    /**
     * Both callbacks receive item_shipping_root as the view, even though the handlers are set on
     * itemView.
     */
    public interface OnItemClikListener{
        /**
         * 点击事件
         */
        void onItemClik(View view, int postion);

        /**
         * 长按事件
         */
        void onItemLongClik(View view, int postion);

    }
}
