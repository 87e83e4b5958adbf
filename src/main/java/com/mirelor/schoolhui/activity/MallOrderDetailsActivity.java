/*
 * Shows one mall order's details and lets the user pay for it through the WeChat SDK. initData
 * copies the order, cart, fee, shop and address extras from the launching Intent into fields, and
 * initView reads those fields to fill its labels. Every onResume posts the orderId to /order/load;
 * the returned status decides which of five layouts are visible and starts a CountDownTimer, which
 * onPause cancels. Tapping pay posts to /order/unifiedOrder and sends the signed request to
 * WeChat, whose result comes back as a MessageWXPay EventBus event handled in onEvent.
 */
package com.mirelor.schoolhui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.CheckOrderAdapter;
import com.mirelor.schoolhui.myui.other.BorderLabelTextView;
import com.mirelor.schoolhui.pojo.OrderStatusBean;
import com.mirelor.schoolhui.pojo.SelectMerBean;
import com.mirelor.schoolhui.pojo.ShippingAddressListBean;
import com.mirelor.schoolhui.pojo.WXPayBean;
import com.mirelor.schoolhui.util.DateFormatUtils;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.eventbug.MessageWXPay;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商城订单详情页面
 */
public class MallOrderDetailsActivity extends BAct {
    //等待支付的布局
    private RelativeLayout mall_order_details_payway_layout;
    //等待接单的布局
    private RelativeLayout mall_order_details_address_layout;
    //订单详情的布局
    private RelativeLayout mall_order_details_goods_layout;
    //订单取消布局
    private RelativeLayout mall_order_details_cancel_layout;
    //订单支付状态
    private TextView mall_order_details_paystatus;
    //商品列表布局
    private RecyclerView mall_order_details_goods_rv;
    //地址
    private TextView mall_order_details_address_tv;
    //收货人姓名和电话
    private TextView mall_order_details_people_tv;
    //倒计时显示
    private TextView mall_order_details_countdown_tv;
    //订单取消
    private TextView mall_order_details_cancel_tv;
    //打包费
    private TextView mall_order_details_packaging_price;
    //配送费
    private TextView mall_order_details_send_price;
    //总价
    private TextView mall_order_details_total_price;

    //商家信息布局
    private RelativeLayout mall_order_details_price_layout;

    //商家名字
    private TextView mall_order_details_shopname_tv;
    //商家价格
    private TextView mall_order_details_price_tv;

    //支付宝还是微信的单选组
    private RadioGroup mall_order_details_rg;
    //订单支付按钮
    private TextView mall_order_details_pay_btn;
    private long countdownTime;
    private String timefromServer;

    //订单取消说明
    private TextView mall_order_details_cancel_mark_tv;
    //倒计时类
    private CountDownTimer countDownTimer;

    //从上个页面传过来的订单类型
    private String orderType;
    //传过来的购物车
    private List<SelectMerBean> mList = new ArrayList<>();
    /**
     * Fees are kept as text built from double extras, so 2.5 becomes "2.5" and a missing extra
     * becomes "0.0".
     */
    private String boxFee;
    private String deliveryFee;
    private String totalprice;
    private String shopId;
    private String shopname;
    /**
     * initData overwrites this with the deliveryMode extra, and initView compares it with "1" to
     * choose which delivery label gets the black text color.
     */
    private String deliveryMode = "";
    private long chaoshitime;//超时时间
    private CheckOrderAdapter mCheckOrderAdapter;
    /**
     * Currency formatter limited to two fraction digits, set up in initData.
     */
    private NumberFormat nf;
    /**
     * Created and registered in initData, then used by the pay button to send the PayReq to
     * WeChat.
     */
    private IWXAPI api;//微信的api接口
    //配送方式标签
    private BorderLabelTextView mall_order_details_take_self;
    private BorderLabelTextView mall_order_details_send_self;

    //缓存cookie和账号id
    private SharedPreferences sharedPreferences;

    //收货地址信息
    private ShippingAddressListBean.DataBean addressInfo = new ShippingAddressListBean.DataBean();

    /**
     * Copies the launch extras into fields and sets up payment and event delivery. It has to run
     * before initView, which reads orderType, deliveryMode, totalprice, shopname and addressInfo.
     */
    @Override
    public void initData() {
        super.initData();
        sharedPreferences = getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        api = WXAPIFactory.createWXAPI(this, null);
        // Registering the app id is what lets api.sendReq hand payment requests to the WeChat app.
        api.registerApp("YOUR_WECHAT_APP_ID");
        //微信刷新时重新注册应用
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp("YOUR_WECHAT_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Subscribes onEvent to MessageWXPay; the unregister in onDestroy balances this.
        EventBus.getDefault().register(this);
        //金额格式
        nf = NumberFormat.getCurrencyInstance();
        nf.setMaximumFractionDigits(2);
        //获取传过来的列表数据
        mList = (List<SelectMerBean>) getIntent().getSerializableExtra("OrderList");
        //订单类型
        orderType = getIntent().getStringExtra("orderType");
        //订单总价
        totalprice = getIntent().getStringExtra("totalprice");
        //打包费
        boxFee = getIntent().getDoubleExtra("boxFee", 0D) + "";
        //配送费
        deliveryFee = getIntent().getDoubleExtra("deliveryFee", 0D) + "";
        //商家的id
        shopId = getIntent().getStringExtra("shopId");
        //商家的名称
        shopname = getIntent().getStringExtra("shopname");
        //配送方式，用来设置配送的样式
        deliveryMode = getIntent().getStringExtra("deliveryMode");
        //收货地址
        addressInfo = (ShippingAddressListBean.DataBean) getIntent().getSerializableExtra("addressInfo");

    }

    /**
     * Fetches the order by the orderId extra and rebuilds the status UI from it. Because every
     * onResume calls this, a countdown stopped in onPause is rebuilt from fresh server data rather
     * than resumed.
     */
    private void initloadOrderInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", getIntent().getStringExtra("orderId"));
        UtilsOKHttp.getInstance(this).post("/order/load", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String json) {
                // Formats a remaining duration as a clock. Under GMT+0 a Date of 754000 ms prints
                // 00:12:34, while a local zone would shift the hours by its offset. Durations of
                // 24 hours or more wrap back to 00.
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                Log.i("tyy", "订单信息：" + json);
                OrderStatusBean bean = new Gson().fromJson(json, OrderStatusBean.class);
                List<OrderStatusBean.DataBean> dataList = bean.getData();
                // Every item in data is applied in turn, so the last item decides what stays
                // visible and which timer countDownTimer holds.
                for (OrderStatusBean.DataBean orderStatusBean : dataList) {
                    //下单时间和已过去的秒数
                    long createDate = DateFormatUtils.str2Long(orderStatusBean.getCreateDate(), true) / 1000;
                    // createDate has already been divided down to seconds, so both sides of the
                    // subtraction are in seconds and ti is the number of seconds since the order
                    // was created.
                    long ti = (System.currentTimeMillis()) / 1000 - createDate;
                    // Status 2 shows the shop price and payment-method layouts and counts down to
                    // the unpaid auto-cancel.
                    if (orderStatusBean.getStatus() == 2) {
                        mall_order_details_price_layout.setVisibility(View.VISIBLE);
                        mall_order_details_payway_layout.setVisibility(View.VISIBLE);
                        mall_order_details_cancel_layout.setVisibility(View.GONE);
                        mall_order_details_address_layout.setVisibility(View.GONE);
                        mall_order_details_goods_layout.setVisibility(View.GONE);
                        //剩余毫秒数 = 未支付自动取消时长 - 已过去的时间
                        long time = (orderStatusBean.getNopayAutoCancelTime() * 1000) - (ti * 1000);
                        Log.i("tyy", time + "---时间差：" + ti + "----" + orderStatusBean.getCreateDate() + "-----" + DateFormatUtils.long2Str(System.currentTimeMillis(), true));
                        // Ticks once per second. onFinish only switches this screen to the
                        // cancelled layout and does not contact the server.
                        countDownTimer = new CountDownTimer(time, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                Log.i("tyy", "countdowntimer=" + millisUntilFinished);
                                mall_order_details_countdown_tv.setText(formatter.format(new Date(millisUntilFinished)));
                            }

                            @Override
                            public void onFinish() {
                                mall_order_details_countdown_tv.setText("超时已取消");
                                mall_order_details_price_layout.setVisibility(View.GONE);
                                mall_order_details_payway_layout.setVisibility(View.GONE);
                                mall_order_details_address_layout.setVisibility(View.GONE);
                                mall_order_details_goods_layout.setVisibility(View.VISIBLE);
                                mall_order_details_cancel_layout.setVisibility(View.VISIBLE);
                                mall_order_details_cancel_tv.setText("订单超时未支付");
                                mall_order_details_cancel_mark_tv.setText("超过15分钟未支付，订单已自动取消");
                            }
                        };
                        countDownTimer.start();
                    } else if (orderStatusBean.getStatus() == 31) {
                        // Status 31 shows the address and goods layouts and counts down to the
                        // auto-cancel for an order the merchant has not accepted. When the timer
                        // finishes, the screen shows the merchant-timeout cancel text.
                        mall_order_details_paystatus.setText("等待商家接单");
                        mall_order_details_price_layout.setVisibility(View.GONE);
                        mall_order_details_payway_layout.setVisibility(View.GONE);
                        mall_order_details_address_layout.setVisibility(View.VISIBLE);
                        mall_order_details_goods_layout.setVisibility(View.VISIBLE);
                        mall_order_details_cancel_layout.setVisibility(View.GONE);
                        //剩余毫秒数 = 未接单自动取消时长 - 已过去的时间
                        long time = (orderStatusBean.getNoacceptAutoCancelTime() * 1000) - (ti * 1000);
                        countDownTimer = new CountDownTimer(time, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                mall_order_details_countdown_tv.setText(formatter.format(new Date(millisUntilFinished)));
                            }

                            @Override
                            public void onFinish() {
                                mall_order_details_countdown_tv.setText("超时已取消");
                                mall_order_details_paystatus.setText("商家未接单");
                                mall_order_details_price_layout.setVisibility(View.GONE);
                                mall_order_details_payway_layout.setVisibility(View.GONE);
                                mall_order_details_address_layout.setVisibility(View.GONE);
                                mall_order_details_goods_layout.setVisibility(View.VISIBLE);
                                mall_order_details_cancel_layout.setVisibility(View.VISIBLE);
                                mall_order_details_cancel_tv.setText("商家超时未接单");
                                mall_order_details_cancel_mark_tv.setText("超过5分钟商家未接单，订单已自动取消");
                            }
                        };
                        countDownTimer.start();
                    } else if (orderStatusBean.getStatus() == 6) {
                        // Status 6 clears the countdown, shows the server's cancel reason as the
                        // status line, and leaves only the goods and cancel layouts visible.
                        mall_order_details_countdown_tv.setText("");
                        mall_order_details_paystatus.setText(orderStatusBean.getCancelReson());
                        mall_order_details_price_layout.setVisibility(View.GONE);
                        mall_order_details_payway_layout.setVisibility(View.GONE);
                        mall_order_details_address_layout.setVisibility(View.GONE);
                        mall_order_details_goods_layout.setVisibility(View.VISIBLE);
                        mall_order_details_cancel_layout.setVisibility(View.VISIBLE);

                    } else if (orderStatusBean.getStatus() == 3) {
                        // Status 3 shows the goods and cancel layouts and puts the cancel reason
                        // in the cancel label. The price, payway and address layouts keep their
                        // current visibility.
                        mall_order_details_countdown_tv.setText("");
                        mall_order_details_paystatus.setText("待发货");
                        mall_order_details_cancel_tv.setText(orderStatusBean.getCancelReson());

                        mall_order_details_goods_layout.setVisibility(View.VISIBLE);
                        mall_order_details_cancel_layout.setVisibility(View.VISIBLE);

                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initData; without it EventBus would keep a reference to this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the ticks while the screen is hidden. onResume builds a new timer, so this one is
        // never restarted.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initloadOrderInfo();
    }

    /**
     * Receives the WeChat payment result as a string on the main thread, so views can be changed
     * directly. Only "successful" changes the UI, switching to the waiting-for-acceptance layouts;
     * "failure" and "cancel" are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWXPay messageWXPay) {
        if (messageWXPay.message.equals("successful")) {
            Log.i("tyy", "1微信支付：" + messageWXPay.message);
            mall_order_details_paystatus.setText("等待商家接单");
            mall_order_details_address_layout.setVisibility(View.VISIBLE);
            mall_order_details_goods_layout.setVisibility(View.VISIBLE);
            mall_order_details_payway_layout.setVisibility(View.GONE);
        } else if (messageWXPay.message.equals("failure")) {
            Log.i("tyy", "2微信支付：" + messageWXPay.message);
        } else if (messageWXPay.message.equals("cancel")) {
            Log.i("tyy", "3微信支付：" + messageWXPay.message);
        }
    }

    /**
     * Binds the views and fills them from the fields set in initData. The goods and address
     * layouts start hidden and the payway layout starts visible until initloadOrderInfo applies
     * the real status.
     */
    @Override
    public void initView() {
        super.initView();
        setTitle("订单详情");
        //订单支付状态
        mall_order_details_paystatus = findViewById(R.id.mall_order_details_paystatus);
        //商品列表布局
        mall_order_details_goods_rv = findViewById(R.id.mall_order_details_goods_rv);
        new ArrayList<>();
        //外卖的支付信息
        //绑定布局
        mall_order_details_payway_layout = findViewById(R.id.mall_order_details_payway_layout);
        mall_order_details_payway_layout.setVisibility(View.VISIBLE);
        //等待商家接单的信息
        //地址
        mall_order_details_address_tv = findViewById(R.id.mall_order_details_address_tv);
        //地址从上个界面获取信息
        mall_order_details_address_tv.setText(addressInfo.getProvince() + addressInfo.getCity() + addressInfo.getArea() + addressInfo.getAddress());
        //倒计时
        mall_order_details_countdown_tv = findViewById(R.id.mall_order_details_countdown_tv);
        //收货人姓名和电话
        mall_order_details_people_tv = findViewById(R.id.mall_order_details_people_tv);
        // Sex 1 gets the 先生 suffix; any other value, 0 included, gets 女士.
        if (addressInfo.getSex() == 1) {
            mall_order_details_people_tv.setText(addressInfo.getName() + "(先生)" + addressInfo.getPhone());
        } else {
            mall_order_details_people_tv.setText(addressInfo.getName() + "(女士)" + addressInfo.getPhone());
        }
        //设置配送方式
        mall_order_details_send_self = findViewById(R.id.order_details_send_self);
        mall_order_details_take_self = findViewById(R.id.order_details_take_self);
        // The delivery labels are recolored only when orderType is not "1". A deliveryMode of "1"
        // darkens the send label; any other value darkens the take-self label.
        if (!orderType.equals("1")) {
            if (deliveryMode.equals("1")) {
                mall_order_details_send_self.setTextColor(getColor(R.color.colorBlack));
                mall_order_details_take_self.setTextColor(getColor(R.color.colorBord));
            } else {
                mall_order_details_send_self.setTextColor(getColor(R.color.colorBord));
                mall_order_details_take_self.setTextColor(getColor(R.color.colorBlack));
            }
        }
        //订单的详细信息
        //打包费
        mall_order_details_packaging_price = findViewById(R.id.order_details_packaging_price);
        mall_order_details_packaging_price.setText("￥" + boxFee);
        //送费
        mall_order_details_send_price = findViewById(R.id.order_details_send_price);
        mall_order_details_send_price.setText("￥" + deliveryFee);
        //合计费
        mall_order_details_total_price = findViewById(R.id.mall_order_details_total_price);
        // The totalprice extra is shown exactly as received, and the same string is reused in the
        // shop price and pay button labels.
        mall_order_details_total_price.setText(totalprice);

        //订单取消时候的信息
        //订单取消的内容
        mall_order_details_cancel_tv = findViewById(R.id.mall_order_details_cancel_tv);
        //订单取消的具体内容
        mall_order_details_cancel_mark_tv = findViewById(R.id.mall_order_details_cancel_mark_tv);
        //订单详情的布局
        mall_order_details_goods_layout = findViewById(R.id.mall_order_details_goods_layout);
        mall_order_details_goods_layout.setVisibility(View.GONE);
        //等待商家接单的布局
        mall_order_details_address_layout = findViewById(R.id.mall_order_details_address_layout);
        mall_order_details_address_layout.setVisibility(View.GONE);
        //订单取消的布局
        mall_order_details_cancel_layout = findViewById(R.id.mall_order_details_cancel_layout);
        //商家信息布局
        mall_order_details_price_layout = findViewById(R.id.mall_order_details_price_layout);
        //商家名字
        mall_order_details_shopname_tv = findViewById(R.id.mall_order_details_shopname_tv);
        mall_order_details_shopname_tv.setText(shopname);
        //商家金额
        mall_order_details_price_tv = findViewById(R.id.mall_order_details_price_tv);
        mall_order_details_price_tv.setText(totalprice);
        //按钮上的价格，这个价格是变化的
        mall_order_details_pay_btn = findViewById(R.id.mall_order_details_pay_btn);
        // The label starts on WeChat, and the radio listener below rewrites it on every change.
        mall_order_details_pay_btn.setText("微信付款" + totalprice);
        //支付按钮
        mall_order_details_pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调用统一下单接口
                String cookie = sharedPreferences.getString("cookie", "");
                // A missing cookie or accountId falls back to an empty string. The orderId extra
                // is sent as businessId, together with fixed businessType, type and subType
                // values.
                HashMap<String, String> loadParams = new HashMap<>();
                loadParams.put("accountId", sharedPreferences.getString("accountId", ""));
                loadParams.put("businessId", getIntent().getStringExtra("orderId"));
                loadParams.put("businessType", "1");
                loadParams.put("type", "2");
                loadParams.put("subType", "3");
                UtilsOKHttp.getInstance(MallOrderDetailsActivity.this).postCookie(cookie, "/order/unifiedOrder", loadParams, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String json) {
                        Log.i("tyy", "下单=====" + json);
                        WXPayBean bean = new Gson().fromJson(json, WXPayBean.class);
                        // A null code means the body carries the signed WeChat fields, which are
                        // copied into a PayReq and handed to the WeChat app. The result arrives
                        // later through onEvent.
                        if (bean.getCode() == null) {
                            PayReq request = new PayReq();
                            request.appId = bean.getAppid();
                            request.partnerId = bean.getPartnerid();
                            request.prepayId = bean.getPrepayid();
                            request.packageValue = bean.getPackageX();
                            request.nonceStr = bean.getNoncestr();
                            request.timeStamp = bean.getTimestamp();
                            request.sign = bean.getSign();
                            api.sendReq(request);
                        } else if (bean.getCode() == 30000) {
                            // Code 30000 shows a payment-timed-out toast; no other non-null code
                            // produces any feedback.
                            Toast.makeText(MallOrderDetailsActivity.this, "该订单支付已超时", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        //单选组件
        mall_order_details_rg = findViewById(R.id.mall_order_details_rg);
        //切换支付宝支付和微信支付
        mall_order_details_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This listener only changes the button label; the click handler above never reads
                // the selected option.
                switch (checkedId) {
                    case R.id.mall_order_details_alipay_rb:
                        mall_order_details_pay_btn.setText("支付宝付款" + totalprice);
                        break;
                    case R.id.mall_order_details_wechat_rb:
                        mall_order_details_pay_btn.setText("微信付款" + totalprice);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_mall_order_details;
    }
}
