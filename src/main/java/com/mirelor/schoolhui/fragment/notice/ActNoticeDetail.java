/*
 * Shows one notice, passed as a Serializable map in the launch intent, and marks it read on the
 * server. getIntent builds the intent, and initView reads the "data" extra back to fill the name,
 * time, pinned icon and WebView content. It then posts the messageId to "/notice/message/load". On
 * a 200 response it sends message 1017 to FrgNoticeList; otherwise it shows the server's msg.
 * finish reports RESULT_OK on every exit.
 */
package com.mirelor.schoolhui.fragment.notice;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ActNoticeDetail extends BAct {

    Map data;


    TextView tvName, tvTime;
    ImageView ivStatus;

    WebView webView;


    public static Intent getIntent(Context context, Map data) {
        Intent intent = new Intent(context, ActNoticeDetail.class);
        // The cast requires the map to be Serializable at runtime, for example a HashMap, or a
        // ClassCastException is thrown.
        intent.putExtra("data", (Serializable) data);
        return intent;
    }

    @Override
    public void initView() {
        super.initView();


        setTitle("消息详情");

        // The extra key "data" must match the one written in getIntent.
        data = (Map) getIntent().getSerializableExtra("data");

        tvName = (TextView) findViewById(R.id.tvName);
        tvTime = (TextView) findViewById(R.id.tvTime);
        ivStatus = (ImageView) findViewById(R.id.ivStatus);
        webView = (WebView) findViewById(R.id.webView);

        // Status 2 marks a pinned notice, the same rule the list row uses for its status icon.
        ivStatus.setVisibility(Utils.getInt(data, "status") == 2 ? View.VISIBLE : View.GONE);

        tvName.setText(getText(data,"name"));
        tvTime.setText(getText(data,"createDate"));

        Utils.showWebTextDeelImg(webView,getText(data,"content"));
        //消息 已读
        HashMap<String, String> map = new HashMap<>();
        map.put("accountId", Key.accountId);
        map.put("messageId", getText(data, "messageId"));
        // The read request is sent every time the screen opens, even for a notice that was already
        // read.
        UtilsOKHttp.getInstance(this).postCookie(Key.cookie, "/notice/message/load", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Map map = Utils.getResponseMap(result);
                if (Utils.getInt(map, Key.CODE) == 200) {
                    // UPDATE_NOTICE_LIST is the value FrgNoticeList.onMessageReceived checks before refreshing.
                    MyApplication.getInstance().sendMessage(FrgNoticeList.class,
                            KeyBroadcast.UPDATE_NOTICE_LIST, null);
                } else {
                    toast(getText(map, "msg"));
                }
            }
        });
    }

    @Override
    public void finish() {
        // Every exit, including the back button, reports RESULT_OK to a caller that started this
        // screen for a result.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_notice_detail;
    }
}
