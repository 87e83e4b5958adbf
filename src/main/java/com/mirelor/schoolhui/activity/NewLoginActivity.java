/*
 * Signs a user in either by phone number plus SMS verification code or by username plus password,
 * and then sends them to the next screen. LoginType records which of the two modes is active.
 * initView wires the inputs and buttons, and initAgreement makes the two agreement phrases
 * tappable. sendCode requests an SMS code and starts a 60-second resend countdown, and sendLogin
 * posts the chosen credentials. On success the account data is copied into both the static Key
 * fields and the "Cookie" SharedPreferences, and the session cookie from the response header is
 * stored the same way. The account's school id then decides between CompleteActivity and
 * MainActivity.
 */
package com.mirelor.schoolhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class NewLoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText new_login_username_input;
    private EditText new_login_password_input;
    private EditText new_login_invitecode_input;
    private TextView new_login_submit_btn;
    private TextView new_login_switch_btn;
    private TextView new_login_type;
    private ImageView ivClear, ivClear1;
    private ImageView ivEyes;
    private EditText new_login_authcode_username_input;
    private EditText new_login_auth_code_input;
    private LinearLayout new_login_authcode_input_layout;
    private LinearLayout new_login_input_layout;
    private TextView new_login_auth_submitcode_btn, new_login_auth_submit_btn;
    /**
     * 0 means verification-code login and 1 means password login; the switch button toggles it,
     * and sendLogin reads it to decide which fields to send. It starts at 0.
     */
    private int LoginType = 0;
    /**
     * The "Cookie" preferences file holds the session cookie and the logged-in account's profile.
     * isLogin reads accountId and cookie from it, and sendLogin and onSuccessHeader reopen it
     * before writing.
     */
    private SharedPreferences sharedPreferences;
    private CheckBox ChkAgree;
    private ImageView IvBack;
    private TextView new_login_agreement_start;
    /**
     * Set from the account entries in the login response and emptied when the server's school id
     * is blank, "0" or "null". An empty value sends the user to CompleteActivity instead of
     * MainActivity.
     */
    private String schoolID;
    private ImageView new_login_launch_iv;
    private WaitDialog mWaitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        // This is the same file and mode that sendLogin and onSuccessHeader later write to.
        sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);
        mWaitDialog = new WaitDialog(this);
        initView();
        initAgreement();
    }

    private void initView() {
        ivClear = (ImageView) findViewById(R.id.ivClear);
        ivClear1 = (ImageView) findViewById(R.id.ivClear1);
        ivClear.setOnClickListener(this);
        ivClear1.setOnClickListener(this);
        ivEyes = (ImageView) findViewById(R.id.ivEyes);
        //设置按住显示密码
        ivEyes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int eventaction = event.getAction();
                switch (eventaction) {
                    case MotionEvent.ACTION_DOWN:
                        //设为文本可见
                        new_login_password_input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        break;
                    case MotionEvent.ACTION_UP:
                    //设为文本不可见
                    new_login_password_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    break;
                }
                    return false;
            }

        });
        ChkAgree = (CheckBox) findViewById(R.id.ChkAgree);
        IvBack = (ImageView) findViewById(R.id.IvBack);
        IvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        new_login_launch_iv = (ImageView) findViewById(R.id.new_login_launch_iv);
        new_login_username_input = (EditText) findViewById(R.id.new_login_username_input);
        new_login_password_input = (EditText) findViewById(R.id.new_login_password_input);
        new_login_invitecode_input = (EditText) findViewById(R.id.new_login_invitecode_input);
        new_login_agreement_start = (TextView) findViewById(R.id.new_login_agreement_start);
        new_login_auth_code_input = (EditText) findViewById(R.id.new_login_auth_code_input);
        new_login_auth_submitcode_btn = (TextView) findViewById(R.id.new_login_auth_submitcode_btn);
        new_login_authcode_username_input = (EditText) findViewById(R.id.new_login_authcode_username_input);

        new_login_auth_submitcode_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });

        new_login_submit_btn = (TextView) findViewById(R.id.new_login_submit_btn);
        // Both submit buttons start disabled. An EditTextSizeCheckUtil listener is created for
        // each one and handed that button together with the two inputs of its form.
        new_login_submit_btn.setEnabled(false);
        new EditTextSizeCheckUtil.textChangeListener(new_login_submit_btn, this)
                .addAllEditText(new_login_username_input, new_login_password_input);
        // Both submit buttons get their own MySingleClickListener with a 1000 ms interval, and
        // both end in sendLogin. sendLogin chooses the credentials from LoginType, not from which
        // button was pressed.
        new_login_submit_btn.setOnClickListener(new MySingleClickListener(1000));

        new_login_auth_submit_btn = (TextView) findViewById(R.id.new_login_auth_submit_btn);
        new_login_auth_submit_btn.setEnabled(false);
        new EditTextSizeCheckUtil.textChangeListener(new_login_auth_submit_btn, this)
                .addAllEditText(new_login_authcode_username_input, new_login_auth_code_input);
        new_login_auth_submit_btn.setOnClickListener(new MySingleClickListener(1000));
        new_login_authcode_input_layout = (LinearLayout) findViewById(R.id.new_login_authcode_input_layout);
        new_login_input_layout = (LinearLayout) findViewById(R.id.new_login_input_layout);
        new_login_type = (TextView) findViewById(R.id.new_login_type);

        new_login_switch_btn = (TextView) findViewById(R.id.new_login_switch_btn);
        // Toggles between the two forms. From mode 0 it shows the password form and relabels the
        // switch to offer phone login; from mode 1 it shows the code form again. The starting
        // visibility of both layouts comes from the layout file, not from this code.
        new_login_switch_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginType == 0) {
                    new_login_input_layout.setVisibility(View.VISIBLE);
                    new_login_authcode_input_layout.setVisibility(View.GONE);
                    new_login_switch_btn.setText("使用手机号登录");
                    new_login_type.setText("密码登录");
                    LoginType = 1;
                } else {
                    new_login_input_layout.setVisibility(View.GONE);
                    new_login_authcode_input_layout.setVisibility(View.VISIBLE);
                    new_login_switch_btn.setText("使用密码登录");
                    new_login_type.setText("验证码登录");
                    LoginType = 0;

                }
            }
        });


    }

    /**
     * Builds the clickable agreement sentence. The full agreement_start text must contain the
     * agreement_user and agreement_policy strings verbatim, because indexOf returns -1 otherwise
     * and setSpan rejects a negative start with an exception.
     */
    private void initAgreement() {
        String auth_agreement = getString(R.string.agreement_start);

        SpannableStringBuilder authStringBuilder = new SpannableStringBuilder(auth_agreement);

        String user_agreement = getString(R.string.agreement_user);
        int user_start_index = auth_agreement.indexOf(user_agreement);
        // Each span covers exactly its phrase, from start up to start plus the phrase length,
        // end-exclusive. Tapping it opens AgreementActivity with the page address passed in the
        // agreementUrl extra.
        authStringBuilder.setSpan(new MyClickSpan(Color.parseColor("#00BFFF"), Color.parseColor("#1E90FF")) {
            @Override
            public void onMultiClick(View v) {
                Log.i("用户协议");
                Intent intent = new Intent(NewLoginActivity.this, AgreementActivity.class);
                intent.putExtra("agreementUrl", "http://app-server.example/home/protocol.html");
                startActivity(intent);
            }
        }, user_start_index, user_start_index + user_agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String agreement_policy = getString(R.string.agreement_policy);
        int policy_start_index = auth_agreement.indexOf(agreement_policy);
        authStringBuilder.setSpan(new MyClickSpan(Color.parseColor("#00BFFF"), Color.parseColor("#1E90FF")) {
            @Override
            public void onMultiClick(View v) {
                Log.i("隐私政策");
                Intent intent = new Intent(NewLoginActivity.this, AgreementActivity.class);
                intent.putExtra("agreementUrl", "http://app-server.example/home/privacy_policy.html");
                startActivity(intent);
            }
        }, policy_start_index, policy_start_index + agreement_policy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        new_login_agreement_start.setText(authStringBuilder);
        // The custom movement method lets the spans receive taps. A highlight colour of 0 is fully
        // transparent, so a tapped phrase leaves no selection tint behind.
        new_login_agreement_start.setMovementMethod(new MyTouchMovementMethod());
        new_login_agreement_start.setHighlightColor(Color.TRANSPARENT);

    }


    /**
     * Asks the server whether the stored accountId and cookie still form a valid session. On code
     * 200 it finishes the task's activities and opens MainActivity; otherwise it hides the launch
     * image and shows the server's message.
     */
    private void isLogin() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accountId", sharedPreferences.getString("accountId", ""));
        UtilsOKHttp.getInstance(this).postCookie(sharedPreferences.getString("cookie", ""), "/account/islogin", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                toast(jsonObject.get("msg").getAsString());
                if (jsonObject.get("code").getAsInt() == 200) {
                    Intent intent = new Intent(NewLoginActivity.this, MainActivity.class);
                    finishAffinity();
                    startActivity(intent);
                } else {
                    new_login_launch_iv.setVisibility(View.GONE);
                    toast(jsonObject.get("msg").getAsString());
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any pending onTick or onFinish callbacks, which would otherwise keep
        // writing to the code button after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    //倒计时的方法
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) { //总共60秒，每1秒减一事件，用于显示倒计时
        @Override
        public void onTick(long millisUntilFinished) {
            String seconds = String.valueOf((int) (millisUntilFinished / 1000));
            new_login_auth_submitcode_btn.setText("获取验证码" + "(" + seconds + ")");
        }

        @Override
        public void onFinish() {
            new_login_auth_submitcode_btn.setText("获取验证码");
            new_login_auth_submitcode_btn.setEnabled(true);//当倒计时完毕，激活按钮
            new_login_auth_submitcode_btn.setTextColor(getColor(R.color.colorWhite));
            new_login_auth_submitcode_btn.setBackgroundResource(R.drawable.submit_check_ok);
        }
    };

    private void sendCode() {
        HashMap<String, String> params = new HashMap<>();


        // Only the length is checked. A trimmed entry shorter than 11 characters, such as a
        // 10-digit number, is rejected before any request is made, while anything 11 characters or
        // longer is sent.
        if (new_login_authcode_username_input.getText().toString().trim().length() < 11) {
            toast("请输入正确的手机号");
            return;
        }
        params.put("adminName", new_login_authcode_username_input.getText().toString().trim());
        params.put("type", "1");
        params.put("templateCode", "0");

        UtilsOKHttp.getInstance(this).post("/account/validCode", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Log.i(result);
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(result).getAsJsonObject();
                Toast.makeText(NewLoginActivity.this, jsonObject.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                // Only a 200 response starts the countdown and greys out the button, and onFinish
                // re-enables it after 60 seconds. Any other code only shows the server's msg and
                // leaves the button usable.
                if (jsonObject.get("code").getAsInt() == 200) {
                    countDownTimer.start();
                    new_login_auth_submitcode_btn.setEnabled(false);
                    new_login_auth_submitcode_btn.setTextColor(getColor(R.color.colorGray_9C));
                    new_login_auth_submitcode_btn.setBackgroundResource(R.drawable.submit_check_no);
                }
            }
        });
    }

    private void sendLogin() {


        // The agreement checkbox is checked first, so nothing is sent and no wait dialog appears
        // until the box is ticked.
        if (ChkAgree == null || !ChkAgree.isChecked()) {
            toast("请阅读并勾选页面协议");
            return;
        }

        mWaitDialog.show();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("isSelfLogin", "1");
        params.put("type", "1");
        // Mode 1 sends the username and password. Mode 0 sends the phone number and SMS code, and
        // adds the invite code only when that field has text.
        if (LoginType == 1) {

            params.put("adminName", new_login_username_input.getText().toString());
            params.put("password", new_login_password_input.getText().toString());
        } else if (LoginType == 0) {

            params.put("adminName", new_login_authcode_username_input.getText().toString());
            params.put("validCode", new_login_auth_code_input.getText().toString());
            if (!StringUtils.isEmpty(new_login_invitecode_input.getText().toString()) || !new_login_invitecode_input.getText().toString().trim().equals("")) {
                params.put("inviteCode", new_login_invitecode_input.getText().toString());
            }
        }
        // 只记录参数名，不记录密码和验证码
        Log.i("logintag", params.keySet().toString());
        UtilsOKHttp.getInstance(NewLoginActivity.this).post("/account/weblogin", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                JsonObject loginJsonObject = new JsonParser().parse(result).getAsJsonObject();
                // Only code 200 counts as success. Every branch, including onFail, dismisses the
                // wait dialog that was shown before the request.
                if (loginJsonObject.get("code").getAsInt() == 200) {
                    //友盟统计
                    UMengEventStatisticsUtil.onEvent(activity, "user_login");
                    sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The body is parsed a second time, with Gson into AccountInfoBean. Each data
                    // entry overwrites the same Key fields and preference keys and then commits,
                    // so with several entries the last one wins. With an empty list nothing is
                    // written and schoolID keeps its previous value.
                    AccountInfoBean accountInfoBean = new Gson().fromJson(result, AccountInfoBean.class);
                    List<AccountInfoBean.DataBean> ListData = accountInfoBean.getData();
                    for (AccountInfoBean.DataBean aListData : ListData) {
                        AccountInfoBean.DataBean.IconInfoBean iconInfo = aListData.getIconInfo();
                        editor.putString("manPic", iconInfo.get_$1());
                        editor.putString("womanPic", iconInfo.get_$2());
                        AccountInfoBean.DataBean.AccountBean account = aListData.getAccount();
                        Key.accountId = account.getAccountId();
                        Key.schoolIdRegister = account.getSchoolId();
                        Key.schoolNameRegister = account.getSchool();
                        Key.phone = account.getPhone();
                        Key.nickname = account.getNickname();
                        Key.sex = account.getSex() + "";
                        Key.age = account.getAge();
                        Key.inviteCode = account.getInviteCode();
                        Key.birthday = account.getBirthday();
                        Key.identityCards = account.getIdentityCards();
                        Key.icon = account.getIcon();
                        Key.inviterole = account.getInviteRole();
                        Key.bindAlipay = aListData.getBindAlipay();
                        Log.i(account.getAccountId());
                        editor.putBoolean("isLogin", true);
                        editor.putString("schoolNameRegister", account.getSchool());
                        editor.putString("schoolIdRegister", account.getSchoolId());
                        editor.putInt("inviterole", account.getInviteRole());
                        editor.putString("inviteCode", account.getInviteCode());
                        editor.putString("accountId", account.getAccountId());
                        editor.putString("phone", account.getPhone());
                        editor.putString("inviteCode", account.getInviteCode());
                        editor.putString("nickname", account.getNickname());
                        editor.putString("sex", account.getSex() + "");
                        editor.putString("age", account.getAge());
                        editor.putString("birthday", account.getBirthday());
                        editor.putString("identityCards", account.getIdentityCards());
                        editor.putString("grade", account.getGrade());
                        editor.putString("sid", account.getSid());
                        editor.putInt("inviterole", account.getInviteRole());
                        editor.putInt("bindAlipay", aListData.getBindAlipay());

                        // A blank school id and the literal strings "0" and "null" are all treated
                        // as an account without a school yet.
                        if (StringUtils.isEmpty(account.getSchoolId()) || account.getSchoolId().equals("0") || account.getSchoolId().equals("null")) {
                            schoolID = "";
                        } else {
                            schoolID = account.getSchoolId();
                        }
                        // The icon is written only when it is non-empty, so an icon stored earlier
                        // survives a login that returns none.
                        if (!StringUtils.isEmpty(account.getIcon())) {
                            editor.putString("icon", account.getIcon());

                        }

                        editor.putString("major", account.getMajor());

                        editor.commit();
                    }


                    mWaitDialog.dismiss();
                    // An account without a school goes to CompleteActivity. If Key.isNeedLogin is
                    // set, the flag is cleared, message 997 is sent to "*" through MyApplication,
                    // and the task's activities are finished before the new screen starts.
                    if (StringUtils.isEmpty(schoolID)) {
                        UMengEventStatisticsUtil.onEvent(activity, "user_register");
                        Intent intent = new Intent(NewLoginActivity.this, CompleteActivity.class);
                        if (Key.isNeedLogin) {
                            Key.isNeedLogin = false;
                            MyApplication.getInstance().sendMessage("*", KeyBroadcast.NEED_REFRESH_DATA, null);
                            finishAffinity();
                        }
                        startActivity(intent);
                    } else {

                        // For an account with a school and Key.isNeedLogin set, the flag is reset
                        // and the same 997 message is sent. MainActivity is opened in a fresh task
                        // only when Key.isNeedLoginTimeOut is also set; otherwise finishAffinity
                        // alone closes the login screens.
                        if (Key.isNeedLogin) {
                            Key.isNeedLogin = false;
                            MyApplication.getInstance().sendMessage("*", KeyBroadcast.NEED_REFRESH_DATA, null);
                            if (Key.isNeedLoginTimeOut) {
                                Intent intent = new Intent(NewLoginActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);

                            }
                            finishAffinity();

                        } else {

                            // On a normal login, MainActivity starts in a new task and the old
                            // task is cleared.
                            Intent intent = new Intent(NewLoginActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            finishAffinity();
                            startActivity(intent);
                        }

                    }


                } else {
                    mWaitDialog.dismiss();
                    toast(loginJsonObject.get("msg").getAsString());
                }
            }

            @Override
            public void onSuccessHeader(String result) {
                sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("cookie", result.toString());
                Key.cookie = result;
                Log.i("onSuccessHeader");
                editor.commit();
            }

            @Override
            public void onFail(String result) {
                mWaitDialog.dismiss();
                toast("登陆失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // ivClear empties the phone field of the code form, and ivClear1 empties the username
        // field of the password form.
        switch (v.getId()) {

            case R.id.ivClear://清除账号
                new_login_authcode_username_input.setText("");
                break;
            case R.id.ivClear1://清除账号
                new_login_username_input.setText("");
                break;
        }
    }


    /**
     * 自定义一个单击事件，使用它来替换View.CLICK
     */
    public class MySingleClickListener extends OnClickEvent {

        /**
         * Passes the interval in milliseconds on to OnClickEvent.
         */
        public MySingleClickListener(long intervalMillis) {
            super(intervalMillis);
        }

        @Override
        public void singleClick(View v) {
            Log.i("singleClick..");
            sendLogin();
        }
    }


}
