/*
 * Displays one activity, fetched by id from /activities/load, and offers a sign-up button. The id
 * arrives as the "activitiesId" extra. initView, called through BAct, binds the views and starts
 * the request. The callback then fills the header texts, the web view and the button's visibility
 * from the first element of the response data. Tapping the button sends a user without an account
 * id to LoginActivity; otherwise it opens ActivitiesSignUpActivity with the id and the loaded
 * name.
 */
package com.mirelor.schoolhui.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.myui.other.CircleImageView;
import com.mirelor.schoolhui.pojo.ActivitiesBean;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.HashMap;

public class ActivitiesDetailsActivity extends BAct {
    private ImageView activities_details_back;
    private CircleImageView activities_signup_iv;
    private TextView activities_details_name;
    private TextView activities_promulgator;
    private TextView activities_create_date;

    private WebView activities_webview;
    private String activitiesId;
    private String activitiesName;//点击报名按钮时要根据获取到的这个变量来决定显示活动的名字
    /**
     * Prefixed to the HTML content so that, once the page loads, every img is set to 100% width
     * with auto height and scales to the web view's width.
     */
    private String jsScript = "<script type='text/javascript'> window.onload = function(){var $img = " +
            "document.getElementsByTagName('img');for(var p in " +
            " $img){ $img[p].style.width ='100%';$img[p].style.maxWidth ='100% !important';" +
            "$img[p].style.height ='auto'}}</script>";
    private TextView activities_details_title_tv;

    @Override
    public void initView() {
        super.initView();
        activitiesId = getIntent().getStringExtra("activitiesId");
        activities_webview = findViewById(R.id.activities_webview);
        // JavaScript has to be enabled for jsScript's onload handler to run at all.
        activities_webview.getSettings().setJavaScriptEnabled(true);
        activities_details_name = findViewById(R.id.activities_details_name);
        activities_promulgator = findViewById(R.id.activities_promulgator);
        activities_create_date = findViewById(R.id.activities_create_date);
        activities_signup_iv = findViewById(R.id.activities_signup_iv);
        // Draws the sign-up button above its sibling views in the same parent.
        activities_signup_iv.bringToFront();
        activities_signup_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty Key.accountId counts as logged out; Key.isNeedLogin is set to true
                // before LoginActivity is started.
                if(StringUtils.isEmpty(Key.accountId)){
                    Intent intent = new Intent(activity, LoginActivity.class);
                    Key.isNeedLogin = true;
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(ActivitiesDetailsActivity.this, ActivitiesSignUpActivity.class);
                    intent.putExtra("activitiesId", activitiesId);
                    // activitiesName is set only when the load succeeds, so a tap before the
                    // response arrives passes null as the name.
                    intent.putExtra("activitiesName", activitiesName);
                    startActivity(intent);
                }
            }
        });
        loadData();
    }

    private void loadData(){
        HashMap<String,String> map = new HashMap<>();
        map.put("activitiesId",activitiesId);
        UtilsOKHttp.getInstance(this).post("/activities/load", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String res) {
                ActivitiesBean activitiesBean = new Gson().fromJson(res,ActivitiesBean.class);
                // Only data[0] is used. Note that the page title is set from its address, while
                // the name goes into activities_details_name and activitiesName.
                if(activitiesBean.getCode() == 200){
                    setTitle(activitiesBean.getData().get(0).getAddress());
                    activitiesName = activitiesBean.getData().get(0).getName();
                    activities_details_name.setText(activitiesBean.getData().get(0).getName());
                    activities_promulgator.setText(activitiesBean.getData().get(0).getPromulgator());
                    activities_create_date.setText(activitiesBean.getData().get(0).getCreateDate());
                    // Empty base and history URLs are passed, and the content is decoded as UTF-8
                    // HTML with the script in front.
                    activities_webview.loadDataWithBaseURL("", jsScript+activitiesBean.getData().get(0).
                            getContent(), "text/html;charset=utf-8", "UTF-8", "");
                    // Status 2 shows the sign-up button, and every other status hides it.
                    if(activitiesBean.getData().get(0).getStatus() ==2){
                        activities_signup_iv.setVisibility(View.VISIBLE);
                    }else {
                        activities_signup_iv.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onSuccessHeader(String res) {

            }

            @Override
            public void onFail(String errorMsg) {

            }

            @Override
            public void onProcess(int process) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_activities_details;
    }
}
