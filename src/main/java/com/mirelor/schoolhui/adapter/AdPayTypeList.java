/*
 * Row adapter for a payment-type list: each row inflates item_pay_type_list, and convert looks up
 * that row's icon, title and check box through the holder.
 */
package com.mirelor.schoolhui.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;

public class AdPayTypeList extends BaseAdapter {

    public AdPayTypeList(Object o) {
        super(o, R.layout.item_pay_type_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int i) {
        ImageView pic = (ImageView) holder.getView(R.id.item_pic);
        TextView title = (TextView) holder.getView(R.id.item_title);
        CheckBox chb = (CheckBox) holder.getView(R.id.item_chb);
    }
}
