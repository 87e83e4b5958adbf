/*
 * Runs the wallet top-up screen. The amount is typed on a custom keyboard and the payment type is
 * picked in a dialog; pressing OK validates both and posts a recharge order. The server's reply
 * decides the next step: typeId "2" turns it into a WeChat PayReq, and typeId "1" hands its body
 * string to the Alipay PayTask on a worker thread, whose result returns to the main thread through
 * mHandler. WeChat outcomes arrive later as MessageWXPay events. The chosen type is kept in
 * rechargeMap, which validation, ordering and reply handling all read; onDestroy undoes the
 * registrations made in initView.
 */
package com.mirelor.schoolhui.im.finance.a;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.buysell.v.KeyboardXianYuUtil;
import com.mirelor.schoolhui.im.finance.f.FrgRechargeTypeDialog;
import com.mirelor.schoolhui.pojo.PayResult;
import com.mirelor.schoolhui.pojo.WXPayBean;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.eventbug.MessageWXPay;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActRecharge extends BAct {
    /**
     * Created in initView and later used to send the PayReq built from the order reply.
     */
    private IWXAPI api;
    /**
     * Registers the app with WeChat again each time the refresh broadcast arrives; it stays
     * registered until onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver;


    TextView tvRechargeType;
    ImageView ivRechargeType;
    EditText edtMoney;
    KeyboardXianYuUtil keyboardUtil;
    /**
     * Filled by validate with the trimmed amount text.
     */
    String price;


    @Override
    public void initView() {
        super.initView();
        // The API is created before the receiver exists, so onReceive never finds it null.
        api = WXAPIFactory.createWXAPI(activity, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp("YOUR_WECHAT_APP_ID");
            }
        };
        registerReceiver(mBroadcastReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Lets onEvent receive WeChat results until onDestroy unregisters this activity.
        EventBus.getDefault().register(this);
        setTitle("充值");

        tvRechargeType = (TextView) findViewById(R.id.tvRechargeType);
        ivRechargeType = (ImageView) findViewById(R.id.ivRechargeType);
        edtMoney = (EditText) findViewById(R.id.edtMoney);


        // The keyboard is attached at once and again whenever the field regains focus, so the
        // amount field keeps using it.
        keyboardUtil = new KeyboardXianYuUtil(this);
        keyboardUtil.attachTo(edtMoney);
        edtMoney.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                keyboardUtil.attachTo(edtMoney);
            }
        });

        // Returning false keeps the EditText's own touch handling, such as cursor placement and
        // focus, after the keyboard is reattached.
        edtMoney.setOnTouchListener((view, event) -> {
            // 切换为系统的键盘
            keyboardUtil.attachTo(edtMoney);
            return false;
        });
        Utils.addInputFilterPrice(edtMoney);

        // The keyboard's OK key is the only shown trigger for an order, and validation runs first,
        // so an order is never posted without an amount and a payment type.
        keyboardUtil.setOnOkClick(() -> {
            if (validate()) {
                doRecharge();
            }
            return false;
        });

        setOnClickListener(new int[]{R.id.tvRechargeType});
    }


    /**
     * Stops at the first missing input and shows a toast. An empty amount or one that is all zeros
     * (with or without decimals) fails and puts focus back on the field; after that, a null
     * rechargeMap means no type was chosen.
     */
    public boolean validate() {
        price = edtMoney.getText().toString().trim();
        if (Utils.isEmpty(price) || price.matches("0*\\.?0*")) {
            toast("充值金额不能为0");
            edtMoney.requestFocus();
            return false;
        }

        if (rechargeMap == null) {
            toast("请选择支付方式");
            return false;
        }


        return true;
    }

    private void doRecharge() {
        // The order form reads money straight from the field and type from the typeId of the entry
        // picked in the dialog.
        HashMap<String, String> params = new HashMap();

        params.put("accountId", Key.accountId);
        params.put("subType", "3");
        params.put("businessType", "1");

        params.put("money", edtMoney.getText().toString().trim());
        params.put("type", getText(rechargeMap, "typeId"));

        // Posts with the session cookie; on success the same typeId decides whether the reply is
        // read as WeChat or Alipay data.
        UtilsOKHttp.getInstance(activity).postCookie(Key.cookie, "/capital/userWallet/userRechargeOrder", params, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String json) {
                if (getText(rechargeMap, "typeId").equals("2")) {
                    WXPayBean bean = new Gson().fromJson(json, WXPayBean.class);
                    // A reply with no code field is taken as payment parameters; otherwise its msg
                    // is shown and nothing is paid.
                    if (bean.getCode() == null) {
                        // Copies the server's signed fields unchanged into the request. The
                        // outcome does not come back here but later as a MessageWXPay event.
                        PayReq req = new PayReq();
                        req.appId = bean.getAppid();
                        req.partnerId = bean.getPartnerid();
                        req.prepayId = bean.getPrepayid();
                        req.packageValue = bean.getPackageX();
                        req.nonceStr = bean.getNoncestr();
                        req.timeStamp = bean.getTimestamp();
                        req.sign = bean.getSign();
                        api.sendReq(req);
                    } else {
                        JsonParser parser = new JsonParser();  //创建JSON解析器
                        JsonElement element = parser.parse(json);  //创建JsonElement
                        JsonObject object = element.getAsJsonObject();  //JsonElement转换为JSONObject
                        String msg = object.get("msg").getAsString();
                        ToastUtils.showToastShort(activity, msg);
                    }
                } else if (getText(rechargeMap, "typeId").equals("1")) {

                    JsonParser parser = new JsonParser();  //创建JSON解析器
                    JsonElement element = parser.parse(json);  //创建JsonElement
                    JsonObject jsonObject = element.getAsJsonObject();  //JsonElement转换为JSONObject
                    // Same rule as the WeChat branch: when there is no code, body holds the order
                    // string to pay.
                    if(jsonObject.get("code")==null){
                        // payV2 blocks until the payment screen closes, so it runs on a new
                        // thread, and its result map is passed to mHandler instead of touching
                        // views.
                        Runnable payRunnable = new Runnable() {  //这里是支付宝发起支付的Runnable
                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask aliPay = new PayTask(activity);
                                // 调用支付接口，获取支付结果
                                Map<String, String> result = aliPay.payV2(jsonObject.get("body").getAsString(), true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }else {
                        ToastUtils.showToastShort(activity,jsonObject.get("msg").getAsString());
                    }
                }
            }

            @Override
            public void onProcess(int percent) {

            }

            @Override
            public void onSuccessHeader(String cookie) {

            }

            @Override
            public void onFail(String msg) {
                ToastUtils.showToastShort(activity, msg);
            }
        });
    }





    /**
     * Ties the pay thread's message to its case in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Bound to the main looper, so the toasts and finish calls below run on the UI thread even
     * though the message comes from the pay thread.
     */
    @SuppressLint("HandlerLeak")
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
                    // "9000" sets RESULT_OK and closes the screen. "6001" shows a cancel toast,
                    // and any other status shows a failure toast with the PayResult text. In both
                    // of those cases the screen stays open for another try.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(activity, "支付成功:", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        activity.finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(activity, "支付取消:", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "支付失败:" + payResult, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Only "successful" sets RESULT_OK and closes; "failure" and "cancel" are just logged, and any
     * other string is ignored, so the screen stays open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWXPay message) {
        // UI updates must run on MainThread
        if (message.message.equals("successful")) {
            Log.i("tyy", "1微信支付：" + message.message);
            setResult(RESULT_OK);
            activity.finish();
        } else if (message.message.equals("failure")) {
            Log.i("tyy", "2微信支付：" + message.message);
        } else if (message.message.equals("cancel")) {
            Log.i("tyy", "3微信支付：" + message.message);
        }
    }


    /**
     * The entry picked in the type dialog. It is null until a choice is made, and validate relies
     * on that.
     */
    Map rechargeMap;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvRechargeType) {
            // The dialog is given the current label text. Its onSelected callback returns the picked
            // entry, which is stored and then drives the label text and icon.
            FrgRechargeTypeDialog.newInstance(tvRechargeType.getText().toString().trim(), new FrgRechargeTypeDialog.DialogBtnClickListener() {
                @Override
                public void onSelected(Map map) {
                    rechargeMap = map;
                    tvRechargeType.setText(getText(map, "typeName") + "  ");
                    displayImage(ivRechargeType, getText(map, "imgAddress"));
                }
            }).show(fm, "cate");

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(tag + "    keycode   =  " + keyCode);
        // On back, a set keydown handler decides the result and the activity is not finished here;
        // otherwise finish is called and the event still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keydown != null) {
                Log.e(tag);
                return keydown.onFrgKeyDown(keyCode, event);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Undoes the two registrations made in initView, so no events or broadcasts reach a
        // destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_recharge;
    }
}
