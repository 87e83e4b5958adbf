/*
 * Full-height dialog that shows one image from imgUrl. Tapping the image forwards the click to the
 * caller's listener and closes the dialog, while the close button only closes it.
 */
package com.mirelor.schoolhui.fragment.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Utils;

public class FrgFirstActivityDialog extends FrgDialog {
    ImageView iv;
    Object imgUrl;
    View.OnClickListener listener;

    /**
     * Stores the image source and the listener straight into fields; the listener may be null.
     */
    public static FrgFirstActivityDialog newInstance(Object imgUrl, View.OnClickListener listener) {
        FrgFirstActivityDialog dialog = new FrgFirstActivityDialog();
        dialog.imgUrl = imgUrl;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is MATCH_PARENT, and it is applied to the window height when the view is first
        // created.
        setMaxHeight(-1);
    }

    @Override
    protected void initView() {
        super.initView();
        iv = findViewById(R.id.iv);
        Utils.displayImageOriginal(this, iv, imgUrl);
        setOnClickListener(R.id.ivClose, R.id.iv);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.iv:
                // Null-checked because newInstance accepts a null listener; the dialog closes
                // either way.
                if (listener != null)
                    listener.onClick(view);
                dismiss();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_first_activity_dialog;
    }
}
