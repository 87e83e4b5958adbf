/*
 * Runs the checkout screen for mall goods, from the selected items passed in by the caller through
 * to starting a payment. initView turns the intent's SelectMerBean list into display rows, loads a
 * shipping address, and calls activityInfo to get server pricing per shop. Quantity changes,
 * coupon picks and address picks all feed back into that same pricing request. Submitting posts
 * the order, then CreateOrderCheck polls the order list until the order exists and opens a
 * PayDialog whose chosen channel goes to payOrder. mList and odList are kept index-aligned, and
 * dataList must be filled by a successful activityInfo before orderSubmit can run.
 */
package com.mirelor.schoolhui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.MallCheckMoreOrderAdapter;
import com.mirelor.schoolhui.fragment.FrgWeb;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.myui.other.NoCancelableWaitDialog;
import com.mirelor.schoolhui.myui.other.PayDialog;
import com.mirelor.schoolhui.pojo.ICBCRspBean;
import com.mirelor.schoolhui.pojo.OrderActivityInfo;
import com.mirelor.schoolhui.pojo.OrderListBean;
import com.mirelor.schoolhui.pojo.OrderMakeBean;
import com.mirelor.schoolhui.pojo.PayResult;
import com.mirelor.schoolhui.pojo.SelectMerBean;
import com.mirelor.schoolhui.pojo.ShippingAddressListBean;
import com.mirelor.schoolhui.pojo.WXPayBean;
import com.mirelor.schoolhui.util.EdtChangeListener;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.PayDialogListener;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单
 */
public class ActMallCheckOrder extends BAct {
    private RecyclerView mall_check_order_rv;
    private IWXAPI api;
    private List<SelectMerBean> mList = new ArrayList<>();     //从上页面传过来的merlist转换集合
    /**
     * One display row per entry of mList, built in the same order, so a position from the
     * adapter's quantity buttons indexes both lists.
     */
    private List<OrderListBean.DataBean.OrderDetailListBean> odList = new ArrayList<>();
    private OrderListBean.DataBean.OrderDetailListBean od;
    private MallCheckMoreOrderAdapter mMallCheckOrderAdapter;
    private String totalprice;
    private TextView check_mall_order_totalPrice, check_mall_order_submit, check_mall_order_totalNumber, check_mall_order_totalPreferential;  //商品总价 去支付 共 合计 商品件数
    private TextView tvArea, tvName, tvPhone; //选择的地址信息
    private int totalCount; //商品数量
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Counts polling rounds in checkStatus; reset to 0 once the order is found, and polling gives
     * up after it passes 5.
     */
    private int checkflag;  //查找订单状态标志位
    /**
     * Stays 0 until turnOrderBatch returns code 200; any nonzero value makes onResume leave this
     * screen for the order list.
     */
    private int orderStatus; //订单状态标志位
    private NoCancelableWaitDialog mWaitDialog;
    private TextView mall_check_order_preferential; //商品优惠内容
    private RelativeLayout RlCoupon, rlTop1, llConfirm;   //选择优惠券
    /**
     * Replaced with a new list on every successful activityInfo response; only entry 0 is ever
     * read, for totals, coupons, shop notes and the adapter's order list.
     */
    private List<OrderActivityInfo.DataBean> dataList;
    /**
     * Holds the order number from the last entry of the turnOrderBatch response, which is the one
     * retried by checkStatus.
     */
    private String myOrderNumber;
    private SharedPreferences sharedPreferences;
    /**
     * Starts as an empty bean, so reading it before any address loads is allowed; orderSubmit only
     * sends address fields when it carries a receiptInfoId.
     */
    private ShippingAddressListBean.DataBean addressInfo = new ShippingAddressListBean.DataBean();
    /**
     * The Message.what value that the Alipay worker thread in payOrder uses to hand its result map
     * to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private String source;
    /**
     * Comma-joined coupon ids from the coupon picker; sent by both activityInfo and orderSubmit,
     * and an empty value means no coupon is sent.
     */
    private String selectCouponId;
    private String shopId, shopname;
    private PayDialog mPayDialog;
    private String couponMoney;
    private String fullReductionMoney;


    /**
     * Runs on the main looper because payV2 in payOrder blocks on a worker thread and its result
     * has to come back to the UI thread here.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success both order-list events are posted so screens listening for
                        // them reload their mall order data.
                        EventBus.getDefault().post(MessageWrap.getInstance("update_order_mall_all"));
                        EventBus.getDefault().post(MessageWrap.getInstance("update_order_mall_pay"));

                        Toast.makeText(ActMallCheckOrder.this, "支付成功:", Toast.LENGTH_SHORT).show();
                    } else {
                        // "6001"为用户取消支付
                        if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(ActMallCheckOrder.this, "支付取消:", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(ActMallCheckOrder.this, "支付失败:" + payResult, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new instance starts with no order created, so onResume does not redirect on first
        // display.
        orderStatus = 0;
    }

    @Override
    public void initData() {
        super.initData();
        // This preference file supplies the accountId and cookie that the address, pricing and
        // submit requests read.
        sharedPreferences = getSharedPreferences("Cookie", Context.MODE_PRIVATE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // After an order has been created, coming back to this screen, for example from a payment
        // app, replaces it with the order list opened with flag 0 instead of showing the checkout
        // again.
        if (orderStatus != 0) {
            Intent intent = new Intent(this, MallOrderActivity.class);
            intent.putExtra("mall_order_flag", 0);
            startActivity(intent);
            finish();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus and receiver registrations made in initView; both must stay paired
        // with those calls.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * WeChat payment results arrive here as EventBus messages on the main thread; each outcome is
     * only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWXPay messageWXPay) {
        if (messageWXPay.message.equals("successfulMall")) {
            Log.i("tyy", "1微信支付：" + messageWXPay.message);

        } else if (messageWXPay.message.equals("failureMall")) {
            Log.i("tyy", "2微信支付：" + messageWXPay.message);

        } else if (messageWXPay.message.equals("cancelMall")) {
            Log.i("tyy", "3微信支付：" + messageWXPay.message);

        }
    }

    @Override
    public void initView() {
        super.initView();
        // The WeChat API object created here is reused by payOrder for app payments; the receiver
        // below registers the app id again whenever the refresh broadcast arrives.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("WX_APP_ID");
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp("WX_APP_ID");
            }
        };
        registerReceiver(mBroadcastReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        EventBus.getDefault().register(this);
        // Pans the window instead of resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mWaitDialog = new NoCancelableWaitDialog(this);
        // Returning true consumes every key, including back, so the user cannot dismiss the wait
        // dialog while a request is in flight.
        mWaitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        setTitle("确认订单");
        rlTop.setBackgroundResource(R.drawable.top_view_bg_mall);
        tvTitle.setTextColor(getColor(R.color.colorWhite));
        ivBack.setImageResource(R.mipmap.back_icon);

        // The whole screen depends on this list from the caller; source decides the order origin
        // sent on submit and is also passed to the adapter and the pay dialog.
        mList = (List<SelectMerBean>) getIntent().getSerializableExtra("MallOrderList");
        source = getIntent().getStringExtra("source");
        shopId = getIntent().getStringExtra("shopId");
        shopname = getIntent().getStringExtra("shopName");


        llConfirm = findViewById(R.id.llConfirm);
        llConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the address list in mode 2; the chosen address comes back through
                // onActivityResult with request and result code 292.
                Intent intent = ActAddressList.getIntent(activity, ActAddressList.TYPE_FROM_GOODS);
                startActivityForResult(intent, 292);
            }
        });

        RlCoupon = findViewById(R.id.RlCoupon);
        check_mall_order_totalNumber = findViewById(R.id.check_mall_order_totalNumber);

        tvArea = findViewById(R.id.tvArea);
        tvName = findViewById(R.id.tvName);
        tvPhone = findViewById(R.id.tvPhone);
        check_mall_order_totalPrice = findViewById(R.id.check_mall_order_totalPrice);
        check_mall_order_totalPreferential = findViewById(R.id.check_mall_order_totalPreferential);

        mall_check_order_preferential = findViewById(R.id.mall_check_order_preferential);
        // Copies name, image, id, price, count and sku text from each selected item into a row,
        // keeping the same index as mList.
        for (int i = 0; i < mList.size(); i++) {
            od = new OrderListBean.DataBean.OrderDetailListBean();
            od.setName(mList.get(i).getMerName());
            od.setImgAddress(mList.get(i).getImgUrl());
            od.setMerId(mList.get(i).getMerId());
            od.setUnitPrice(mList.get(i).getMerPrice());
            od.setNumber(mList.get(i).getCount());
            od.setSkuvalue(mList.get(i).getSkuValues());
            odList.add(od);
        }

        mall_check_order_rv = findViewById(R.id.mall_check_order_rv);
        mall_check_order_rv.setNestedScrollingEnabled(false);


        // An address handed over by the cart is shown directly; without one the account's default
        // address is fetched from the server.
        if (getIntent().getSerializableExtra("cartAddress") != null) {
            addressInfo = (ShippingAddressListBean.DataBean) getIntent().getSerializableExtra("cartAddress");
            setAddress();
            tvName.setText(addressInfo.getName());
            tvPhone.setText(addressInfo.getPhone());
        } else {
            loadAddressData();
        }


        // First pricing request; its success fills dataList, builds the list adapter and makes the
        // submit button clickable.
        activityInfo();


        check_mall_order_submit = findViewById(R.id.check_mall_order_submit);
        // Submit stays disabled until activityInfo succeeds, because orderSubmit reads shop data
        // from dataList.get(0).
        check_mall_order_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderSubmit();
            }
        });
        check_mall_order_submit.setClickable(false);
    }


    /**
     * Builds the one-line address text: province, city, area, an optional street, then the detail.
     * Null detail parts count as empty. When the typed address equals the located address it is
     * shown once; otherwise the located part comes first. Example: located "A Rd", typed "Rm 3"
     * gives "A RdRm 3"; both "A Rd" gives "A Rd".
     */
    private void setAddress() {
        String addressDetailLoc = Utils.isEmpty(addressInfo.getLocationAddress()) ? "" : addressInfo.getLocationAddress();  //定位详细地址
        String addressDetailUser = Utils.isEmpty(addressInfo.getAddress()) ? "" : addressInfo.getAddress();
        String addressDetailsInfo = addressDetailUser;
        if (!addressDetailUser.equals(addressDetailLoc))  //用户地址 != 定位地址
            addressDetailsInfo = addressDetailLoc + addressDetailUser;  //定位地址+用户手动填写地址
        tvArea.setText(addressInfo.getProvince() + " " + addressInfo.getCity() + " " + addressInfo.getArea()
                + " " + (!StringUtils.isEmpty(addressInfo.getStreet()) ? addressInfo.getStreet() : "") + " " + addressDetailsInfo);
    }

    //提交订单
    private void orderSubmit() {

        // Form for /mall/mer/turnOrderBatch: account, optional address and coupon, origin,
        // per-shop notes and the item list.
        HashMap<String, String> map = new HashMap<>();
        map.put("accountId", sharedPreferences.getString("accountId", ""));
        // Phone and receiptInfoId go together and are sent only when a saved address with an id
        // has been loaded or picked.
        if (!StringUtils.isEmpty(addressInfo.getReceiptInfoId())) {
            map.put("phone", addressInfo.getPhone());
            map.put("receiptInfoId", addressInfo.getReceiptInfoId());
        }
        if (!StringUtils.isEmpty(selectCouponId)) {
            map.put("couponId", selectCouponId);

        }

        // Origin "1" marks an order from the goods detail page and "2" one from the cart; any
        // other or empty source sends no origin.
        if(!StringUtils.isEmpty(source) && source.equals("ShoppingDetails")){
            map.put("origin","1");
        }else if(!StringUtils.isEmpty(source) && source.equals("ShoppingCat")){
            map.put("origin","2");
        }
        JSONArray array = new JSONArray();
        JSONObject object = null;

        // One object per shop in the first activity-info entry, carrying its numeric shopId and
        // the note the adapter wrote back into it. Two shops give a JSON array such as
        // [{"shopId":1,"userMark":"..."},{"shopId":2,"userMark":""}].
        for (int i = 0; i < dataList.get(0).getOrderList().size(); i++) {
            try {
                object = new JSONObject();
                object.put("shopId",Long.valueOf(dataList.get(0).getOrderList().get(i).getShop().getShopId()));
                object.put("userMark",dataList.get(0).getOrderList().get(i).getShop().getUserMark());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }
        Log.i("tyy0806","========usermark==="+array.toString());

        map.put("userMarks", array.toString());


        JSONArray jsonarry = new JSONArray();
        JSONObject object1 = null;

        // Same item array shape that activityInfo sends: numeric merId, the current count, and
        // skuId only when the item has one.
        for (int i = 0; i < mList.size(); i++) {
            try {
                object1 = new JSONObject();
                object1.put("merId", Long.valueOf(mList.get(i).getMerId()));
                object1.put("number", mList.get(i).getCount());
                if (!StringUtils.isEmpty(mList.get(i).getSkuId())) {
                    object1.put("skuId", Long.valueOf(mList.get(i).getSkuId()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonarry.put(object1);
        }
        map.put("merList", jsonarry.toString());
        Log.i("tyy0806","========jsonarry==="+jsonarry.toString());

        String cookie = sharedPreferences.getString("cookie", "");
        // Shown before the request and dismissed in every branch of both callbacks below.
        mWaitDialog.show();
        UtilsOKHttp.getInstance(this).postCookie(cookie, "/mall/mer/turnOrderBatch", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                OrderMakeBean orderMakeBean = new Gson().fromJson(result, OrderMakeBean.class);
                // Code 200 marks the order as created, so onResume will redirect, and starts a
                // status check for each returned order number; myOrderNumber ends up holding the
                // last one.
                if (orderMakeBean.getCode() == 200) {
                    orderStatus = 1;
                    for (OrderMakeBean.DataBean data : orderMakeBean.getData()) {
                        myOrderNumber = data.getOrderNumber() ;
                        CreateOrderCheck(myOrderNumber);
                    }
                    mWaitDialog.dismiss();


                } else if (orderMakeBean.getCode() == 30000) {
                    Toast.makeText(ActMallCheckOrder.this, orderMakeBean.getMsg(), Toast.LENGTH_SHORT).show();
                    mWaitDialog.dismiss();
                } else {
                    Toast.makeText(ActMallCheckOrder.this, orderMakeBean.getMsg(), Toast.LENGTH_SHORT).show();
                    mWaitDialog.dismiss();
                }

            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);

                mWaitDialog.dismiss();

            }

        });

    }

    /**
     * Asks for the account's default address (isDefault 1, at most 100 entries). Code 30002 means
     * none exists and the user is prompted to pick one. On 200 each entry is applied in turn, so
     * the last one returned is the one shown and submitted.
     */
    private void loadAddressData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("accountId", sharedPreferences.getString("accountId", ""));
        map.put("isDefault", "1");
        map.put("pageSize", "100");
        UtilsOKHttp.getInstance(this).post("/receiptInfo/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Log.i("tyy", "收货信息：" + result);
                ShippingAddressListBean shippingAddressListBean = new Gson()
                        .fromJson(result, ShippingAddressListBean.class);
                if (shippingAddressListBean.getCode() == 30002) {
                    tvArea.setText("请选择收货地址");
                    toast("请选择收货地址");
                } else if (shippingAddressListBean.getCode() == 200) {
                    for (ShippingAddressListBean.DataBean info : shippingAddressListBean.getData()) {
                        addressInfo = info;
                        setAddress();
                        tvName.setText(addressInfo.getName());
                        tvPhone.setText(addressInfo.getPhone());

                    }
                }
            }
        });
    }

    //计算商品总数
    private void calculatePrice() {
        // Sums the quantities in odList for the count label only; the price shown comes from the
        // server in activityInfo. Example: rows of 2 and 3 show 5 items.
        totalCount = 0;

        for (int i = 0; i < odList.size(); i++) {
            OrderListBean.DataBean.OrderDetailListBean goods = odList.get(i);
            totalCount += goods.getNumber();

        }
        check_mall_order_totalNumber.setText(Html.fromHtml("<font color='#A9A7A7'>共" + totalCount + "件，</font> 合计:"));
    }

    /**
     * Sends the current items and coupon ids to /mall/order/orderActivityInfo and redraws totals,
     * savings, coupon tip and the shop list from the reply. It is called at startup, after every
     * quantity change and after a coupon pick, and each successful call rebuilds the adapter and
     * listeners.
     */
    private void activityInfo() {

        HashMap<String, String> map = new HashMap<>();
        map.put("accountId", sharedPreferences.getString("accountId", ""));

        JSONArray jsonarry = new JSONArray();
        JSONObject object = null;
        for (int i = 0; i < mList.size(); i++) {
            try {
                object = new JSONObject();
                object.put("merId", Long.valueOf(mList.get(i).getMerId()));
                object.put("number", mList.get(i).getCount());      //此处需要传商品详情的count;
                if (!StringUtils.isEmpty(mList.get(i).getSkuId())) {
                    object.put("skuId", Long.valueOf(mList.get(i).getSkuId()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonarry.put(object);
        }
        map.put("merList", jsonarry.toString());
        if (!StringUtils.isEmpty(selectCouponId)) {
            map.put("couponId", selectCouponId);

        }
        // Only shows the dialog when it is hidden, since this can run while another request
        // already shows it.
        if (!mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }


        UtilsOKHttp.getInstance(this).post("/mall/order/orderActivityInfo", map, new OKCallbackImp() {
            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                if (mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }

            }

            @Override
            public void onSuccess(String result) {
                Log.i("tyyxxxx", "活动信息" + result);
                OrderActivityInfo ActivityInfoBEan = new Gson().fromJson(result, OrderActivityInfo.class);
                if (ActivityInfoBEan.getCode() == 200) {

                // A fresh list on each success, so the adapter, notes and coupon data always
                // reflect the latest reply.
                ActMallCheckOrder.this.dataList = new ArrayList<>();
                for (OrderActivityInfo.DataBean data : ActivityInfoBEan.getData()) {
                    dataList.add(data);
                }

                calculatePrice();


                // The savings total arrives as a string and is parsed; only a value above 0 shows
                // the savings line, so "0" or "0.00" hides it.
                if (Double.valueOf(dataList.get(0).getTotalPreferential()) > 0) {
                    check_mall_order_totalPreferential.setText("已使用满减及优惠券，节省" + dataList.get(0).getTotalPreferential() + "元");
                    check_mall_order_totalPreferential.setVisibility(View.VISIBLE);
                } else {
                    check_mall_order_totalPreferential.setVisibility(View.GONE);
                }
                mall_check_order_preferential.setText(dataList.get(0).getCouponTip());

                // The adapter is built from the server's per-shop order list, so what the list
                // shows follows the pricing reply rather than odList.
                mMallCheckOrderAdapter = new MallCheckMoreOrderAdapter(ActMallCheckOrder.this, dataList.get(0).getOrderList(), 0, source);

                    mMallCheckOrderAdapter.setEdtChangeListener(new EdtChangeListener() {
                        @Override
                        public void getEdtChangeListener(int position, String shopId, String text) {
                            Log.i("tyy0806", "shopId=" + shopId + " text=" + text);

                            // Stores the shop note typed in the adapter into the dataList entry
                            // that orderSubmit reads when building userMarks.
                            dataList.get(0).getOrderList().get(position).getShop().setUserMark(text);
                        }
                    });
                    mMallCheckOrderAdapter.setOnItemClickListener(new MallCheckMoreOrderAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int pos) {
                            switch (view.getId()) {
                                // Minus button: at a count of 1 nothing changes and no refresh
                                // happens; above 1 both aligned lists drop by one, e.g. 3 becomes
                                // 2, and pricing is requested again.
                                case R.id.item_mall_order_goods_redcount:
                                    if (odList.get(pos).getNumber() == 1)
                                        break;
                                    else if (odList.get(pos).getNumber() > 1) {
                                        odList.get(pos).setNumber(odList.get(pos).getNumber() - 1);
                                        mList.get(pos).setCount(mList.get(pos).getCount() - 1);
                                    }
                                    mMallCheckOrderAdapter.notifyDataSetChanged();
                                    activityInfo();

                                    break;
                                case R.id.item_mall_order_goods_addcount:
                                    // Plus button is refused when stock minus the current count is
                                    // 0 or less; with stock 5 and count 5 only the toast appears.
                                    // Otherwise both lists rise by one and pricing is refreshed.
                                    if(mList.get(pos).getStockNumber()-odList.get(pos).getNumber()<=0){
                                        ToastUtils.showToastShort(ActMallCheckOrder.this, "所选商品已超出库存~");

                                        break;
                                    }
                                    mList.get(pos).setCount(mList.get(pos).getCount() + 1);
                                    odList.get(pos).setNumber(odList.get(pos).getNumber() + 1);
                                    mMallCheckOrderAdapter.notifyDataSetChanged();
                                    activityInfo();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    mall_check_order_rv.setLayoutManager(Utils.getLinearLayoutManagerV(ActMallCheckOrder.this));
                    mall_check_order_rv.setAdapter(mMallCheckOrderAdapter);

                    // Sends the server's coupon list and payable total to the picker; the chosen
                    // ids return with request and result code 288.
                    RlCoupon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ActMallCheckOrder.this, SelectCouponActivity.class);
                            intent.putExtra("intentSource", "malls");
                            intent.putExtra("selectCoupon", (Serializable) dataList.get(0).getCouponList());
                            intent.putExtra("merTotalPrice", (Serializable) dataList.get(0).getPaymentTotalPrice());
                            startActivityForResult(intent, 288);
                        }
                    });

                    // Kept as the server's string and parsed into a double when the pay dialog is
                    // created.
                    totalprice = dataList.get(0).getPaymentTotalPrice();
                    check_mall_order_totalPrice.setText(Html.fromHtml(new String("<small> ¥</small>" + totalprice)));
                    check_mall_order_submit.setClickable(true);

                    if (mWaitDialog.isShowing()) {
                        mWaitDialog.dismiss();
                    }
                } else {
                    // Any non-200 reply keeps the submit button disabled until a later pricing
                    // call succeeds.
                    check_mall_order_submit.setClickable(false);
                    if (mWaitDialog.isShowing()) {
                        mWaitDialog.dismiss();
                    }
                    toast(ActivityInfoBEan.getMsg());

                }

            }
        });
    }

    /**
     * Bumps the retry counter and reruns CreateOrderCheck for myOrderNumber once after one second,
     * on a new Timer's thread.
     */
    private void checkStatus() {
        checkflag++;
        if (!mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
        final Timer timer = new Timer();
        TimerTask Timer = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                CreateOrderCheck(myOrderNumber);
            }
        };
        timer.schedule(Timer, 1000);
    }

    //查找订单是否生成成功
    private void CreateOrderCheck(final String orderNumber) {
        HashMap<String, String> map = new HashMap<>();
        // Only the first of a comma-separated list of order numbers is used for the lookup, while
        // payOrder later receives the full string.
        map.put("orderNumber", orderNumber.split(",")[0]);
        map.put("accountId", Key.accountId);
        UtilsOKHttp.getInstance(this).post("/mall/order/list", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onProcess(int process) {

            }

            @Override
            public void onSuccessHeader(String headerValue) {

            }

            @Override
            public void onSuccess(String result) {
                JsonObject object = new JsonParser().parse(result).getAsJsonObject();
                int code = object.get("code").getAsInt();
                // Code 200 means the order is visible: the pay dialog opens with the payable
                // total, a chosen channel goes to payOrder, and the close button or back key asks
                // for confirmation through cancelPay. The cart refresh event is posted and the
                // retry counter reset.
                if (code == 200) {
                    mPayDialog = new PayDialog(ActMallCheckOrder.this, "2",Double.valueOf(totalprice),source);
                    mPayDialog.setPayDialogListener(new PayDialogListener() {
                        @Override
                        public void getPayChannel(String type) {
                            payOrder(type, orderNumber);
                        }
                    });

                    mPayDialog.setonBtnClickListener(new PayDialog.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View view) {
                            switch (view.getId()) {
                                case R.id.my_payway_close:
                                    cancelPay();
                                    break;
                            }
                        }
                    });
                    mPayDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Only a back key press while the pay dialog is showing is intercepted
                            // and consumed; every other key is left to the dialog.
                            if (event.getAction() == KeyEvent.ACTION_DOWN
                                    && keyCode == KeyEvent.KEYCODE_BACK
                                    && mPayDialog != null
                                    && mPayDialog.isShowing()) {
                                cancelPay();
                                return true;
                            }
                            return false;
                        }
                    });
                    mPayDialog.show();
                    EventBus.getDefault().post(MessageWrap.getInstance("update_mall_cart"));
                    checkflag = 0;
                    if (mWaitDialog.isShowing())
                        mWaitDialog.dismiss();
                } else if (code == 30002) {
                    if (checkflag <= 5) {
                        checkStatus();
                    } else {
                        if (mWaitDialog.isShowing())
                            mWaitDialog.dismiss();
                        EventBus.getDefault().post(MessageWrap.getInstance("update_order_mall_all"));
                        Intent intent = new Intent(ActMallCheckOrder.this, MallOrderActivity.class);
                        intent.putExtra("mall_order_flag", 1);
                        startActivity(intent);
                        finish();

                    }
                } else {
                    if (mWaitDialog.isShowing())
                        mWaitDialog.dismiss();
                    toast(object.get("msg").getAsString());
                    EventBus.getDefault().post(MessageWrap.getInstance("update_order_mall_all"));
                    Intent intent = new Intent(ActMallCheckOrder.this, MallOrderActivity.class);
                    intent.putExtra("mall_order_flag", 1);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFail(String msg) {
                if (mWaitDialog.isShowing())
                    mWaitDialog.dismiss();
                EventBus.getDefault().post(MessageWrap.getInstance("update_order_mall_all"));
                Intent intent = new Intent(ActMallCheckOrder.this, MallOrderActivity.class);
                intent.putExtra("mall_order_flag", 1);
                startActivity(intent);
                finish();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 292 from the address list replaces the address used for display and submission.
        if (requestCode == 292 && resultCode == 292) {
            addressInfo = (ShippingAddressListBean.DataBean) data.getExtras().getSerializable("selectAddress");
            setAddress();
            tvName.setText(addressInfo.getName());
            tvPhone.setText(addressInfo.getPhone());
        } else if (requestCode == 288 && resultCode == 288) {
            // Trims each chosen id and joins them with commas, dropping the trailing comma: ["12",
            // " 34"] gives "12,34", and an empty list gives "". Pricing is then requested again
            // with the new selection.
            List<String> couponIds = (List<String>) data.getExtras().getSerializable("selectCoupon");
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < couponIds.size(); i++) {
                String id = couponIds.get(i).trim();
                buffer.append(id + ",");
            }
            if (!StringUtils.isEmpty(buffer.toString())) {
                selectCouponId = buffer.substring(0, buffer.length() - 1);
            } else {
                selectCouponId = "";
            }


            activityInfo();
        }
    }

    /**
     * Asks /mall/order/unifiedOrder to start payment for the given order numbers and launches the
     * matching channel. subType comes from type: "21" and "22" give 5, "80" and "23" give 4,
     * anything else such as "1", "2" or "8" gives 3.
     */
    private void payOrder(final String type, String orderNumber) {
        HashMap<String, String> map = new HashMap<>();
        map.put("accountId", Key.accountId);
        map.put("orderNumbers", orderNumber);
        map.put("businessType", "1");

        map.put("type", type);
        if (type.equals("21") || type.equals("22"))//21支付宝小程序 22 微信小程序
            map.put("subType", "5");
        else if (type.equals("80") || type.equals("23"))//23工行 80微信小程序
            map.put("subType", "4");
        else
            map.put("subType", "3");

        UtilsOKHttp.getInstance(this).postCookie(Key.cookie, "/mall/order/unifiedOrder", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onProcess(int process) {

            }

            @Override
            public void onSuccessHeader(String headerValue) {

            }

            @Override
            public void onSuccess(String result) {
                // Type "2" is WeChat app pay: a reply without a code field carries the signed
                // fields copied into PayReq; a reply with a code is an error whose msg is shown.
                if (type.equals("2")) {//wx
                    WXPayBean bean = new Gson().fromJson(result, WXPayBean.class);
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
                    } else {
                        JsonObject object = new JsonParser().parse(result).getAsJsonObject();
                        ToastUtils.showToastShort(ActMallCheckOrder.this, object.get("msg").getAsString());
                    }
                } else if (type.equals("1")) {//ali
                    // Type "1" is Alipay: payV2 blocks until the user finishes, so it runs on a
                    // new thread and posts its result map to mHandler under SDK_PAY_FLAG.
                    JsonObject object = new JsonParser().parse(result).getAsJsonObject();
                    if (object.get("code") == null) {
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(ActMallCheckOrder.this);
                                Map<String, String> result = alipay.payV2(object.get("body").getAsString(), true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        ToastUtils.showToastShort(ActMallCheckOrder.this, object.get("msg").getAsString());
                    }
                } else if (type.equals("8")) {//gh
                    // Type "8" goes through the ICBC pay SDK, using the signed request fields from
                    // the reply's rsp object when no code field is present.
                    JsonObject object = new JsonParser().parse(result).getAsJsonObject();
                    if (object.get("code") == null) {
                        ICBCRspBean bean = new Gson().fromJson(result, ICBCRspBean.class);
                        com.icbc.paysdk.model.PayReq req = new com.icbc.paysdk.model.PayReq();
                        req.setInterfaceName(bean.getRsp().getInterfaceName());
                        req.setInterfaceVersion(bean.getRsp().getInterfaceVersion());
                        req.setTranData(bean.getRsp().getTranData());
                        req.setMerSignMsg(bean.getRsp().getMerSignMsg());
                        req.setMerCert(bean.getRsp().getMerCert());
                        ICBCAPI.getInstance().sendReq(ActMallCheckOrder.this, req);
                    } else {
                        ToastUtils.showToastShort(ActMallCheckOrder.this, object.get("msg").getAsString());
                    }
                } else if (type.equals("22")) {//wxMini
                    // Type "22" opens a WeChat mini program page, passing the server token and the
                    // device IP in the page path.
                    JsonObject object = new JsonParser().parse(result).getAsJsonObject();
                    if (object.get("token") != null) {
                        IWXAPI api = WXAPIFactory.createWXAPI(ActMallCheckOrder.this, "WX_APP_ID");
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = "WX_MINI_PROGRAM_ID";
                        req.path = "pages/pay/pay?reportFee=XIANXIA&token=" + object.get("token").getAsString() + "&userIp=" + Utils.getIPAddress();
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                        api.sendReq(req);
                    } else {
                        ToastUtils.showToastShort(ActMallCheckOrder.this, object.get("msg").getAsString());
                    }
                } else if (type.equals("21")) {//aliMini
                    try {
                        JsonObject object = new JsonParser().parse(result).getAsJsonObject();
                        if (object.get("token") != null) {
                            // Only the query after the page path is URL-encoded, so token and
                            // userIp travel inside the page parameter as one value.
                            String url = "alipays://platformapi/startapp?appId=ALIPAY_APP_ID&page=pages/pay/pay?" + URLEncoder.encode("token=" + object.get("token").getAsString() + "&userIp=" + Utils.getIPAddress(), "UTF-8");
                            Uri alipayUrl = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, alipayUrl);
                            startActivity(intent);
                        } else {
                            ToastUtils.showToastShort(ActMallCheckOrder.this, object.get("msg").getAsString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (type.equals("80")) {//wxMini
                    JsonObject object = new JsonParser().parse(result).getAsJsonObject();
                } else if (type.equals("23")) {//icbcMini
                    JsonObject object = new JsonParser().parse(result).getAsJsonObject();
                    if (object.get("code").getAsInt() == 200)
                        startActivity(ActFrg.getIntent(ActMallCheckOrder.this, FrgWeb.newInstance(object.get("url").getAsString(), "银行卡快捷支付", true).setFinish(true)));
                } else if (type.equals("-1")) {
                    toast("该支付方式需要更新最新APP才能使用哦");
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });

    }

    /**
     * Confirms leaving payment. Confirming closes the pay dialog, refreshes the order lists, opens
     * the order list with flag 1 and finishes this screen; cancelling leaves the pay dialog open.
     */
    private void cancelPay() {
        FrgTipDialog.newInstance("", "确定退出支付吗", new FrgTipDialog.DialogBtnClickListener() {
                    @Override
                    public void onOk(View v) {
                        mPayDialog.dismiss();
                        EventBus.getDefault().post(MessageWrap.getInstance("update_order_mall_all"));
                        Intent intent = new Intent(ActMallCheckOrder.this, MallOrderActivity.class);
                        intent.putExtra("mall_order_flag", 1);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onCancel(View v) {

                    }
                }).
                setTextCancel("再想想").
                setTextOk("确认取消").
                setColorCancel(R.color.stack_view_selected_color).
                setColorOk(R.color.stack_view_selected_color).
                show(fm, "tip");
    }

    @Override
    public int getLayoutId() {
        // Layout that supplies the list, address, coupon and submit views looked up in initView.
        return R.layout.act_mall_check_order;
    }
}
