/*
 * Shows the details of one cash withdrawal. The previous screen's row map arrives as the "data"
 * extra. Its redRecordId is posted to "/redWithdrawalRecord/list", and the first returned record
 * fills the amount, the dates, the masked account and the record number. Its status (1, 2 or 3)
 * then sets the header text and decides which of the done-time and failure rows stay visible. The
 * record number can be copied to the clipboard from its row.
 */
package com.mirelor.schoolhui.taskcredits;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActTaskCreditsWithdrawDetail extends BAct {
    Map data;
    /**影响布局的View**/
    TextView tvMoney, tvLabel;
    TitleLabelView tlCreate, tlDone, tlStatus, tlAccount, tlNo, tlFail;
    /**数据**/
    String redRecordId;

    @Override
    public int getLayoutId() {
        return R.layout.act_task_creditswithdraw_detail;
    }

    /**
     * The map is cast to Serializable to become an extra, so callers must pass a Map
     * implementation that is Serializable, such as HashMap, or the cast throws ClassCastException.
     */
    public static Intent getIntent(Context context, Map data) {
        Intent intent = new Intent(context, ActTaskCreditsWithdrawDetail.class);
        intent.putExtra("data", (Serializable) data);
        return intent;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("提现详情");
        /**包含上个页面传过来的行数据**/
        data = (Map) getIntent().getSerializableExtra("data");
        /**初始化页面元素**/
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvLabel = (TextView) findViewById(R.id.tvLabel);
        tlCreate = (TitleLabelView) findViewById(R.id.tlCreate);
        tlDone = (TitleLabelView) findViewById(R.id.tlDone);
        tlStatus = (TitleLabelView) findViewById(R.id.tlStatus);
        tlAccount = (TitleLabelView) findViewById(R.id.tlAccount);
        tlNo = (TitleLabelView) findViewById(R.id.tlNo);
        tlFail = (TitleLabelView) findViewById(R.id.tlFail);

        // Read from the passed-in row before the request, because it is the only parameter sent to
        // the server.
        redRecordId = getText(data, "redRecordId");

        /**网络获取数据**/
        Map map = new HashMap();
        map.put("redRecordId", redRecordId);
        OKTask task = new OKTask("/redWithdrawalRecord/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map mapResult = Utils.getResponseMap(result);
                // Any response code other than 200 leaves every view as the layout defines it.
                if (ActTaskCreditsWithdrawDetail.this.getCode(mapResult) == 200) {
                    List<Map> list = (List<Map>) mapResult.get("data");
                    // Only the first record of the returned list is shown.
                    Map map1 = list.get(0);
                    int status = Utils.getInt(map1, "status");
                    tvMoney.setText("¥" + Utils.getTextMoney(map1, "money"));
                    tlCreate.setTextRight1(getText(map1, "createDate"));
                    /** 提现状态 1审核中 2已成功 3已失败 **/
                    tlDone.setTextRight1(ActTaskCreditsWithdrawDetail.this.getText(map1, status == 2 ? "examineDate" : "updateDate"));
                    // The field is overwritten with the server's value, but the copy listener
                    // below reads the id from the original data map, not from this field.
                    redRecordId = getText(map1, "redRecordId");
                    tlNo.setTextRight1(redRecordId);
                    // Shows only the first character of realName, then "**"; for a name "AB" the
                    // row reads "支付宝 (A**)".
                    tlAccount.setTextRight1("支付宝 (" + ActTaskCreditsWithdrawDetail.this.getText(map1, "realName").substring(0, 1)+ "**)");
                    /** 提现状态 1审核中 2已成功 3已失败 **/
                    if (status == 1) {
                        // While under review there is neither a completion time nor a failure
                        // reason, so both rows are hidden.
                        tvLabel.setText("正在为您处理，请您耐心等待...");
                        tlStatus.setTextRight1("提现审核中");
                        tlDone.setVisibility(View.GONE);
                        tlFail.setVisibility(View.GONE);
                    } else if (status == 2) {
                        tvLabel.setText("恭喜您，提现成功");
                        tlStatus.setTextRight1("提现成功");
                        tlFail.setVisibility(View.GONE);
                    } else if (status == 3) {
                        // On failure the status text and header turn the same red, the server's
                        // "mark" becomes the failure reason, and the done row is hidden; any
                        // status other than 1–3 leaves the layout defaults.
                        tlStatus.setTextRight1Color(Color.parseColor("#ED0E02"));
                        tvLabel.setText("提现失败");
                        tvLabel.setTextColor(Color.parseColor("#ED0E02"));
                        tlStatus.setTextRight1("提现失败");
                        tlFail.setTextRight1(getText(map1, "mark"));
                        tlDone.setVisibility(View.GONE);
                    }
                }
            }
        });
        task.setType(100);
        post(task);

        /**页面元素监听**/
        // 复制提现编号到剪贴板
        tlNo.setOnRightTextClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the id from the row map passed in by the previous screen.
                Utils.copyTextToClipboard(activity, getText(data, "redRecordId"));
            }
        });
    }
}
