/*
 * Lets the user request a refund for one order. It reads "orderId" and "totalprice" from the
 * Intent and picks a reason from a fixed list through a wheel picker. An optional description can
 * be added, and both are posted to /afterSale/refund. initView hands mRefundList to the picker, so
 * initData has to build the list before that point. On code 200 it posts two EventBus messages,
 * returns result code 294 and finishes; any other code shows the server's "msg".
 */
package com.mirelor.schoolhui.activity;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.eventbug.MessageWrap;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 售后-申请
 */
public class AfterSalesActivity extends BAct {

    private TextView after_sales_submit;
    private EditText after_sales_content;
    private TextView after_sales_options;
    private SharedPreferences sharedPreferences;
    private String orderId;
    /**
     * The picker's option index maps directly to a position in this list.
     */
    private ArrayList<String> mRefundList;
    private String mRefundReason;
    private OptionsPickerView mRefundPickerView;
    private TextView after_sales_price;
    private String totalprice;

    @Override
    public void initData() {
        super.initData();
        sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);
        orderId = getIntent().getStringExtra("orderId");
        totalprice = getIntent().getStringExtra("totalprice");
        initRefundData();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("申请售后");
        after_sales_submit = findViewById(R.id.after_sales_submit);
        after_sales_content = findViewById(R.id.after_sales_content);
        setOnClickListener(new int[]{R.id.after_sales_submit, R.id.after_sales_options});
        //退款金额
        after_sales_price=findViewById(R.id.after_sales_price);
        after_sales_price.setText("￥"+totalprice);
        //退款选项
        after_sales_options=findViewById(R.id.after_sales_options);
        // options1 indexes mRefundList. The label gets a trailing space, which then separates the
        // reason from the description in the submitted content.
        mRefundPickerView = new OptionsPickerBuilder(AfterSalesActivity.this, (options1, option2, options3, v) -> {
            mRefundReason = mRefundList.get(options1);
            after_sales_options.setText(mRefundReason+" ");
        })
                .setDecorView(findViewById(R.id.after_sales_root))
                .setTitleText("选择原因")
                .setTitleSize(20)
                .setTitleColor(getResources().getColor(R.color.colorBlue))
                .setCancelText("取消")
                .setCancelColor(getResources().getColor(R.color.colorBlue))
                .setSubmitText("确定")
                .setSubmitColor(getResources().getColor(R.color.colorBlue))
                .setContentTextSize(20)
                .setTextColorCenter(getResources().getColor(R.color.colorBlack))
                .setLineSpacingMultiplier(1.8f)
                .setDividerColor(getResources().getColor(R.color.font_hint))
                .setSelectOptions(0)
                .build();
        mRefundPickerView.setPicker(mRefundList);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.after_sales_options:
                mRefundPickerView.show();
                break;

            case R.id.after_sales_submit:
                // The label stays empty until a reason is picked, and trimming ignores the added
                // space.
                if (after_sales_options.getText().toString().trim().equals("")) {
                    toast("请选择退款原因");
                    return;
                }
                Log.i("tyy","申请退款");
                HashMap<String, String> map = new HashMap<>();
                map.put("accountId", sharedPreferences.getString("accountId", ""));
                map.put("orderId", orderId);
                // The untrimmed label is followed by the trimmed description. Example: reason "R"
                // and description " xyz " send "R xyz".
                map.put("content", after_sales_options.getText().toString()+after_sales_content.getText().toString().trim());
                UtilsOKHttp.getInstance(AfterSalesActivity.this)
                        .postCookie(sharedPreferences.getString("cookie", ""), "/afterSale/refund", map, new OKCallbackImp() {
                            @Override
                            public void onSuccess(String result) {
                                JsonParser jp = new JsonParser();
                                JsonObject jb = jp.parse(result).getAsJsonObject();
                                int code = jb.get("code").getAsInt();
                                if (code == 200) {
                                    toast("申请成功，请耐心等待审核结果");
                                    // Broadcasts two update keys on the default EventBus so any
                                    // subscribers can react to the new refund.
                                    EventBus.getDefault().post(MessageWrap.getInstance("update_order_all"));
                                    EventBus.getDefault().post(MessageWrap.getInstance("update_order_mall_all"));
                                    // Uses result code 294 instead of RESULT_OK, so the caller
                                    // must check for 294.
                                    setResult(294);
                                    finish();
                                } else {
                                    // A non-200 reply shows the server's "msg" text and keeps the
                                    // screen open.
                                    toast(jb.get("msg").getAsString());
                                }
                                Log.i("tyy","申请退款="+result);
                            }
                        });
                break;
        }
    }

    private void initRefundData() {
        // Five fixed reasons; their order sets the picker's index for each one.
        mRefundList = new ArrayList<>();
        mRefundList.add("配送时间过长");
        mRefundList.add("商品送错送漏");
        mRefundList.add("骑手提前点击确认送达");
        mRefundList.add("骑手送错订单");
        mRefundList.add("其他原因");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_after_sales;
    }
}
