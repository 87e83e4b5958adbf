/*
 * Centred confirm dialog with a message and two buttons, tvCancel and tvConfirm. Both buttons hand
 * the tapped view to the caller's listener, which tells them apart by id and dismisses the dialog
 * itself (so a confirm can keep it open until a request answers).
 */
package com.mirelor.schoolhui.myui.other;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.ScreenUtils;

public class DeleteDialog extends Dialog {

    /**
     * Callers may implement this or pass any View.OnClickListener (or a lambda).
     */
    public interface DeleteDialogListener extends View.OnClickListener {
    }

    /**
     * @param width    window width in pixels; 0 or less gives 80% of the screen width
     * @param height   window height in pixels; 0 or less wraps the content
     * @param theme    dialog style resource, e.g. R.style.DialogTheme
     * @param msg      the question shown above the buttons
     * @param listener receives the tapped tvCancel or tvConfirm view
     */
    public DeleteDialog(Context context, int width, int height, int theme, String msg, View.OnClickListener listener) {
        super(context, theme);
        setContentView(R.layout.delete_dialog);
        ((TextView) findViewById(R.id.tvMsg)).setText(msg);
        View.OnClickListener click = v -> {
            if (listener != null) {
                listener.onClick(v);
            }
        };
        findViewById(R.id.tvCancel).setOnClickListener(click);
        findViewById(R.id.tvConfirm).setOnClickListener(click);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width > 0 ? width : (int) (ScreenUtils.getScreenWidth(context) * 0.8f);
            lp.height = height > 0 ? height : WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }
}
