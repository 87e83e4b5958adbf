/*
 * Collects the details of a new payout account of the type passed by getIntent and posts them to
 * the bind endpoint. initView shows the Zfb block for type 1, or the bank block for types 3 and 4
 * with its name label and hint adjusted. For the bank types, bank names come from ActBankSearch:
 * request 1 picks the head bank into bankMap, and request 2 picks a branch into bankSubMap.
 * addCollectionAccount checks the fields of the current type in order and builds the request. On a
 * code-200 reply it returns RESULT_OK and finishes.
 */
package com.mirelor.schoolhui.im.finance.a;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.HashMap;
import java.util.Map;

public class ActAddBankAccountInfo extends BAct {
    Map data,bankMap,bankSubMap;
    int type;
    RelativeLayout rlZfb,rlBank;
    TextView tvWarning,tvLabelName,tvAddAccount,edtBankName,edtBankName1;
    EditText edtZfbName,edtZfbNumber,edtBankNumber,edtName;



    /**
     * type selects the form; only 1, 3 and 4 are handled. Any other value, including the default 0
     * when the extra is missing, sets no title and makes neither block visible.
     */
    public static Intent getIntent(Context context, int type) {
        Intent intent = new Intent(context, ActAddBankAccountInfo.class);
        intent.putExtra("type", type);
        return intent;
    }


    @Override
    public void initView() {
        super.initView();
        data=(Map)getIntent().getSerializableExtra("data");
        type=getIntent().getIntExtra("type",0);
        rlZfb=findViewById(R.id.rlZfb);
        rlBank=findViewById(R.id.rlBank);
        tvWarning=findViewById(R.id.tvWarning);
        tvLabelName=findViewById(R.id.tvLabelName);
        tvAddAccount=findViewById(R.id.tvAddAccount);
        edtZfbName=findViewById(R.id.edtZfbName);
        edtZfbNumber=findViewById(R.id.edtZfbNumber);
        edtBankNumber=findViewById(R.id.edtBankNumber);
        edtName=findViewById(R.id.edtName);
        edtBankName=findViewById(R.id.edtBankName);
        edtBankName1=findViewById(R.id.edtBankName1);
        switch (type){
            case 1:
                setTitle("添加支付宝账号");
                tvWarning.setText("请仔细填写支付宝信息，填写错误将会无法收款。");
                rlZfb.setVisibility(View.VISIBLE);
                break;
            case 3:
                setTitle("添加个人银行卡账号");
                tvWarning.setText("请仔细填写个人银行卡信息，填写错误将会无法收款。");
                rlBank.setVisibility(View.VISIBLE);
                tvLabelName.setText("姓名：");
                edtName.setHint("请输入银行卡归属人姓名");
                break;
            case 4:
                setTitle("添加对公银行卡账号");
                tvWarning.setText("请仔细填写对公银行卡信息，填写错误将会无法收款。");
                rlBank.setVisibility(View.VISIBLE);
                tvLabelName.setText("账户名称：");
                edtName.setHint("请输入企业/单位名称");
                break;
        }
        setOnClickListener(R.id.tvAddAccount,R.id.edtBankName,R.id.edtBankName1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tvAddAccount:
                addCollectionAccount();
                break;
            case R.id.edtBankName:
                // Request code 1 means a head bank was picked; onActivityResult tells it apart
                // from the branch pick by this code.
                startActivityForResult(new Intent(activity,ActBankSearch.class).putExtra("bankType","Bank"),1);
                break;
            case R.id.edtBankName1:
                // The branch search is seeded with a bank name. A head bank picked through request
                // 1 takes priority; otherwise the bankName of the branch picked earlier is used.
                startActivityForResult(new Intent(activity,ActBankSearch.class).putExtra("bankType","BankSub")
                        .putExtra("bankName",bankMap==null?getText(bankSubMap,"bankName"):getText(bankMap,"name")),2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK){
            // A newly picked head bank clears the branch text, so a branch chosen under a
            // different bank is not carried over.
            if (requestCode==1){
                bankMap=(Map) data.getSerializableExtra("data");
                if (bankMap!=null)
                edtBankName.setText(getText(bankMap,"name"));
                edtBankName1.setText("");
            }
            if (requestCode==2){
                // A branch result carries its own bankName, so both text fields are overwritten
                // from it, and the head bank shown always matches the branch.
                bankSubMap=(Map) data.getSerializableExtra("data");
                if (bankSubMap!=null) {
                    edtBankName.setText(getText(bankSubMap, "bankName"));
                    edtBankName1.setText(getText(bankSubMap, "subbranchName"));
                }
            }
        }
    }

    /**
     * Validation stops at the first empty field, moves focus there and shows a toast; nothing is
     * sent in that case. accountId and type are always sent, plus only the fields that belong to
     * the current type.
     */
    private void addCollectionAccount() {
        String accountName="";
        String realName="";
        String subbranchName="";
        HashMap params = new HashMap<>();
        params.put("accountId", Key.accountId);
        switch (type){
            case 1:
                realName=edtZfbName.getText().toString();
                if (Utils.isEmpty(realName)){
                    edtZfbName.requestFocus();
                    toast("请输入支付宝实名认证姓名");
                    return;
                }
                accountName=edtZfbNumber.getText().toString();
                if (Utils.isEmpty(accountName)){
                    edtZfbNumber.requestFocus();
                    toast("请输入支付宝账号");
                    return;
                }
                params.put("realName",realName);
                params.put("accountName", accountName);
                break;
            // Types 3 and 4 share the bank form and differ only in the labels set in initView. The
            // head bank text must be filled in, but only subbranchName goes into params.
            case 4:
            case 3:
                accountName=edtBankNumber.getText().toString();
                if (Utils.isEmpty(accountName)){
                    edtBankNumber.requestFocus();
                    toast("请输入正确的银行卡号");
                    return;
                }
                realName=edtName.getText().toString();
                if (Utils.isEmpty(realName)){
                    edtName.requestFocus();
                    toast("请输入银行卡归属人姓名");
                    return;
                }
                String bankName=edtBankName.getText().toString();
                if (Utils.isEmpty(bankName)){
                    edtBankName.requestFocus();
                    toast("请选择开户总行");
                    return;
                }
                subbranchName=edtBankName1.getText().toString();
                if (Utils.isEmpty(subbranchName)) {
                    edtBankName1.requestFocus();
                    toast("请选择开户支行");
                    return;
                }
                params.put("realName", realName);
                params.put("accountName", accountName);
                params.put("subbranchName", subbranchName);
                break;
        }

        // type is sent as a string; for example, 3 becomes "3".
        params.put("type",type+"");


        // A response with code 200 means the account was bound, and RESULT_OK lets
        // ActAddAccountType close as well. Any other code shows the server's msg and keeps the
        // form open so the input can be corrected.
        UtilsOKHttp.getInstance(this).post("/capital/userCollectionAccount/bind", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Map map = Utils.getResponseMap(result);
                int code = Utils.getInt(map, "code");
                if (code == 200) {
                    toast("添加成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    toast(getText(map, "msg"));
                }
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.act_add_bank_account_info;
    }
}
