/*
 * Base of the app's RecyclerView adapters: holds the rows (mData), one row layout (resLayout) or
 * one layout per view type (layouts), inflates rows into BaseRecyclerHolder and lets the subclass
 * bind each row in convert. replace swaps all rows and append adds a page of them.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdater<T> extends RecyclerView.Adapter<BaseRecyclerHolder> {
    public Context context;
    public List<T> mData = new ArrayList<>();
    public List<Integer> resLayout = new ArrayList<>();
    public List<Integer> layouts = new ArrayList<>();
    public OnItemClickListener mOnItemClickListener;

    public BaseRecyclerViewAdater(Context context, int layoutId) {
        this.context = context;
        resLayout.add(layoutId);
    }

    public BaseRecyclerViewAdater(Context context, int layoutId, List<T> data) {
        this(context, layoutId);
        if (data != null) mData = data;
    }

    /**
     * One layout per view type: getItemViewType returns the index into layoutIds.
     */
    public BaseRecyclerViewAdater(Context context, List<Integer> layoutIds) {
        this.context = context;
        layouts.addAll(layoutIds);
    }

    public abstract void convert(BaseRecyclerHolder holder, int position);

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = layouts.size() > 0 ? layouts.get(viewType) : resLayout.get(0);
        BaseRecyclerHolder holder = new BaseRecyclerHolder(LayoutInflater.from(context).inflate(layout, parent, false));
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        convert(holder, position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public List<T> getmData() {
        return mData;
    }

    public void replace(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void append(List<T> data) {
        if (data == null || data.isEmpty()) return;
        int start = mData.size();
        mData.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
