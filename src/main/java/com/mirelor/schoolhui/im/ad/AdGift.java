/*
 * Binds gift items (maps with name, unitPrice and imgAddress) to item_gift rows, putting ¥ before
 * the price. Tapping a row opens ActMessageDetail with that item's map and the tag "Box".
 */
package com.mirelor.schoolhui.im.ad;

import android.view.View;
import android.widget.ImageView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.im.ActMessageDetail;

import java.util.Map;

public class AdGift extends BaseAdapter {

    public AdGift(Object owner) {
        super(owner, R.layout.item_gift);
    }


    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        ImageView ivIcon = (ImageView) holder.getView(R.id.ivIcon);
        Map<String, Object> itemData = (Map<String, Object>) getItem(position);
        setText(holder, R.id.tvName, getText(itemData, "name"));
        // The price text is shown exactly as returned by getText, with only ¥ added in front; no
        // number formatting is applied.
        setText(holder, R.id.tvMoney, "¥" + getText(itemData, "unitPrice"));
        displayImage(ivIcon,getText(itemData, "imgAddress"));

    }

    @Override
    public void onItemClick(View rootView, int position) {
        super.onItemClick(rootView, position);
        startActivity(ActMessageDetail.getIntent(activity, (Map<String, Object>) getItem(position), "Box"));
    }

}
