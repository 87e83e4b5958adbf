/*
 * Shows one article in a WebView and lets the user share it. initView reads the article id from
 * the launching intent, configures the WebView and calls loadData. loadData's success callback
 * stores the title, content and image address in fields, then loads the article page for that id.
 * onClick reads those same fields to build the share, so a tap before the response arrives shares
 * a null title and image. onDestroy tears down the WebView and nulls the field, and the request
 * callbacks check that field before acting.
 */
package com.mirelor.schoolhui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.pojo.ArticleContentBean;
import com.mirelor.schoolhui.util.BitmapUtil;
import com.mirelor.schoolhui.util.WeChatShareUtils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.HashMap;
import java.util.List;

public class ArticleActivity extends BAct {
/**
 * Null after onDestroy; the request callbacks test it to tell whether the screen still exists.
 */
private WebView webView;
private String articleTitle;
private String articleContent;
private String articleId;
private String articleImg;
    @Override
    public int getLayoutId() {
        return R.layout.webview;
    }
    @Override
    public void initView(){
        super.initView();
        articleId=getIntent().getStringExtra("articleId");
        webView=findViewById(R.id.webview);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        // Replaces the entire default user agent string rather than appending to it.
        ws.setUserAgentString("XYH_ANDROID");
        ws.setBuiltInZoomControls(true);
        ws.setAppCacheEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        setRightImg(R.mipmap.share_article_icon);
        // articleId must already be read above; a missing extra leaves it null, and that null goes
        // into the request map.
        loadData(articleId);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId()==R.id.ivRight){
            // When the check reports the app missing, nothing is shared and no message is shown.
            if (!WeChatShareUtils.isWXAppInstalled(this, "YOUR_WECHAT_APP_ID")) {
                return;
            }
            // The bitmap lookup and the share call run on a new thread, off the UI thread. The
            // shared link is built from articleId and points to the same page that loadData opens.
            new Thread(() -> WeChatShareUtils.shareWeb(this,"YOUR_WECHAT_APP_ID","http://server.articles.example/home/article.html?articleId="+articleId,articleTitle,"", BitmapUtil.getBitmap(articleImg))).start();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView!=null){
            webView.destroy();
            if (webView.getParent() != null) {
                ((ViewGroup)webView.getParent()).removeView(webView);
            }
            // Clearing the field is what makes onSuccess and onFail ignore responses that arrive
            // after destruction.
            webView = null;
        }
    }

    /**
     * Wraps body HTML in a page that has a viewport tag and fixed CSS, followed by the title and
     * source taken from the intent extras. A missing extra is concatenated as the text null.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>html{padding:15px;} body{word-wrap:break-word;font-size:13px;padding:0px;margin:0px} p{padding:0px;margin:0px;font-size:13px;color:#222222;line-height:1.3;} img{padding:0px,margin:0px;max-width:100%;  height:auto;}</style></head><body><div style=\"font-size:20px;color:#000;margin:16px;\">"+getIntent().getStringExtra("articleTitle")+"</div>\n" +
                "<div style=\"font-size:10px;color:#000;;margin:12px 16px 20px 16px;\">"+getIntent().getStringExtra("articleResource")+"</div>";
       return head+bodyHTML+"</body></html>";
    }

    //加载数据
    private void loadData(String articleId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("articleId", articleId);
        UtilsOKHttp.getInstance(this).post("/article/load", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String msg) {
                // The response can arrive after onDestroy; without this return, the loop below
                // would call loadUrl on a null field.
                if (webView == null) {
                    return;
                }
                ArticleContentBean bean = new Gson().fromJson(msg, ArticleContentBean.class);
                List<ArticleContentBean.DataBean> data = bean.getData();
                // Each item overwrites the fields and reloads the page, so the last item's values
                // are the ones kept. An empty list leaves the fields null and loads nothing.
                for (ArticleContentBean.DataBean dataBean : data) {
                    articleTitle=dataBean.getTitle();
                   articleContent=dataBean.getContent();
                    articleImg=dataBean.getImgAddress();
                    webView.loadUrl("http://server.articles.example/home/article.html?articleId="+articleId);
                }

            }

            @Override
            public void onFail(String msg) {
                if (webView != null) {
                    Toast.makeText(ArticleActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onProcess(int process) {

            }

            @Override
            public void onSuccessHeader(String header) {

            }
        });
    }
}
