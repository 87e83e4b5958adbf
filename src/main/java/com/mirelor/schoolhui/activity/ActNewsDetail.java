/*
 * Shows one article and its comments. The article map is passed through DCacheCenter1 under the
 * key "intent", not through intent extras. Loading runs in a chain: the detail request fills the
 * header and WebView, then fetches three related articles, which then trigger the first comment
 * page. Related articles (viewType 0) and comments (viewType 1) share one adapter. The
 * refreshType, page and isCanLoadMore flags decide whether the next comment reply replaces the
 * list or appends to it. Three triggers load more comments: the scroll view touch listener, the
 * RecyclerView scroll listener and the tvAll button. Each one clears isCanLoadMore before it
 * requests, and the reply sets the flag again.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdNewsDetailNewsAndCommet;
import com.mirelor.schoolhui.fragment.news.FrgCommentInputSuper;
import com.mirelor.schoolhui.util.DCacheCenter1;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.UPreferenceConfig;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.jsinterface.JSShowPic;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActNewsDetail extends BAct {
    public FrgCommentInputSuper frg;
    /**
     * Also the threshold for load-more: a reply with fewer than this many comments is taken as the
     * last page.
     */
    public int pageSize = 10;
    int page = 1;
    /**
     * True means the next comment reply replaces the adapter contents, with the related articles
     * at the top. False means it is appended.
     */
    boolean refreshType = true;
    Map data, detail;
    List<Map> listNews;
    private View scrollView, v, rl, topView;
    private View tvEmpty;
    private ImageView ivIcon, ivAdvertising;
    private RecyclerView recyclerView;
    private AdNewsDetailNewsAndCommet adapter;
    private TextView tvNewsTitle, tvFrom, tvTime, tvAdvertising, tvAll;
    private View rlAdvertising;
    private WebView webview;
    /**
     * Cleared before every load-more request so repeated scroll or touch events cannot start a
     * second one. Each comment reply sets it again.
     */
    boolean isCanLoadMore = true;
    View.OnTouchListener listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                int scrollY = scrollView.getScrollY();
                if (scrollY <= 0) {
                    Log.i("Main", "正在顶部");
                } else if (((ViewGroup) scrollView).getChildAt(0).getMeasuredHeight() <= scrollView.getHeight() + scrollY) {
                    Log.i("已经滚动到底部");
                    Log.i("MeasuredHeight:" + scrollView.getMeasuredHeight() + ",ScrollY:" + scrollY + ",Height:" + scrollView.getHeight());

                    if (isCanLoadMore) {
                        isCanLoadMore = false;
                        refreshType = false;
                        doSearchDetail(1);
                    }


                }
            }
            // Returning false lets the scroll view still handle the touch and scroll normally.
            return false;
        }
    };

    public static Intent getIntent(Context context, Map data) {
        Intent intent = new Intent(context, ActNewsDetail.class);
        // The map is held in the shared cache rather than the intent, and initView reads it back
        // under the same key.
        DCacheCenter1.put("intent", data);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it already holds false while the base class's
        // creation code runs.
        isNormal = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_news_detail;
    }

    @Override
    public void initView() {
        super.initView();

        data = (Map) DCacheCenter1.get("intent");
        Log.e(" data   =  " + data);
        listNews = new ArrayList<>();
        showLoadingDialog();
        tvAll = findViewById(R.id.tvAll);
        v = findViewById(R.id.v);
        rl = findViewById(R.id.rl);
        topView = findViewById(R.id.topView);
        tvEmpty = findViewById(R.id.tvEmpty);
        scrollView = findViewById(R.id.scrollView);
        tvNewsTitle = findViewById(R.id.tvNewsTitle);
        tvFrom = findViewById(R.id.tvFrom);
        tvTime = findViewById(R.id.tvTime);
        tvAdvertising = findViewById(R.id.tvAdvertising);

        ivIcon = findViewById(R.id.ivIcon);
        ivAdvertising = findViewById(R.id.ivAdvertising);
        webview = findViewById(R.id.webview);
        rlAdvertising = findViewById(R.id.rlAdvertising);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        adapter = new AdNewsDetailNewsAndCommet(this);
        recyclerView.setAdapter(adapter);

        scrollView.setOnTouchListener(listener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                int count = recyclerView.getAdapter().getItemCount();
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                // Fires only when scrolling stops with the adapter's last item visible, for
                // example position 12 of 13 items.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastItemPosition == count - 1) {
                    if (visibleItemCount > 0) {
                        //滑到底加载
                        if (!isCanLoadMore)
                            return;
                        isCanLoadMore = false;
                        refreshType = false;
                        doSearchDetail(1);
                    }
                }
            }


        });

        // WebView settings and the client must be in place before the detail reply calls
        // loadDataWithBaseURL.
        initwebview1();
        //详情
        doSearchDetail(0);


        setOnClickListener(new int[]
                {R.id.ivClose, R.id.rlAdvertising, R.id.topView, R.id.tvAll});
    }


    private void dosearchDetailNewsList() {
        Map map = new HashMap<>();
        map.put("articleCateId", getText(detail, "articleCateId"));
        map.put("pageNum", 1);
        map.put("pageSize", 3);
        // Fetches up to three recommended articles from the same category as the loaded article;
        // the detail must already be set.
        map.put("recommend", 3);
        map.put("status", 1);
        UtilsOKHttp1.getInstance(this).post(new OKTask("/article/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                List<Map> data = (List<Map>) Utils.getResponseMap(json).get("data");
                if (data == null) {
                    data = new ArrayList<>();
                }
                for (Map map : data) {
                    // viewType 0 marks these rows as related articles for the shared adapter, set
                    // apart from comments tagged 1.
                    map.put("viewType", 0);
                }
                // Kept so that every refreshing comment reply can put these articles back in front
                // of the comments.
                listNews = data;
                adapter.replace(data);
                // refreshType is still true at this point on the first load, so this comment reply
                // replaces the list and the related articles stay first.
                doSearchDetail(1);
            }
        }));
    }

    public int getPageIndex() {
        // A refresh restarts at 1. Otherwise the stored value grows by 10 on each call: 1, then
        // 11, then 21.
        page = refreshType ? 1 : page + 10;
        return page;
    }

    /**
     * 刷新评论列表
     */
    public void doRefreshCommentList() {
        refreshType = true;

        ((NestedScrollView) scrollView).scrollTo(0, recyclerView.getTop());
        doSearchDetail(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissDialog();
    }

    /**
     * @param type 0:详情 1:评论
     */
    public void doSearchDetail(int type) {
        String url = "";
        Map map = new HashMap<>();
        map.put("accountId", Key.accountId);
        switch (type) {
            case 0:
                url = "/article/load";
                break;
            case 1:
                url = "/articleComment/list";
                map.put("pageNum", getPageIndex());
                map.put("pageSize", pageSize);
                map.put("status", 1);
                break;
        }
        Log.e(" data   =  " + data);
        // Both request types are keyed by the articleId of the map passed in through the cache.
        map.put("articleId", getText(data, "articleId"));

        UtilsOKHttp1.getInstance(this).post(new OKTask(url, map, new OKCallbackImp() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                switch (type) {
                    case 0:
                        Map response = Utils.getResponseMap(json);
                        Object object = response.get("data");
                        // A reply with no data shows the server message and closes the screen, so
                        // the steps below never run without a detail.
                        if (object == null) {
                            toast(getText(response, "msg"));
                            finish();
                            break;
                        }
                        // Only the first element of the returned list is used as the article.
                        detail = ((List<Map>) Utils.getResponseMap(json).get("data")).get(0);
                        frg.setData(detail);
                        tvNewsTitle.setText(getText(detail, "title"));

                        String resource = getText(detail, "resource").trim();
                        Map account = (Map) detail.get("account");
                        Utils.displayImageCircle(ivIcon, getText(account, "icon"));

                        // Shows the account nickname when there is an account. Otherwise it shows
                        // the resource text, or a fixed label when that is blank.
                        tvFrom.setText(account != null ? getText(account, "nickname") : (TextUtils.isEmpty(resource) ? "校源汇" : resource));
                        tvTime.setText(getText(detail, "updateDate"));
                        displayImage(ivAdvertising, getText(detail, "imgAddress"));

                        //富文本

                        String content = getText(detail, "content");

                        String html;
                        // Articles with an account get a template with a reset stylesheet. Others
                        // get a template that limits images, iframes and videos to the page width.
                        if (account != null) {
                            html = " <!DOCTYPE html>\n" +
                                    "<html>\n" +
                                    "<head><meta name=\"viewport\" content=\"user-scalable=no\">\n" +
                                    "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><style> blockquote,  button, caption, dd, div, dl, dt, fieldset, figure, form, h1, h2, h3, h4, h5, h6, hr, html, input, legend, li, menu, ol, p, pre, table, td, textarea, th, ul {  margin: 0; padding: 2; }body { margin: 0; padding: 2; overflow: scroll; display: table; table-layout: fixed; width: 100%; min-height:100%;} </style></head><body>";
                        } else {
                            html = "<!DOCTYPE HTML html>\n" +
                                    "<head><meta charset=\"utf-8\"/>\n" +
                                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, user-scalable=no\"/>\n" +
                                    "</head>\n" +
                                    "<body>\n" +
                                    "<style> \n" +
                                    "img{max-width:100%;width:auto!important;height:auto!important}\n" +
                                    "iframe{max-width:100%;width:auto!important;height:auto!important}\n" +
                                    "video{max-width:100%;width:auto:100%!important;height:auto!important}\n" +
                                    " </style>";
                        }

                        // replaceAll treats its first argument as a regular expression; this one
                        // has no special characters, so every literal occurrence is removed.
                        String content1 = content.replaceAll("#wechat_redirect", "");

                        html = html + content1 + "</body></html>";

                        // An empty base URL is passed, so relative links in the content have no
                        // base to resolve against.
                        webview.loadDataWithBaseURL("", html, "text/html;charset=utf-8", "UTF-8", "");


                        // Starts the next step of the chain; comments are requested only after the
                        // related articles arrive.
                        dosearchDetailNewsList();

                        break;
                    case 1:
                        Map map = Utils.getResponseMap(json);
                        List<Map> data = (List<Map>) map.get("data");
                        if (getCode(map) == 200) {
                            data = (List<Map>) map.get("data");
                        }
                        if (data == null) {
                            data = new ArrayList<>();
                        }
                        int commentCount = data.size();
                        for (Map comment : data) {
                            comment.put("news_detail", detail);
                            comment.put("viewType", 1);
                            comment.put("title", getText(detail, "title"));
                            comment.put("img", getText(detail, "imgAddress"));
                        }
                        // On refresh, the related articles go in front before replace. Load-more
                        // replies only append comments.
                        if (refreshType) {

                            data.addAll(0, listNews);

                            adapter.replace(data);
                        } else {
                            adapter.append(data);
                        }
                        tvEmpty.setVisibility(adapter.getmData().isEmpty() ? View.VISIBLE : View.GONE);
                        frg.updateCommentCount(Utils.getInt(map, "count") + "");
                        // Uses the count before the related articles were added. For example, 10
                        // comments keep load-more on, while 7 end it and change the tvAll text.
                        isCanLoadMore = commentCount >= 10;

                        tvAll.setText(isCanLoadMore ? "点击加载更多" : "已显示全部");
                        dismissDialog();
                        break;
                }

            }
        }));
    }

    boolean isAddFrg = false;

    private void initwebview1() {

        WebSettings settings = webview.getSettings();
        webview.clearCache(true);

        // Consuming the long click stops the WebView's default long-press behavior.
        webview.setOnLongClickListener(v -> true);

        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Font scale comes from a stored preference, defaulting to 100 percent.
        settings.setTextZoom(UPreferenceConfig.getInt("webview_text_size1", 100));


        settings.setLoadWithOverviewMode(true);
        // The name "lib" must match window.lib in the script injected by addJs.
        webview.addJavascriptInterface(new JSShowPic(this), "lib");
        settings.setDomStorageEnabled(true);
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                v.setVisibility(View.GONE);
                // The script runs only after the page finishes, so every img element already
                // exists when click handlers are attached.
                addJs(view);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true in both overloads stops the WebView from navigating when a link
                // is tapped; the newer overload covers newer API levels.
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.rlAdvertising:

                break;
            case R.id.ivClose:
                rlAdvertising.setVisibility(View.GONE);
                break;
            case R.id.tvAll:
                if (isCanLoadMore) {
                    isCanLoadMore = false;
                    refreshType = false;
                    doSearchDetail(1);
                }
                break;
            default:
                // Any other registered view, such as topView, closes the comment input if it is
                // showing.
                if (frg.input.getVisibility() == View.VISIBLE) {
                    frg.dismiss();
                }
                break;


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the screen; this flag makes sure the input fragment is
        // created and attached only once.
        if (!isAddFrg) {
            frg = FrgCommentInputSuper.newInstance(1, scrollView, scrollView);
            frg.setOnCommentSuc(() -> {
                // After a comment is posted, the list reloads from page 1 and scrolls to the
                // comments.
                doRefreshCommentList();
            });
            Utils.doReplaceFragment(R.id.flInput, fm, frg, "input");
            isAddFrg = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back first closes an open comment input and keeps the activity. Only a second back
            // press reaches the default handling.
            if (frg.input.getVisibility() == View.VISIBLE) {
                frg.dismiss();
                return true;
            }

        }

        return super.onKeyDown(keyCode, event);


    }

    /**
     * 为页面所有图片添加点击事件，并把图片地址列表交给 lib 接口
     */
    private void addJs(WebView webView) {
        String js = "javascript:(function  pic(){" +//关键代码，对页面所有图片赋予点击响应
                "var imgList = \"\";" +
                "var imgs = document.getElementsByTagName(\"img\");" +
                "for(var i=0;i<imgs.length;i++){" +
                "var img = imgs[i];" +
                "imgList = imgList + img.src +\";\";" +
                "img.onclick = function(){" +
                "window.lib.openImg(this.src);" +//需要js交互，lib为js对象名
                "}" +
                "}" +
                "window.lib.getImgList(imgList);" +
                "})()";
        // Loading a javascript: URL runs the script in the current page without replacing the
        // document. The image list is passed as one semicolon-separated string.
        webView.loadUrl(js);
    }

    @Override
    public void onMessageReceived(int what, Bundle bundle) {
        super.onMessageReceived(what, bundle);
        switch (what) {
            case KeyBroadcast.NEED_REFRESH_DATA:
                // A reload of the detail starts the full chain again, which also requests
                // comments; the call below requests a refreshed comment page as well.
                doSearchDetail(0);
                doRefreshCommentList();
                break;
        }
    }
}
