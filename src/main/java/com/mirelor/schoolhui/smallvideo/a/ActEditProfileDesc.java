/*
 * A screen for editing the profile description. It is prefilled from the "data" extra set by the
 * static getIntent, limits input to ten displayed lines, and on save posts the trimmed text to the
 * account update endpoint. After a 200 code it stores the new text in Key.summary and in the
 * "Cookie" preferences, sends it to FrgSmallVideoProfile, and closes.
 */
package com.mirelor.schoolhui.smallvideo.a;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.smallvideo.f.FrgSmallVideoProfile;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.HashMap;
import java.util.Map;

public class ActEditProfileDesc extends BAct {

    String desc;
    EditText edt;
    /**
     * Compared with getLineCount, which counts wrapped display lines, so long unbroken text can
     * reach the limit without any newlines.
     */
    private static final int MAXLINES = 10;

    /**
     * Static overload that builds the launch intent; the no-argument getIntent called in initView
     * is the inherited one that reads this extra back.
     */
    public static Intent getIntent(Context context, String desc) {
        Intent intent = new Intent(context, ActEditProfileDesc.class);
        intent.putExtra("data", desc);
        return intent;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("设置个人介绍");
        edt = findViewById(R.id.edt);
        edt.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void afterTextChanged(Editable editable) {

                // 超过最大行数时删掉刚输入的字符
                if (edt.getLineCount() > MAXLINES) {
                    String text = editable.toString();
                    int index = edt.getSelectionStart();
                    String newText;
                    // With no selection and the caret inside the text (say index 5 of 12
                    // characters), the character just before the caret, at index 4, is removed. At
                    // the end, at index 0 or with a selection, the last character is dropped
                    // instead.
                    if (index == edt.getSelectionEnd() && index < text.length() && index >= 1) {
                        newText = text.substring(0, index - 1) + text.substring(index);
                    } else {
                        newText = text.substring(0, editable.length() - 1);
                    }
                    // setText fires this watcher again, so removal repeats one character per pass
                    // until the line count is back within the limit.
                    edt.setText(newText);
                    // The caret always jumps to the end, even after a removal in the middle of the
                    // text.
                    edt.setSelection(edt.getText().length());
                }
                Log.e("" + edt.getText().toString().length());

            }
        });
        desc = getIntent().getStringExtra("data");
        // An empty extra leaves the field blank and does not request focus.
        if (!Utils.isEmpty(desc)) {
            edt.setText(desc);
            edt.requestFocus();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.save_profile_desc, null);
        // The listener sits on the inflated layout's root, and onClick matches R.id.tvSave, so the
        // save action fires only if that root view carries the tvSave id.
        view.setOnClickListener(click);
        setRightView(view);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tvSave) {//保存个人介绍
            // Trimmed before the check, so whitespace-only input is rejected like empty input.
            desc = edt.getText().toString().trim();
            if (Utils.isEmpty(desc)) {
                toast("修改内容不能为空");
                return;
            }

            Map params = new HashMap<>();
            params.put("accountId", Key.accountId);
            params.put("summary", desc);
            UtilsOKHttp1.getInstance(this).post("/account/updateInfo", params, new OKCallbackImp() {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    Map map = Utils.getResponseMap(response);
                    // The server's msg is shown whether or not the update succeeded.
                    ActEditProfileDesc.this.toast(ActEditProfileDesc.this.getText(map, "msg"));
                    // Local state changes only on code 200; on any other code the screen stays
                    // open and nothing is stored.
                    if (ActEditProfileDesc.this.getCode(map) == 200) {

                        Key.summary = desc;
                        SharedPreferences.Editor editor = ActEditProfileDesc.this.getSharedPreferences("Cookie", MODE_PRIVATE).edit();
                        editor.putString("summary", desc);
                        // commit writes synchronously on this thread, so the stored value is in
                        // place before the profile fragment is notified.
                        editor.commit();


                        Bundle bundle = new Bundle();
                        bundle.putString("summary", desc);
                        // Message code 17 and the bundle key "summary" must match what
                        // FrgSmallVideoProfile reads; desc still holds the trimmed text set when
                        // save was pressed.
                        MyApplication.getInstance().sendMessage(FrgSmallVideoProfile.class, Key.SMALL_VIDEO_PROFILE_UPDATE_DESC, bundle);
                        ActEditProfileDesc.this.finish();
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_edit_profile_desc;
    }
}
