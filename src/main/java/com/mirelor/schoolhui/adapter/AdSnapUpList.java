/*
 * Binds flash-sale rows. Each item Map holds a mer map with product data and an optional
 * activitySkuList. convert picks a countdown look for status 1, which shows only the start time,
 * or a selling look with progress and remaining stock. Prices and stock come from the SKU list
 * when it has entries, otherwise straight from mer. Tapping a row opens the mall goods details for
 * the item's merId.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.MallGoodsDetailsActivity;
import com.mirelor.schoolhui.util.DateFormatUtils;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AdSnapUpList extends BaseAdapter {

    public AdSnapUpList(Object o) {
        super(o, R.layout.item_snapup_list);
    }

    @Override
    public void convert(BaseRecyclerHolder h, int position) {
        Map m = (Map) getItem(position);
        // Every item must carry a mer map, since it is dereferenced without a null check.
        Map mer = (Map) m.get("mer");
        Map actMer = (Map) mer.get("activityMerData");
        List<Map> activitySkuList = (List<Map>) m.get("activitySkuList");
        Utils.displayImageRound((ImageView) h.getView(R.id.item_pic), getText(mer, "imgAddress"), ScreenUtils.dp2px(activity, 5));
        setText(h, R.id.item_name, getText(mer, "name"));
        setText(h, R.id.item_tag, getText(mer, "tag"));
        // For status 1, startDate is parsed by DateFormatUtils.str2Long and shown as month, day
        // and time followed by 即将开抢, while progress and remaining count are hidden; every other
        // status shows them instead.
        if (getInt(m, "status") == 1) {
            setText(h, R.id.item_tv2, new SimpleDateFormat("M月dd日HH:mm").format(DateFormatUtils.str2Long(getText(m, "startDate"), true)) + " 即将开抢");
            h.getView(R.id.item_tv2).setVisibility(View.VISIBLE);
            h.getView(R.id.item_tv1).setVisibility(View.GONE);
            h.getView(R.id.item_pro).setVisibility(View.GONE);
            h.getView(R.id.item_count).setVisibility(View.GONE);
        } else {
            h.getView(R.id.item_tv2).setVisibility(View.GONE);
            h.getView(R.id.item_tv1).setVisibility(View.VISIBLE);
            h.getView(R.id.item_pro).setVisibility(View.VISIBLE);
            h.getView(R.id.item_count).setVisibility(View.VISIBLE);
        }
        // The button reads 去抢购 only for status 2; every other status, including 1, reads 抢先看货.
        setText(h, R.id.item_submit, getInt(m, "status")==2?"去抢购":"抢先看货");
        ProgressBar pro = (ProgressBar) h.getView(R.id.item_pro);
        // The try is needed because a call inside declares the checked IllegalAccessException; a
        // failure only prints the stack trace.
        try {
            if (activitySkuList != null && activitySkuList.size() > 0) {
                // With SKUs, the shown price and old price are the minimums over all SKUs, and
                // saleNumber here totals each SKU's stockNumber, i.e. stock left. Example: SKUs
                // priced 9.9 and 12.0 with stock 3 and 5 show price 9.9 and 仅剩8件.
                List<Double> cPrice = new ArrayList<>();
                List<Double> sPrice = new ArrayList<>();
                int saleNumber = 0;
                for (int i = 0; i < activitySkuList.size(); i++) {
                    cPrice.add(Double.parseDouble(activitySkuList.get(i).get("activityPrice").toString()));
                    sPrice.add(Double.parseDouble(activitySkuList.get(i).get("oldUnitPrice").toString()));
                    saleNumber += Integer.parseInt(activitySkuList.get(i).get("stockNumber").toString());
                }
                setText(h, R.id.item_price, Collections.min(cPrice) + "");
                setText(h, R.id.item_old_price, "¥" + Collections.min(sPrice));
                setTextFlags(h, R.id.item_old_price);
                if (saleNumber >= 10000)
                    setText(h, R.id.item_count, "仅剩" + StringUtils.div(saleNumber, 10000, 1) + "万件");
                else
                    setText(h, R.id.item_count, "仅剩" + saleNumber + "件");

                // The sold-out overlay appears once the summed stock is zero or below.
                h.getView(R.id.item_sold_out).setVisibility(saleNumber <= 0 ? View.VISIBLE : View.GONE);
                Utils.displayImageRound((ImageView) h.getView(R.id.item_sold_out), R.mipmap.sold_out, ScreenUtils.dp2px(activity, 25));
                // Progress is the share sold: mer saleNumber over sold plus remaining, from
                // StringUtils.div with 1 as its last argument, times 100 and truncated; e.g. 30
                // sold and 70 left gives a quotient of 0.3 and progress 30.
                pro.setProgress((int) (StringUtils.div(getInt(mer, "saleNumber"), saleNumber + getInt(mer, "saleNumber"), 1) * 100));
            } else {
                // Without SKUs the same figures come straight from mer's saleNumber and
                // stockNumber, and the price from the item's own activityPrice.
                pro.setProgress((int) (StringUtils.div(getInt(mer, "saleNumber"), getInt(mer, "stockNumber") + getInt(mer, "saleNumber"), 1) * 100));
                setText(h, R.id.item_price, getText(m, "activityPrice"));
                if (getInt(mer, "stockNumber") > 10000)
                    setText(h, R.id.item_count, "仅剩" + StringUtils.div(getInt(mer, "stockNumber"), 10000, 1) + "万件");
                else
                    setText(h, R.id.item_count, "仅剩" + getInt(mer, "stockNumber") + "件");
                setText(h, R.id.item_old_price, "¥" + getText(mer, "oldUnitPrice"));
                setTextFlags(h, R.id.item_old_price);

                h.getView(R.id.item_sold_out).setVisibility(getInt(mer, "stockNumber") <= 0 ? View.VISIBLE : View.GONE);
                Utils.displayImageRound((ImageView) h.getView(R.id.item_sold_out), R.mipmap.sold_out, ScreenUtils.dp2px(activity, 25));
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // merId is read from the outer item map, not from mer.
        startActivity(new Intent(activity, MallGoodsDetailsActivity.class).putExtra("merId", getText((Map)getItem(position), "merId")));
    }
}
