/*
 * ViewHolder that caches child views by id so repeated lookups avoid findViewById. The setText
 * helpers return the holder so calls can be chained.
 */
package com.mirelor.schoolhui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

public class BaseRecyclerHolder extends RecyclerView.ViewHolder {
    private SparseArrayCompat<View> mViews = new SparseArrayCompat<>();

    public BaseRecyclerHolder(View itemView) {
        super(itemView);
    }


    /**
     * 通过viewId获取控件
     */
    public <V extends View> V getView(@IdRes int viewId) {
        // A lookup that finds nothing stores null, which reads back as missing, so absent ids are
        // searched again on every call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails at the caller's
        // assignment.
        return (V) view;
    }


    /**
     * The int overload treats the argument as a string resource id, not as text to show.
     */
    public BaseRecyclerHolder setText(@IdRes int viewId, @StringRes int resId) {
        TextView tv = getView(viewId);
        tv.setText(resId);

        return this;
    }

    public BaseRecyclerHolder setText(@IdRes int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);

        return this;
    }


}
