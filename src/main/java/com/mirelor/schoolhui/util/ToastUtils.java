/*
 * Routes every message through one lazily built Toast, created with the application context and
 * centered, so a new message replaces the text of the current one instead of stacking toasts.
 * Every helper goes through getToast, which resets the duration to short and sets the text before
 * the caller changes the duration or view.
 */
package com.mirelor.schoolhui.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.mirelor.schoolhui.activity.MyApplication;

/**
 * 吐司工具类
 */
public class ToastUtils {
	
    private static Toast toast;

    private ToastUtils(){ }

	/**
	 * 获取吐司对象，若存在对象，则复用
	 *
	 * @param msg 显示的文本信息
	 * @return 吐司对象
	 */
    public static Toast getToast(String msg) {
        // Only the first call builds the toast; later calls reuse it, so gravity is set once.
        if (toast == null) {
            // 上下文使用Application实例
            toast = Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT);
            // 吐司显示位置
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        // Resetting here undoes a long duration left by an earlier showToastLong call.
        toast.setDuration(Toast.LENGTH_SHORT);
        // 显示文本信息
        toast.setText(msg);
        return toast;
    }

	/**
	 * 显示短时间的Toast消息
	 *
	 * @param msg 显示的文本信息
	 */
    public static void toast(String msg) {
        getToast(msg).show();
    }

	/**
	 * 显示短时间的Toast消息
	 *
	 * @param context 上下文
	 * @param msg 显示的文本信息
	 */
    public static void showToastShort(Context context, String msg) {
        // Delegates, so context must be an Activity; the toast is shown on that activity's UI
        // thread, which lets callers on background threads use it.
        showToastShort1(context, msg);
    }

	/**
	 * 显示短时间的Toast消息
	 *
	 * @param context 上下文
	 * @param msg 显示的文本信息
	 */
    public static void showToastShort1(Context context, String msg) {
        ((Activity) context).runOnUiThread(() -> getToast(msg).show());

    }

	/**
	 * 显示长时间的Toast消息
	 *
	 * @param context 上下文
	 * @param msg 显示的文本信息
	 */
    public static void showToastLong(Context context, String msg) {
        // Duration is switched to long after getToast reset it to short; the next getToast call
        // switches it back.
        getToast(msg).setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

	/**
	 * 显示长时间的Toast自定义View布局
	 *
	 * @param context 上下文
	 * @param layoutId 显示自定义布局的ID
	 */
    public static void showToastLong(Context context, int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // 布局对应的View对象
        View view = inflater.inflate(layoutId, null);
        // getToast("") only ensures the shared toast exists; the inflated layout then becomes its
        // content.
        getToast("").setDuration(Toast.LENGTH_LONG);
        // 显示自定义布局
        toast.setView(view);
        toast.show();
        toast = null;
    }

	/**
	 * 显示短时间的Toast自定义View布局
	 *
	 * @param context 上下文
	 * @param layoutId 显示自定义布局的ID
	 */
    public static void showToastShort(Context context, int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // 布局对应的View对象
        View view = inflater.inflate(layoutId, null);
        getToast("").setView(view);
        toast.show();
        toast = null;
    }

}
