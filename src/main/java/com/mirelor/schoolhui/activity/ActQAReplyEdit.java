/*
 * Screen for writing an answer to a question. It shows the question's title, text and images from
 * the Intent map and keeps the submit view enabled only while the trimmed text is non-empty. On
 * submit it posts the answer and, on a 200 code, finishes with RESULT_OK; back and the left title
 * view finish without setting a result.
 */
package com.mirelor.schoolhui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdMallOrderCommentPicList;
import com.mirelor.schoolhui.myui.other.FullyGridLayoutManager;
import com.mirelor.schoolhui.myui.other.GridSpaceItemDecoration;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActQAReplyEdit extends BaseActivity {
    Map data;
    TextView tvRight, tvTitle, tvLabel;
    EditText edt;
    RecyclerView recyclerView;
    /**
     * Trimmed text kept by the watcher; publish sends this value, not the raw EditText text.
     */
    private String content;
    AdMallOrderCommentPicList adapterPic;

    public static Intent getIntent(Context context, Map info) {
        Intent intent = new Intent(context, ActQAReplyEdit.class);
        intent.putExtra("data", (Serializable) info);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_qa_edit);

        data = (Map) getIntent().getSerializableExtra("data");
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvLabel = (TextView) findViewById(R.id.tvLabel);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        edt = (EditText) findViewById(R.id.edt);
        setOnClickListener(R.id.tvLeft, R.id.tvRight);

        // Recomputed on every edit, so text of only whitespace disables tvRight.
        edt.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                super.onTextChanged(charSequence, i, i1, i2);
                content = charSequence.toString().trim();
                tvRight.setEnabled(!Utils.isEmpty(content));
            }
        });

        // Without a data map, the title, label and image grid stay as the layout defines them.
        if (data != null) {
            tvTitle.setText(getText(data, "title"));
            String label = getText(data, "content");
            tvLabel.setText(label);
            tvLabel.setVisibility(Utils.isEmpty(label) ? View.GONE : View.VISIBLE);

            // imgAddress is a comma-separated list: "a,b" gives two pictures, a value without a
            // comma gives one, and split drops trailing empty entries.
            String imgAddress = getText(data, "imgAddress");
            if (!Utils.isEmpty(imgAddress)) {
                List<String> listPic = new ArrayList<>();

                if (imgAddress.contains(",")) {
                    String[] urls = imgAddress.split(",");
                    for (String item : urls) {
                        listPic.add(item);
                    }
                } else {
                    listPic.add(imgAddress);
                }

                adapterPic = new AdMallOrderCommentPicList(this);
                // Three-column grid with 5dp horizontal and vertical spacing.
                int count = 3;
                recyclerView.setLayoutManager(new FullyGridLayoutManager(this, count, RecyclerView.VERTICAL, false));
                recyclerView.addItemDecoration(new GridSpaceItemDecoration(5, ScreenUtils.dp2px(this, 5), ScreenUtils.dp2px(this, 5)));

                recyclerView.setAdapter(adapterPic);
                adapterPic.replace(listPic);
                recyclerView.setVisibility(listPic.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvLeft:
                doBack();
                break;
            case R.id.tvRight:
                // Still needed even with the enabled state: content is null before any typing.
                if (TextUtils.isEmpty(content)) {
                    toast("回答内容不能为空");
                    return;
                }

                showLoadingDialog("处理中...");
                publish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            doBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Sends the trimmed text with the current account as both accountId and publisher, type 2, and
     * the map's "shareId" as qId; the server's msg is shown on every response, including success.
     */
    private void publish() {
        String url = "/qAndA/add";

        Map param = new HashMap();
        param.put("accountId", Key.accountId);
        param.put("publisherAccountId", Key.accountId);
        param.put("content", content);
        param.put("type", 2);
        param.put("qId",getText(data,"shareId"));

        post(url, param, new OKCallbackImp() {
            @Override
            public void onSuccess(String json) {
                Map map = Utils.getResponseMap(json);
                // The dialog closes before the code check, so it also closes on failure codes.
                dismissDialog();
                if (getCode(map) == 200) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                toast(getText(map, "msg"));
            }
        });
    }

    private void doBack() {
        finish();
    }
}
