/*
 * Shows a paged list of mall orders requested with status "2", lets the user tick orders, keeps a
 * running total of their prices, and pays for the ticked set through a channel picked in
 * PayDialog. Every onResume after the first calls lazyLoad, which builds the views once and then
 * calls loadData. loadData restarts at page 1 and calls loadOrderListData, whose callback fills
 * mList and installs the adapter with its click handling. mList, checkList and totalprice are
 * shared by the adapter clicks, the pay button and payOrder. payOrder posts to unifiedOrder and
 * hands the response to a payment SDK picked by the channel type, and the Alipay result comes back
 * through mHandler.
 */
package com.mirelor.schoolhui.fragment.mallorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActFrg;
import com.mirelor.schoolhui.activity.ActMallOrderDetail;
import com.mirelor.schoolhui.adapter.OrderListAdapter;
import com.mirelor.schoolhui.fragment.FrgWeb;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.myui.other.BorderLabelTextView;
import com.mirelor.schoolhui.myui.other.PayDialog;
import com.mirelor.schoolhui.pojo.ICBCRspBean;
import com.mirelor.schoolhui.pojo.LiteOrderPay;
import com.mirelor.schoolhui.pojo.OrderListBean;
import com.mirelor.schoolhui.pojo.PayResult;
import com.mirelor.schoolhui.pojo.WXPayBean;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.PayDialogListener;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.icbc.paysdk.ICBCAPI;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class MallWaitPayOrderFragment extends LazyLoadFragment {

    private RecyclerView take_wait_pay_order_rv;
    private RelativeLayout bottom_rl;
    private ImageView ivEmpty;
    private BorderLabelTextView counts_pay;
    private OrderListAdapter mOrderListAdapter;
    /**
     * Backing list for the adapter; the same instance is cleared and refilled, so every adapter
     * built here points at it.
     */
    private List<OrderListBean.DataBean> mList = new ArrayList<>();
    private RefreshLayout take_wait_pay_order_refreshLayout;
    /**
     * Sent as pageNum; loadData resets it to 1 and each successful response adds 10 to it.
     */
    private int page;
    /**
     * addListSize is the number of rows the last successful response appended, and load-more stops
     * once it drops below the page size of 10.
     */
    private int oldListSize, newListSize, addListSize;
    /**
     * True for a first-page load that clears the list and builds a new adapter, false for a
     * load-more that appends to the existing one.
     */
    private boolean refreshType;
    /**
     * While true, the RecyclerView touch listener swallows every touch; set in loadData and
     * cleared only when a first-page response with code 200 has installed the adapter.
     */
    private boolean mIsRefreshing;
    private TextView tvEmpty;
    /**
     * Order ids the user has ticked; payOrder joins them into businessId and uses
     * checkList.toString() as the LiteOrderPay key.
     */
    private List<String> checkList = new ArrayList<>();
    /**
     * Becomes true when the first list response arrives, success or failure; lazyLoad repeats
     * initView until then, and onStop skips stopLoad until then.
     */
    private boolean isLoaded;
    private PayDialog mPayDialog;
    /**
     * Sum of getTotalPrice() over the ticked rows, passed to PayDialog; a first-page load resets
     * it to 0.
     */
    private double totalprice;
    private IWXAPI api;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * False until the first onResume finishes, so that first call only sets it, and later onResume
     * calls run lazyLoad.
     */
    private boolean Resumed;
    /**
     * Holds the LiteOrderPay rows found for the current checkList key during payOrder.
     */
    private List<LiteOrderPay> pays = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("tyy0619", "onCreate");
        mIsRefreshing = false;
        isLoaded = false;
        Resumed = false;
        // The WeChat API object is created once here and used by the type "2" payment branch.
        api = WXAPIFactory.createWXAPI(getContext(), null);
        api.registerApp("YOUR_WX_APP_ID");
        // When the WeChat refresh broadcast arrives, the app id is registered again on the same
        // api object.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp("YOUR_WX_APP_ID");
            }
        };
        // Registered against getContext(); onDestroy unregisters the same receiver, so the two
        // calls must stay paired.
        getContext().registerReceiver(mBroadcastReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("tyy0619", "onStart");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("tyy0619", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("tyy0619", "onStop");
        // stopLoad dereferences views that initView assigns, and isLoaded can only be true after
        // initView has run, so both checks keep a stop before the first resume or first response
        // from touching null views.
        if (Resumed) {
            if (isLoaded) {//判断执行顺序,onCreate后直接onStop,onCreate与onResume之间回退
                stopLoad();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("tyy0619", "onResume");
        if (Resumed) {
            lazyLoad();
        }
        Resumed = true;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_take_wait_pay_order;
    }

    /**
     * Ends a reload whatever its reply: touches are let through again and the list shows what
     * mList now holds.
     */
    private void finishReload() {
        if (refreshType) {
            mIsRefreshing = false;
            if (mOrderListAdapter != null) {
                mOrderListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void lazyLoad() {
        Log.i("tyy0619", "lazyLoad");
        // Views are bound until the first response marks isLoaded; the list itself is reloaded
        // from page 1 on every call.
        if (!isLoaded) {
            initView();
        }
        loadData();
    }

    @Override
    protected void stopLoad() {
        super.stopLoad();
        Log.i("tyy0619", "stopLoad");
        // Clears the selection and rows and hides the bottom bar and empty placeholders, so a
        // return to the fragment starts from an empty list.
        checkList.clear();
        bottom_rl.setVisibility(View.GONE);
        mList.clear();
        ivEmpty.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.GONE);
        // A fresh adapter over the now-empty list makes the RecyclerView show nothing; it has no
        // item click listener until the next first-page response replaces it.
        mOrderListAdapter = new OrderListAdapter(getContext(), mList, 2, "WaitPay");
        take_wait_pay_order_rv.setLayoutManager(Utils.getLinearLayoutManagerV(getContext()));
        take_wait_pay_order_rv.setAdapter(mOrderListAdapter);
        // A PayDialog left open would otherwise outlive the cleared selection.
        if (mPayDialog != null) {
            mPayDialog.dismiss();
        }
    }


    private void initView() {
        Log.i("tyy0619", "initView");
        counts_pay = findViewById(R.id.counts_pay);
        // Each tap builds a new PayDialog with the current totalprice; the channel string it
        // reports is passed straight to payOrder, which pays for whatever checkList holds at that
        // moment.
        counts_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPayDialog = new PayDialog(getContext(), "2", totalprice, "");
                mPayDialog.setPayDialogListener(new PayDialogListener() {
                    @Override
                    public void getPayChannel(String selectType) {
                        Log.i("tyy0619", selectType);
                        payOrder(selectType);
                    }
                });
                mPayDialog.show();
            }
        });
        bottom_rl = findViewById(R.id.bottom_rl);
        ivEmpty = findViewById(R.id.ivEmpty);
        tvEmpty = findViewById(R.id.tvEmpty);
        take_wait_pay_order_rv = findViewById(R.id.take_wait_pay_order_rv);
        // Returning true consumes the event, so the list ignores scrolling and taps while
        // mIsRefreshing is set.
        take_wait_pay_order_rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
//解决滚动时和下拉刷新的冲突问题
                if (mIsRefreshing) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        take_wait_pay_order_refreshLayout = findViewById(R.id.take_wait_pay_order_refreshLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("tyy0619", "onDestroy");
        // Undoes the registerReceiver call made in onCreate.
        getContext().unregisterReceiver(mBroadcastReceiver);
    }

    protected void loadData() {
        // Pull-to-refresh is switched off, so new pages arrive only through the load-more footer.
        take_wait_pay_order_refreshLayout.setEnableAutoLoadMore(true);//开启自动加载功能（非必须）
        take_wait_pay_order_refreshLayout.setEnableRefresh(false);
        refreshType = true;
        mIsRefreshing = true;
        // Together with refreshType = true, this makes the coming request a first-page load that
        // clears mList, checkList and totalprice.
        page = 1;
        loadOrderListData();
        // Clears an earlier no-more-data state so the footer can request pages again after a
        // reload.
        take_wait_pay_order_refreshLayout.resetNoMoreData();
        // After a one-second delay, load-more checks the size of the previous response: 10 new
        // rows request another page, while 7 rows mark the list as having no more data.
        // finishLoadMore is called as soon as the request is sent, not when it returns.
        take_wait_pay_order_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshType = false;
                        if (addListSize < 10) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        loadOrderListData();
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.finishLoadMore();
                    }
                }, 1000);
            }
        });
        take_wait_pay_order_refreshLayout.autoRefresh();
    }

    private void loadOrderListData() {
        // A first-page load empties the list and selection so ticked ids cannot refer to rows that
        // are no longer shown; an append records the current size so the callback can count what
        // was added.
        if ((refreshType) && (mList != null)) {
            mList.clear();
            checkList.clear();
            totalprice = 0;
            oldListSize = 0;
        } else {
            oldListSize = mList.size();
        }
        // Requests 10 orders per page with shopType and status both "2" for the current account;
        // the callback runs against the current mList, page and refreshType values.
        Map<String, String> hashMapClear = new HashMap<>();
        hashMapClear.put("accountId", Key.accountId);
        hashMapClear.put("shopType", "2");
        hashMapClear.put("status", "2");
        hashMapClear.put("pageNum", "" + page);
        hashMapClear.put("pageSize", "10");
        UtilsOKHttp.getInstance(getActivity()).post("/mall/order/list", hashMapClear, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccessHeader(String headers) {

            }

            @Override
            public void onSuccess(String result) {
                // Set on any response so lazyLoad stops rebinding views and onStop may call
                // stopLoad.
                isLoaded = true;
                Log.i("tyy0619", "待支付订单列表" + result);
                OrderListBean myInfoBean = new Gson().fromJson(result, OrderListBean.class);
                if (myInfoBean.getCode() == 200) {
                    take_wait_pay_order_rv.setVisibility(View.VISIBLE);
                    ivEmpty.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.GONE);
                    // Rows are appended in server order after whatever the list already holds.
                    for (OrderListBean.DataBean dataBean : myInfoBean.getData()) {
                        mList.add(dataBean);
                    }
                    newListSize = mList.size();
                    // With 10 rows before the request and 10 received, newListSize is 20 and
                    // addListSize is 10, which lets load-more fetch again.
                    addListSize = newListSize - oldListSize;
                    if (refreshType) {
                        // On a first-page load a new layout manager and adapter are built, and the
                        // click listener below is attached to that adapter only.
                        take_wait_pay_order_rv.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
                        mOrderListAdapter = new OrderListAdapter(getContext(), mList, 2, "WaitPay");
                        mOrderListAdapter.setOnItemClickLitener(new OrderListAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                switch (view.getId()) {
                                    case R.id.item_order_list_cancel:
                                        FrgTipDialog.newInstance("", "确定取消订单吗", new FrgTipDialog.DialogBtnClickListener() {
                                            @Override
                                            public void onOk(View v) {
                                                Map<String, String> hashmap = new HashMap<>();
                                                hashmap.put("accountId", Key.accountId);
                                                // The row is read by the position captured at click
                                                // time when the user confirms, so the id sent is
                                                // that of whatever row is at that index then.
                                                hashmap.put("orderId", mList.get(position).getOrderId());
                                                UtilsOKHttp.getInstance(getContext()).postCookie(Key.cookie, "/mall/order/cancelOrder", hashmap, new UtilsOKHttp.OKCallback() {
                                                    @Override
                                                    public void onSuccessHeader(String headers) {

                                                    }

                                                    @Override
                                                    public void onSuccess(String result) {
                                                        JsonParser parser = new JsonParser();  //创建JSON解析器
                                                        JsonObject object = (JsonObject) parser.parse(result);
                                                        if (object.get("code").getAsInt() == 200) {
                                                            // A cancelled order is dropped from the selection so
                                                            // it is not sent to payOrder later.
                                                            if (checkList.size() > 0 && checkList.contains(mList.get(position).getOrderId())) {
                                                                checkList.remove(mList.get(position).getOrderId());
                                                                totalprice = totalprice - mList.get(position).getTotalPrice();
                                                                bottom_rl.setVisibility(checkList.size() > 0 ? View.VISIBLE : View.GONE);
                                                            }
                                                            // The row is removed from the shared list first,
                                                            // then the adapter is told about the removal and
                                                            // asked to redraw everything.
                                                            mList.remove(position);
                                                            mOrderListAdapter.notifyItemRemoved(position);
                                                            mOrderListAdapter.notifyItemChanged(mList.size());
                                                            mOrderListAdapter.notifyDataSetChanged();
                                                        } else {
                                                            ToastUtils.showToastShort(getContext(), object.get("msg").getAsString());
                                                        }
                                                    }

                                                    @Override
                                                    public void onFail(String message) {
                                                    }

                                                    @Override
                                                    public void onProcess(int process) {

                                                    }
                                                });
                                            }

                                            @Override
                                            public void onCancel(View v) {

                                            }
                                        }).setTextCancel("再想想").setTextOk("确认取消").setColorCancel(R.color.stack_view_selected_color).setColorOk(R.color.stack_view_selected_color).show(fm, "tip");
                                        break;
                                    case R.id.item_order_list_chb:
                                        // Tapping the checkbox toggles the order in checkList and
                                        // moves its price in or out of totalprice: ticking orders
                                        // of 12.5 and 7.5 gives 20.0, and unticking the first
                                        // leaves 7.5.
                                        if (checkList.contains(mList.get(position).getOrderId())) {
                                            checkList.remove(mList.get(position).getOrderId());
                                            totalprice = totalprice - mList.get(position).getTotalPrice();
                                        } else {
                                            checkList.add(mList.get(position).getOrderId());
                                            totalprice = totalprice + mList.get(position).getTotalPrice();
                                        }
                                        // The bottom bar with the pay button is visible only while
                                        // at least one order is ticked.
                                        if (checkList.size() > 0) {
                                            bottom_rl.setVisibility(View.VISIBLE);
                                        } else {
                                            bottom_rl.setVisibility(View.GONE);
                                        }
                                        Log.e("tyy0619", "点击后的checkList：" + checkList.toString());
                                        break;
                                    case R.id.item_order_list_layout:
                                        // Opens the detail screen with the row's ids and fees as
                                        // extras; deliveryMode and totalprice are sent as strings,
                                        // and orderType is always "2".
                                        Intent intent = new Intent(getActivity(), ActMallOrderDetail.class);
                                        intent.putExtra("orderId", mList.get(position).getOrderId());
                                        intent.putExtra("orderNumber", mList.get(position).getOrderNumber());
                                        intent.putExtra("orderType", "2");
                                        intent.putExtra("boxFee", mList.get(position).getBoxFee());
                                        intent.putExtra("deliveryFee", mList.get(position).getDeliveryFee());
                                        intent.putExtra("deliveryMode", mList.get(position).getDeliveryMode() + "");
                                        intent.putExtra("totalprice", mList.get(position).getTotalPrice() + "");
                                        getActivity().startActivity(intent);
                                        break;
                                }
                            }
                        });
                        mIsRefreshing = false;
                        take_wait_pay_order_rv.setAdapter(mOrderListAdapter);
                    } else {
                        // For an append the range starts at the old size: 10 rows before and 10
                        // added gives a start index of 20 minus 10, that is 10.
                        mOrderListAdapter.notifyItemRangeInserted(mList.size() - addListSize, addListSize);
                        mOrderListAdapter.notifyItemRangeChanged(mList.size() - addListSize, addListSize);
                    }
                    // Page numbers therefore run 1, 11, 21 and so on across successive successful
                    // loads.
                    page = page + 10;
                } else if (myInfoBean.getCode() == 30002 && mList.size() == 0) {
                    ivEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.VISIBLE);
                    take_wait_pay_order_rv.setVisibility(View.GONE);
                } else {
                    if (myInfoBean.getCode() == 30002) {
                        addListSize = 0;
                    }
                    ToastUtils.showToastShort(getContext(), myInfoBean.getMsg());
                }
                // finishReload and myDismiss are reached after every successful response, whatever
                // its code, and onFail calls them too.
                finishReload();
                myDismiss();
            }

            @Override
            public void onFail(String message) {
                isLoaded = true;
                finishReload();
                myDismiss();
            }

            @Override
            public void onProcess(int process) {

            }
        });

    }

    private void payOrder(String type) {
        Map<String, String> hashmap = new HashMap<>();
        hashmap.put("accountId", Key.accountId);
        // businessId is built from all ticked order ids by StringUtils.parseListToStr; the payment
        // covers the whole selection, not one row.
        hashmap.put("businessId", StringUtils.parseListToStr(checkList));
        hashmap.put("businessType", "1");
        hashmap.put("type", type);
        // subType follows the channel: "21" and "22" send 5, "80" and "23" send 4, and every other
        // type sends 3.
        if (type.equals("21") || type.equals("22")) {
            hashmap.put("subType", "5");
        } else if (type.equals("80") || type.equals("23")) {
            hashmap.put("subType", "4");
        } else {
            hashmap.put("subType", "3");
        }
        UtilsOKHttp.getInstance(getContext()).postCookie(Key.cookie, "/mall/order/unifiedOrder", hashmap, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccessHeader(String headers) {

            }

            @Override
            public void onSuccess(String result) {

                // Runs before the response is checked: if no LiteOrderPay row exists under the
                // selection's toString() key, for example "[a, b]", one is saved with payStatus 1.
                pays = DataSupport.where("orderId =?", checkList.toString()).find(LiteOrderPay.class);
                if (pays.size() == 0) {
                    LiteOrderPay mData = new LiteOrderPay();
                    mData.setOrderId(checkList.toString());
                    mData.setPayStatus(1);
                    mData.save();
                }

                // For type "2", a response without a code carries the WeChat payment fields, which
                // are copied into a PayReq and sent through api; otherwise the msg field is shown.
                if (type.equals("2")) {
                    WXPayBean wxPayBean = new Gson().fromJson(result, WXPayBean.class);
                    if (wxPayBean.getCode() == null) {
                        PayReq req = new PayReq();
                        req.appId = wxPayBean.getAppid();
                        req.partnerId = wxPayBean.getPartnerid();
                        req.prepayId = wxPayBean.getPrepayid();
                        req.packageValue = wxPayBean.getPackageX();
                        req.nonceStr = wxPayBean.getNoncestr();
                        req.timeStamp = wxPayBean.getTimestamp();
                        req.sign = wxPayBean.getSign();
                        api.sendReq(req);
                    } else {
                        JsonParser parser = new JsonParser();  //创建JSON解析器
                        JsonObject object = (JsonObject) parser.parse(result);
                        ToastUtils.showToastShort(getContext(), object.get("msg").getAsString());
                    }
                } else if (type.equals("1")) {
                    JsonParser parser = new JsonParser();  //创建JSON解析器
                    JsonObject object = (JsonObject) parser.parse(result);
                    if (object.get("code") == null) {
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(getActivity());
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
                        ToastUtils.showToastShort(getContext(), object.get("msg").getAsString());
                    }
                } else if (type.equals("8")) {
                    JsonParser parser = new JsonParser();  //创建JSON解析器
                    JsonObject object = (JsonObject) parser.parse(result);
                    if (object.get("code") == null) {
                        ICBCRspBean icbcRspBean = new Gson().fromJson(result, ICBCRspBean.class);
                        com.icbc.paysdk.model.PayReq payReq = new com.icbc.paysdk.model.PayReq();
                        payReq.setInterfaceName(icbcRspBean.getRsp().getInterfaceName());
                        payReq.setInterfaceVersion(icbcRspBean.getRsp().getInterfaceVersion());
                        payReq.setTranData(icbcRspBean.getRsp().getTranData());
                        payReq.setMerSignMsg(icbcRspBean.getRsp().getMerSignMsg());
                        payReq.setMerCert(icbcRspBean.getRsp().getMerCert());
                        ICBCAPI.getInstance().sendReq(getContext(), payReq);
                    } else {
                        ToastUtils.showToastShort(getContext(), object.get("msg").getAsString());
                    }


                } else if (type.equals("22")) {
                    JsonParser parser = new JsonParser();  //创建JSON解析器
                    JsonObject object = (JsonObject) parser.parse(result);
                    // For type "22", a token in the response is put, together with the device IP,
                    // into the mini program path; this branch uses its own local api object rather
                    // than the field.
                    if (object.get("token") != null) {
                        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID");
                        //微信小程序调起实现代码
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        //填小程序原始id
                        req.userName = "YOUR_MINI_PROGRAM_ID";
                        //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                        req.path = "pages/pay/pay?reportFee=XIANXIA&" + "token=" + object.get("token").getAsString() + "&userIp=" + Utils.getIPAddress();
                        req.miniprogramType = 0;  //可选打开 开发版，体验版和正式版
                        api.sendReq(req);
                    } else {
                        ToastUtils.showToastShort(getContext(), object.get("msg").getAsString());
                    }
                } else if (type.equals("21")) {
                    try {
                        JsonParser parser = new JsonParser();  //创建JSON解析器
                        JsonObject object = (JsonObject) parser.parse(result);
                        if (object.get("token") != null) {
                            // The token and IP are URL-encoded as one value so their separators
                            // stay inside the page parameter of the alipays link.
                            String url = "alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID&page=pages/pay/pay?" + URLEncoder.encode("token=" + object.get("token").getAsString() + "&userIp=" + Utils.getIPAddress(),"UTF-8") ;
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // Opening the link goes through ACTION_VIEW; any exception from
                            // encoding or from starting the activity is caught and only printed.
                            startActivity(intent);
                        } else {
                            ToastUtils.showToastShort(getContext(), object.get("msg").getAsString());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        ToastUtils.showToastShort(getContext(), "无法打开支付宝，请确认已安装");
                    }

                } else if (type.equals("80")) {
                    JsonParser parser = new JsonParser();  //创建JSON解析器
                    JsonObject object = (JsonObject) parser.parse(result);
                } else if (type.equals("23")) {
                    JsonParser parser = new JsonParser();  //创建JSON解析器
                    JsonObject object = (JsonObject) parser.parse(result);
                    // For type "23", a code of 200 opens the returned url in FrgWeb inside ActFrg,
                    // set to finish when done.
                    if (object.get("code").getAsInt() == 200) {
                        startActivity(ActFrg.getIntent(getContext(), FrgWeb.newInstance(object.get("url").getAsString(), "银行卡快捷支付", true).setFinish(true)));
                    }
                } else if (type.equals("-1")) {
                    // Type "-1" makes no payment and only asks the user to update the app.
                    ToastUtils.showToastShort(getContext(), "该支付方式需要更新最新APP才能使用哦");
                }
            }

            @Override
            public void onFail(String message) {
                ToastUtils.showToastShort(getContext(), message);
            }

            @Override
            public void onProcess(int process) {

            }
        });
    }

    /**
     * Message code that links the Alipay worker thread's message to the handler below.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Bound to the main looper, so results posted from the payment thread are handled where toasts
     * can be shown.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                // msg.obj is the Map returned by payV2, which PayResult wraps to expose its status
                // and result.
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResult();
                // Status "6001" shows a cancel toast, and any status other than it and "9000"
                // shows a failure toast that includes payResult.
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(getContext(), "支付成功:", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    Toast.makeText(getContext(), "支付取消:", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "支付失败:" + payResult, Toast.LENGTH_SHORT).show();

                }
            }
        }
    };
}
