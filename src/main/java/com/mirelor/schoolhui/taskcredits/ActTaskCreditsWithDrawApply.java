/*
 * Collects a withdrawal request: the user picks an amount from listM in a two-column grid and
 * chooses between the saved account or one typed in. initView reads the map passed by
 * ActTaskCreditsMain, and doLoadData fetches the explanation HTML and any saved name and account.
 * updateBtn syncs the option highlights and the input fields with isAliSelected. The submit
 * handler checks the input, posts applyWithdrawal, broadcasts a message and replaces this screen
 * with the detail screen.
 */
package com.mirelor.schoolhui.taskcredits;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActTaskCreditsWithDrawApply extends BAct {

    /**
     * Holds the map built by ActTaskCreditsMain, read here for "listM", "red" and
     * "withdrawalContent".
     */
    Map data;
    List<Map> listM;

    TextView tvTypeAli, tvTypeAliOther, tvMoneyCan, tvMoney;
    EditText edtName, edtNo;
    RecyclerView recyclerView;
    AdTaskCreditsWithDrawMoneyList adapter;

    WebView webview;
    String realName, accountName;
    /**
     * True means the saved account is used; false means the name and account fields are typed in.
     */
    boolean isAliSelected = false;
    /**
     * Stays "0" until an amount is tapped, and is sent as is in the request.
     */
    String money = "0";
    /**
     * The last tapped payment option, kept so a repeated tap on it is ignored.
     */
    View viewCur;

    /**
     * The map must be Serializable at runtime, or the cast throws ClassCastException.
     */
    public static Intent getIntent(Context context, Map data) {
        Intent intent = new Intent(context, ActTaskCreditsWithDrawApply.class);
        intent.putExtra("data", (Serializable) data);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_task_credits_withdraw_apply;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("申请提现");
        setRightText("提现说明");
        data = (Map) getIntent().getSerializableExtra("data");
        listM = (List<Map>) data.get("listM");
        edtName = findViewById(R.id.edtName);
        edtNo = findViewById(R.id.edtNo);
        tvMoneyCan = findViewById(R.id.tvMoneyCan);
        tvTypeAliOther = findViewById(R.id.tvTypeAliOther);
        tvTypeAli = findViewById(R.id.tvTypeAli);
        tvMoney = findViewById(R.id.tvMoney);
        recyclerView = findViewById(R.id.recyclerView);
        webview = findViewById(R.id.webview);
        adapter = new AdTaskCreditsWithDrawMoneyList(this);
        adapter.setEdit(true);
        adapter.setSingle(true);
        // Two-column grid in single-select edit mode, so one amount is highlighted at a time.
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerG(this, 2));
        recyclerView.setAdapter(adapter);
        adapter.replace(listM);
        adapter.setOnItemClickListener(new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                // updateMoney indexes listM by the same position that the adapter got from listM.
                updateMoney(position);
                adapter.swithchSelected(position);
            }
        });
        setOnClickListener(new int[]{R.id.tvWithdrawNow, R.id.tvTypeAli, R.id.tvTypeAliOther});

        Map red = (Map) data.get("red");
        // Shows "0" until an amount is chosen; the line below shows the red-packet balance from
        // the passed map.
        tvMoneyCan.setText(Html.fromHtml(getString(R.string.task_credits_withdraw_money, money)));
        tvMoney.setText(Html.fromHtml(getString(R.string.task_credits_withdraw_money_can, Utils.getTextMoney(red,
                "money"))));
        doLoadData();
    }

    /**
     * Asks with method 1 and money 0; the first data entry gives the explanation HTML and the
     * saved realName and accountName.
     */
    private void doLoadData() {
        Map params = new HashMap();
        params.put("accountId", Key.accountId);
        params.put("method", 1);
        params.put("money", 0);
        post(new OKTask("/redWithdrawalRecord/getWithdrawalData", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                if (getCode(map) == 200) {
                    List<Map> data = (List<Map>) map.get("data");
                    Map map1 = data.get(0);
                    Utils.webViewLoad(webview, getText(map1, "content"));
                    realName = getText(map1, "realName");
                    accountName = getText(map1, "accountName");
                    // With no saved name, only manual entry is available, and the other option
                    // shows a coming-soon label. Otherwise the saved account is preselected and
                    // shown masked, for example a name starting with "X" becomes "X**".
                    if (Utils.isEmpty(realName)) {
                        tvTypeAli.setText("支付宝");
                        tvTypeAliOther.setText("敬请期待...");
                    } else {
                        isAliSelected = true;
                        tvTypeAliOther.setText("其他支付宝账号");
                        tvTypeAli.setText("支付宝（" + realName.substring(0, 1) + "**）");
                    }
                    updateBtn();
                } else {
                    toast(getText(map, "msg"));
                }
            }
        }).setType(100));
    }

    /**
     * Takes the amount string of the tapped entry and updates the label; this is the value later
     * sent as "money".
     */
    private void updateMoney(int position) {
        money = getText(listM.get(position), "money");
        tvMoneyCan.setText(Html.fromHtml(getString(R.string.task_credits_withdraw_money, money)));
    }

    /**
     * Highlights the chosen option. Manual entry clears and enables both fields; the saved option
     * shows masked, read-only values, or blank editable fields when nothing is saved.
     */
    private void updateBtn() {
        tvTypeAli.setBackgroundResource(isAliSelected ? R.mipmap.bg_round_blue : R.mipmap.bg_round_gray);
        tvTypeAliOther.setBackgroundResource(isAliSelected ? R.mipmap.bg_round_gray : R.mipmap.bg_round_blue);
        tvTypeAli.setTextColor(isAliSelected ? Color.WHITE : Color.BLACK);
        tvTypeAliOther.setTextColor(isAliSelected ? Color.BLACK : Color.WHITE);
        if (!isAliSelected) {
            edtName.setEnabled(true);
            edtNo.setEnabled(true);
            edtName.requestFocus();
            edtName.setText("");
            edtNo.setText("");
        } else {
            if (Utils.isEmpty(realName)) {
                edtName.setEnabled(true);
                edtNo.setEnabled(true);
                edtName.setText("");
                edtNo.setText("");
            } else {
                edtName.setEnabled(false);
                edtNo.setEnabled(false);
                edtName.setText(realName.substring(0, 1) + "**");
                // Keeps the first and last characters with eight asterisks between them, for
                // example "abcdefg" becomes "a********g". accountName must be non-empty here.
                edtNo.setText(accountName.substring(0, 1) + "********" + accountName.substring(accountName.length() -
                        1));
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvTypeAli:
                // A repeated tap on the option that is already current does nothing.
                if (viewCur == v) {
                    return;
                }
                viewCur = v;
                isAliSelected = true;
                updateBtn();
                break;
            case R.id.tvTypeAliOther:
                if (viewCur == v) {
                    return;
                }
                viewCur = v;
                // viewCur is set before this check, so the coming-soon toast is shown and the
                // selection stays as it was.
                if (Utils.isEmpty(realName)) {
                    toast("敬请期待...");
                    return;
                }
                isAliSelected = false;
                updateBtn();
                break;
            case R.id.tvRight:
                // Opens the withdrawal notes using HTML from the passed map.
                startActivity(ActWeb.getIntent(this, "活动规则", getText(data, "withdrawalContent")));
                break;
            case R.id.tvWithdrawNow:
                Map params = new HashMap();
                String name = edtName.getText().toString(), no = edtNo.getText().toString();
                // Manual entry requires both fields, checked name first, and moves focus to the
                // first empty one.
                if (!isAliSelected) {
                    if (Utils.isEmpty(name)) {
                        toast("请输入支付宝实名认证姓名");
                        edtName.requestFocus();
                        return;
                    }
                    if (Utils.isEmpty(no)) {
                        toast("请输入支付宝账号");
                        edtNo.requestFocus();
                        return;
                    }
                    params.put("realName", name);
                    params.put("accountName", no);
                } else {
                    // The saved option sends the stored full values, not the masked text in the
                    // fields, and uses the typed text only when nothing is stored.
                    params.put("realName", Utils.isEmpty(realName) ? name : realName);
                    params.put("accountName", Utils.isEmpty(accountName) ? no : accountName);
                }
                params.put("accountId", Key.accountId);
                params.put("method", 1);
                params.put("money", money);
                post(new OKTask("/redWithdrawalRecord/applyWithdrawal", params, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        Map map = Utils.getResponseMap(result);
                        if (getCode(map) == 200) {
                            toast("申请提现成功");
                            // Broadcasts code 1015 to "*" through the application before leaving,
                            // so other screens can react to the new request.
                            MyApplication.getInstance().sendMessage("*", KeyBroadcast.CREDIT_RED_UPDATE_LIST, null);
                            List<Map> data = (List<Map>) map.get("data");
                            // Opens the detail of the first returned record and finishes, so Back
                            // skips this form.
                            startActivity(ActTaskCreditsWithdrawDetail.getIntent(activity, data.get(0)));
                            finish();
                        } else {
                            toast(getText(map, "msg"));
                        }
                    }
                }).setType(100));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView after the base class teardown.
        Utils.webViewRelease(webview);
    }

}
