/*
 * Binds food-shop rows from item maps and opens the shop on tap. Each row shows the rounded
 * imgAddress picture, the name, unitPrice, an optional tag and oldUnitPrice prefixed with ￥ and
 * struck through. Tapping a row starts StoreDetailsActivity with that row's shopId as an extra.
 */
package com.mirelor.schoolhui.fragment.home;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.StoreDetailsActivity;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

/**
 * 餐饮美食
 */
public class AdHomeFood extends BaseAdapter {

    public AdHomeFood(Object o) {
        super(o, R.layout.item_home_food);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        ImageView iv = (ImageView) holder.getView(R.id.iv);
        TextView tvName = (TextView) holder.getView(R.id.tv);
        TextView tvPriceOld = (TextView) holder.getView(R.id.tvPriceOld);
        TextView tvPrice = (TextView) holder.getView(R.id.tvPrice);
        TextView tvDesc = (TextView) holder.getView(R.id.tvDesc);

        Map map = (Map) getItem(position);
        Utils.displayImageRound(iv, getText(map, "imgAddress"), 5);
        tvName.setText(getText(map, "name"));
        String tag = getText(map, "tag");
        tvDesc.setText(tag);
        // Visibility is set in both directions on every bind, because a recycled row keeps the
        // state of the item it showed before.
        tvDesc.setVisibility(Utils.isEmpty(tag) ? View.GONE : View.VISIBLE);
        tvPrice.setText(getText(map, "unitPrice"));
        tvPriceOld.setText("￥" + getText(map, "oldUnitPrice"));
        // Strike-through is applied on every bind, so any recycled view shows the old price
        // crossed out.
        tvPriceOld.getPaint().setFlags(tvPriceOld.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        Map map = (Map) getItem(position);
        Intent intent = new Intent(activity, StoreDetailsActivity.class);
        // shopId is taken from getText and passed as text, so the detail screen reads it as a
        // string extra.
        intent.putExtra("shopId", getText(map, "shopId"));
        startActivity(intent);
    }
}
