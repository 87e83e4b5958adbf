/*
 * Shows a full-width dialog fixed to the bottom of the screen, with an optional title, a close
 * button and a body that each subclass supplies through createContentView. onCreate stores the
 * host activity, and onCreateDialog needs it to build the window, inflate the layout and read the
 * screen metrics. Callers set setTitle and setMaxHeight before the dialog is first shown. The
 * built Dialog is kept and handed back on every later call, so values set after that have no
 * effect.
 */
package com.mirelor.schoolhui.fragment.practice;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Log;

public abstract class FrgBottomDialog extends DialogFragment {
    /**
     * Set in onCreate, which the fragment lifecycle runs before onCreateDialog, so the dialog code
     * can use it without a check.
     */
    protected Activity activity;
    private View view;
    Dialog dialog;
    private String TAG = getClass().getName();
    private LinearLayout ll;
    private TextView tvTitle;
    String titile;
    /**
     * Defaults to WRAP_CONTENT, so the height follows the content unless setMaxHeight supplies a
     * pixel value.
     */
    private int maxHeight = WindowManager.LayoutParams.WRAP_CONTENT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reuses the first dialog, so the content view is built only once per fragment instance
        // and its state survives show/dismiss cycles.
        if (dialog != null) {
            Log.v(TAG, TAG + "           onCreateDialog   已有要显示的视图或视图已替换");
            return dialog;
        }
        dialog = new Dialog(activity, R.style.DialogTheme);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        WindowManager windowManager = (WindowManager) activity.getSystemService(activity.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        ViewGroup.LayoutParams pl = new ViewGroup.LayoutParams(screenWidth, maxHeight);
        view = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom, null);
        tvTitle = view.findViewById(R.id.tvTitle);
        // The title is shown only when it is non-empty; otherwise tvTitle keeps whatever
        // visibility the layout gives it.
        if (!TextUtils.isEmpty(titile)) {
            tvTitle.setText(titile);
            tvTitle.setVisibility(View.VISIBLE);
        }
        ll = view.findViewById(R.id.ll);
        // The subclass body goes inside the ll container, under the title and close button.
        ll.addView(createContentView());
        view.findViewById(R.id.ivClose).setOnClickListener(v -> dialog.dismiss());

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Clearing the decor padding and forcing MATCH_PARENT width lets the content reach both
        // screen edges, and maxHeight then caps the height.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = maxHeight;//dialog高度
        //dialog背景透明
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * 内容视图需要子类重写并实现
     */
    public abstract View createContentView();

    /**
     * 设置标题
     * @param titile
     */
    public void setTitle(String titile) {
        this.titile = titile;
    }

    /**
     * 设置dialog的最大高度
     * @param height
     */
    public void setMaxHeight(int height){
        maxHeight = height;
    }
}
