/*
 * Full-screen WebView page that loads one fixed web list page with JavaScript and DOM storage
 * turned on. It keeps link navigation inside the view and maps both the toolbar back icon and the
 * system back key to WebView history.
 */
package com.mirelor.schoolhui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.mirelor.schoolhui.R;

public class KitchenAcvitity extends BaseActivity {

    private WebView kitchen_webview;
    private ImageView kitchen_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kitchen);

        kitchen_webview = (WebView) findViewById(R.id.kitchen_webview);
        WebSettings webSettings = kitchen_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        //设置此方法可在WebView中打开链接，反之用浏览器打开
        String url = "http://server.example/home/hkswlist.html";
        kitchen_webview.loadUrl(url);
        // Links clicked in the page load in this same WebView instead of being handed to an
        // external browser.
        kitchen_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        kitchen_back = (ImageView) findViewById(R.id.kitchen_back);
        kitchen_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KitchenAcvitity.this.onBackPressed();
            }
        });
    }

    /**
     * Steps back through page history. It leaves the activity instead when there is no history, or
     * when the current page is the start page loaded in onCreate.
     */
    @Override
    public void onBackPressed() {
        if (kitchen_webview.canGoBack()) {
            if (kitchen_webview.getUrl().equals("http://server.example/home/hkswlist.html")) {
                super.onBackPressed();
            } else {
                kitchen_webview.goBack();
            }
        } else {
            super.onBackPressed();
        }
    }
}
