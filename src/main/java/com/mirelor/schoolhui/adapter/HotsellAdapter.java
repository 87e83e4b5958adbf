/*
 * Lists a shop's recommended goods with an image, name and price. Taps and long presses on each
 * row's add icon go to an optional OnItemClickListener, together with the row's current layout
 * position. A single LayoutInflater built from the constructor's Context serves every row.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.pojo.LlistByShop;

import java.util.List;

public class HotsellAdapter extends RecyclerView.Adapter<HotsellAdapter.ViewHolder> {
    private List<LlistByShop.DataBean.RecommendMerListBean> mDatas;
    private LayoutInflater mInflater;
    private Context context;

    public HotsellAdapter(Context context,List<LlistByShop.DataBean.RecommendMerListBean> data) {
        // The inflater is created once here and reused by every onCreateViewHolder call.
        mInflater=LayoutInflater.from(context);
        this.mDatas=data;
        this.context=context;
    }



    @Override
    public HotsellAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_hotsell,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HotsellAdapter.ViewHolder viewHolder, int i) {
        // The goods image serves as both the loading placeholder and the error image.
        final RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.goods)
                .error(R.mipmap.goods);
            Glide.with(context).load(mDatas.get(i).getImgAddress())
                    .apply(options)
                    .into(viewHolder.hotsell_item_img);
        viewHolder.hotsell_item_name.setText(mDatas.get(i).getName());
        // Concatenates "￥" with whatever getUnitPrice returns, so a value of 12.5 shows as
        // "￥12.5".
        viewHolder.hotsell_item_price.setText("￥"+mDatas.get(i).getUnitPrice());
        //设置点击事件
        if(mOnItemClickListener != null) {
            // Only the add icon gets listeners, not the whole row, and only when a listener was
            // set before this bind. The position is read at tap time through getLayoutPosition, so
            // it reflects any rows moved since binding.
            viewHolder.hotsell_item_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(viewHolder.hotsell_item_add,pos);
                }
            });
            viewHolder.hotsell_item_add.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemLongClick(viewHolder.hotsell_item_add,pos);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    //声明接口
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    //设置回调接口的方法
    private OnItemClickListener mOnItemClickListener;
    public void setItemClikListener(OnItemClickListener listener){
        this.mOnItemClickListener=listener;
    }

    /**
     * A non-static inner holder, so each instance keeps a reference to its adapter; hotsellView
     * keeps the row's root view.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView hotsell_item_img;
        View hotsellView;
        TextView hotsell_item_name;
        TextView hotsell_item_price;
        ImageView hotsell_item_add;

        public ViewHolder(View view){
            super(view);
            hotsellView =view;
            hotsell_item_img= view.findViewById(R.id.hotsell_item_img);
            hotsell_item_name=view.findViewById(R.id.hotsell_item_name);
            hotsell_item_price=view.findViewById(R.id.hotsell_item_price);
            hotsell_item_add=view.findViewById(R.id.hotsell_item_add);
        }
    }
}
