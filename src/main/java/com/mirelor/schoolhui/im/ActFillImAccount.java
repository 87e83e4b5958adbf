/*
 * A form where the user sets a nickname and a sex, then posts both, with a matching default avatar
 * URL, to "/friend/accountInfo/perfect" using the stored cookie. The radio group listener keeps
 * the sex field in step with the selection, and the commit button runs commitDate. On a 200 reply
 * the screen keeps the sex as the IM account's (Key.im_sex), opens ImMainActivity and closes
 * itself; on any other reply it shows the server's message.
 */
package com.mirelor.schoolhui.im;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.UPreferenceConfig;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ActFillImAccount extends BAct {

    EditText edtName;
    RadioButton rbMan, rbWoman;
    TextView tvCommit;
    RadioGroup rgSex;
    String iconUrl;
    /**
     * 1 for the man button and 2 for the woman button; it stays 1 until the selection changes.
     */
    int sex = 1;

    /**
     * The map is stored as a Serializable extra under "data", so its runtime type must implement
     * Serializable.
     */
    public static Intent getIntent(Context context, Map map) {
        Intent intent = new Intent(context, ActFillImAccount.class);
        intent.putExtra("data", (Serializable) map);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_fill_im_account;
    }

    @Override
    public void initView() {
        super.initView();
        setShowTop(false);
        edtName = (EditText) findViewById(R.id.edtName);
        rbMan = (RadioButton) findViewById(R.id.rbMan);
        rbWoman = (RadioButton) findViewById(R.id.rbWoman);
        rgSex = (RadioGroup) findViewById(R.id.rgSex);
        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbMan:
                        sex = 1;
                        break;
                    case R.id.rbWoman:
                        sex = 2;
                        break;
                }
            }
        });
        setOnClickListener(R.id.tvCommit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvCommit:
                commitDate();
                break;
        }
    }

    /**
     * 提交数据
     */
    private void commitDate() {
        SharedPreferences sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);
        Map map = new HashMap();
        map.put("accountId", Key.accountId);
        map.put("nickname", edtName.getText().toString());
        map.put("sex", sex + "");
        // The avatar follows sex. Preference "manPic" is used for 1 and "womanPic" for any other
        // value, and each has a built-in fallback when the preference is missing.
        if (sex == 1) {
            iconUrl = sharedPreferences.getString("manPic", "http://img.example/img/20210224/3KmSDSQ5BE.png");
        } else {
            iconUrl = sharedPreferences.getString("womanPic", "http://img.example/img/20210224/AjArzCWhXz.png");
        }
        map.put("icon", iconUrl);
        // This check runs after the map is built but before any request, so a blank or
        // whitespace-only nickname only shows a toast. The nickname that gets sent is the
        // untrimmed text.
        if (StringUtils.isEmpty(edtName.getText().toString().trim())) {
            toast("请填写昵称");
            return;
        }
        // Goes through the cookie-carrying post with Key.cookie rather than a plain post.
        UtilsOKHttp.getInstance(activity).postCookie(Key.cookie, "/friend/accountInfo/perfect", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String data) {
                Map map = Utils.getResponseMap(data);
                if (getCode(map) == 200) {
                   Key.im_sex = sex;
                   UPreferenceConfig.put("im_sex", Key.im_sex);
                   // The next screen starts before this one finishes, which leaves ImMainActivity
                   // in place of this form.
                   startActivity(new Intent(activity, ImMainActivity.class));
                   activity.finish();
                } else {
                    toast(getText(map, "msg"));
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }
}
