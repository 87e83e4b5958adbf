/*
 * Shows shipment tracking for one order detail. onCreate reads the receiver address, phone and
 * order-detail id from the launching Intent, and loadData1 posts the id to the idle or mall
 * order-detail endpoint. The first record of the reply fills the header, the courier block and the
 * step list. When that record carries courier-detail JSON, its traces become two step lists: a
 * full one (mStepBean) and a short one holding only the latest trace and the address (mStepBean1),
 * which is shown beside the route-map WebView until doMore swaps in the full list. A scroll
 * listener fades the title bar in over the map's declared height.
 */
package com.mirelor.schoolhui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.myui.iconfont.CircleRelativeLayout;
import com.mirelor.schoolhui.myui.iconfont.IconFont;
import com.mirelor.schoolhui.myui.other.CircleImageView;
import com.mirelor.schoolhui.myui.stepview.StepTrajectoryBean;
import com.mirelor.schoolhui.myui.stepview.StepViewTrajectory;
import com.mirelor.schoolhui.pojo.OrderCourierDetail;
import com.mirelor.schoolhui.pojo.TrajectoryBean;
import com.mirelor.schoolhui.util.DateFormatUtils;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Tracking screen that acts as its own click listener for the back button, the copy-number button
 * and the show-more button; onClick first hands each click to BaseActivity.
 */
public class TrajectoryActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private CircleRelativeLayout btnLeft;
    private IconFont btnLeftIcon;
    private ImageView goodsiv;
    private TextView goodstv, good_state;
    private CircleImageView exp_type, address_type;
    private TextView address, exp_name, exp_number, exp_copy, exp_more;
    private RelativeLayout topView, bottom_rl, trajectory_rl;
    private StepViewTrajectory exp_step;
    private WebView mWebView;
    /**
     * scrollAlpha and scrollScale are working values that the scroll listener rewrites on each
     * event; they hold no state between events that matters.
     */
    private int scrollAlpha = 0;
    private float scrollScale = 0.0f;
    /**
     * Declared layout height of the map WebView, read after initView, used as the scroll distance
     * over which the title bar fades in.
     */
    private int scrollHeight;
    private NestedScrollView trajectory_sv;
    private String addressReceipt;
    private String orderDetailId;
    private String phoneReceipt;
    /**
     * mStepBean holds every trace plus a labelled address entry; mStepBean1 holds only the latest
     * trace plus the bare address, and is used for the collapsed view beside the map.
     */
    private List<StepTrajectoryBean> mStepBean, mStepBean1;
    /**
     * Set once the scroll has gone past scrollHeight and the final back-button colours are
     * applied, so they are not reapplied on every later scroll event; cleared when the scroll
     * returns within range.
     */
    private boolean isCommitColor = false;
    private LinearLayout trajectory_l1;

    /**
     * Intent extras are read before initView because loadData1, called from there, needs
     * orderDetailId, and its reply builds steps from addressReceipt and phoneReceipt.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        addressReceipt = getIntent().getStringExtra("addressReceipt");
        orderDetailId = getIntent().getStringExtra("orderDetailId");
        phoneReceipt = getIntent().getStringExtra("phoneReceipt");
        setContentView(R.layout.activity_trajectory);
        initView();
        // Uses the height in the layout params rather than a measured height, because the view has
        // not been laid out yet during onCreate; the listener reads this field lazily, so setting
        // it after the listener was registered in initView is enough.
        scrollHeight = mWebView.getLayoutParams().height;
    }

    /**
     * Binds every view, wires the click listeners, configures the WebView, starts the asynchronous
     * load and registers the scroll listener, in that order.
     */
    private void initView() {
        exp_type = findViewById(R.id.exp_type);
        address_type = findViewById(R.id.address_type);
        address = findViewById(R.id.address);
        btnLeftIcon = (IconFont) findViewById(R.id.btnLeftIcon);
        btnLeft = (CircleRelativeLayout) findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(this);
        trajectory_sv = findViewById(R.id.trajectory_sv);
        //物流信息
        mWebView = findViewById(R.id.trajectory_map);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript and DOM storage are turned on so the route-map page loaded later into this
        // WebView can run its scripts and keep local state.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //底布局
        bottom_rl = findViewById(R.id.bottom_rl);
        trajectory_rl = findViewById(R.id.trajectory_rl);
        exp_name = findViewById(R.id.exp_name);
        exp_number = findViewById(R.id.exp_number);
        exp_copy = findViewById(R.id.exp_copy);
        exp_copy.setOnClickListener(this);
        exp_more = findViewById(R.id.exp_more);
        exp_more.setOnClickListener(this);
        //物流
        exp_step = findViewById(R.id.exp_step);
        //标题
        topView = findViewById(R.id.topView);
        goodstv = findViewById(R.id.goodstv);
        goodsiv = findViewById(R.id.goodsiv);
        // The header image and title text start fully transparent; the scroll listener raises
        // their alpha as the page scrolls.
        goodsiv.setAlpha(0);
        good_state = findViewById(R.id.good_state);
        goodstv.setTextColor(Color.argb(0, 0, 0, 0));
        //加载数据
        loadData1();
        initScrollView();
    }

    /**
     * Requests the order detail and builds the whole tracking display from the reply; all view
     * updates happen inside the success callback.
     */
    private void loadData1() {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderDetailId", orderDetailId);
        String url = "";
        // The "idle" extra must equal "idle" exactly to choose the idle endpoint; a missing, empty
        // or different value falls through to the mall endpoint, and the isEmpty check keeps
        // equals from being called on a null extra.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("idle")) && getIntent().getStringExtra("idle").equals("idle"))
            url = "/idle/orderDetail/load";
        else
            url = "/mall/orderDetail/load";
        UtilsOKHttp.getInstance(this).post(url, map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onProcess(int process) {
            }

            @Override
            public void onSuccess(String jsonString) {
                final Gson gson = new Gson();
                // Both lists are recreated on every reply so a repeated reply replaces steps
                // rather than appending to old ones.
                mStepBean = new ArrayList<>();
                mStepBean1 = new ArrayList<>();
                OrderCourierDetail orderCourierDetail = gson.fromJson(jsonString, OrderCourierDetail.class);
                // Only code 200 fills the screen; any other code shows the server message and
                // closes the activity.
                if (orderCourierDetail.getCode() == 200) {
                    // Every field shown comes from the first element of the data list.
                    exp_name.setText(orderCourierDetail.getData().get(0).getCourierCompany());
                    exp_number.setText(orderCourierDetail.getData().get(0).getCourierNumber());
                    //商品图片
                    Glide.with(mContext).load(orderCourierDetail.getData().get(0).getImgAddress()).into(goodsiv);
                    // The same product image address also goes to displayImage for the circular
                    // address_type view.
                    displayImage(address_type, orderCourierDetail.getData().get(0).getImgAddress());
                    // Three cases follow: courier-detail JSON present (full trace display), only
                    // company and tracking number present (shipped but not collected), or neither,
                    // in which case bottom_rl keeps its layout visibility and the step view gets
                    // no texts.
                    if (!StringUtils.isEmpty(orderCourierDetail.getData().get(0).getCourierDetail())) {
                        // The courier detail is JSON stored as an escaped string, and every
                        // backslash is stripped before parsing, so a value such as {\"a\":\"1\"}
                        // becomes {"a":"1"}; backslashes inside values are removed as well.
                        TrajectoryBean trajectoryBean = gson.fromJson(orderCourierDetail.getData().get(0).getCourierDetail()
                                .replace("\\", ""), TrajectoryBean.class);
                        // A missing or non-numeric stateEx counts as 0. Each known state code
                        // writes the same label to the title, the state line and the address line.
                        // A code with no case leaves those three views with their existing text.
                        int stateEx;
                        try {
                            stateEx = Integer.parseInt(trajectoryBean.getStateEx());
                        } catch (NumberFormatException e) {
                            stateEx = 0;
                        }
                        switch (stateEx) {
                            case 1:
                                goodstv.setText("已揽收");
                                good_state.setText("已揽收");
                                address.setText("已揽收");
                                break;
                            case 2:
                                goodstv.setText("在途中");
                                good_state.setText("在途中");
                                address.setText("在途中");
                                break;
                            case 3:
                                goodstv.setText("已签收");
                                good_state.setText("已签收");
                                address.setText("已签收");
                                break;
                            case 4:
                                goodstv.setText("问题件");
                                good_state.setText("问题件");
                                address.setText("问题件");
                                break;
                            case 201:
                                goodstv.setText("到达派件城市");
                                good_state.setText("到达派件城市");
                                address.setText("到达派件城市");
                                break;
                            case 202:
                                goodstv.setText("派件中");
                                good_state.setText("派件中");
                                address.setText("派件中");
                                break;
                            case 211:
                                goodstv.setText("已放入快递柜或驿站");
                                good_state.setText("已放入快递柜或驿站");
                                address.setText("已放入快递柜或驿站");
                                break;
                            case 304:
                                goodstv.setText("代收签收");
                                good_state.setText("代收签收");
                                address.setText("代收签收");
                                break;
                            case 311:
                                goodstv.setText("快递柜或驿站签收");
                                good_state.setText("快递柜或驿站签收");
                                address.setText("快递柜或驿站签收");
                                break;
                            case 412:
                                goodstv.setText("快递柜或驿站超时未取");
                                good_state.setText("快递柜或驿站超时未取");
                                address.setText("快递柜或驿站超时未取");
                                break;
                            case 301:
                                goodstv.setText("正常签收");
                                good_state.setText("正常签收");
                                address.setText("正常签收");
                                break;
                            case 302:
                                goodstv.setText("派件异常后最终签收");
                                good_state.setText("派件异常后最终签收");
                                address.setText("派件异常后最终签收");
                                break;
                            case 401:
                                goodstv.setText("发货无信息");
                                good_state.setText("发货无信息");
                                address.setText("发货无信息");
                                break;
                            case 402:
                                goodstv.setText("超时未签收");
                                good_state.setText("超时未签收");
                                address.setText("超时未签收");
                                break;
                            case 403:
                                goodstv.setText("超时未更新");
                                good_state.setText("超时未更新");
                                address.setText("超时未更新");
                                break;
                            case 404:
                                goodstv.setText("拒收(退件)");
                                good_state.setText("拒收(退件)");
                                address.setText("拒收(退件)");
                                break;
                            case 405:
                                goodstv.setText("派件异常");
                                good_state.setText("派件异常");
                                address.setText("派件异常");
                                break;
                            case 406:
                                goodstv.setText("退货签收");
                                good_state.setText("退货签收");
                                address.setText("退货签收");
                                break;
                            case 407:
                                goodstv.setText("退货未签收");
                                good_state.setText("退货未签收");
                                address.setText("退货未签收");
                                break;
                        }
                        // The shipper code from the parsed detail picks the courier logo by exact
                        // match; an unmatched code leaves exp_type with its layout image, and the
                        // code must be non-null for equals to be called on it.
                        if (trajectoryBean.getShipperCode().equals("DBL"))
                            exp_type.setImageResource(R.mipmap.shipper_code_dbl);
                        else if (trajectoryBean.getShipperCode().equals("EMS"))
                            exp_type.setImageResource(R.mipmap.shipper_code_ems);
                        else if (trajectoryBean.getShipperCode().equals("HHTT"))
                            exp_type.setImageResource(R.mipmap.shipper_code_hhtt);
                        else if (trajectoryBean.getShipperCode().equals("HTKY"))
                            exp_type.setImageResource(R.mipmap.shipper_code_htky);
                        else if (trajectoryBean.getShipperCode().equals("JD"))
                            exp_type.setImageResource(R.mipmap.shipper_code_jd);
                        else if (trajectoryBean.getShipperCode().equals("SF"))
                            exp_type.setImageResource(R.mipmap.shipper_code_sf);
                        else if (trajectoryBean.getShipperCode().equals("STO"))
                            exp_type.setImageResource(R.mipmap.shipper_code_sto);
                        else if (trajectoryBean.getShipperCode().equals("UC"))
                            exp_type.setImageResource(R.mipmap.shipper_code_uc);
                        else if (trajectoryBean.getShipperCode().equals("YD"))
                            exp_type.setImageResource(R.mipmap.shipper_code_yd);
                        else if (trajectoryBean.getShipperCode().equals("YTO"))
                            exp_type.setImageResource(R.mipmap.shipper_code_yto);
                        else if (trajectoryBean.getShipperCode().equals("YZPY"))
                            exp_type.setImageResource(R.mipmap.shipper_code_yzpy);
                        else if (trajectoryBean.getShipperCode().equals("ZJS"))
                            exp_type.setImageResource(R.mipmap.shipper_code_zjs);
                        else if (trajectoryBean.getShipperCode().equals("ZTO"))
                            exp_type.setImageResource(R.mipmap.shipper_code_zto);
                        else if (trajectoryBean.getShipperCode().equals("ZYE"))
                            exp_type.setImageResource(R.mipmap.shipper_code_zye);
                        // Each trace becomes one step in order. Only the last trace gets the final
                        // argument 1 (the others get 0), and each trace's action string is parsed
                        // as an int for the step.
                        List<TrajectoryBean.TracesBean> traces = trajectoryBean.getTraces();
                        for (int i = 0; i < traces.size(); i++) {
                            if (i == traces.size() - 1)
                                mStepBean.add(new StepTrajectoryBean(traces.get(i).getAcceptStation(), traces.get(i).getAcceptTime(),
                                        Integer.parseInt(traces.get(i).getAction()), 1));
                            else
                                mStepBean.add(new StepTrajectoryBean(traces.get(i).getAcceptStation(), traces.get(i).getAcceptTime(),
                                        Integer.parseInt(traces.get(i).getAction()), 0));
                        }
                        // The collapsed list takes only the last trace, when one exists.
                        if (!traces.isEmpty())
                            mStepBean1.add(new StepTrajectoryBean(traces.get(traces.size() - 1).getAcceptStation(), traces.get(traces.size() - 1).getAcceptTime(),
                                    Integer.parseInt(traces.get(traces.size() - 1).getAction()), 1));
                        // The address entry is always appended last to both lists; for example
                        // three traces give mStepBean four entries and mStepBean1 two.
                        mStepBean.add(new StepTrajectoryBean("[收货地址] " + addressReceipt + "   " + phoneReceipt, "", 0, 1));
                        mStepBean1.add(new StepTrajectoryBean("" + addressReceipt + "   " + phoneReceipt, "", 0, 1));
                        // The bottom panel is made visible only once steps exist, in this branch
                        // and in the shipped-only branch.
                        bottom_rl.setVisibility(View.VISIBLE);
                        //超过15天(1296000秒)未更新的物流不显示轨迹地图
                        if ((System.currentTimeMillis() - DateFormatUtils.str2Long(orderCourierDetail.getData().get(0).getUpdateDate(), false)) / 1000 > 1296000L) {
                            mWebView.setVisibility(View.GONE);
                            exp_more.setVisibility(View.GONE);
                            // The completing position size − 2 is the index of the last real
                            // trace, since the address entry sits after it; with four entries the
                            // position is 2.
                            exp_step.setStepsViewIndicatorComplectingPosition(mStepBean.size() - 2)
                                    .setStepViewTexts1(mStepBean) // 文字
                                    .setTextSize(14) // 字体大小
                                    .setLinePaddingProportion(1.45f) //线长
                                    .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(mContext, R.color.uncompleted_line_color_v)) // 设置StepsView 完成线的颜色
                                    .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(mContext, R.color.uncompleted_text_color)) // 设置StepsView 未完成线的颜色
                                    .setStepViewComplectedTextColor(ContextCompat.getColor(mContext, R.color.stack_view_selected_color)) // 设置StepsView text完成线的颜色
                                    .setStepViewUnComplectedTextColor(ContextCompat.getColor(mContext, R.color.colorGray_6)); // 设置StepsView text未完成线的颜色
                        } else {
                            // A recent update with a route-map URL shows the map and the short
                            // list with position 0 (the latest trace), and leaves exp_more visible
                            // so doMore can expand to the full list.
                            if (!StringUtils.isEmpty(trajectoryBean.getRouteMapUrl())) {
                                mWebView.setVisibility(View.VISIBLE);
                                mWebView.loadUrl(trajectoryBean.getRouteMapUrl());
                                exp_step.setStepsViewIndicatorComplectingPosition(0)
                                        .setStepViewTexts1(mStepBean1) // 文字
                                        .setTextSize(14) // 字体大小
                                        .setLinePaddingProportion(1.45f) //线长
                                        .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(mContext, R.color.uncompleted_line_color_v)) // 设置StepsView 完成线的颜色
                                        .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(mContext, R.color.uncompleted_text_color)) // 设置StepsView 未完成线的颜色
                                        .setStepViewComplectedTextColor(ContextCompat.getColor(mContext, R.color.stack_view_selected_color)) // 设置StepsView text完成线的颜色
                                        .setStepViewUnComplectedTextColor(ContextCompat.getColor(mContext, R.color.colorGray_6)); // 设置StepsView text未完成线的颜色
                            } else {
                                // Without a route URL the screen falls back to the same layout as
                                // the stale case: no map, no expand button, full list.
                                mWebView.setVisibility(View.GONE);
                                exp_more.setVisibility(View.GONE);
                                mWebView.loadUrl(trajectoryBean.getRouteMapUrl());
                                exp_step.setStepsViewIndicatorComplectingPosition(mStepBean.size() - 2)
                                        .setStepViewTexts1(mStepBean) // 文字
                                        .setTextSize(14) // 字体大小
                                        .setLinePaddingProportion(1.45f) //线长
                                        .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(mContext, R.color.uncompleted_line_color_v)) // 设置StepsView 完成线的颜色
                                        .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(mContext, R.color.uncompleted_text_color)) // 设置StepsView 未完成线的颜色
                                        .setStepViewComplectedTextColor(ContextCompat.getColor(mContext, R.color.stack_view_selected_color)) // 设置StepsView text完成线的颜色
                                        .setStepViewUnComplectedTextColor(ContextCompat.getColor(mContext, R.color.colorGray_6)); // 设置StepsView text未完成线的颜色
                            }
                        }
                    } else if (!StringUtils.isEmpty(orderCourierDetail.getData().get(0).getCourierCompany()) &&
                            !StringUtils.isEmpty(orderCourierDetail.getData().get(0).getCourierNumber())) {
                        // With no trace data but a courier company and number, the state is shown
                        // as shipped and two fixed steps are built from the record's create and
                        // update dates, using action values -2 and -1.
                        goodstv.setText("已发货");
                        good_state.setText("已发货");
                        address.setText("已发货");
                        mStepBean.add(new StepTrajectoryBean("商品已下单",
                                orderCourierDetail.getData().get(0).getCreateDate(), -2, 1));
                        mStepBean.add(new StepTrajectoryBean("包裹正在等待揽收",
                                orderCourierDetail.getData().get(0).getUpdateDate(), -1, 1));
                        // Here the logo is chosen by the courier company's display name rather
                        // than by shipper code; this chain also maps one name to shipper_code_jt,
                        // which the code-based chain has no case for.
                        if (orderCourierDetail.getData().get(0).getCourierCompany().equals("德邦快递"))
                            exp_type.setImageResource(R.mipmap.shipper_code_dbl);
                        else if (orderCourierDetail.getData().get(0).getCourierCompany().equals("中国邮政EMS"))
                            exp_type.setImageResource(R.mipmap.shipper_code_ems);
                        else if (orderCourierDetail.getData().get(0).getCourierCompany().equals("天天快递"))
                            exp_type.setImageResource(R.mipmap.shipper_code_hhtt);
                        else if (orderCourierDetail.getData().get(0).getCourierCompany().equals("百世快递"))
                            exp_type.setImageResource(R.mipmap.shipper_code_htky);
                        else if (orderCourierDetail.getData().get(0).getCourierCompany().equals("京东快递"))
                            exp_type.setImageResource(R.mipmap.shipper_code_jd);
                        else if (orderCourierDetail.getData().get(0).getCourierCompany().equals("顺丰速运"))
                            exp_type.setImageResource(R.mipmap.shipper_code_sf);
                        else if (orderCourierDetail.getData().get(0).getCourierCompany().equals("申通快递"))
                            exp_type.setImageResource(R.mipmap.shipper_code_sto);
                        else if (orderCourierDetail.getData().get(0).getCourierCompany().equals("优速快递"))
                            exp_type.setImageResource(R.mipmap.shipper_code_uc);
                        else if (orderCourierDetail.getData().get(0).getCourierCompany().equals("韵达快递"))
                            exp_type.setImageResource(R.mipmap.shipper_code_yd);
                        else if (orderCourierDetail.getData().get(0).getCourierCompany().equals("圆通快递"))
                            exp_type.setImageResource(R.mipmap.shipper_code_yto);
                        else if (orderCourierDetail.getData().get(0).getCourierCompany().equals("邮政快递包裹"))
                            exp_type.setImageResource(R.mipmap.shipper_code_yzpy);
                        else if (orderCourierDetail.getData().get(0).getCourierCompany().equals("宅急送"))
                            exp_type.setImageResource(R.mipmap.shipper_code_zjs);
                        else if (orderCourierDetail.getData().get(0).getCourierCompany().equals("中通快递"))
                            exp_type.setImageResource(R.mipmap.shipper_code_zto);
                        else if (orderCourierDetail.getData().get(0).getCourierCompany().equals("极兔快递"))
                            exp_type.setImageResource(R.mipmap.shipper_code_jt);
                        else if (orderCourierDetail.getData().get(0).getCourierCompany().equals("众邮快递"))
                            exp_type.setImageResource(R.mipmap.shipper_code_zye);
                        // The address is appended as in the trace branch; mStepBean1 is filled too
                        // but not displayed here, since exp_more is hidden and doMore cannot be
                        // reached.
                        mStepBean.add(new StepTrajectoryBean("[收货地址] " + addressReceipt + "   " + phoneReceipt, "", 0, 1));
                        mStepBean1.add(new StepTrajectoryBean("" + addressReceipt + "   " + phoneReceipt, "", 0, 1));
                        bottom_rl.setVisibility(View.VISIBLE);
                        mWebView.setVisibility(View.GONE);
                        exp_more.setVisibility(View.GONE);
                        // With the two fixed steps plus the address, size − 2 is 1, so the
                        // waiting-for-collection step is the completing position.
                        exp_step.setStepsViewIndicatorComplectingPosition(mStepBean.size() - 2)
                                .setStepViewTexts1(mStepBean) // 文字
                                .setTextSize(14) // 字体大小
                                .setLinePaddingProportion(1.45f) //线长
                                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(mContext, R.color.uncompleted_line_color_v)) // 设置StepsView 完成线的颜色
                                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(mContext, R.color.uncompleted_text_color)) // 设置StepsView 未完成线的颜色
                                .setStepViewComplectedTextColor(ContextCompat.getColor(mContext, R.color.stack_view_selected_color)) // 设置StepsView text完成线的颜色
                                .setStepViewUnComplectedTextColor(ContextCompat.getColor(mContext, R.color.colorGray_6)); // 设置StepsView text未完成线的颜色
                    }
                } else {
                    // The server's message is shown before the screen closes, so the user sees why
                    // the tracking page did not open.
                    toast(orderCourierDetail.getMsg());
                    finish();
                }
            }

            @Override
            public void onSuccessHeader(String headerSign) {
            }

            // A failed request changes nothing on screen; the views keep their layout state.
            @Override
            public void onFail(String errorMsg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's onClick runs first, then the view id picks this screen's action; other
        // ids do nothing here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.exp_copy:
                doCopy();
                break;
            case R.id.exp_more:
                doMore();
                break;
        }
    }

    /**
     * Expands the collapsed tracking panel. It is reachable only from the route-map case, where
     * mStepBean was already filled by loadData1.
     */
    private void doMore() {
        // Switches the step view to the full list with the last real trace as the completing
        // position, matching the other full-list displays.
        exp_step.setStepViewTexts1(mStepBean)
                .setStepsViewIndicatorComplectingPosition(mStepBean.size() - 2);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottom_rl.getLayoutParams();
        // WRAP_CONTENT lets the bottom panel grow to fit the longer list; the margins are 15dp on
        // the left, right and bottom, with none at the top.
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.setMargins(ScreenUtils.dp2px(this, 15), 0, ScreenUtils.dp2px(this, 15), ScreenUtils.dp2px(this, 15));
        bottom_rl.setLayoutParams(layoutParams);
        // The expand button is hidden because the full list is now shown and there is no path back
        // to the short list.
        exp_more.setVisibility(View.GONE);
        // Scrolls to a fixed 500 pixels so the expanded list comes into view; this also triggers
        // the scroll listener.
        trajectory_sv.scrollTo(0, 500);
    }

    /**
     * Copies the trimmed tracking-number text as plain text with a fixed label, then confirms the
     * copied value in a short toast.
     */
    private void doCopy() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); //获取剪贴板管理器：
        ClipData clip = ClipData.newPlainText("simple text", exp_number.getText().toString().trim());
        cm.setPrimaryClip(clip);
        Toast.makeText(this, "已复制" + exp_number.getText().toString().trim() + "到剪切板", Toast.LENGTH_SHORT).show();
    }

    /**
     * Fades the title bar in and turns the back button from dark to light while the scroll
     * position moves from 0 to scrollHeight.
     */
    private void initScrollView() {
        trajectory_sv.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Within range, the fraction scrollY / scrollHeight is scaled to 0–255. For
                // example, with scrollHeight 800, scrollY 100 gives 0.125 and an alpha of 31.
                if (scrollY <= scrollHeight) {
                    isCommitColor = false;
                    scrollScale = (float) scrollY / scrollHeight;
                    scrollAlpha = (int) (scrollScale * 255);
                    // Alpha is clamped to fully opaque from 35 upward, so the fade covers only the
                    // first 35/255 (about 14%) of the range. With scrollHeight 800, scrollY 120
                    // gives an alpha of 38, and the bar is already opaque.
                    if (scrollAlpha >= 35) {
                        topView.setBackgroundColor(Color.argb(255, 255, 255, 255));
                        goodsiv.setAlpha(255);
                        goodstv.setTextColor(Color.argb(255, 0, 0, 0));
                    } else {
                        topView.setBackgroundColor(Color.argb(scrollAlpha, 255, 255, 255));
                        goodsiv.setAlpha(scrollAlpha);
                        goodstv.setTextColor(Color.argb(scrollAlpha, 0, 0, 0));
                    }
                    // The button background grey level follows the unclamped alpha, from black at
                    // 0 to white at 255, and the icon takes the inverse level. Alpha 31 gives a
                    // button of (31,31,31) and an icon of (224,224,224).
                    btnLeft.setColor(Color.argb(255, scrollAlpha, scrollAlpha, scrollAlpha));
                    scrollAlpha = 255 - scrollAlpha;
                    btnLeftIcon.setTextColor(Color.argb(255, scrollAlpha, scrollAlpha, scrollAlpha));
                } else if (!isCommitColor) {
                    isCommitColor = true;
                    btnLeft.setColor(Color.WHITE);
                    btnLeftIcon.setTextColor(Color.BLACK);
                }
            }
        });
    }

    /**
     * These three lifecycle overrides only delegate to BaseActivity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
