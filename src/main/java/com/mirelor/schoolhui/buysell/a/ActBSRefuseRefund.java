/*
 * Seller side of a second-hand refund request: the seller writes why the refund is refused and
 * submits it to /idle/afterSale/examineRefund with type "2" (ActBsOrderDetails approves with type
 * "1"). The order comes in the "orderId" extra; on success the screen returns result 297 and
 * closes, and the order page shows the new state when it reloads.
 */
package com.mirelor.schoolhui.buysell.a;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.eventbug.MessageWrap;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

//拒绝退款
public class ActBSRefuseRefund extends BAct {
    private static final int MAX_LENGTH = 200;
    private EditText edt;
    private TextView tvCount;
    private String orderId;

    @Override
    public int getLayoutId() {
        return R.layout.act_bs_refuse_refund;
    }

    @Override
    public void initData() {
        super.initData();
        orderId = getIntent().getStringExtra("orderId");
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("拒绝退款");
        edt = findViewById(R.id.edt);
        tvCount = findViewById(R.id.tvCount);
        tvCount.setText("0/" + MAX_LENGTH);
        edt.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                tvCount.setText(s.length() + "/" + MAX_LENGTH);
            }
        });
        setOnClickListener(R.id.tvSubmit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvSubmit) {
            doRefuse();
        }
    }

    private void doRefuse() {
        String reason = edt.getText().toString().trim();
        if (Utils.isEmpty(reason)) {
            edt.requestFocus();
            toast("请填写拒绝退款的原因");
            return;
        }
        if (Utils.isEmpty(orderId)) {
            toast("订单信息有误");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("accountId", Key.accountId);
        params.put("orderId", orderId);
        // type "2" refuses the refund; "1" (approve) is sent from ActBsOrderDetails.
        params.put("type", "2");
        params.put("content", reason);
        showLoadingDialog("提交中...");
        UtilsOKHttp.getInstance(this).postCookie(Key.cookie, "/idle/afterSale/examineRefund", params, new OKCallbackImp(this) {
            @Override
            public void onSuccess(String result) {
                dismissDialog();
                Map map = Utils.getResponseMap(result);
                if (getCode(map) == 200) {
                    EventBus.getDefault().post(MessageWrap.getInstance("update_order_mall_all"));
                    toast("已拒绝退款");
                    setResult(297);
                    finish();
                } else {
                    toast(getText(map, "msg"));
                }
            }
        });
    }
}
