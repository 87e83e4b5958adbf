/*
 * Uploads local files to Aliyun OSS with the temporary STS credentials handed out by
 * /tool/img/addOss. Each file goes up as one signed HTTP PUT (OSS header signature, HMAC-SHA1)
 * through okhttp; the object's URL (scheme://bucket.endpoint/objectKey) or an error text is then
 * reported to the AliyunUploadView on the main thread.
 */
package com.mirelor.schoolhui.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class AliyunUploadFile {

    /** Result callbacks, always delivered on the main thread. */
    public interface AliyunUploadView {
        /** @param url the uploaded object's URL */
        void UploadSuccess(String url);

        /** @param err why the upload failed */
        void Uploaddefeated(String err);
    }

    /**
     * Defaults of UploadFile: one upload of an instance at a time, so that files handed in one after
     * another are reported in that order; retries after a network/5xx error.
     */
    private static final int DEFAULT_MAX_CONCURRENT = 1;
    private static final int DEFAULT_MAX_RETRY = 2;

    private static final OkHttpClient BASE_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final AliyunUploadView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Dispatcher dispatcher = new Dispatcher();
    private final OkHttpClient client = BASE_CLIENT.newBuilder().dispatcher(dispatcher).build();

    public AliyunUploadFile(AliyunUploadView view) {
        this.view = view;
    }

    /**
     * Uploads localPath (a file path, file:// or content:// URI) as bucket/objectKey. Returns at
     * once; the result arrives through the AliyunUploadView.
     */
    public void UploadFile(Context context, String accessKeyId, String accessKeySecret, String securityToken,
                           String endpoint, String bucket, String objectKey, String localPath) {
        UploadFile1(context, accessKeyId, accessKeySecret, securityToken, endpoint, bucket, objectKey, localPath,
                DEFAULT_MAX_CONCURRENT, DEFAULT_MAX_RETRY);
    }

    /**
     * Same as UploadFile, with the number of uploads this instance runs at the same time and the
     * number of retries after a network or server (5xx) error.
     */
    public void UploadFile1(Context context, String accessKeyId, String accessKeySecret, String securityToken,
                            String endpoint, String bucket, String objectKey, String localPath,
                            int maxConcurrentRequest, int maxErrorRetry) {
        if (maxConcurrentRequest > 0) {
            dispatcher.setMaxRequests(maxConcurrentRequest);
            dispatcher.setMaxRequestsPerHost(maxConcurrentRequest);
        }
        Request request;
        String url;
        try {
            if (isEmpty(accessKeyId) || isEmpty(accessKeySecret) || isEmpty(endpoint) || isEmpty(bucket)
                    || isEmpty(objectKey) || isEmpty(localPath)) {
                throw new IllegalArgumentException("missing upload parameter");
            }
            String key = objectKey.startsWith("/") ? objectKey.substring(1) : objectKey;
            HttpUrl objectUrl = objectUrl(endpoint, bucket, key);
            url = objectUrl.toString();

            String guessed = URLConnection.guessContentTypeFromName(key);
            MediaType mediaType = MediaType.parse(guessed != null ? guessed : "application/octet-stream");
            if (mediaType == null) mediaType = MediaType.get("application/octet-stream");
            String contentType = mediaType.toString();
            RequestBody body = body(context, localPath, mediaType);

            String date = gmtDate();
            StringBuilder toSign = new StringBuilder("PUT\n\n").append(contentType).append('\n').append(date).append('\n');
            if (!isEmpty(securityToken)) toSign.append("x-oss-security-token:").append(securityToken).append('\n');
            toSign.append('/').append(bucket).append('/').append(key);

            Request.Builder builder = new Request.Builder()
                    .url(objectUrl)
                    .put(body)
                    .header("Date", date)
                    .header("Content-Type", contentType)
                    .header("Authorization", "OSS " + accessKeyId + ":" + sign(accessKeySecret, toSign.toString()));
            if (!isEmpty(securityToken)) builder.header("x-oss-security-token", securityToken);
            request = builder.build();
        } catch (Exception e) {
            fail(e.getMessage() != null ? e.getMessage() : e.toString());
            return;
        }
        send(request, url, Math.max(0, maxErrorRetry));
    }

    private void send(final Request request, final String url, final int retries) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                settle(call, url, null, e, retries);
            }

            @Override
            public void onResponse(Call call, Response response) {
                settle(call, url, response, null, retries);
            }
        });
    }

    /**
     * Reports an answer, or retries on the call's own thread while it still holds its place, so
     * that a retried file is reported before the files handed in after it.
     */
    private void settle(Call call, String url, Response response, IOException error, int retriesLeft) {
        if (call.isCanceled()) { // dropped after an earlier failure: not reported
            if (response != null) response.close();
            return;
        }
        while (true) {
            if (response != null) {
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        mainHandler.post(() -> view.UploadSuccess(url));
                        return;
                    } else if (r.code() < 500 || retriesLeft == 0) {
                        ResponseBody rb = r.body();
                        fail(errorText(r.code(), rb != null ? rb.string() : ""));
                        return;
                    }
                } catch (IOException e) {
                    fail(e.toString());
                    return;
                }
            } else if (retriesLeft == 0) {
                fail(error.getMessage() != null ? error.getMessage() : error.toString());
                return;
            }
            retriesLeft--;
            try {
                response = call.clone().execute();
            } catch (IOException e) {
                response = null;
                error = e;
            }
        }
    }

    /**
     * Reports a failure and drops the uploads this instance still holds: the screens then clear the
     * URLs collected so far and upload every file again on the next try.
     */
    private void fail(final String err) {
        dispatcher.cancelAll();
        mainHandler.post(() -> view.Uploaddefeated(err));
    }

    /** https://bucket.host/key, keeping the scheme (and port) when the endpoint names one. */
    private static HttpUrl objectUrl(String endpoint, String bucket, String key) {
        String ep = endpoint.trim();
        String scheme = "https";
        int sep = ep.indexOf("://");
        if (sep >= 0) {
            scheme = ep.substring(0, sep);
            ep = ep.substring(sep + 3);
        }
        int slash = ep.indexOf('/');
        if (slash >= 0) ep = ep.substring(0, slash);
        HttpUrl base = HttpUrl.parse(scheme + "://" + bucket + "." + ep + "/");
        if (base == null) throw new IllegalArgumentException("bad endpoint: " + endpoint);
        return base.newBuilder().addPathSegments(key).build();
    }

    private static RequestBody body(Context context, String localPath, final MediaType type) {
        if (localPath.startsWith("content://")) {
            final ContentResolver resolver = context.getContentResolver();
            final Uri uri = Uri.parse(localPath);
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return type;
                }

                @Override
                public long contentLength() {
                    try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r")) {
                        return fd == null ? -1 : fd.getLength();
                    } catch (Exception e) {
                        return -1;
                    }
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    InputStream in = resolver.openInputStream(uri);
                    if (in == null) throw new IOException("cannot open " + uri);
                    try (Source source = Okio.source(in)) {
                        sink.writeAll(source);
                    }
                }
            };
        }
        String path = localPath.startsWith("file://") ? Uri.parse(localPath).getPath() : localPath;
        File file = new File(path);
        if (!file.isFile()) throw new IllegalArgumentException("file not found: " + localPath);
        return RequestBody.create(type, file);
    }

    private static String gmtDate() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    private static String sign(String secret, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
        return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /** OSS answers errors with XML holding Code and Message; falls back to the HTTP status. */
    private static String errorText(int status, String xml) {
        Matcher code = Pattern.compile("<Code>(.*?)</Code>").matcher(xml);
        Matcher message = Pattern.compile("<Message>(.*?)</Message>").matcher(xml);
        StringBuilder sb = new StringBuilder("HTTP ").append(status);
        if (code.find()) sb.append(' ').append(code.group(1));
        if (message.find()) sb.append(": ").append(message.group(1));
        return sb.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
