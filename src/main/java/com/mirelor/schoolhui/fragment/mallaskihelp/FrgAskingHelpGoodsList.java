/*
 * Shows one invite-assist reward: the required number of invited helpers, the reduction, the
 * spending threshold, the validity period, a claim button and the products the reward applies to.
 * newInstance stores the reward map and the number of helpers already recorded. The map must be
 * set before initView, because the base initView calls getAdapter, which reads reductionMoney, and
 * then refresh, which runs loadListData. The product list comes from the map's showMerList rather
 * than from a request, so a refresh redisplays that same list. Claiming posts to the server and,
 * on code 200, switches the button to its claimed state.
 */
package com.mirelor.schoolhui.fragment.mallaskihelp;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.LoginActivity;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.myui.other.BorderLabelTextView;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请设置
 * 助力
 * 商品列表
 */
public class FrgAskingHelpGoodsList extends FrgAskingHelpList {
    Map map;
    int recordTotal;
    List<Map> mapList = new ArrayList<>();

    public static FrgAskingHelpGoodsList newInstance(Map map, int recordTotal) {
        FrgAskingHelpGoodsList frgList = new FrgAskingHelpGoodsList();
        frgList.map = map;
        // loadListData reads the reward from the first entry of this list.
        frgList.mapList.add(map);
        //已助力的人数
        frgList.recordTotal = recordTotal;
        return frgList;
    }

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        // Every row's price is reduced by this reward's reductionMoney.
        return new AdAskingHelpList(this, getText(map, "reductionMoney"));
    }


    View top = null;


    TextView tvAssistNumber, tvReductionMoney, tvFullMoney, tvSETime, tvReceive;
    BorderLabelTextView tvSettingAndCancel;

    @Override
    protected void initView() {
        // Runs the base setup first, which creates the adapter and fills the list from the map
        // before the header views below are filled.
        super.initView();
        setEmptyImg(R.mipmap.empty_newcomer_activity_list);
        setEmptyText("当前活动还没有设置商品哦");

        //累计邀请人数
        tvAssistNumber = (TextView) findViewById(R.id.tvAssistNumber);
        tvAssistNumber.setText("累计邀请" + getText(map, "inviteNumber") + "人助力");

        tvReductionMoney = (TextView) findViewById(R.id.tvReductionMoney);
        tvReductionMoney.setText(getText(map, "reductionMoney"));

        tvFullMoney = (TextView) findViewById(R.id.tvFullMoney);
        tvFullMoney.setText("满" + getText(map, "fullMoney") + "可用");

        tvSETime = (TextView) findViewById(R.id.tvSETime);
        // A validityType of "1" shows fixed start and end dates cut to their first ten characters;
        // any other value shows a day count that starts on receipt.
        if (getText(map, "validityType").equals("1")) {
            tvSETime.setText(getText(map, "startDate").substring(0, 10) + "起至" + getText(map, "endDate").substring(0, 10) + "止");
        } else {
            tvSETime.setText("领取后" + getText(map, "validityDay") + "天有效");
        }

        tvReceive = (TextView) findViewById(R.id.tvReceive);

        // Logged in, a receiveStatus of "2" shows the reward as claimed; otherwise the button
        // becomes claimable once recordTotal reaches inviteNumber. With inviteNumber 5 and
        // recordTotal 3 it reads 还差2人; with 3 of 3 it reads 立即领取.
        if (!StringUtils.isEmpty(Key.accountId)) {
            if (getText(map, "receiveStatus").equals("2")) {
                tvReceive.setText("已领取");
                tvReceive.setTextColor(act.getResources().getColor(R.color.colorWhite));
                tvReceive.setBackgroundResource(R.mipmap.asking_help_failure);
            } else {
                if (Utils.getInt(map, "inviteNumber") - recordTotal <= 0) {
                    tvReceive.setText("立即领取");
                    tvReceive.setTextColor(act.getResources().getColor(R.color.colorWhite));
                    tvReceive.setBackgroundResource(R.mipmap.asking_help_available);
                } else {
                    tvReceive.setText("还差" + (Utils.getInt(map, "inviteNumber") - recordTotal) + "人");
                    tvReceive.setTextColor(act.getResources().getColor(R.color.colorPrice));
                    tvReceive.setBackgroundResource(R.mipmap.asking_help_unavailable);
                }
            }
        } else {
            // Logged out, the remaining count is shown whatever state the reward is in.
            tvReceive.setText("还差" + (Utils.getInt(map, "inviteNumber") - recordTotal) + "人");
            tvReceive.setTextColor(act.getResources().getColor(R.color.colorPrice));
            tvReceive.setBackgroundResource(R.mipmap.asking_help_unavailable);
        }

        tvReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A tap while logged out only sets Key.isNeedLogin and opens the login screen; no
                // claim is sent.
                if (Utils.isEmpty(Key.accountId)) {
                    Key.isNeedLogin = true;
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Map map = new HashMap();
                    map.put("accountId", Key.accountId);
                    //邀请规则ID
                    map.put("inviteAssistRewardId", getText(FrgAskingHelpGoodsList.this.map, "inviteAssistRewardId"));
                    // Sends the account and this reward's inviteAssistRewardId; the outer field is
                    // named explicitly because the local map shadows it.
                    post("/inviteAssistReward/inviteAssistRewardReceive", map, OKTask.TYPE_GOODS, new OKCallbackImp() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            Map map = Utils.getResponseMap(result);
                            // Only a 200 code changes the button; any other code shows the
                            // server's msg and leaves the button as it was.
                            if (getCode(map) == 200) {
                                tvReceive.setText("已领取");
                                tvReceive.setTextColor(act.getResources().getColor(R.color.colorWhite));
                                tvReceive.setBackgroundResource(R.mipmap.asking_help_failure);
                                // After the toast, refresh(true) replaces the rows with the same
                                // showMerList from the stored map.
                                toast("领取成功");
                                //刷新记录
                                refresh(true);

                            } else {
                                toast(getText(map, "msg"));
                            }
                        }

                        @Override
                        public void onFail(String result) {
                            super.onFail(result);
                        }
                    });
                }

            }
        });

        // Replaces the layout manager set by the base class and adds 10dp divider lines between
        // product rows.
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(act));
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(act, ScreenUtils.dp2px(act, 10), "#FBE3D7"));
    }

    @Override
    public void loadListData() {
        super.loadListData();

        // Takes showMerList from the stored reward; when it is missing, an empty list is passed so
        // the empty view is shown.
        List<Map> showMerList = (List) mapList.get(0).get("showMerList");
        if (showMerList == null) {
            showMerList = new ArrayList<>();
        }
        updateListData(showMerList);

    }
}
