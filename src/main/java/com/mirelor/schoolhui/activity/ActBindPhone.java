/*
 * Finishes a QQ or WeChat sign-in by binding a phone number: the user requests an SMS code, types
 * it in, ticks the agreement box and submits. sendCode posts the phone number and, on a 200 reply,
 * starts a 60-second countdown on the code button. The submit button starts disabled and is handed
 * to EditTextSizeCheckUtil together with both inputs. Its listener calls sendLogin, which picks
 * the endpoint from the bindType extra and posts the form. The reply's cookie and account fields
 * go into the static Key fields and the "Cookie" preferences, and the next screen depends on
 * whether the account already has a school.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.myui.other.OnClickEvent;
import com.mirelor.schoolhui.myui.other.WaitDialog;
import com.mirelor.schoolhui.pojo.AccountInfoBean;
import com.mirelor.schoolhui.util.EditTextSizeCheckUtil;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.MyClickSpan;
import com.mirelor.schoolhui.util.MyTouchMovementMethod;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.UMengEventStatisticsUtil;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.HashMap;
import java.util.List;

//绑定用户手机号
public class ActBindPhone extends BAct {
    /**
     * Phone number input: sendCode checks its trimmed length, and sendLogin sends its untrimmed
     * text as adminName.
     */
    private EditText bind_username_input;
    /**
     * The "Cookie" preferences file; the login callbacks fetch it again before each write.
     */
    private SharedPreferences sharedPreferences;
    private TextView bind_auth_submit_btn;
    private TextView bind_auth_submitcode_btn;
    private TextView bind_agreement_start;

    /**
     * Shown when the login request is sent and dismissed on every reply path: success, server
     * error code and failure.
     */
    private WaitDialog mWaitDialog;

    /**
     * Set from each returned account in sendLogin; empty when the account has no usable school id,
     * which sends the user to CompleteActivity instead of the main screen.
     */
    private String schoolID;

    /**
     * SMS code input, sent as validCode.
     */
    private EditText bind_auth_code_input;

    /**
     * Must be checked or sendLogin sends nothing.
     */
    private CheckBox ChkAgree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("绑定手机号");
        sharedPreferences = getSharedPreferences("Cookie", Context.MODE_PRIVATE);

        mWaitDialog = new WaitDialog(this);
        bind_auth_submitcode_btn = (TextView) findViewById(R.id.bind_auth_submitcode_btn);
        bind_auth_submitcode_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        bind_agreement_start = (TextView) findViewById(R.id.bind_agreement_start);

        bind_auth_submit_btn = (TextView) findViewById(R.id.bind_auth_submit_btn);
        bind_auth_submit_btn = (TextView) findViewById(R.id.bind_auth_submit_btn);
        bind_username_input = (EditText) findViewById(R.id.bind_username_input);
        bind_auth_code_input = (EditText)findViewById(R.id.bind_auth_code_input);
        ChkAgree = (CheckBox) findViewById(R.id.bind_ChkAgree);
        // The button stays disabled until the text-change helper created below, which receives the
        // button and both inputs, changes its state.
        bind_auth_submit_btn.setEnabled(false);
        new EditTextSizeCheckUtil.textChangeListener(bind_auth_submit_btn, this)
                .addAllEditText(bind_username_input,bind_auth_code_input);
        // Clicks go through MySingleClickListener, whose singleClick calls sendLogin; 1000 is the
        // duration handed to OnClickEvent.
        bind_auth_submit_btn.setOnClickListener(new MySingleClickListener(1000));
        initAgreement();
    }

    /**
     * Makes the user-agreement and privacy-policy phrases inside the agreement sentence tappable.
     * Each phrase is found with indexOf in the full string and opens AgreementActivity with its
     * page in the agreementUrl extra. Both phrase resources must occur inside agreement_start,
     * because indexOf returns -1 otherwise and the span range would be wrong.
     */
    private void initAgreement() {

        String agreement_start = getString(R.string.agreement_start);
        SpannableStringBuilder spannableStringBuilder = new
                SpannableStringBuilder(agreement_start);

        String agreement_user = getString(R.string.agreement_user);
        int indexUser = agreement_start.indexOf(agreement_user);
        spannableStringBuilder.setSpan(new MyClickSpan(Color.parseColor("#00BFFF"), Color.parseColor("#1E90FF")) {
            @Override
            public void onMultiClick(View v) {
                Log.i("用户协议");
                Intent intent = new Intent(ActBindPhone.this, AgreementActivity.class);
                intent.putExtra("agreementUrl", "http://server.example/home/protocol.html");
                startActivity(intent);
            }
        }, indexUser, indexUser + agreement_user.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String agreement_policy = getString(R.string.agreement_policy);
        int indexPolicy = agreement_start.indexOf(agreement_policy);
        spannableStringBuilder.setSpan(new MyClickSpan(Color.parseColor("#00BFFF"), Color.parseColor("#1E90FF")) {
            @Override
            public void onMultiClick(View v) {
                Log.i("隐私政策");
                Intent intent = new Intent(ActBindPhone.this, AgreementActivity.class);
                intent.putExtra("agreementUrl", "http://server.example/home/privacy_policy.html");
                startActivity(intent);
            }
        }, indexPolicy, indexPolicy + agreement_policy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        bind_agreement_start.setText(spannableStringBuilder);
        // Spans only react to taps when the TextView has a movement method; the transparent
        // highlight stops Android tinting the tapped phrase.
        bind_agreement_start.setMovementMethod(new MyTouchMovementMethod());
        bind_agreement_start.setHighlightColor(Color.TRANSPARENT);

    }

    /**
     * OnClickEvent subclass whose singleClick hook starts the phone-binding login.
     */
    public class MySingleClickListener extends OnClickEvent {
        public MySingleClickListener(long duration) {
            super(duration);
        }
        @Override
        public void singleClick(View v) {
            Log.i("singleClick..");
            //手机号登录
            sendLogin();
        }
    }

    /**
     * Builds and posts the binding request. A bindType of "qq" sends qqAccessToken to
     * /qqApp/phone, and "wx" sends the WeChat code as code to /weiXinApp/phone. Any other value
     * shows a toast and finishes the activity. The request is only posted when ChkAgree is ticked;
     * otherwise the user is told to read and tick the agreement.
     */
    private void sendLogin() {
        HashMap<String, String> params = new HashMap<>();
        String urlData = "";
        //qqAccessToken
        if ("qq".equals(getIntent().getStringExtra("bindType"))) {
            params.put("qqAccessToken", getIntent().getStringExtra("qqAccessToken"));
            //qq
            urlData = "/qqApp/phone";
        }
        //wx
        else if ("wx".equals(getIntent().getStringExtra("bindType"))) {
            params.put("code", getIntent().getStringExtra("wxCode"));
            //微信
            urlData = "/weiXinApp/phone";
        } else {
            toast("");
            finish();
        }

        if (null != ChkAgree && ChkAgree.isChecked()) {
            mWaitDialog.show();
            // type "1" is the same value sendCode sends when it requests the SMS code.
            params.put("type", "1");
            params.put("adminName", bind_username_input.getText().toString());
            params.put("validCode", bind_auth_code_input.getText().toString());
            if(!StringUtils.isEmpty(bind_auth_code_input.getText().toString()) || !bind_auth_code_input.getText().toString().trim().equals("")){
                params.put("inviteCode", bind_auth_code_input.getText().toString());
            }

            // The cookie from the response header arrives through onSuccessHeader and the JSON
            // body through onSuccess; onFail covers network failure.
            UtilsOKHttp.getInstance(this).post(urlData, params, new OKCallbackImp() {
                @Override
                public void onSuccess(String result) {
                    // A body code of 200 means the phone was bound and the account is returned;
                    // any other code shows the server's msg.
                    JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                    int code = jsonObject.get("code").getAsInt();
                    if (code == 200) {
                        UMengEventStatisticsUtil.onEvent(activity, "user_login");
                        sharedPreferences = getSharedPreferences("Cookie", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Account data comes back as a list. Every entry overwrites the same Key
                        // fields and preference keys, so with several entries the last one wins.
                        // commit runs inside the loop, so each entry is written synchronously.
                        List<AccountInfoBean.DataBean> dataBeans = new Gson().fromJson(result, AccountInfoBean.class).getData();
                        for (AccountInfoBean.DataBean dataBean : dataBeans) {
                            AccountInfoBean.DataBean.IconInfoBean iconInfo = dataBean.getIconInfo();
                            // Default male and female pictures, taken from the icon info's _$1 and
                            // _$2 fields.
                            editor.putString("manPic", iconInfo.get_$1());
                            editor.putString("womanPic", iconInfo.get_$2());
                            AccountInfoBean.DataBean.AccountBean accountbean = dataBean.getAccount();
                            Key.accountId = accountbean.getAccountId();
                            Key.schoolIdRegister = accountbean.getSchoolId();
                            Key.schoolNameRegister = accountbean.getSchool();
                            Key.phone = accountbean.getPhone();
                            Key.nickname = accountbean.getNickname();
                            // Appending "" stores the sex value as text, both here and in the
                            // preferences below.
                            Key.sex = accountbean.getSex() + "";
                            Key.age = accountbean.getAge();
                            Key.inviteCode = accountbean.getInviteCode();
                            Key.birthday = accountbean.getBirthday();
                            Key.identityCards = accountbean.getIdentityCards();
                            Key.icon = accountbean.getIcon();
                            Key.inviterole = accountbean.getInviteRole();
                            Key.bindAlipay = dataBean.getBindAlipay();
                            Log.i(accountbean.getAccountId());
                            editor.putBoolean("isLogin", true);
                            editor.putString("schoolNameRegister", accountbean.getSchool());
                            editor.putString("schoolIdRegister", accountbean.getSchoolId());
                            editor.putInt("inviterole", accountbean.getInviteRole());
                            editor.putString("inviteCode", accountbean.getInviteCode());
                            editor.putString("accountId", accountbean.getAccountId());
                            editor.putString("phone", accountbean.getPhone());
                            editor.putString("inviteCode", accountbean.getInviteCode());
                            editor.putString("nickname", accountbean.getNickname());
                            editor.putString("sex", accountbean.getSex() + "");
                            editor.putString("age", accountbean.getAge());
                            editor.putString("birthday", accountbean.getBirthday());
                            editor.putString("identityCards", accountbean.getIdentityCards());
                            editor.putString("grade", accountbean.getGrade());
                            editor.putString("sid", accountbean.getSid());
                            editor.putInt("inviterole", accountbean.getInviteRole());
                            editor.putInt("bindAlipay", dataBean.getBindAlipay());
                            // A missing school id, "0" or the text "null" counts as no school. For
                            // example, a school id of "0" leaves schoolID empty, and the user is
                            // taken to CompleteActivity.
                            if (StringUtils.isEmpty(accountbean.getSchoolId()) || accountbean.getSchoolId().equals("0") || accountbean.getSchoolId().equals("null")) {
                                schoolID = "";
                            } else {
                                schoolID = accountbean.getSchoolId();
                            }
                            // The icon is only written when non-empty, so an icon already in the
                            // preferences is kept.
                            if (!StringUtils.isEmpty(accountbean.getIcon())) {
                                editor.putString("icon", accountbean.getIcon());
                            }
                            editor.putString("major", accountbean.getMajor());
                            //提交数据
                            editor.commit();
                        }
                        mWaitDialog.dismiss();
                        // When there is no school yet, the user goes to CompleteActivity with the
                        // icon, nickname and sex extras this screen was started with. If
                        // Key.isNeedLogin is set, the flag is cleared, message 997 is sent to "*"
                        // and this screen finishes; CompleteActivity is still started afterwards.
                        if (StringUtils.isEmpty(schoolID)) {
                            UMengEventStatisticsUtil.onEvent(activity, "user_register");
                            Intent intent = new Intent(ActBindPhone.this, CompleteActivity.class);
                            intent.putExtra("icon", getIntent().getStringExtra("icon"))
                                    .putExtra("nickname", getIntent().getStringExtra("nickname"))
                                    .putExtra("sex", getIntent().getStringExtra("sex"));
                            if (Key.isNeedLogin) {
                                Key.isNeedLogin = false;
                                MyApplication.getInstance().sendMessage("*", KeyBroadcast.NEED_REFRESH_DATA, null);
                                finish();
                            }
                            startActivity(intent);
                        } else {
                            // When the account has a school and Key.isNeedLogin is set, the flag
                            // is cleared and ActBindPhoneAli's login page is closed if its helper
                            // exists. Message 997 is then sent to "*" and this screen finishes
                            // instead of opening the main screen.
                            if (Key.isNeedLogin) {
                                Key.isNeedLogin = false;
                                if (null != ActBindPhoneAli.mPhoneNumberAuthHelper) {
                                    ActBindPhoneAli.mPhoneNumberAuthHelper.quitLoginPage();
                                }
                                MyApplication.getInstance().sendMessage("*", KeyBroadcast.NEED_REFRESH_DATA, null);
                                finish();
                            } else {
                                Intent intent = new Intent(ActBindPhone.this, MainActivity.class);//首页面
                                // NEW_TASK with CLEAR_TASK, plus finishAffinity, makes
                                // MainActivity the only screen, so Back cannot return to the login
                                // screens.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                finishAffinity();
                                startActivity(intent);
                            }
                        }
                    } else {
                        mWaitDialog.dismiss();
                        toast(jsonObject.get("msg").getAsString());
                    }
                }

                @Override
                public void onSuccessHeader(String result) {
                    sharedPreferences = getSharedPreferences("Cookie", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("cookie", result.toString());
                    Key.cookie = result;
                    Log.i("onSuccessHeader");
                    //提交数据
                    editor.commit();
                }

                @Override
                public void onFail(String message) {
                    // On network failure only the dialog is closed and a generic login-failed
                    // toast is shown.
                    mWaitDialog.dismiss();
                    toast("登陆失败");
                }
            });

        } else {
            toast("请阅读并勾选页面协议");
        }
    }
    /**
     * Runs for 60 seconds, ticking every second, and is started by sendCode after a 200 reply.
     * Each tick shows the whole seconds left in the button label. onFinish restores the label,
     * colour and background and re-enables the button.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates; for example, 45,700 ms left shows "(45)".
            String s = String.valueOf((int) (millisUntilFinished / 1000));
            bind_auth_submitcode_btn.setText("获取验证码" + "(" + s + ")");
        }
        @Override
        public void onFinish() {
            bind_auth_submitcode_btn.setText("获取验证码");
            bind_auth_submitcode_btn.setEnabled(true);
            bind_auth_submitcode_btn.setTextColor(getColor(R.color.colorWhite));
            bind_auth_submitcode_btn.setBackgroundResource(R.drawable.submit_check_ok);
        }
    };
    /**
     * Asks the server to send an SMS code. A trimmed phone number shorter than 11 characters is
     * rejected with a toast, but longer input is not checked here. Otherwise adminName, type "1"
     * and templateCode "0" are posted to /account/validCode.
     */
    private void sendCode() {
        HashMap<String, String> map = new HashMap<>();
        if(bind_username_input.getText().toString().trim().length() < 11){
            toast("请输入正确的手机号");
            return;
        }
        map.put("adminName", bind_username_input.getText().toString().trim());
        map.put("type", "1");
        map.put("templateCode", "0");
        UtilsOKHttp.getInstance(this).post("/account/validCode", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Log.i(result);
                JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                if(jsonObject.get("code").getAsInt() == 200) {
                    Toast.makeText(ActBindPhone.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                    countDownTimer.start();
                    // The button is disabled and greyed only after a 200 reply; the countdown's
                    // onFinish undoes this after 60 seconds.
                    bind_auth_submitcode_btn.setEnabled(false);
                    bind_auth_submitcode_btn.setTextColor(getColor(R.color.colorGray_9C));
                    bind_auth_submitcode_btn.setBackgroundResource(R.drawable.submit_check_no);
                }else{
                    Toast.makeText(ActBindPhone.this, jsonObject.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_bind_phone;
    }
}
