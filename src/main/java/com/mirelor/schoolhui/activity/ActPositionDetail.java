/*
 * Shows a position-detail screen inside the BAct base, whose layout comes from getLayoutId. The
 * position map arrives as a Serializable intent extra, which initData reads back, and initView
 * looks up the detail views, shows the position's fields in them and registers clicks. onClick
 * opens the company detail screen with the position's company or hands a fixed map-marker URI to
 * the system; the other ids do nothing there.
 */
package com.mirelor.schoolhui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;

import java.io.Serializable;
import java.util.Map;

public class ActPositionDetail extends BAct {
    Map data;
    private TextView tvName;
    private ImageView ivIcon;
    private TextView tvTimeLabel;
    private TextView tvNameDesc;
    private ImageView iv;
    private TextView tvCompanyName;
    private TextView tvWage;
    private TextView tvAddress;
    private TextView tvEducation;
    private TextView tvLabel;
    private TextView tvWork;
    private TextView tvWorkPhone;
    private TextView tvNameLabel;
    private TextView tvCompanyLabel;
    private TextView tvPositionDuties;
    private TextView tvPositionDesc;

    /**
     * The Map must be Serializable, or this cast throws ClassCastException; initData reads it back
     * under the same "data" key.
     */
    public static Intent getIntent(Context context, Map map) {
        Intent intent = new Intent(context, ActPositionDetail.class);
        intent.putExtra("data", (Serializable) map);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public void initData() {
        super.initData();
        // Yields null if the activity was started without the "data" extra.
        data = (Map) getIntent().getSerializableExtra("data");
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("职位简介");
        iv = (ImageView) findViewById(R.id.iv);
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        tvName = (TextView) findViewById(R.id.tvPosName);
        tvTimeLabel = (TextView) findViewById(R.id.tvTimeLabel);
        tvNameDesc = (TextView) findViewById(R.id.tvNameDesc);
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
        tvWage = (TextView) findViewById(R.id.tvWage);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvEducation = (TextView) findViewById(R.id.tvEducation);
        tvLabel = (TextView) findViewById(R.id.tvLabel);
        tvWork = (TextView) findViewById(R.id.tvWork);
        tvWorkPhone = (TextView) findViewById(R.id.tvWorkPhone);
        tvNameLabel = (TextView) findViewById(R.id.tvNameLabel);
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
        tvCompanyLabel = (TextView) findViewById(R.id.tvCompanyLabel);
        tvPositionDuties = (TextView) findViewById(R.id.tvPositionDuties);
        tvPositionDesc = (TextView) findViewById(R.id.tvPositionDesc);
        tvName.setText(getText(data, "name"));
        tvWage.setText(getText(data, "salary"));
        tvAddress.setText(getText(data, "jobAddress"));
        tvEducation.setText(getText(data, "education"));
        tvLabel.setText(getText(data, "type"));
        tvWork.setText(getText(data, "contactAddress"));
        tvCompanyName.setText(getText((Map) data.get("company"), "name"));
        tvNameLabel.setText(getText((Map) data.get("company"), "managerName"));
        displayImage(ivIcon, getText((Map) data.get("company"), "icon"));
        // Taps on these five ids reach onClick below, where only rlCompany and map lead anywhere.
        setOnClickListener(new int[]{R.id.rlMan, R.id.rlCompany, R.id.tvSubmit, R.id.map, R.id.tvChat});
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_position_detail;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.rlMan:
                break;
            case R.id.rlCompany:
                // Company detail is started with this position's company map.
                startActivity(ActCompanyDetail.getIntent(this, (Map) data.get("company")));
                break;
            case R.id.tvSubmit:

                break;
            case R.id.map:
            // map and ll_btn share one branch. An Intent with only a data URI lets the system pick
            // the installed app that handles that URI scheme, and startActivity throws
            // ActivityNotFoundException if no app does.
            case R.id.ll_btn:
                intent = new Intent();
                intent.setData(Uri.parse("baidumap://map/marker?location=28.117987,113.017412&title=德思勤&content=德思勤&traffic=on&src=andr.baidu.openAPIdemo"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles this URI scheme; stay on this screen.
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
