/*
 * Holds the app's one OkHttp client, the server's base URL and the main-thread handler, and sends
 * the raw form requests of the screens: baseURL + path, the session cookie in a "cookie" header,
 * the form fields plus publicParams. The answer's text (or the reason of a failure) is handed to
 * the callback on the main thread. UtilsOKHttp1 reuses the client and the handler.
 */
package com.mirelor.schoolhui.util.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UtilsOKHttp {
    /**
     * The server every request goes to; MyApplication sets it at start and SettingsActivity
     * switches it.
     */
    public static String baseURL;
    public static OkHttpClient client;
    private volatile static UtilsOKHttp manager;
    public Handler handler;

    private UtilsOKHttp(Context context) {
        client = new OkHttpClient.Builder()
                .cookieJar(new PersistentCookieJar(context.getApplicationContext()))
                .dns(new ApiDns())
                .addInterceptor(new LoginInterceptor())
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        handler = new Handler(Looper.getMainLooper());
    }

    public static UtilsOKHttp getInstance(Context context) {
        if (manager == null) {
            synchronized (UtilsOKHttp.class) {
                if (manager == null) {
                    manager = new UtilsOKHttp(context);
                }
            }
        }
        return manager;
    }

    public void post(String url, Map params, OKCallback callback) {
        postCookie(Key.cookie, url, params, callback);
    }

    public void postCookie(String cookie, String url, Map params, OKCallback callback) {
        Map temp = params == null ? new HashMap() : params;
        temp.put("publicParams", Utils.getPublicParams());
        FormBody.Builder body = new FormBody.Builder();
        for (Object key : temp.keySet()) {
            String v = "" + temp.get(key);
            body.add((String) key, Utils.isEmpty(v) ? "" : v);
        }
        execute(new Request.Builder().url(baseURL + url).addHeader("cookie", cookie == null ? "" : cookie)
                .post(body.build()).build(), callback);
    }

    /**
     * The fields go into the query string.
     */
    public void get(String url, Map params, OKCallback callback) {
        Map temp = params == null ? new HashMap() : params;
        temp.put("publicParams", Utils.getPublicParams());
        StringBuilder query = new StringBuilder(url);
        for (Object key : temp.keySet()) {
            query.append(query.indexOf("?") < 0 ? '?' : '&').append(Utils.encode("" + key)).append('=')
                    .append(Utils.encode("" + temp.get(key)));
        }
        execute(new Request.Builder().url(baseURL + query).addHeader("cookie", Key.cookie == null ? "" : Key.cookie)
                .get().build(), callback);
    }

    private void execute(Request request, OKCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(request.url() + " " + e);
                deliver(() -> callback.onFail("请求失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                if (!response.isSuccessful()) {
                    Log.e(request.url() + " " + response.code() + " " + result);
                    deliver(() -> callback.onFail("请求失败"));
                    return;
                }
                StringBuilder cookies = new StringBuilder();
                for (String c : response.headers("Set-Cookie")) {
                    cookies.append(c);
                }
                Log.j("{\"url\":\"" + request.url() + "\",\"result\":" + result + "}");
                deliver(() -> {
                    callback.onSuccess(result);
                    callback.onSuccessHeader(cookies.toString());
                });
            }

            /**
             * Runs on the main thread; as in UtilsOKHttp1, an exception of the callback is printed.
             */
            private void deliver(Runnable r) {
                if (callback == null) return;
                handler.post(() -> {
                    try {
                        r.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }

    public interface OKCallback {
        void onSuccess(String response);

        void onSuccessHeader(String rspHeader);

        void onFail(String error);

        void onProcess(int process);
    }
}
