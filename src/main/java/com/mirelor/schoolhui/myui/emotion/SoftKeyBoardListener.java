/*
 * Detects the soft keyboard opening or closing by watching the height of the activity window's
 * visible frame on every global layout pass of the decor view, and forwards the size change to one
 * registered callback. The first keyboard opening seen with a callback set also stores its height
 * in ScreenUtils.soft_input_height and in preferences under "soft_input_height". setListener
 * builds one shared static instance per activity window and otherwise only swaps its callback. Passing null to setListener,
 * or calling urRegistListener, clears the static field, so the next setListener builds a new
 * instance for the given activity.
 */
package com.mirelor.schoolhui.myui.emotion;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.UPreferenceConfig;

public class SoftKeyBoardListener {
    /**
     * Shared instance that setListener creates and then reuses while the same activity window is
     * passed in.
     */
    static SoftKeyBoardListener softKeyBoardListener;
    private View rootView;//activity的根视图
    /**
     * Baseline height used for comparisons. A value of 0 means no layout has been measured yet, so
     * the first pass only records the baseline and reports nothing.
     */
    int rootViewVisibleHeight;//纪录根视图的显示高度
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;//软键盘大小改变监听

    public SoftKeyBoardListener(Activity activity) {
        //获取 activity 的根视图
        rootView = activity.getWindow().getDecorView();
        //监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            //获取当前根视图在屏幕上显示的大小
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.height();
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight;
                return;
            }
            //根视图显示高度没有变化，可以看作软键盘显示/隐藏状态没有改变
            if (rootViewVisibleHeight == visibleHeight) {
                return;
            }
            //根视图显示高度变小超过200，可以看作软键盘显示了
            if (rootViewVisibleHeight - visibleHeight > 200) {
                if (onSoftKeyBoardChangeListener != null) {
                    //首次获取到软键盘高度时记录下来
                    if (ScreenUtils.soft_input_height <= 0) {
                        int sofeInpitHeight = rootViewVisibleHeight - visibleHeight;
                        ScreenUtils.soft_input_height = sofeInpitHeight;
                        UPreferenceConfig.putInt("soft_input_height", sofeInpitHeight);
                    }
                    //回调监听
                    onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                }
                // The baseline moves even when no callback is set, so the next comparison is made
                // against the keyboard-open height.
                rootViewVisibleHeight = visibleHeight;
                return;
            }
            //根视图显示高度变大超过200，可以看作软键盘隐藏了
            if (visibleHeight - rootViewVisibleHeight > 200) {
                if (onSoftKeyBoardChangeListener != null) {
                    onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                }
                rootViewVisibleHeight = visibleHeight;
            }
        });
    }

    /**
     * 设置键盘大小改变监听
     */
    public void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
    }

    /**
     * Creates the shared instance on the first call, or when a different activity window is passed.
     * After that, a non-null callback replaces the
     * old one. A null callback clears the static field and leaves the instance's callback
     * unchanged.
     */
    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        if (softKeyBoardListener == null || softKeyBoardListener.rootView != activity.getWindow().getDecorView()) {
            softKeyBoardListener = new SoftKeyBoardListener(activity);
        }

        if (onSoftKeyBoardChangeListener != null) {
            softKeyBoardListener.setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener);
        } else {
            softKeyBoardListener = null;
        }
    }

    public static void urRegistListener() {
        softKeyBoardListener = null;
    }

    //软键盘显示隐藏监听回调
    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
