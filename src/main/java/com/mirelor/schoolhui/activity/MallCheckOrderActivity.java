/*
 * Shows a checkout screen for the items handed over by the launching intent, loads the account's
 * default delivery address, totals the price, and posts the items as one batch order. The item
 * list mList and the chosen address addressInfo are shared state. The address request, the address
 * picker result and the submit handler all read or replace addressInfo, while calculatePrice and the
 * EventBus handler work on mList. initView registers with EventBus and onDestroy unregisters, so
 * count events are handled only while the activity lives. A successful submit opens one order
 * details screen for each order returned.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.MallCheckOrderAdapter;
import com.mirelor.schoolhui.pojo.OrderMakeBean;
import com.mirelor.schoolhui.pojo.SelectMerBean;
import com.mirelor.schoolhui.pojo.ShippingAddressListBean;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.eventbug.MessageWrap;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallCheckOrderActivity extends BAct {
    private TextView mall_check_order_area, mall_check_order_address_tv,
            mall_check_order_people_tv, mall_check_order_subtotal_price,
            mall_check_order_goods_store_tv, mall_check_order_total_price,
            mall_check_order_submit;

    private RecyclerView mall_check_order_goods_rv;

    private String shopId;//所属的店铺id
    private String shopname;
    private RelativeLayout mall_check_order_address_body;
    private SharedPreferences sharedPreferences;
    /**
     * The empty list is replaced in initView by the intent extra; pricing, submitting and the
     * event handler all read that replacement.
     */
    private List<SelectMerBean> mList = new ArrayList<>();
    /**
     * Starts as an empty bean so the submit handler can call getReceiptInfoId before any address
     * arrives; if none is ever loaded or picked, no phone or receiptInfoId is sent.
     */
    private ShippingAddressListBean.DataBean addressInfo = new ShippingAddressListBean.DataBean();
    private Bundle bundle;
    /**
     * Shared formatter for both price labels, set up in initView before calculatePrice first runs.
     */
    private NumberFormat nf;
    private MallCheckOrderAdapter mMallCheckOrderAdapter;


    @Override
    public void initView() {
        super.initView();
        // The "Cookie" preferences supply both the accountId sent with every request and the
        // cookie string passed to the order request.
        sharedPreferences = getSharedPreferences("Cookie", Context.MODE_PRIVATE);
//保留两位小数的处理
        nf = NumberFormat.getCurrencyInstance();
        nf.setMaximumFractionDigits(2);
        // Paired with the unregister in onDestroy; onEvent reads mList, which is filled from the
        // intent just below.
        EventBus.getDefault().register(this);

        shopId = getIntent().getStringExtra("shopId");
        shopname = getIntent().getStringExtra("shopName");

        // Items chosen on the previous screen; everything below that prices or submits the order
        // works from this list.
        mList = (List<SelectMerBean>) getIntent().getSerializableExtra("MallOrderList");
        setTitle("确认订单");
        mall_check_order_area = findViewById(R.id.mall_check_order_area);
        mall_check_order_address_tv = findViewById(R.id.mall_check_order_address_tv);
        mall_check_order_people_tv = findViewById(R.id.mall_check_order_people_tv);
        mall_check_order_subtotal_price = findViewById(R.id.mall_check_order_subtotal_price);
        mall_check_order_goods_store_tv = findViewById(R.id.mall_check_order_goods_store_tv);

        mall_check_order_goods_store_tv.setText(shopname);
        mall_check_order_total_price = findViewById(R.id.mall_check_order_total_price);
        mall_check_order_address_body = findViewById(R.id.mall_check_order_address_body);
        mall_check_order_address_body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转订单地址选择
                Intent intent = ActAddressList.getIntent(activity, ActAddressList.TYPE_FROM_GOODS);
                // Request code 292 is matched in onActivityResult, which also requires result code
                // 292 before taking the chosen address.
                startActivityForResult(intent, 292);
            }
        });
        mall_check_order_goods_rv = findViewById(R.id.mall_check_order_goods_rv);
        mall_check_order_submit = findViewById(R.id.mall_check_order_submit);
        mall_check_order_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("accountId", sharedPreferences.getString("accountId", ""));
                // Phone and receiptInfoId go out only when the current address has a non-empty id;
                // otherwise the form carries just accountId and merList.
                if (!StringUtils.isEmpty(addressInfo.getReceiptInfoId())) {
                    map.put("phone", addressInfo.getPhone());
                    map.put("receiptInfoId", addressInfo.getReceiptInfoId());
                }
                JSONObject jsonObject = null;
                JSONArray jsonArry = new JSONArray();
                // Builds one {merId, number} object per item, e.g. two items become
                // [{"merId":5,"number":2},{"merId":9,"number":1}]; the array is sent as a string
                // field of the form map.
                for (int i = 0; i < mList.size(); i++) {
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put("merId", Long.valueOf(mList.get(i).getMerId()));
                        jsonObject.put("number", mList.get(i).getCount());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArry.put(jsonObject);
                }
                map.put("merList", jsonArry.toString());
                Log.i("tyy", "========jsonarry===" + jsonArry.toString());

                String cookie = sharedPreferences.getString("cookie", "");
                // Passes the cookie saved under "cookie" along with the form to the batch order
                // endpoint.
                UtilsOKHttp.getInstance(MallCheckOrderActivity.this).postCookie(cookie, "/mall/mer/turnOrderBatch", map, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String s) {
                        Log.i("tyy", s);
                        OrderMakeBean mOrderMakeBean = new Gson().fromJson(s, OrderMakeBean.class);
                        // On code 200 each returned order gets its own details screen carrying the
                        // whole item list, shop, displayed total and address; code 30000 shows the
                        // server message, and any other code is ignored.
                        if (mOrderMakeBean.getCode() == 200) {
                            for (OrderMakeBean.DataBean bean:mOrderMakeBean.getData()
                                 ) {
                                Intent intent = new Intent();
                                intent.setClass(MallCheckOrderActivity.this, MallOrderDetailsActivity.class);
                                intent.putExtra("OrderList", (Serializable) mList);
                                intent.putExtra("shopId", shopId);
                                intent.putExtra("orderType", "1");
                                intent.putExtra("orderId", bean.getOrderId());
                                intent.putExtra("shopname", shopname);
                                // This is the formatted currency text shown on screen, not a
                                // numeric value.
                                intent.putExtra("totalprice", mall_check_order_total_price.getText().toString());
                                intent.putExtra("addressInfo", addressInfo);
                                startActivity(intent);
                            }

                        } else if (mOrderMakeBean.getCode() == 30000) {
                            Toast.makeText(MallCheckOrderActivity.this, mOrderMakeBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        loadAddressData();

        calculatePrice();
    }

    /**
     * 请求订单地址信息
     */
    private void loadAddressData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("accountId", sharedPreferences.getString("accountId", ""));
        // Asks only for default addresses, up to 100 of them.
        map.put("isDefault", "1");
        map.put("pageSize", "100");
        UtilsOKHttp.getInstance(this).post("/receiptInfo/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String s) {
                Log.i("tyy", "商城收货信息：" + s);
                ShippingAddressListBean mShippingAddressListBean = new Gson().fromJson(s, ShippingAddressListBean.class);
                if (mShippingAddressListBean.getCode() == 200) {
                    // Each entry overwrites addressInfo and the labels, so when several come back the
                    // last one is both shown and later submitted.
                    for (ShippingAddressListBean.DataBean bean : mShippingAddressListBean.getData()
                    ) {
                        addressInfo = bean;

                        mall_check_order_area.setText(bean.getProvince() + " " + bean.getCity() + " " + bean.getArea());
                        mall_check_order_address_tv.setText(bean.getAddress());

                        // Sex 1 is labelled 先生; any other value is labelled 女士.
                        if (bean.getSex() == 1) {
                            mall_check_order_people_tv.setText(bean.getName() + "(先生)" + "  " + bean.getPhone());
                        } else {
                            mall_check_order_people_tv.setText(bean.getName() + "(女士)" + "  " + bean.getPhone());
                        }
                    }
                }

            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_mall_check_order;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 计算总价
     */
    private void calculatePrice() {
        // Sums count × unit price in double arithmetic; e.g. 2 × 12.5 + 1 × 3 = 28.0, which nf
        // renders as a currency string with at most two decimals. Subtotal and total get the same
        // value since nothing is added or deducted.
        int size = mList.size();
        double priceNum = 0;
        for (int i = 0; i < size; i++) {
            SelectMerBean item = mList.get(i);
            item.getCount();
            priceNum = priceNum + item.getCount() * item.getMerPrice();
        }
        mall_check_order_subtotal_price.setText("" + nf.format(priceNum));
        mall_check_order_total_price.setText("" + nf.format(priceNum));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWrap msg) {
        // Only the first item's count changes; the decrement applies only above 1, so this handler
        // never takes a count below one. The total is then recomputed and the list redrawn.
        if (msg.message.equals("mall_order_add")) {
            mList.get(0).setCount(mList.get(0).getCount() + 1);
        } else if (msg.message.equals("mall_order_red")) {
            if (mList.get(0).getCount() > 1)
                mList.get(0).setCount(mList.get(0).getCount() - 1);
        }
        Log.i("tyy", "zzzzzzzzz==" + mList.get(0).getCount());
        //这里刷新页面，
        calculatePrice();
        mMallCheckOrderAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 292:
                // Result code 292 means an address was chosen; any other result leaves the current
                // address as it was.
                if (resultCode == 292) {
                    bundle = data.getExtras();
                    // The picked address replaces addressInfo, so a later submit uses its phone and
                    // receiptInfoId.
                    addressInfo = (ShippingAddressListBean.DataBean) bundle.getSerializable("selectAddress");
                    // Province, city and area are joined here without the spaces loadAddressData
                    // puts between them.
                    mall_check_order_area.setText(addressInfo.getProvince() + addressInfo.getCity() + addressInfo.getArea());
                    mall_check_order_address_tv.setText(addressInfo.getAddress());
                    if (addressInfo.getSex() == 1) {
                        mall_check_order_people_tv.setText(addressInfo.getName() + "(先生)" + addressInfo.getPhone());
                    } else {
                        mall_check_order_people_tv.setText(addressInfo.getName() + "(女士)" + addressInfo.getPhone());
                    }
                }
                break;
        }
    }
}
