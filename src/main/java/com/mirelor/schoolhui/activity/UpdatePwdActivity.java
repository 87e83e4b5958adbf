/*
 * Lets the user set a new password. The title-bar 完成 action compares the two fields and, when they
 * match, posts the new password with the stored cookie and accountId to /account/updatePassword. A
 * 200 reply closes the screen; any other code shows the server's msg.
 */
package com.mirelor.schoolhui.activity;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.HashMap;

public class UpdatePwdActivity extends BAct {

    private SharedPreferences sharedPreferences;

    private EditText update_pwd_input;
    private EditText update_check_pwd_input;

    @Override
    public void initView() {
        super.initView();
        sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);
        setTitle("修改密码");
        setRightText("完成");
        update_pwd_input = findViewById(R.id.update_pwd_input);
        update_check_pwd_input = findViewById(R.id.update_check_pwd_input);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_pwd;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvRight:
                // Both values are trimmed before comparing and sending, so surrounding spaces are
                // ignored; two empty fields also count as matching and are sent.
                if (update_pwd_input.getText().toString().trim().equals(update_check_pwd_input.getText().toString().trim())) {
                    final String Cookie = sharedPreferences.getString("cookie", "");
                    HashMap<String, String> map = new HashMap<>();
                    map.put("accountId", sharedPreferences.getString("accountId", ""));
                    map.put("password", update_pwd_input.getText().toString().trim());
                    UtilsOKHttp.getInstance(this).postCookie(Cookie, "/account/updatePassword", map, new OKCallbackImp() {
                        @Override
                        public void onSuccess(String result) {
                            Log.i("tyy", "修改密码:" + result);
                            JsonParser parser = new JsonParser();  //创建JSON解析器
                            JsonObject object = parser.parse(result).getAsJsonObject();  //创建JsonObject对象
                            // The reply must contain an integer code, and a msg string when that
                            // code is not 200.
                            int code = object.get("code").getAsInt();
                            if (code == 200) {
                                toast("修改密码成功");
                                finish();
                            } else {
                                toast(object.get("msg").getAsString());
                            }
                        }
                    });
                } else {
                    toast("请确认密码是否一致");
                }
                break;
        }
    }


}
