/*
 * Renders account flow records as item_withdraw_list rows. Each row shows a signed, coloured
 * amount, the balance after the entry, the name of its category and its creation time, all read
 * from the record map.
 */
package com.mirelor.schoolhui.im.finance.ad;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

/**
 * 账单记录
 */

public class AdBillRecordList extends BaseAdapter {
    public AdBillRecordList(Object owner) {
        super(owner, R.layout.item_withdraw_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        TextView tvLabel = holder.getView(R.id.tvLabel);
        TextView tvMoney = holder.getView(R.id.tvMoney);
        TextView tvWalletMoney = holder.getView(R.id.tvWalletMoney);
        TextView tvTime = holder.getView(R.id.tvTime);
        Map map = (Map) getItem(position);
        // Only capitalFlowMethod 1 counts as incoming; every other value is shown as outgoing.
        boolean isIn = Utils.getInt(map, "capitalFlowMethod") == 1;
        tvMoney.setTextColor(Color.parseColor(isIn ? "#E2304B" : "#333333"));
        // With money "50.00", method 1 gives red "+50.00" and any other method gives grey
        // "-50.00".
        tvMoney.setText((isIn ? "+" : "-") + getText(map, "money"));
        tvWalletMoney.setText("余额 " + getText(map, "walletMoney"));
        // The category is a nested map under "userCapitalCate", and its "name" becomes the row
        // label.
        Map mapUserCapitalCate = (Map) map.get("userCapitalCate");
        tvLabel.setText(getText(mapUserCapitalCate, "name"));
        tvTime.setText(getText(map, "createDate"));
    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);

    }
}
