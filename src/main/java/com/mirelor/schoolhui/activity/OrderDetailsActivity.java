/*
 * Shows one food or goods order, fetched by its order number, and lets the user pay for it, track
 * it, contact the shop or rider, request an invoice, leave a review or start after-sales. initData
 * reads the intent extras and registers the WeChat API, the broadcast receiver and EventBus.
 * initView binds the views and fills them with provisional values, and every onResume reloads the
 * order through initloadOrderInfo, which sets the UI from the server status. Payment goes from
 * PayDialog to payOrder, then through one of several payment SDKs or apps. The outcome comes back
 * through mHandler, the EventBus onEvent handlers or a later reload, and each success path opens
 * PaySuccessOrderActivity. The fields orderId, list1, payStart, checkflag and orderPayFlag are
 * shared between the network callbacks, the timers and the click listeners.
 */
package com.mirelor.schoolhui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.CheckOrderAdapter;
import com.mirelor.schoolhui.fragment.FrgWeb;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.myui.other.BorderLabelTextView;
import com.mirelor.schoolhui.myui.other.CallMsgDialog;
import com.mirelor.schoolhui.myui.other.DistributionDialog;
import com.mirelor.schoolhui.myui.other.PayDialog;
import com.mirelor.schoolhui.myui.other.WaitDialog;
import com.mirelor.schoolhui.myui.stepview.StepBean;
import com.mirelor.schoolhui.pojo.ICBCRspBean;
import com.mirelor.schoolhui.pojo.LiteOrderPay;
import com.mirelor.schoolhui.pojo.OrderListBean;
import com.mirelor.schoolhui.pojo.PayResult;
import com.mirelor.schoolhui.pojo.SelectMerBean;
import com.mirelor.schoolhui.pojo.WXPayBean;
import com.mirelor.schoolhui.util.DateFormatUtils;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.PayDialogListener;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.eventbug.MessageICBCPay;
import com.mirelor.schoolhui.util.eventbug.MessageWXPay;
import com.mirelor.schoolhui.util.eventbug.MessageWrap;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;
import com.icbc.paysdk.ICBCAPI;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.NumberFormat;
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
 * BAct supplies the lifecycle hooks overridden here: getLayoutId, initData and initView. It also
 * supplies helpers used below without being defined here, such as activity, fm, toast, post,
 * getText and getCode.
 */
public class OrderDetailsActivity extends BAct {

    /**
     * The what value that the Alipay background thread puts on its Message, so that mHandler's
     * switch can tell the pay result apart from other messages.
     */
    private static final int SDK_PAY_FLAG = 1;
    private RelativeLayout order_details_address_layout;
    private IWXAPI api;
    private RelativeLayout order_details_goods_layout, order_details_cancel_layout,
            order_details_delivery_layout, mall_order_details_orderinfo_courier_layout,
            order_details_complete_layout, order_details_price_layout,
            order_details_new_customer_layout, order_details_full_price_layout,
            order_details_coupon_layout,order_details_orderinfo_shop_number_layout;
    private BorderLabelTextView order_details_send_self, order_details_take_self, mall_order_details_orderinfo_copy_tv,
            order_details_orderinfo_number_copy, order_details_orderinfo_shop_number_copy;
    private TextView order_details_address_tv, order_details_people_tv, order_details_shopname_tv,
            order_details_price_tv, order_details_delivery_address,
            order_details_delivery_people, order_details_delivery_mode,
            order_details_orderinfo_number, order_details_orderinfo_shop_number,
            mall_order_details_orderinfo_courier_number,
            order_details_orderinfo_date, order_details_orderinfo_pay_mode,
            order_details_total_price, order_details_packaging_price, order_details_take_code_tv,
            order_details_send_price, order_details_delivery_tv, order_details_cancel_mark_tv,
            order_details_full_price, order_details_new_customer_price,
            order_details_full_price_title, order_details_new_customer_title;
    private RecyclerView order_details_goods_rv;
    private CountDownTimer countDownTimer;
    private List<SelectMerBean> mList = new ArrayList<>();
    private String orderType;
    /**
     * Taken from the intent as a string and never recalculated. It is shown as the subtotal,
     * parsed with Double.valueOf when the pay dialog is built, and passed on to the pay-success,
     * after-sales and billing screens.
     */
    private String totalprice;
    private String boxFee;
    private String couponMoney;
    private String deliveryFee;
    private String orderNumber;
    private SharedPreferences sharedPreferences;
    private String shopId;
    private TextView order_details_pay_open, order_details_send_price_tag,
            order_details_customer_tv, order_details_countdown_tv, order_details_paystatus;
    /**
     * Counts delayed reloads made through checkStatus. A reply with code 30002 triggers another
     * reload only while this is at most 5, and a fully successful load resets it to 0.
     */
    private int checkflag;
    private String shopIcon;
    private String deliveryMode = "";
    private ImageView order_details_paystatus_more;
    private TextView order_details_delivery_customer_tv;
    private TextView order_details_comment_tv;
    private String shopname;
    /**
     * Set to 1 once a payment request has been handed to an SDK, app or web page. On the next
     * reload, any server status other than 2 or 6 then sends the user to the pay-success screen
     * instead of the details.
     */
    private int payStart;
    /**
     * Local LitePal rows keyed by orderId. A row with payStatus 1 marks that payment was started
     * on this device, and the rows are deleted once the server reports a status other than 2.
     */
    private List<LiteOrderPay> pays = null;
    /**
     * Payment time as the server's date string. The invoice button adds 48 hours to it to decide
     * whether billing may open yet.
     */
    private String paymentDate;
    private TextView order_details_invoice_tv;
    /**
     * The server id of the loaded order. It is the key for the local pay records and the
     * businessId of unifiedOrder, and it is sent to after-sales and comments. It stays null until
     * the first load succeeds.
     */
    private String orderId;
    private TextView order_details_after_sales_tv;
    private TextView order_details_call;
    private TextView order_details_call1;
    private LinearLayout order_details_deliveryinfo_layout;
    private TextView order_details_goods_store_tv;
    private String total_boxFee;
    private TextView order_details_cancel_tv;
    private TextView order_details_coupon_price;
    /**
     * School id of the shop, taken from each load. getBanner uses it to ask for school-specific
     * banners, and it is passed to the pay-success screen.
     */
    private String shopSchoolId;
    private String orderNote;
    /**
     * Arrival time as delivered by the distribution list, with its first five characters removed.
     * It is forwarded to CommentActivity, and stays null if the distribution data never arrived.
     */
    private String arriveDate;
    private TextView order_details_call_delivery_tv;
    /**
     * Limits how often an order still at status 2, but locally marked as paid, is re-polled before
     * the pay UI is shown. onResume resets it to 0, and each poll adds one up to 3.
     */
    private int orderPayFlag;
    private NumberFormat nf;
    private PayDialog mPayDialog;
    private CheckOrderAdapter mCheckOrderAdapter;
    private WaitDialog mWaitDialog;
    /**
     * Timeline steps for DistributionDialog. initloadOrderInfo creates it afresh on every load and
     * adds the submitted and paid steps, then openDistribution appends the shop, rider and arrival
     * steps asynchronously.
     */
    private List<StepBean> list1;
    private TextView order_details_orderinfo_note;
    /**
     * Starts true so that getBanner first asks for banners of the shop's school. It is cleared
     * after one non-200 reply, so the second request drops schoolId and any further failure hides
     * the banner.
     */
    boolean isSchool = true;
    /**
     * Re-registers the WeChat app whenever the refresh broadcast named in initData arrives. It is
     * registered in initData and unregistered in onDestroy.
     */
    BroadcastReceiver mBroadcastReceiver;
    /**
     * Banner image. getBanner stores the banner's map on it as a tag, and its click handler reads
     * that tag back to follow the banner's link.
     */
    private ImageView iv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_details;
    }

    @Override
    public void initData() {
        super.initData();
        // Every request on this screen identifies the order by this extra, so it must be present
        // before the first onResume reload.
        orderNumber = getIntent().getStringExtra("orderNumber");
        sharedPreferences = getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        // The API is created without an app id and then registered explicitly. The receiver below
        // repeats the same registration when it gets the refresh broadcast.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp("YOUR_WECHAT_APP_ID");
            }
        };
        registerReceiver(mBroadcastReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Needed so the MessageWXPay and MessageICBCPay subscribers receive payment results. It is
        // paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        nf = NumberFormat.getCurrencyInstance();
        nf.setMaximumFractionDigits(2);
        // OrderList, orderType, totalprice, couponMoney, shopId and deliveryMode all come from the
        // caller. initView reads orderType and deliveryMode directly, so both must be set by this
        // point.
        mList = (List<SelectMerBean>) getIntent().getSerializableExtra("OrderList");
        orderType = getIntent().getStringExtra("orderType");
        totalprice = getIntent().getStringExtra("totalprice");
        couponMoney = getIntent().getStringExtra("couponMoney");
        // The two fees are doubles turned into strings. A fee of 2.5 shows as "2.5", and a missing
        // extra falls back to 0 and shows as "0.0".
        boxFee = getIntent().getDoubleExtra("boxFee", 0) + "";
        deliveryFee = getIntent().getDoubleExtra("deliveryFee", 0) + "";
        shopId = getIntent().getStringExtra("shopId");
        checkflag = 0;
        deliveryMode = getIntent().getStringExtra("deliveryMode");
        // One wait dialog is shared by checkStatus, payOrder and the load callback. Whichever
        // finishes first dismisses it, and onPause dismisses it too.
        mWaitDialog = new WaitDialog(this);
    }

    /**
     * Posts the order number and account id to /order/list and, for each returned entry, rewrites
     * the status label, countdown, timeline, discounts, address, goods list and payment type. If
     * several entries came back, the last one would win. Depending on the state it may instead
     * redirect to the pay-success screen, schedule another poll or close the activity.
     */
    private void initloadOrderInfo() {
        HashMap<String, String> objectObjectHashMap = new HashMap<>();
        objectObjectHashMap.put("orderNumber", orderNumber);
        // The account id comes from the "Cookie" shared preferences and is sent as an empty string
        // when it is absent.
        objectObjectHashMap.put("accountId", sharedPreferences.getString("accountId", ""));
        UtilsOKHttp.getInstance(OrderDetailsActivity.this).post("/order/list", objectObjectHashMap, new UtilsOKHttp.OKCallback() {

            @Override
            public void onProcess(int process) {

            }

            @Override
            public void onSuccessHeader(String s) {

            }

            @Override
            public void onSuccess(String s) {


                // The countdown passes the remaining milliseconds to this formatter as if they
                // were a timestamp. Pinning it to GMT+0 stops a local time-zone offset from being
                // added, so 780000 ms prints as "00:13:00".
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                Log.i("tyy", "订单信息：" + s);
                Gson gson = new Gson();
                // The body is read into OrderListBean and its data list is taken before the code
                // is checked. Only code 200 goes on to the per-entry rendering.
                OrderListBean bean = gson.fromJson(s, OrderListBean.class);
                List<OrderListBean.DataBean> data1 = bean.getData();
                if (bean.getCode() == 200) {
                    // A fresh list stops steps from piling up across reloads. openDistribution,
                    // started further down in this same loop, appends to this instance.
                    list1 = new ArrayList<StepBean>();
                    for (final OrderListBean.DataBean data : data1) {
                        shopSchoolId = data.getShop().getSchool().getSchoolId();
                        // A payment was launched from this screen and the server has since moved
                        // the order away from awaiting payment (2) and cancelled (6). The user is
                        // therefore sent to the pay-success page, and this activity finishes.
                        if (payStart == 1 && data.getStatus() != 2 && data.getStatus() != 6) {
                            Intent intent = PaySuccessOrderActivity.getIntent(activity, orderNumber);
                            intent.putExtra("orderType", orderType);
                            intent.putExtra("deliveryMode", deliveryMode);
                            intent.putExtra("totalprice", totalprice);
                            intent.putExtra("shopSchoolId", shopSchoolId);
                            startActivity(intent);
                            finish();
                        }
                        // Dates are shown without their first five characters. The same cut is
                        // applied to every timeline step, including those added in
                        // openDistribution.
                        list1.add(new StepBean("订单已提交", data.getCreateDate().substring(5), 0));
                        if (!StringUtils.isEmpty(data.getPaymentDate())) {
                            list1.add(new StepBean("订单已支付", data.getPaymentDate().substring(5), 0));
                            paymentDate = data.getPaymentDate();
                        }
                        // The rider timeline is only fetched for delivery mode 1 and for statuses
                        // 5, 8, 41 and 42. Only then does the status label become clickable and
                        // show its "more" arrow.
                        if (data.getDeliveryMode() == 1) {
                            if (data.getStatus() == 5 || data.getStatus() == 8 || data.getStatus() == 41
                                    || data.getStatus() == 42) {
                                order_details_paystatus.setClickable(true);
                                order_details_paystatus_more.setVisibility(View.VISIBLE);
                                openDistribution(data.getOrderId());
                            }
                        }
                        // This overwrites the delivery fee that initView took from the intent.
                        // Mode 4 shows the special delivery fee and mode 1 the normal one, while
                        // any other mode keeps the intent value.
                        if (data.getDeliveryMode() == 4) {
                            order_details_send_price.setText("￥" + data.getSpecialDeliveryFee());
                        } else if (data.getDeliveryMode() == 1) {
                            order_details_send_price.setText("￥" + data.getDeliveryFee());
                        }
                        orderId = data.getOrderId();
                        // The stored pay markers for this order are read before the status branch,
                        // because the awaiting-payment branch decides whether to keep polling from
                        // them.
                        pays = DataSupport.where("orderId =?", orderId).find(LiteOrderPay.class);
                        Log.i("tyyddd", "------------" + data.getStatus());
                        // l is the age of the order in whole seconds. With the creation time
                        // converted to seconds and the current time 120 s later, l is 120, and
                        // both auto-cancel countdowns subtract it from their limits.
                        long aLong = DateFormatUtils.str2Long(data.getCreateDate(), true) / 1000;
                        long time1 = System.currentTimeMillis() / 1000;
                        long l = time1 - aLong;
                        Log.i("tyy", "订单信息取餐码：" + data.getQrcodeurl());
                        // With no QR code URL the pick-up code button is hidden. Status 8, 9, 10
                        // and 11 hide it as well, and status 42 shows it again only when a URL
                        // exists.
                        if (StringUtils.isEmpty(data.getQrcodeurl())) {
                            order_details_take_code_tv.setVisibility(View.GONE);
                        }
                        // Each discount row is shown only when its amount is positive. A zero or
                        // negative amount hides the row, so reloads never leave stale discounts on
                        // screen.
                        if (data.getNewCustomerReduction() > 0) {
                            order_details_new_customer_price.setText("-￥" + data.getNewCustomerReduction());
                            order_details_new_customer_layout.setVisibility(View.VISIBLE);
                        } else {
                            order_details_new_customer_layout.setVisibility(View.GONE);
                        }
                        if (data.getFullReductionMoney() > 0) {
                            order_details_full_price.setText("-￥" + data.getFullReductionMoney());
                            order_details_full_price_layout.setVisibility(View.VISIBLE);
                        } else {
                            order_details_full_price_layout.setVisibility(View.GONE);
                        }
                        if (data.getCouponMoney() > 0) {
                            order_details_coupon_price.setText("-￥" + data.getCouponMoney());
                            order_details_coupon_layout.setVisibility(View.VISIBLE);
                        } else {
                            order_details_coupon_layout.setVisibility(View.GONE);
                        }
                        order_details_call.setText("  联系商家");
                        // The listener captures this entry. It dials the shop's own phone and
                        // falls back to the merchant account's phone only when the shop phone is
                        // empty.
                        order_details_call.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (StringUtils.isEmpty(data.getShop().getPhone())) {
                                    Utils.callPhone(activity, data.getMerchantAccount().getPhone());
                                } else {
                                    Utils.callPhone(activity, data.getShop().getPhone());
                                }
                            }
                        });
                        // Cleared before the status branch so that a timeout message from an
                        // earlier countdown does not survive into a reload that ends in another
                        // status.
                        order_details_cancel_mark_tv.setText("");
                        shopIcon = data.getShop().getIcon();
                        shopname = data.getShop().getName();
                        order_details_goods_store_tv.setText(shopname);
                        // Once the server is past awaiting payment, the local "payment started"
                        // marker is no longer needed. Only the first matching row is deleted on
                        // each load.
                        if (pays.size() > 0 && data.getStatus() != 2) {
                            DataSupport.delete(LiteOrderPay.class, pays.get(0).getId());
                        }
                        // Hidden by default. Only statuses 5, 8 and 42 show the invoice button
                        // again.
                        order_details_invoice_tv.setVisibility(View.GONE);
                        //待支付
                        if (data.getStatus() == 2) {
                            // The device started a payment but the server still reports awaiting
                            // payment. The load is retried one second later through checkStatus,
                            // at most three times per resume. The return skips the rest of this
                            // callback, so the wait dialog stays up and the banner is not loaded
                            // yet.
                            if (pays.size() > 0 && pays.get(0).getPayStatus() == 1 && orderPayFlag < 3) {
                                orderPayFlag++;
                                checkStatus();
                                return;
                            }
                            order_details_paystatus.setText("待支付");
                            order_details_price_layout.setVisibility(View.VISIBLE);
                            order_details_goods_layout.setVisibility(View.VISIBLE);
                            // The dialog is built with the fixed first argument "1", the shop's
                            // account id and the subtotal from the intent, so totalprice must hold
                            // a number here. The channel chosen in the dialog goes straight to
                            // payOrder.
                            mPayDialog = new PayDialog(OrderDetailsActivity.this, "1", data.getShop().getAccountId(), Double.valueOf(totalprice));
                            mPayDialog.setPayDialogListener(new PayDialogListener() {
                                @Override
                                public void getPayChannel(String payChannel) {
                                    payOrder(payChannel);
                                }
                            });
                            mPayDialog.show();
                            order_details_deliveryinfo_layout.setVisibility(View.GONE);
                            order_details_pay_open.setVisibility(View.VISIBLE);
                            order_details_countdown_tv.setVisibility(View.VISIBLE);
                            // Remaining time in ms is the payment limit minus the order's age. For
                            // a limit of 900 s and an age of 120 s that is 900000 - 120000 =
                            // 780000 ms. An order older than the limit gives zero or less, and
                            // CountDownTimer then runs onFinish as soon as it starts.
                            long time = data.getNopayAutoCancelTime() * 1000 - l * 1000;
                            Log.i("tyy", time + "---时间差：" + l + "----" + data.getCreateDate() + "-----" + DateFormatUtils.long2Str(System.currentTimeMillis(), true));
                            countDownTimer = new CountDownTimer(time, 1000) {

                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Each tick, once a second, rewrites the label with the
                                    // remaining time, for example "00:12:59" one second after a
                                    // 780000 ms start.
                                    order_details_countdown_tv.setText(sdf.format(new Date(millisUntilFinished)));
                                }

                                @Override
                                public void onFinish() {
                                    // Only local views change when the countdown ends. No cancel
                                    // request is sent from here, and the server status is read
                                    // again on the next reload.
                                    order_details_countdown_tv.setText("超时已取消");
                                    order_details_goods_layout.setVisibility(View.VISIBLE);
                                    order_details_cancel_layout.setVisibility(View.VISIBLE);
                                    order_details_cancel_tv.setText("订单超时未支付");
                                    order_details_pay_open.setVisibility(View.GONE);
                                    order_details_cancel_mark_tv.setText("超过15分钟未支付，订单已自动取消");
                                    order_details_paystatus.setText("已取消");
                                }
                            };
                            countDownTimer.start();
                        } else if (data.getStatus() == 31) {
                            order_details_paystatus.setText("等待商家接单");
                            order_details_countdown_tv.setVisibility(View.VISIBLE);
                            order_details_address_layout.setVisibility(View.VISIBLE);
                            order_details_goods_layout.setVisibility(View.VISIBLE);
                            order_details_pay_open.setVisibility(View.GONE);
                            long time;
                            // With an acceptance limit of 300 s and an order aged 120 s, the timer
                            // runs for 300000 - 120000 = 180000 ms, which shows as "00:03:00".
                            time = data.getNoacceptAutoCancelTime() * 1000 - l * 1000;
                            countDownTimer = new CountDownTimer(time, 1000) {

                                @Override
                                public void onTick(long millisUntilFinished) {
                                    order_details_countdown_tv.setText(sdf.format(new Date(millisUntilFinished)));
                                }

                                @Override
                                public void onFinish() {
                                    order_details_countdown_tv.setText("超时已取消");
                                    order_details_paystatus.setText("商家未接单");
                                    order_details_goods_layout.setVisibility(View.VISIBLE);
                                    order_details_cancel_layout.setVisibility(View.VISIBLE);
                                    order_details_cancel_tv.setText("商家超时未接单");
                                    order_details_pay_open.setVisibility(View.GONE);
                                    order_details_cancel_mark_tv.setText("超过5分钟商家未接单，订单已自动取消");
                                }
                            };
                            countDownTimer.start();
                        } else if (data.getStatus() == 32) {
                            order_details_paystatus.setText("商家已接单");
                            order_details_pay_open.setVisibility(View.GONE);
                            order_details_countdown_tv.setVisibility(View.GONE);
                            order_details_goods_layout.setVisibility(View.VISIBLE);
                        } else if (data.getStatus() == 33) {
                            order_details_paystatus.setText("商家已出餐");
                            order_details_pay_open.setVisibility(View.GONE);
                            order_details_goods_layout.setVisibility(View.VISIBLE);
                        }
                        //待发货
                        else if (data.getStatus() == 3) {
                            order_details_countdown_tv.setText("");
                            order_details_paystatus.setText("待发货");
                            order_details_cancel_tv.setText(data.getCancelReson());
                            order_details_goods_layout.setVisibility(View.VISIBLE);
                            order_details_pay_open.setVisibility(View.GONE);
                            order_details_call.setVisibility(View.GONE);
                            //待收货
                        } else if (data.getStatus() == 4) {
                            order_details_countdown_tv.setText("");
                            order_details_paystatus.setText("待收货");
                            order_details_cancel_tv.setText(data.getCancelReson());
                            order_details_goods_layout.setVisibility(View.VISIBLE);
                            order_details_pay_open.setVisibility(View.GONE);
                            // Only the first order detail line is read, so an empty detail list
                            // cannot reach this point without an exception.
                            mall_order_details_orderinfo_courier_number.setText(data.getOrderDetailList().get(0).getCourierNumber());

                            mall_order_details_orderinfo_courier_layout.setVisibility(View.VISIBLE);
                            order_details_call.setVisibility(View.GONE);
                            //已收货
                        } else if (data.getStatus() == 5) {
                            order_details_invoice_tv.setVisibility(View.VISIBLE);
                            order_details_countdown_tv.setText("");
                            order_details_paystatus.setText("待评价");
                            order_details_cancel_tv.setText(data.getCancelReson());
                            order_details_goods_layout.setVisibility(View.VISIBLE);
                            order_details_complete_layout.setVisibility(View.VISIBLE);
                            order_details_after_sales_tv.setVisibility(View.VISIBLE);
                            order_details_pay_open.setVisibility(View.GONE);
                            mall_order_details_orderinfo_courier_number.setText(data.getOrderDetailList().get(0).getCourierNumber());

                            mall_order_details_orderinfo_courier_layout.setVisibility(View.GONE);
                            // For delivery mode 1 a second call button is shown, and it dials the
                            // rider's phone from this entry.
                            if (data.getDeliveryMode() == 1) {
                                order_details_call1.setVisibility(View.VISIBLE);
                                order_details_call1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Utils.callPhone(activity, data.getRiderAccount().getPhone());
                                    }
                                });
                            }
                            //已取消
                        } else if (data.getStatus() == 6) {
                            order_details_countdown_tv.setText("");
                            order_details_paystatus.setText("已取消");
                            order_details_cancel_tv.setText(data.getCancelReson());
                            order_details_goods_layout.setVisibility(View.VISIBLE);
                            order_details_cancel_layout.setVisibility(View.VISIBLE);
                            order_details_pay_open.setVisibility(View.GONE);
                            //已完成
                        } else if (data.getStatus() == 8) {
                            order_details_invoice_tv.setVisibility(View.VISIBLE);
                            order_details_countdown_tv.setText("");
                            order_details_paystatus.setText("订单已完成");
                            order_details_complete_layout.setVisibility(View.VISIBLE);
                            order_details_after_sales_tv.setVisibility(View.VISIBLE);
                            order_details_goods_layout.setVisibility(View.VISIBLE);
                            order_details_take_code_tv.setVisibility(View.GONE);
                            order_details_pay_open.setVisibility(View.GONE);
                            if (data.getDeliveryMode() == 1) {
                                order_details_call1.setVisibility(View.VISIBLE);
                                order_details_call1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Utils.callPhone(activity, data.getRiderAccount().getPhone());
                                    }
                                });
                            }
                        } else if (data.getStatus() == 9) {
                            order_details_countdown_tv.setText("");
                            order_details_paystatus.setText("退款待审核");
                            order_details_complete_layout.setVisibility(View.VISIBLE);
                            order_details_goods_layout.setVisibility(View.VISIBLE);
                            order_details_after_sales_tv.setVisibility(View.GONE);
                            order_details_comment_tv.setVisibility(View.GONE);
                            order_details_take_code_tv.setVisibility(View.GONE);
                            order_details_pay_open.setVisibility(View.GONE);
                        } else if (data.getStatus() == 10) {
                            order_details_countdown_tv.setText("");
                            order_details_paystatus.setText("已退款");
                            order_details_complete_layout.setVisibility(View.VISIBLE);
                            order_details_goods_layout.setVisibility(View.VISIBLE);
                            order_details_take_code_tv.setVisibility(View.GONE);
                            order_details_pay_open.setVisibility(View.GONE);
                            order_details_comment_tv.setVisibility(View.GONE);
                            order_details_after_sales_tv.setVisibility(View.GONE);
                        } else if (data.getStatus() == 11) {
                            order_details_countdown_tv.setText("");
                            order_details_paystatus.setText("已拒绝退款");
                            order_details_complete_layout.setVisibility(View.VISIBLE);
                            order_details_goods_layout.setVisibility(View.VISIBLE);
                            order_details_take_code_tv.setVisibility(View.GONE);
                            order_details_pay_open.setVisibility(View.GONE);
                            order_details_comment_tv.setVisibility(View.GONE);
                        } else if (data.getStatus() == 32) {
                            order_details_countdown_tv.setText("");
                            order_details_paystatus.setText("商家已接单");
                            order_details_address_layout.setVisibility(View.VISIBLE);
                            order_details_goods_layout.setVisibility(View.VISIBLE);
                            order_details_pay_open.setVisibility(View.GONE);
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                        } else if (data.getStatus() == 41) {
                            order_details_countdown_tv.setText("");
                            order_details_paystatus.setText("骑手正在运送");
                            order_details_goods_layout.setVisibility(View.VISIBLE);
                            order_details_delivery_layout.setVisibility(View.VISIBLE);
                            order_details_pay_open.setVisibility(View.GONE);
                            order_details_price_layout.setVisibility(View.GONE);
                            order_details_delivery_tv.setText("配送开始后预计半小时内送达");
                            order_details_call_delivery_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.callPhone(activity, data.getRiderAccount().getPhone());
                                }
                            });
                        } else if (data.getStatus() == 42) {
                            order_details_invoice_tv.setVisibility(View.VISIBLE);
                            order_details_countdown_tv.setText("");
                            order_details_paystatus.setText("订单已送达");
                            //订单完成显示评价按钮
                            order_details_comment_tv.setVisibility(View.VISIBLE);
                            if(!StringUtils.isEmpty(data.getQrcodeurl())){
                                order_details_take_code_tv.setVisibility(View.VISIBLE);
                            }
                            order_details_after_sales_tv.setVisibility(View.VISIBLE);
                            order_details_complete_layout.setVisibility(View.VISIBLE);
                            order_details_goods_layout.setVisibility(View.VISIBLE);
                            // Opens a dialog with the pick-up QR image, the numeric code and a
                            // button that copies the code. A missing URL only shows a toast.
                            order_details_take_code_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.i("tyy", "二维码地址" + data.getQrcodeurl());
                                    if (StringUtils.isEmpty(data.getQrcodeurl()) || data.getQrcodeurl().equals("")) {
                                        Toast.makeText(OrderDetailsActivity.this, "该订单无取件码", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Glide shows the placeholder image while the QR code loads
                                    // and also when loading fails.
                                    RequestOptions options = new RequestOptions()
                                            .placeholder(R.mipmap.placeholder_img)
                                            .error(R.mipmap.placeholder_img);
                                    Dialog dialog = new Dialog(OrderDetailsActivity.this, R.style.DialogTheme);
                                    dialog.setContentView(R.layout.dialog_image);
                                    ImageView iv = (ImageView) dialog.findViewById(R.id.iv_dialog_image);
                                    final TextView textView = (TextView) dialog.findViewById(R.id.iv_dialog_number_code);
                                    BorderLabelTextView iv_dialog_copy_tv = (BorderLabelTextView) dialog.findViewById(R.id.iv_dialog_copy_tv);
                                    // Building the URL can throw MalformedURLException. The image,
                                    // code text and copy listener are then skipped, but the dialog
                                    // is still shown.
                                    try {
                                        Glide.with(OrderDetailsActivity.this)
                                                .load(new URL(data.getQrcodeurl()))
                                                .apply(options)
                                                .into(iv);
                                        textView.setText(data.getCodeNumber());
                                        iv_dialog_copy_tv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //获取剪贴板管理器：
                                                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                                // 创建普通字符型ClipData
                                                ClipData mClipData = ClipData.newPlainText("simple text", textView.getText().toString().trim());
                                                // 将ClipData内容放到系统剪贴板里。
                                                cm.setPrimaryClip(mClipData);
                                                Toast.makeText(OrderDetailsActivity.this, "已复制" + textView.getText().toString().trim() + "到剪切板", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } catch (MalformedURLException e) {
                                        e.printStackTrace();
                                    }
                                    dialog.show();
                                    dialog.setCanceledOnTouchOutside(true);
                                    // The position is changed on the dialog's live attributes
                                    // after show(), and onWindowAttributesChanged applies it to
                                    // the window.
                                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                                    lp.x = 0;  //新位置X坐标
                                    lp.y = 40; //新位置Y坐标
                                    dialog.onWindowAttributesChanged(lp);
                                }
                            });
                            if (data.getDeliveryMode() == 1) {
                                order_details_call1.setVisibility(View.VISIBLE);
                                order_details_call1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Utils.callPhone(activity, data.getRiderAccount().getPhone());
                                    }
                                });
                            }
                        }
                        // 骑手配送
                        if (deliveryMode.equals("1")) {
                            // Without regular receipt info, the first meal-point entry is used
                            // instead, read as a raw map. The shown address joins the school name,
                            // meal point and address with tabs.
                            if (data.getOrderReceiptInfoList() == null) {
                                Map map = (Map) data.getMealOrderReceiptInfoList().get(0);
                                OrderListBean.DataBean.SchoolBean school = data.getShop().getSchool();
                                order_details_address_tv.setText(school.getName() + "\t" + getText(map, "mealPoint") + "\t" + getText(map, "address"));
                                order_details_delivery_address.setText(school.getName() + "\t" + getText(map, "mealPoint") + "\t" + getText(map, "address"));
                                order_details_people_tv.setText(getText(map, "name") + "\t" + getText(map, "phone"));
                                order_details_delivery_people.setText(getText(map, "name") + "\t" + getText(map, "phone"));
                            } else {
                                // The regular address joins province, city, area, an optional
                                // street and the address with no separators. An empty street
                                // becomes "" so that "null" never appears in the text.
                                order_details_address_tv.setText(data.getOrderReceiptInfoList().get(0).getProvince() + data.getOrderReceiptInfoList().get(0).getCity() + data.getOrderReceiptInfoList().get(0).getArea() + (StringUtils.isEmpty(data.getOrderReceiptInfoList().get(0).getStreet()) ? "" : data.getOrderReceiptInfoList().get(0).getStreet()) + data.getOrderReceiptInfoList().get(0).getAddress());
                                order_details_delivery_address.setText(data.getOrderReceiptInfoList().get(0).getProvince() + data.getOrderReceiptInfoList().get(0).getCity() + data.getOrderReceiptInfoList().get(0).getArea() + (StringUtils.isEmpty(data.getOrderReceiptInfoList().get(0).getStreet()) ? "" : data.getOrderReceiptInfoList().get(0).getStreet()) + data.getOrderReceiptInfoList().get(0).getAddress());
                                // Sex 1 adds the "Mr." suffix to the name. Every other value,
                                // including 0, adds the "Ms." suffix.
                                if (data.getOrderReceiptInfoList().get(0).getSex() == 1) {
                                    order_details_people_tv.setText(data.getOrderReceiptInfoList().get(0).getName() + "(先生)" + data.getOrderReceiptInfoList().get(0).getPhone());
                                    order_details_delivery_people.setText(data.getOrderReceiptInfoList().get(0).getName() + "(先生)" + data.getOrderReceiptInfoList().get(0).getPhone());
                                } else {
                                    order_details_people_tv.setText(data.getOrderReceiptInfoList().get(0).getName() + "(女士)" + data.getOrderReceiptInfoList().get(0).getPhone());
                                    order_details_delivery_people.setText(data.getOrderReceiptInfoList().get(0).getName() + "(女士)" + data.getOrderReceiptInfoList().get(0).getPhone());

                                }
                            }
                        } else {
                            // For non-delivery modes the shop address is shown, with the order's
                            // own phone as the contact line.
                            order_details_address_tv.setText(data.getShop().getAddress());
                            order_details_delivery_address.setText(data.getShop().getAddress());
                            order_details_people_tv.setText(data.getPhone());
                            order_details_delivery_people.setText(data.getPhone());
                        }

                        if (!StringUtils.isEmpty(data.getUserMark())) {
                            order_details_orderinfo_note.setText(data.getUserMark());
                        } else {
                            order_details_orderinfo_note.setText("无");
                        }
                        // A new adapter is built on each load from the server's detail list, so
                        // the goods list always matches the latest reply.
                        mCheckOrderAdapter = new CheckOrderAdapter(OrderDetailsActivity.this, data.getOrderDetailList());
                        order_details_goods_rv.setAdapter(mCheckOrderAdapter);
                        order_details_goods_rv.setLayoutManager(Utils.getLinearLayoutManagerV(OrderDetailsActivity.this));

                        // Only modes 1 and 2 set a label here. Any other mode leaves this text as
                        // the layout defines it.
                        if (data.getDeliveryMode() == 1) {
                            order_details_delivery_mode.setText("配送");
                        } else if (data.getDeliveryMode() == 2) {
                            order_details_delivery_mode.setText("自取");
                        }
                        order_details_orderinfo_number.setText(data.getOrderNumber());
                        // A shop order number is shown with a "#" prefix. Without one, the row and
                        // its copy button are hidden and the text is set to the "none" label.
                        if (!StringUtils.isEmpty(data.getShopOrderNumber())) {
                            order_details_orderinfo_shop_number.setText("#" + data.getShopOrderNumber());
                        } else {
                            order_details_orderinfo_shop_number.setText("无");
                            order_details_orderinfo_shop_number_copy.setVisibility(View.GONE);
                            order_details_orderinfo_shop_number_layout.setVisibility(View.GONE);
                        }

                        order_details_orderinfo_date.setText(data.getCreateDate());
                        // Maps the server's pay type code to the label the code gives it. 1 and 21
                        // both show Alipay, and 2 and 22 both show WeChat. A code not listed
                        // leaves the previous text in place.
                        if (data.getPayType() == 1) {
                            order_details_orderinfo_pay_mode.setText("支付宝支付");
                        } else if (data.getPayType() == 2) {
                            order_details_orderinfo_pay_mode.setText("微信支付");
                        } else if (data.getPayType() == 3) {
                            order_details_orderinfo_pay_mode.setText("百度钱包");
                        } else if (data.getPayType() == 4) {
                            order_details_orderinfo_pay_mode.setText("Paypal支付");
                        } else if (data.getPayType() == 5) {
                            order_details_orderinfo_pay_mode.setText("网银支付");
                        } else if (data.getPayType() == 6) {
                            order_details_orderinfo_pay_mode.setText("IOS内购支付");
                        } else if (data.getPayType() == 7) {
                            order_details_orderinfo_pay_mode.setText("余额支付");
                        } else if (data.getPayType() == 100) {
                            order_details_orderinfo_pay_mode.setText("线下支付");
                        } else if (data.getPayType() == 21) {
                            order_details_orderinfo_pay_mode.setText("支付宝支付");
                        } else if (data.getPayType() == 22) {
                            order_details_orderinfo_pay_mode.setText("微信支付");
                        } else if (data.getPayType() == 23) {
                            order_details_orderinfo_pay_mode.setText("快捷支付");
                        } else if (data.getPayType() == 80) {
                            order_details_orderinfo_pay_mode.setText("数字货币支付");
                        } else if (data.getPayType() == 8) {
                            order_details_orderinfo_pay_mode.setText("工银支付");
                        }
                        order_details_shopname_tv.setText(data.getShop().getName());
                    }
                    // Reached only after every entry has rendered. The retry counter is reset,
                    // banners are requested now that shopSchoolId is known, and any wait dialog
                    // from checkStatus or payOrder is closed.
                    checkflag = 0;
                    getBanner();
                    if (mWaitDialog.isShowing()) {
                        mWaitDialog.dismiss();
                    }
                } else if (bean.getCode() == 30002) {
                    // 继续请求
                    if (checkflag <= 5) {
                        checkStatus();
                    } else {
                        if (mWaitDialog.isShowing()) {
                            mWaitDialog.dismiss();
                        }
                        Toast.makeText(OrderDetailsActivity.this, "网络出小差啦 请重试T_T", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    Toast.makeText(OrderDetailsActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFail(String error) {
                if (mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }
                Toast.makeText(OrderDetailsActivity.this, "网络出小差啦 请重试T_T", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        orderPayFlag = 0;
        // When the caller passes "checkFlag", the first load is delayed one second through
        // checkStatus and shows the wait dialog. Otherwise the order loads at once.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("checkFlag")) && getIntent().getStringExtra("checkFlag").equals("checkFlag")) {
            checkStatus();
        } else {
            initloadOrderInfo();
        }

        // A pay dialog left open from before the pause is closed. If the reload finds the order
        // still awaiting payment, a new dialog is built and shown.
        if (mPayDialog != null && mPayDialog.isShowing()) {
            mPayDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWXPay messageWXPay) {
        if (messageWXPay.message.equals("successful")) {
            Log.i("tyy", "1微信支付：" + messageWXPay.message);
            Toast.makeText(this, "支付成功:", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(MessageWrap.getInstance("update_order_all"));
            EventBus.getDefault().post(MessageWrap.getInstance("update_order_pay"));
            Intent intent = PaySuccessOrderActivity.getIntent(activity, orderNumber);
            intent.putExtra("orderType", orderType);
            intent.putExtra("deliveryMode", deliveryMode);
            intent.putExtra("totalprice", totalprice);
            intent.putExtra("shopSchoolId", shopSchoolId);
            startActivity(intent);
            finish();
        } else if (messageWXPay.message.equals("failure")) {
            Log.i("tyy", "2微信支付：" + messageWXPay.message);
        } else if (messageWXPay.message.equals("cancel")) {
            Log.i("tyy", "3微信支付：" + messageWXPay.message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageICBCPay messageICBCPay) {

        if (messageICBCPay.message.equals("successful")) {
            Toast.makeText(this, "支付成功:", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(MessageWrap.getInstance("update_order_all"));
            EventBus.getDefault().post(MessageWrap.getInstance("update_order_pay"));
            Intent intent = PaySuccessOrderActivity.getIntent(activity, orderNumber);
            intent.putExtra("deliveryMode", deliveryMode);
            intent.putExtra("orderType", orderType);
            intent.putExtra("totalprice", totalprice);
            intent.putExtra("shopSchoolId", shopSchoolId);
            startActivity(intent);
            finish();
        } else if (messageICBCPay.message.equals("cancel")) {
            ToastUtils.showToastShort(this, "您已取消支付");
        }
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("订单详情");
        iv = findViewById(R.id.iv);
        order_details_paystatus_more = findViewById(R.id.order_details_paystatus_more);
        order_details_coupon_price = findViewById(R.id.order_details_coupon_price);
        order_details_new_customer_layout = findViewById(R.id.order_details_new_customer_layout);
        order_details_full_price_layout = findViewById(R.id.order_details_full_price_layout);
        order_details_coupon_layout = findViewById(R.id.order_details_coupon_layout);
        order_details_orderinfo_shop_number_layout = findViewById(R.id.order_details_orderinfo_shop_number_layout);
        order_details_orderinfo_shop_number_copy = findViewById(R.id.order_details_orderinfo_shop_number_copy);
        // Copies the shop order number to the clipboard exactly as shown, "#" prefix included,
        // after trimming spaces.
        order_details_orderinfo_shop_number_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("simple text", order_details_orderinfo_shop_number.getText().toString().trim());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                Toast.makeText(OrderDetailsActivity.this, "已复制" + order_details_orderinfo_shop_number.getText().toString().trim() + "到剪切板", Toast.LENGTH_SHORT).show();

            }
        });
        order_details_orderinfo_number_copy = findViewById(R.id.order_details_orderinfo_number_copy);
        order_details_orderinfo_number_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("simple text", order_details_orderinfo_number.getText().toString().trim());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                Toast.makeText(OrderDetailsActivity.this, "已复制" + order_details_orderinfo_number.getText().toString().trim() + "到剪切板", Toast.LENGTH_SHORT).show();

            }
        });
        order_details_orderinfo_note = findViewById(R.id.order_details_orderinfo_note);
        order_details_pay_open = findViewById(R.id.order_details_pay_open);
        // Toggles the pay dialog. This button is made visible only in the awaiting-payment branch
        // of the load, which is also where mPayDialog is created.
        order_details_pay_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPayDialog.isShowing()) {
                    mPayDialog.dismiss();
                } else {
                    mPayDialog.show();
                }
            }
        });
        order_details_paystatus = findViewById(R.id.order_details_paystatus);
        order_details_goods_rv = findViewById(R.id.order_details_goods_rv);
        order_details_address_tv = findViewById(R.id.order_details_address_tv);
        order_details_countdown_tv = findViewById(R.id.order_details_countdown_tv);
        order_details_people_tv = findViewById(R.id.order_details_people_tv);
        mall_order_details_orderinfo_copy_tv = findViewById(R.id.mall_order_details_orderinfo_copy_tv);
        // Copies the courier number that the load put into the courier view for statuses 4 and 5.
        mall_order_details_orderinfo_copy_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("simple text", mall_order_details_orderinfo_courier_number.getText().toString().trim());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                toast("已复制" + mall_order_details_orderinfo_courier_number.getText().toString().trim() + "到剪切板");
            }
        });
        order_details_send_self = findViewById(R.id.order_details_send_self);
        order_details_take_self = findViewById(R.id.order_details_take_self);
        order_details_packaging_price = findViewById(R.id.order_details_packaging_price);
        // Provisional fee texts from the intent. The load later overwrites the delivery fee for
        // delivery modes 1 and 4.
        order_details_packaging_price.setText("￥" + boxFee);
        order_details_send_price = findViewById(R.id.order_details_send_price);
        order_details_send_price.setText("￥" + deliveryFee);
        // The send-or-pick-up tag is labelled only when orderType is not "1", and then only for
        // modes "1" to "4". Other values keep the layout's text.
        if (!orderType.equals("1")) {
            if (deliveryMode.equals("1")) {
                order_details_send_self.setText("配送");
            } else if (deliveryMode.equals("2")) {
                order_details_send_self.setText("自取");
            } else if (deliveryMode.equals("3")) {
                order_details_send_self.setText("堂食");
            } else if (deliveryMode.equals("4")) {
                order_details_send_self.setText("专送");
            }
        }
        order_details_full_price = findViewById(R.id.order_details_full_price);
        order_details_new_customer_price = findViewById(R.id.order_details_new_customer_price);
        order_details_full_price_title = findViewById(R.id.order_details_full_price_title);
        order_details_new_customer_title = findViewById(R.id.order_details_new_customer_title);
        order_details_send_price_tag = findViewById(R.id.order_details_send_price_tag);
        // A fixed struck-through price, drawn with the strike-through paint flag.
        order_details_send_price_tag.getPaint().setFlags(order_details_send_price_tag.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        order_details_send_price_tag.setText("￥1.5");
        order_details_total_price = findViewById(R.id.order_details_total_price);
        order_details_total_price.setText("小计 ￥" + totalprice);
        order_details_after_sales_tv = findViewById(R.id.order_details_after_sales_tv);
        // After-sales starts with request code 294. onActivityResult re-polls the order when the
        // screen returns that same code.
        order_details_after_sales_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailsActivity.this, AfterSalesActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("totalprice", totalprice);
                startActivityForResult(intent, 294);
            }
        });
        order_details_customer_tv = findViewById(R.id.order_details_customer_tv);
        order_details_customer_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CallMsgDialog(activity).show();
            }
        });

        order_details_comment_tv = findViewById(R.id.order_details_comment_tv);
        // loadCommentList decides between showing existing comments and opening the comment form.
        order_details_comment_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCommentList();
            }
        });

        order_details_call_delivery_tv = findViewById(R.id.order_details_call_delivery_tv);
        order_details_delivery_customer_tv = findViewById(R.id.order_details_delivery_customer_tv);
        order_details_delivery_customer_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CallMsgDialog(activity).show();
            }
        });
        order_details_invoice_tv = findViewById(R.id.order_details_invoice_tv);
        // Invoicing opens only when more than 172800 seconds, which is 48 × 3600, have passed
        // since payment. For example, 50 hours after payment the difference is 180000 s, so the
        // billing screen opens. paymentDate must have been set by a load.
        order_details_invoice_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 支付满两天后才能申请开票
                long aLong = DateFormatUtils.str2Long(paymentDate, true) / 1000;
                long time1 = System.currentTimeMillis() / 1000;
                long l = time1 - aLong;
                if (l > 172800) {
                    startActivity(ActBillingInfo.getIntent(activity, orderId, orderNumber, totalprice));
                } else {
                    // Otherwise a tip dialog with only a close button shows the earliest time.
                    // That is the payment time in ms plus 60 × 60 × 48 × 1000 = 172800000 ms.
                    FrgTipDialog.newInstance("订单尚未完成结算，请在" + DateFormatUtils.long2Str(DateFormatUtils.str2Long(paymentDate, true) + 60 * 60 * 48 * 1000, true) + "后申请开票")
                            .setTextOk("关闭")
                            .setTextCancel("")
                            .show(fm, "tip");
                }
            }
        });
        order_details_take_code_tv = findViewById(R.id.order_details_take_code_tv);
        order_details_delivery_tv = findViewById(R.id.order_details_delivery_tv);
        order_details_cancel_tv = findViewById(R.id.order_details_cancel_tv);
        order_details_cancel_mark_tv = findViewById(R.id.order_details_cancel_mark_tv);
        order_details_goods_layout = findViewById(R.id.order_details_goods_layout);
        // Goods and address sections start hidden and appear only when a status branch of the load
        // makes them visible.
        order_details_goods_layout.setVisibility(View.GONE);
        order_details_address_layout = findViewById(R.id.order_details_address_layout);
        order_details_address_layout.setVisibility(View.GONE);
        order_details_cancel_layout = findViewById(R.id.order_details_cancel_layout);
        order_details_complete_layout = findViewById(R.id.order_details_complete_layout);
        order_details_delivery_layout = findViewById(R.id.order_details_delivery_layout);
        mall_order_details_orderinfo_courier_layout = findViewById(R.id.mall_order_details_orderinfo_courier_layout);
        order_details_price_layout = findViewById(R.id.order_details_price_layout);
        order_details_deliveryinfo_layout = findViewById(R.id.order_details_deliveryinfo_layout);
        order_details_shopname_tv = findViewById(R.id.order_details_shopname_tv);
        // shopname is still unset at this point, so the name stays empty until the load writes it.
        order_details_shopname_tv.setText(shopname);
        order_details_goods_store_tv = findViewById(R.id.order_details_goods_store_tv);
        order_details_price_tv = findViewById(R.id.order_details_price_tv);
        order_details_price_tv.setText("￥" + totalprice);
        order_details_delivery_address = findViewById(R.id.order_details_delivery_address);
        order_details_delivery_people = findViewById(R.id.order_details_delivery_people);
        order_details_delivery_mode = findViewById(R.id.order_details_delivery_mode);
        order_details_orderinfo_number = findViewById(R.id.order_details_orderinfo_number);
        order_details_orderinfo_shop_number = findViewById(R.id.order_details_orderinfo_shop_number);
        mall_order_details_orderinfo_courier_number = findViewById(R.id.mall_order_details_orderinfo_courier_number);
        order_details_call = findViewById(R.id.order_details_call);
        order_details_call1 = findViewById(R.id.order_details_call1);
        order_details_orderinfo_date = findViewById(R.id.order_details_orderinfo_date);
        order_details_orderinfo_pay_mode = findViewById(R.id.order_details_orderinfo_pay_mode);
        // The banner click reads the map that getBanner tagged onto the image and passes its link
        // to Utils.doGoInitClick.
        iv.setOnClickListener(v -> {
            Map map = (Map) v.getTag(R.id.item_data);
            Utils.doGoInitClick(activity, getText(map, "link"));
        });
    }

    /**
     * 获取广告
     */
    private void getBanner() {
        // Asks /banner/list for page 1 of up to 10 banners of type 10 and status 1, ordered by the
        // listed fields.
        HashMap<String, String> param = new HashMap<>();
        param.put("type", "10");
        param.put("status", "1");
        param.put("pageNum", "1");
        param.put("pageSize", "10");
        param.put("orderName", "holder,number");
        // A school filter is added only on the first attempt and only if the order load supplied a
        // school id.
        if (isSchool && !StringUtils.isEmpty(shopSchoolId)) {
            param.put("schoolId", shopSchoolId);
        }
        post(new OKTask("/banner/list", param, new OKCallbackImp() {
            @Override
            public void onSuccess(String data) {
                Map responseMap = Utils.getResponseMap(data);
                if (getCode(responseMap) == 200 && !((List<Map>) responseMap.get("data")).isEmpty()) {
                    // Only the first banner in the reply is used. Its map is kept on the image for
                    // the click handler, and its image address is loaded with rounded corners.
                    Map map = ((List<Map>) responseMap.get("data")).get(0);
                    iv.setTag(R.id.item_data, map);
                    Utils.displayImageRound(iv, getText(map, "imgAddress"));
                } else {
                    // A non-200 or empty reply retries once without the school filter. A second
                    // such reply hides the banner.
                    if (isSchool) {
                        isSchool = false;
                        getBanner();
                    } else {
                        iv.setVisibility(View.GONE);
                    }
                }
            }
        }).setType(OKTask.TYPE_CORE));
    }

    /**
     * Asks /order/unifiedOrder for payment data for this order, with businessType 1 and the chosen
     * channel code. It then starts the matching payment flow, and each launched flow sets payStart
     * so the next reload can redirect to the success page.
     */
    private void payOrder(String type) {
        // The request is sent with the cookie string saved in preferences, through postCookie.
        String cookie_businessMember = sharedPreferences.getString("cookie", "");
        HashMap<String, String> objectObjectHashMap = new HashMap<>();
        objectObjectHashMap.put("accountId", sharedPreferences.getString("accountId", ""));
        objectObjectHashMap.put("businessId", orderId);
        objectObjectHashMap.put("businessType", "1");
        objectObjectHashMap.put("type", type);
        // Channels 21 and 22 send subType 3, and 80 and 23 send subType 4. Every other channel
        // also falls back to 3, so only 80 and 23 differ.
        if (type.equals("21") || type.equals("22")) {
            objectObjectHashMap.put("subType", "3");
        } else if (type.equals("80") || type.equals("23")) {

            objectObjectHashMap.put("subType", "4");
        } else {
            objectObjectHashMap.put("subType", "3");
        }
        // The dialog stays up until the request returns, whether it succeeds or fails.
        mWaitDialog.show();
        UtilsOKHttp utilsOKHttp = UtilsOKHttp.getInstance(this);
        utilsOKHttp.postCookie(cookie_businessMember, "/order/unifiedOrder", objectObjectHashMap, new UtilsOKHttp.OKCallback() {

            @Override
            public void onProcess(int process) {

            }

            @Override
            public void onSuccessHeader(String s) {

            }

            @Override
            public void onSuccess(String data) {
                Log.i("tyy", "下单=====");
                mWaitDialog.dismiss();
                // Once the server accepts the request, a local marker with payStatus 1 is saved if
                // none exists yet. Later loads that still see status 2 use it to poll before
                // showing the pay dialog again.
                pays = DataSupport.where("orderId =?", orderId).find(LiteOrderPay.class);
                if (pays.size() == 0 && Utils.getInt(Utils.getResponseMap(data), "code", 200) == 200) {
                    LiteOrderPay pay = new LiteOrderPay();
                    pay.setOrderId(orderId);
                    pay.setPayStatus(1);
                    pay.save();
                }

                // Channel 2 is the WeChat app payment. A reply without a code holds the signed
                // payment fields, which are copied into a PayReq and sent through the registered
                // API. A reply with a code only shows its msg.
                if (type.equals("2")) {
                    Gson gson = new Gson();
                    WXPayBean bean = gson.fromJson(data, WXPayBean.class);
                    if (bean.getCode() == null) {
                        payStart = 1;
                        PayReq request = new PayReq();
                        request.appId = bean.getAppid();
                        request.partnerId = bean.getPartnerid();
                        request.prepayId = bean.getPrepayid();
                        request.packageValue = bean.getPackageX();
                        request.nonceStr = bean.getNoncestr();
                        request.timeStamp = bean.getTimestamp();
                        request.sign = bean.getSign();
                        api.sendReq(request);
                    } else {
                        JsonParser parser = new JsonParser();
                        JsonObject jsonObject = parser.parse(data).getAsJsonObject();
                        ToastUtils.showToastShort(OrderDetailsActivity.this, jsonObject.get("msg").getAsString());
                    }
                } else if (type.equals("1")) {
                    JsonParser parser = new JsonParser();
                    JsonObject jsonObject = parser.parse(data).getAsJsonObject();
                    if (jsonObject.get("code") == null) {
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                payStart = 1;
                                PayTask alipay = new PayTask(OrderDetailsActivity.this);
                                Map<String, String> result = alipay.payV2(jsonObject.get("body").getAsString(), true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        ToastUtils.showToastShort(OrderDetailsActivity.this, jsonObject.get("msg").getAsString());
                    }
                }
                else if (type.equals("8")) {
                    JsonParser parser = new JsonParser();
                    JsonObject jsonObject = parser.parse(data).getAsJsonObject();
                    if (jsonObject.get("code") == null) {
                        payStart = 1;
                        Gson gson1 = new Gson();
                        ICBCRspBean barBean = gson1.fromJson(data, ICBCRspBean.class);
                        com.icbc.paysdk.model.PayReq req = new com.icbc.paysdk.model.PayReq();
                        req.setInterfaceName(barBean.getRsp().getInterfaceName());
                        req.setInterfaceVersion(barBean.getRsp().getInterfaceVersion());
                        req.setTranData(barBean.getRsp().getTranData());
                        req.setMerSignMsg(barBean.getRsp().getMerSignMsg());
                        req.setMerCert(barBean.getRsp().getMerCert());
                        ICBCAPI.getInstance().sendReq(OrderDetailsActivity.this, req);
                    } else {
                        ToastUtils.showToastShort(OrderDetailsActivity.this, jsonObject.get("msg").getAsString());
                    }
                } else {
                    // Channel 22 opens the release build of a WeChat mini program. The server's
                    // token and the device IP go into its page path, and the order details are
                    // then committed to the Cookie preferences under the pay keys.
                    if (type.equals("22")) {
                        JsonParser jsonParser = new JsonParser();
                        JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
                        if (jsonObject.get("token") != null) {
                            payStart = 1;
                            //微信支付
                            IWXAPI miniprogramAPI = WXAPIFactory.createWXAPI(OrderDetailsActivity.this, "YOUR_WECHAT_APP_ID");
                            WXLaunchMiniProgram.Req miniProRequst = new WXLaunchMiniProgram.Req();
                            miniProRequst.userName = "YOUR_MINI_PROGRAM_ID";//此处为小程序的原始id
                            Log.i("tyy", "pages/pay/pay?reportFee=XIANXIA&userIp=" + Utils.getIPAddress());
                            miniProRequst.path = "pages/pay/pay?reportFee=XIANXIA&token=" + jsonObject.get("token").getAsString() + "&userIp=" + Utils.getIPAddress();
                            //要打开的小程序路径
                            miniProRequst.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//可选打开 开发版，体验版和正式版
                            miniprogramAPI.sendReq(miniProRequst);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("payOrderNumber", getIntent().getStringExtra("orderNumber"));
                            editor.putString("payOrderType", "0");
                            editor.putString("orderType", orderType);
                            editor.putString("deliveryMode", deliveryMode);
                            editor.putString("totalprice", totalprice);
                            editor.commit();
                        } else {
                            ToastUtils.showToastShort(OrderDetailsActivity.this, jsonObject.get("msg").getAsString());
                        }

                    } else if (type.equals("21")) {
                        //支付宝支付
                        try {
                            JsonParser jsonParser = new JsonParser();
                            JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
                            if (jsonObject.get("token") != null) {
                                payStart = 1;
                                Uri uriAli = Uri.parse("alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID&page=pages/pay/pay?" + URLEncoder.encode("token=" + jsonObject.get("token").getAsString() + "&userIp=" + Utils.getIPAddress(), "UTF-8"));
                                Intent intentAli = new Intent(Intent.ACTION_VIEW, uriAli);
                                startActivity(intentAli);
                            } else {
                                ToastUtils.showToastShort(OrderDetailsActivity.this, jsonObject.get("msg").getAsString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (type.equals("23")) {
                        JsonParser parser = new JsonParser();
                        JsonObject jsonObject = parser.parse(data).getAsJsonObject();
                        if (jsonObject.get("code").getAsInt() == 200) {
                            payStart = 1;
                            startActivity(ActFrg.getIntent(activity, FrgWeb.newInstance(jsonObject.get("url").getAsString(), "银行卡快捷支付", true).setFinish(true)));
                        } else {
                            ToastUtils.showToastShort(OrderDetailsActivity.this, jsonObject.get("msg").getAsString());
                        }
                    }

                }
            }

            @Override
            public void onFail(String error) {
                // A failed request only closes the wait dialog. No message is shown and payStart
                // is left as it was.
                mWaitDialog.dismiss();
            }
        });
    }

    /**
     * Delays a reload by one second. It counts the attempt in checkflag, shows the wait dialog if
     * it is hidden, and schedules initloadOrderInfo on a new Timer. That Timer's thread runs the
     * call, not the main thread.
     */
    private void checkStatus() {
        checkflag++;
        if (!mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                initloadOrderInfo();
            }
        };
        long delay = 1000;
        timer.schedule(task, delay);
    }

    /**
     * Fetches the delivery record for the order and appends its times to list1, which the load has
     * already created with the submitted and paid steps. The status label then opens
     * DistributionDialog with that list.
     */
    private void openDistribution(String id) {
        HashMap<String, String> params = new HashMap();
        params.put("accountId", sharedPreferences.getString("accountId", ""));
        params.put("orderId", id);
        UtilsOKHttp.getInstance(this).post("/distribution/list", params, new UtilsOKHttp.OKCallback() {
            @Override
            public void onProcess(int process) {

            }

            @Override
            public void onSuccessHeader(String s) {

            }

            @Override
            public void onSuccess(String s) {
                Map record = null;
                Map map = Utils.getResponseMap(s);
                if (getCode(map) == 200 && !((List<Map>) map.get("data")).isEmpty()) {
                    // Only the first record is read. Each time is added only when present, in a
                    // fixed order: shop accepted, rider accepted, rider picked up, delivered.
                    record = ((List<Map>) map.get("data")).get(0);

                    if (!StringUtils.isEmpty(getText(record, "createDate"))) {
                        list1.add(new StepBean("商家接单时间", getText(record, "createDate").substring(5), 0));
                    }
                    if (!StringUtils.isEmpty(getText(record, "acceptDate"))) {
                        list1.add(new StepBean("骑手接单时间", getText(record, "acceptDate").substring(5), 0));
                    }
                    if (!StringUtils.isEmpty(getText(record, "getmealDate"))) {
                        list1.add(new StepBean("骑手取餐时间", getText(record, "getmealDate").substring(5), 0));
                    }
                    if (!StringUtils.isEmpty(getText(record, "arriveDate"))) {
                        arriveDate = getText(record, "arriveDate").substring(5);
                        list1.add(new StepBean("订单送达时间", arriveDate, 0));
                    }

                    // The last step in the list gets state -1, marking the most recent stage for
                    // DistributionDialog. With submitted, paid and two rider steps, the fourth
                    // step is marked.
                    if (list1 != null && list1.size() > 0) {
                        list1.get(list1.size() - 1).setState(-1);
                    }

                }

                // The click listener is set even when the reply is not 200. The dialog then shows
                // only the steps the load added.
                order_details_paystatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DistributionDialog(OrderDetailsActivity.this, list1).show();
                    }
                });
            }

            @Override
            public void onFail(String error) {
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 293 && resultCode == 293) {
            checkStatus();
        }
        if (requestCode == 294 && resultCode == 294) {
            checkStatus();
        }
    }

    /**
     * Loads the existing comments for this order with the account id held in Key, not the one in
     * preferences. The reply decides whether the comment detail screen or a new comment form
     * opens.
     */
    private void loadCommentList() {
        Map<String, String> param = new HashMap<>();
        param.put("accountId", Key.accountId);
        param.put("orderId", orderId);
        UtilsOKHttp1.getInstance(this).post(new OKTask("/orderComment/list", param, new OKCallbackImp() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                Map responseMap = Utils.getResponseMap(data);
                List<Map> resultList = null;
                if (getCode(responseMap) == 200) {
                    resultList = (List<Map>) responseMap.get("data");
                }
                if (resultList != null && !resultList.isEmpty()) {
                    for (Map result : resultList) {
                        // If any comment has status 3, the detail screen opens with no list and
                        // the loop stops. Otherwise it opens with the full list.
                        if (Utils.getInt(result, "status") == 3) {
                            startActivity(ActCommentDetailDianCan.getIntent(activity, null));
                            return;
                        }
                    }
                    startActivity(ActCommentDetailDianCan.getIntent(activity, resultList));
                } else {
                    // With no comments, or a non-200 reply, the form opens for result 293 and
                    // receives the shop, order, delivery mode and the arrival time found earlier.
                    OrderDetailsActivity.this.startActivityForResult(new Intent(OrderDetailsActivity.this, CommentActivity.class)
                                    .putExtra("shopId", shopId)
                                    .putExtra("orderId", orderId)
                                    .putExtra("shopName", shopname)
                                    .putExtra("shopIcon", shopIcon)
                                    .putExtra("deliveryMode", deliveryMode)
                                    .putExtra("arriveDate", arriveDate),
                            293);
                }
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
            }
        }
        ).setType(OKTask.TYPE_CORE));
    }

    /**
     * Bound to the main looper, so the Alipay result posted from the payment thread can update
     * views and start activities.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only the result status decides the outcome here. The result text is read but
                    // not checked.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(OrderDetailsActivity.this, "支付成功:", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(MessageWrap.getInstance("update_order_all"));
                        EventBus.getDefault().post(MessageWrap.getInstance("update_order_pay"));
                        Intent intent = PaySuccessOrderActivity.getIntent(activity, orderNumber);

                        intent.putExtra("orderType", orderType);
                        intent.putExtra("deliveryMode", deliveryMode);
                        intent.putExtra("totalprice", totalprice);
                        intent.putExtra("shopSchoolId", shopSchoolId);
                        startActivity(intent);
                        finish();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(OrderDetailsActivity.this, "支付取消:", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败
                            Toast.makeText(OrderDetailsActivity.this, "支付失败:" + payResult, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

}
