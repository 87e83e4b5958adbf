/*
 * Renders gift records as item_gift_record_list rows. Each row shows the gift image from
 * "imgAddress", its total price, a label of name and mark, and its creation time.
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
 * 礼物记录
 */

public class AdGiftRecordList extends BaseAdapter {
    public AdGiftRecordList(Object owner) {
        super(owner, R.layout.item_gift_record_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        TextView tvLabel = holder.getView(R.id.tvLabel);
        TextView tvMoney = holder.getView(R.id.tvMoney);
        TextView tvTime = holder.getView(R.id.tvTime);
        ImageView ivImg = holder.getView(R.id.ivImg);
        Map map = (Map) getItem(position);
        displayImage(ivImg,getText(map, "imgAddress"));
        // Every gift amount is shown with a leading "+".
        tvMoney.setText("+"+getText(map, "totalPrice"));
        // For name "Rose" and mark "note" the label reads 「Rose」-note.
        tvLabel.setText("「"+getText(map, "name")+"」-"+getText(map, "mark"));
        tvTime.setText(getText(map, "createDate"));
    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);

    }
}
