/*
 * Shows a full-width dialog pinned to the bottom with two choices, camera and album, and forwards
 * each tap to a single listener. The listener receives the tapped TextView, so the caller can tell
 * which option was chosen by comparing it. Neither the back key nor an outside touch closes the
 * dialog, so the caller has to dismiss it after handling a choice.
 */
package com.mirelor.schoolhui.myui.other;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mirelor.schoolhui.R;

import java.io.IOException;
import java.net.URL;

//底部选择拍照和从相册中选择图片
public class TakePhotoDialog extends Dialog {
    private Context context;
    private TextView tvCamera, tvPic;
    private onBtnClickListener onBtnClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A transparent window background lets only the layout's own drawing show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }



    public TakePhotoDialog(Context context) {
        super(context);
        this.context = context;
        // The layout is set before initView because the findViewById calls there depend on it.
        this.setContentView(R.layout.dialog_take_photo);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width =this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(lp);
        initView();
    }

    private void initView() {
        this.setCanceledOnTouchOutside(false); // 点击外部不可dismiss
        // Non-cancelable means the back key is ignored as well, not only outside touches.
        this.setCancelable(false);

        tvCamera = findViewById(R.id.tvCamera);
        tvPic = findViewById(R.id.tvPic);

        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before a listener is set are silently dropped.
                if(onBtnClickListener != null)
                    onBtnClickListener.onBtnClick(tvCamera);
            }
        });

        tvPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onBtnClickListener != null)
                    onBtnClickListener.onBtnClick(tvPic);
            }
        });
    }

    /**
     * Replaces any earlier listener, and passing null disables both buttons' callbacks.
     */
    public void setonBtnClickListener(onBtnClickListener btnClickListener) {
        this.onBtnClickListener = btnClickListener;
    }

    /**
     * btnView is always either tvCamera or tvPic from this dialog.
     */
    public interface onBtnClickListener {
        void onBtnClick(View btnView);
    }

    private Drawable loadImageFromNetwork(String imageUrl) {
        Drawable drawable = null;
        try {
            drawable = Drawable.createFromStream(
                    new URL(imageUrl).openStream(), "image.jpg");
        } catch (IOException e) {
            Log.d("test", e.getMessage());
        }
        if (drawable == null) {
            Log.d("test", "null drawable");
        } else {
            Log.d("test", "not null drawable");
        }

        return drawable;
    }
}
