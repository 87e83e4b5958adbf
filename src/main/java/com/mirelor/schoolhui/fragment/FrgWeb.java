/*
 * Shows a web page in a WebView, hosted by ActFrg (or AgreementActivity). newInstance takes the
 * address, a title and whether the host's top bar shows; with an empty title the bar takes the
 * page's own title. http(s) links open inside the page, other schemes (weixin://, alipays://,
 * tel: ...) are handed to the system. Back, from the key or the bar's back icon, steps back through
 * the page history and then closes the host; after setFinish(true) it closes the host at once.
 */
package com.mirelor.schoolhui.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.util.Log;

public class FrgWeb extends BaseFragment {
    static final String KEY_URL = "url";
    static final String KEY_TITLE = "title";
    static final String KEY_SHOW_TOP = "showTop";
    static final String KEY_FINISH = "finish";

    protected WebView webView;
    private ProgressBar progressBar;
    protected String url, title;
    private boolean showTop = true;
    /**
     * When true, back closes the host instead of walking back through the pages opened in the
     * WebView (used for payment pages, which must not be revisited).
     */
    private boolean isFinish;

    /**
     * @param url     page to load
     * @param title   top bar title; empty means the page's own title
     * @param showTop whether the host's top bar is shown
     */
    public static FrgWeb newInstance(String url, String title, boolean showTop) {
        FrgWeb frg = new FrgWeb();
        frg.setArguments(args(url, title, showTop));
        return frg;
    }

    static Bundle args(String url, String title, boolean showTop) {
        Bundle b = new Bundle();
        b.putString(KEY_URL, url);
        b.putString(KEY_TITLE, title);
        b.putBoolean(KEY_SHOW_TOP, showTop);
        return b;
    }

    public FrgWeb setFinish(boolean finish) {
        isFinish = finish;
        if (getArguments() != null) {
            getArguments().putBoolean(KEY_FINISH, finish);
        }
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_web;
    }

    @Override
    protected void initData() {
        super.initData();
        if (args != null) {
            url = args.getString(KEY_URL);
            title = args.getString(KEY_TITLE);
            showTop = args.getBoolean(KEY_SHOW_TOP, true);
            isFinish = args.getBoolean(KEY_FINISH, isFinish);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        super.initView();
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        if (act instanceof BAct) {
            setShowTop(showTop);
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
        }
        // The top bar's back icon goes through the same back handling as the back key.
        act.setOnClickBack(v -> goBack());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return openOutside(request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openOutside(url);
            }
        });
        webView.setWebChromeClient(createChromeClient());
        setupWebView(webView);

        if (TextUtils.isEmpty(url)) {
            toast("页面地址为空");
            return;
        }
        webView.loadUrl(url);
    }

    /**
     * Hook for subclasses to add JavaScript interfaces or settings before the page loads.
     */
    protected void setupWebView(WebView webView) {
    }

    /**
     * Shows the loading progress and, when no title was given, puts the page title in the bar.
     * Subclasses extend it (file chooser of FrgWebPhoto).
     */
    protected WebChromeClient createChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // A page without <title> reports its address, which is not shown.
                if (TextUtils.isEmpty(title) && act instanceof BAct && !TextUtils.isEmpty(pageTitle)
                        && !pageTitle.startsWith("http") && !pageTitle.equals(view.getUrl())) {
                    setTitle(pageTitle);
                }
            }
        };
    }

    /**
     * Lets the WebView load http(s) itself; any other scheme goes to the app that handles it.
     */
    private boolean openOutside(String link) {
        if (link == null || link.startsWith("http://") || link.startsWith("https://")) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG + " no app for " + link);
            toast("未安装可以打开此链接的应用");
        }
        return true;
    }

    /**
     * Back: one page back in the WebView while it has history (unless setFinish(true)), else the
     * host closes.
     */
    public void goBack() {
        if (!isFinish && webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            act.finish();
        }
    }

    @Override
    public boolean onFrgKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
