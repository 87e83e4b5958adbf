/*
 * Binds one home-page goods entry, a Map taken from the adapter's item list, to the
 * item_home_goods_list layout. It shows the title, the current price, a rounded picture and a
 * struck-through old price.
 */
package com.mirelor.schoolhui.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

public class AdHomeGoodsList extends BaseAdapter {
    public AdHomeGoodsList(Object fragment) {
        super(fragment, R.layout.item_home_goods_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        TextView tvLabel = (TextView) holder.getView(R.id.item_label);
        // The strike-through flag is added to the paint's existing flags, so the others such as
        // anti-aliasing stay on this label.
        tvLabel.getPaint().setFlags(tvLabel.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        Map map = (Map) getItem(position);

        String oldPrice = getText(map, "oldUnitPrice");
        String unitPrice = getText(map, "unitPrice");
        tvLabel.setText("¥" + oldPrice);
        // The old price shows only when it is present and its string differs from the current
        // price. For example, old "12.00" with unit "9.90" shows "¥12.00", while "9.90" and "9.90"
        // hide the label.
        tvLabel.setVisibility(TextUtils.isEmpty(oldPrice) || unitPrice.equals(oldPrice) ? View.GONE : View.VISIBLE);
        ImageView pic = (ImageView) holder.getView(R.id.item_pic);
        Utils.displayImageRound(pic, getText(map, "imgAddress"), ScreenUtils.dp2px(activity, 5));
        setText(holder, R.id.item_title, getText(map, "name"));
        setText(holder, R.id.item_price, unitPrice);
    }
}
