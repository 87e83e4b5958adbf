/* Stand-in for the Aliyun short-video demo's common module (not served by any registry): a plain
 * android AlertDialog with a message and confirm/cancel buttons, made with a Builder. */
package com.aliyun.svideo.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

public class AlivcCustomAlertDialog extends AlertDialog {

    public interface OnDialogClickListener {
        void onConfirm();

        void onCancel();
    }

    protected AlivcCustomAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private final Context context;
        private boolean noIcon;
        private String message;
        private String confirmText;
        private String cancelText;
        private OnDialogClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setNoIcon(boolean noIcon) {
            this.noIcon = noIcon;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** Empty or null button texts fall back to the system's OK and Cancel. */
        public Builder setDialogClickListener(String confirmText, String cancelText, OnDialogClickListener listener) {
            this.confirmText = confirmText;
            this.cancelText = cancelText;
            this.listener = listener;
            return this;
        }

        public AlivcCustomAlertDialog create() {
            AlivcCustomAlertDialog dialog = new AlivcCustomAlertDialog(context);
            if (!noIcon) {
                dialog.setIcon(android.R.drawable.ic_dialog_alert);
            }
            dialog.setMessage(message);
            CharSequence confirm = TextUtils.isEmpty(confirmText) ? context.getText(android.R.string.ok) : confirmText;
            CharSequence cancel = TextUtils.isEmpty(cancelText) ? context.getText(android.R.string.cancel) : cancelText;
            final OnDialogClickListener l = listener;
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, confirm, (d, which) -> {
                if (l != null) {
                    l.onConfirm();
                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, (d, which) -> {
                if (l != null) {
                    l.onCancel();
                }
            });
            return dialog;
        }
    }
}
