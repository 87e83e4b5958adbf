/*
 * Base of the app's RecyclerView adapters: holds the rows (mData) and the row layouts by view type
 * (resLayout, or the types registered with addItemType in layouts), inflates rows into
 * BaseRecyclerHolder and lets the subclass bind each row in convert. replace swaps all rows and
 * append adds a page of them. In edit mode (isEdit) rows are picked into selectedList, one at a
 * time when isSingle. o is the screen (Activity or Fragment) that owns the list.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseRecyclerViewAdater<T> extends RecyclerView.Adapter<BaseRecyclerHolder> {
    public Context context;
    public List<T> mData = new ArrayList<>();
    public List<Integer> resLayout = new ArrayList<>();
    public SparseIntArray layouts = new SparseIntArray();
    public OnItemClickListener mOnItemClickListener;
    public Object o;
    public boolean isEdit, isSingle;
    public List selectedList = new ArrayList();
    public RecyclerView recyclerView;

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
        resLayout.addAll(layoutIds);
    }

    public abstract void convert(BaseRecyclerHolder holder, int position);

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = layouts.size() > 0 ? layouts.get(viewType) : resLayout.get(viewType);
        return new BaseRecyclerHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    /**
     * A row takes taps only where a listener is, so that a list inside a row keeps its own taps.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        if (mOnItemClickListener != null && !holder.itemView.hasOnClickListeners()) {
            holder.itemView.setOnClickListener(v -> mOnItemClickListener.onItemClick(v, holder.getAdapterPosition()));
        }
        convert(holder, position);
    }

    @Override
    public void onViewRecycled(@NonNull BaseRecyclerHolder holder) {
        super.onViewRecycled(holder);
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

    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mData.size() - position);
    }

    public void updateItem(int position, T item) {
        mData.set(position, item);
        notifyItemChanged(position);
    }

    public void addData(int position, List<T> data) {
        mData.addAll(position, data);
        notifyItemRangeInserted(position, data.size());
    }

    public void addData(T item) {
        mData.add(item);
        notifyItemInserted(mData.size() - 1);
    }

    /**
     * The row layout of view type type (see getItemViewType).
     */
    public void addItemType(int type, int layoutId) {
        layouts.put(type, layoutId);
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Leaving edit mode forgets the picked rows.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        if (!edit) selectedList.clear();
        notifyDataSetChanged();
    }

    public void setSingle(boolean single) {
        isSingle = single;
    }

    /**
     * Picks the row, or un-picks it when it is picked already; when isSingle, picking a row
     * un-picks the others.
     */
    public void swithchSelected(int position) {
        T item = getItem(position);
        if (!selectedList.remove(item)) {
            if (isSingle) selectedList.clear();
            selectedList.add(item);
        }
        notifyDataSetChanged();
    }

    public boolean isSelectedListHas(Object item) {
        return selectedList.contains(item);
    }

    public List getSelectedList() {
        return selectedList;
    }

    public int getSelectedCount() {
        return selectedList.size();
    }

    /**
     * Drops the picked rows from the list.
     */
    public void removeSelectedList() {
        mData.removeAll(selectedList);
        selectedList.clear();
        notifyDataSetChanged();
    }

    public String getText(Map map, String key) {
        return Utils.getText(map, key);
    }

    public int getInt(Map map, String key) {
        return Utils.getInt(map, key);
    }

    public double getDouble(Map map, String key) {
        return Utils.getDouble(map, key);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
