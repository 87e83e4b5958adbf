/*
 * Shows a centred wait dialog that neither the back key nor an outside tap can close, so it goes
 * away only when code calls dismiss; setText changes its message from a string or a string
 * resource.
 */
package com.mirelor.schoolhui.myui.other;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.mirelor.schoolhui.R;

/**
 * 等待对话框
 */

public class NoCancelableWaitDialog extends Dialog {

    private TextView waitText;

    public NoCancelableWaitDialog(Context context) {
        super(context, R.style.MyDialogStyle);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        setContentView(R.layout.dialog_wait_layout);
        // waitText is found right after setContentView, so setText works as soon as the
        // constructor returns.
        waitText = findViewById(R.id.tv_wait_dialog_text);
    }

    public void setText(CharSequence text) {
        waitText.setText(text);
    }

    public void setText(int resId) {
        waitText.setText(resId);
    }
}
