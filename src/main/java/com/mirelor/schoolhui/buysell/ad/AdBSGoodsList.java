/*
 * Goods cards using item_bs_first_recommend_list: image, name, unit price, collection count, and
 * the seller's nickname and icon, or a fixed name and logo when there is no account map. Tapping a
 * card opens ActBSGoodsDetail with the whole item map.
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

public class AdBSGoodsList extends BaseAdapter {
    /**
     * Stored from the constructor; the one-argument constructor passes false.
     */
    boolean isSchool = false;

    public AdBSGoodsList(Object o, boolean isSchool) {
        super(o, R.layout.item_bs_first_recommend_list);
        this.isSchool = isSchool;
    }

    public AdBSGoodsList(Object o) {
        this(o, false);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map<String, Object> itemMap = (Map<String, Object>) getItem(position);
        ImageView itemPic = holder.getView(R.id.item_pic);
        // Two cards share the width left after 30dp of margins; on a 1080 px screen where that is
        // 90 px, each image is (1080 - 90) / 2 = 495 px wide, rounded by 10dp.
        int widthBs = (ScreenUtils.getScreenWidth(activity) - ScreenUtils.dp2px(activity, 30)) / 2;
        Utils.displayImgByWidthRound(itemPic, getText(itemMap, "imgAddress"), widthBs, ScreenUtils.dp2px(activity, 10));
        setText(holder, R.id.item_title, getText(itemMap, "name"));
        setText(holder, R.id.item_price, getText(itemMap, "unitPrice"));
        // collectionNumber, not a click count, feeds the count label followed by a fixed suffix.
        int clickNumber = Utils.getInt(itemMap, "collectionNumber");
        setText(holder, R.id.item_count, clickNumber + "人想要");

        Map<String, Object> accountMap = (Map<String, Object>) itemMap.get("account");
        setText(holder, R.id.item_name, accountMap == null ? "校源汇" : getText(accountMap, "nickname"));

        ImageView itemPhoto = holder.getView(R.id.item_photo);
        Utils.displayImageCircle(itemPhoto, accountMap == null ? R.mipmap.logo : getText(accountMap, "icon"));
    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        startActivity(ActBSGoodsDetail.getIntent(activity, (Map<String, Object>) getItem(position)));
    }
}
