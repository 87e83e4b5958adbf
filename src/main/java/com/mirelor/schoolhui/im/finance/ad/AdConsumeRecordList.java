/*
 * Renders purchase records as item_consume_record_list rows. Each row shows the item's image from
 * "imgAddress", its total price, a label built from its name and quantity, and its creation time.
 */
package com.mirelor.schoolhui.im.finance.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;

import java.util.Map;

/**
 * 消费记录
 */

public class AdConsumeRecordList extends BaseAdapter {
    public AdConsumeRecordList(Object owner) {
        super(owner, R.layout.item_consume_record_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        TextView tvLabel = holder.getView(R.id.tvLabel);
        TextView tvMoney = holder.getView(R.id.tvMoney);
        TextView tvTime = holder.getView(R.id.tvTime);
        ImageView ivImg = holder.getView(R.id.ivImg);
        Map map = (Map) getItem(position);
        displayImage(ivImg,getText(map, "imgAddress"));
        // The amount is always prefixed "+"; no field of the record changes the sign.
        tvMoney.setText("+"+getText(map, "totalPrice"));
        // For name "Tea" and number "2" the label reads 购买 「Tea」x2.
        tvLabel.setText("购买 「"+getText(map, "name")+"」x"+getText(map, "number"));
        tvTime.setText(getText(map, "createDate"));
    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);

    }
}
