/*
 * Screen for asking to withdraw the balance passed in by getIntent. initView wires the views, adds
 * two text watchers and loads the rules and fee text through doGetConfig. Choosing a payout
 * account (request code 1) fills userCollectionMap, and doGetMoney then fetches the fee and the
 * net amount for the current amount and account. tvCountdown runs startCutdown, which asks for an
 * SMS code and on success locks the amount and account inputs and starts a 60-second countdown
 * driven by runnable. Once the code has six or more characters, tvApply becomes clickable and
 * doApplyWithdrawal checks the input, posts the request and finishes with RESULT_OK.
 */
package com.mirelor.schoolhui.im.finance.a;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActApplyForWithdrawal extends BAct {
    /**
     * Balance map from the launching intent; its "money" entry feeds the balance label, the
     * withdraw-all button and the over-balance check in doApplyWithdrawal.
     */
    Map data;
    ImageView ivBack;
    TextView tvType;
    EditText tvWithdrawalAmount;
    TextView tvAll;
    TextView tvWithdrawalAmountAll;
    TextView tvBind;
    WebView webView;
    TextView tvZfb;
    TextView tvHandlingFee;
    boolean isBind;
    TextView tvReal;

    TextView tvNameLabel, tvNoLabel, tvFailLabel, tvFailReason;
    EditText edtAmountLab, edtTypeLab;

    @Override
    public void initView() {
        super.initView();
        setTitle("申请提现");
        data = (Map) getIntent().getSerializableExtra("data");
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvNameLabel = (TextView) findViewById(R.id.tvNameLabel);
        tvNoLabel = (TextView) findViewById(R.id.tvNoLabel);
        tvFailLabel = (TextView) findViewById(R.id.tvFailLabel);
        tvFailReason = (TextView) findViewById(R.id.tvFailReason);
        edtName = (TextView) findViewById(R.id.edtName);
        edtNo = (TextView) findViewById(R.id.edtNo);
        tvBind = (TextView) findViewById(R.id.tvBind);
        tvAll = (TextView) findViewById(R.id.tvAll);
        tvWithdrawalAmountAll = (TextView) findViewById(R.id.tvWithdrawalAmountAll);
        tvType = (TextView) findViewById(R.id.tvType);
        tvWithdrawalAmount = (EditText) findViewById(R.id.tvWithdrawalAmount);
        edtAmountLab = (EditText) findViewById(R.id.edtAmountLab);
        edtTypeLab = (EditText) findViewById(R.id.edtTypeLab);
        webView = (WebView) findViewById(R.id.webView);
        tvZfb = (TextView) findViewById(R.id.tvZfb);
        tvHandlingFee = (TextView) findViewById(R.id.tvHandlingFee);
        tvReal = (TextView) findViewById(R.id.tvReal);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvCountdown = (TextView) findViewById(R.id.tvCountdown);
        tvLabelTip = (TextView) findViewById(R.id.tvLabelTip);
        edtSMS = (EditText) findViewById(R.id.edtSMS);
        tvApply = (TextView) findViewById(R.id.tvApply);
        // Apply starts gray and unclickable; only the SMS watcher below makes it clickable.
        tvApply.setBackgroundResource(R.mipmap.round_gray_54);
        tvApply.setClickable(false);
        ivFeeHint = (ImageView) findViewById(R.id.ivFeeHint);


        tvApply.setBackgroundResource(R.mipmap.round_gray_54);
        Utils.addInputFilterPrice(tvWithdrawalAmount);
        tvAll.setText("¥" + getText(data, "money"));
        // Masks the phone by keeping its first three and last four characters with four asterisks
        // between, so an 11-digit number shows 3 + 4 + 4 characters.
        tvPhone.setText(Key.phone.substring(0, 3) + "****" + Key.phone.substring(Key.phone.length() - 4));

        edtSMS.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Emptiness is tested on the trimmed text but length on the raw text, so "12345"
                // keeps Apply gray and "123456" turns it purple and clickable.
                if (Utils.isEmpty(s.toString().trim()) || s.length() < 6) {
                    tvApply.setClickable(false);
                    tvApply.setBackgroundResource(R.mipmap.round_gray_54);

                } else {
                    tvApply.setClickable(true);
                    tvApply.setBackgroundResource(R.mipmap.round_purple_54);
                }
            }
        });

        tvWithdrawalAmount.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String str = s.toString().trim();
                // Skips in-between typing states so no fee request goes out for them: "", "0",
                // "12." and "0.0" are ignored, while "12.5" is accepted.
                if (!Utils.isEmpty(str) && !str.equals("0") && !str.endsWith(".") && !str.endsWith("0.0")) {
                    // Only a changed amount is stored in money, copied into the read-only
                    // edtAmountLab and re-priced; doGetMoney does nothing until an account has
                    // been chosen.
                    if (!str.equals(money)) {
                        money = str;
                        edtAmountLab.setText(money);
                        doGetMoney();
                    }
                }
            }
        });

        setOnClickListener(new int[]{R.id.tvApply, R.id.tvWithdrawalAmountAll, R.id.tvZfb, R.id.tvCountdown, R.id.tvWait, R.id.tvType, R.id.ivFeeHint, R.id.ivBack, R.id.tvBind});
        doGetConfig();
    }

    /**
     * Posts only the account id and reads the first element of the returned data list. Its
     * "content" HTML goes into webView, and its "commissionContent" is shown in a tip dialog when
     * the fee hint is tapped. Until this succeeds, taps on ivFeeHint reach onClick, which has no
     * case for that id.
     */
    private void doGetConfig() {
        Map param = new HashMap();
        param.put("accountId", Key.accountId);
        UtilsOKHttp.getInstance(this).post("/capital/userCapitalWithdrawalRecord/getWithdrawalData", param, new OKCallbackImp() {
            @Override
            public void onSuccess(String val) {
                Map map = Utils.getResponseMap(val);
                if (Utils.getInt(map, "code") == 200) {
                    Map data = (Map) ((List) map.get("data")).get(0);
                    webView.loadDataWithBaseURL("", getText(data, "content"), "text/html;charset=utf-8", "UTF-8", "");
                    ivFeeHint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FrgTipDialog.newInstance(getText(data, "commissionContent"), "我知道了", "", null).show(getSupportFragmentManager(), "tip");
                        }
                    });
                } else {
                    toast(getText(map, "msg"));
                }
            }
        });
    }

    /**
     * Seconds left in the SMS countdown; 0 means no countdown. startCutdown sets it to 60 before
     * its request, so onClick ignores repeat taps while the request is in flight.
     */
    int time = 0;
    /**
     * Posted on tvCountdown once a second. Each run lowers time and either shows the remaining
     * seconds and posts itself again, or at zero restores the label, the blue color and the
     * enabled state. The first run, one second after success, shows 59s; the sixtieth run reaches
     * 0.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            time--;
            if (time == 0) {
                tvCountdown.setText("获取验证码");
                tvCountdown.setTextColor(Color.parseColor("#4AB4FF"));
                tvCountdown.removeCallbacks(runnable);
                tvCountdown.setEnabled(true);
            } else {
                tvCountdown.setText("获取验证码(" + time + "s)");
                tvCountdown.postDelayed(runnable, 1000);
            }
        }
    };

    private void startCutdown() {
        // Rate limit shared through Key.VERIFICATION_TIME, so it spans every screen that sets it.
        // With 15,900 ms elapsed, integer division gives 15 and the toast says 45 seconds.
        if (System.currentTimeMillis() - Key.VERIFICATION_TIME < 60000) {
            toast("获取验证码太频繁了，请" + (60 - (System.currentTimeMillis() - Key.VERIFICATION_TIME) / 1000) + "秒后再试");
        } else {
            time = 60;
            Map params = new HashMap();
            // Request fields are sent as fixed literals together with the user's phone.
            params.put("adminName", Key.phone);
            params.put("type", "2");
            params.put("templateCode", "5");
            UtilsOKHttp.getInstance(this).post("/account/validCode", params, new OKCallbackImp() {
                @Override
                public void onSuccess(String val) {
                    Map map = Utils.getResponseMap(val);
                    if (Utils.getInt(map, "code") == 200) {
                        tvCountdown.postDelayed(runnable, 1000);
                        tvCountdown.setText("获取验证码(60s)");
                        tvCountdown.setTextColor(Color.parseColor("#888888"));
                        tvCountdown.setEnabled(false);
                        // Freezes the amount and account type and swaps them for the read-only
                        // label fields. The runnable later re-enables only tvCountdown, so these
                        // stay locked for the rest of the screen.
                        tvWithdrawalAmountAll.setEnabled(false);
                        tvWithdrawalAmount.setEnabled(false);
                        edtAmountLab.setEnabled(false);
                        edtTypeLab.setEnabled(false);
                        tvType.setEnabled(false);

                        Utils.setVisible(true, edtAmountLab, edtTypeLab);
                        Utils.setVisible(false, tvType, tvWithdrawalAmountAll, tvWithdrawalAmount);
                        // Timestamp is recorded only when the server accepts the request, so a
                        // failed send does not start the 60-second limit.
                        Key.VERIFICATION_TIME = System.currentTimeMillis();
                    } else {
                        // no countdown was started, so allow requesting a code again
                        time = 0;
                        toast(Utils.getText(map, "msg"));
                    }
                }

                @Override
                public void onFail(String error) {
                    super.onFail(error);
                    // the request itself failed, so no countdown was started either
                    time = 0;
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_apply_for_withdrawal;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvType:
                // Request code 1 is matched in onActivityResult to read the chosen account.
                startActivityForResult(ActSelectAccount.getIntent(activity), 1);
                break;
            case R.id.tvApply:
                doApplyWithdrawal();
                break;
            case R.id.tvCountdown:
                // Ignores taps while a countdown runs or a code request is pending.
                if (time > 0) return;
                // A code is requested only for a positive amount and a filled account number;
                // edtNo is filled by onActivityResult or doGetMoney.
                if (StringUtils.isEmpty(tvWithdrawalAmount.getText().toString()) || Double.valueOf(tvWithdrawalAmount.getText().toString()) <= 0) {
                    toast("实际到账金额要大于0");
                    tvWithdrawalAmount.requestFocus();
                } else if (StringUtils.isEmpty(edtNo.getText().toString())) {
                    toast("请选择收款账号后再试");
                } else {
                    startCutdown();
                }
                break;
            case R.id.tvWait:
                toast("敬请期待…");
                break;
            case R.id.tvWithdrawalAmountAll:
                // Setting the text fires the amount watcher, which stores money and re-prices the
                // fee for the full balance.
                tvWithdrawalAmount.setText(getText(data, "money"));
                tvWithdrawalAmount.requestFocus();
                edtAmountLab.setText(getText(data, "money"));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 110 only refreshes the fee; code 1 carries the chosen account.
            if (requestCode == 110) {
                doGetMoney();
            } else if (requestCode == 1) {
                userCollectionMap = (Map) data.getSerializableExtra("data");
                // Types 1, 3 and 4 set the labels for an Alipay, personal bank or corporate bank
                // account. Any other type leaves the labels as they are, but the fields below are
                // still shown and priced.
                switch (Utils.getInt(userCollectionMap, "type")) {
                    case 1:
                        tvType.setText("提现到支付宝 >");
                        edtTypeLab.setText("提现到支付宝");
                        tvNoLabel.setText("支付宝账号: ");
                        tvNameLabel.setText("姓名： ");
                        edtNo.setText(Utils.getText(userCollectionMap, "accountName"));
                        edtName.setText(Utils.getText(userCollectionMap, "realName"));
                        break;
                    case 3:
                        tvType.setText("提现到个人银行卡 >");
                        edtTypeLab.setText("提现到个人银行卡");
                        tvNoLabel.setText("银行卡账户: ");
                        tvNameLabel.setText("收款人姓名： ");
                        edtNo.setText(Utils.getText(userCollectionMap, "accountName"));
                        edtName.setText(Utils.getText(userCollectionMap, "realName"));
                        break;
                    case 4:
                        tvType.setText("提现到对公银行卡 >");
                        edtTypeLab.setText("提现到对公银行卡");
                        tvNoLabel.setText("银行卡账户: ");
                        tvNameLabel.setText("收款人姓名： ");
                        edtNo.setText(Utils.getText(userCollectionMap, "accountName"));
                        edtName.setText(Utils.getText(userCollectionMap, "realName"));
                        break;
                }
                Utils.setVisible(true, tvNoLabel, edtNo, tvNameLabel, edtName);
                doGetMoney();
            }
        }
    }


    /**
     * Sets isBind and switches tvZfb and tvApply between the purple and gray backgrounds.
     */
    public void updateBind(boolean bind) {
        isBind = bind;
        tvZfb.setBackgroundResource(bind ? R.mipmap.round_purple_54 : R.mipmap.round_gray_5);
        tvApply.setBackgroundResource(bind ? R.mipmap.round_purple_54 : R.mipmap.round_gray_54);
    }


    /**
     * Account picked on the selection screen. It stays null until request code 1 returns, and
     * doGetMoney returns early while it is null.
     */
    Map userCollectionMap;

    /**
     * Posts with the session cookie, sending the amount (or "0" when empty), the chosen account
     * id, and its type as "method". The reply sets the fee ("brokerage") and the net amount
     * ("actualMoney"). When it includes userCollectionAccount, the server's name and number
     * replace the values shown on screen.
     */
    private void doGetMoney() {
        Map param = new HashMap();
        param.put("accountId", Key.accountId);
        if (userCollectionMap == null) return;
        param.put("userCollectionAccountId", Utils.getText(userCollectionMap, "userCollectionAccountId"));
        param.put("money", Utils.isEmpty(money) ? "0" : money);
        param.put("method", getText(userCollectionMap, "type"));
        UtilsOKHttp.getInstance(this).postCookie(Key.cookie, "/capital/userCapitalWithdrawalRecord/getWithdrawalData", param, new OKCallbackImp() {
            @Override
            public void onSuccess(String val) {
                Map map = Utils.getResponseMap(val);
                if (Utils.getInt(map, "code") == 200) {
                    Map data = (Map) ((List) map.get("data")).get(0);
                    tvHandlingFee.setText(getText(data, "brokerage") + "元");
                    tvReal.setText(getText(data, "actualMoney") + "元");
                    // Stored for doApplyWithdrawal, which takes the account id from this server
                    // map when present, else from userCollectionMap.
                    userCollectionAccount = (Map) data.get("userCollectionAccount");
                    if (userCollectionAccount == null) {
                        tvBind.setVisibility(View.GONE);
                    } else {
                        tvFailLabel.setVisibility(View.GONE);
                        tvBind.setVisibility(View.GONE);
                        edtName.setText(getText(userCollectionAccount, "realName"));
                        edtNo.setText(getText(userCollectionAccount, "accountName"));

                    }
                } else {
                    toast(getText(map, "msg"));
                }
            }
        });
    }

    TextView edtName, edtNo;
    /**
     * Last amount accepted by the amount watcher; an empty string means none has been entered yet.
     */
    String money = "";
    Map userCollectionAccount;

    /**
     * Checks run in a fixed order: amount present, amount not above balance, code entered. Only
     * then is the request posted with the cookie, phone, account id, amount and code.
     */
    public void doApplyWithdrawal() {
        if (Utils.isEmpty(money)) {
            toast("请输入提现金额");
            return;
        }

        // Balance and amount are compared as doubles, so a balance of 100.00 rejects 100.01 and
        // allows exactly 100.00.
        if (new BigDecimal(getText(data, "money")).doubleValue() < new BigDecimal(money).doubleValue()) {
            toast("提现金额大于余额！");
            return;
        }

        if(Utils.isEmpty(edtSMS.getText().toString())){
            toast("请输入提现验证码");
            return;
        }

        Map param = new HashMap();
        param.put("accountId", Key.accountId);
        param.put("adminName", Key.phone);
        param.put("userCollectionAccountId", getText(userCollectionAccount != null ? userCollectionAccount : userCollectionMap, "userCollectionAccountId"));
        param.put("money", money);
        param.put("validCode", edtSMS.getText().toString());
        UtilsOKHttp.getInstance(this).postCookie(Key.cookie, "/capital/userCapitalWithdrawalRecord/applyWithdrawal", param, new OKCallbackImp() {
            @Override
            public void onSuccess(String val) {
                Map map = Utils.getResponseMap(val);
                if (Utils.getInt(map, "code") == 200) {
                    // RESULT_OK tells the caller the application was submitted before this screen
                    // closes.
                    setResult(RESULT_OK);
                    toast("提现申请成功，请等待审核");
                    finish();
                } else {
                    toast(getText(map, "msg"));
                }
            }
        });
    }

    /**
     * The map must be Serializable and carry the "money" balance that initView reads.
     */
    public static Intent getIntent(Context context, Map data) {
        Intent intent = new Intent(context, ActApplyForWithdrawal.class);
        intent.putExtra("data", (Serializable) data);
        return intent;
    }

    TextView tvCountdown, tvPhone, tvLabelTip, tvApply;
    EditText edtSMS;
    ImageView ivFeeHint;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending countdown tick so the runnable stops posting itself once the screen is
        // gone.
        if (time != 0) tvCountdown.removeCallbacks(runnable);
    }
}
