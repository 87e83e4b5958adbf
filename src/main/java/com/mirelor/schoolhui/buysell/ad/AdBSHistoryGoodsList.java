/*
 * Shows history goods as small tiles: each item wraps a "mer" map whose image, with its top
 * corners rounded by 5dp, and unit price are shown. Tapping a tile opens ActBSGoodsDetail with
 * that mer map. AdBSHistoryList fills it with each data row's "list".
 */
package com.mirelor.schoolhui.buysell.ad;

import android.view.View;
import android.widget.ImageView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.buysell.a.ActBSGoodsDetail;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

public class AdBSHistoryGoodsList extends BaseAdapter {

    public AdBSHistoryGoodsList(Object o) {
        super(o, R.layout.item_bs_history_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        // The goods fields sit one level down under "mer", so both convert and onItemClick unwrap
        // it the same way.
        Map itemMap0 = (Map) getItem(position);
        Map<String, Object> itemMap = (Map<String, Object>) itemMap0.get("mer");
        ImageView iv = holder.getView(R.id.item_pic);
        Utils.displayImageRoundTop(iv, getText(itemMap, "imgAddress"), ScreenUtils.dp2px(activity, 5));
        setText(holder, R.id.item_price, getText(itemMap, "unitPrice"));
    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        Map itemMap0 = (Map) getItem(position);
        Map<String, Object> itemMap = (Map<String, Object>) itemMap0.get("mer");
        startActivity(ActBSGoodsDetail.getIntent(activity, itemMap));
    }
}
