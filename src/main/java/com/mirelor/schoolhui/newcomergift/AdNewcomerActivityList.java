/*
 * Binds activity product entries into item_newcomer_activity_list rows. Each item is a map holding
 * a mer map for the product and an optional activitySkuList. convert takes price and stock from
 * the SKU list when it has entries, and otherwise falls back to the item's or the product's own
 * fields. threshold, set by the caller, decides whether the sold count is shown. Tapping a row
 * opens product details by merId, or the login screen first when no account id is stored.
 */
package com.mirelor.schoolhui.newcomergift;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.LoginActivity;
import com.mirelor.schoolhui.activity.MallGoodsDetailsActivity;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 活动商品
 */
public class AdNewcomerActivityList extends com.mirelor.schoolhui.adapter.BaseAdapter {
    /**
     * Minimum saleNumber at which tvCount is shown; it defaults to 0, so every row shows its count
     * unless the caller sets a value.
     */
    int threshold;

    public AdNewcomerActivityList(Object activity) {
        super(activity, R.layout.item_newcomer_activity_list);
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int posi) {
        Map map = (Map) getItem(posi);
        Map mer = (Map) map.get("mer");
        List<Map> activitySkuList = (List) map.get("activitySkuList");

        ImageView iv = holder.getView(R.id.iv);
        TextView tvCount = holder.getView(R.id.tvCount);
        TextView tvDesc = holder.getView(R.id.tvDesc);
        TextView tvLabel = holder.getView(R.id.tvLabel);
        ImageView ivCover = holder.getView(R.id.ivCover);
        TextView tvPrice = holder.getView(R.id.tvPrice);
        Utils.displayImageRound(iv, getText(mer, "imgAddress"));
        // Shows the lowest activityPrice among the SKUs, e.g. 12.5, 9.9 and 15 display 9.9 through
        // moneyFormat. Without SKUs, the item's own activityPrice text is shown unformatted.
        if (activitySkuList != null && !activitySkuList.isEmpty()) {
            List<Double> prices = new ArrayList<>();
            for (Map it : activitySkuList) {
                double price = Utils.getDouble(it, "activityPrice");
                prices.add(price);
            }
            Double min = Collections.min(prices);
            tvPrice.setText(StringUtils.moneyFormat(min));
        } else {
            tvPrice.setText(getText(map, "activityPrice"));
        }
        int stockNumber = 0;
        List<Map> list = (List) map.get("activitySkuList");
        // Stock comes from the first SKU with a positive stockNumber. If none is positive, the
        // last SKU's value remains, so the sold-out cover shows only when every SKU is out.
        // Without SKUs, the product's stockNumber decides.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                stockNumber = Utils.getInt(list.get(i), "stockNumber");
                if (stockNumber > 0) {
                    break;
                }
            }
        } else {
            stockNumber = Utils.getInt(mer, "stockNumber");
        }
        ivCover.setVisibility(stockNumber > 0 ? View.GONE : View.VISIBLE);

        String describe = getText(mer, "describe");
        String tag = getText(mer, "tag");
        // The tag goes to tvDesc and describe goes to tvLabel; each view is hidden when its text
        // is empty.
        setText(tvDesc, tag);
        setText(tvLabel, describe);
        tvDesc.setVisibility(Utils.isEmpty(tag) ? View.GONE : View.VISIBLE);
        tvLabel.setVisibility(Utils.isEmpty(describe) ? View.GONE : View.VISIBLE);
        int saleNumber = getInt(mer, "saleNumber");
        tvCount.setVisibility(saleNumber >= threshold ? View.VISIBLE : View.GONE);
        // Counts from 10000 upward are shown in units of ten thousand with one decimal, e.g. 12345
        // gives 1.2. If div throws, the stack trace is printed and tvCount keeps its previous
        // text.
        if (saleNumber >= 10000) {
            try {
                setText(tvCount, "已售" + StringUtils.div(saleNumber, 10000.0, 1) + "万件");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } else {
            setText(tvCount, "已售" + saleNumber + "件");
        }

        setText(holder, R.id.tvTitle, getText(mer, "name"));
    }


    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // With no stored account id, it sets Key.isNeedLogin and opens login instead of the
        // details page; the tap is not replayed afterwards.
        if (Utils.isEmpty(Key.accountId)) {
            Key.isNeedLogin = true;
            startActivity(new Intent(activity, LoginActivity.class));
            return;
        }
        Map map = (Map) getItem(position);
        Map mer = (Map) map.get("mer");
        Intent intent = new Intent(activity, MallGoodsDetailsActivity.class);
        intent.putExtra("merId", getText(mer, "merId"));
        startActivity(intent);
    }
}
