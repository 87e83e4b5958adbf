/*
 * The short-video player screen part: hosts an AlivcVideoListView (public videoListView) filled
 * through a LittleVideoListAdapter and hands most calls on to it. It also renews the STS
 * credentials of the listed videos (asking its OnStsInfoExpiredListener when the player reports
 * an expired token) and downloads a video: the VOD play URL is fetched with the video's STS
 * credentials (VOD GetPlayInfo) and the mp4 is saved to the gallery's camera folder.
 */
package com.mirelor.schoolhui.smallvideo.v;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.aliyun.player.source.StsInfo;
import com.aliyun.player.source.VidSts;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.smallvideo.ad.LittleVideoListAdapter;
import com.mirelor.schoolhui.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import talvovik.constants.LittleVideoParamConfig;
import talvovik.net.data.LittleUserInfo;
import talvovik.sts.StsInfoManager;
import talvovik.sts.StsTokenInfo;
import talvovik.view.video.OnStsInfoExpiredListener;

/**
 * The owner drives the player through this view, which forwards to videoListView. Only STS renewal
 * and downloading are done here; a download runs on its own thread and reports back through
 * handler on the main looper.
 */
public class AlivcVideoPlayView extends FrameLayout {

    /** A video the user asked to delete: its server id and its owner. */
    public static class VideoInfo {
        private final String videoId;
        private final LittleUserInfo user;

        public VideoInfo(String videoId, LittleUserInfo user) {
            this.videoId = videoId;
            this.user = user;
        }

        /** The server's id of the short video (shortVideoId). */
        public String getVideoId() {
            return videoId;
        }

        public LittleUserInfo getUser() {
            return user;
        }
    }

    public interface OnVideoDeleteListener {
        void onDeleteClick(VideoInfo bean);
    }

    /**
     * Public so owners can reach the list view directly; init creates it once per instance, and
     * every forwarding method relies on it being non-null.
     */
    public AlivcVideoListView videoListView;
    private LittleVideoListAdapter adapter;
    private OnStsInfoExpiredListener stsInfoExpiredListener;
    private OnVideoDeleteListener videoDeleteListener;
    /**
     * A main-looper handler: the download thread posts its result toast here because a Toast has
     * to be shown from a looper thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared by all instances and created lazily inside the synchronized client(), so the
     * play-info call and the file download reuse one connection pool.
     */
    private static OkHttpClient downloadClient;
    /**
     * Set on the calling thread before the worker starts and cleared by the worker; volatile so
     * the worker's reset is seen by the next call.
     */
    private volatile boolean downloading;

    public AlivcVideoPlayView(Context context) {
        super(context);
        init();
    }

    public AlivcVideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors end here, so the list view, the adapter and the expiry hook exist
     * whichever constructor is used.
     */
    private void init() {
        videoListView = new AlivcVideoListView(getContext(), this);
        adapter = new LittleVideoListAdapter(getContext());
        videoListView.setAdapter(adapter);
        // An expired-token error from the list view is passed on to the owner's listener; new
        // credentials come back in through refreshStsInfo. With no listener set, the event is
        // dropped.
        videoListView.setTimeExpiredErrorListener(() -> {
            if (stsInfoExpiredListener != null) {
                stsInfoExpiredListener.onTimeExpired();
            }
        });
        addView(videoListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnRefreshDataListener(AlivcVideoListView.OnRefreshDataListener listener) {
        videoListView.setOnRefreshDataListener(listener);
    }

    public void setOnStsInfoExpiredListener(OnStsInfoExpiredListener listener) {
        this.stsInfoExpiredListener = listener;
    }

    /** Kept for the owner's delete confirmation; the list view's own menu deletes directly. */
    public void setOnVideoDeleteListener(OnVideoDeleteListener listener) {
        this.videoDeleteListener = listener;
    }

    public void setAutoPlay(boolean autoPlay) {
        videoListView.setAutoPlay(autoPlay);
    }

    /** Replaces the list (pull-to-refresh or first load). */
    public void refreshVideoList(List<Map> list) {
        videoListView.refreshData(list);
    }

    /** Replaces the list and opens it at position (a list handed over from another screen). */
    public void refreshVideoList(List<Map> list, int position) {
        videoListView.refreshData(list, position);
    }

    public void addMoreData(List<Map> list) {
        videoListView.addMoreData(list);
    }

    public void loadFailure() {
        videoListView.loadFailure();
    }

    public void removeCurrentPlayVideo() {
        videoListView.removeCurrentPlayVideo();
    }

    public boolean isPlaying() {
        return videoListView.isPlaying();
    }

    public void onPause() {
        videoListView.pausePlay();
    }

    public void onResume() {
        videoListView.resumePlay();
    }

    /** Stops the progress ticker and the player; the player is released when the list leaves the window. */
    public void onDestroy() {
        // The ticker was posted on videoListView, so it has to be removed from that view's queue,
        // not from handler.
        videoListView.removeCallbacks(videoListView.runnable);
        if (videoListView.mListPlayer != null) {
            videoListView.mListPlayer.stop();
        }
        // Drops any result toast that the download thread has already queued.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Puts new STS credentials into every listed video and moves the player to its current video
     * again with them (it stopped when the old token expired).
     */
    public void refreshStsInfo(StsTokenInfo info) {
        if (info == null) {
            return;
        }
        // Only Map items holding a VidSts under "sts" are touched; other items are skipped. The
        // VidSts objects are changed in place, so anything later reading those maps gets the new
        // credentials.
        for (Object item : adapter.getmData()) {
            Object sts = item instanceof Map ? ((Map) item).get("sts") : null;
            if (sts instanceof VidSts) {
                VidSts vidSts = (VidSts) sts;
                vidSts.setAccessKeyId(info.getAccessKeyId());
                vidSts.setAccessKeySecret(info.getAccessKeySecret());
                vidSts.setSecurityToken(info.getSecurityToken());
                vidSts.setRegion(LittleVideoParamConfig.Player.REGION);
            }
        }
        // The player's moveTo takes an StsInfo rather than a VidSts, so the three credentials and
        // the configured region are copied a second time.
        StsInfo stsInfo = new StsInfo();
        stsInfo.setAccessKeyId(info.getAccessKeyId());
        stsInfo.setAccessKeySecret(info.getAccessKeySecret());
        stsInfo.setSecurityToken(info.getSecurityToken());
        stsInfo.setRegion(LittleVideoParamConfig.Player.REGION);
        // An empty uid means there is no current video to move to, so only the listed credentials
        // change.
        String uid = videoListView.getCurrentUid();
        if (!TextUtils.isEmpty(uid)) {
            videoListView.moveTo(uid, stsInfo);
        }
    }

    /**
     * Saves the video to the gallery (DCIM/Camera) in the background and tells the outcome in a
     * toast. Without credentials in vidSts a fresh STS token is fetched first.
     */
    public void downloadVideo(VidSts vidSts) {
        // Without a vid there is nothing to look up, so the request ends with a toast before any
        // thread starts.
        if (vidSts == null || TextUtils.isEmpty(vidSts.getVid())) {
            toast("无法下载该视频");
            return;
        }
        // A second request while a download runs is turned away with a toast instead of starting
        // another thread.
        if (downloading) {
            toast("正在下载，请稍候");
            return;
        }
        downloading = true;
        toast("开始下载");
        // The application context is captured so the worker holds no reference to the view or its
        // activity while it downloads and writes to the gallery.
        final Context context = getContext().getApplicationContext();
        new Thread(() -> {
            String result;
            try {
                // An empty AccessKeyId means this VidSts has no credentials yet. The owner's
                // listener is asked first, and the app-wide StsInfoManager is used when none is
                // set; either call runs on this worker thread, not the main thread.
                if (TextUtils.isEmpty(vidSts.getAccessKeyId())) {
                    StsTokenInfo token = stsInfoExpiredListener != null ? stsInfoExpiredListener.refreshSts()
                            : StsInfoManager.getInstance().refreshStsToken();
                    if (token == null) {
                        throw new IOException("no STS token");
                    }
                    vidSts.setAccessKeyId(token.getAccessKeyId());
                    vidSts.setAccessKeySecret(token.getAccessKeySecret());
                    vidSts.setSecurityToken(token.getSecurityToken());
                }
                String playUrl = fetchPlayUrl(vidSts);
                // The name comes from the vid, e.g. vid abc gives svideo_abc.mp4, so saving the
                // same video twice uses the same name.
                result = "已保存到 " + save(context, playUrl, "svideo_" + vidSts.getVid() + ".mp4");
            } catch (Exception e) {
                Log.e("downloadVideo " + vidSts.getVid() + " failed: " + e);
                result = "下载失败";
            }
            // Cleared before the toast is posted, so a new download can start as soon as this
            // thread finishes, even while the toast is still queued.
            downloading = false;
            final String message = result;
            handler.post(() -> toast(message));
        }, "svideo-download").start();
    }

    private void toast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    private static synchronized OkHttpClient client() {
        if (downloadClient == null) {
            downloadClient = new OkHttpClient();
        }
        return downloadClient;
    }

    /** The mp4 play URL of the video, from VOD GetPlayInfo signed with the STS credentials. */
    private static String fetchPlayUrl(VidSts sts) throws Exception {
        String region = TextUtils.isEmpty(sts.getRegion()) ? LittleVideoParamConfig.Player.REGION : sts.getRegion();
        // TreeMap keeps the keys sorted, as the RPC signature requires: the signed query string
        // lists the parameters in key order, and the same string is sent as the request query.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("Action", "GetPlayInfo");
        params.put("VideoId", sts.getVid());
        params.put("Formats", "mp4");
        params.put("Format", "JSON");
        params.put("Version", "2017-03-21");
        params.put("AccessKeyId", sts.getAccessKeyId());
        // A null token becomes empty because URLEncoder.encode, used by percent, throws on a null
        // string.
        params.put("SecurityToken", sts.getSecurityToken() == null ? "" : sts.getSecurityToken());
        params.put("SignatureMethod", "HMAC-SHA1");
        params.put("SignatureVersion", "1.0");
        // A fresh nonce and the current UTC time make each request's signature different.
        params.put("SignatureNonce", UUID.randomUUID().toString());
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        params.put("Timestamp", utc.format(new Date()));
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(percent(e.getKey())).append('=').append(percent(e.getValue()));
        }
        // The string to sign joins the method, the encoded path "/" and the whole query encoded
        // once more with '&', so the query is encoded twice inside it, e.g. the pair a=b becomes
        // a%3Db.
        String stringToSign = "GET&" + percent("/") + "&" + percent(query.toString());
        Mac mac = Mac.getInstance("HmacSHA1");
        // The HMAC key is the access key secret followed by '&', as Aliyun's RPC signing scheme
        // defines.
        mac.init(new SecretKeySpec((sts.getAccessKeySecret() + "&").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String signature = Base64.encodeToString(mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        // The signature is percent-encoded as well, because Base64 output can contain '+', '/' and
        // '=', which would otherwise change meaning in the URL.
        String url = "https://vod." + region + ".aliyuncs.com/?" + query + "&Signature=" + percent(signature);

        try (Response response = client().newCall(new Request.Builder().url(url).get().build()).execute()) {
            ResponseBody body = response.body();
            String json = body == null ? "" : body.string();
            // An error reply without PlayInfoList leaves list null and ends in the IOException
            // below, with the server's JSON in its message; a body that is not a JSON object
            // throws from the parser instead.
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            JsonObject list = root.getAsJsonObject("PlayInfoList");
            JsonArray infos = list == null ? null : list.getAsJsonArray("PlayInfo");
            if (!response.isSuccessful() || infos == null || infos.size() == 0) {
                throw new IOException("GetPlayInfo " + response.code() + ": " + json);
            }
            // Formats=mp4 already asks for mp4; this loop still prefers an entry whose Format says
            // mp4 and falls back to the first entry otherwise.
            for (JsonElement info : infos) {
                JsonObject playInfo = info.getAsJsonObject();
                if (playInfo.has("Format") && "mp4".equalsIgnoreCase(playInfo.get("Format").getAsString())) {
                    return playInfo.get("PlayURL").getAsString();
                }
            }
            return infos.get(0).getAsJsonObject().get("PlayURL").getAsString();
        }
    }

    /** Percent-encoding of Aliyun's RPC signatures (RFC 3986: space %20, * %2A, ~ kept). */
    private static String percent(String value) throws IOException {
        // URLEncoder does HTML form encoding, so its differences are patched afterwards: "a b*~"
        // encodes to a+b*%7E and then becomes a%20b%2A~.
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    /** Downloads url into DCIM/Camera/name and makes it known to the gallery; returns where. */
    private static String save(Context context, String url, String name) throws IOException {
        // A failed status or a missing body ends in an IOException before any gallery entry or
        // file is created.
        try (Response response = client().newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("download " + response.code());
            }
            // From Android 10 on, the file goes through MediaStore with a relative path instead of
            // a direct file path; older versions write the file themselves and then ask the media
            // scanner to index it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
                Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    throw new IOException("cannot create " + name + " in the gallery");
                }
                try (InputStream in = body.byteStream(); OutputStream out = resolver.openOutputStream(uri)) {
                    copy(in, out);
                } catch (IOException e) {
                    // The partly written entry is removed so the gallery keeps no broken video,
                    // and the error is rethrown so it reaches the failure toast.
                    resolver.delete(uri, null, null);
                    throw e;
                }
                return Environment.DIRECTORY_DCIM + "/Camera/" + name;
            }
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File file = new File(dir, name);
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                copy(in, out);
            }
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"video/mp4"}, null);
            return file.getAbsolutePath();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // resolver.openOutputStream can return null; checking it here covers both save branches.
        if (out == null) {
            throw new IOException("no output stream");
        }
        // Copies in 16 KiB chunks until read returns -1 at the end of the stream, so the whole
        // video is never held in memory.
        byte[] buffer = new byte[16 * 1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
