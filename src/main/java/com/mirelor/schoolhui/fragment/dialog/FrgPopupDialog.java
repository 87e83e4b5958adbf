/*
 * Centred image popup: it shows a rounded image from the given address, can add a caller-supplied
 * view centred in the frame, and reports which of its two controls was tapped before closing.
 * Callers chain doAddContentView and setDialogBtnClickListener on the newInstance result. Both
 * must be called before the view is built, because initView reads them once.
 */
package com.mirelor.schoolhui.fragment.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;

/**
 * 图片弹窗
 */
public class FrgPopupDialog extends FrgDialog {
    private FrameLayout fl;
    private ImageView ivPopupPic;
    private ImageView ivPopupClose;
    private String imgAddress;
    private DialogBtnClickListener dialogBtnClickListener;
    private View contentView;
    private int gravityTip = Gravity.CENTER_VERTICAL;

    public static FrgPopupDialog newInstance(String imgAddress, DialogBtnClickListener dialogBtnClickListener) {
        FrgPopupDialog newInstance = new FrgPopupDialog();
        newInstance.imgAddress = imgAddress;
        newInstance.dialogBtnClickListener = dialogBtnClickListener;
        return newInstance;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_popup_dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void initView() {
        super.initView();
        fl = findViewById(R.id.fl);
        ivPopupPic = findViewById(R.id.ivPopupPic);
        ivPopupClose = findViewById(R.id.ivPopupClose);

        // Loading is skipped when StringUtils reports the address empty.
        if (!StringUtils.isEmpty(imgAddress))
            Utils.displayImageRound(ivPopupPic, imgAddress);
        if (contentView != null) {
            // When the frame already has more than one child, the content view is detached from
            // its current parent first, because Android throws if a view that already has a parent
            // is added again.
            if (fl.getChildCount() > 1)
                ((ViewGroup) contentView.getParent()).removeView(contentView);

            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, its own height, centred in
            // the frame.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            fl.addView(contentView, lp);
        }
        setOnClickListener(new int[]{R.id.ivPopupPic, R.id.ivPopupClose});
    }

    public FrgPopupDialog doAddContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // An image tap is reported as onJumpLink and the close icon as onClose; either way the
            // dialog is dismissed, even with no listener set.
            case R.id.ivPopupPic: {
                if (dialogBtnClickListener != null)
                    dialogBtnClickListener.onJumpLink(v);
                dismiss();
                break;
            }
            case R.id.ivPopupClose: {
                if (dialogBtnClickListener != null)
                    dialogBtnClickListener.onClose(v);
                dismiss();
                break;
            }
        }
    }

    public int getGravityTip() {
        return gravityTip;
    }

    public FrgPopupDialog setGravityTip(int gravityTip) {
        this.gravityTip = gravityTip;
        return this;
    }

    public FrgPopupDialog setDialogBtnClickListener(DialogBtnClickListener dialogBtnClickListener) {
        this.dialogBtnClickListener = dialogBtnClickListener;
        return this;
    }

    /**
     * Both methods get the tapped view and run before the dialog dismisses.
     */
    public interface DialogBtnClickListener {
        void onJumpLink(View v);

        void onClose(View v);
    }
}
