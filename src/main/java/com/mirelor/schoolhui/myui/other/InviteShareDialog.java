/*
 * Shows a full-width dialog pinned to the bottom of the screen for sharing an invite-registration
 * link, titled with the current invite code. onCreate builds the link from the activity bean's
 * share link plus Key.accountId, starts QRTask to render it as a QR image in the background, and
 * wires the share buttons only when that link exists. onClick then switches between two views: the
 * share row (friend share, moments share, show code) with tvCancel, or the QR image with tvCancel1
 * as a back button.
 */
package com.mirelor.schoolhui.myui.other;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.pojo.InviteRegisterPageBean;
import com.mirelor.schoolhui.util.BitmapUtil;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.WeChatShareUtils;

import java.lang.ref.WeakReference;

/**
 * 邀请注册分享码弹框
 */

public class InviteShareDialog extends Dialog implements View.OnClickListener{

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * tvCancel closes the dialog; tvCancel1 is shown only while the QR image is visible and
     * returns to the share row.
     */
    private TextView tvCancel, tvCancel1, tvTitle, tvInviteShareWx, tvInviteSharePyq, tvInviteShareCode;

    private Context mContext;
    private String link, linkIcon;
    private InviteRegisterPageBean.DataBean.NewuserActivityBean newuserActivityBean;
    private ImageView ivCodeUrl;

    public InviteShareDialog(Context context) {
        super(context);
    }

    /**
     * The content view and window layout are set up here, before onCreate looks the views up; the
     * window spans the screen width and sits at the bottom.
     */
    public InviteShareDialog(Context context, int width, int height, int theme, InviteRegisterPageBean.DataBean.NewuserActivityBean newuserActivityBean) {
        super(context, theme);
        this.mContext = context;
        this.newuserActivityBean = newuserActivityBean;
        setContentView(R.layout.invite_share_dialog);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;//底部
        lp.width = ScreenUtils.getScreenWidth(context);//宽度 可以用自己想要的宽度，我这里用的是屏幕宽度
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false); // 点击屏幕外不消失Dialog
        tvCancel = findViewById(R.id.tvCancel);
        tvCancel1 = findViewById(R.id.tvCancel1);
        tvTitle = findViewById(R.id.tvTitle);
        tvInviteShareWx = findViewById(R.id.tvInviteShareWx);
        tvInviteSharePyq = findViewById(R.id.tvInviteSharePyq);
        tvInviteShareCode = findViewById(R.id.tvInviteShareCode);
        ivCodeUrl = findViewById(R.id.ivCodeUrl);
        tvCancel.setOnClickListener(this::onClick);
        tvCancel1.setOnClickListener(this::onClick);
        // Without a non-empty share link, link stays null, no QR is made and the three share
        // buttons get no listener, so onClick reaches the share cases only when link is set.
        if(newuserActivityBean != null && !StringUtils.isEmpty(newuserActivityBean.getShareLink())) {
            // Appends the referrer id with the right separator: a share link of page gives
            // page?spreadAccountId=<id>, while page?b=1 gives page?b=1&spreadAccountId=<id>.
            link = newuserActivityBean.getShareLink() + (newuserActivityBean.getShareLink().contains("?") ? "&" : "?") + "spreadAccountId=" + Key.accountId;
            // Encoding runs in the background and onPostExecute sets the result on ivCodeUrl,
            // whether or not the QR view is showing yet.
            new QRTask(mContext, ivCodeUrl).execute(link);
            tvInviteShareWx.setOnClickListener(this::onClick);
            tvInviteSharePyq.setOnClickListener(this::onClick);
            tvInviteShareCode.setOnClickListener(this::onClick);
        }

        tvTitle.setText("邀请码：" + Key.inviteCode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                this.dismiss();
                break;
            case R.id.tvCancel1:
                // Back from the QR view: restores the share row and swaps tvCancel1 for tvCancel,
                // the exact inverse of the tvInviteShareCode case.
                ivCodeUrl.setVisibility(View.GONE);
                tvInviteShareWx.setVisibility(View.VISIBLE);
                tvInviteSharePyq.setVisibility(View.VISIBLE);
                tvInviteShareCode.setVisibility(View.VISIBLE);
                tvCancel1.setVisibility(View.GONE);
                tvCancel.setVisibility(View.VISIBLE);
                break;
            case R.id.tvInviteShareCode:
                ivCodeUrl.setVisibility(View.VISIBLE);
                tvInviteShareWx.setVisibility(View.GONE);
                tvInviteSharePyq.setVisibility(View.GONE);
                tvInviteShareCode.setVisibility(View.GONE);
                tvCancel1.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.GONE);
                break;
            case R.id.tvInviteShareWx:
                // If the install check fails, onClick returns and this case does nothing more.
                if (!WeChatShareUtils.isWXAppInstalled(mContext, WX_APP_ID)) {
                    return;
                }
                // A new thread runs BitmapUtil.getBitmap on the app top icon and the share call
                // off the main thread; the dialog is not dismissed.
                new Thread(() -> WeChatShareUtils.shareWeb1(mContext,  WX_APP_ID, link, newuserActivityBean.getShareName(), newuserActivityBean.getShareSummary(), BitmapUtil.getBitmap(newuserActivityBean.getAppTopIcon()), 0)).start();
                break;
            case R.id.tvInviteSharePyq:
                if (!WeChatShareUtils.isWXAppInstalled(mContext, WX_APP_ID)) {
                    return;
                }
                // Same as the friend share except that the final argument is 1 instead of 0.
                new Thread(() -> WeChatShareUtils.shareWeb1(mContext,  WX_APP_ID, link, newuserActivityBean.getShareName(), newuserActivityBean.getShareSummary(), BitmapUtil.getBitmap(newuserActivityBean.getAppTopIcon()), 1)).start();
                break;
        }
    }

    /**
     * 生成二维码的任务类
     */
    static class QRTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * Weak references keep this static task from holding on to the dialog's context and image
         * view.
         */
        private WeakReference<Context> mContent;
        private WeakReference<ImageView> mImageView;

        public QRTask(Context context, ImageView imageView) {
            mContent = new WeakReference<Context>(context);
            mImageView = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... content) {
            String qrContent = content[0];
            // An empty link yields null, which onPostExecute reports with a failure toast.
            if (TextUtils.isEmpty(qrContent)) {
                return null;
            }
            Context context = mContent.get();
            if (context == null) {
                return null;
            }
            // Encodes black on white at the qr_code_size dimension in pixels, passing the
            // logo_init bitmap from the application resources as the logo.
            return QRCodeEncoder.syncEncodeQRCode(qrContent,
                    context.getResources().getDimensionPixelOffset(R.dimen.qr_code_size),
                    Color.BLACK,
                    Color.WHITE,
                    BitmapFactory.decodeResource(MyApplication.getInstance().getResources(),
                            R.mipmap.logo_init, null)
            );
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            ImageView imageView = mImageView.get();
            Context context = mContent.get();
            if (bitmap != null) {
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            } else if (context != null) {
                ToastUtils.showToastShort1(context,
                        "生成失败");
            }
        }
    }

}
