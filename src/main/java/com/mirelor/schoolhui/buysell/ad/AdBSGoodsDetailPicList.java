/*
 * Shows goods detail pictures one per row, loading each "imgAddress" at a width of the screen
 * minus 30dp.
 */
package com.mirelor.schoolhui.buysell.ad;

import android.widget.ImageView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

public class AdBSGoodsDetailPicList extends BaseAdapter {

    public AdBSGoodsDetailPicList(Object o) {
        super(o, R.layout.item_bs_goods_detail_pic_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map<String, Object> itemMap = (Map<String, Object>) getItem(position);
        ImageView itemPic = holder.getView(R.id.item_pic);
        // Example: on a 1080 px screen where dp2px(30) gives 90, each image is loaded at 990 px
        // wide.
        Utils.displayImgByWidth(itemPic, Utils.getText(itemMap, "imgAddress"), ScreenUtils.getScreenWidth(activity) - ScreenUtils.dp2px(activity, 30));
    }
}
