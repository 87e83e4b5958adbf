/*
 * Screen with a text field for a Douyin profile link, a WebView and a submit button whose tap
 * checks the entered text.
 */
package com.mirelor.schoolhui.taskcredits;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.util.Utils;

public class ActTaskCreditsDouYinSubmit extends BAct {

    EditText edt;
    WebView webView;

    @Override
    public void initView() {
        super.initView();
        setTitle("提交抖音个人主页链接");

        edt = findViewById(R.id.edt);
        webView = findViewById(R.id.webView);

        setOnClickListener(new int[]{R.id.tvSubmit});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tvSubmit:
                String s = edt.getText().toString();
                // Empty input shows a toast, puts focus back in the field so the user can type,
                // and returns before anything else runs.
                if (Utils.isEmpty(s)) {
                    toast("提交内容不能为空");
                    edt.requestFocus();
                    return;
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_task_credits_dou_yin_submit;
    }

}
