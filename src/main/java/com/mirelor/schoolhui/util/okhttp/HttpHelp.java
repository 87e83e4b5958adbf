/*
 * Runs plain HTTP GET or form-encoded POST requests off the main thread and hands the response
 * body to a callback. A public request method prefixes the path with baseURL and starts a
 * MyAsyncTask on the shared cached thread pool. doInBackground makes the blocking OkHttp call, and
 * onPostExecute, on the main thread, reports the text with isOK true, or null with isOK false when
 * no body was obtained. getInstance lazily creates one shared instance, and the OkHttpClient is a
 * static field that each constructor call sets.
 */
package com.mirelor.schoolhui.util.okhttp;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHelp {
    private static HttpHelp instance;
    public enum Type {
        GET, POST
    }

    public interface CallBack {
        void result(String json, boolean isOK);
    }

    private ExecutorService executor;
    private static OkHttpClient client;
    private String baseURL = "http://server.example";

    public HttpHelp() {
        client = new OkHttpClient();
        executor = Executors.newCachedThreadPool();
    }

    public static HttpHelp getInstance() {
        return instance == null ? (instance = new HttpHelp()) : instance;
    }

    public class MyAsyncTask extends AsyncTask<Void, Void, String> {
        private Type type = Type.GET;
        private String url;
        private Map<String, String> formParams;
        private CallBack mCallBack;

        public MyAsyncTask(String url, CallBack mCallBack) {//GET
            this.url = url;
            this.type = Type.GET;
            this.mCallBack = mCallBack;
        }

        public MyAsyncTask(String url, Map<String, String> formParams, CallBack mCallBack) {//Post
            this.url = url;
            this.formParams = formParams;
            this.type = Type.POST;
            this.mCallBack = mCallBack;
        }

        @Override
        protected String doInBackground(Void... params) {
            Request request;
            String result = null;
            try {
                if (this.type == Type.GET) {
                    request = new Request.Builder().url(this.url).build();
                } else if (this.type == Type.POST) {
                    FormBody.Builder builder = new FormBody.Builder();
                    for (String key : this.formParams.keySet()) {
                        builder.add(key, this.formParams.get(key));
                    }
                    request = new Request.Builder().url(this.url).post(builder.build()).build();
                } else {
                    request = null;
                }
                // execute() does not fail on HTTP error statuses, so an error reply's body is
                // still returned and later reported with isOK true; only I/O failures or a missing
                // body leave result null.
                Response response = client.newCall(request).execute();
                result = response.body().string().toString();
                Log.i("tyy"," http  result" +result);

            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s == null) {
                mCallBack.result(null, false);
            } else {
                mCallBack.result(s, true);
            }
        }
    }

    /**
     * http get 请求
     * @param url  如果有参数拼在url后
     * @param mCallBack    结果回调
     */

    public void requestGet(String url, CallBack mCallBack) {
        // url is appended to baseURL with no separator, so it should start with a slash and carry
        // any query string; executeOnExecutor runs tasks in parallel instead of on AsyncTask's
        // default serial executor.
        new MyAsyncTask(baseURL + url, mCallBack).executeOnExecutor(this.executor);
    }
    /**
     * http  请求
     * @param url
     * @param formParams    post参数
     * @param mCallBack    结果回调
     */
    public void requestPost(String url, Map<String, String> formParams, CallBack mCallBack) {
        new MyAsyncTask(baseURL + url, formParams, mCallBack).executeOnExecutor(this.executor);
    }
}
