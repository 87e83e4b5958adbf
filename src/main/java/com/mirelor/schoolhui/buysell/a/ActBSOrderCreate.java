/*
 * Shows a checkout screen for one item passed in as a map, loads the account's default shipping
 * address, and turns the item into an order. initView reads the map from the launching intent,
 * fills the goods and postage views, then calls loadAddress. The address response, or a later pick
 * returned through onActivityResult, sets addressInfo and refreshes the address views through
 * setAddress. The want button needs addressInfo to be set. It posts the item with quantity one
 * and, on success, opens the order details screen for the first order number returned.
 */
package com.mirelor.schoolhui.buysell.a;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActAddressList;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.buysell.ActBsOrderDetails;
import com.mirelor.schoolhui.pojo.ShippingAddressListBean;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：确认订单页
 */
public class ActBSOrderCreate extends BAct {
    ImageView iv;
    TextView tvGoodsName, tvPrice, tvName, tvPhone, tvAddress, tvPostage;
    /**
     * Address the order is sent to. It stays null until loadAddress returns an item or the user
     * picks one, and onClick refuses to order while it is null or has no receipt id.
     */
    private ShippingAddressListBean.DataBean addressInfo;
    /**
     * Item map from the launching intent. It must hold a Long under deliveryFee and supplies name,
     * unitPrice, imgAddress and merId to the views and the order request.
     */
    Map data;

    /**
     * Builds the launch intent. The map is cast to Serializable, so a map type that does not
     * implement it fails here with ClassCastException.
     */
    public static Intent getIntent(Context context, Map data) {
        Intent intent = new Intent(context, ActBSOrderCreate.class);
        intent.putExtra("data", (Serializable) data);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_bs_order_create;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("确认订单");
        data = (Map) getIntent().getSerializableExtra("data");


        iv = (ImageView) findViewById(R.id.iv);
        tvGoodsName = (TextView) findViewById(R.id.tvGoodsName);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvName = (TextView) findViewById(R.id.tvName);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvPostage = (TextView) findViewById(R.id.tvPostage);
        setOnClickListener(new int[]{R.id.rlAddress, R.id.tvWant});

        // deliveryFee is a non-null number (whole or not). A negative value shows freight
        // collect, zero shows free shipping, and anything else shows the fee; for example, 8 gives
        // 邮费:¥8 and 6.5 gives 邮费:¥6.5.
        Number deliveryFee = (Number) data.get("deliveryFee");
        if (deliveryFee.doubleValue() < 0)
            tvPostage.setText("到付");
        else if (deliveryFee.doubleValue() == 0)
            tvPostage.setText("包邮");
        else
            tvPostage.setText("邮费:¥" + deliveryFee);

        tvGoodsName.setText(getText(data, "name"));
        tvPrice.setText(getText(data, "unitPrice"));
        Utils.displayImageRound(iv, getText(data, "imgAddress"),
                ScreenUtils.dp2px(activity, 5f));

        loadAddress();
    }

    private void loadAddress() {
        Map params = new HashMap();
        params.put("accountId", Key.accountId);
        params.put("isDefault", "1");
        params.put("pageSize", "100");
        // Asks for the account's default addresses (isDefault 1, up to 100 per page) and fills the
        // address block from the reply.
        UtilsOKHttp.getInstance(this).post("/receiptInfo/list",
                params, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("tyy", "收货信息：" + result);
                        ShippingAddressListBean entity = new Gson().fromJson(result,
                                ShippingAddressListBean.class);
                        if (entity.getCode() == 200) {
                            // Each item overwrites addressInfo and refreshes the views, so the
                            // last item in the returned list is the one kept. An empty list leaves
                            // addressInfo null.
                            for (ShippingAddressListBean.DataBean item : entity.getData()) {
                                addressInfo = item;
                                setAddress();
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rlAddress:
                // Opens the address list. Only a reply whose request code and result code are both
                // 292 is taken up in onActivityResult.
                startActivityForResult(ActAddressList.getIntent(activity, 2), 292);
                break;
            case R.id.tvWant:// 想要
                if (addressInfo == null || StringUtils.isEmpty(addressInfo.getReceiptInfoId())) {
                    toast("未选择地址");
                    return;
                }
                Map params = new HashMap();
                params.put("accountId", Key.accountId);
                params.put("receiptInfoId", addressInfo.getReceiptInfoId());
                // The order always carries exactly one entry in merList: this item's merId with
                // number 1.
                Map goods = new HashMap();
                goods.put("merId", getText(data, "merId"));
                goods.put("number", 1);
                List merList = new ArrayList();
                merList.add(goods);
                params.put("merList", merList);

                post(new OKTask("/mer/turnOrderBatch", params, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // This local data is the server reply and hides the item map field inside
                        // this callback.
                        Map data = Utils.getResponseMap(result);
                        if (getCode(data) == 200) {
                            // Only the first order in the returned data list is used. Its
                            // orderNumber is passed on to the details screen.
                            List<Map> ds = (List<Map>) data.get("data");
                            Map d = ds.get(0);
                            startActivity(new Intent(activity, ActBsOrderDetails.class)
                                    .putExtra("orderNumber", getText(d, "orderNumber"))
                                    .putExtra("accountId", Key.accountId)
                                    .putExtra("checkFlag", "checkFlag"));
                        } else {
                            toast(getText(data, "msg"));
                        }
                    }
                }).setType(OKTask.TYPE_MARKET));
                break;
        }
    }

    private void setAddress() {
        tvName.setText(addressInfo.getName());
        tvPhone.setText(addressInfo.getPhone());
        tvAddress.setText(addressInfo.getAddress());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 292 && resultCode == 292) {
            // Replaces the default address with the one chosen in the address list, read from its
            // selectAddress extra, and shows it at once.
            addressInfo = (ShippingAddressListBean.DataBean) data.getExtras().getSerializable("selectAddress");
            setAddress();
        }
    }
}
