/*
 * "New version" dialog: shows the server's version name and release notes, and an update button
 * that hands the dialog to the OnUpdateClickListener (which starts the download); from then on the
 * dialog shows the download progress reported through setProgress.
 */
package com.mirelor.schoolhui.util;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.pojo.AboutInfoBean;

public class AppUpdateDialog extends Dialog {

    public interface OnUpdateClickListener {
        /** The update button was tapped; dialog is this dialog, for progress and dismissal. */
        void onUpdate(AppUpdateDialog dialog);
    }

    private final TextView tvTitle;
    private final TextView tvContent;
    private final ProgressBar progressBar;
    private final TextView tvProgress;
    private final TextView tvUpdate;
    private OnUpdateClickListener onUpdateClickListener;

    /**
     * @param width  window width in px, 0 for 80% of the screen width
     * @param height window height in px, 0 to wrap the content
     * @param theme  dialog style
     */
    public AppUpdateDialog(Context context, int width, int height, int theme) {
        super(context, theme);
        setContentView(R.layout.app_update_dialog);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width > 0 ? width : (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            lp.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        tvTitle = findViewById(R.id.app_update_title);
        tvContent = findViewById(R.id.app_update_content);
        progressBar = findViewById(R.id.app_update_progress);
        tvProgress = findViewById(R.id.app_update_progress_text);
        tvUpdate = findViewById(R.id.app_update_button);
        tvContent.setMovementMethod(new ScrollingMovementMethod());
        tvUpdate.setOnClickListener(v -> {
            if (onUpdateClickListener == null) return;
            tvUpdate.setEnabled(false);
            tvUpdate.setText("正在下载…");
            progressBar.setVisibility(View.VISIBLE);
            tvProgress.setVisibility(View.VISIBLE);
            setProgress(0, 0);
            onUpdateClickListener.onUpdate(this);
        });
    }

    /** Fills in the version name (title) and the release notes. */
    public void setAppUpdateInfo(AboutInfoBean.DataBean info) {
        if (info == null) return;
        tvTitle.setText("发现新版本 " + (info.getName() == null ? "" : info.getName()));
        tvContent.setText(info.getContent() == null ? "" : info.getContent());
    }

    public void setOnUpdateClickListener(OnUpdateClickListener listener) {
        this.onUpdateClickListener = listener;
    }

    /**
     * Download progress in bytes; total 0 while the size is not known yet, (-1, -1) when the
     * download failed (the button is offered again).
     */
    public void setProgress(int current, int total) {
        if (current < 0 && total < 0) {
            tvUpdate.setEnabled(true);
            tvUpdate.setText("重新下载");
            progressBar.setVisibility(View.GONE);
            tvProgress.setVisibility(View.GONE);
            return;
        }
        int percent = total > 0 ? (int) (current * 100L / total) : 0;
        progressBar.setProgress(percent);
        tvProgress.setText(percent + "%");
    }
}
