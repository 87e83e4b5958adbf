/*
 * Binds reward records into item_newcomer_gift_list1 rows; ActNewcomerGiftMain fills it from
 * newuserActivityRewardRecordList. status picks the status text and backgrounds. type picks the
 * string resource for the title, which is parsed as HTML with an HtmlTagHandler for myfont tags.
 */
package com.mirelor.schoolhui.newcomergift;

import android.text.Html;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.smallvideo.v.HtmlTagHandler;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.UTime;
import com.mirelor.schoolhui.util.Utils;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 奖品
 */
public class AdNewcomerGiftList extends com.mirelor.schoolhui.adapter.BaseAdapter {
    public AdNewcomerGiftList(Object activity) {
        super(activity, R.layout.item_newcomer_gift_list1);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int posi) {
        Map map = (Map) getItem(posi);
        TextView tvTitle = (TextView) holder.getView(R.id.item_title);
        TextView tvStatus = (TextView) holder.getView(R.id.tvStatus);
        int status = Utils.getInt(map, "status"); // 领取状态
        int type = Utils.getInt(map, "type");
        // 1 shows the time computed by UTime.getTimeAfter from receiveDate before the claimable
        // text, 2 is claimed and 3 is unclaimed. Any other value changes nothing, so a recycled
        // row keeps the previous item's text and backgrounds.
        switch (status) {
            case 1:
                String receiveDate = getText(map, "receiveDate");
                Log.e("receiveDate  " + receiveDate);
                tvStatus.setText(UTime.getTimeAfter(receiveDate) + "可领取");
                tvStatus.setBackgroundResource(R.drawable.round_yellow_full_50);
                holder.itemView.setBackgroundResource(R.mipmap.newcomer_blue);
                break;
            case 2:
                tvStatus.setText("已领取");
                tvStatus.setBackgroundResource(R.mipmap.newcomer_btn_);
                holder.itemView.setBackgroundResource(R.mipmap.newcomer_red);
                break;
            case 3:
                tvStatus.setText("未领取");
                tvStatus.setBackgroundResource(R.drawable.round_gray_full_50);
                holder.itemView.setBackgroundResource(R.mipmap.newcomer_un);
                break;
            default:
                break;
        }
        HtmlTagHandler myfont = new HtmlTagHandler("myfont");
        // Type 1 fills the label with reductionMoney, name and number, and type 2 fills it with
        // the scaled discount. Any other type leaves the title untouched.
        switch (type) {
            case 1:
                tvTitle.setText(Html.fromHtml(activity.getString(R.string.newcomer_activity_label, getText(map, "reductionMoney"), getText(map, "name"), getText(map, "number")), null, myfont));
                break;
            case 2:
                // The discount is multiplied by ten to one decimal, e.g. 0.85 gives 8.5, and 0.8
                // gives 8.0, which is trimmed to 8. setScale(1) has no rounding mode, so the value
                // must have at most two decimals or it throws ArithmeticException.
                BigDecimal discount = new BigDecimal(getText(map, "discount"));
                discount = discount.multiply(new BigDecimal("10")).setScale(1);
                String discountText = discount.toString();
                if (discountText.contains(".0")) {
                    discountText = discountText.replace(".0", "");
                }
                tvTitle.setText(Html.fromHtml(activity.getString(R.string.newcomer_activity_label1, discountText, getText(map, "name"), getText(map, "number")), null, myfont));
                break;
            default:
                break;
        }
    }
}
