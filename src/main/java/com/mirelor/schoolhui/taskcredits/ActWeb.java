/*
 * Opens a titled web page from two string extras. If the "html" extra starts with "http", it is
 * loaded as a URL. Anything else, including null or empty, is handed to Utils.webViewLoad as
 * content.
 */
package com.mirelor.schoolhui.taskcredits;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.util.Utils;

public class ActWeb extends BAct {
    String title;
    String html;
    WebView webView;

    public static Intent getIntent(Context context, String title, String html) {
        Intent intent = new Intent(context, ActWeb.class);
        intent.putExtra("title", title);
        intent.putExtra("html", html);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_web;
    }

    @Override
    public void initView() {
        super.initView();
        title = getIntent().getStringExtra("title");
        html = getIntent().getStringExtra("html");
        webView = (WebView) findViewById(R.id.webView);
        setTitle(title);

        // The emptiness check comes first so that startsWith is never called on null; a value
        // beginning "https" also matches the prefix.
        if (!Utils.isEmpty(html) && html.startsWith("http")) {
            webView.loadUrl(html);
        } else {
            Utils.webViewLoad(webView, html);
        }
    }
}
