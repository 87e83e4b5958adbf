/*
 * Shows the description page of one vote activity. It requests the activity record by the
 * activityId from the map given to newInstance, then fills in the title, start and end times, the
 * voting limit rule, the explanation text and an optional rounded image. Everything loads once
 * from initView; onFrgSelected only sets the toolbar title and shows the top bar of the hosting
 * BAct.
 */
package com.mirelor.schoolhui.fragment.vote;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrgVoteDetailInfo extends BaseFragment {

    /**
     * Activity map passed to newInstance. Only its activityId is used, as the request key.
     */
    Map data;

    private ImageView iv;
    private TextView tvVoteTitle;
    private TextView tvTime;
    private TextView tvRule;
    private TextView tvInfo;

    public static FrgVoteDetailInfo newInstance(Map data) {
        FrgVoteDetailInfo frg = new FrgVoteDetailInfo();
        frg.data = data;
        return frg;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_vote_detail_info;
    }

    @Override
    public void onFrgSelected() {
        super.onFrgSelected();
        if (act != null) {
            setTitle("活动说明");
            BAct bAct = (BAct) act;
            bAct.rlTop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        iv = (ImageView) findViewById(R.id.iv);
        tvVoteTitle = (TextView) findViewById(R.id.tvVoteTitle);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvRule = (TextView) findViewById(R.id.tvRule);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        doSearchDetail();
    }

    private void doSearchDetail() {
        Map<String, Object> map = new HashMap<>();
        map.put("accountId", Key.accountId);
        map.put("activityId", getText(data, "activityId"));
        post("/activity/load", map, OKTask.TYPE_VOTE,new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                // Views change only on a 200 code, and the first element of data is read as the
                // activity record.
                if (getCode(map) == 200) {
                    List list = (List) map.get("data");
                    Map<String, Object> data = (Map<String, Object>) list.get(0);
                    tvVoteTitle.setText(getText(data, "title"));
                    // Start and end dates are shown as received, one per line.
                    tvTime.setText("开始时间:\t" + getText(data, "voteStartDate") + "\n结束时间:\t" + getText(data, "voteEndDate"));
                    // playerCount serves as the fallback rule text and stays in place when type is
                    // neither 1 nor 2.
                    tvRule.setText(getText(data, "playerCount"));
                    // Type 1 is a daily limit per account and type 2 a total limit per account,
                    // with number giving the count. For example, type 1 with number 3 shows a
                    // limit of 3 votes per day.
                    switch (Utils.getInt(data, "type")) {
                        case 1:
                            tvRule.setText("一个账号每天限投" + Utils.getInt(data, "number") + "票");
                            break;
                        case 2:
                            tvRule.setText("一个账号限投" + Utils.getInt(data, "number") + "票");
                            break;
                    }
                    tvInfo.setText(getText(data, "explain"));
                    String url = getText(data, "imgAddress");
                    // The image view is hidden when the record has no image address.
                    iv.setVisibility(Utils.isEmpty(url) ? View.GONE : View.VISIBLE);
                    Utils.displayImageRound(iv, url, ScreenUtils.dp2px(act, 5));
                }
            }
        });

    }

    }
