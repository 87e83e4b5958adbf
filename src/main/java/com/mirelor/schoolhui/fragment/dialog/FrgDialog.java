/*
 * Base class for the app's dialog fragments. It builds one Dialog and one content view per
 * instance, inflates the layout a subclass returns from getLayoutId, and sizes and places the
 * window from fields that the setters fill in beforehand. On the first onCreateView it sets up the
 * window and then calls initData and initView, where subclasses look up views and wire their
 * clicks. Clicks registered through setOnClickListener pass a fast-click filter before they reach
 * the overridable onClick. The fragment is registered with the application notifier from
 * onActivityCreated until onDestroy, so subclasses can override onMessageReceived.
 */
package com.mirelor.schoolhui.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.listener.MessageDestination;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

public abstract class FrgDialog extends DialogFragment implements MessageDestination {

    /**
     * Built once in onCreateDialog and reused after that; themeResId only has an effect if it is
     * set before that first call.
     */
    public Dialog dialog;
    public int themeResId;
    public String TAG = this.getClass().getName();
    public FragmentManager fm;
    public Window window;
    public View view;
    protected Activity activity;
    public String className = getClass().getName();
    /**
     * Held here until the window exists. onCreateView applies it, and setGravity also updates a
     * window that is already live.
     */
    private int gravity = Gravity.BOTTOM;

    /**
     * Both sizes are copied into the window attributes only on the first onCreateView, so
     * setMaxHeight and setMaxWidth must run before the dialog is shown. A value of -1 is
     * MATCH_PARENT and -2 is WRAP_CONTENT.
     */
    private int maxHeight = RecyclerView.LayoutParams.WRAP_CONTENT;
    private int maxWidth = FrameLayout.LayoutParams.MATCH_PARENT;

    /**
     * Content padding in pixels, set through setPad; a value of 0 or less applies no padding.
     */
    private int pad;
    private boolean isAll;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG);
        fm = getChildFragmentManager();
        activity = getActivity();
    }


    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Log.d(TAG);
        if (dialog == null) {
            // A positive themeResId selects a themed Dialog; 0 falls back to the DialogFragment
            // default.
            dialog = themeResId > 0 ? new Dialog(getContext(), themeResId) : super.onCreateDialog(savedInstanceState);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG);
        // The view is inflated only once. On a later call the cached view is detached by clearing
        // its old parent, because a View can have only one parent; initData and initView do not
        // run again.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
            window = dialog.getWindow();
            window.setGravity(gravity);
            window.setWindowAnimations(R.style.main_menu_animStyle);
            dialog.setCanceledOnTouchOutside(true);//外部点击取消
            WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics d = new DisplayMetrics();
            m.getDefaultDisplay().getMetrics(d);
            Window dialogWindow = window;
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            p.width = maxWidth;
            p.height = maxHeight;
            if (pad > 0) {
                // With isAll the padding goes on all four sides, otherwise only on top; for
                // example, setPad(false, 20) gives (0, 20, 0, 0).
                view.setPadding(isAll ? pad : 0, pad, isAll ? pad : 0, isAll ? pad : 0);
            }
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setAttributes(p);
            // These run after view is assigned, so subclass code can use findViewById; initData
            // always runs before initView.
            initData();
            initView();
        } else {
            ((ViewGroup) view.getParent()).removeAllViews();
        }
        return view;
    }

    @LayoutRes
    public abstract int getLayoutId();

    protected void initData() {
        Log.d(TAG);
    }

    protected void initView() {
        Log.d(TAG);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        Log.d(TAG);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        Log.d(TAG);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }


    public void setPad(boolean isAll, int pad) {
        this.isAll = isAll;
        this.pad = pad;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        if (window != null) {
            window.setGravity(gravity);
        }
    }


    /**
     * Unchecked cast to whatever type the caller assigns the result to; it only works after
     * onCreateView has set view.
     */
    public <T> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    public FrgDialog setTag(String tag) {
        // Appends rather than replaces, so calling setTag("A") twice gives the class name followed
        // by AA; it returns this so calls can be chained.
        TAG += tag;
        return this;
    }

    /**
     * Needs the inflated view, so call it from initView or later; every id must exist in the
     * layout.
     */
    public void setOnClickListener(int... ids) {
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(click);
        }
    }

    public void setOnClickListener(View... views) {
        for (View v : views) {
            v.setOnClickListener(click);
        }
    }

    /**
     * Shared listener: a click that Utils.isFastClick flags is dropped, and any other click is
     * passed to onClick.
     */
    View.OnClickListener click = (view) -> {
        Log.d(TAG);

        if (Utils.isFastClick()) return;
        onClick(view);
    };

    /**
     * 点击事件接收 可重写
     *
     * @param view
     */
    public void onClick(View view) {
        Log.d(TAG);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG);

        // The null check keeps at most one registration; onDestroy releases and clears the receiver.
        if (messageReceiver == null) {
            messageReceiver = MyApplication.getInstance().notifier.register(this);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG);

        if (messageReceiver != null) {
            MyApplication.getInstance().notifier.unregister(messageReceiver);
            messageReceiver = null;
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Log.d(TAG);
    }

    private BroadcastReceiver messageReceiver;

    /**
     * @param boxID  标志码
     * @param letter 内容
     */
    @Override
    public void onMessageReceived(int boxID, Bundle letter) {
        Log.d(TAG + "  boxID   " + boxID + "    letter   =    " + letter);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.d(TAG);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Log.d(TAG);
    }

    //简单封装的加载图片。
    public void displayImage(ImageView view, String url) {
        Utils.displayImage(this, view, url);
    }


    public void toast(String msg) {
        ToastUtils.showToastShort1(activity, msg);
    }

    public String getText(Map map, String key) {
        return Utils.getText(map, key);
    }

    public int getCode(Map map) {
        // Reads the integer stored under the "code" key of a response map.
        return Utils.getInt(map, "code");
    }
}
