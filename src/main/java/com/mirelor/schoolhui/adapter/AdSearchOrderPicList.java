/*
 * Adapter over the item_search_order_pic_list layout whose convert looks up the picture, title and
 * price views of each holder it is given.
 */
package com.mirelor.schoolhui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;

public class AdSearchOrderPicList extends BaseAdapter {

    public AdSearchOrderPicList(Object o) {
        super(o, R.layout.item_search_order_pic_list);
    }

    @Override
    public void convert(BaseRecyclerHolder h, int position) {
        ImageView item_pic = (ImageView) h.getView(R.id.item_pic);
        TextView item_title = (TextView) h.getView(R.id.item_title);
        TextView tvPrice = (TextView) h.getView(R.id.tvPrice);

    }
}
