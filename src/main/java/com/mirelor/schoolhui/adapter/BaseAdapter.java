/*
 * Base for the app's RecyclerView adapters. It accepts either an Activity or a Fragment as owner
 * and routes image loading, toasts, activity launches and fragment-manager access through that
 * owner. onCreateViewHolder attaches a whole-row click handler. Subclasses call setOnClick from
 * their binding code to tag child views with an item position and data, so the shared click
 * listener can pass that position to onClick. The owner must be an Activity or a Fragment, and for
 * the activity field it must be, or belong to, a BaseActivity, or the casts throw.
 */
package com.mirelor.schoolhui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BaseActivity;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.Arrays;

public abstract class BaseAdapter extends BaseRecyclerViewAdater {

    public Object owner;
    public BaseActivity activity;
    FragmentManager fm;

    /**
     * The manager is looked up again on every call, so a Fragment owner always gets its current
     * child manager.
     */
    public FragmentManager getFm() {
        fm = owner instanceof Fragment?((Fragment) owner).getChildFragmentManager():((BaseActivity) owner).getSupportFragmentManager();
        return fm;
    }

    /**
     * The constructor casts owner to a Fragment whenever it is not an Activity, so any other type
     * fails here with a ClassCastException.
     */
    public BaseAdapter(Object owner, int resLayout) {
        super(owner instanceof Activity ? (Activity) owner : ((Fragment) owner).getActivity(), resLayout);
        this.owner = this.o = owner;
        activity = owner instanceof BaseActivity ? (BaseActivity) owner : (BaseActivity) ((Fragment) owner).getActivity();
        fm = this.owner instanceof Fragment?((Fragment) this.owner).getChildFragmentManager():((BaseActivity) this.owner).getSupportFragmentManager();
    }

    /**
     * Each varargs layout is indexed by view type, in the order given.
     */
    public BaseAdapter(Object owner, Integer... resLayout) {
        super(owner instanceof Activity ? (Activity) owner : ((Fragment) owner).getActivity(), Arrays.asList(resLayout));
        this.owner = this.o = owner;
        activity = owner instanceof BaseActivity ? (BaseActivity) owner : (BaseActivity) ((Fragment) owner).getActivity();
        fm = this.owner instanceof Fragment?((Fragment) this.owner).getChildFragmentManager():((BaseActivity) this.owner).getSupportFragmentManager();
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType indexes layouts when that list has entries, otherwise resLayout, so
        // getItemViewType must return 0-based indices within range.
        BaseRecyclerHolder holder = new BaseRecyclerHolder(LayoutInflater.from(context).inflate(layouts.size() > 0 ? layouts.get(viewType) : (int) resLayout.get(viewType), parent, false));
        holder.itemView.setOnClickListener(v -> {
            Log.e("");
            if (Utils.isFastClick()) {
                return;
            }
            // A listener set from outside takes precedence; onItemClick runs only when none is
            // set. The position is read when the click happens, not at bind time.
            if (mOnItemClickListener == null) {
                onItemClick(v, holder.getAdapterPosition());
            }else {
                Log.e("");
                mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    public void onItemClick(View view, int pos) {
        Log.e("");
    }

    /**
     * Posts to the UI thread, so it may be called from a background thread. The context must be an
     * Activity.
     */
    public void toast(String msg) {
        ((Activity) context).runOnUiThread(() -> {
            ToastUtils.showToastShort(context, msg);
        });
    }

    public void displayImage(ImageView iv, String uri) {
        Utils.displayImage(context, iv, uri);
    }

    public void displayImage(BaseRecyclerHolder holder, @IdRes int viewId, String uri) {
        Utils.displayImage(context, holder.getView(viewId), uri);
    }

    public void setText(TextView tv, String text) {
        tv.setText(text);
    }

    public void setText(BaseRecyclerHolder holder, @IdRes int viewId, String text) {
        TextView tv = holder.getView(viewId);
        tv.setText(text);
    }

    /**
     * setFlags replaces the paint's existing flags, leaving only strike-through plus
     * anti-aliasing.
     */
    public void setTextFlags(BaseRecyclerHolder holder, @IdRes int viewId) {
        TextView tv = holder.getView(viewId);
        tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onViewRecycled(@NonNull BaseRecyclerHolder holder) {
        // Recycling is skipped when a Fragment owner is no longer attached to an activity.
        if (owner != null && (!(owner instanceof Fragment) || ((Fragment) owner).getActivity() != null)) {
            Utils.recycleIv(owner, holder.itemView);
        }
    }

    /**
     * The position is read once here and stored as a tag, so call this while binding. If items
     * later move, the tag keeps the old position until the row is bound again.
     */
    public void setOnClick(BaseRecyclerHolder holder, @IdRes int... ids) {
        int pos = holder.getAdapterPosition();
        for (int id : ids) {
            View v = holder.getView(id);
            v.setTag(R.id.item_pos, pos);
            // Item data is tagged only when the list is not empty.
            if (!mData.isEmpty())
                v.setTag(R.id.item_data, getItem(pos));
            v.setOnClickListener(click);
        }
    }

    public void setOnClick(int itemPos, View... views) {
        for (View v : views) {
            v.setTag(R.id.item_pos, itemPos);
            if (!mData.isEmpty())
                v.setTag(R.id.item_data, getItem(itemPos));
            v.setOnClickListener(click);
        }
    }

    public void setOnClick(@NonNull BaseRecyclerHolder holder, View... views) {
        int pos = holder.getAdapterPosition();
        for (View v : views) {
            v.setTag(R.id.item_pos, pos);
            if (!mData.isEmpty())
                v.setTag(R.id.item_data, getItem(pos));
            v.setOnClickListener(click);
        }
    }

    /**
     * The listener unboxes the item_pos tag, so it only suits views wired through setOnClick.
     */
    public View.OnClickListener click = v -> {
        Log.d(getClass().getName());
        if (Utils.isFastClick()) {
            return;
        }
        onClick(v, (Integer) v.getTag(R.id.item_pos));
    };

    public void onClick(View v, int pos) {

    }

    /**
     * When the owner is a fragment, the call goes through that fragment rather than its activity.
     */
    public void startActivity(Intent intent) {
        Log.e(getClass().getName());
        if (owner instanceof BaseActivity)
            activity.startActivity(intent);
        else
            ((BaseFragment) owner).startActivity(intent);
    }

    /**
     * Launching through the fragment delivers the result to that fragment's onActivityResult
     * instead of the activity's.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        Log.e(getClass().getName());
        if (owner instanceof BaseActivity)
            activity.startActivityForResult(intent, requestCode);
        else {
            ((BaseFragment) owner).startActivityForResult(intent, requestCode);
        }
    }

}
