/*
 * Shows one second-hand marketplace order and lets the buyer or the seller act on it: pay, cancel,
 * confirm receipt, ship, ask for a refund, approve or withdraw a refund, withdraw funds, delete
 * the order and follow its delivery. The "isbuy" intent extra picks the role. onResume loads the
 * order through loadOrderInfo, which first resets every action view, then redraws the page from
 * the order status and, for refund statuses, adds the after-sale data from doAfterSale.
 * checkStatus reloads the order after one second and is used for retries and for polling after a
 * payment. payOrder asks the server to place the payment, saves a local LiteOrderPay record, and
 * then passes the reply to the SDK or app chosen in PayDialog. Payment results come back through
 * mHandler (Alipay SDK), the MessageWXPay EventBus event (WeChat) or a later reload.
 */
package com.mirelor.schoolhui.buysell;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActFrg;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.activity.PaySuccessActivity;
import com.mirelor.schoolhui.activity.TrajectoryActivity;
import com.mirelor.schoolhui.adapter.CheckOrderAdapter;
import com.mirelor.schoolhui.buysell.a.ActBSCourierSubmit;
import com.mirelor.schoolhui.buysell.a.ActBSRefund;
import com.mirelor.schoolhui.buysell.a.ActBSRefuseRefund;
import com.mirelor.schoolhui.buysell.f.FrgBSBillingRecordList;
import com.mirelor.schoolhui.buysell.f.FrgBSMyBuyList;
import com.mirelor.schoolhui.buysell.ui.BsStepViewH;
import com.mirelor.schoolhui.buysell.ui.RoundShadowLayout;
import com.mirelor.schoolhui.buysell.utils.AliPayLogin;
import com.mirelor.schoolhui.fragment.FrgWeb;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.myui.other.BorderLabelTextView;
import com.mirelor.schoolhui.myui.other.CourierDialog;
import com.mirelor.schoolhui.myui.other.PayDialog;
import com.mirelor.schoolhui.myui.other.WaitDialog;
import com.mirelor.schoolhui.myui.stepview.StepBean;
import com.mirelor.schoolhui.pojo.AfterSaleListBean;
import com.mirelor.schoolhui.pojo.ICBCRspBean;
import com.mirelor.schoolhui.pojo.LiteOrderPay;
import com.mirelor.schoolhui.pojo.OrderListBean;
import com.mirelor.schoolhui.pojo.PayResult;
import com.mirelor.schoolhui.pojo.TrajectoryBean;
import com.mirelor.schoolhui.pojo.WXPayBean;
import com.mirelor.schoolhui.util.DateFormatUtils;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.PayDialogListener;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.eventbug.MessageWXPay;
import com.mirelor.schoolhui.util.eventbug.MessageWrap;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.icbc.paysdk.ICBCAPI;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

/**
 * Takes its layout, toolbar views (rlTop, tvTitle, ivBack, vLine), fm, activity, className and the
 * toast/getCode/getText helpers from BAct. Every clickable action view sends its clicks to this
 * activity's onClick.
 */
public class ActBsOrderDetails extends BAct implements View.OnClickListener {

    /*top*/
    private TextView tvStates, tvStatesSub;
    /**
     * rl_states holds the status text block and stepViewTop1Shadow holds the refund step bar;
     * doAfterSale and the refund statuses in loadOrderInfo switch between the two.
     */
    private RoundShadowLayout rl_states, stepViewTop1Shadow;
    private TextView tvStatesTime, tvUpdatePrice;
    private ImageView ivStatesIcon;

    /*商品信息*/
    private RecyclerView rvBuySellGoods;
    private TextView tvOrderTime, tvAddress, tvAddressTitle, tvGoodsMoneyCount, tvGoodsMoneyDelivery, tvGoodsMoneyPay,
        tvOrderNumb;

    /*主页面*/
    private RelativeLayout rlOrderTop, rlAddress, rlGoodsInfo, rlRefundInfo, rl_refund, rlRefund_hint,
        rlRoot, bs_order_details_top;

    private TextView tvPay, tvRefund, tvCommit, tvDelete, tvCancel, tvRemindSend, tvCopy, tvRemindTake,
        tvTrajectory, tvSend, tvRecord, tvWithdrawal, tvWithdrawalMoney;

    /*step*/
    private BsStepViewH stepViewTop, stepViewTop1;
    private TextView tvReason, tvRefundMoney, tvRefundTime, tvRefundNum;

    private TextView tvRefundOK, tvRefundNO, tvCheckRefund, tvRefundBackOut;
    private RecyclerView rvRefund;

    /**
     * Set from the last order bean in loadOrderInfo. The goods and refund adapters, the refund
     * screen and checkTrajectory all read it, so it is null until the first successful load.
     */
    private List<OrderListBean.DataBean.OrderDetailListBean> mOrderDetailList;
    private CheckOrderAdapter mCheckOrderAdapter;
    /**
     * Read once in initView from the "orderNumber" extra and used in every reload; onEvent also
     * passes it to the payment success page.
     */
    private String orderNumber;
    /**
     * totalPrice is the order total turned into a String, because doPay parses it with
     * Double.valueOf and the refund and success screens receive it as an extra. orderId is the key
     * sent in every order action. orderDetailId is the first detail line's id and is sent to
     * TrajectoryActivity.
     */
    private String totalPrice, orderId, orderDetailId;
    /**
     * Both come from the first receipt info entry; checkTrajectory passes them to
     * TrajectoryActivity when they are not empty.
     */
    private String strAddress, phone;
    /**
     * The current order bean serialised with Gson and read back as a Map, so the whole order can
     * go to ActBSCourierSubmit as one Serializable extra.
     */
    private Map dataMap;
    /**
     * true shows the buyer's view and false the seller's. It also decides whether the lookup key
     * sent to the server is "accountId" or "publisherAccountId".
     */
    private boolean isBuy;

    /**
     * The "Cookie" preferences file. doCommit and doDelete read the session cookie from it, while
     * the other calls use Key.cookie. The mini program payment path also writes the order number
     * into it.
     */
    private SharedPreferences preferences;

    /**
     * The message.what value that the Alipay worker thread uses so that mHandler knows msg.obj
     * holds a payment result map.
     */
    private static final int SDK_PAY_FLAG = 1;

    @Override
    public int getLayoutId() {
        return R.layout.act_bs_order_details;
    }

    /**
     * Binds the views and registers click listeners. The page root stays hidden until
     * loadOrderInfo gets a 200 reply, so a half-filled page never shows.
     */
    @Override
    public void initView() {
        super.initView();
        rlTop.setBackgroundResource(R.drawable.top_view_bg_buysell);
        tvTitle.setTextColor(getColor(R.color.colorWhite));
        // Must be read here, before onResume runs, because loadOrderInfo and checkStatus both
        // depend on it.
        orderNumber = getIntent().getStringExtra("orderNumber");
        rlRoot = (RelativeLayout) findViewById(R.id.rlRoot);
        rlRoot.setVisibility(View.GONE);
        tvAddressTitle = (TextView) findViewById(R.id.tvAddressTitle);
        rlOrderTop = (RelativeLayout) findViewById(R.id.rlOrderTop);
        tvOrderTime = (TextView) findViewById(R.id.tvOrderTime);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvOrderNumb = (TextView) findViewById(R.id.tvOrderNumb);
        tvGoodsMoneyCount = (TextView) findViewById(R.id.tvGoodsMoneyCount);
        tvGoodsMoneyDelivery = (TextView) findViewById(R.id.tvGoodsMoneyDelivery);
        tvGoodsMoneyPay = (TextView) findViewById(R.id.tvGoodsMoneyPay);
        ivBack.setImageResource(R.mipmap.back_icon);
        vLine.setVisibility(View.GONE);
        tvSend = (TextView) findViewById(R.id.tvSend);
        tvUpdatePrice = (TextView) findViewById(R.id.tvUpdatePrice);
        rl_states = (RoundShadowLayout) findViewById(R.id.rl_states);
        tvStates = (TextView) findViewById(R.id.tvStates);
        tvStatesSub = (TextView) findViewById(R.id.tvStatesSub);
        tvStatesTime = (TextView) findViewById(R.id.tvStatesTime);
        tvWithdrawal = (TextView) findViewById(R.id.tvWithdrawal);
        tvWithdrawalMoney = (TextView) findViewById(R.id.tvWithdrawalMoney);
        tvRecord = (TextView) findViewById(R.id.tvRecord);
        ivStatesIcon = (ImageView) findViewById(R.id.ivStatesIcon);
        bs_order_details_top = (RelativeLayout) findViewById(R.id.bs_order_details_top);
        rl_refund = (RelativeLayout) findViewById(R.id.rl_refund);
        rvBuySellGoods = (RecyclerView) findViewById(R.id.rvBuySellGoods);

        rvRefund = (RecyclerView) findViewById(R.id.rvRefund);
        rlRefundInfo = (RelativeLayout) findViewById(R.id.rlRefundInfo);
        rlAddress = (RelativeLayout) findViewById(R.id.rlAddress);
        rlRefund_hint = (RelativeLayout) findViewById(R.id.rlRefund_hint);
        rlGoodsInfo = (RelativeLayout) findViewById(R.id.rlGoodsInfo);
        stepViewTop = (BsStepViewH) findViewById(R.id.stepViewTop);

        stepViewTop1Shadow = (RoundShadowLayout) findViewById(R.id.stepViewTop1Shadow);
        stepViewTop1 = (BsStepViewH) findViewById(R.id.stepViewTop1);
        // The refund step bar starts hidden; it is shown only for refund statuses or once
        // doAfterSale has data.
        stepViewTop1Shadow.setVisibility(View.GONE);
        tvReason = (TextView) findViewById(R.id.tvReason);
        tvRefundMoney = (TextView) findViewById(R.id.tvRefundMoney);
        tvRefundTime = (TextView) findViewById(R.id.tvRefundTime);
        tvRefundNum = (TextView) findViewById(R.id.tvRefundNum);
        tvRefund = (TextView) findViewById(R.id.tvRefund);
        tvRefundOK = (TextView) findViewById(R.id.tvRefundOK);
        tvRefundNO = (TextView) findViewById(R.id.tvRefundNO);
        tvCheckRefund = (TextView) findViewById(R.id.tvCheckRefund);
        tvRefundBackOut = (TextView) findViewById(R.id.tvRefundBackOut);

        tvPay = (TextView) findViewById(R.id.tvPay);
        tvCommit = (TextView) findViewById(R.id.tvCommit);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvDelete = (TextView) findViewById(R.id.tvDelete);
        tvRemindSend = (TextView) findViewById(R.id.tvRemindSend);
        tvRemindTake = (TextView) findViewById(R.id.tvRemindTake);
        tvCopy = (TextView) findViewById(R.id.tvCopy);
        // The layout declares this view as a BorderLabelTextView, and the field keeps it as a
        // plain TextView because only visibility and clicks are used.
        tvTrajectory = (BorderLabelTextView) findViewById(R.id.tvTrajectory);

        tvDelete.setOnClickListener(this);
        tvRemindSend.setOnClickListener(this);
        tvRemindTake.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvRefund.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        tvCopy.setOnClickListener(this);
        tvRefundNO.setOnClickListener(this);
        tvRefundOK.setOnClickListener(this);
        tvRefundBackOut.setOnClickListener(this);
        tvTrajectory.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        tvUpdatePrice.setOnClickListener(this);

        tvWithdrawal.setOnClickListener(this);
        tvRecord.setOnClickListener(this);


        // Starts the retry counter that checkStatus increases and that loadOrderInfo checks
        // against its limit.
        checkflag = 0;
    }

    /**
     * Re-registers the WeChat API whenever the WeChat refresh broadcast arrives; created in
     * initData.
     */
    BroadcastReceiver mBroadcastReceiver;

    /**
     * Undoes the two registrations made in initData. unregisterReceiver throws if the receiver was
     * never registered, so this depends on initData having run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mBroadcastReceiver);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Reloads the order every time the page comes back into view, including after a payment app,
     * the refund screens or the courier form return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Resets the payment polling budget so each return to the page allows up to three extra
        // status checks (see loadOrderInfo).
        orderPayFlag = 0;
        // When the caller sets "checkFlag" to "checkFlag", the load is delayed by one second
        // through checkStatus and the wait dialog shows. This gives the server time to record a
        // payment before the page reads the order. Any other value loads at once.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("checkFlag")) &&
            getIntent().getStringExtra("checkFlag")
                .equals("checkFlag")) {
            checkStatus();
        } else {
            loadOrderInfo(orderNumber);
        }
        // A payment sheet left open from before the payment app was launched is closed, so the
        // reloaded status is not hidden behind it.
        if (mPayDialog != null && mPayDialog.isShowing()) {
            mPayDialog.dismiss();
        }
    }

    /**
     * The WeChat API instance shared by the receiver and the app payment path; the mini program
     * path in payOrder creates its own.
     */
    private IWXAPI api;
    private PayDialog mPayDialog;
    private WaitDialog mWaitDialog;

    /**
     * Reads the role, opens the preferences, and registers with WeChat, the broadcast receiver and
     * EventBus. onDestroy undoes the last two.
     */
    @Override
    public void initData() {
        super.initData();
        // The role defaults to buyer when the extra is missing.
        isBuy = getIntent().getBooleanExtra("isbuy", true);
        preferences = getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // The receiver only repeats registerApp, so the WeChat registration is refreshed when
        // WeChat broadcasts its refresh action.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp("YOUR_WECHAT_APP_ID");
            }

        };
        // 将该app注册到微信
        registerReceiver(mBroadcastReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Needed so onEvent receives the MessageWXPay result after a WeChat payment.
        EventBus.getDefault().register(this);
        // Created once and shared by checkStatus, which shows it, and loadOrderInfo, which
        // dismisses it after a reply.
        mWaitDialog = new WaitDialog(this);
    }

    /**
     * Builds the four-step header bar from four flags. A value of 1 gives the done label ("已…")
     * and anything else gives the pending label ("待…"). Example: (1,1,0,0) gives paid, shipped,
     * awaiting receipt, and then awaiting completion for a buyer or awaiting withdrawal for a
     * seller.
     */
    private void initStepView(int step, int step2, int step3, int step4) {
        List<StepBean> stepList = new ArrayList<>();
        StepBean stepBean0;
        StepBean stepBean1;
        StepBean stepBean2;
        StepBean stepBean3;
        // In the buyer branch each bean takes its label and its state value from the same flag.
        if (isBuy) {
            if (step == 1) {
                stepBean0 = new StepBean("已付款", step);
            } else {
                stepBean0 = new StepBean("待付款", step);
            }
            if (step2 == 1) {
                stepBean1 = new StepBean("已发货", step2);
            } else {
                stepBean1 = new StepBean("待发货", step2);
            }
            if (step3 == 1) {
                stepBean2 = new StepBean("已收货", step3);
            } else {
                stepBean2 = new StepBean("待收货", step3);
            }
            if (step4 == 1) {
                stepBean3 = new StepBean("已完成", step4);
            } else {
                stepBean3 = new StepBean("待完成", step4);
            }
        } else {
            if (step == 1) {
                stepBean0 = new StepBean("已付款", step);
            } else {
                stepBean0 = new StepBean("待付款", step);
            }
            if (step2 == 1) {
                stepBean1 = new StepBean("已发货", step2);
            } else {
                stepBean1 = new StepBean("待发货", step2);
            }
            if (step3 == 1) {
                stepBean2 = new StepBean("已收货", step3);
            } else {
                stepBean2 = new StepBean("待收货", step3);
            }
            // In the seller branch the fourth step shows the withdrawal state. Values 1, 2 and 3
            // give withdrawn, withdrawal refused and awaiting withdrawal, all with state 1; any
            // other value shows awaiting withdrawal with step4 as its state.
            if (step4 == 1) {
                stepBean3 = new StepBean("已提现", 1);
            } else if (step4 == 2) {
                stepBean3 = new StepBean("已拒绝提现", 1);
            } else if (step4 == 3) {
                stepBean3 = new StepBean("待提现", 1);
            } else {
                stepBean3 = new StepBean("待提现", step4);
            }
        }
        stepList.add(stepBean0);
        stepList.add(stepBean1);
        stepList.add(stepBean2);
        stepList.add(stepBean3);
        // Each call replaces the bar's texts and uses white for done items and white_80 for
        // pending ones, so the bar can be redrawn on every reload.
        stepViewTop.setStepViewTexts(stepList)
            .setStepsViewIndicatorLinePadding(ScreenUtils.dp2px(this, 60))
            .setStepsViewIndicatorCompletedLineColor(
                ContextCompat.getColor(this, R.color.colorWhite))
            .setStepsViewIndicatorUnCompletedLineColor(
                ContextCompat.getColor(this, R.color.colorWhite_80))
            .setStepViewComplectedTextColor(
                ContextCompat.getColor(this, R.color.colorWhite))
            .setStepViewUnComplectedTextColor(
                ContextCompat.getColor(this, R.color.colorWhite_80))
            .setStepsViewIndicatorAttentionIcon(
                ContextCompat.getDrawable(this, R.mipmap.attention1))
            .setStepsViewIndicatorCompleteIcon(
                ContextCompat.getDrawable(this, R.mipmap.buysell_step_on));
    }

    /**
     * Sends each action view's click to its handler. Handlers that change the order ask for
     * confirmation first, and the screens started for result are handled in onActivityResult.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvDelete:
                doDelete();
                break;
            // The two reminder buttons only show a toast; no request is sent.
            case R.id.tvRemindSend:
                toast("提醒成功，请耐心等待卖家发货哦~");
                break;
            case R.id.tvRemindTake:
                toast("提醒成功，请耐心等待买家收货哦~");
                break;
            case R.id.tvCancel:
                // Cancelling is skipped until a load has set orderId.
                if (!StringUtils.isEmpty(orderId)) {
                    doCancel();
                }
                break;
            // Opens the refund request form with the order, its goods and its total. Request code
            // 296 lets onActivityResult reload the status when the form returns result 296.
            case R.id.tvRefund:
                Intent intent = new Intent(ActBsOrderDetails.this, ActBSRefund.class);
                intent.putExtra("orderId", orderId);
                // The detail list is cast to Serializable so it can travel as an intent extra.
                intent.putExtra("orderDetailList", (Serializable) mOrderDetailList);
                intent.putExtra("totalPrice", totalPrice);
                startActivityForResult(intent, 296);
                break;
            case R.id.tvPay:
                doPay();
                break;
            case R.id.tvCommit:
                doCommit();
                break;
            case R.id.tvCopy:
                doCopy();
                break;
            case R.id.tvRefundOK:
                doRefundOK();
                break;
            case R.id.tvRefundNO:
                // The refuse-refund form is started with code 297, but onActivityResult only acts
                // on 296, so its result is picked up by the reload in onResume.
                Intent intent1 = new Intent(ActBsOrderDetails.this, ActBSRefuseRefund.class);
                intent1.putExtra("orderId", orderId);
                startActivityForResult(intent1, 297);
                break;
            case R.id.tvRefundBackOut:
                doBackOut();
                break;
            // Type 2 opens the full delivery track page or, when there is no track data, the
            // courier dialog; phone is the receipt phone set in loadOrderInfo.
            case R.id.tvTrajectory:
                checkTrajectory(mOrderDetailList, phone, 2);
                break;
            // The courier form gets the whole order as the Map built from the bean in
            // loadOrderInfo.
            case R.id.tvSend:
                Intent intent2 = new Intent(ActBsOrderDetails.this, ActBSCourierSubmit.class);
                intent2.putExtra("data", (Serializable) dataMap);
                startActivity(intent2);
                break;
            // Opens the billing record list in the generic fragment host.
            case R.id.tvRecord:
                startActivity(ActFrg.getIntent(activity,
                    new FrgBSBillingRecordList()));
                break;
            // Asks for confirmation before doWithdraw sends the request.
            case R.id.tvWithdrawal:
                doApplyWithdrawal();
                break;
        }
    }

    /**
     * Asks the server to pay the seller's share of this order. On 200 it tells the order list
     * fragment to refresh with task 1009 and closes the page.
     */
    private void doWithdraw() {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("accountId", Key.accountId);
        hm.put("orderId", orderId);
        UtilsOKHttp.getInstance(this)
            .postCookie(Key.cookie, "/idle/order/applyWithdrawal", hm,
                new UtilsOKHttp.OKCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Both getCode and getText read from this map, so the reply is parsed only
                        // once.
                        Map map = Utils.getResponseMap(result);
                        // Code 200 is the only success; 40016 starts the Alipay authorisation flow
                        // instead. Any other code shows the server message. A failed request
                        // (onFail) shows nothing.
                        if (getCode(map) == 200) {
                            toast("申请提现成功");
                            // Task 1009 goes to FrgBSMyBuyList; onMessageReceived in this class
                            // also treats 1009 as a request to reload the status.
                            MyApplication.getInstance().sendMessage(FrgBSMyBuyList.class, KeyBroadcast.UPDATE_BS_MY_BUY_LIST, null);
                            finish();
                        } else if (getCode(map) == 40016) {
                            // Authorisation is requested instead of a toast, and the page stays
                            // open so the user can try again later.
                            AliPayLogin.openAuthScheme(activity, className);
                        } else {
                            toast(getText(map, "msg"));
                        }
                    }

                    @Override
                    public void onProcess(int radio) {

                    }

                    @Override
                    public void onFail(String result) {

                    }

                    @Override
                    public void onSuccessHeader(String header) {

                    }

                });
    }

    /**
     * Wraps doWithdraw in a confirm dialog; cancelling does nothing.
     */
    private void doApplyWithdrawal() {
        FrgTipDialog.newInstance("", "确定申请提现吗",
            new FrgTipDialog.DialogBtnClickListener() {
                @Override
                public void onOk(View v) {
                    doWithdraw();
                }

                @Override
                public void onCancel(View v) {

                }
            })
            .setTextCancel("再想想")
            .setTextOk("确认提现")
            .setColorCancel(R.color.colorPrimary)
            .setColorOk(R.color.colorPrimary)
            .show(fm, "tip");
    }

    /**
     * Asks for confirmation, then deletes the order's after-sale record so the refund request is
     * withdrawn, and closes the page on success.
     */
    private void doBackOut() {
        FrgTipDialog.newInstance("", "确认撤销退款申请吗",
            new FrgTipDialog.DialogBtnClickListener() {
                @Override
                public void onOk(View v) {
                    // Only the account and order ids are sent; the server finds the after-sale
                    // record from the order.
                    HashMap<String, String> hm = new HashMap<>();
                    hm.put("accountId", Key.accountId);
                    hm.put("orderId", orderId);
                    UtilsOKHttp.getInstance(ActBsOrderDetails.this)
                        .postCookie(Key.cookie, "/idle/afterSale/delete", hm,
                            new UtilsOKHttp.OKCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    JsonParser jsonParser = new JsonParser();
                                    JsonObject jsonObject = jsonParser.parse(result).getAsJsonObject();
                                    if (jsonObject.get("code")
                                        .getAsInt() == 200) {
                                        ToastUtils.showToastShort(ActBsOrderDetails.this, "撤销申请成功");
                                        // Closing the page leaves the order list to show the new
                                        // state. Nothing is broadcast here, unlike doCancel and
                                        // doDelete.
                                        finish();
                                    } else {
                                        ToastUtils.showToastShort(ActBsOrderDetails.this, jsonObject.get("msg")
                                            .getAsString());
                                    }
                                }

                                @Override
                                public void onProcess(int radio) {

                                }

                                @Override
                                public void onFail(String result) {

                                }

                                @Override
                                public void onSuccessHeader(String header) {

                                }
                            });
                }

                @Override
                public void onCancel(View v) {

                }
            })
            .setTextCancel("再想想")
            .setTextOk("确认撤销")
            .setColorCancel(R.color.colorPrimary)
            .setColorOk(R.color.colorPrimary)
            .show(fm, "tip");
    }

    /**
     * The seller confirms, then the refund is approved on the server. The page stays open and
     * shows only a toast; the new status appears at the next reload.
     */
    private void doRefundOK() {
        FrgTipDialog.newInstance("", "确认同意退款吗",
            new FrgTipDialog.DialogBtnClickListener() {
                @Override
                public void onOk(View v) {
                    HashMap<String, String> hm = new HashMap<>();
                    hm.put("accountId", Key.accountId);
                    hm.put("orderId", orderId);
                    // type "1" is the approval choice for examineRefund; the refusal goes through
                    // ActBSRefuseRefund instead.
                    hm.put("type", "1");
                    UtilsOKHttp.getInstance(ActBsOrderDetails.this)
                        .postCookie(Key.cookie, "/idle/afterSale/examineRefund", hm,
                            new UtilsOKHttp.OKCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    JsonParser jsonParser = new JsonParser();
                                    JsonObject jsonObject = jsonParser.parse(result).getAsJsonObject();
                                    if (jsonObject.get("code")
                                        .getAsInt() == 200) {
                                        // No refresh is triggered after success, so the buttons
                                        // stay as they were until onResume or another reload.
                                        ToastUtils.showToastShort(ActBsOrderDetails.this, "同意退款成功");
                                    } else {
                                        ToastUtils.showToastShort(ActBsOrderDetails.this, jsonObject.get("msg")
                                            .getAsString());
                                    }
                                }

                                @Override
                                public void onProcess(int radio) {

                                }

                                @Override
                                public void onFail(String result) {

                                }

                                @Override
                                public void onSuccessHeader(String header) {

                                }
                            });
                }

                @Override
                public void onCancel(View v) {

                }
            })
            .setTextCancel("再想想")
            .setTextOk("确认退款")
            .setColorCancel(R.color.colorPrimary)
            .setColorOk(R.color.colorPrimary)
            .show(fm, "tip");
    }

    /**
     * Opens the payment sheet for the current total. The chosen channel code comes back through
     * getPayChannel into payOrder. totalPrice must already be set by loadOrderInfo, because
     * Double.valueOf is called on it here.
     */
    private void doPay() {
        // The dialog is kept in a field so onResume can dismiss it when the user returns from a
        // payment app.
        mPayDialog = new PayDialog(this, "3",
            Double.valueOf(totalPrice), "");
        mPayDialog.setPayDialogListener(new PayDialogListener() {
            @Override
            public void getPayChannel(String payType) {
                payOrder(payType);
            }
        });
        mPayDialog.show();
    }

    /**
     * The buyer confirms, then the order is marked as received. On success the list refreshes, the
     * step bar is filled in, and the confirm button is replaced by delete without a reload.
     */
    private void doCommit() {
        FrgTipDialog.newInstance("", "确认已经收到货了吗",
            new FrgTipDialog.DialogBtnClickListener() {
                @Override
                public void onOk(View v) {
                    HashMap<String, String> hm1 = new HashMap<>();
                    hm1.put("accountId", Key.accountId);
                    hm1.put("orderId", orderId);
                    // This call uses the cookie from the preferences file rather than Key.cookie.
                    UtilsOKHttp.getInstance(ActBsOrderDetails.this)
                        .postCookie(preferences.getString("cookie", ""), "/idle/order/sureReceivedOrder", hm1,
                            new UtilsOKHttp.OKCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    JsonParser jsonParser1 = new JsonParser();
                                    JsonObject jsonObject1 = jsonParser1.parse(result).getAsJsonObject();
                                    if (jsonObject1.get("code")
                                        .getAsInt() == 200) {
                                        // Task 1009 tells the order list fragment to reload so it
                                        // matches this page.
                                        MyApplication.getInstance()
                                            .sendMessage(FrgBSMyBuyList.class, KeyBroadcast.UPDATE_BS_MY_BUY_LIST, null);
                                        ToastUtils.showToastShort(ActBsOrderDetails.this, "确认收货成功");
                                        // All four steps are set to done here, without waiting for
                                        // the server state on the next load.
                                        initStepView(1, 1, 1, 1);
                                        tvCommit.setVisibility(View.GONE);
                                        tvDelete.setVisibility(View.VISIBLE);
                                    } else {
                                        ToastUtils.showToastShort(ActBsOrderDetails.this, jsonObject1.get("msg")
                                            .getAsString());
                                    }
                                }

                                @Override
                                public void onProcess(int radio) {

                                }

                                @Override
                                public void onFail(String result) {

                                }

                                @Override
                                public void onSuccessHeader(String header) {

                                }
                            });
                }

                @Override
                public void onCancel(View v) {

                }
            })
            .setTextCancel("再想想")
            .setTextOk("确认收货")
            .setColorCancel(R.color.colorPrimary)
            .setColorOk(R.color.colorPrimary)
            .show(fm, "tip");
    }

    /**
     * Confirms, then cancels the order with a fixed reason. On success the page is moved into the
     * closed state locally and delete is the only action left.
     */
    private void doCancel() {
        FrgTipDialog.newInstance("", "确定取消订单吗",
            new FrgTipDialog.DialogBtnClickListener() {
                @Override
                public void onOk(View v) {
                    HashMap<String, String> hm = new HashMap<>();
                    hm.put("orderId", orderId);
                    hm.put("accountId", Key.accountId);
                    // The server field is spelled "cancelReson" and must be sent with that
                    // spelling; the value means manual cancellation.
                    hm.put("cancelReson", "手动取消");
                    UtilsOKHttp.getInstance(ActBsOrderDetails.this)
                        .postCookie(Key.cookie, "/idle/order/cancelOrder", hm,
                            new UtilsOKHttp.OKCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    JsonParser jsonParser = new JsonParser();
                                    JsonObject jsonObject = jsonParser.parse(result).getAsJsonObject();
                                    if (jsonObject.get("code")
                                        .getAsInt() == 200) {
                                        MyApplication.getInstance()
                                            .sendMessage(FrgBSMyBuyList.class, KeyBroadcast.UPDATE_BS_MY_BUY_LIST, null);
                                        toast("取消成功");
                                        // The unpaid countdown must stop, or its next tick would
                                        // overwrite the closed message with the auto-close
                                        // countdown.
                                        if (countDownTimer != null) {
                                            countDownTimer.cancel();
                                        }
                                        tvStates.setText("订单已关闭");
                                        tvStatesSub.setText("订单已取消，订单关闭");
                                        tvPay.setVisibility(View.GONE);
                                        tvCancel.setVisibility(View.GONE);
                                        tvRefund.setVisibility(View.GONE);
                                        tvCommit.setVisibility(View.GONE);

                                        // Delete is the only action left visible after a cancel.
                                        tvDelete.setVisibility(View.VISIBLE);
                                        tvRemindSend.setVisibility(View.GONE);
                                        tvTrajectory.setVisibility(View.GONE);
                                        tvUpdatePrice.setVisibility(View.GONE);
                                    } else {
                                        toast(jsonObject.get("msg")
                                            .getAsString());
                                    }
                                }

                                @Override
                                public void onProcess(int radio) {

                                }

                                @Override
                                public void onFail(String result) {

                                }

                                @Override
                                public void onSuccessHeader(String header) {

                                }

                            });
                }

                @Override
                public void onCancel(View v) {

                }
            })
            .setTextCancel("再想想")
            .setTextOk("确认取消")
            .setColorCancel(R.color.colorPrimary)
            .setColorOk(R.color.colorPrimary)
            .show(fm, "tip");
    }

    /**
     * Confirms, then deletes the order, broadcasts a refresh to the order lists and closes the
     * page.
     */
    private void doDelete() {
        FrgTipDialog.newInstance("", "确定删除订单吗",
            new FrgTipDialog.DialogBtnClickListener() {
                @Override
                public void onOk(View v) {
                    HashMap<String, String> hm = new HashMap<>();
                    hm.put("accountId", Key.accountId);
                    hm.put("orderId", orderId);
                    // Uses the preferences cookie, as doCommit does.
                    UtilsOKHttp.getInstance(ActBsOrderDetails.this)
                        .postCookie(preferences.getString("cookie", ""), "/idle/order/delete", hm,
                            new UtilsOKHttp.OKCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    JsonParser jsonParser = new JsonParser();
                                    JsonObject jsonObject = jsonParser.parse(result).getAsJsonObject();
                                    if (jsonObject.get("code")
                                        .getAsInt() == 200) {
                                        // Order list screens listening for "update_order_mall_all"
                                        // reload, so the deleted order disappears before this page
                                        // finishes.
                                        EventBus.getDefault()
                                            .post(
                                                MessageWrap.getInstance("update_order_mall_all"));
                                        ToastUtils.showToastShort(ActBsOrderDetails.this, "删除成功");
                                        finish();
                                    } else {
                                        ToastUtils.showToastShort(ActBsOrderDetails.this, jsonObject.get("msg")
                                            .getAsString());
                                    }
                                }

                                @Override
                                public void onProcess(int radio) {

                                }

                                @Override
                                public void onFail(String result) {

                                }

                                @Override
                                public void onSuccessHeader(String header) {

                                }
                            });
                }

                @Override
                public void onCancel(View v) {

                }
            })
            .setTextCancel("再想想")
            .setTextOk("确认删除")
            .setColorCancel(R.color.colorPrimary)
            .setColorOk(R.color.colorPrimary)
            .show(fm, "tip");
    }


    /**
     * Copies the order number as shown on screen, trimmed, to the clipboard and confirms with a
     * toast that repeats the copied text.
     */
    private void doCopy() {
        // The text comes from tvOrderNumb, so copying before the first load copies whatever the
        // layout holds.
        ClipboardManager cm = (ClipboardManager) getSystemService(
            Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText("simple text", tvOrderNumb.getText()
            .toString()
            .trim()));
        Toast.makeText(ActBsOrderDetails.this, "已复制" + tvOrderNumb.getText()
            .toString()
            .trim() + "到剪切板", Toast.LENGTH_SHORT)
            .show();
    }

    /**
     * The unpaid auto-close countdown. It is created only for status 2, stopped by doCancel, and
     * stopped and cleared when a reload finds another status.
     */
    private CountDownTimer countDownTimer = null;

    /**
     * Handles delivery tracking for the first order detail line. Type 1 writes the latest tracking
     * state into the status header, and any other type is the button path that opens a tracking
     * view. In both cases courierDetail counts as missing when it is empty or no longer than 5
     * characters.
     */
    private void checkTrajectory(
        List<OrderListBean.DataBean.OrderDetailListBean> list, String phone, int type) {
        // Type 1 returns quietly when there is no tracking JSON, so the status text set by
        // loadOrderInfo stays.
        if (type == 1) {
            if (list == null || StringUtils.isEmpty(list.get(0)
                .getCourierDetail()) || list.get(0)
                .getCourierDetail()
                .length() <= 5) {
                return;
            }
            tvTrajectory.setVisibility(View.VISIBLE);
            Gson gson = new Gson();
            // Backslashes are removed before parsing, so the stored JSON must come escaped; a
            // trace field that really contains a backslash would lose it.
            TrajectoryBean trajectoryBean = gson.fromJson(list.get(0)
                    .getCourierDetail()
                    .replace("\\", ""),
                TrajectoryBean.class);
            // The last element of traces is treated as the newest event, and it fills both the sub
            // text and the time. An empty traces list returns early.
            List<TrajectoryBean.TracesBean> traces = trajectoryBean.getTraces();
            if (traces == null || traces.isEmpty()) {
                return;
            }
            Log.i("tyy0828", traces.get(traces.size() - 1)
                .getAcceptStation());
            // stateEx is a numeric string mapped to a readable label. A value not in the switch
            // leaves tvStates as loadOrderInfo set it, and a non-numeric value throws
            // NumberFormatException.
            switch (Integer.parseInt(trajectoryBean.getStateEx())) {
                case 1:
                    tvStates.setText("已揽收");
                    break;
                case 2:
                    tvStates.setText("运输中");
                    break;
                case 3:
                    tvStates.setText("已签收");
                    break;
                case 4:
                    tvStates.setText("问题件");
                    break;
                case 201:
                    tvStates.setText("到达派件城市");
                    break;
                case 202:
                    tvStates.setText("派件中");
                    break;
                case 211:
                    tvStates.setText("已放入快递柜或驿站");
                    break;
                case 304:
                    tvStates.setText("代收签收");
                    break;
                case 311:
                    tvStates.setText("快递柜或驿站签收");
                    break;
                case 401:
                    tvStates.setText("发货无信息");
                    break;
                case 402:
                    tvStates.setText("超时未签收");
                    break;
                case 403:
                    tvStates.setText("超时未更新");
                    break;
                case 404:
                    tvStates.setText("拒收(退件)");
                    break;
                case 405:
                    tvStates.setText("派件异常");
                    break;
                case 406:
                    tvStates.setText("退货签收");
                    break;
                case 407:
                    tvStates.setText("退货未签收");
                    break;
                case 412:
                    tvStates.setText("快递柜或驿站超时未取");
                    break;
                case 301:
                    tvStates.setText("正常签收");
                    break;
                case 302:
                    tvStates.setText("派件异常后最终签收");
                    break;

            }
            // The newest event's station text and time replace the default sub text in the status
            // header.
            tvStatesSub.setText(traces.get(traces.size() - 1)
                .getAcceptStation());
            tvStatesTime.setText(traces.get(traces.size() - 1)
                .getAcceptTime());
        } else {
            // With no tracking JSON, the button falls back to the courier number and company. It
            // opens CourierDialog when both are present and otherwise toasts that there is no
            // delivery information.
            if (list == null || StringUtils.isEmpty(list.get(0)
                .getCourierDetail()) || list.get(0)
                .getCourierDetail()
                .length() <= 5) {
                // This path reads list.get(0), so it needs a non-null, non-empty list even though
                // the check above allows null.
                if (!StringUtils.isEmpty(list.get(0)
                        .getCourierNumber()) && !StringUtils.isEmpty(list.get(0)
                        .getCourierCompany())) {
                    new CourierDialog(ActBsOrderDetails.this, list.get(0)
                        .getCourierNumber(), list.get(0)
                        .getCourierCompany()).show();
                } else {
                    ToastUtils.showToastShort(ActBsOrderDetails.this, "暂无物流信息");
                }
                return;
            }
            // With tracking JSON present, the full track page opens, keyed by the first detail
            // line's id and marked with "idle".
            Intent intent = new Intent(ActBsOrderDetails.this, TrajectoryActivity.class);
            intent.putExtra("orderDetailId", orderDetailId);
            intent.putExtra("idle", "idle");
            // The receipt address and phone are added only when loadOrderInfo found them
            // non-empty, so the track page may get neither.
            if (!StringUtils.isEmpty(strAddress)) {
                intent.putExtra("addressReceipt", strAddress);
            }
            if (!StringUtils.isEmpty(phone)) {
                intent.putExtra("phoneReceipt", phone);
            }
            startActivity(intent);
        }
    }

    /**
     * Loads the after-sale records for an order and switches the header to the three-step refund
     * bar (request, platform handling, result). It then fills the refund reason, amount, time and
     * number, hides the normal order actions, and lists the order's goods again under the refund
     * section.
     */
    private void doAfterSale(String orderId) {

        HashMap<String, String> hm = new HashMap<>();
        // Uses the same role-based account key as loadOrderInfo, taken from the "accountId" extra
        // rather than Key.accountId.
        if (isBuy) {
            hm.put("accountId", getIntent().getStringExtra("accountId"));
        } else {
            hm.put("publisherAccountId", getIntent().getStringExtra("accountId"));
        }
        hm.put("orderId", orderId);
        UtilsOKHttp.getInstance(this)
            .postCookie(Key.cookie, "/idle/afterSale/list", hm,
                new UtilsOKHttp.OKCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        // Only code 200 changes the page; any other code, or an empty data list,
                        // leaves the refund sections as loadOrderInfo set them.
                        AfterSaleListBean afterSaleListBean = gson.fromJson(result, AfterSaleListBean.class);
                        if (afterSaleListBean.getCode() == 200) {
                            List<AfterSaleListBean.DataBean> data = afterSaleListBean.getData();
                            // Each record overwrites the same views, so with several records the
                            // last one's values stay on screen. A refresh broadcast is posted once
                            // per record.
                            for (int i = 0; i < data.size(); i++) {
                                EventBus.getDefault()
                                    .post(
                                        MessageWrap.getInstance("update_order_mall_all"));
                                List<StepBean> stepList = new ArrayList<>();
                                StepBean stepBean0 = new StepBean("申请退款", 1);
                                StepBean stepBean1 = new StepBean("平台处理中", 1);
                                StepBean stepBean2;
                                // Record status 2 marks the third step as arrived and status 3 as
                                // refund refused, both as done (state 1). Anything else shows the
                                // arrived label with state -1, which the bar draws with its
                                // default (not yet reached) icon.
                                if (data.get(i)
                                    .getStatus() == 2) {
                                    stepBean2 = new StepBean("已到账", 1);
                                } else if (data.get(i)
                                    .getStatus() == 3) {
                                    stepBean2 = new StepBean("已拒绝退款", 1);
                                } else {
                                    stepBean2 = new StepBean("已到账", -1);
                                }

                                stepList.add(stepBean0);
                                stepList.add(stepBean1);
                                stepList.add(stepBean2);
                                stepViewTop1
                                    .setStepViewTexts(stepList)
                                    .setStepsViewIndicatorCompletedLineColor(
                                        ContextCompat.getColor(ActBsOrderDetails.this, R.color.colorBlue))
                                    .setStepsViewIndicatorUnCompletedLineColor(
                                        ContextCompat.getColor(ActBsOrderDetails.this, R.color.colorBlue))
                                    .setStepViewComplectedTextColor(
                                        ContextCompat.getColor(ActBsOrderDetails.this, R.color.black))
                                    .setStepViewUnComplectedTextColor(
                                        ContextCompat.getColor(ActBsOrderDetails.this, R.color.colorGray_A4))
                                    .setStepsViewIndicatorAttentionIcon(
                                        ContextCompat.getDrawable(ActBsOrderDetails.this, R.mipmap.step_complted_bs))
                                    .setStepsViewIndicatorCompleteIcon(
                                        ContextCompat.getDrawable(ActBsOrderDetails.this, R.mipmap.step_complted_bs))
                                    .setStepsViewIndicatorDefaultIcon(
                                        ContextCompat.getDrawable(ActBsOrderDetails.this, R.mipmap.step_attention_bs));


                                // The header container shrinks to 57dp because the refund bar
                                // replaces the taller status block and the step bar.
                                bs_order_details_top.setLayoutParams(new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(ActBsOrderDetails.this, 57)));
                                rl_states.setVisibility(View.GONE);
                                stepViewTop1Shadow.setVisibility(View.VISIBLE);
                                stepViewTop.setVisibility(View.GONE);
                                tvPay.setVisibility(View.GONE);
                                tvRefund.setVisibility(View.GONE);
                                tvCommit.setVisibility(View.GONE);
                                tvCancel.setVisibility(View.GONE);
                                tvDelete.setVisibility(View.GONE);
                                tvRemindSend.setVisibility(View.GONE);
                                tvTrajectory.setVisibility(View.GONE);
                                // The reason and time come from the after-sale record; the amount
                                // and number come from the order nested inside it.
                                tvReason.setText(data.get(i)
                                    .getContent());
                                tvRefundMoney.setText(Html.fromHtml(
                                    "<small>¥</small>" + data.get(i)
                                        .getOrder()
                                        .getTotalPrice()));
                                tvRefundTime.setText(data.get(i)
                                    .getCreateDate());
                                tvRefundNum.setText(data.get(i)
                                    .getOrder()
                                    .getOrderNumber());
                                rvRefund.setLayoutManager(Utils.getLinearLayoutManagerV(ActBsOrderDetails.this));
                                // The refund list reuses mOrderDetailList from the last
                                // loadOrderInfo, so it shows the same goods as the main list.
                                mCheckOrderAdapter = new CheckOrderAdapter(ActBsOrderDetails.this, mOrderDetailList);
                                rvRefund.setAdapter(mCheckOrderAdapter);
                            }
                        }
                    }

                    @Override
                    public void onProcess(int radio) {

                    }

                    @Override
                    public void onFail(String result) {

                    }

                    @Override
                    public void onSuccessHeader(String header) {

                    }
                });

    }

    /**
     * Counts delayed reloads made through checkStatus. loadOrderInfo resets it after a good load
     * and stops retrying a 30002 reply once it passes 5.
     */
    private int checkflag;

    /**
     * Fetches the order by number and redraws the whole page from the reply. Every action view and
     * section is reset first, then the order status turns on the right ones for the buyer or the
     * seller. This method is the main refresh and is reached from onResume, checkStatus, and the
     * payment and cross-screen messages.
     */
    private void loadOrderInfo(String mOrderNumber) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("orderNumber", mOrderNumber);
        // The account id always comes from the "accountId" extra; the field name tells the server
        // whether it is the buyer's or the publisher's side.
        if (isBuy) {
            hashMap.put("accountId", getIntent().getStringExtra("accountId"));
        } else {
            hashMap.put("publisherAccountId", getIntent().getStringExtra("accountId"));
        }
        // Unlike the other calls this one uses post without a cookie argument.
        UtilsOKHttp.getInstance(ActBsOrderDetails.this)
            .post("/idle/order/list", hashMap,
                new UtilsOKHttp.OKCallback() {
                    @Override
                    public void onProcess(int radio) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        OrderListBean mOrderListBean = gson.fromJson(result, OrderListBean.class);
                        List<OrderListBean.DataBean> mListData = mOrderListBean.getData();
                        // Any non-200 code leaves the page as it was; only 30002 leads to a retry.
                        if (mOrderListBean.getCode() == 200) {
                            // This reset runs on every reload, so a view turned on by an earlier
                            // status is hidden again unless the current status turns it back on.
                            stepViewTop1Shadow.setVisibility(View.GONE);
                            rlRefund_hint.setVisibility(View.GONE);
                            tvUpdatePrice.setVisibility(View.GONE);
                            tvCancel.setVisibility(View.GONE);
                            tvSend.setVisibility(View.GONE);
                            tvPay.setVisibility(View.GONE);
                            stepViewTop.setVisibility(View.VISIBLE);
                            rl_states.setVisibility(View.VISIBLE);
                            rlGoodsInfo.setVisibility(View.VISIBLE);
                            rlAddress.setVisibility(View.VISIBLE);
                            tvCommit.setVisibility(View.GONE);
                            tvDelete.setVisibility(View.GONE);
                            tvTrajectory.setVisibility(View.GONE);
                            tvWithdrawal.setVisibility(View.GONE);
                            rl_refund.setVisibility(View.GONE);
                            tvRefundBackOut.setVisibility(View.GONE);
                            tvRefund.setVisibility(View.GONE);
                            tvRemindSend.setVisibility(View.GONE);
                            tvRecord.setVisibility(View.GONE);
                            tvCheckRefund.setVisibility(View.GONE);
                            tvRefundOK.setVisibility(View.GONE);
                            tvRefundNO.setVisibility(View.GONE);
                            // The page becomes visible here for the first time after initView hid
                            // it.
                            rlRoot.setVisibility(View.VISIBLE);
                            // The reply is a list, but the page shows one order; if several beans
                            // come back, each one overwrites the fields and the last one stays.
                            for (final OrderListBean.DataBean bean : mListData) {
                                if (isBuy) {
                                    tvWithdrawalMoney.setText("实付款");
                                }
                                // The bean is turned into JSON and parsed back so dataMap can go
                                // to ActBSCourierSubmit as a plain Map.
                                dataMap = Utils.getResponseMap(Utils.getGson()
                                    .toJson(bean));
                                int orderStatus = bean.getStatus();
                                mOrderDetailList = bean.getOrderDetailList();
                                // Reads the local payment record saved by payOrder for this order;
                                // the checks below use it to decide whether to poll again.
                                pays = DataSupport.where("orderId =?", bean.getOrderId())
                                    .find(LiteOrderPay.class);
                                orderId = bean.getOrderId();
                                // The + "" turns the numeric total into the String that doPay and
                                // the extras expect.
                                totalPrice = bean.getTotalPrice() + "";
                                rvBuySellGoods.setLayoutManager(
                                    Utils.getLinearLayoutManagerV(ActBsOrderDetails.this));
                                mCheckOrderAdapter = new CheckOrderAdapter(ActBsOrderDetails.this, mOrderDetailList);
                                rvBuySellGoods.setAdapter(mCheckOrderAdapter);
                                // The goods amount is taken from the first detail line only,
                                // delivery is always shown as ¥0, and the paid amount is the order
                                // total. Example: a 30 line with a 30 total shows ¥30, ¥0, ¥30.
                                tvGoodsMoneyCount.setText(Html.fromHtml(
                                    "<small>¥</small>" + bean.getOrderDetailList()
                                        .get(0)
                                        .getTotalPrice()));
                                tvGoodsMoneyDelivery.setText(Html.fromHtml(
                                    "<small>¥</small>" + "0"));
                                tvGoodsMoneyPay.setText(Html.fromHtml("<small>¥</small>" + totalPrice));
                                // Only the first receipt entry is used; an empty phone becomes ""
                                // so the title line does not show the text "null".
                                if (!StringUtils.isEmpty(bean.getOrderReceiptInfoList()
                                    .get(0)
                                    .getPhone())) {
                                    phone = bean.getOrderReceiptInfoList()
                                        .get(0)
                                        .getPhone();
                                } else {
                                    phone = "";
                                }
                                tvAddressTitle.setText("收货地址：" +
                                    bean.getOrderReceiptInfoList()
                                        .get(0)
                                        .getName() + "" + "  " + phone);
                                // The address joins province, city, area, an optional street and
                                // the detail with no separators. Example: "A","B","C", empty
                                // street, "D" gives "ABCD".
                                strAddress = bean.getOrderReceiptInfoList()
                                    .get(0)
                                    .getProvince() +
                                    bean.getOrderReceiptInfoList()
                                        .get(0)
                                        .getCity() +
                                    bean.getOrderReceiptInfoList()
                                        .get(0)
                                        .getArea() + (StringUtils.isEmpty(
                                    bean.getOrderReceiptInfoList()
                                        .get(0)
                                        .getStreet()) ? "" :
                                    bean.getOrderReceiptInfoList()
                                        .get(0)
                                        .getStreet()) + bean.getOrderReceiptInfoList()
                                    .get(0)
                                    .getAddress();
                                tvAddress.setText(strAddress);
                                // The first detail line's id is what TrajectoryActivity later
                                // receives.
                                orderDetailId = bean.getOrderDetailList()
                                    .get(0)
                                    .getOrderDetailId();
                                tvOrderNumb.setText(bean.getOrderNumber());
                                tvOrderTime.setText(bean.getCreateDate());
                                // 订单已不再待付款时，清除本地的支付记录
                                if (pays.size() > 0 && (orderStatus != 2)) {
                                    // Only the first matching record is deleted, and only once the
                                    // order has left status 2, so a payment that went through no
                                    // longer starts polling.
                                    DataSupport.delete(LiteOrderPay.class, pays.get(0)
                                        .getId());
                                }

                                // 已发起支付但订单仍待付款时，稍后重新查询订单状态
                                if (orderStatus == 2 && pays.size() > 0) {
                                    // A saved record with payStatus 1 while the order is still at
                                    // status 2 means a payment was started but not yet seen. The
                                    // page waits one second and reloads, up to three times per
                                    // onResume. The return skips the redraw and the dialog
                                    // dismissal below; checkStatus keeps the wait dialog up.
                                    if (pays.get(0)
                                        .getPayStatus() == 1 && orderPayFlag < 3) {
                                        orderPayFlag++;
                                        checkStatus();
                                        return;
                                    }
                                }
                                // Status 2 is the unpaid state: the buyer can pay, both sides can
                                // cancel, all steps are pending, and a countdown shows time left
                                // before auto-close.
                                if (orderStatus == 2) {
                                    if (isBuy) {
                                        tvPay.setVisibility(View.VISIBLE);
                                    } else {
                                        tvUpdatePrice.setVisibility(View.GONE);
                                    }
                                    tvCancel.setVisibility(View.VISIBLE);
                                    // The formatter runs in GMT+0 so a remaining duration in
                                    // milliseconds prints as hours, minutes and seconds with no
                                    // local time zone offset added.
                                    SimpleDateFormat formatter = new SimpleDateFormat("HH时mm分ss秒");
                                    formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                                    initStepView(0, 0, 0, 0);
                                    // Both times are divided by 1000, so timeCha is the number of
                                    // seconds since the order's creation date.
                                    long mLong = (DateFormatUtils.str2Long(bean.getCreateDate(), true) / 1000);
                                    long currentTime = System.currentTimeMillis() / 1000;

                                    // Example: created 600 s ago with getNopayAutoCancelTime 1800
                                    // gives countdownMill 1,800,000 − 600,000 = 1,200,000, shown
                                    // as 00时20分00秒 on the first tick.
                                    long timeCha = currentTime - mLong;
                                    // The auto-cancel time is used as seconds. A zero or negative
                                    // result makes CountDownTimer.start call onFinish at once, so
                                    // an order past its limit shows as closed straight away.
                                    long countdownMill = bean.getNopayAutoCancelTime() * 1000 - timeCha * 1000;
                                    android.util.Log.i("tyy", countdownMill + "---时间差：" +
                                        timeCha + "----" + bean.getCreateDate() + "-----" + DateFormatUtils.long2Str(System
                                        .currentTimeMillis(), true));
                                    // A new timer is made on every status 2 reload, and the one
                                    // before is cancelled first so only one ticks into the views.
                                    if (countDownTimer != null) {
                                        countDownTimer.cancel();
                                    }
                                    countDownTimer = new CountDownTimer(countdownMill, 1000) {
                                        @Override
                                        public void onTick(long l) {
                                            // Each tick writes the remaining time in red, followed
                                            // by a note that the order closes automatically if it
                                            // is not paid.
                                            tvStatesSub.setText(Html.fromHtml("<font color='#EB2727'>" +
                                                formatter.format(new Date(l)) + "</font>" +
                                                "后，如果您未付款，订单将自动关闭"));
                                        }

                                        @Override
                                        public void onFinish() {
                                            // On expiry the page shows the order as closed and
                                            // hides pay; the server status is not re-read here.
                                            tvStates.setText("订单已关闭");
                                            tvStatesSub.setText("订单已超时，已自动取消关闭");
                                            tvPay.setVisibility(View.GONE);
                                        }
                                    };
                                    tvStates.setText("等待买家付款");

                                    // Started after the header text is set, so the first tick only
                                    // changes the sub text.
                                    countDownTimer.start();
                                } else if (countDownTimer != null) {
                                    // When the order has left status 2, the old countdown is
                                    // stopped and cleared. The status branches below then set
                                    // tvStates and tvStatesSub for the statuses that set them.
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                }
                                // Status 3 is paid and waiting for shipment. The buyer can remind
                                // the seller or ask for a refund; the seller can ship or cancel.
                                if (orderStatus == 3) {
                                    if (isBuy) {
                                        tvStatesSub.setText("您已付款，卖家准备发货，请耐心等待~");
                                        tvRemindSend.setVisibility(View.VISIBLE);
                                        tvRefund.setVisibility(View.VISIBLE);
                                        tvCancel.setVisibility(View.GONE);
                                    } else {
                                        tvStatesSub.setText("请您及时联系快递公司发货并填写发货订单");
                                        tvSend.setVisibility(View.VISIBLE);
                                        tvRefund.setVisibility(View.GONE);
                                        tvCancel.setVisibility(View.VISIBLE);
                                    }
                                    tvStates.setText("等待卖家发货");
                                    stepViewTop.setVisibility(View.VISIBLE);
                                    rl_states.setVisibility(View.VISIBLE);
                                    rlGoodsInfo.setVisibility(View.VISIBLE);
                                    rlAddress.setVisibility(View.VISIBLE);
                                    // The top block is set to 120dp for this status.
                                    rlOrderTop.setLayoutParams(new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(ActBsOrderDetails.this,
                                        120)));
                                    initStepView(1, 0, 0, 0);
                                } else if (orderStatus == 4) {
                                    // Status 4 is shipped: the buyer can confirm receipt and the
                                    // seller can remind the buyer to collect.
                                    if (isBuy) {
                                        tvCommit.setVisibility(View.VISIBLE);
                                    } else {
                                        tvRemindTake.setVisibility(View.VISIBLE);
                                    }
                                    initStepView(1, 1, 0, 0);
                                    tvStates.setText("已发货");
                                    tvStatesSub.setText("卖家已发货~");
                                    // Both the courier company and the number are needed to treat
                                    // this as a courier delivery and load live tracking. Otherwise
                                    // it is shown as an offline trade that completes on its own
                                    // after 10 days.
                                    if (!StringUtils.isEmpty(bean.getOrderDetailList()
                                            .get(0)
                                            .getCourierCompany()) && !StringUtils.isEmpty(bean.getOrderDetailList()
                                            .get(0)
                                            .getCourierNumber())) {
                                        tvTrajectory.setVisibility(View.VISIBLE);
                                        // Passes type 1, so checkTrajectory only updates the
                                        // status header; the phone argument is not used on that
                                        // path.
                                        checkTrajectory(mOrderDetailList, bean.getPhone(), 1);
                                    } else {
                                        // These texts replace the shipped texts set just above.
                                        tvStates.setText("等待线下交易");
                                        tvStatesSub.setText("线下交易请在10天内交易完成，超过10天系统自动确认交易成功");
                                    }
                                } else if (orderStatus == 5) {
                                    // Status 5 is received: delete and tracking are offered and
                                    // the fourth step stays pending; the header shows live
                                    // tracking if there is any.
                                    tvDelete.setVisibility(View.VISIBLE);
                                    tvTrajectory.setVisibility(View.VISIBLE);
                                    initStepView(1, 1, 1, 0);
                                    checkTrajectory(mOrderDetailList, bean.getPhone(), 1);
                                } else if (orderStatus == 6) {
                                    // Status 6 is cancelled; only delete remains and every step is
                                    // pending.
                                    tvDelete.setVisibility(View.VISIBLE);
                                    initStepView(0, 0, 0, 0);
                                    tvStates.setText("已取消");
                                    tvStatesSub.setText("订单已取消并关闭");
                                } else if (orderStatus == 8) {
                                    // Status 8 is completed. The buyer gets delete and a full step
                                    // bar; the seller's view depends on the withdrawal status.
                                    if (isBuy) {
                                        tvDelete.setVisibility(View.VISIBLE);
                                        initStepView(1, 1, 1, 1);
                                    } else {
                                        // Withdrawal status 1 changes only the amount label, to
                                        // show the buyer has not paid; the step bar is left as the
                                        // reset left it.
                                        if (bean.getWithdrawalStatus() == 1) {
                                            tvWithdrawalMoney.setText(
                                                Html.fromHtml("实收款<font color='#13A6F5'>(买家未支付)"));
                                        } else if (bean.getWithdrawalStatus() == 2) {
                                            tvWithdrawalMoney.setText(
                                                Html.fromHtml("实收款<font color='#13A6F5'>(待提现)"));
                                            // Status 2 (waiting) and 5 (refused) both show the
                                            // withdraw button, so the seller can apply again after
                                            // a refusal.
                                            initStepView(1, 1, 1, 0);
                                            tvWithdrawal.setVisibility(View.VISIBLE);
                                        } else if (bean.getWithdrawalStatus() == 3) {
                                            tvWithdrawalMoney.setText(
                                                Html.fromHtml("实收款<font color='#13A6F5'>(已申请提现)"));
                                            // Passing 3 as the fourth flag shows the awaiting
                                            // withdrawal label as done while the application is
                                            // pending.
                                            initStepView(1, 1, 1, 3);
                                        } else if (bean.getWithdrawalStatus() == 4) {
                                            tvWithdrawalMoney.setText(
                                                Html.fromHtml("实收款<font color='#13A6F5'>(已提现)"));
                                            initStepView(1, 1, 1, 1);
                                            tvRecord.setVisibility(View.VISIBLE);
                                        } else if (bean.getWithdrawalStatus() == 5) {
                                            tvWithdrawalMoney.setText(
                                                Html.fromHtml("实收款<font color='#13A6F5'>(已拒绝提现)"));
                                            initStepView(1, 1, 1, 2);
                                            tvWithdrawal.setVisibility(View.VISIBLE);
                                        } else {
                                            // An unknown withdrawal status only hides the button;
                                            // the amount label keeps its layout text.
                                            tvWithdrawal.setVisibility(View.GONE);
                                        }
                                    }
                                    tvStates.setText("交易成功");
                                    tvStatesSub.setText("交易已完成，祝您生活愉快");

                                } else if (orderStatus == 9) {
                                    // Status 9 is refund in progress. This reads the intent extra
                                    // again, which matches isBuy. The seller gets approve, refuse
                                    // and the refund info; the buyer gets the refund bar, a hint
                                    // and a withdraw-request button.
                                    if (!getIntent().getBooleanExtra("isbuy", true)) {
                                        rlOrderTop.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(ActBsOrderDetails.this, 120)));
                                        setTitle("");
                                        setTimeCancel("");
                                        tvCheckRefund.setVisibility(View.VISIBLE);
                                        rlAddress.setVisibility(View.VISIBLE);
                                        tvRefundOK.setVisibility(View.VISIBLE);
                                        tvRefundNO.setVisibility(View.VISIBLE);
                                    } else {
                                        rlOrderTop.setLayoutParams(
                                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(ActBsOrderDetails.this, 70)));
                                        // Only the buyer sees the refund step bar here; for the
                                        // seller doAfterSale shows it once the record arrives.
                                        stepViewTop1Shadow.setVisibility(View.VISIBLE);
                                        rlRefund_hint.setVisibility(View.VISIBLE);
                                        tvRefundBackOut.setVisibility(View.VISIBLE);
                                        setTitle("退款中");
                                        setTimeCancel("订单正在退款中，请您耐心等待");
                                    }
                                    // Both roles show the refund sections, and doAfterSale fills
                                    // them in on its own request.
                                    rlRefundInfo.setVisibility(View.VISIBLE);
                                    rl_refund.setVisibility(View.VISIBLE);
                                    // A second request starts here; its reply can arrive after
                                    // this method returns and then hides most action buttons
                                    // again.
                                    doAfterSale(bean.getOrderId());
                                } else if (orderStatus == 10) {
                                    // Status 10 is refund succeeded and status 11 is refund
                                    // refused. Both shrink the top block to 70dp, show the refund
                                    // bar and sections, and load the after-sale record.
                                    setTitle("退款成功");
                                    setTimeCancel("退款成功，请查收");
                                    rlOrderTop.setLayoutParams(
                                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(ActBsOrderDetails.this, 70)));
                                    stepViewTop1Shadow.setVisibility(View.VISIBLE);
                                    rlGoodsInfo.setVisibility(View.VISIBLE);
                                    rlAddress.setVisibility(View.VISIBLE);
                                    rl_refund.setVisibility(View.VISIBLE);
                                    doAfterSale(bean.getOrderId());
                                } else if (orderStatus == 11) {
                                    // The refusal message is worded for the buyer or for the
                                    // seller.
                                    if (isBuy) {
                                        setTitle("已拒绝退款");
                                        setTimeCancel("您的申请已被拒绝");
                                    } else {
                                        setTitle("已拒绝退款");
                                        setTimeCancel("您已拒绝买家的退款申请");
                                    }
                                    rlOrderTop.setLayoutParams(
                                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(ActBsOrderDetails.this, 70)));
                                    stepViewTop1Shadow.setVisibility(View.VISIBLE);
                                    rlGoodsInfo.setVisibility(View.VISIBLE);
                                    rlAddress.setVisibility(View.VISIBLE);
                                    rl_refund.setVisibility(View.VISIBLE);
                                    // Statuses not handled here, such as 1 or 7, get only the
                                    // reset views, the filled fields and the countdown cleanup.
                                    doAfterSale(bean.getOrderId());
                                }
                            }
                            // A good load resets the retry counter so later polling starts again
                            // from zero.
                            checkflag = 0;
                        } else if (mOrderListBean.getCode() == 30002) {
                            // A 30002 reply retries through checkStatus while the counter is 5 or
                            // less. Starting from 0, reloads at counts 1 to 5 each retry again;
                            // the reply seen at count 6 gives up with a network toast and closes
                            // the page.
                            if (checkflag <= 5) {
                                checkStatus();
                            } else {
                                // The page closes after the last retry because it has no order to
                                // show.
                                Toast.makeText(ActBsOrderDetails.this, "网络出小差啦 请重试T_T", Toast.LENGTH_SHORT)
                                    .show();
                                finish();
                            }
                        } else {
                            // Other error codes show the server message and leave the page as it
                            // was, still hidden if this was the first load.
                            Toast.makeText(ActBsOrderDetails.this, mOrderListBean.getMsg(), Toast.LENGTH_SHORT)
                                .show();
                        }
                        // Any path that reaches here closes the wait dialog, including the retry
                        // path, where checkStatus has just shown it again.
                        if (mWaitDialog.isShowing()) {
                            mWaitDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        if (mWaitDialog.isShowing()) {
                            mWaitDialog.dismiss();
                        }
                        Toast.makeText(ActBsOrderDetails.this, "网络出小差啦 请重试T_T", Toast.LENGTH_SHORT)
                            .show();
                    }

                    @Override
                    public void onSuccessHeader(String header) {

                    }
                });
    }

    /**
     * Shows the wait dialog and reloads the order one second later on a Timer. Callers use it to
     * give the server time after a payment or change, and each call counts toward loadOrderInfo's
     * retry limit.
     */
    private void checkStatus() {
        // Increased before scheduling, so the count loadOrderInfo checks includes the reload that
        // is about to happen.
        checkflag++;
        if (!mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
        // The task runs on the Timer's own thread; loadOrderInfo only starts the request from
        // there.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                timer.cancel();
                loadOrderInfo(orderNumber);
            }
        };
        // A new Timer is made on every call and fires once after 1000 ms.
        timer.schedule(task, 1000);
    }

    /**
     * Receives the Alipay result from the worker thread in payOrder on the main thread, so toasts
     * and reloads run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by PayTask.payV2; PayResult reads its status and
                    // result fields.
                    @SuppressWarnings("unchecked") PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Result status 9000 tells the order lists (all orders and the pay list)
                        // to refresh. The counter is then reset and a delayed reload starts, so
                        // the page moves on from unpaid once the server records the payment.
                        EventBus.getDefault().post(
                            MessageWrap.getInstance("update_order_mall_all"));
                        EventBus.getDefault().post(
                            MessageWrap.getInstance("update_order_mall_pay"));
                        Toast.makeText(ActBsOrderDetails.this, "支付成功:", Toast.LENGTH_SHORT)
                            .show();

                        // Reset so the reload after payment gets the full retry budget.
                        checkflag = 0;
                        checkStatus();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {
                            // Status 6001 is reported as cancelled by the user; any other non-9000
                            // status is a failure and the toast shows the whole PayResult text.
                            Toast.makeText(ActBsOrderDetails.this, "支付取消:", Toast.LENGTH_SHORT)
                                .show();
                        } else {
                            Toast.makeText(ActBsOrderDetails.this, "支付失败:" + payResult, Toast.LENGTH_SHORT)
                                .show();
                        }
                    }
                    break;
                }
            }
        }
    };
    /**
     * Counts the extra reloads made while a started payment still shows as unpaid; reset in
     * onResume and limited to 3 in loadOrderInfo.
     */
    private int orderPayFlag;
    /**
     * The local payment records for the current order. payOrder and loadOrderInfo both reload this
     * list from the database.
     */
    private List<LiteOrderPay> pays = null;

    /**
     * True when the place-payment reply cannot be read or carries a code other than 200.
     */
    private boolean isPayReplyError(String result) {
        try {
            JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
            return jsonObject.get("code") != null && jsonObject.get("code").getAsInt() != 200;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Asks the server to create a payment for this order with the chosen channel code, records
     * locally that a payment was started, and hands the reply to the flow for that code. Codes
     * handled: "2" WeChat app SDK, "1" Alipay SDK, "8" ICBC SDK, "22" WeChat mini program, "21"
     * Alipay scheme link, "23" web page, "-1" asks for an app update.
     */
    private void payOrder(final String payType) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("accountId", Key.accountId);
        hashMap.put("businessId", orderId);
        hashMap.put("businessType", "1");
        hashMap.put("type", payType);
        // subType depends on the channel code: 21 and 22 send 5, 80 and 23 send 4, and every other
        // code sends 3.
        if (payType.equals("21") || payType.equals("22")) {
            hashMap.put("subType", "5");
        } else if (payType.equals("80") || payType.equals("23")) {
            hashMap.put("subType", "4");
        } else {
            hashMap.put("subType", "3");
        }
        // onFail is empty, so a failed request leaves no record and shows nothing.
        UtilsOKHttp.getInstance(ActBsOrderDetails.this)
            .postCookie(Key.cookie, "/idle/order/unifiedOrder", hashMap,
                new UtilsOKHttp.OKCallback() {
                    @Override
                    public void onProcess(int radio) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        // The local record is written before the channel is handled, unless the
                        // reply carries an error code; it marks the order as payment started,
                        // and loadOrderInfo then polls on its next status 2 load.
                        pays = DataSupport.where("orderId =?", orderId)
                            .find(LiteOrderPay.class);
                        android.util.Log.i("tyyddd", "size=" + pays.size());
                        // Only one record is kept per order; a second payment attempt reuses it.
                        if (pays.size() == 0 && !isPayReplyError(result)) {
                            LiteOrderPay pay = new LiteOrderPay();
                            pay.setOrderId(orderId);
                            pay.setPayStatus(1);
                            pay.save();
                            android.util.Log.i("tyyddd", "add");
                        }
                        android.util.Log.i("tyy", "下单=====" + result);
                        // Each channel has its own success test: WeChat app checks for no "code"
                        // in WXPayBean, Alipay and ICBC check for no "code" field, the two token
                        // flows check for "token", and the web flow checks for code 200.
                        if (payType.equals("2")) {

                            Gson gson = new Gson();
                            WXPayBean wxPayBean = gson.fromJson(result, WXPayBean.class);
                            // A WeChat prepay reply has no "code"; its fields are copied one to
                            // one into PayReq and sent to the WeChat app. The result comes back
                            // later as a MessageWXPay event.
                            if (wxPayBean.getCode() == null) {
                                PayReq request = new PayReq();
                                request.appId = wxPayBean.getAppid();
                                request.partnerId = wxPayBean.getPartnerid();
                                request.prepayId = wxPayBean.getPrepayid();
                                request.packageValue = wxPayBean.getPackageX();
                                request.nonceStr = wxPayBean.getNoncestr();
                                request.timeStamp = wxPayBean.getTimestamp();
                                request.sign = wxPayBean.getSign();
                                // Uses the api field registered in initData.
                                api.sendReq(request);
                            } else {
                                JsonParser jsonParser = new JsonParser();
                                JsonObject jsonObject = jsonParser.parse(result).getAsJsonObject();
                                ToastUtils.showToastShort(ActBsOrderDetails.this, jsonObject.get("msg")
                                    .getAsString());
                            }
                        } else if (payType.equals("1")) {
                            // For Alipay the signed order string is in the "body" field of a reply
                            // that has no "code".
                            JsonParser jsonParser = new JsonParser();
                            JsonObject jsonObject = jsonParser.parse(result).getAsJsonObject();
                            if (jsonObject.get("code") == null) {
                                // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a
                                // new thread, and the result goes to mHandler.
                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(
                                            ActBsOrderDetails.this);
                                        // The result map is passed unchanged to the handler as
                                        // msg.obj.
                                        Map<String, String> result = alipay.payV2(jsonObject.get("body")
                                            .getAsString(), true);
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                // A plain Thread is started for each payment; nothing keeps or
                                // stops it if the page closes.
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {
                                ToastUtils.showToastShort(ActBsOrderDetails.this, jsonObject.get("msg")
                                    .getAsString());
                            }
                        } else if (payType.equals("8")) {
                            // For ICBC the reply is parsed twice: once as a tree to check for
                            // "code" and once into ICBCRspBean for the request fields.
                            JsonParser jsonParser = new JsonParser();
                            JsonObject jsonObject = jsonParser.parse(result).getAsJsonObject();
                            if (jsonObject.get("code") == null) {
                                Gson gson = new Gson();
                                // The five fields of the rsp object are copied unchanged into the
                                // ICBC PayReq.
                                ICBCRspBean icbcRspBean = gson.fromJson(result, ICBCRspBean.class);
                                com.icbc.paysdk.model.PayReq request = new com.icbc.paysdk.model.PayReq();
                                request.setInterfaceName(icbcRspBean.getRsp()
                                    .getInterfaceName());
                                request.setInterfaceVersion(icbcRspBean.getRsp()
                                    .getInterfaceVersion());
                                request.setTranData(icbcRspBean.getRsp()
                                    .getTranData());
                                request.setMerSignMsg(icbcRspBean.getRsp()
                                    .getMerSignMsg());
                                request.setMerCert(icbcRspBean.getRsp()
                                    .getMerCert());
                                // The ICBC SDK starts its own payment flow from this activity; the
                                // outcome is picked up by the reload in onResume.
                                ICBCAPI.getInstance()
                                    .sendReq(ActBsOrderDetails.this, request);
                            } else {
                                ToastUtils.showToastShort(ActBsOrderDetails.this, jsonObject.get("msg")
                                    .getAsString());
                            }
                        } else if (payType.equals("22")) {
                            // The mini program flow uses the server "token" together with the
                            // device IP address in the page path.
                            JsonParser jsonParser = new JsonParser();
                            JsonObject jsonObject = jsonParser.parse(result).getAsJsonObject();
                            // A missing token means the server refused; its "msg" is shown
                            // instead.
                            if (jsonObject.get("token") != null) {
                                IWXAPI api = WXAPIFactory.createWXAPI(ActBsOrderDetails.this, "YOUR_WECHAT_APP_ID");
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                req.userName = "YOUR_MINI_PROGRAM_ID";  // 填小程序原始id
                                req.path = "pages/pay/pay?reportFee=XIANXIA&token=" + jsonObject.get("token")
                                    .getAsString() + "&userIp=" + Utils.getIPAddress();
                                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                                api.sendReq(req);

                                // The order number and type "1" are saved to the preferences file
                                // with commit, which writes at once, before WeChat takes the
                                // foreground.
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("payOrderNumber", getIntent().getStringExtra("orderNumber"));
                                editor.putString("payOrderType", "1");
                                editor.commit();
                            } else {
                                ToastUtils.showToastShort(ActBsOrderDetails.this, jsonObject.get("msg")
                                    .getAsString());
                            }
                        } else if (payType.equals("21")) {
                            try {
                                // Wrapped in try because URLEncoder.encode declares
                                // UnsupportedEncodingException; any parse error on this path is
                                // also caught.
                                JsonParser jsonParser = new JsonParser();
                                JsonObject jsonObject = jsonParser.parse(result).getAsJsonObject();
                                if (jsonObject.get("token") != null) {
                                    // Only the token and IP part is URL-encoded, so it reaches the
                                    // page as a single parameter value and is not split at the
                                    // outer "?" and "&".
                                    String  url = "alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID&page=pages/pay/pay?" + URLEncoder.encode
                                        ("token="+jsonObject.get("token")
                                            .getAsString() + "&userIp=" + Utils.getIPAddress(),"UTF-8");
                                    Uri uri = Uri.parse(url);
                                    Intent intentAlipay = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intentAlipay);
                                } else {
                                    ToastUtils.showToastShort(ActBsOrderDetails.this, jsonObject.get("msg")
                                        .getAsString());
                                }

                            } catch (Exception e) {
                                // A caught exception is printed, the user is told the payment
                                // failed, and the payment record saved above is removed.
                                e.printStackTrace();
                                for (LiteOrderPay pay : DataSupport.where("orderId =?", orderId).find(LiteOrderPay.class)) {
                                    DataSupport.delete(LiteOrderPay.class, pay.getId());
                                }
                                toast("支付失败");
                            }
                        } else if (payType.equals("80")) {
                            JsonParser jsonParser = new JsonParser();
                            jsonParser.parse(result).getAsJsonObject();
                        } else if (payType.equals("23")) {
                            // The card payment flow opens the "url" from a 200 reply in the web
                            // fragment host, set to finish when done; other codes show nothing.
                            JsonParser jsonParser = new JsonParser();
                            JsonObject jsonObject = jsonParser.parse(result).getAsJsonObject();
                            if (jsonObject.get("code")
                                .getAsInt() == 200) {
                                startActivity(ActFrg.getIntent(activity, FrgWeb.newInstance(jsonObject.get("url")
                                        .getAsString(), "银行卡快捷支付", true)
                                    .setFinish(true)));
                            }
                        } else if (payType.equals("-1")) {
                            // Channel "-1" is a way for the server list to mark a method this app
                            // version cannot handle.
                            toast("该支付方式需要更新最新APP才能使用哦");
                        }
                    }

                    @Override
                    public void onFail(String result) {
                    }

                    @Override
                    public void onSuccessHeader(String header) {

                    }
                });
    }

    /**
     * Receives the WeChat app payment result on the main thread. Only "successfulMall" does
     * anything: it broadcasts list refreshes, opens the payment success page with the order number
     * and total, and closes this page. Failure and cancel are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWXPay messageEvent) {
        // Compared to exact strings, so any other message is ignored without notice.
        if (messageEvent.message.equals("successfulMall")) {
            android.util.Log.i("tyy", "1微信支付：" + messageEvent.message);
            EventBus.getDefault().post(
                MessageWrap.getInstance("update_order_mall_all"));
            EventBus.getDefault().post(
                MessageWrap.getInstance("update_order_mall_pay"));
            Toast.makeText(ActBsOrderDetails.this, "支付成功:", Toast.LENGTH_SHORT)
                .show();
            // "MallOrder" marks this as a mall order for the success page.
            Intent intent = new Intent(this, PaySuccessActivity.class);
            intent.putExtra("orderNumber", orderNumber);
            intent.putExtra("MallOrder", "MallOrder");
            intent.putExtra("totalprice", totalPrice);
            startActivity(intent);
            // Finishing here means the reload in onResume never runs for this order after a WeChat
            // success.
            finish();
        } else if (messageEvent.message.equals("failureMall")) {
            android.util.Log.i("tyy", "2微信支付：" + messageEvent.message);
        } else if (messageEvent.message.equals("cancelMall")) {
            android.util.Log.i("tyy", "3微信支付：" + messageEvent.message);
        }
    }

    /**
     * Reloads after the refund form returns with result 296. Other request codes, including 297,
     * rely on the reload in onResume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 296.
        if (requestCode == 296 && resultCode == 296) {
            checkStatus();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Handles task messages sent through MyApplication. 1008 and 1009 reload the order after a
     * short delay, and 1010 opens a new instance of this page.
     */
    @Override
    public void onMessageReceived(int taskId, Bundle bundle) {
        super.onMessageReceived(taskId, bundle);
        switch (taskId) {
            case KeyBroadcast.UPDATE_BS_MY_SELL_LIST:
            case KeyBroadcast.UPDATE_BS_MY_BUY_LIST:
                // The counter is reset so the reload gets the full retry budget instead of
                // continuing an old count.
                checkflag = 0;
                checkStatus();
                break;
            case KeyBroadcast.BS_BIND_ALIPAY_SUC:
                // The new instance gets no extras, so its orderNumber, accountId and role come
                // from the defaults (null, null, buyer).
                startActivity(new Intent(this, ActBsOrderDetails.class));
                break;
            default:
                break;
        }
    }
}
