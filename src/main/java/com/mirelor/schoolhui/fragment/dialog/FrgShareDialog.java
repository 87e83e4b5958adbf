/*
 * Builds a share sheet that sends a link or picture out through UWX and WeChatShareUtils, with
 * optional report and download buttons that hand control back to the caller through Callback. The
 * static factories fill the fields before the dialog is shown. initView reads callback and
 * isShowDownload once to decide which buttons appear, and onClick then picks a share path from
 * isSmall, isPic and urlImg. A thumbnail comes from a bundled image scaled to THUMB_SIZE, from
 * urlImg fetched on a background thread, or from a Glide load shrunk by getZoomImage until its PNG
 * form is at most 20 KB.
 */
package com.mirelor.schoolhui.fragment.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.BitmapUtil;
import com.mirelor.schoolhui.util.UWX;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.WeChatShareUtils;

import java.io.ByteArrayOutputStream;

public class FrgShareDialog extends FrgDialog {
    String url;
    /**
     * When non-empty, every share branch in onClick sends this instead of url; shareSmall still
     * receives url as its own argument as well.
     */
    String urlOld;
    String title;
    String desc;
    private Callback callback;
    /**
     * Picture for the thumbnail; when empty, the bundled applet_thumb mipmap is used instead.
     */
    String urlImg;
    boolean isPic;
    private View tvReport, tvDownload;
    /**
     * Defaults to true, so instances built by the url-only and pic factories send a tvWx tap down
     * the mini-program branch of onClick.
     */
    boolean isSmall = true;
    /**
     * Edge length in pixels of the square thumbnail made from the bundled image.
     */
    private static final int THUMB_SIZE = 150;

    public Callback getCallback() {
        return callback;
    }

    public FrgShareDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public static FrgShareDialog newInstance(String url) {
        FrgShareDialog h = new FrgShareDialog();
        h.url = url;
        return h;
    }

    public static FrgShareDialog newInstance(String url, Callback callback) {
        FrgShareDialog h = new FrgShareDialog();
        h.url = url;
        h.callback = callback;
        return h;
    }

    public static FrgShareDialog newInstancePic(String url) {
        FrgShareDialog h = new FrgShareDialog();
        h.url = url;
        h.isPic = true;
        return h;
    }

    public static FrgShareDialog newInstancePic(String url, Callback callback) {
        FrgShareDialog h = new FrgShareDialog();
        h.url = url;
        h.callback = callback;
        h.isPic = true;
        return h;
    }

    public static FrgShareDialog newInstance(String url, String title
            , String desc, String urlImg) {
        FrgShareDialog h = new FrgShareDialog();
        h.url = url;
        h.title = title;
        h.desc = desc;
        h.urlImg = urlImg;
        // A url containing "svideo" turns off the mini-program path and shows the download button,
        // so a url with "/svideo/" gives isSmall false and isShowDownload true; url must not be
        // null here.
        h.isSmall = !url.contains("svideo");
        h.isShowDownload = url.contains("svideo");
        return h;
    }

    public static FrgShareDialog newInstance(String url, String urlOld, String title
            , String desc, String urlImg, boolean isSmall) {
        FrgShareDialog h = new FrgShareDialog();
        h.url = url;
        h.urlOld = urlOld;
        h.title = title;
        h.desc = desc;
        h.urlImg = urlImg;
        h.isSmall = isSmall;
        h.isShowDownload = url.contains("svideo");
        return h;
    }

    public static FrgShareDialog newInstance(String url, String title
            , String desc, String urlImg, Callback callback) {
        FrgShareDialog h = new FrgShareDialog();
        h.url = url;
        h.title = title;
        h.callback = callback;
        h.desc = desc;
        h.urlImg = urlImg;
        h.isSmall = !url.contains("svideo");
        h.isShowDownload = url.contains("svideo");
        return h;
    }

    @Override
    protected void initView() {
        super.initView();
        tvReport = findViewById(R.id.tvReport);
        tvDownload = findViewById(R.id.tvDownload);
        // The report button appears only when a callback was supplied, which is what lets the
        // report branch of onClick call it without a null check.
        tvReport.setVisibility(callback == null ? View.GONE : View.VISIBLE);
        tvDownload.setVisibility(isShowDownload ? View.VISIBLE : View.GONE);
        setOnClickListener(R.id.tvWx, R.id.tvWxFriend, R.id.tvCancel, R.id.tvReport, R.id.tvDownload);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvCancel) {
            dismiss();
        } else if (v.getId() == R.id.tvDownload) {
            dismiss();
            if (callback != null) {
                // false tells the callback this was a download, not a report.
                callback.onCallBack(false);
            }
        } else if (v.getId() == R.id.tvReport) {
            dismiss();
            callback.onCallBack(true);
        } else if (isSmall && v.getId() == R.id.tvWx) {
            // Decoding the bundled image or fetching urlImg runs off the UI thread, so the dialog
            // is dismissed at once without waiting for the share to finish.
            new Thread(() -> {
                Bitmap thumb;
                if (TextUtils.isEmpty(urlImg)) {
                    Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.applet_thumb);
                    thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                } else {
                    thumb = BitmapUtil.getUrlBitmap(urlImg);
                }
                WeChatShareUtils.shareSmall(activity
                        , title, desc
                        , url
                        , Utils.isEmpty(urlOld) ? url : urlOld
                        , BitmapUtil.Bitmap2Bytes(thumb)
                );
            }).start();
            dismiss();
        } else {
            if (isPic) {
                // The boolean passed to UWX is true only when the tvWxFriend button was tapped;
                // the same flag is used by both shareWeb calls below.
                UWX.sharePic(activity, Utils.isEmpty(urlOld) ? url : urlOld, v.getId() == R.id.tvWxFriend);
                dismiss();
            } else if (TextUtils.isEmpty(urlImg)) {
                Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.applet_thumb);
                Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                // An empty title is replaced by a fixed default string, and an empty desc is sent
                // as "".
                UWX.shareWeb(activity, TextUtils.isEmpty(title) ? "校源汇" : title
                        , TextUtils.isEmpty(desc) ? "" : desc
                        , Utils.isEmpty(urlOld) ? url : urlOld
                        , thumb, v.getId() == R.id.tvWxFriend);
                // Only the full-size decoded bitmap is recycled; the scaled thumb has already been
                // handed to shareWeb.
                bmp.recycle();
                dismiss();
            } else {
                // The dialog stays open while Glide loads urlImg and is dismissed only in
                // onResourceReady.
                Utils.getRequestManager(this)
                        .asBitmap()
                        .load(urlImg)
                        .apply(Utils.getRequestOptions()).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Shrinks the loaded image until its PNG encoding is no larger than 20 KB.
                        Bitmap mNowBitmap = getZoomImage(resource, 20);
                        UWX.shareWeb(activity, TextUtils.isEmpty(title) ? "校源汇" : title
                                , TextUtils.isEmpty(desc) ? "" : desc
                                , Utils.isEmpty(urlOld) ? url : urlOld
                                , mNowBitmap, v.getId() == R.id.tvWxFriend);
                        dismiss();
                    }
                });
            }
        }
    }

    //4.4后获取Bitmap大小
    public static int getBitmapSize(Bitmap bitmap) {
        // Picks the most accurate byte count the running API level offers: the allocation size
        // from KitKat on, the pixel byte count from Honeycomb MR1 on, and rows times row bytes
        // before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * 压缩图片
     */
    public static Bitmap getZoomImage(Bitmap mBitmap, double maxKB) {
        if (mBitmap == null) {
            return null;
        }

        if (mBitmap.isRecycled()) {
            return null;
        }

        // Size in whole KB of the lossless PNG encoding; integer division truncates, so 20.9 KB
        // counts as 20 and passes a 20 KB limit.
        int imgSize = bitmapToByteArray(mBitmap, false).length / 1024;

        while (imgSize > maxKB) {
            // Scaling both sides by 1/sqrt(percent) cuts the pixel count by percent; for example
            // 80 KB against 20 KB gives percent 4, so 600x400 becomes 300x200, and the loop
            // repeats until the re-measured size fits.
            double percent = (double) imgSize / maxKB;

            double w = mBitmap.getWidth() / Math.sqrt(percent);
            double h = mBitmap.getHeight() / Math.sqrt(percent);

            mBitmap = getZoomImage(mBitmap, w ,h);
            imgSize = bitmapToByteArray(mBitmap, false).length / 1024;
        }
        return mBitmap;
    }

    /**
     * 缩放图片
     *
     * @param bitmap    源图片
     * @param dstWidth  缩放后的宽度
     * @param dstHeight 缩放后的高度
     */
    public static Bitmap getZoomImage(Bitmap bitmap, double dstWidth, double dstHeight) {
        if (bitmap == null) {
            return null;
        }

        if (bitmap.isRecycled()) {
            return null;
        }

        if (dstWidth <= 0 || dstHeight <= 0) {
            return null;
        }

        float width = bitmap.getWidth();
        float height = bitmap.getHeight();

        Matrix m = new Matrix();
        // Scale factors are target over source per axis, so 600 px wide to 300 gives 0.5; the
        // aspect ratio changes if the two ratios differ.
        m.postScale((float) dstWidth / width, (float) dstHeight / height);

        // Filtering is on, so the scaled result is smoothed rather than nearest-pixel.
        return Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, m, true);
    }

    /**
     * bitmap 转 字节数组
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap, boolean needRecycle) {

        if (bitmap == null) {
            return null;
        }

        if (bitmap.isRecycled()) {
            return null;
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect and the size depends only on the
        // pixel content and dimensions.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling after compress is possible because the encoded bytes are already in the
        // stream.
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Decides in initView whether the download button shows; the title/desc factories set it from
     * url, and setShowDownload can override it before the view is built.
     */
    boolean isShowDownload;

    public FrgShareDialog setShowDownload(boolean isShowDownload) {
        this.isShowDownload = isShowDownload;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.d_share;
    }

    public interface Callback {
        /**
         * Receives true from the report button and false from the download button.
         */
        void onCallBack(boolean isRepore);
    }
}
