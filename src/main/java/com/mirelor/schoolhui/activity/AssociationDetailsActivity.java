/*
 * Shows the details of one association activity whose id arrives in the launching intent. onCreate
 * hides the action bar, makes the status bar transparent and reads the id. initView then binds the
 * text and image views and calls loadData, which posts the id and fills those views from the
 * response. All of the screen's content is set inside that success callback.
 */
package com.mirelor.schoolhui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.pojo.AssociationActivitiesBean;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.HashMap;
import java.util.List;

public class AssociationDetailsActivity extends BAct {
    private ImageView ass_activities_details_back_iv;
    private TextView ass_activities_details_title_tv;
    private ImageView ass_activities_details_icon;
    private TextView ass_activities_details_ass_tv;
    private TextView ass_activities_details_time_tv;
    private ImageView ass_activities_details_img;
    private TextView ass_activities_details_content_tv;
    private String associationActivitiesId;


    @Override
    public int getLayoutId() {
        return R.layout.activity_association_details;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        // Transparent status bars need API 21 or higher; older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            // LAYOUT_FULLSCREEN together with LAYOUT_STABLE lets content draw beneath the status
            // bar while keeping the layout insets steady.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // setStatusBarColor only takes effect when the window draws system bar backgrounds and
            // is not translucent, which is why the flags are changed above.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // loadData puts this id into its request, so it is read here at the start. A missing extra
        // leaves it null.
        associationActivitiesId=getIntent().getStringExtra("associationActivitiesId");
        setContentView(R.layout.activity_association_details);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        super.initView();
        ass_activities_details_title_tv=(TextView)findViewById(R.id.ass_activities_details_title_tv);
        ass_activities_details_icon=(ImageView)findViewById(R.id.ass_activities_details_icon);
        ass_activities_details_ass_tv=(TextView)findViewById(R.id.ass_activities_details_ass_tv);
        ass_activities_details_time_tv=(TextView)findViewById(R.id.ass_activities_details_time_tv);
        ass_activities_details_img=(ImageView)findViewById(R.id.ass_activities_details_img);
        ass_activities_details_content_tv=(TextView)findViewById(R.id.ass_activities_details_content_tv);
        setTitle("活动详情");
        loadData();
    }

    private void loadData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("associationActivitiesId", associationActivitiesId);
        UtilsOKHttp.getInstance(this).post("/associationActivities/load", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                AssociationActivitiesBean associationActivitiesBean = gson.fromJson(s, AssociationActivitiesBean.class);
                List<AssociationActivitiesBean.DataBean> data = associationActivitiesBean.getData();
                // Every item rewrites the same views, so when there are several items the last one
                // is shown. An empty list leaves the layout's initial content.
                for (AssociationActivitiesBean.DataBean dataBean : data){
                    ass_activities_details_title_tv.setText(dataBean.getName());
                    // The same default image appears while loading and on failure, for both the
                    // association icon and the activity picture.
                    RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.goods).error(R.mipmap.goods);
                    // getAssociation() must be non-null here, because its icon and name fill the
                    // header row.
                    Glide.with(AssociationDetailsActivity.this).load(dataBean.getAssociation().getIcon()).apply(requestOptions).into(ass_activities_details_icon);
                    ass_activities_details_ass_tv.setText(dataBean.getAssociation().getName());
                    ass_activities_details_time_tv.setText(dataBean.getCreateDate());
                    Glide.with(AssociationDetailsActivity.this).load(dataBean.getIcon()).apply(requestOptions).into(ass_activities_details_img);
                    ass_activities_details_content_tv.setText(dataBean.getContent());
                }
            }
        });
    }
}
