/*
 * Shows the signed-in account's invite code and a QR image, and offers copy and share buttons.
 * loadInviteInfo reads accountId and cookie from the Cookie preferences and posts to
 * /account/inviteAccount. It keeps the parsed reply in mInviteAccountBean, fills the code text and
 * starts QRTask to encode the returned qrurl off the main thread. Sharing needs that reply: if it
 * is missing, the share button fetches it and returns without sharing.
 */
package com.mirelor.schoolhui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.pojo.InviteAccountBean;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.WeChatShareUtils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class InviteActivity extends BAct {

    private SharedPreferences sharedPreferences;

    private TextView invite_code;
    private ImageView invite_qrurl;
    /**
     * Null until the first reply is parsed. It is kept even when the reply's code is not 200.
     */
    InviteAccountBean mInviteAccountBean;

    @Override
    public void initView() {
        super.initView();

        setTitle("分享有礼");
         // Must be assigned before loadInviteInfo runs, since that method reads accountId and
         // cookie from it.
         sharedPreferences = getSharedPreferences("Cookie",
                Context.MODE_PRIVATE);

        invite_code = findViewById(R.id.invite_code); // 邀请码
        invite_qrurl = findViewById(R.id.invite_qrurl);
        setOnClickListener(new int[]{
                R.id.invite_code_copy,
                R.id.invite_share_btn,
        });
        loadInviteInfo();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Copies whatever the code view shows, which is empty until a reply with an invite
            // code arrives.
            case R.id.invite_code_copy: //复制邀请码
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("simple text", invite_code.getText().toString().trim());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                toast("已复制"+  invite_code.getText().toString().trim()+"到剪切板");
                break;
            case R.id.invite_share_btn: //分享
                // With no reply yet this only starts the request, so the user must tap share again
                // once it has loaded.
                if(mInviteAccountBean == null || mInviteAccountBean.getData() == null
                        || mInviteAccountBean.getData().isEmpty()) {
                    loadInviteInfo();
                    return;
                }
                share();
                break;
        }
    }
    /**
     * The shared text combines Key.accountId with the first data entry's invite code.
     */
    private void share(){
        WeChatShareUtils.shareText(InviteActivity.this, "WECHAT_APP_ID", "1.点击进入http://server.example/home/login.html?spreadAccountId="+Key.accountId+" 下载APP" +
                "\n2.复制邀请码："+ mInviteAccountBean.getData().get(0).getInviteCode()+
                "\n3.进入APP输入邀请码注册并登录");
    }
    /**
     * 获取邀请信息
     */
    private void loadInviteInfo() {
        HashMap<String, String> map = new HashMap<>();
        // A missing accountId is sent as an empty string.
        map.put("accountId", sharedPreferences.getString("accountId",""));
        UtilsOKHttp.getInstance(InviteActivity.this).postCookie(sharedPreferences.getString("cookie",""),"/account/inviteAccount", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String content) {
                Log.i("tyy","分享有礼："+content);
                Gson gson = new Gson();
                 mInviteAccountBean = gson.fromJson(content, InviteAccountBean.class);

                if (mInviteAccountBean.getCode() == 200) {

                    // Only the first data entry is used. Empty fields leave the code view and
                    // image unchanged.
                    if (!StringUtils.isEmpty(mInviteAccountBean.getData().get(0).getInviteCode()))
                        invite_code.setText(mInviteAccountBean.getData().get(0).getInviteCode());

                    if (!StringUtils.isEmpty(mInviteAccountBean.getData().get(0).getQrurl()))
                        new QRTask(InviteActivity.this, invite_qrurl).execute(mInviteAccountBean.getData().get(0).getQrurl());

                } else
                    toast(mInviteAccountBean.getMsg());
            }
        });
    }

    /**
     * Holds the Context and ImageView through weak references, so a pending task does not keep the
     * activity alive.
     */
    static class QRTask extends AsyncTask<String, Void, Bitmap> {

        private WeakReference<Context> mContext;
        private WeakReference<ImageView> mImageView;

        public QRTask(Context context, ImageView iv) {
            mContext = new WeakReference<>(context);
            mImageView = new WeakReference<>(iv);
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            String path = strings[0];
            // An empty path yields a null bitmap, which onPostExecute reports with a failure
            // toast.
            if (TextUtils.isEmpty(path))
                return null;

            // The square size comes from the qr_code_size dimension, read through the context on
            // the background thread.
            Context context = mContext.get();
            if (context == null)
                return null;
            return QRCodeEncoder.syncEncodeQRCode(path,
                    context.getResources().getDimensionPixelOffset(R.dimen.qr_code_size));
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null bitmap, whether from an empty path or a failed encode, shows the 生成失败 toast
            // instead of an image, while the activity is still around.
            ImageView iv = mImageView.get();
            Context context = mContext.get();
            if (null != bitmap) {
                if (iv != null)
                    iv.setImageBitmap(bitmap);
            } else if (context != null)
                ToastUtils.showToastShort1(context, "生成失败");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite;
    }

}
