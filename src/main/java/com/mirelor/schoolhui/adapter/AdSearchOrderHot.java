/*
 * Binds the hot-goods cards shown on search. Each card loads its image with Glide, shows the name
 * and the current price, and shows the old price struck through beside it. Every value is read
 * from the row map by key and prefixed with the yuan sign where it is a price.
 */
package com.mirelor.schoolhui.adapter;

import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mirelor.schoolhui.R;

import java.util.Map;

/**
 * 搜索最热商品
 */
public class AdSearchOrderHot extends BaseAdapter {


    public AdSearchOrderHot(Object object) {
        super(object, R.layout.item_search_order_hot);
    }
    @Override
    public void convert(BaseRecyclerHolder rholder, int rposition) {
        ImageView ivSearchHot = (ImageView) rholder.getView(R.id.ivSearchHot);
        TextView itvSearchHotName = (TextView) rholder.getView(R.id.itvSearchHotName);
        TextView itvSearchHotPrice = (TextView) rholder.getView(R.id.itvSearchHotPrice);
        TextView itvSearchHotOldPrice = (TextView) rholder.getView(R.id.itvSearchHotOldPrice);

        Map map = (Map) getItem(rposition);
        // The same placeholder image is shown while loading and when loading fails, so a broken
        // address looks like a card still loading.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.placeholder_img)//图片加载出来前，显示的图片
                .error(R.mipmap.placeholder_img);//图片加载失败后，显示的图片
        Glide.with(activity).load(getText(map, "imgAddress")).apply(options).into(ivSearchHot);
        itvSearchHotName.setText(getText(map, "name"));
        itvSearchHotPrice.setText("¥"+getText(map, "unitPrice"));
        itvSearchHotOldPrice.setText("¥"+getText(map, "oldUnitPrice"));
        // The old price is drawn with a line through it so that it reads as the former price next
        // to the current one.
        itvSearchHotOldPrice.getPaint().setFlags(itvSearchHotOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中间横线
    }
}
