/*
 * Lists coin-earning tasks. Each row shows the server's name, reward tip and rule tip, plus an
 * icon and button chosen by businessType. A button tap first requires Key.accountId; without it,
 * Key.isNeedLogin is set and LoginActivity opens. A daily check-in (type 1) posts to
 * "/goldTask/action"; on code 200 it shows a toast and calls doUpdate on the hosting
 * ActTaskCreditsMain. Types 2 and 3 open the invite and store-list screens, and type 4 does
 * nothing on tap.
 */
package com.mirelor.schoolhui.taskcredits;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.InviteActivity1;
import com.mirelor.schoolhui.activity.LoginActivity;
import com.mirelor.schoolhui.activity.StoresListActivity;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.HashMap;
import java.util.Map;

public class AdTaskCreditsTaskList extends BaseAdapter {
    public AdTaskCreditsTaskList(Object obj) {
        super(obj, R.layout.item_task_credits_task_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        ImageView ivCheckIn = (ImageView) holder.getView(R.id.ivCheckIn);// 任务环节中图标
        TextView tvCheckInTitle = (TextView) holder.getView(R.id.tvCheckInTitle);// 任务环节中标题
        TextView tvCheckInTitleLabel = (TextView) holder.getView(R.id.tvCheckInTitleLabel);// 任务环节发放金币数
        TextView tvCheckInDesc = (TextView) holder.getView(R.id.tvCheckInDesc);// 任务环节获取金币说明
        TextView tvCheckIn = (TextView) holder.getView(R.id.tvCheckIn);// 任务环节按钮

        Map map = (Map) getItem(position);

        /** 任务类型 1每日签到领福利 2邀请好友注册、3点餐下单奖励、4抖音点赞评论 **/
        int businessType = Utils.getInt(map, "businessType");
        /** 任务状态 **/
        int status = Utils.getInt(map, "status");

        // 设置任务标题
        tvCheckInTitle.setText(getText(map,"name"));
        // 设置任务获得金币数说明
        tvCheckInTitleLabel.setText(getText(map,"rewardTip"));
        // 设置任务描述
        tvCheckInDesc.setText(getText(map,"ruleTip"));
        tvCheckIn.setBackgroundResource(R.mipmap.task_credits_btn_orange);

        switch (businessType) {
            case 1:// 每日签到
                ivCheckIn.setImageResource(R.mipmap.task_credits_check_in);
                // Status 1 means today's check-in is still available: orange button labelled "签到";
                // any other status shows the greyed background and "已签到", although the button
                // stays clickable.
                tvCheckIn.setBackgroundResource(status == 1 ? R.mipmap.task_credits_btn_orange : R.mipmap.task_credits_btn_orange_unable);
                tvCheckIn.setText(status == 1 ? "签到" : "已签到");
                break;
            case 2://  邀请好友注册
                ivCheckIn.setImageResource(R.mipmap.task_credits_invite);
                tvCheckIn.setText("去邀请");
                break;
            case 3://  点餐下单
                ivCheckIn.setImageResource(R.mipmap.task_credits_diancan);
                tvCheckIn.setText("去下单");
                break;
            case 4://  抖音点赞评论
                ivCheckIn.setImageResource(R.mipmap.task_credits_check_in);
                tvCheckIn.setText("签到");
        }

        // The click is registered on every row's button; onClick decides by the row's businessType
        // what it does.
        setOnClick(holder, tvCheckIn);
    }

    @Override
    public void onClick(View v, int position) {
        super.onClick(v, position);
        switch (v.getId()) {
            case R.id.tvCheckIn:
                // Checked before anything else, so no task action runs without a logged-in
                // account.
                if (Utils.isEmpty(Key.accountId)) {
                    Key.isNeedLogin = true;
                    startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }
                Map map = (Map) getItem(position);
                /** 任务类型 1每日签到领福利 2邀请好友注册、3点餐下单奖励、4抖音点赞评论 **/
                int businessType = Utils.getInt(map, "businessType");

                switch (businessType) {
                    case 1:// 每日签到
                        Map maps = new HashMap();
                        maps.put("accountId", Key.accountId);
                        maps.put("goldTaskId", getText(map, "goldTaskId"));
                        // The check above guarantees accountId is non-empty here, so the maps
                        // parameters are always sent rather than null.
                        OKTask task = new OKTask("/goldTask/action", Utils.isEmpty(Key.accountId) ? null : maps, new OKCallbackImp() {
                            @Override
                            public void onSuccess(String result) {
                                super.onSuccess(result);
                                Map m = Utils.getResponseMap(result);
                                if (Utils.getInt(m, "code") == 200) {
                                    // The cast requires this adapter to be hosted in
                                    // ActTaskCreditsMain, otherwise it throws ClassCastException;
                                    // any other code leaves the screen as it was.
                                    toast("签到成功");
                                    ((ActTaskCreditsMain) activity).doUpdate();
                                }
                            }
                        });
                        task.setType(100);
                        // Posted through the UtilsOKHttp1 instance obtained for the hosting
                        // activity.
                        UtilsOKHttp1.getInstance(activity).post(task);
                        break;
                    case 2://  邀请好友注册
                        startActivity(new Intent(activity, InviteActivity1.class));
                        break;
                    case 3://  点餐下单
                        startActivity(new Intent(activity, StoresListActivity.class));
                        break;
                    case 4://  抖音点赞评论
                        // A type 4 tap has no action.
                        break;
                }
                break;
        }
    }
}
