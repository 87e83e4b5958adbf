/*
 * Shows goods as list rows: a Glide image, the name, the current price, the previous price struck
 * through, a comment count and a sales count. onCreateViewHolder inflates each row, the ViewHolder
 * caches its views, and onBindViewHolder fills them from the list entry and makes the whole row
 * tappable. Row taps go to the listener set through setItemClickListener, with the root view and
 * the position at tap time.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.myui.other.BorderLabelTextView;
import com.mirelor.schoolhui.myui.other.RoundImageView;
import com.mirelor.schoolhui.pojo.MallMerListBean;
import com.mirelor.schoolhui.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MallGoodListAdapter extends RecyclerView.Adapter<MallGoodListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The empty ArrayList is replaced in the constructor by the caller's list, which is kept by
     * reference and not copied.
     */
    private List<MallMerListBean.DataBean> mList = new ArrayList<>();
    /**
     * Reassigned at every bind to the item being shown.
     */
    private MallMerListBean.DataBean data;
    private OnItemClickListener mOnItemClickListener;

    public MallGoodListAdapter(Context context, List<MallMerListBean.DataBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public MallGoodListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row; parent only supplies layout
        // params.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_mall_goods_list, parent, false);

        return new MallGoodListAdapter.ViewHolder(itemView);
    }


    RelativeLayout.LayoutParams relativeLayoutParams = null;
    BorderLabelTextView borderLabelTextView1 = null;
    int chk_id = 1000;

    @Override
    public void onBindViewHolder(@NonNull MallGoodListAdapter.ViewHolder holder, int position) {

        data = mList.get(position);

        // A single image stands in both while loading and when loading fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.placeholder_img)
                .error(R.mipmap.placeholder_img);

        Glide.with(mContext)
                .load(data.getImgAddress())
                .apply(options)
                .into(holder.mall_goods_list_item_img);


        holder.mall_goods_list_item_name.setText(data.getName());

        // Both prices go through StringUtils.moneyFormat on a double, e.g. a unit price of 12.5
        // shows as ¥ followed by the formatted amount.
        holder.mall_goods_list_item_price.setText("¥" + StringUtils.moneyFormat(Double.valueOf(data.getUnitPrice())));

        holder.mall_goods_list_item_oldprice.setText("¥" + StringUtils.moneyFormat(Double.valueOf(data.getOldUnitPrice())));

        // setFlags replaces all paint flags, so anti-aliasing is passed again alongside
        // strike-through; repeating this on each bind leaves the same result.
        holder.mall_goods_list_item_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // 中间横线（删除线）的标记

        holder.mall_goods_list_item_merCommentNumber.setText(data.getMerCommentNumber() + "条评论");
        // Counts are joined to Chinese suffixes as text, e.g. 5 becomes 已售5件 and 12 comments
        // become 12条评论.
        holder.mall_goods_list_item_saleNumber.setText("已售" + data.getSaleNumber() + "件");


        // Set again on each bind, replacing the recycled row's handler; nothing is sent while no
        // listener is set.
        holder.mall_goods_list_item_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position comes from getAdapterPosition at tap time, which can be
                    // RecyclerView.NO_POSITION during removal.
                    mOnItemClickListener.onItemClick(
                            holder.mall_goods_list_item_root,
                            holder.getAdapterPosition());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Finds the row's views once when the holder is built; each cast must match the type declared
     * in the layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mall_goods_list_item_root;
        private RoundImageView mall_goods_list_item_img;
        private TextView mall_goods_list_item_name, mall_goods_list_item_price, mall_goods_list_item_oldprice;
        private TextView mall_goods_list_item_merCommentNumber, mall_goods_list_item_saleNumber;
        private BorderLabelTextView newCustomerReduction;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mall_goods_list_item_root = (RelativeLayout) itemView.findViewById(R.id.mall_goods_list_item_root);
            mall_goods_list_item_img = (RoundImageView) itemView.findViewById(R.id.mall_goods_list_item_img);
            mall_goods_list_item_name = (TextView) itemView.findViewById(R.id.mall_goods_list_item_name);
            mall_goods_list_item_price = (TextView) itemView.findViewById(R.id.mall_goods_list_item_price);
            mall_goods_list_item_oldprice = (TextView) itemView.findViewById(R.id.mall_goods_list_item_oldprice);

            mall_goods_list_item_merCommentNumber = (TextView) itemView.findViewById(R.id.mall_goods_list_item_merCommentNumber);
            mall_goods_list_item_saleNumber = (TextView) itemView.findViewById(R.id.mall_goods_list_item_saleNumber);

            newCustomerReduction = (BorderLabelTextView) itemView.findViewById(R.id.newCustomerReduction);

        }
    }

    /**
     * Stores the single listener that receives row taps; until it is set, taps are ignored.
     */
    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * onItemClick receives the row root and the adapter position at tap time.
     */
    public interface OnItemClickListener {
        // 点击事件
        void onItemClick(View view, int position);

        // 长按事件
        void onItemLongClick(View view, int position);

    }


}
