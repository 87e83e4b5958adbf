/*
 * Renders cash red-packet records. For each row, businessType picks the title, the amount prefix
 * and the colour. For withdrawals, businessStatus also sets the status label and shows the
 * failure-reason view. Tapping the label opens ActTaskCreditsWithdrawDetail with the row map.
 */
package com.mirelor.schoolhui.taskcredits;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

/**
 * 我的现金红包 - 明细列表数据展示适配器
 */
public class AdFrgTaskCreditsIncomeRedList extends BaseAdapter {
    public AdFrgTaskCreditsIncomeRedList(Object obj) {
        super(obj, R.layout.item_task_credits_income_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        TextView item_label = (TextView) holder.getView(R.id.item_label);//提现按钮
        TextView item_title = (TextView) holder.getView(R.id.item_title);//提现业务类型
        TextView item_price = (TextView) holder.getView(R.id.item_price);//提现金额
        TextView item_desc = (TextView) holder.getView(R.id.item_desc);//业务日期
        TextView tvInfo = (TextView) holder.getView(R.id.tvInfo);//提现失败原因

        Map map = (Map) getItem(position);

        /**业务类型*/
        int businessType = Utils.getInt(map, "businessType");
        /** 提现状态 1审核中 2已成功 3已失败 **/
        int status = Utils.getInt(map, "businessStatus");
        String money = Utils.getTextMoney(map, "money");

        String symbol = "-￥ ";//金额前缀，默认为支出

        // Colour and visibility are reset on every bind because holders are recycled; without
        // this, a row could inherit an earlier row's orange price, visible label or failure view.
        item_price.setTextColor(Color.parseColor("#979797"));

        item_label.setVisibility(View.GONE);
        tvInfo.setVisibility(View.GONE);

        //进行日期格式显示处理
        String date = getText(map, "updateDate").split(" ")[0];
        // Keeps only the part of updateDate before the first space, so "A B" shows "A"; system
        // deductions (type 2) add their "mark" after a blank line.
        item_desc.setText(businessType == 2 ? date + "\n\n" + getText(map, "mark") : date);
        switch (businessType) {
            case 1:
                item_title.setText("提现");
                item_label.setVisibility(View.VISIBLE);//提现按钮的状态为显示

                // Withdrawal prefixes: statuses 1 and 2 keep "-￥ ", a failed withdrawal (3) shows
                // "￥ " because nothing left the balance, and an unknown status shows the amount
                // with no prefix.
                if (status == 1) {
                    item_label.setText("审核中 >");

                } else if (status == 2) {
                    item_label.setText("成功 >");

                } else if (status == 3) {
                    item_label.setText("失败 >");
                    tvInfo.setVisibility(View.VISIBLE);
                    symbol = "￥ ";

                } else {
                    symbol = "";
                }
                break;
            case 2:
                item_title.setText("系统扣除");
                symbol = "-￥ ";
                break;
            case 100:
                item_title.setText("金币兑换现金红包");
                item_price.setTextColor(Color.parseColor("#F38A27"));
                symbol = "+￥ ";
                break;
            // Type 101 keeps the default "-￥ " prefix and grey colour set above.
            case 101:
                item_title.setText("年底现金红包结算");
                break;
            default:
                symbol = "";
                break;
        }

        item_price.setText(symbol + money);
        // The click is registered on item_label only, and the label is visible only for withdrawal
        // rows (type 1), so only those rows open the detail screen.
        setOnClick(holder, item_label);
    }

    @Override
    public void onClick(View v, int position) {
        super.onClick(v, position);
        switch (v.getId()) {
            case R.id.item_label:
                // The row map becomes an Intent extra, so it must be Serializable.
                startActivity(ActTaskCreditsWithdrawDetail.getIntent(activity, (Map) getItem(position)));
                break;
        }
    }
}
