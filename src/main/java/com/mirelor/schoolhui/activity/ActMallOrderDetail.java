/*
 * Shows one mall order, looked up by the order number passed in the launching intent, and lets the
 * user act on it according to its server status. loadDetail fetches the order, fills the views and
 * shows or hides the action buttons per status code. The action handlers post to the server,
 * update the buttons in place and post EventBus refresh messages for other screens. Payment goes
 * through payOrder, which asks the server for channel-specific data and hands it to WeChat,
 * Alipay, ICBC, a mini program or a web page. After a payment or a returned sub-screen,
 * checkStatus reloads the order after a one-second delay, with retries bounded by the checkflag
 * and orderPayFlag counters.
 */
package com.mirelor.schoolhui.activity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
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
import com.mirelor.schoolhui.adapter.MallCheckOrderAdapter;
import com.mirelor.schoolhui.fragment.FrgWeb;
import com.mirelor.schoolhui.fragment.dialog.FrgPayDialog;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.myui.other.CallMsgDialog;
import com.mirelor.schoolhui.myui.other.PayDialog;
import com.mirelor.schoolhui.myui.other.WaitDialog;
import com.mirelor.schoolhui.myui.stepview.StepBean;
import com.mirelor.schoolhui.myui.stepview.StepViewH;
import com.mirelor.schoolhui.myui.stepview.StepViewV;
import com.mirelor.schoolhui.pojo.AfterSaleListBean;
import com.mirelor.schoolhui.pojo.ICBCRspBean;
import com.mirelor.schoolhui.pojo.LiteOrderPay;
import com.mirelor.schoolhui.pojo.OrderCourierDetail;
import com.mirelor.schoolhui.pojo.OrderListBean;
import com.mirelor.schoolhui.pojo.PayResult;
import com.mirelor.schoolhui.pojo.WXPayBean;
import com.mirelor.schoolhui.util.DateFormatUtils;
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

//商城订单详情
public class ActMallOrderDetail extends BAct {

    private StepViewV stepView;
    private StepViewH stepViewTop;
    private View llAddress;
    private View llStatus;
    private View llConfirm;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvAddress;
    private ImageView ivShop;
    private TextView tvShopName;
    private RecyclerView mall_order_details_goods_rv;
    private TextView tvNum;
    private TextView tvMoneyPay;
    private TextView tvOrderNo;
    private TextView tvOrderTime;
    private TextView tvGoodsRemark;
    private RelativeLayout rlActivityInfo;
    private TextView tvGoodsMoneyCount;
    private TextView tvGoodsMoneyDelivery;
    private TextView tvGoodsMoneyLess;
    private TextView tvGoodsCoupon;
    private TextView tvGoodsMoneyPay;
    private View rlOrderInfo;
    private View rlGoods;
    private MallCheckOrderAdapter mMallCheckOrderAdapter;
    /**
     * Order lines of the last loaded order; replaced on every loadDetail and passed as a
     * Serializable list to the refund and evaluation screens. Index 0 supplies the merId for the
     * rebuy buttons, so those buttons expect a completed load.
     */
    private List<OrderListBean.DataBean.OrderDetailListBean> mList;
    private String total_boxFee;
    private String deliveryFee;
    private String boxFee;
    private String orderType;
    /**
     * Counts status re-checks made while the server still reports status 2 but a local
     * pending-payment record exists; reset to 0 on every onResume and capped at 3 in loadDetail.
     */
    private int orderPayFlag;
    /**
     * Server status of the order; loadDetail maps each known value to a title and button set, and
     * doPay acts only when it is 2.
     */
    private int orderStatus;
    private String orderNumber;
    /**
     * Order total kept as the string form of the server number; shown in three price views, parsed
     * back with Double.valueOf for the pay dialog, and sent on to the refund and payment-success
     * screens.
     */
    private String totalprice;
    private String orderNote;
    private FrgPayDialog dialog;
    private String addressReceipt;
    private TextView tvDelete;
    private TextView tvCommit;
    private TextView tvEvaluation;
    private TextView tvPay;
    private TextView tvAdd;
    private TextView tvCount;
    private TextView tvCancel;
    private TextView tvLess;
    private TextView tvTrajectory;
    private TextView tvRefund;
    private TextView tvRebuy1;
    private TextView tvRebuy2;
    private TextView tvGoodsName;
    private TextView tvGoodsCount;
    private TextView tvGoodsMoney;
    private WaitDialog mWaitDialog;
    /**
     * Payment deadline timer; created only for status 2, cancelled in onPause, in doCancel and
     * when a later load reports status 3.
     */
    private CountDownTimer countDownTimer;

    /**
     * Runs the one-time setup that later calls depend on: the preferences holding cookie and
     * accountId, the WeChat API object used by payOrder, the refresh receiver and the EventBus
     * subscription that onEvent needs.
     */
    public void initData() {
        super.initData();
        // Every request in this class reads "cookie" and "accountId" from this file, so it must be
        // opened before any load or action runs.
        sharedPreferences = getSharedPreferences("Cookie", Context.MODE_PRIVATE);

        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WX_APP_ID");

        // Registers the app with WeChat again whenever WeChat broadcasts its refresh action, so
        // later payment requests sent through api still reach it.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp("YOUR_WX_APP_ID");
            }
        };
        registerReceiver(mBroadcastReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Must be paired with the unregister in onDestroy; without it onEvent would never receive
        // the WeChat payment result.
        EventBus.getDefault().register(this);

        mWaitDialog = new WaitDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters both the EventBus subscriber and the receiver registered in initData, so
        // this finished activity gets no further events or broadcasts.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Reloads every time the screen comes back, including on return from an external payment app,
     * so the displayed status matches the server.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Starts a fresh budget of up to three pending-payment re-checks for this visit.
        orderPayFlag = 0;
        // When the launching intent carries checkFlag equal to "checkFlag", the order is loaded
        // through the delayed checkStatus path (wait dialog, one second delay) instead of
        // immediately.
        if(!StringUtils.isEmpty(getIntent().getStringExtra("checkFlag")) && getIntent().getStringExtra("checkFlag").equals("checkFlag")) {
            checkStatus();
        }else {
            loadDetail();
        }
        // A pay dialog still open from before leaving for a payment app is closed, since the
        // reload decides whether paying is still offered.
        if(mPayDialog != null && mPayDialog.isShowing()) {
            mPayDialog.dismiss();
        }
    }

    @Override
    public void initView() {
        super.initView();
        rlTop.setBackgroundResource(R.drawable.top_view_bg_mall);
        tvTitle.setTextColor(getColor(R.color.colorWhite));
        ivBack.setImageResource(R.mipmap.back_icon);
        vLine.setVisibility(View.GONE);

        // Looks up every view used later; loadDetail and the action handlers assume these fields
        // are non-null.
        tvShopName=findViewById(R.id.tvShopName);
        rlActivityInfo = findViewById(R.id.rlActivityInfo);
        llAddress = findViewById(R.id.llAddress);
        rlGoods = findViewById(R.id.rlGoods);
        tvCancel = findViewById(R.id.tvCancel);
        tvDelete = findViewById(R.id.tvDelete);
        tvTrajectory = findViewById(R.id.tvTrajectory);
        tvTrajectory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tvRebuy1 = findViewById(R.id.tvRebuy1);
        tvRebuy2 = findViewById(R.id.tvRebuy2);
        // Both rebuy buttons open the goods detail page of the first order line's merId, so they
        // only work once loadDetail has filled mList.
        tvRebuy2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goodsDetailsActivity = new Intent(ActMallOrderDetail.this, MallGoodsDetailsActivity.class);
                goodsDetailsActivity.putExtra("merId",mList.get(0).getMerId());
                startActivity(goodsDetailsActivity);
            }
        });
        tvRebuy1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goodsDetailsActivity = new Intent(ActMallOrderDetail.this, MallGoodsDetailsActivity.class);
                goodsDetailsActivity.putExtra("merId",mList.get(0).getMerId());
                startActivity(goodsDetailsActivity);
            }
        });
        tvRefund = findViewById(R.id.tvRefund);
        tvCommit = findViewById(R.id.tvCommit);
        tvEvaluation = findViewById(R.id.tvEvaluation);
        stepView = findViewById(R.id.stepView);
        tvNum = findViewById(R.id.tvNum);
        tvMoneyPay = findViewById(R.id.tvMoneyPay);
        llStatus = findViewById(R.id.llStatus);
        llConfirm = findViewById(R.id.llConfirm);
        tvPay = findViewById(R.id.tvPay);
        tvAdd = findViewById(R.id.tvAdd);
        tvCount = findViewById(R.id.tvCount);
        ivShop = findViewById(R.id.ivShop);
        tvName = findViewById(R.id.tvName);
        tvPhone = findViewById(R.id.tvPhone);
        tvAddress = findViewById(R.id.tvAddress);
        tvOrderNo = findViewById(R.id.tvOrderNo);
        tvOrderTime = findViewById(R.id.tvOrderTime);
        tvGoodsMoneyCount = findViewById(R.id.tvGoodsMoneyCount);
        tvGoodsMoneyDelivery = findViewById(R.id.tvGoodsMoneyDelivery);
        tvGoodsMoneyLess = findViewById(R.id.tvGoodsMoneyLess);
        tvGoodsCoupon = findViewById(R.id.tvGoodsCoupon);
        tvGoodsRemark = findViewById(R.id.tvGoodsRemark);
        tvGoodsMoneyPay = findViewById(R.id.tvGoodsMoneyPay);
        rlOrderInfo = findViewById(R.id.rlOrderInfo);
        rlOrderInfo = findViewById(R.id.rlOrderInfo);
        stepViewTop = findViewById(R.id.stepViewTop);
        stepView = findViewById(R.id.stepView);
        mall_order_details_goods_rv = findViewById(R.id.mall_order_details_goods_rv);

        initStepView();
        // These ids are exactly the ones the onClick switch below dispatches on; a new clickable
        // id must be added both here and there.
        setOnClickListener(R.id.tvCancel, R.id.tvEvaluation, R.id.tvCommit, R.id.tvRefund, R.id.tvDelete
                , R.id.tvPay,R.id.tvCopy,R.id.tvGoodsMoneyPay,R.id.tvCall);
        setTitle("订单详情");
    }

    //详情显示
    private void doShowConfirm(boolean isConfirm) {
        //未完成状态 隐藏 结算布局 显示 确定布局
        Utils.setVisible(isConfirm, llConfirm, tvNum, tvMoneyPay, tvAdd, tvLess, tvCount);
        Utils.setVisible(!isConfirm, llStatus, tvCancel, tvMoneyPay, tvAdd, tvLess, tvCount);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvCall:
                doCall();
                break;
            case R.id.tvCancel:
                doCancel();
                break;//取消订单
            case R.id.tvEvaluation:
                doEvaluation(0);
                break;//订单评价
            case R.id.tvCommit:
                doCommit();
                break;//确认收货
            case R.id.tvRefund:
                doRefund();
                break;//申请售后
            case R.id.tvDelete:
                doDelete();
                break;//删除订单
            case R.id.tvPay:
                doPay();
                break;//结算订单
            case R.id.tvCopy:
                doCopy();
                break;//复制订单号
            case R.id.tvGoodsMoneyPay:
                doOpenGoodsDetail();
                break;
        }
    }

    /**
     * Payment channel chooser; kept as a field so onResume and a status-3 load can close it.
     */
    private PayDialog mPayDialog;
    private IWXAPI api;
    /**
     * Re-registers the WeChat app on refresh broadcasts; created and registered in initData,
     * unregistered in onDestroy.
     */
    BroadcastReceiver mBroadcastReceiver;

    //删除订单
    private void doDelete() {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", sharedPreferences.getString("accountId", ""));
        params.put("orderId", orderId);
        UtilsOKHttp.getInstance(this).postCookie(sharedPreferences.getString("cookie", ""),"/mall/order/delete", params, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String result) {
                JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                if (jsonObject.get("code").getAsInt() == 200) {
                    EventBus.getDefault().post(MessageWrap.getInstance("update_order_mall_all"));
                    ToastUtils.showToastShort(ActMallOrderDetail.this, "删除成功");
                    finish();
                } else {
                    ToastUtils.showToastShort(ActMallOrderDetail.this, jsonObject.get("msg").getAsString());
                }
            }

            @Override
            public void onFail(String result) {

            }

            @Override
            public void onProcess(int process) {

            }

            @Override
            public void onSuccessHeader(String s) {

            }
        });
    }

    /**
     * Opens the refund screen with request code 296; onActivityResult reloads the order only when
     * that screen answers with result code 296 as well.
     */
    private void doRefund() {
        Intent intent = new Intent(this, ActMallRefund.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderDetailList", (Serializable) mList);
        intent.putExtra("totalprice", totalprice);
        startActivityForResult(intent, 296);
    }

    /**
     * Opens the rating screen with request code 295, passing the image of the order line at
     * position (always 0 from onClick) and the whole line list; a matching 295 result triggers a
     * reload.
     */
    private void doEvaluation(int position) {
        Intent intent = new Intent(this, ActMallOrderScore.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("merId", merId);
        intent.putExtra("merList", mList.get(position).getImgAddress());
        intent.putExtra("orderDetailList", (Serializable) mList);
        startActivityForResult(intent, 295);
    }

    private void doSwitchEditCount(boolean isEdit) {
        Utils.setVisible(isEdit, tvLess, tvCount, tvAdd);
    }

    private void doCall() {
        new CallMsgDialog(activity).show();
    }

    /**
     * Toggles the price breakdown panel and swaps the arrow on the total price view to match the
     * new state.
     */
    private void doOpenGoodsDetail() {
        if(rlActivityInfo.getVisibility() == View.VISIBLE) {
            rlActivityInfo.setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.mipmap.arrow_gray_down);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the intrinsic
            // size is set first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvGoodsMoneyPay.setCompoundDrawables(null, null, drawable, null);
        }else {
            rlActivityInfo.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.mipmap.arrow_gray_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvGoodsMoneyPay.setCompoundDrawables(null, null, drawable, null);
        }
    }

    //复制订单号
    private void doCopy() {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("simple text", tvOrderNo.getText().toString().trim());
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        Toast.makeText(ActMallOrderDetail.this, "已复制" + tvOrderNo.getText().toString().trim() + "到剪切板", Toast.LENGTH_SHORT).show();
    }

    //确定收货
    private void doCommit() {
        FrgTipDialog.newInstance("是否确认收货？", "确认", "取消", new FrgTipDialog.DialogBtnClickListener() {
            @Override
            public void onOk(View mDialogView) {
                HashMap<String,String> params =new HashMap<>();
                params.put("accountId",sharedPreferences.getString("accountId", ""));
                params.put("orderId",orderId);

                UtilsOKHttp.getInstance(ActMallOrderDetail.this).postCookie(sharedPreferences.getString("cookie", ""),"/mall/order/sureReceivedOrder", params, new UtilsOKHttp.OKCallback() {
                    @Override
                    public void onSuccess(String s) {
                        JsonObject jsonObject = new JsonParser().parse(s).getAsJsonObject();
                        // On success the buttons and title are switched locally to the same layout
                        // a status-5 load shows, and two refresh messages go to the order lists
                        // instead of reloading this screen.
                        if (jsonObject.get("code").getAsInt() == 200) {
                            ToastUtils.showToastShort(ActMallOrderDetail.this,"确认收货成功");
                            tvCommit.setVisibility(View.GONE);
                            tvEvaluation.setVisibility(View.VISIBLE);
                            tvRebuy2.setText("再次购买");
                            tvRebuy2.setVisibility(View.VISIBLE);
                            setTitle("待评价");
                            EventBus.getDefault().post(MessageWrap.getInstance("update_order_mall_all"));
                            EventBus.getDefault().post(MessageWrap.getInstance("update_order_mall_take"));
                            setTimeCancel("宝贝已到家，期待您的评价");
                        } else {
                            ToastUtils.showToastShort(ActMallOrderDetail.this, jsonObject.get("msg").getAsString());
                        }
                    }

                    @Override
                    public void onFail(String s) {

                    }

                    @Override
                    public void onProcess(int i) {

                    }

                    @Override
                    public void onSuccessHeader(String s) {

                    }
                });

            }

            @Override
            public void onCancel(View mDialogView) {

            }
        }).show(fm, "commit");
    }

    //待付款订单弹出支付方式选择
    private void doPay() {
        // The payment chooser is offered only for status 2; in any other status the button does
        // nothing.
        if (orderStatus == 2) {
            mPayDialog = new PayDialog(this,"2", Double.valueOf(totalprice),"");
            mPayDialog.setPayDialogListener(new PayDialogListener() {
                @Override
                public void getPayChannel(String payChannel) {
                    // The chosen channel code goes unchanged into payOrder, which both sends it to
                    // the server and branches on it.
                    payOrder(payChannel);
                }
            });
            mPayDialog.show();
        }
    }

    /**
     * Loads the after-sale records of the order and draws them as a three-step horizontal bar plus
     * a vertical timeline; called only for statuses 9, 10 and 11, after their titles are set.
     */
    private void doAfterSale(String orderId) {
        HashMap<String,String> params = new HashMap<>();
        params.put("accountId",sharedPreferences.getString("accountId", ""));
        params.put("orderId",orderId);
        UtilsOKHttp.getInstance(this).postCookie(sharedPreferences.getString("cookie", ""),"/mall/afterSale/list",params,new UtilsOKHttp.OKCallback(){
            @Override
            public void onSuccess(String result) {
                AfterSaleListBean afterSaleListBean = new Gson().fromJson(result,AfterSaleListBean.class);
                if(afterSaleListBean.getCode() == 200) {
                    List<AfterSaleListBean.DataBean> data = afterSaleListBean.getData();
                    // Each record overwrites the same two step views, so with several records the
                    // last one decides what is shown; the refresh message is also posted once per
                    // record.
                    for(int i=0; i<data.size(); i++) {
                        EventBus.getDefault().post(MessageWrap.getInstance("update_order_mall_all"));
                        List<StepBean> stepBeanList2 = new ArrayList<>();
                        // The first two steps are always marked done; the third is marked done
                        // with "arrived" for status 2, done with "refused" for status 3, and
                        // otherwise shown as "arrived" with state -1.
                        StepBean stepBean1 = new StepBean("申请退款", 1);
                        StepBean stepBean2 = new StepBean("平台处理中", 1);
                        StepBean stepBean3;
                        if(data.get(i).getStatus() == 2) {
                            stepBean3 = new StepBean("已到账", 1);
                        }else if(data.get(i).getStatus() == 3) {
                            stepBean3 = new StepBean("已拒绝退款", 1);
                        }else {
                            stepBean3 = new StepBean("已到账", -1);
                        }
                        stepBeanList2.add(stepBean1);
                        stepBeanList2.add(stepBean2);
                        stepBeanList2.add(stepBean3);
                        stepViewTop.setStepViewTexts(stepBeanList2)//总步骤
                                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(ActMallOrderDetail.this, R.color.colorGray_ED))//StepsViewIndicator完成线的颜色
                                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(ActMallOrderDetail.this, R.color.uncompleted_text_color))//StepsViewIndicator未完成线的颜色
                                .setStepViewComplectedTextColor(ContextCompat.getColor(ActMallOrderDetail.this, R.color.black))//StepsView text完成文字的颜色
                                .setStepViewUnComplectedTextColor(ContextCompat.getColor(ActMallOrderDetail.this, R.color.colorGray_A4))//StepsView text未完成文字的颜色
                                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(ActMallOrderDetail.this, R.mipmap.step_complted))//设置StepsViewIndicator AttentionIcon
                                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(ActMallOrderDetail.this, R.mipmap.step_complted))//设置StepsViewIndicator CompleteIcon
                                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(ActMallOrderDetail.this, R.mipmap.step_attention));//设置StepsViewIndicator DefaultIcon
                        llStatus.setVisibility(View.VISIBLE);
                        // Fixes the status bar height to 57 dp so the horizontal step bar fits
                        // above the buttons.
                        llStatus.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(ActMallOrderDetail.this,57)));
                        stepViewTop.setVisibility(View.VISIBLE);
                        stepView.setVisibility(View.VISIBLE);
                        tvRefund.setVisibility(View.GONE);
                        tvDelete.setVisibility(View.GONE);

                        // Timeline entries are built in display order: the in-progress note first,
                        // then the submission entry, whose state is 0 when the record status is 1
                        // and 1 otherwise, then a closing entry only for status 2 (arrived) or 3
                        // (refused).
                        List<StepBean> stepBeanList = new ArrayList<>();
                        stepBeanList.add(new StepBean("正在退款中，请您耐心等待。", data.get(i).getCreateDate(), 1));
                        if (data.get(i).getStatus() == 1) {
                            stepBeanList.add(new StepBean("您的退款申请已提交", data.get(i).getCreateDate(), 0));
                        } else {
                            stepBeanList.add(new StepBean("您的退款申请已提交", data.get(i).getCreateDate(), 1));
                        }

                        if (data.get(i).getStatus() == 2) {
                            stepBeanList.add(new StepBean("您的退款已到账", data.get(i).getUpdateDate(), 0));
                        } else if (data.get(i).getStatus() == 3) {
                            stepBeanList.add(new StepBean("您的退款申请已拒绝", data.get(i).getUpdateDate(), 0));
                        }
                        tvRebuy2.setText("重新购买");
                        tvRebuy2.setVisibility(View.VISIBLE);
                        // The completed position is the last index, so a status-1 record gives two
                        // entries and position 1, and a status-2 or status-3 record gives three
                        // entries and position 2.
                        stepView.setStepsViewIndicatorComplectingPosition(stepBeanList.size() - 1)//设置完成的步数
                                .setStepViewTexts1(stepBeanList)//总步骤
                                .setTextSize(14)//set textSize
                                .setLinePaddingProportion(1.35F)
                                .setCircleRadius(ScreenUtils.dp2px(ActMallOrderDetail.this,7))//圆的半径
                                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(ActMallOrderDetail.this, R.color.colorGray_ED))//StepsViewIndicator完成线的颜色
                                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(ActMallOrderDetail.this, R.color.colorGray_ED))//StepsViewIndicator未完成线的颜色
                                .setStepViewComplectedTextColor(ContextCompat.getColor(ActMallOrderDetail.this, R.color.colorGray_CB))//StepsView text完成文字的颜色
                                .setStepViewCurrentTextColor(ContextCompat.getColor(ActMallOrderDetail.this, R.color.colorBlack))//StepsView text当前文字颜色
                                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(ActMallOrderDetail.this, R.mipmap.attention2))
                                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(ActMallOrderDetail.this, R.mipmap.attention1));
                    }
                }
            }

            @Override
            public void onFail(String result) {

            }

            @Override
            public void onProcess(int process) {

            }

            @Override
            public void onSuccessHeader(String s) {

            }
        });
    }

    //取消订单
    private void doCancel() {
        mWaitDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", sharedPreferences.getString("accountId", ""));
        params.put("orderId", orderId);
        UtilsOKHttp.getInstance(this).postCookie(sharedPreferences.getString("cookie", ""),"/mall/order/cancelOrder", params, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String result) {
                JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                // On success the buttons switch to the cancelled layout and the payment countdown
                // is stopped, so its onTick no longer replaces the cancelled message.
                if (jsonObject.get("code").getAsInt() == 200) {
                    EventBus.getDefault().post(MessageWrap.getInstance("update_order_mall_all"));
                    ToastUtils.showToastShort(ActMallOrderDetail.this, "取消成功");
                    tvDelete.setVisibility(View.VISIBLE);
                    tvPay.setVisibility(View.GONE);
                    tvCancel.setVisibility(View.GONE);
                    setTitle("已取消");
                    countDownTimer.cancel();
                    setTimeCancel("订单已取消，期待您再次购买");
                } else {
                    ToastUtils.showToastShort(ActMallOrderDetail.this, jsonObject.get("msg").getAsString());
                }
                mWaitDialog.dismiss();
            }

            @Override
            public void onFail(String result) {
                ToastUtils.showToastShort(ActMallOrderDetail.this, result);
                mWaitDialog.dismiss();
            }

            @Override
            public void onProcess(int process) {

            }

            @Override
            public void onSuccessHeader(String s) {

            }
        });
    }

    /**
     * Server id of the loaded order, set by loadDetail; every action request and the local payment
     * record are keyed by it.
     */
    private String orderId;
    private SharedPreferences sharedPreferences;
    /**
     * merId of the first order line of the last loaded order, passed to the rating screen.
     */
    private String merId;
    private String shopname;
    private String shopIcon;
    private String shopId;

    /**
     * Fetches the order by the intent's orderNumber and rebuilds the screen from the response.
     * Code 200 fills the views and resets the retry counter; code 30002 retries through
     * checkStatus until checkflag exceeds 5, then closes the screen; any other code shows the
     * server message and closes the screen.
     */
    private void loadDetail() {
        orderNumber = getIntent().getStringExtra("orderNumber");
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNumber", orderNumber);
        params.put("accountId", sharedPreferences.getString("accountId", ""));
        UtilsOKHttp.getInstance(this).post("/mall/order/list", params, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String result) {
                // Formats the remaining milliseconds as a clock: in GMT+0 a Date of 780000 ms
                // prints 00:13:00, whereas a local zone would shift the hours by its offset.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                Log.i("tyyddd","商城订单信息："+result);
                OrderListBean orderListBean = new Gson().fromJson(result, OrderListBean.class);
                List<OrderListBean.DataBean> data = orderListBean.getData();
                if (orderListBean.getCode() == 200) {
                    EventBus.getDefault().post(MessageWrap.getInstance("update_mall_cart"));
                    // Every returned entry overwrites the same fields and views, so the last entry
                    // in the list is what the screen ends up showing.
                    for (OrderListBean.DataBean dataBean : data) {
                        // Elapsed seconds since the order was created; for example created at
                        // 10:00:00 and now 10:02:00 gives time = 120.
                        long createTime = DateFormatUtils.str2Long(dataBean.getCreateDate(), true) / 1000;
                        long current = System.currentTimeMillis() / 1000;
                        long time = current - createTime;
                        orderId = dataBean.getOrderId();
                        // Local record written by payOrder when a payment request succeeds; it
                        // marks that a payment was started for this order.
                        pays = DataSupport.where("orderId =?",orderId).find(LiteOrderPay.class);
                        orderStatus = dataBean.getStatus();
                        totalprice = dataBean.getTotalPrice() + "";
                        tvGoodsCoupon.setText(Html.fromHtml(new String("<small> ¥</small>"
                                + dataBean.getCouponMoney() + "")));
                        tvGoodsMoneyLess.setText(Html.fromHtml(new String("<small> ¥</small>"
                                + dataBean.getFullReductionMoney() + "")));
                        // The delivery fee is always displayed as 0.0, not read from the order.
                        tvGoodsMoneyDelivery.setText(Html.fromHtml(new String("<small> ¥</small>"
                                + 0.0 + "")));
                        merId = dataBean.getOrderDetailList().get(0).getMerId();
                        // Once the server reports anything other than status 2, the first local
                        // payment record is deleted because the order is no longer waiting for
                        // payment.
                        if(pays.size() >0 && orderStatus !=2){
                            DataSupport.delete(LiteOrderPay.class,pays.get(0).getId());
                        }
                        if (orderStatus == 2) {

                            //已发起支付但状态未更新时，重新查询订单状态
                            if(pays.size() >0 && pays.get(0).getPayStatus() == 1 && orderPayFlag < 3) {
                                orderPayFlag++;
                                checkStatus();
                                // Returning here skips the view updates for this response; the
                                // delayed checkStatus call will load them again.
                                return;
                            }

                            // Remaining time in ms is the auto-cancel window minus the elapsed
                            // time: with a window of 900 s and 120 s elapsed, stampTime = 900000 -
                            // 120000 = 780000.
                            long stampTime = (dataBean.getNopayAutoCancelTime()) * 1000 - time * 1000;
                            if(countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            countDownTimer = new CountDownTimer(stampTime, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    setTimeCancel("若您在" + simpleDateFormat.format(new Date(millisUntilFinished)) + "内尚未支付，订单将自动取消");
                                }

                                @Override
                                public void onFinish() {
                                    // When the countdown ends only the title and message change
                                    // locally; the buttons are not updated until the next load.
                                    setTitle("已取消");
                                    setTimeCancel("订单已取消，期待您再次购买");
                                }
                            };
                            countDownTimer.start();
                            setTitle("待付款");
                            tvCancel.setVisibility(View.VISIBLE);
                            tvPay.setVisibility(View.VISIBLE);
                        }
                        //等待商家接单
                        else if(orderStatus == 31) {
                            setTitle("等待商家接单");
                        }
                        //商家已接单
                        else if(orderStatus == 32) {
                            setTitle("商家已接单");
                        }
                        else if(orderStatus == 33) {
                            setTitle("商家已出餐");
                        }
                        // 已支付
                        else if (orderStatus == 3) {
                            setTitle("待发货");
                            setTimeCancel("已付款，等待商家发货");
                            tvRefund.setVisibility(View.VISIBLE);
                            tvCancel.setVisibility(View.GONE);
                            tvPay.setVisibility(View.GONE);
                            // The order is paid, so any open payment chooser and the running
                            // deadline timer are closed.
                            if(mPayDialog != null) {
                                mPayDialog.dismiss();
                            }
                            if(countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                        } else if (orderStatus == 4) {
                            setTitle("待收货");
                            setTimeCancel("商家已发货，请您耐心等待");
                            tvCommit.setVisibility(View.VISIBLE);
                        } else if (orderStatus == 5) {
                            setTitle("待评价");
                            tvCommit.setVisibility(View.GONE);
                            tvRefund.setVisibility(View.VISIBLE);
                            tvEvaluation.setVisibility(View.VISIBLE);
                            tvRebuy2.setText("再次购买");
                            tvRebuy2.setVisibility(View.VISIBLE);
                            setTimeCancel("宝贝已到家，期待您的评价");
                        } else if (orderStatus == 6) {
                            stepViewTop.setVisibility(View.GONE);
                            setTitle("已取消");
                            setTimeCancel("订单已取消，期待您再次购买");
                            tvPay.setText("重新购买");
                            tvDelete.setVisibility(View.VISIBLE);
                        } else if (orderStatus == 8) {
                            setTitle("已完成");
                            tvRebuy2.setVisibility(View.VISIBLE);
                            tvDelete.setVisibility(View.VISIBLE);
                            tvRefund.setVisibility(View.VISIBLE);
                            tvEvaluation.setVisibility(View.GONE);
                            setTimeCancel("订单已完成，期待与您再次相遇");
                        }else if(orderStatus == 9) {
                            // Refund statuses 9, 10 and 11 hide the address and goods sections and
                            // let doAfterSale fill the step views.
                            llAddress.setVisibility(View.GONE);
                            rlGoods.setVisibility(View.GONE);
                            setTitle("退款待审核");
                            setTimeCancel("订单正在退款中，请您耐心等待");
                            doAfterSale(orderId);
                        }else if(orderStatus == 10) {
                            llAddress.setVisibility(View.GONE);
                            rlGoods.setVisibility(View.GONE);
                            setTitle("已退款");
                            setTimeCancel("订单已退款成功，请您查收哦");
                            doAfterSale(orderId);
                        }else if(orderStatus == 11){
                            llAddress.setVisibility(View.GONE);
                            rlGoods.setVisibility(View.GONE);
                            setTitle("已拒绝退款");
                            setTimeCancel("您的退款申请已被拒绝");
                            doAfterSale(orderId);
                        }

                        mList = dataBean.getOrderDetailList();
                        // A new adapter is created on every load; its item handler reads mList by
                        // position, so it always sees the list of the latest load.
                        mMallCheckOrderAdapter = new MallCheckOrderAdapter(ActMallOrderDetail.this, mList,1);
                        mMallCheckOrderAdapter.setOnItemClickListener(new MallCheckOrderAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View v, int position) {
                                switch (v.getId()) {
                                    case R.id.item_mall_order_root: //点击跳转到商品详情
                                        if(!StringUtils.isEmpty(mList.get(position).getMerId())){
                                            startActivity(new Intent(ActMallOrderDetail.this, MallGoodsDetailsActivity.class).putExtra("merId",mList.get(position).getMerId()));
                                        }
                                        break;
                                    case R.id.item_mall_order_goods_courier://物流
                                        // Logistics lookup uses the receiver phone from the first
                                        // receipt entry of the order captured by this handler.
                                        checkTrajectory(mList.get(position).getOrderDetailId(),dataBean.getOrderReceiptInfoList().get(0).getPhone());
                                        break;
                                }
                            }
                        });
                        mall_order_details_goods_rv.setAdapter(mMallCheckOrderAdapter);
                        mall_order_details_goods_rv.setLayoutManager(Utils.getLinearLayoutManagerV(ActMallOrderDetail.this));

                        tvName.setText(dataBean.getOrderReceiptInfoList().get(0).getName());
                        tvPhone.setText(dataBean.getOrderReceiptInfoList().get(0).getPhone());
                        // Builds the full address by concatenating province, city, area, optional
                        // street and detail address with no separators; an empty street
                        // contributes nothing. checkTrajectory forwards this string.
                        addressReceipt = dataBean.getOrderReceiptInfoList().get(0).getProvince()
                                +dataBean.getOrderReceiptInfoList().get(0).getCity()
                                +dataBean.getOrderReceiptInfoList().get(0).getArea()
                                +(StringUtils.isEmpty(dataBean.getOrderReceiptInfoList().get(0).getStreet())? "":dataBean.getOrderReceiptInfoList().get(0).getStreet())
                                +dataBean.getOrderReceiptInfoList().get(0).getAddress();
                        tvAddress.setText(addressReceipt);
                        tvGoodsMoneyCount.setText(Html.fromHtml(new String("<small> ¥</small>"
                                + totalprice + "")));
                        tvGoodsMoneyPay.setText(Html.fromHtml(new String("<small> ¥</small>"
                                + totalprice + "")));
                        tvMoneyPay.setText(Html.fromHtml(new String("<small> ¥</small>"
                                + totalprice + "")));
                        tvShopName.setText(dataBean.getShop().getName());
                        if(!StringUtils.isEmpty(dataBean.getUserMark())) {
                            tvGoodsRemark.setText(dataBean.getUserMark());
                        }else {
                            tvGoodsRemark.setText("无");
                        }
                        tvOrderNo.setText(dataBean.getOrderNumber());
                        tvOrderTime.setText(dataBean.getCreateDate());
                    }
                    // A successful load ends any retry sequence, so the next checkStatus starts
                    // counting from zero.
                    checkflag = 0;
                    if(mWaitDialog.isShowing()) {
                        mWaitDialog.dismiss();
                    }
                }else if(orderListBean.getCode() == 30002) {
                    // checkStatus increments checkflag before each retry, so after the sixth
                    // attempt (checkflag 6) still returns 30002 the user gets an error toast and
                    // the screen closes.
                    if(checkflag >5) {
                        if(mWaitDialog.isShowing()) {
                            mWaitDialog.dismiss();
                        }
                        Toast.makeText(ActMallOrderDetail.this,
                                "网络出小差啦 请重试T_T", Toast.LENGTH_SHORT).show();
                        finish();
                    }else
                        checkStatus();
                } else {
                    Toast.makeText(ActMallOrderDetail.this, orderListBean.getMsg(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFail(String result) {
                if(mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }
                ToastUtils.showToastShort(ActMallOrderDetail.this, result);
            }

            @Override
            public void onProcess(int process) {

            }

            @Override
            public void onSuccessHeader(String s) {

            }
        });
    }

    /**
     * Loads the logistics data of one order line and opens the tracking screen when the first
     * record either has courier detail text longer than 5 characters or has both a courier number
     * and company; otherwise it shows that no logistics info exists.
     */
    private void checkTrajectory(String orderDetailId, String phoneReceipt) {
        HashMap<String,String> params = new HashMap<>();
        params.put("orderDetailId",orderDetailId);
        UtilsOKHttp.getInstance(this).post("/mall/orderDetail/load",params,new UtilsOKHttp.OKCallback(){
            @Override
            public void onSuccess(String s) {
                OrderCourierDetail orderCourierDetail = new Gson().fromJson(s,OrderCourierDetail.class);
                if (orderCourierDetail.getCode() == 200) {
                    //有物流详情
                    if (!StringUtils.isEmpty(orderCourierDetail.getData().get(0).getCourierDetail()) &&
                            orderCourierDetail.getData().get(0).getCourierDetail().length() > 5) {
                        Intent intent = new Intent(ActMallOrderDetail.this, TrajectoryActivity.class);
                        intent.putExtra("orderDetailId",orderDetailId);
                        // Address and phone are added only when non-empty, so the tracking screen
                        // receives no extra for missing values.
                        if (!StringUtils.isEmpty(addressReceipt)) {
                            intent.putExtra("addressReceipt",addressReceipt);
                        }
                        if(!StringUtils.isEmpty(phoneReceipt)) {
                            intent.putExtra("phoneReceipt",phoneReceipt);
                        }
                        startActivity(intent);
                    } else if(!StringUtils.isEmpty(orderCourierDetail.getData().get(0).getCourierNumber()) &&
                            !StringUtils.isEmpty(orderCourierDetail.getData().get(0).getCourierCompany())){//有物流
                        Intent intent = new Intent(ActMallOrderDetail.this, TrajectoryActivity.class);
                        intent.putExtra("orderDetailId",orderDetailId);
                        if(!StringUtils.isEmpty(addressReceipt)) {
                            intent.putExtra("addressReceipt",addressReceipt);
                        }
                        if(!StringUtils.isEmpty(phoneReceipt)) {
                            intent.putExtra("phoneReceipt",phoneReceipt);
                        }
                        startActivity(intent);
                    }else {//无物流详情
                        ToastUtils.showToastShort(ActMallOrderDetail.this,"暂无物流信息");
                    }
                }else{
                    ToastUtils.showToastShort(ActMallOrderDetail.this,orderCourierDetail.getMsg());
                }
            }

            @Override
            public void onFail(String result) {

            }

            @Override
            public void onProcess(int process) {

            }

            @Override
            public void onSuccessHeader(String s) {

            }
        });
    }

    private void initStepView() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_mall_order_detail;
    }

    private void doSelectAddress() {
    }

    /**
     * Number of checkStatus calls since the last successful load; bounds the 30002 retry loop in
     * loadDetail.
     */
    private int checkflag;
    /**
     * Local payment records for the current order, refreshed by loadDetail and payOrder.
     */
    private List<LiteOrderPay> pays = null;
    @Override
    protected void onPause() {
        super.onPause();
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Receives the Alipay result on the main looper, because PayTask runs on a worker thread and
     * toasts and checkStatus need the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        EventBus.getDefault().post(MessageWrap.getInstance("update_order_mall_all"));
                        EventBus.getDefault().post(MessageWrap.getInstance("update_order_mall_pay"));
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(ActMallOrderDetail.this, "支付成功:" , Toast.LENGTH_SHORT).show();
                        checkflag = 0;
                        checkStatus();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        Toast.makeText(ActMallOrderDetail.this, "支付取消:" , Toast.LENGTH_SHORT).show();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(ActMallOrderDetail.this, "支付失败:" + payResult, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Asks the server to create a payment for this order in the given channel, then launches the
     * channel's client with the returned data. The subType sent is 4 for channels "80" and "23"
     * and 3 for all others.
     */
    private void payOrder(String type) {
        String cookie=sharedPreferences.getString("cookie", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", sharedPreferences.getString("accountId", ""));
        params.put("businessId", orderId);
        params.put("businessType", "1");
        params.put("type", type);

        if (type.equals("21") || type.equals("22")){
            params.put("subType", "3");
        }else if (type.equals("80") || type.equals("23")) {
            params.put("subType", "4");
        }else {
            params.put("subType", "3");
        }
        UtilsOKHttp.getInstance(ActMallOrderDetail.this).postCookie(cookie,"/mall/order/unifiedOrder", params, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String s) {
                // A successful request stores one pending local record per order (status 1) before
                // any client is launched; loadDetail later uses it to re-check a paid but not yet
                // updated order.
                pays = DataSupport.where("orderId =?",orderId).find(LiteOrderPay.class);
                Log.i("tyyddd","size="+pays.size());
                if(pays.size() <=0 && Utils.getInt(Utils.getResponseMap(s), "code", 200) == 200){//当该条记录不存在orderpay那么就添加
                    LiteOrderPay liteOrderPay = new LiteOrderPay();
                    liteOrderPay.setOrderId(orderId);
                    liteOrderPay.setPayStatus(1);
                    liteOrderPay.save();
                    Log.i("tyyddd","add");
                }
                Log.i("tyy","下单=====" + type);
                if(type.equals("2")) {
                    WXPayBean wxPayBean = new Gson().fromJson(s, WXPayBean.class);
                    // For WeChat the response carries payment fields and no code; a present code
                    // means an error whose msg is shown instead.
                    if(wxPayBean.getCode() == null) {
                        PayReq req = new PayReq();
                        req.appId = wxPayBean.getAppid();
                        req.partnerId = wxPayBean.getPartnerid();
                        req.prepayId = wxPayBean.getPrepayid();
                        req.packageValue = wxPayBean.getPackageX();
                        req.nonceStr = wxPayBean.getNoncestr();
                        req.timeStamp = wxPayBean.getTimestamp();
                        req.sign = wxPayBean.getSign();
                        api.sendReq(req);
                    }else {
                        JsonObject jsonObject = new JsonParser().parse(s).getAsJsonObject();
                        ToastUtils.showToastShort(ActMallOrderDetail.this, jsonObject.get("msg").getAsString());
                    }
                }else if (type.equals("1")) {
                    JsonObject jsonObject = new JsonParser().parse(s).getAsJsonObject();
                    // For Alipay an absent code means body holds the order string passed to
                    // PayTask.
                    if (jsonObject.get("code") == null) {
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(ActMallOrderDetail.this);
                                Map<String, String> result = alipay.payV2(jsonObject.get("body").getAsString(), true);

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };

                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        // payV2 blocks until the Alipay flow ends, so it runs on its own thread
                        // and reports back through mHandler with SDK_PAY_FLAG.
                        payThread.start();
                    }else {
                        ToastUtils.showToastShort(ActMallOrderDetail.this, jsonObject.get("msg").getAsString());
                    }
                }else if(type.equals("8")) {
                    JsonObject jsonObject = new JsonParser().parse(s).getAsJsonObject();
                    // For the ICBC channel the rsp fields of the response are copied one to one
                    // into the ICBC PayReq and sent through ICBCAPI.
                    if (jsonObject.get("code") == null) {
                        ICBCRspBean icbcRspBean = new Gson().fromJson(s, ICBCRspBean.class);
                        com.icbc.paysdk.model.PayReq payReq = new com.icbc.paysdk.model.PayReq();
                        payReq.setInterfaceName(icbcRspBean.getRsp().getInterfaceName());
                        payReq.setInterfaceVersion(icbcRspBean.getRsp().getInterfaceVersion());
                        payReq.setTranData(icbcRspBean.getRsp().getTranData());
                        payReq.setMerSignMsg(icbcRspBean.getRsp().getMerSignMsg());
                        payReq.setMerCert(icbcRspBean.getRsp().getMerCert());
                        ICBCAPI.getInstance().sendReq(ActMallOrderDetail.this,payReq);
                    }else {
                        ToastUtils.showToastShort(ActMallOrderDetail.this,jsonObject.get("msg").getAsString());
                    }
                }else if(type.equals("22")) {
                    JsonObject jsonObject = new JsonParser().parse(s).getAsJsonObject();
                    // A token in the response opens the release build of a WeChat mini program
                    // page with the token and the device IP in the path.
                    if(jsonObject.get("token")!=null){
                        IWXAPI api = WXAPIFactory.createWXAPI(ActMallOrderDetail.this, "YOUR_WX_APP_ID");
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                        Log.i("tyyddd","pages/pay/pay?reportFee=XIANXIA");

                        req.path = "pages/pay/pay?reportFee=XIANXIA&token="+jsonObject.get("token").getAsString()+"&userIp="+Utils.getIPAddress();                  //拉起小程序页面的路径

                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                        api.sendReq(req);

                        // Stores the order number and type "1" in the preferences file, written
                        // with commit so they are saved before leaving for WeChat.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("payOrderNumber", getIntent().getStringExtra("orderNumber"));
                        editor.putString("payOrderType", "1");
                        editor.commit();
                    }else {
                        ToastUtils.showToastShort(ActMallOrderDetail.this,jsonObject.get("msg").getAsString());
                    }
                }else if(type.equals("21")) {
                    try {

                        JsonObject jsonObject = new JsonParser().parse(s).getAsJsonObject();
                        if(jsonObject.get("token")!=null){
                            // The token and IP query is URL-encoded as a whole so its & and = stay
                            // inside the page value instead of becoming parameters of the outer
                            // alipays URI.
                            String s1 = "alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID&page=pages/pay/pay?"+ URLEncoder.encode("token="+jsonObject.get("token").getAsString()+"&userIp="+Utils.getIPAddress(),"UTF-8");
                            Log.i("tyyddd","----------------------------alipays://platformapi/startapp");
                            Uri uri = Uri.parse(s1);
                            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                            startActivity(intent);
                        }else {
                            ToastUtils.showToastShort(ActMallOrderDetail.this,jsonObject.get("msg").getAsString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(type.equals("80")) {
                    new JsonParser().parse(s).getAsJsonObject();
                }else if(type.equals("23")) {
                    JsonObject jsonObject = new JsonParser().parse(s).getAsJsonObject();
                    // A code of 200 opens the returned url in a web page fragment titled for bank
                    // card quick pay.
                    if(jsonObject.get("code").getAsInt() == 200) {
                        startActivity(ActFrg.getIntent(activity,
                                FrgWeb.newInstance(jsonObject.get("url").getAsString(),"银行卡快捷支付",true)
                                        .setFinish(true)));
                    }

                }else if (type.equals("-1")) {
                    toast("该支付方式需要更新最新APP才能使用哦");
                }
            }

            @Override
            public void onFail(String result) {
            }

            @Override
            public void onProcess(int process) {

            }

            @Override
            public void onSuccessHeader(String s) {

            }
        });
    }

    /**
     * Receives WeChat payment results on the main thread through EventBus; only "successfulMall"
     * has an effect, the failure and cancel messages are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWXPay messageWXPay) {
        if (messageWXPay.message.equals("successfulMall")) {
            Log.i("tyy", "1微信支付：" + messageWXPay.message);
            EventBus.getDefault().post(MessageWrap.getInstance("update_order_mall_all"));
            EventBus.getDefault().post(MessageWrap.getInstance("update_order_mall_pay"));
            Toast.makeText(ActMallOrderDetail.this, "支付成功:" , Toast.LENGTH_SHORT).show();
            // On success the payment result screen gets the order number, total and a MallOrder
            // marker, and this screen closes.
            Intent intent = new Intent(this, PaySuccessActivity.class);
            intent.putExtra("orderNumber",orderNumber);
            intent.putExtra("MallOrder","MallOrder");
            intent.putExtra("totalprice",totalprice);
            startActivity(intent);
            finish();
        } else if(messageWXPay.message.equals("failureMall")) {
            Log.i("tyy","2微信支付："+messageWXPay.message);
        }else if(messageWXPay.message.equals("cancelMall")) {
            Log.i("tyy","3微信支付："+messageWXPay.message);
        }
    }
    /**
     * Shows the wait dialog and reloads the order after one second; each call counts toward the
     * checkflag limit and starts a new java.util.Timer, so loadDetail is started from that timer's
     * thread.
     */
    private void checkStatus() {
        checkflag++;
        if(!mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                loadDetail();
            }
        };
        timer.schedule(task, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the rating (295) and refund (296) screens count only when the result code
        // equals the request code; then the lists are refreshed and the order re-checked.
        if(requestCode == 295 && resultCode == 295) {
            EventBus.getDefault().post(MessageWrap.getInstance("update_order_mall_all"));
            checkStatus();
        }

        if(requestCode == 296 && resultCode == 296) {
            EventBus.getDefault().post(MessageWrap.getInstance("update_order_mall_all"));
            checkStatus();
        }
    }
}
