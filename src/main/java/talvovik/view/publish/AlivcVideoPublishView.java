/*
 * STAND-IN for the Aliyun VOD upload (cloud service not available to this app's build: no VOD
 * upload SDK is served): the progress card, the publishing state, the credential hand-over and
 * the success/failure display are real; startUpload cannot send the video and its cover to VOD,
 * so it ends every publish with OnUploadCompleteListener.onFailure(CODE_VOD_UNAVAILABLE, ...),
 * and the auth-expired listener is never asked.
 *
 * Laid over the short-video screen at full size; only a small card at the top is drawn (cover
 * thumbnail, status text, progress), so touches elsewhere reach the screen below.
 */
package talvovik.view.publish;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirelor.schoolhui.util.Log;

import java.io.File;

import talvovik.view.video.OnUploadCompleteListener;

public class AlivcVideoPublishView extends FrameLayout {

    /** Failure code of the stand-in: the VOD upload service cannot be reached from this build. */
    public static final String CODE_VOD_UNAVAILABLE = "VOD_UNAVAILABLE";
    private static final long HIDE_AFTER_SUCCESS_MS = 2000;
    private static final long HIDE_AFTER_FAILURE_MS = 4000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LinearLayout card;
    private ImageView ivCover;
    private TextView tvStatus;
    private ProgressBar progressBar;

    private boolean publishing;
    private OnAuthInfoExpiredListener authInfoExpiredListener;
    private OnUploadCompleteListener uploadCompleteListener;

    /** Credentials of the publish in progress; replaced by the refresh calls. */
    private String videoId, videoUploadAddress, videoUploadAuth;
    private String imageId, imageURL, imageUploadAddress, imageUploadAuth;

    private final Runnable hideCard = () -> card.setVisibility(GONE);

    public AlivcVideoPublishView(Context context) {
        super(context);
        init();
    }

    public AlivcVideoPublishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        card = new LinearLayout(getContext());
        card.setOrientation(LinearLayout.HORIZONTAL);
        card.setGravity(Gravity.CENTER_VERTICAL);
        card.setPadding(dp(8), dp(8), dp(12), dp(8));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(dp(8));
        card.setBackground(bg);
        card.setVisibility(GONE);
        // A finished card can be tapped away before it hides itself.
        card.setOnClickListener(v -> {
            if (!publishing) {
                handler.removeCallbacks(hideCard);
                card.setVisibility(GONE);
            }
        });

        ivCover = new ImageView(getContext());
        ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivCover.setBackgroundColor(Color.DKGRAY);
        card.addView(ivCover, new LinearLayout.LayoutParams(dp(40), dp(54)));

        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams textsLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        textsLp.leftMargin = dp(10);
        card.addView(texts, textsLp);

        tvStatus = new TextView(getContext());
        tvStatus.setTextColor(Color.WHITE);
        tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvStatus.setMaxLines(2);
        tvStatus.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(tvStatus);

        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        LinearLayout.LayoutParams pbLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(4));
        pbLp.topMargin = dp(6);
        texts.addView(progressBar, pbLp);

        LayoutParams cardLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
        cardLp.setMargins(dp(12), dp(36), dp(12), 0);
        addView(card, cardLp);
    }

    public boolean isPublishing() {
        return publishing;
    }

    public void setOnAuthInfoExpiredListener(OnAuthInfoExpiredListener listener) {
        this.authInfoExpiredListener = listener;
    }

    public void setOnUploadCompleteListener(OnUploadCompleteListener listener) {
        this.uploadCompleteListener = listener;
    }

    /** New cover credentials after OnAuthInfoExpiredListener.onImageAuthInfoExpired. */
    public void refreshImageUploadAuthInfo(String imageId, String imageURL, String uploadAddress, String uploadAuth) {
        this.imageId = imageId;
        this.imageURL = imageURL;
        this.imageUploadAddress = uploadAddress;
        this.imageUploadAuth = uploadAuth;
    }

    /** New video credentials after OnAuthInfoExpiredListener.onVideoAuthInfoExpired. */
    public void refreshVideoAuth(String uploadAddress, String uploadAuth) {
        this.videoUploadAddress = uploadAddress;
        this.videoUploadAuth = uploadAuth;
    }

    /**
     * Publishes a finished video: the composed file at outputPath (from the editor project at
     * configPath) goes to the VOD video videoId and the thumbnail to the VOD image imageId.
     */
    public void startUpload(String configPath, String outputPath, String videoId, String videoUploadAddress,
                            String videoUploadAuth, String describe, String thumbnailPath, String imageId,
                            String imageURL, String imageUploadAddress, String imageUploadAuth) {
        if (publishing) {
            Log.e("AlivcVideoPublishView: a publish is already running");
            return;
        }
        publishing = true;
        this.videoId = videoId;
        this.videoUploadAddress = videoUploadAddress;
        this.videoUploadAuth = videoUploadAuth;
        refreshImageUploadAuthInfo(imageId, imageURL, imageUploadAddress, imageUploadAuth);

        handler.removeCallbacks(hideCard);
        ivCover.setImageBitmap(loadThumbnail(thumbnailPath));
        tvStatus.setTextColor(Color.WHITE);
        tvStatus.setText("正在发布…");
        progressBar.setVisibility(VISIBLE);
        card.setVisibility(VISIBLE);
        bringToFront();

        // Stand-in: the VOD upload (and the composing of outputPath from configPath) needs
        // Aliyun's SDK and cloud, which this build does not have.
        Log.e("AlivcVideoPublishView: VOD upload unavailable; video " + videoId + " from " + outputPath
                + " (project " + configPath + "), cover " + thumbnailPath);
        handler.post(() -> {
            if (uploadCompleteListener != null) {
                uploadCompleteListener.onFailure(CODE_VOD_UNAVAILABLE, "视频上传服务不可用");
            } else {
                showFailed("视频上传服务不可用");
            }
        });
    }

    public void showSuccess() {
        publishing = false;
        progressBar.setVisibility(GONE);
        tvStatus.setTextColor(Color.WHITE);
        tvStatus.setText("发布成功");
        card.setVisibility(VISIBLE);
        handler.removeCallbacks(hideCard);
        handler.postDelayed(hideCard, HIDE_AFTER_SUCCESS_MS);
    }

    public void showFailed(String message) {
        publishing = false;
        progressBar.setVisibility(GONE);
        tvStatus.setTextColor(Color.parseColor("#FF6B6B"));
        tvStatus.setText(message);
        card.setVisibility(VISIBLE);
        handler.removeCallbacks(hideCard);
        handler.postDelayed(hideCard, HIDE_AFTER_FAILURE_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(hideCard);
    }

    /** The thumbnail scaled down to about the card's size, or null when it cannot be read. */
    private Bitmap loadThumbnail(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= dp(40) && bounds.outHeight / (sample * 2) >= dp(54)) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
