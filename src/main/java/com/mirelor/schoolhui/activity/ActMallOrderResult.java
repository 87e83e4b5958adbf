/*
 * Result page of a mall payment. The order is the one named by the "orderNumber" extra or, when
 * the page is opened without one, the mall order whose payment was started last (prefs
 * payOrderNumber with payOrderType "1"). Each time the page shows it reads the order from
 * /mall/order/list: a payment date means paid, otherwise the order still awaits payment. The
 * order button opens the order (or the mall order list when no order is known), done closes.
 */
package com.mirelor.schoolhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActMallOrderResult extends BAct {
    private TextView tvResult, tvMoney, tvOrderNumber;
    private String orderNumber;

    @Override
    public int getLayoutId() {
        return R.layout.act_mall_order_result;
    }

    @Override
    public void initData() {
        super.initData();
        orderNumber = getIntent().getStringExtra("orderNumber");
        if (Utils.isEmpty(orderNumber)) {
            SharedPreferences sp = getSharedPreferences("Cookie", MODE_PRIVATE);
            if ("1".equals(sp.getString("payOrderType", ""))) {
                orderNumber = sp.getString("payOrderNumber", "");
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("支付结果");
        tvResult = findViewById(R.id.tvResult);
        tvMoney = findViewById(R.id.tvMoney);
        tvOrderNumber = findViewById(R.id.tvOrderNumber);
        setOnClickListener(R.id.tvOrder, R.id.tvDone);
        if (Utils.isEmpty(orderNumber)) {
            tvResult.setText("请在订单列表中查看支付结果");
            tvOrderNumber.setVisibility(View.GONE);
        } else {
            tvOrderNumber.setText("订单编号：" + orderNumber);
            tvResult.setText("正在确认支付结果...");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every return, for example from the payment app.
        loadOrder();
    }

    private void loadOrder() {
        if (Utils.isEmpty(orderNumber)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNumber", orderNumber);
        params.put("accountId", Key.accountId);
        UtilsOKHttp.getInstance(this).post("/mall/order/list", params, new OKCallbackImp(this) {
            @Override
            public void onSuccess(String result) {
                Map map = Utils.getResponseMap(result);
                if (getCode(map) != 200 || !(map.get("data") instanceof List) || ((List) map.get("data")).isEmpty()) {
                    tvResult.setText(Utils.isEmpty(getText(map, "msg")) ? "未查询到订单" : getText(map, "msg"));
                    return;
                }
                Map order = (Map) ((List) map.get("data")).get(0);
                boolean paid = !Utils.isEmpty(getText(order, "paymentDate"));
                tvResult.setText(paid ? "支付成功" : "订单待支付");
                tvMoney.setText("¥" + getText(order, "totalPrice"));
                tvMoney.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvOrder:
                Intent intent;
                if (Utils.isEmpty(orderNumber)) {
                    intent = new Intent(this, MallOrderActivity.class);
                } else {
                    intent = new Intent(this, ActMallOrderDetail.class).putExtra("orderNumber", orderNumber);
                }
                startActivity(intent);
                finish();
                break;
            case R.id.tvDone:
                finish();
                break;
        }
    }
}
