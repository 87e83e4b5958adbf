/*
 * Shows a centred loading dialog styled by MyDialogStyle, whose message can be changed through
 * setText. An outside touch does not close it, but the back key still can.
 */
package com.mirelor.schoolhui.myui.other;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.mirelor.schoolhui.R;

//自定义加载对话框
public class WaitDialog extends Dialog {

    private TextView waitText;

    public WaitDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        this.setCanceledOnTouchOutside(false);
        this.getWindow().setGravity(Gravity.CENTER);
        this.setContentView(R.layout.dialog_wait_layout);
        waitText = (TextView) this.findViewById(R.id.tv_wait_dialog_text);
    }

    /**
     * 设置内容文本
     *
     * @param msg 内容文本
     */
    public void setText(CharSequence msg) {
        waitText.setText(msg);
    }

    /**
     * msgId must be a string resource id, which TextView resolves to text.
     */
    public void setText(int msgId) {
        waitText.setText(msgId);
    }
}
