/*
 * Centred dialog that offers to call the customer-service line. It shows the number held in
 * R.string.service_phone; "呼叫" opens the phone's dialer with that number filled in (no call
 * permission needed), "取消" just closes the dialog.
 */
package com.mirelor.schoolhui.myui.other;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.ScreenUtils;

public class CallMsgDialog extends Dialog {
    /**
     * Kept to size the window, read the phone string and start the dialer.
     */
    private final Context context;

    public CallMsgDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_msg_dialog);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog takes 80% of the screen width, e.g. 864 px on a 1080 px screen.
            lp.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8f);
            window.setAttributes(lp);
        }
        // Trimmed so stray spaces in the resource do not end up in the tel: URI.
        final String phone = context.getString(R.string.service_phone).trim();
        ((TextView) findViewById(R.id.tvPhone)).setText(phone);
        TextView tvConfirm = findViewById(R.id.tvConfirm);
        // With an empty number the call button is disabled, so no dialer is opened with "tel:"
        // alone.
        tvConfirm.setEnabled(!TextUtils.isEmpty(phone));
        tvConfirm.setOnClickListener(v -> {
            dismiss();
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
            // otherwise startActivity throws.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "无法拨打电话", Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.tvCancel).setOnClickListener(v -> dismiss());
    }
}
