/*
 * Renders gold-coin income records. Each row starts from the defaults: the amount as "+ gold" in
 * orange and the label hidden. businessType then sets the title and the description. For order
 * rewards (type 3), businessStatus chooses the settlement label and whether the amount keeps its
 * sign. Coin-to-cash exchanges (type 100) are shown as a green deduction.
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

public class AdTaskCreditsIncomeList extends BaseAdapter {
    public AdTaskCreditsIncomeList(Object obj) {
        super(obj, R.layout.item_task_credits_income_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        TextView item_label = (TextView) holder.getView(R.id.item_label);
        TextView item_title = (TextView) holder.getView(R.id.item_title);
        TextView item_price = (TextView) holder.getView(R.id.item_price);
        TextView item_desc = (TextView) holder.getView(R.id.item_desc);

        Map map = (Map) getItem(position);

        int businessType = Utils.getInt(map, "businessType");
        int businessStatus = Utils.getInt(map, "businessStatus");

        // Defaults are set before the switch because holders are recycled; cases that change the
        // price or label overwrite them below.
        item_price.setText("+ " + getText(map, "gold"));
        item_price.setTextColor(Color.parseColor("#F38A27"));

        item_label.setVisibility(View.GONE);

        switch (businessType) {
            case 1:
                item_title.setText("每日签到领福利");
                item_desc.setText(getText(map, "updateDate").split(" ")[0]);
                break;
            case 2:
                item_title.setText("邀请好友注册");
                String mobile = getText(map, "phone");
                // Masks the friend's phone, keeping the first 3 and last 4 characters:
                // "12345678901" shows "123****8901".
                item_desc.setText("好友账号：" + mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4) + "\n" + getText(map, "updateDate").split(" ")[0]);
                break;
            case 3:
                item_label.setVisibility(View.VISIBLE);
                item_title.setText("点餐下单奖励");
                item_desc.setText("订单编号：" + getText(map, "orderNumber") + "\n下单时间：" + getText(map, "createDate") + "\n" + getText(map, "updateDate").split(" ")[0]);

                // Pending (1) and refunded (3) rewards show the bare coin count in grey, without
                // "+"; settled (2) keeps "+ gold" in orange.
                switch (businessStatus) {
                    case 1:
                        item_label.setText("待结算");
                        item_price.setText(getText(map, "gold"));
                        item_price.setTextColor(Color.parseColor("#979797"));
                        break;
                    case 2:
                        item_label.setText("已结算");
                        item_price.setTextColor(Color.parseColor("#F38A27"));
                        break;
                    case 3:
                        item_label.setText("退款不结算");
                        item_price.setText(getText(map, "gold"));
                        item_price.setTextColor(Color.parseColor("#979797"));
                        break;
                }

                break;
            case 4:
                item_title.setText("抖音点赞评论");
                item_desc.setText(getText(map, "updateDate").split(" ")[0]);
                break;
            case 100:
                item_title.setText("金币兑换现金红包");
                // Exchanges spend coins, so the "+" default is replaced by "- " in green.
                item_price.setText("- " + getText(map, "gold"));
                item_price.setTextColor(Color.parseColor("#67C450"));
                item_desc.setText(getText(map, "updateDate").split(" ")[0]);
                break;
        }
    }
}
