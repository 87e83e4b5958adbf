/*
 * Shows one FAQ entry with its title, HTML body and yes/no feedback buttons, and lists other
 * entries of the same category below it. initView reads the launch map, binds views and starts
 * both requests, which run independently. The detail response replaces data with the server
 * record, which doCommentTip then uses. The feedback buttons switch to a "done" label once the
 * entry is marked as already rated or a vote succeeds.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdFaqTypeList;
import com.mirelor.schoolhui.myui.other.CallMsgDialog;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常见问题详情
 *
 */
public class ActFAQDetail extends BAct {
    WebView webview;
    TextView tvCall;
    TextView tvYes, tvNo, tvDone;
    RecyclerView recyclerView;
    Map data;
    TextView tvTitle1;
    private AdFaqTypeList adapter;

    public static Intent getIntent(Context mContext, Map data) {
        Intent intent = new Intent(mContext, ActFAQDetail.class);
        intent.putExtra("data", (Serializable) data);
        return intent;
    }

    @Override
    public void initView() {
        super.initView();
        // Launch map; its "tipId" and "tipCateId" drive the first requests.
        data = (Map) getIntent().getSerializableExtra("data");
        adapter = new AdFaqTypeList(this);
        // The shared title bar is hidden; this layout has its own back button, ivBack1.
        rlTop.setVisibility(View.GONE);
        webview = (WebView) findViewById(R.id.webview);
        tvCall = (TextView) findViewById(R.id.tvCall);
        tvYes = (TextView) findViewById(R.id.tvYes);
        tvNo = (TextView) findViewById(R.id.tvNo);
        tvDone = (TextView) findViewById(R.id.tvDone);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvTitle1 = (TextView) findViewById(R.id.tvTitle1);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(this));
        recyclerView.setAdapter(adapter);
        // The label string holds HTML markup, which is rendered into styled text.
        tvCall.setText(Html.fromHtml(getResources().getString(R.string.label_faq_call)));
        setOnClickListener(new int[]{R.id.ivBack1, R.id.tvCall});

        doSearchFAQDetail();
        // The list request uses tipCateId from the launch map, because the detail response may not
        // have arrived yet.
        doSearchFAQList();
    }

    /**
     * 常见问题详情
     */
    private void doSearchFAQDetail() {
        Map map = new HashMap();
        map.put("tipId", getText(data, "tipId"));
        map.put("accountId", Key.accountId);
        UtilsOKHttp1.getInstance(this).post(new OKTask("/tip/load", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map res = Utils.getResponseMap(result);
                if (getCode(res) == 200) {
                    List<Map> data = (List<Map>) res.get("data");
                    if (data == null || data.isEmpty()) {
                        return;
                    }
                    // Only the first record is used; if the list is empty or missing, the return
                    // above keeps the launch map.
                    ActFAQDetail.this.data = data.get(0);
                    tvTitle1.setText(getText(ActFAQDetail.this.data, "title"));
                    webview.loadDataWithBaseURL(null, getText(ActFAQDetail.this.data, "content"), "text/html;charset=utf-8", "UTF-8", null);
                    // isComment above zero means the entry is already rated: yes/no stay hidden
                    // and get no click listeners, and the done label shows.
                    boolean isComment = Utils.getInt(ActFAQDetail.this.data, "isComment") > 0;
                    if (!isComment) {
                        setOnClickListener(new int[]{R.id.tvYes, R.id.tvNo});
                    }
                    tvYes.setVisibility(isComment ? View.GONE : View.VISIBLE);
                    tvNo.setVisibility(isComment ? View.GONE : View.VISIBLE);
                    tvDone.setVisibility(isComment ? View.VISIBLE : View.GONE);
                }
            }
        }));
    }

    /**
     * 常见问题列表
     */
    private void doSearchFAQList() {
        Map map = new HashMap();
        map.put("recommend", 3);
        map.put("status", 1);
        map.put("accountId", Key.accountId);
        map.put("tipCateId", getText(data, "tipCateId"));
        // A single request for up to 100 entries, with no later pages.
        map.put("pageSize", 100);
        map.put("pageNum", 1);
        UtilsOKHttp1.getInstance(this).post(new OKTask("/tip/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map res = Utils.getResponseMap(result);
                List<Map> data;
                if (getCode(res) == 200) {
                    data = (List<Map>) res.get("data");
                    // A missing list or a non-200 code gives an empty list, so the adapter is
                    // always replaced and clears any old rows.
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                } else {
                    data = new ArrayList<>();
                }
                adapter.replace(data);
            }
        }));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ivBack1:
                finish();
                break;
            case R.id.tvCall:
                new CallMsgDialog(this).show();
                break;
            case R.id.tvYes:
                // The vote goes to the server as type 1 for yes and 2 for no.
                doCommentTip(1);
                break;
            case R.id.tvNo:
                doCommentTip(2);
                break;
        }
    }

    /**
     * 对常见问题评论
     */
    private void doCommentTip(int type) {
        Map map = new HashMap();
        map.put("tipId", getText(data, "tipId"));
        map.put("type", type);
        map.put("accountId", Key.accountId);
        UtilsOKHttp1.getInstance(this).post(new OKTask("/tipComment/add", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map res = Utils.getResponseMap(result);
                // A successful vote shows the same state as an already-rated entry, and the
                // buttons cannot be tapped again.
                if (getCode(res) == 200) {
                    tvYes.setVisibility(View.GONE);
                    tvNo.setVisibility(View.GONE);
                    tvDone.setVisibility(View.VISIBLE);
                }
            }
        }));
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_faq_detail;
    }
}
