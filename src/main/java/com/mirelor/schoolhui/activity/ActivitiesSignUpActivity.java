/*
 * Collects a registration form for one activity and posts it to /activitiesApplicant/signUp. The
 * activity id and the name shown as the title arrive as extras from ActivitiesDetailsActivity. The
 * account id, location_schoolId and session cookie come from the "Cookie" preferences. Submitting
 * gathers the trimmed text of seven fields into the request map. A 200 code shows a success toast
 * and closes the page; any other code shows the server's msg and keeps the form open.
 */
package com.mirelor.schoolhui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.HashMap;

public class ActivitiesSignUpActivity extends BaseActivity {
    private SharedPreferences sharedPreferences;

    private ImageView activities_signup_table_back;
    private TextView activities_signup_title;
    private ImageView activities_signup_table_sumbit;
    private EditText activities_signup_realname;
    private EditText activities_signup_table_departmentName;
    private EditText activities_signup_table_grade;
    private EditText activities_signup_table_clazz;
    private EditText activities_signup_table_sid;
    private EditText activities_signup_table_phone;
    private EditText activities_signup_table_qq;

    private String activitiesId;//活动ID
    private String activitiesName;//报名的活动名称，在标题中显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the keyboard opens, so the focused field
        // stays in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_activities_sign_up);
        sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);
        // Both extras are read before initView, because initView puts activitiesName into the
        // title.
        activitiesId = getIntent().getStringExtra("activitiesId");
        activitiesName = getIntent().getStringExtra("activitiesName");
        initView();
    }

    private void initView() {
        activities_signup_title = findViewById(R.id.activities_signup_title);
        activities_signup_title.setText(activitiesName);
        activities_signup_table_sumbit = findViewById(R.id.activities_signup_table_sumbit);
        activities_signup_table_sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });
        activities_signup_table_back = findViewById(R.id.activities_signup_table_back);
        activities_signup_table_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        activities_signup_realname = findViewById(R.id.activities_signup_realname);
        activities_signup_table_departmentName = findViewById(R.id.activities_signup_table_departmentName);
        activities_signup_table_grade = findViewById(R.id.activities_signup_table_grade);
        activities_signup_table_clazz = findViewById(R.id.activities_signup_table_clazz);
        activities_signup_table_sid = findViewById(R.id.activities_signup_table_sid);
        activities_signup_table_phone = findViewById(R.id.activities_signup_table_phone);
        activities_signup_table_qq = findViewById(R.id.activities_signup_table_qq);
    }

    /**
     * No field is validated here. Blank inputs go out as empty strings, and surrounding spaces are
     * trimmed, so " 3 " is sent as "3".
     */
    private void signUp() {
        HashMap<String, String> map = new HashMap<>();
        map.put("activitiesId", activitiesId);
        map.put("accountId", sharedPreferences.getString("accountId", ""));
        map.put("schoolId", sharedPreferences.getString("location_schoolId", ""));
        map.put("realname",activities_signup_realname.getText().toString().trim() );
        map.put("departmentName", activities_signup_table_departmentName.getText().toString().trim());
        map.put("grade", activities_signup_table_grade.getText().toString().trim());
        map.put("clazz", activities_signup_table_clazz.getText().toString().trim());
        map.put("sid", activities_signup_table_sid.getText().toString().trim());
        map.put("phone", activities_signup_table_phone.getText().toString().trim());
        map.put("qq", activities_signup_table_qq.getText().toString().trim());
        // Unlike the list requests, this call uses postCookie with the stored session cookie, or
        // an empty string if none is stored.
        UtilsOKHttp.getInstance(this).postCookie(sharedPreferences.getString("cookie", ""),"/activitiesApplicant/signUp", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String res) {
                JsonParser jsonParser = new JsonParser();
                // The response is read as a generic JSON object, with an integer code and, when
                // the code is not 200, a string msg.
                JsonObject jo = jsonParser.parse(res).getAsJsonObject();
                if (jo.get("code").getAsInt() == 200) {
                    toast("报名成功");
                    // finish() returns to the screen that started this one.
                    finish();
                } else {
                    toast(jo.get("msg").getAsString());
                    // Rerunning initView looks up the same views again and reattaches the
                    // listeners; the typed text stays because the views are not recreated.
                    initView();
                }
            }
        });
    }
}
