/*
 * Settings screen that opens the privacy, profile and about pages and logs the user out. Logout
 * posts the stored cookie and accountId to /account/loginout. Only a 200 reply clears Key, sends
 * message 997 to all receivers and closes the screen. The three server labels reuse that path:
 * each stores a base URL in url and then triggers the logout click, so the new base URL is applied
 * and saved only once logout succeeds.
 */
package com.mirelor.schoolhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.UMengEventStatisticsUtil;
import com.mirelor.schoolhui.util.UPreferenceConfig;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.HashMap;

public class SettingsActivity extends BAct {
    public String TAG = getClass().getName();
    private SharedPreferences sharedPreferences;
    private TextView tvLocal, tvRelease, tvTest;
    private View exit;
    /**
     * Base URL picked by a server label; it stays null for a plain logout, and in that case the
     * current base URL is kept.
     */
    String url;

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void initView() {
        super.initView();
        sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);
        setTitle("设置");
        tvTest = (TextView) findViewById(R.id.tvTest);
        tvLocal = (TextView) findViewById(R.id.tvLocal);
        tvRelease = (TextView) findViewById(R.id.tvRelease);
        exit = findViewById(R.id.login_exit_btn);
        setOnClickListener(new int[]{R.id.account_privacy_layout, R.id.update_myinfo_layout
                , R.id.tvTest, R.id.tvLocal, R.id.tvRelease, R.id.about_layout, R.id.login_exit_btn, R.id.tvTitle});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.account_privacy_layout:
                intent = new Intent(SettingsActivity.this, PrivacyActivity.class);
                startActivity(intent);
                break;
            case R.id.update_myinfo_layout:
                intent = new Intent(SettingsActivity.this, EditDataActivity.class);
                startActivity(intent);
                break;
            // Calls onClick with the logout button, so switching servers always goes through a
            // logout first.
            case R.id.tvTest:
                url = getString(R.string.url_test);
                onClick(exit);
                break;
            case R.id.tvLocal:
                url = getString(R.string.url_local);
                onClick(exit);
                break;
            case R.id.tvRelease:
                url = getString(R.string.url_official);
                onClick(exit);
                break;
            case R.id.about_layout:
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.login_exit_btn:
                final String chosenUrl = url;
                url = null;
                String Cookie = sharedPreferences.getString("cookie", "");
                HashMap<String, String> map = new HashMap<>();
                map.put("accountId", sharedPreferences.getString("accountId", ""));
                // A reply with any code other than 200 leaves Key untouched and the screen open,
                // with no message shown.
                UtilsOKHttp.getInstance(this).postCookie(Cookie, "/account/loginout", map, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String result) {
                        UMengEventStatisticsUtil.onEvent(activity, "user_logout");
                        JsonParser parser = new JsonParser();  //创建JSON解析器
                        JsonObject object = parser.parse(result).getAsJsonObject();  //创建JsonObject对象
                        int code = object.get("code").getAsInt();
                        if (code == 200) {
                            Key.clear();
                            Log.e("url:  " + chosenUrl);

                            // switch the server only after a successful logout
                            if (!Utils.isEmpty(chosenUrl)) {
                                UtilsOKHttp.baseURL = chosenUrl;
                                // Saved under baseURL in preferences as well as set on the static
                                // UtilsOKHttp field.
                                UPreferenceConfig.put("baseURL", chosenUrl);
                            }
                            MyApplication.getInstance().sendMessage("*", KeyBroadcast.NEED_REFRESH_DATA, null);
                            finish();
                        }
                    }
                });
                break;
            case R.id.tvTitle:
                return;
        }
    }

    int count = 0;
}
