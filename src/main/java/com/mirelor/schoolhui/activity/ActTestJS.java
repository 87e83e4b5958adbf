/*
 * Opens a local asset page in a WebView with JavaScript and DOM storage on. It exposes a
 * JSParseAddress object to the page as "android". Each time a page finishes loading, it calls the
 * page's insert function with a sample address string. All link navigation is blocked, so the view
 * stays on that page.
 */
package com.mirelor.schoolhui.activity;

import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.UPreferenceConfig;
import com.mirelor.schoolhui.util.jsinterface.JSParseAddress;

public class ActTestJS extends BAct {

    @Override
    public void initView() {
        super.initView();

        WebView webview = findViewById(R.id.webview);

        WebSettings webSettings = webview.getSettings();// 设置WebSettings
        webview.clearCache(true);
        webview.setOnLongClickListener(v -> true);// 禁止长按网页出现对话框
        webSettings.setJavaScriptEnabled(true);//JS支持
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MIXED_CONTENT_ALWAYS_ALLOW lets an HTTPS page load HTTP resources.
            // The API was only added in level 21.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //textZoom文字相对大小
        webSettings.setTextZoom(UPreferenceConfig.getInt("webview_text_size1", 100));
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl("file:///android_asset/appsmart/index.html");

        webview.addJavascriptInterface( new JSParseAddress(),  "android");
        //用于对Javascript 的一些交互操作（如alert），以及网页进度条的显示等
        webview.setWebChromeClient(new WebChromeClient());

        //处理跳转
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The argument sits inside single quotes in the script, so it must not contain an
                // unescaped single quote.
                webview.loadUrl("javascript:insert('"
                        + "示例省示例市示例区示例路1号示例商店,张三，13800000000"
                        + "')");


            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true cancels every navigation request, keeping the WebView on the
                // asset page.
                return true;
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.act_test_js;
    }
}
