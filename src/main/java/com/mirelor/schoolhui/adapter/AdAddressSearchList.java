/*
 * Uses the same row layout as the add-address list, and binding only clears the title and label
 * texts.
 */
package com.mirelor.schoolhui.adapter;

import android.widget.TextView;

import com.mirelor.schoolhui.R;

public class AdAddressSearchList extends BaseAdapter {

    public AdAddressSearchList(Object data) {
        super(data, R.layout.item_address_add_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        TextView item_title = holder.getView(R.id.item_title);
        TextView item_label = holder.getView(R.id.item_label);

        getItem(position);
        item_title.setText("");
        item_label.setText("");
    }

}
