/*
 * Shows the internship web page in a WebView with JavaScript and DOM storage enabled, and keeps
 * followed links inside that view. The back arrow and the system back key both go through
 * onBackPressed. That method steps back through the page history until the start page is reached,
 * then leaves the activity.
 */
package com.mirelor.schoolhui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.mirelor.schoolhui.R;

public class InternshipActivity extends BaseActivity {

    private WebView internship_webview;
    private ImageView internship_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internship);

        internship_webview = (WebView) findViewById(R.id.internship_webview);

        internship_webview.getSettings().setJavaScriptEnabled(true);
        // 启用DOM存储
        internship_webview.getSettings().setDomStorageEnabled(true);
        internship_webview.loadUrl("http://server.example/home/internship/index.html");
        internship_webview.setWebViewClient(new WebViewClient() {
            // Followed links are loaded into the same WebView instead of an external browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 根据传入的参数再去加载新的网页
                view.loadUrl(url);
                // 在当前WebView中打开新网页，不用借助系统浏览器
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        internship_back = findViewById(R.id.internship_back);

        internship_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
        }
        });
    }

    @Override
    public void onBackPressed() {
        // Even with history available, being on the start page closes the activity rather than
        // stepping back further.
        if (internship_webview.canGoBack()) {
            if(internship_webview.getUrl().equals("http://server.example/home/internship/index.html")){
                super.onBackPressed();
            }else {
                internship_webview.goBack();
            }

        }else {
            super.onBackPressed();
        }
    }
}
