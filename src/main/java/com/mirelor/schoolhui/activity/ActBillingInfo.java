/*
 * Lets the user request an invoice for an order and shows that request's progress. initView wires
 * the header-type radio group and text watchers, which copy the trimmed name, tax number and email
 * into fields and call check to gate the submit button. It then selects the personal header, reads
 * the order extras and calls doGetData. doGetData loads the order's existing invoice record from
 * "/invoice/list" and applies its status: 0 new, 1 in progress, 2 issued, 3 failed with a reason.
 * The status text set in each case says which is which. doSubmit validates the form and posts to
 * "/invoice/applyInvoice", and on success calls doGetData again so the shown status reflects the
 * new record. status, headerType and the text fields are shared by all these paths.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActBillingInfo extends BAct {

    public static Intent getIntent(Context context, String orderId, String orderNumber, String money){
        Intent intent = new Intent(context , ActBillingInfo.class);
        intent.putExtra("orderNumber", orderNumber);
        intent.putExtra("orderId", orderId);
        intent.putExtra("money", money);
        return  intent;
    }
    
    TextView tvLabelName, tvLabelNo, tvType, tvMoney, tvSubmit, tvError;
    EditText edtName, edtNo, edtDesc, edtEmail;

    RadioGroup radioGroup;


    /**
     * 1 means personal and 2 means company, as in the request comment in doSubmit. It starts at 1
     * to match the rbPersonal selection made in initView.
     */
    int headerType = 1;
    /**
     * Server-side invoice status. 1 and 2 lock the form and make check and onClick skip
     * submitting.
     */
    int status = 0;
    /**
     * Sent with the request. A value of 1 loaded from the server shows the catering service type
     * text.
     */
    int invoiceType = 1;

    @Override
    public void initView() {
        super.initView();
        setTitle("开票信息");
        tvError = findViewById(R.id.tvError);
        tvLabelName = findViewById(R.id.tvLabelName);
        tvLabelNo = findViewById(R.id.tvLabelNo);
        edtName = findViewById(R.id.edtName);
        edtNo = findViewById(R.id.edtNo);
        edtDesc = findViewById(R.id.edtDesc);
        edtEmail = findViewById(R.id.edtEmail);
        tvType = findViewById(R.id.tvType);
        tvMoney = findViewById(R.id.tvMoney);
        tvSubmit = findViewById(R.id.tvSubmit);

        radioGroup = findViewById(R.id.radioGroup);
        // Registered before the check calls in initView and doGetData, so those selections also
        // run this switch. Choosing company shows the tax number label and field, and choosing
        // personal hides them.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbCompany:
                    headerType = 2;
                    tvLabelName.setText("企业名称:");
                    edtName.setHint("请输入企业税号:");
                    tvLabelNo.setVisibility(View.VISIBLE);
                    edtNo.setVisibility(View.VISIBLE);
                    break;
                case R.id.rbPersonal:
                    headerType = 1;
                    tvLabelName.setText("姓名");
                    edtName.setHint("请输入开票人姓名");
                    tvLabelNo.setVisibility(View.GONE);
                    edtNo.setVisibility(View.GONE);
                    break;
            }
        });

        // The watchers also fire when doGetData fills the fields with setText, so name, no and
        // emal take the loaded values without user typing.
        edtName.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                name = s.toString().trim();
                check();
            }
        });
        edtNo.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                no = s.toString().trim();
                check();
            }
        });
        edtEmail.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                emal = s.toString().trim();
                check();
            }
        });
        setOnClickListener(new int[]{R.id.tvSubmit});
        radioGroup.check(R.id.rbPersonal);
        orderNumber = getIntent().getStringExtra("orderNumber");
        money = getIntent().getStringExtra("money");
        orderId = getIntent().getStringExtra("orderId");
        tvMoney.setText(money);
       
        doGetData();
    }

    /**
     * Returns early for status 1 or 2 so the locked button style set by doGetData is not
     * overwritten. Example: headerType 2 with name and email filled but no empty leaves the button
     * disabled and gray; headerType 1 with the same input enables it.
     */
    private void check() {
        if (status == 1 || status == 2) return;
        if (Utils.isEmpty(name) || Utils.isEmpty(emal)) {
            tvSubmit.setEnabled(false);
            tvSubmit.setBackgroundResource(R.drawable.round_gray_c3c3c3_5);
        } else {
            if (headerType == 2) {
                tvSubmit.setEnabled(!Utils.isEmpty(no));
                if (Utils.isEmpty(no)) {
                    tvSubmit.setBackgroundResource(R.drawable.round_gray_c3c3c3_5);
                } else {
                    tvSubmit.setBackgroundResource(R.drawable.round_blue_2494ff_5);
                }
            } else {
                tvSubmit.setEnabled(true);
                tvSubmit.setBackgroundResource(R.drawable.round_blue_2494ff_5);
            }
        }
    }

    //获取开票状态信息
    private void doGetData() {
        // Asks for the first page of up to 10 records for this order number and reads only the
        // first record.
        Map<String, Object> map = new HashMap<>();
        map.put("orderNumber", orderNumber);
        map.put("pageNum", 1);
        map.put("pageSize", 10);
        map.put("accountId", Key.accountId);
        post(new OKTask("/invoice/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                Map res = Utils.getResponseMap(json);
                // Stays empty unless a 200 response supplies a reason, so the failure text in case
                // 3 can be just its prefix.
                String dealMark = "";
                if (getCode(res) == 200 && !((List) res.get("data")).isEmpty()) {
                    List<Map> data = (List<Map>) res.get("data");
                    Map<String, Object> info = data.get(0);
                    edtName.setText(getText(info, "name"));
                    edtNo.setText(getText(info, "taxNumber"));
                    edtEmail.setText(getText(info, "email"));
                    edtDesc.setText(getText(info, "userMark"));
                    tvMoney.setText(getText(info, "money"));
                    status = Utils.getInt(info, "status");
                    invoiceType = Utils.getInt(info, "invoiceType");
                    headerType = Utils.getInt(info, "headerType");
                    // Re-checking after reading headerType runs the radio listener, which sets
                    // headerType to the same value and shows or hides the tax number field to
                    // match.
                    radioGroup.check(headerType == 1 ? R.id.rbPersonal : R.id.rbCompany);
                    if (invoiceType == 1) {
                        tvType.setText("餐饮服务-餐饮费");
                    }
                    dealMark = getText(info, "dealMark");
                }
                // Runs even for a non-200 reply, in which case status keeps its previous value,
                // initially 0.
                tvError.setVisibility(View.GONE);
                switch (status) {
                    case 0:
                        tvSubmit.setTextColor(Color.WHITE);
                        tvSubmit.setText("提交");
                        tvSubmit.setBackgroundResource(R.drawable.round_blue_2494ff_5);
                        break;
                    case 1:
                        disableRadioGroup(radioGroup);
                        tvSubmit.setText("正在开票，请耐心等待...");
                        tvSubmit.setTextColor(Color.parseColor("#2494FF"));
                        tvSubmit.setBackgroundResource(R.drawable.round_blue_line);
                        break;
                    case 2:
                        disableRadioGroup(radioGroup);
                        tvSubmit.setTextColor(   Color.parseColor("#2494FF"));
                        tvSubmit.setText("开票成功，请前往邮箱查收");
                        tvSubmit.setBackgroundResource(R.drawable.round_blue_line);
                        break;
                    case 3:
                        tvSubmit.setTextColor(Color.WHITE);
                        tvError.setVisibility(View.VISIBLE);
                        tvSubmit.setText("提交");
                        tvError.setText("开票失败：" + dealMark);
                        tvSubmit.setBackgroundResource(R.drawable.round_blue_2494ff_5);
                        break;
                }
                // Passes false only for status 1 or 2, so the inputs are locked while an invoice
                // is in progress or issued.
                Utils.setEnable(!(status == 1 || status == 2),  edtName, edtNo, edtEmail, edtDesc);
            }
        }).setType(OKTask.TYPE_CORE));
    }

    /**
     * Walks only the group's direct children, which for a RadioGroup are its buttons.
     */
    public void enableRadioGroup(RadioGroup radioGroup) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setEnabled(true);
        }
    }

    /**
     * Used for status 1 and 2 so the header type cannot change on a locked request.
     */
    public void disableRadioGroup(RadioGroup radioGroup) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * Set from the intent extras in initView and kept current by the text watchers. doSubmit and
     * check read them.
     */
    String orderId, orderNumber ,name, no, emal, money;

    /**
     * Checks in order name, tax number (company only), then email. The first missing value shows a
     * toast, focuses its field and stops the submit.
     */
    private void doSubmit() {
        if (Utils.isEmpty(name)) {
            toast("请输入" + (headerType == 1 ? "姓名" : "企业名称"));
            edtName.requestFocus();
            return;
        }
        if (headerType == 2 && Utils.isEmpty(no)) {
            toast("请输入企业税号");
            edtNo.requestFocus();
            return;
        }
        if (Utils.isEmpty(emal)) {
            toast("请输入电子邮件");
            edtEmail.requestFocus();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("headerType", headerType); //1个人 2企业
        map.put("invoiceType", invoiceType); //类型
        map.put("name", name);
        // The tax number is sent only for a company header, so a stale value left from switching
        // to personal is not submitted.
        if (headerType == 2){
            map.put("taxNumber", no);
        }
        // The note has no watcher, so it is read from the field at submit time.
        map.put("userMark", edtDesc.getText().toString().trim());
        map.put("email", emal);
        map.put("accountId", Key.accountId);

        post(new OKTask("/invoice/applyInvoice", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                Map res = Utils.getResponseMap(json);
                if (getCode(res) == 200) {
                    List<Map> data = (List<Map>) res.get("data");
                    Map<String, Object> info = data.get(0);
                    // Shows the returned total, then reloads so status and the button reflect the
                    // new request.
                    tvMoney.setText(getText(info , "totalPrice") + "元");
                    doGetData();
                }  else {
                    // For any non-200 code the server's msg is shown and the form stays as it was.
                    toast(getText(res,"msg"));
                }
            }
        }).setType(OKTask.TYPE_CORE));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvSubmit:
                // Taps while a request is in progress or issued only repeat the status message
                // instead of submitting again.
                if (status == 1) {
                    toast("正在开票，请耐心等待...");
                } else  if (status == 2) {
                    toast("开票成功，请前往邮箱查收");
                } else {
                    doSubmit();
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_billing_info;
    }
}
