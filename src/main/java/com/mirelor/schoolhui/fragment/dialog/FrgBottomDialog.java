/*
 * Base class for dialogs that place a subclass layout inside a shared bottom frame with a title
 * and a close button. onCreate captures the activity and the child fragment manager. onCreateView
 * inflates the frame once, adds getLayoutId() into the ll container, and sets up the window:
 * gravity, animation, full width, maxHeight and a transparent background. It then calls initView,
 * which subclasses override to bind their views. Later calls to onCreateView reuse the cached view
 * after clearing its old parent. Click registrations share one listener that drops fast repeated
 * clicks before calling onClick.
 */
package com.mirelor.schoolhui.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

public abstract class FrgBottomDialog extends DialogFragment {

    /**
     * Starts as the runtime class name, so each subclass logs under its own name. setTag appends
     * to it.
     */
    public String TAG = getClass().getName();//这个类的标记，输出log的时候，好看
    protected Activity activity;//在oncreat方法运行完毕，即可用
    public LinearLayout ll;
    private TextView tvTitle;
    public View ivClose;
    public Dialog dialog;
    /**
     * This value is only read when onCreateView builds the window. setMaxHeight must therefore be
     * called before the view is created.
     */
    private int maxHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    public RelativeLayout rl;

    public View view;
    public Window window;
    public FragmentManager fm;
    /**
     * Stored so onCreateView can apply it when it first configures the window.
     */
    private int gravity = Gravity.BOTTOM;

    public abstract int getLayoutId();

    /**
     * onCreateView shows this title, if it is non-empty, when it builds the frame.
     */
    String titile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG);
        fm = getChildFragmentManager();
        activity = getActivity();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is kept in a field so onCreateView can reach its window and the close button
        // can dismiss it. Repeated calls return the same instance.
        if (dialog == null) {
            dialog = super.onCreateDialog(savedInstanceState);
        }
        return dialog;
    }

    public void setPadding(int pading) {
        // Needs the view from onCreateView, so it only works after the frame is built.
        view.setPadding(pading, pading, pading, pading);
    }

    public void initView() {
        Log.d(TAG);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        // Needs window, which is assigned in onCreateView, so call it from initView or later.
        window.setGravity(this.gravity);
    }

    public void setTitle(String titile) {
        this.titile = titile;
        // Needs tvTitle from onCreateView. An empty title sets the bar to GONE.
        tvTitle.setText(titile);
        tvTitle.setVisibility(Utils.isEmpty(titile) ? View.GONE : View.VISIBLE);
    }

    public void setTopPaddingVertical() {
        rl.setPadding(0, 0, 0, 0);
    }

    public void setIvCloseVisible(boolean isVisible) {
        // ivClose is found in onCreateView, so this only works after the frame is built.
        ivClose.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setMaxHeight(int maxHeight) {
        // Has no effect once the window has been configured, because only onCreateView reads
        // maxHeight.
        this.maxHeight = maxHeight;
    }


    public void displayImage(ImageView iv, String url) {
        Utils.displayImage(this, iv, url);
    }

    public void toast(String str) {
        ToastUtils.showToastShort1(activity, str);
    }

    @SuppressWarnings("unchecked")
    public <T> T findViewById(int id) {
        // The generic return lets callers assign without a cast. A wrong target type fails with
        // ClassCastException at the assignment. The search covers only ll, so it finds the
        // subclass layout, not the title or the close icon.
        return (T) ll.findViewById(id);
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(click);
        }
    }

    public void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            // Ids are looked up inside ll. An id missing from the subclass layout gives a
            // NullPointerException here.
            ll.findViewById(id).setOnClickListener(click);
        }
    }

    /**
     * Shared by both setOnClickListener overloads. When Utils.isFastClick reports a click as too
     * soon it is dropped; otherwise it goes to onClick, which subclasses override.
     */
    View.OnClickListener click = v -> {
        if (Utils.isFastClick()) {
            return;
        }
        onClick(v);
    };

    public void onClick(View v) {
        Log.d(TAG);
    }

    public String getText(Map map, String key) {
        return Utils.getText(map, key);
    }

    public int getCode(Map map) {
        // Reads the "code" entry of a response map.
        return Utils.getInt(map, "code");
    }

    public void finish() {
        Log.d(TAG);
        activity.finish();
    }

    public FrgBottomDialog setTag(String tag) {
        // Appends rather than replaces, so repeated calls stack suffixes. It returns this so calls
        // can be chained.
        TAG = TAG + tag;
        return this;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG);
    }

    // 初始化布局
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG);
        // The frame is built only once. The view field outlives view destruction, so when the
        // dialog is shown again the same hierarchy is reused and initView does not run again.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom, null);
            tvTitle = view.findViewById(R.id.tvTitle);
            ivClose = view.findViewById(R.id.ivClose);
            // Applies a title stored before the frame existed. With an empty title, the visibility
            // from the XML is kept.
            if (!TextUtils.isEmpty(titile)) {
                tvTitle.setText(titile);
                tvTitle.setVisibility(View.VISIBLE);
            }
            ll = view.findViewById(R.id.ll);
            // The subclass layout goes inside ll, which is why findViewById and the id-based
            // setOnClickListener search ll.
            ll.addView(LayoutInflater.from(activity).inflate(getLayoutId(), null));
            rl = view.findViewById(R.id.rl);
            // DialogFragment creates the dialog before calling onCreateView, so dialog and its
            // window are available here.
            view.findViewById(R.id.ivClose).setOnClickListener(v -> dialog.dismiss());
            window = dialog.getWindow();
            window.setGravity(gravity);
            window.setWindowAnimations(R.style.main_menu_animStyle);
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // Removing the decor padding and setting full width lets the sheet reach the screen
            // edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            lp.height = maxHeight;
            // A transparent window background means only the layout's own drawables are visible.
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setAttributes(lp);
            // Called last so subclasses find ll, rl, window and the title ready.
            initView();
        } else {
            ((ViewGroup) view.getParent()).removeAllViews();
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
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
}
