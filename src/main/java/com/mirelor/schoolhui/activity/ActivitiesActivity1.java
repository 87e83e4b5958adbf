/*
 * Shows two short previews of campus activities, each fetched with a POST to /activities/list that
 * asks for page 1 with 3 entries. onCreate opens the "Cookie" preferences, binds the views and
 * creates both lists in initView, then starts both requests. This order matters because the
 * request builders read the preferences and the callbacks append to the lists. The first request
 * adds location_schoolId and fills activities_my; the second leaves it out and fills
 * activities_all. Each section's header row opens ActivitiesMoreActivity with a CurrentPage extra
 * naming which tab to flag.
 */
package com.mirelor.schoolhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.ActivitiesAdapter;
import com.mirelor.schoolhui.pojo.ActivitiesListBean;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivitiesActivity1 extends BaseActivity {
    private SharedPreferences sharedPreferences;
    private ImageView act_iv_back;
    private RecyclerView activities_my;
    private RecyclerView activities_all;
    private RelativeLayout act_rl_1;
    private RelativeLayout act_rl_2;
    private RelativeLayout act_rl_3;

    /**
     * Backing lists for the two adapters. They are created in initView, and only the request
     * callbacks add to them; nothing here ever clears them.
     */
    private List<ActivitiesListBean.DataBean> mList1;
    private List<ActivitiesListBean.DataBean> mList2;
    private ActivitiesAdapter mActivitiesAdapter1;
    private ActivitiesAdapter mActivitiesAdapter2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities1);
        sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);
        initView();
        loadData1();
        loadData2();
    }

    private void initView(){
        act_iv_back = findViewById(R.id.act_iv_back);
        act_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        activities_my = findViewById(R.id.activities_my);
        // Both lists opt out of nested scrolling, so their scroll gestures are not dispatched as
        // nested scrolling to an enclosing scrolling parent.
        activities_my.setNestedScrollingEnabled(false);
        activities_all = findViewById(R.id.activities_all);
        activities_all.setNestedScrollingEnabled(false);
        act_rl_1 = findViewById(R.id.act_rl_1);
        act_rl_2 = findViewById(R.id.act_rl_2);
        // act_rl_2 and act_rl_3 head the two sections. The extra "mySchool" or "otherSchool" is
        // read by ActivitiesMoreActivity to decide which tab it flags true.
        act_rl_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivitiesActivity1.this,ActivitiesMoreActivity.class);
                intent.putExtra("CurrentPage","mySchool");
                startActivity(intent);
            }
        });
        act_rl_3 = findViewById(R.id.act_rl_3);
        act_rl_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivitiesActivity1.this,ActivitiesMoreActivity.class);
                intent.putExtra("CurrentPage","otherSchool");
                startActivity(intent);
            }
        });
        // Created here, after the views are bound, because both request callbacks add to these
        // lists and onCreate calls initView before either load starts.
        mList1 = new ArrayList<>();
        mList2 = new ArrayList<>();
    }

    private void loadData1(){
        HashMap<String,String> map = new HashMap<>();
        map.put("pageNum","1");
        // Only the first three activities are requested; more are reached through the header rows
        // that open ActivitiesMoreActivity.
        map.put("pageSize","3");
        map.put("accountId",sharedPreferences.getString("accountId", ""));
        // Sending the stored location_schoolId is the only difference from loadData2. Missing
        // preference values are sent as empty strings.
        map.put("schoolId",sharedPreferences.getString("location_schoolId", ""));
        UtilsOKHttp.getInstance(this).post("/activities/list", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String res) {
                ActivitiesListBean activitiesListBean = new Gson().fromJson(res,ActivitiesListBean.class);
                // A code of 200 shows the list and its header row, and any other code hides both.
                // A failed request only shows a toast in onFail, so the views keep whatever
                // visibility they already had.
                if(activitiesListBean.getCode() == 200){
                    activities_my.setVisibility(View.VISIBLE);
                    act_rl_2.setVisibility(View.VISIBLE);
                    for(ActivitiesListBean.DataBean dataBean:activitiesListBean.getData()){
                        mList1.add(dataBean);
                    }
                    // The adapter and layout manager are attached only once data has arrived, so
                    // the list has no adapter before the first successful response.
                    mActivitiesAdapter1 = new ActivitiesAdapter(ActivitiesActivity1.this,mList1);
                    activities_my.setLayoutManager(Utils.getLinearLayoutManagerV(ActivitiesActivity1.this));
                    activities_my.setAdapter(mActivitiesAdapter1);
                }else {
                    activities_my.setVisibility(View.GONE);
                    act_rl_2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccessHeader(String res) {

            }

            @Override
            public void onFail(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onProcess(int process) {

            }
        });
    }
    private void loadData2(){
        HashMap<String,String> map = new HashMap<>();
        map.put("pageNum","1");
        map.put("pageSize","3");
        // Same request as loadData1 but without schoolId; its result feeds activities_all and the
        // act_rl_3 header.
        map.put("accountId",sharedPreferences.getString("accountId", ""));
        UtilsOKHttp.getInstance(this).post("/activities/list", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String res) {
                ActivitiesListBean activitiesListBean = new Gson().fromJson(res,ActivitiesListBean.class);
                if(activitiesListBean.getCode() == 200){
                    activities_all.setVisibility(View.VISIBLE);
                    act_rl_3.setVisibility(View.VISIBLE);
                    for(ActivitiesListBean.DataBean dataBean:activitiesListBean.getData()){
                        mList2.add(dataBean);
                    }
                    mActivitiesAdapter2 = new ActivitiesAdapter(ActivitiesActivity1.this,mList2);
                    activities_all.setLayoutManager(Utils.getLinearLayoutManagerV(ActivitiesActivity1.this));
                    activities_all.setAdapter(mActivitiesAdapter2);
                }else {
                    activities_all.setVisibility(View.GONE);
                    act_rl_3.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccessHeader(String res) {

            }

            @Override
            public void onFail(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onProcess(int process) {

            }
        });
    }
}
