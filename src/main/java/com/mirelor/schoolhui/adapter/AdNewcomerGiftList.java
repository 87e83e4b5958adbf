/*
 * Binds newcomer coupon rows from item maps. The type field chooses between a spend-threshold
 * coupon, which shows the reduction amount with a currency sign, and a discount coupon, which
 * shows its rate; the dimension field picks a scope label. Tapping the row opens the coupon list
 * screen, while taps on the use button are taken without action.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.MyCouponActivity;
import com.mirelor.schoolhui.util.Utils;

import java.math.BigDecimal;
import java.util.Map;

public class AdNewcomerGiftList extends BaseAdapter {

    public AdNewcomerGiftList(Object o) {
        super(o, R.layout.item_newcomer_gift_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map<String, Object> map = (Map) getItem(position);
        View line1 = holder.getView(R.id.line1);
        TextView tvMoney = holder.getView(R.id.tvMoney);
        TextView tvDesc = holder.getView(R.id.tvDesc);
        TextView tvMoneyLabel = holder.getView(R.id.tvMoneyLabel);

        // Hides the divider under the last row only.
        line1.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        int dimension = Utils.getInt(map, "dimension");

        int couponType = Utils.getInt(map, "type");
        String fullMoney = getText(map, "fullMoney");
        String reductionMoney = getText(map, "reductionMoney");

        BigDecimal discountBigDecimal = couponType == 2 ? new BigDecimal(getText(map, "discount")) : BigDecimal.ZERO;
        // The discount is stored as a fraction and shown multiplied by ten with one decimal:
        // "0.85" times 10 gives 8.50, which setScale(1) turns into 8.5, displayed as "8.5折". It is
        // parsed only for discount coupons, so other items may leave the discount empty.
        BigDecimal discountBigDecimal10 = discountBigDecimal.multiply(new BigDecimal("10")).setScale(1);

        String reductionText = "";
        String type = "";
        switch (couponType) {
            case 1:
                reductionText = "满" + fullMoney + "可用";
                tvMoney.setText(reductionMoney);
                tvMoneyLabel.setText("￥");
                break;

            case 2:
                reductionText = "折扣券";
                tvMoney.setText(discountBigDecimal10.toString() + "折");
                tvMoneyLabel.setText("");
                break;

        }

        tvDesc.setText(reductionText);

        // Dimension codes 1 to 8 and 100 map to fixed scope labels; any other code leaves the type
        // label blank.
        switch (dimension) {
            case 1:
                type = "SKU红包";

                break;
            case 2:
                type = "商品红包";
                break;
            case 3:
                type = "商品分类红包";
                break;
            case 4:
                type = "平台商品分类红包";
                break;

            case 5:
                type = "商户红包";
                break;
            case 6:
                type = "店铺红包";
                break;

            case 7:
                type = "食堂红包";
                break;
            case 8:
                type = "学校红包";
                break;


            case 100:
                type = "通用红包";
                break;

        }

        setText(holder, R.id.tvTitle, getText(map, "name"));
        setText(holder, R.id.tvType, type);

        // Both the use button and the whole row go through onClick, where only the row case starts
        // an activity.
        setOnClick(holder, holder.getView(R.id.tvUse), holder.itemView);
    }

    @Override
    public void onClick(View v, int position) {
        super.onClick(v, position);
        switch (v.getId()) {
            case R.id.tvUse:
                break;
            default:
                activity.startActivity(new Intent(activity, MyCouponActivity.class));
                break;
        }
    }
}
