/*
 * Shows a centred confirm dialog with an optional title, a message or a caller-supplied view, and
 * OK/cancel buttons whose taps go to a DialogBtnClickListener before the dialog closes. The
 * factories and chained setters only store values; initView copies them onto the views once, so
 * apart from setMsg they must be called before the view is built. onCreate fixes the position and
 * caps the width before any of this.
 */
package com.mirelor.schoolhui.fragment.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

public class FrgTipDialog extends FrgDialog {
    private TextView tvTitle, tvMsg, tvCancel, tvOk;
    /**
     * Defaults give a delete-style OK label and a cancel label; an empty cancel label hides that
     * button.
     */
    String title = "", msg = "", textOk = "删除", textCanecl = "取消";
    private FrameLayout fl;
    private View contentView;
    /**
     * Colour resource ids; zero leaves the layout's own text colour.
     */
    private int colorCancel, colorOk;
    private DialogBtnClickListener dialogBtnClickListener;
    /**
     * Layout gravity applied to the message inside its FrameLayout; read only in initView.
     */
    private int gravityTip=Gravity.CENTER_VERTICAL;

    public static FrgTipDialog newInstance(String title,String msg,DialogBtnClickListener dialogBtnClickListener) {
        FrgTipDialog h = new FrgTipDialog();
        h.title = title;
        h.msg = msg;
        h.dialogBtnClickListener=dialogBtnClickListener;

        return h;
    }
    public static FrgTipDialog newInstance(String title,String msg,boolean isCancelable,DialogBtnClickListener dialogBtnClickListener) {
        FrgTipDialog h = new FrgTipDialog();
        h.title = title;
        h.msg = msg;
        h.dialogBtnClickListener=dialogBtnClickListener;
        // Only the false case is applied, so the dialog otherwise keeps whatever cancelable
        // setting it already has.
        if (!isCancelable)h.setCancelable(false);

        return h;
    }

    public static FrgTipDialog newInstance(String msg,String textOk,String textCanecl, DialogBtnClickListener dialogBtnClickListener) {
        FrgTipDialog h = new FrgTipDialog();
        h.msg = msg;
        h.textOk=textOk;
        h.textCanecl=textCanecl;
        h.dialogBtnClickListener=dialogBtnClickListener;

        return h;
    }

    public static FrgTipDialog newInstance(String msg, DialogBtnClickListener dialogBtnClickListener) {
        FrgTipDialog h = new FrgTipDialog();
        h.msg = msg;
        h.dialogBtnClickListener=dialogBtnClickListener;

        return h;
    }

    public static FrgTipDialog newInstance(String msg) {
        FrgTipDialog h = new FrgTipDialog();
        h.msg = msg;

        return h;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Width is capped at 80% of the screen, so a 1080 px wide screen gives at most 864 px.
        setMaxWidth((int) (ScreenUtils.getScreenWidth(activity) * 0.8));
    }

    @Override
    protected void initView() {
        super.initView();
        fl = (FrameLayout) findViewById(R.id.fl);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvMsg = (TextView) findViewById(R.id.tvMsg);
        tvOk = (TextView) findViewById(R.id.tvOk);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        // The title view is only made visible when a title exists; otherwise it stays as the
        // layout defines it.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        tvMsg.setText(msg);
        FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams) tvMsg.getLayoutParams();
        layoutParams.gravity=gravityTip;
        tvCancel.setVisibility(Utils.isEmpty(textCanecl) ? View.GONE : View.VISIBLE);
        tvCancel.setText(textCanecl);
        tvOk.setText(textOk);
        // Applied only for positive ids, so a colour left at zero keeps the layout default.
        if (colorCancel > 0) {
            tvCancel.setTextColor(getContext().getResources().getColor(colorCancel));
        }
        if (colorOk > 0) {
            tvOk.setTextColor(getContext().getResources().getColor(colorOk));
        }
        // A supplied view replaces the message: it is added to fl centred, full width and
        // wrap-content height, and tvMsg is hidden.
        if (contentView != null) {
            if (fl.getChildCount() > 1) ((ViewGroup) contentView.getParent()).removeView(contentView);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            fl.addView(contentView, params);
            tvMsg.setVisibility(View.GONE);
        }
        setOnClickListener(R.id.tvOk, R.id.tvCancel);
    }

    public FrgTipDialog doAddContentView(View contentView){
        this.contentView=contentView;
        return this;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvCancel:
                // The listener is optional; the dialog is dismissed after the callback whether or
                // not one is set.
                if (null!=dialogBtnClickListener)  dialogBtnClickListener.onCancel(v);
                dismiss();
                break;
            case R.id.tvOk:
                if (null!=dialogBtnClickListener)  dialogBtnClickListener.onOk(v);
                dismiss();
                break;
        }
    }

    public FrgTipDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public FrgTipDialog setMsg(String msg) {
        this.msg = msg;
        // Unlike the other setters this also updates the live view, so the message can be changed
        // while the dialog is showing.
        if (tvMsg!=null){
            tvMsg.setText(msg);
        }
        return this;
    }

    public FrgTipDialog setTextOk(String msg) {
        this.textOk = msg;
        return this;
    }

    public FrgTipDialog setColorOk(int colorOk) {
        this.colorOk = colorOk;
        return this;
    }

    public FrgTipDialog setColorCancel(int colorCancel) {
        this.colorCancel = colorCancel;
        return this;
    }

    public FrgTipDialog setTextCancel(String msg) {
        this.textCanecl = msg;
        return this;
    }

    public int getGravityTip() {
        return gravityTip;
    }

    public FrgTipDialog setGravityTip(int gravityTip) {
        this.gravityTip = gravityTip;
        return this;
    }

    public FrgTipDialog setDialogBtnClickListener(DialogBtnClickListener dialogBtnClickListener) {
        this.dialogBtnClickListener = dialogBtnClickListener;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_tip_dialog;
    }

    public interface DialogBtnClickListener{
        void onOk(View v);
        void onCancel(View v);
    }
}
