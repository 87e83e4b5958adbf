/*
 * Lets a seller record the shipment of an order, either with a courier number and company or as
 * needing no shipping, and sends it to "/order/consign". The caller passes the order map through
 * getIntent. The company is picked in FrgBSCompanyListDialog, whose callback stores the chosen map
 * in m. On code 200, FrgBSMyBuyList receives message 1008 and the screen closes.
 */
package com.mirelor.schoolhui.buysell.a;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.buysell.f.FrgBSCompanyListDialog;
import com.mirelor.schoolhui.buysell.f.FrgBSMyBuyList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActBSCourierSubmit extends BAct{

    private EditText edtNo;
    private TextView edtCompany;
    /**
     * Company map picked in the dialog; it stays null until a company is chosen, and the
     * no-shipping path does not require one.
     */
    Map m;
    /**
     * Order map from the intent; it must hold non-empty "orderDetailList" and
     * "orderReceiptInfoList" lists, because only their first entries are read.
     */
    Map data;

    public static Intent getIntent(Context context, Map data) {
        Intent intent = new Intent(context, ActBSCourierSubmit.class);
        intent.putExtra("data", (Serializable) data);
        return intent;
    }


    @Override
    public void initView() {
        super.initView();
        setTitle("我要发货");
        setRightText("无需寄件");
        data = (Map) getIntent().getSerializableExtra("data");
        edtNo = findViewById(R.id.edtNo);
        edtCompany = findViewById(R.id.edtCompany);
        setOnClickListener(new int[]{R.id.tvSubmit, R.id.edtCompany});
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_bs_courier_submit;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.edtCompany:
                doShowCompanyDialog();
                break;
            case R.id.tvSubmit:
            // Both buttons build the same request; only tvSubmit checks the number and company, so
            // the no-shipping path sends whatever number was typed, possibly empty.
            case R.id.tvRight:
                String no = edtNo.getText().toString().trim();
                if (v.getId() == R.id.tvSubmit) {
                    if (Utils.isEmpty(no)) {
                        toast("请输入快递单号");
                        edtNo.requestFocus();
                        return;
                    }
                    // Checks the displayed company text, which only the dialog callback sets,
                    // together with m.
                    if (Utils.isEmpty(edtCompany.getText().toString().trim())) {
                        toast("请选择快递公司");
                        edtCompany.requestFocus();
                        // Opens the picker directly, so the user can fix the missing field in one
                        // step.
                        doShowCompanyDialog();
                        return;
                    }
                }

                Map param = new HashMap();
                param.put("courierCompany", getText(m, "company"));
                param.put("accountId", Key.accountId);
                param.put("courierNumber", no);
                param.put("senderCityName", Key.city);
                // Type 3 marks the no-shipping button and type 2 a normal shipment.
                param.put("type", v.getId() == R.id.tvRight ? 3 : 2);
                List<Map> orderDetailList = (List<Map>) data.get("orderDetailList");
                List<Map> orderReceiptInfoList = (List<Map>) data.get("orderReceiptInfoList");
                Map map = orderReceiptInfoList.get(0);
                String city = getText(map, "city");
                // Falls back to the province when the city is empty, e.g. an empty city with
                // province "P" sends "P".
                param.put("receiverCityName", Utils.isEmpty(city) ? getText(map, "province") : city);
                param.put("orderDetailId", getText(orderDetailList.get(0), "orderDetailId"));
                OKTask task = new OKTask("/order/consign", param, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String json) {
                        super.onSuccess(json);
                        Map json2Map = Utils.getResponseMap(json);
                        // No other code is handled here, so on failure the screen stays open for
                        // another try.
                        if (getCode(json2Map) == 200) {
                            MyApplication.getInstance().sendMessage(FrgBSMyBuyList.class, KeyBroadcast.UPDATE_BS_MY_SELL_LIST, null);
                            finish();
                        }
                    }
                }).setType(OKTask.TYPE_MARKET);
                post(task);
                break;
        }
    }

    private void doShowCompanyDialog() {
        FrgBSCompanyListDialog dialog = FrgBSCompanyListDialog.newInstance(m -> {
            // The lambda parameter shadows the field, so this.m is needed to keep the choice for
            // the request.
            this.m = m;
            edtCompany.setText(getText(m, "company"));
        });
        dialog.show(fm, "company");
    }
}
