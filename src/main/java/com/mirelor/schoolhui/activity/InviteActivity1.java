/*
 * Shows the invite screen by chaining three POST requests. The account load stores the user's
 * invite role in Key.inviterole, the invite page request fills the banner images, rule text, start
 * date and share data, and the record list request fills the partner count. Each request starts
 * only from the previous one's success with code 200, so a failure or any other code stops the
 * chain and leaves the later fields unset. The click handler then reads the stored fields content,
 * startDate, partnerNum and newuserActivityBean to open the rule dialog, partner list, reward
 * screen or share dialog.
 */
package com.mirelor.schoolhui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.myui.other.InviteRuleDialog;
import com.mirelor.schoolhui.myui.other.InviteShareDialog;
import com.mirelor.schoolhui.pojo.InviteRegisterPageBean;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.HashMap;

/**
 * 邀请
 */
public class InviteActivity1 extends BAct {
    private ImageView IvRule, IvInviteTop, IvInviteBottom;
    private TextView tvPartnerNum, tvInviteBtn, tvLabel, tvEmpty;
    private RelativeLayout rlPartner, rlReward, rlBody;
    private ImageView ivEmpty;
    /**
     * Rule text for the rule dialog. It stays null until the invite page request succeeds, and
     * holds the channel rule or the general rule depending on the role.
     */
    private String content;//规则
    /**
     * Read from the invite page response. It is sent as the startDate filter of the record list
     * request and passed on to the partner list screen.
     */
    private String startDate;//开始时间
    /**
     * Count as text from the record list response, or "0" when that response code is not 200.
     */
    private String partnerNum;//团队数量
    /**
     * Set only when the page data has a new-user activity with a non-empty share link. Otherwise
     * it stays null, and the share dialog receives null.
     */
    private InviteRegisterPageBean.DataBean.NewuserActivityBean newuserActivityBean;//邀请新用户参数活动

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite1;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("邀请有礼");
        IvRule = (ImageView) findViewById(R.id.IvRule);
        IvInviteTop = (ImageView) findViewById(R.id.IvInviteTop);
        IvInviteBottom = (ImageView) findViewById(R.id.IvInviteBottom);
        tvPartnerNum = findViewById(R.id.tvPartnerNum);
        rlPartner = findViewById(R.id.rlPartner);
        rlReward = findViewById(R.id.rlReward);
        rlBody = findViewById(R.id.rlBody);
        tvInviteBtn = findViewById(R.id.tvInviteBtn);
        ivEmpty = findViewById(R.id.ivEmpty);
        tvEmpty = findViewById(R.id.tvEmpty);
        tvLabel = findViewById(R.id.tvLabel);
        setOnClickListener(IvRule, rlPartner, rlReward, tvInviteBtn);
    }

    @Override
    public void initData() {
        super.initData();
        // Starts the request chain. The role must be known first, because the rule text and the
        // record type both depend on it.
        checkInviteRole();//获取邀请身份
    }

    private void checkInviteRole() {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", Key.accountId);
        UtilsOKHttp.getInstance(this).postCookie(Key.cookie, "/account/load", params, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String response) {
                JsonParser parser = new JsonParser();
                JsonObject object = parser.parse(response).getAsJsonObject();
                if (object.get("code").getAsInt() == 200) {
                    // Takes inviteRole from the first element of the data array. It is stored
                    // globally, so loadDataInfo, loadNumber and onClick all read the same value.
                    Key.inviterole = object.get("data").getAsJsonArray().get(0).getAsJsonObject().get("inviteRole").getAsInt();
                    // Role 2 is treated as the channel inviter across this screen: it sets the
                    // label here, the channel rule text, the record type and the offline reward
                    // tip.
                    if (Key.inviterole == 2) {
                        tvLabel.setText("渠道邀请");
                    } else {
                        tvLabel.setText("我的邀请");
                    }
                    loadDataInfo();//获取信息
                }
            }

            // A network failure is ignored. No later request runs and the views stay as laid out.
            @Override
            public void onFail(String response) {

            }

            @Override
            public void onProcess(int process) {

            }

            @Override
            public void onSuccessHeader(String cookie) {

            }
        });
    }

    private void loadDataInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", Key.accountId);
        UtilsOKHttp.getInstance(this).postCookie(Key.cookie, "/activity/inviteRegister/inviteRegisterPage", params, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String response) {
                InviteRegisterPageBean bean = new Gson().fromJson(response, InviteRegisterPageBean.class);
                if (bean.getCode() == 200) {
                    // Success shows the body and hides the empty-state image and text; any other
                    // code does the reverse.
                    rlBody.setVisibility(View.VISIBLE);
                    ivEmpty.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.GONE);
                    startDate = bean.getData().get(0).getStartDate();
                    Glide.with(InviteActivity1.this).load(bean.getData().get(0).getTopIcon()).into(IvInviteTop);
                    Glide.with(InviteActivity1.this).load(bean.getData().get(0).getBottomIcon()).into(IvInviteBottom);
                    // Example: role 2 picks channelRuleContent, while role 1 or any other value
                    // picks generalRuleContent.
                    content = Key.inviterole == 2 ? bean.getData().get(0).getChannelRuleContent() : bean.getData().get(0).getGeneralRuleContent();
                    if (bean.getData().get(0).getNewuserActivity() != null &&
                            !StringUtils.isEmpty(bean.getData().get(0).getNewuserActivity().getShareLink())) {
                        newuserActivityBean = bean.getData().get(0).getNewuserActivity();
                    }
                    // Started last, so startDate and the role are already set when the record
                    // query is built.
                    loadNumber();//获取推广数量
                } else {
                    rlBody.setVisibility(View.GONE);
                    ivEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String response) {

            }

            @Override
            public void onProcess(int process) {

            }

            @Override
            public void onSuccessHeader(String cookie) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.IvRule://规则
                new InviteRuleDialog(InviteActivity1.this, 0, 0, R.style.DialogTheme, content).show();
                break;
            case R.id.rlPartner://团队成员
                // Both extras come from the requests. If the view is tapped before they finish,
                // they are passed as null.
                startActivity(new Intent(InviteActivity1.this, PartnerActivity.class).putExtra("startDate", startDate).putExtra("partnerNum", partnerNum));
                break;
            case R.id.rlReward://邀请奖励
                // Channel inviters get a tip dialog, because their rewards are handed out offline
                // and cannot be viewed in the app. Others open the coupon screen.
                if (Key.inviterole == 2) {
                    FrgTipDialog.newInstance("您现在是渠道邀请人，邀请奖励通过线下发放，无法在线上查看", "确定", "取消", null).show(fm, "");
                } else {
                    startActivity(new Intent(InviteActivity1.this, MyCouponActivity.class));//我的好友邀请奖励
                }
                break;
            case R.id.tvInviteBtn://立即分享转发
                new InviteShareDialog(InviteActivity1.this, 0, 0, R.style.DialogTheme, newuserActivityBean).show();
                break;
        }
    }


    private void loadNumber() {
        HashMap<String, String> params = new HashMap<>();
        // The role int becomes the string type parameter, so role 2 sends "2".
        params.put("inviteType", Key.inviterole + "");
        params.put("startDate", startDate);
        params.put("inviteAccountId", Key.accountId);
        // Unlike the two requests above, this uses plain post without the cookie.
        UtilsOKHttp.getInstance(this).post("/activity/inviteRegisterRecord/list", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String response) {
                Log.i("tyy", "团队总人数：" + response);
                JsonParser parser = new JsonParser();
                JsonObject object = parser.parse(response).getAsJsonObject();
                if (object.get("code").getAsInt() == 200) {
                    // Example: count 12 gives partnerNum "12" and the label "12人". Any non-200
                    // code shows "0人".
                    partnerNum = object.get("count").getAsInt() + "";
                    tvPartnerNum.setText(partnerNum + "人");
                } else {
                    partnerNum = "0";
                    tvPartnerNum.setText(partnerNum + "人");
                }
            }
        });
    }
}
