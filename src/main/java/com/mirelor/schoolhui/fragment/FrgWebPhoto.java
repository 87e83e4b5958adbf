/*
 * Web page fragment for the photo pages (photo partner links and the H5 photo modules of the home
 * menu): a FrgWeb whose page may ask for pictures through <input type="file">, answered with the
 * system picker, and may save pictures to the gallery through the JSSavePic bridge ("android").
 */
package com.mirelor.schoolhui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mirelor.schoolhui.util.jsinterface.JSSavePic;

public class FrgWebPhoto extends FrgWeb {
    private static final int REQUEST_FILE = 801;
    /**
     * The page's pending file request; it must always be answered, with null when nothing was
     * picked, or the page stops asking.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public static FrgWebPhoto newInstance(String url, String title, boolean showTop) {
        FrgWebPhoto frg = new FrgWebPhoto();
        frg.setArguments(args(url, title, showTop));
        return frg;
    }

    @Override
    protected void setupWebView(WebView webView) {
        super.setupWebView(webView);
        webView.getSettings().setAllowFileAccess(true);
        webView.addJavascriptInterface(new JSSavePic(act), "android");
    }

    @Override
    protected WebChromeClient createChromeClient() {
        final WebChromeClient base = super.createChromeClient();
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                base.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                base.onReceivedTitle(view, title);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
                                             FileChooserParams params) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = callback;
                try {
                    startActivityForResult(Intent.createChooser(params.createIntent(), "选择图片"), REQUEST_FILE);
                } catch (ActivityNotFoundException e) {
                    filePathCallback = null;
                    callback.onReceiveValue(null);
                    toast("没有可以选择图片的应用");
                }
                return true;
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE && filePathCallback != null) {
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
    }
}
