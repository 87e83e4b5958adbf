/*
 * Shows the user's IM wallet balance from a cookie-authenticated request and links to the bill
 * list, recharge and withdrawal screens. The first wallet record is kept in data, which also feeds
 * the withdrawal screen, and a confirmed return from recharge reloads the balance.
 */
package com.mirelor.schoolhui.im;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.im.finance.a.ActApplyForWithdrawal;
import com.mirelor.schoolhui.im.finance.a.ActBillRecordList;
import com.mirelor.schoolhui.im.finance.a.ActRecharge;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActMyImWallet extends BAct {
    Map data;
    List<Map> list;
    TextView tvBalance, tvRecharge;

    @Override
    public void initView() {
        super.initView();
        setRightText("余额明细");
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        tvRecharge = (TextView) findViewById(R.id.tvRecharge);
        setOnClickListener(new int[]{R.id.tvRight,R.id.tvRecharge, R.id.tvWithdrawals});
        doSearch();
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_im_wallet;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvRight:
                startActivity(new Intent(this, ActBillRecordList.class));//余额明细列表
                break;
            case R.id.tvRecharge:
                startActivityForResult(new Intent(this, ActRecharge.class), 257);//充值
                break;
            case R.id.tvWithdrawals:
                // data is still null if this is tapped before the first wallet response arrives.
                startActivityForResult(ActApplyForWithdrawal.getIntent(this, data), 1);//提现
                break;
        }
    }

    /**
     * Always queries Key.accountId; this screen takes no account id from its intent.
     */
    private void doSearch() {
        HashMap<String, String> map = new HashMap<>();
        map.put("accountId", Key.accountId);
        UtilsOKHttp.getInstance(this).postCookie(Key.cookie, "/capital/userWallet/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String json) {
                Map map = Utils.getResponseMap(json);
                List<Map> list = new ArrayList<>();
                if (Utils.getInt(map, "code") == 200) {
                    list = (List<Map>) map.get("data");
                    if (!list.isEmpty()) {
                        data = list.get(0);
                    }
                }
                // When the code is not 200 the empty list created above remains, so the same
                // fallback applies: data becomes a map whose money is 0 and the balance shows 0.
                if (list.isEmpty()) {
                    data = new HashMap();
                    data.put("money", 0);
                }
                tvBalance.setText(getText(data, "money"));
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed recharge (request code 257 with RESULT_OK) triggers a reload; other
        // results, including the withdrawal request, leave the balance as it was.
        if (requestCode == 257 && resultCode == RESULT_OK) {
            doSearch();
        }
    }
}
