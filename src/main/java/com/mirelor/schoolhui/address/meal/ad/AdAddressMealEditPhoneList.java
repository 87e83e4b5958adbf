/*
 * Adapter that shows plain phone-number strings, writing each item's String into the item_title
 * view of the contact-recommend row layout.
 */
package com.mirelor.schoolhui.address.meal.ad;

import android.graphics.Color;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;

public class AdAddressMealEditPhoneList extends BaseAdapter {

    public AdAddressMealEditPhoneList(Object c) {
        super(c, R.layout.item_address_contact_recommend);
    }

    @Override
    public void convert(BaseRecyclerHolder h, int pos) {
        // Color.WHITE is the colour int 0xFFFFFFFF, opaque white, and it is set again on every bind.
        h.itemView.setBackgroundColor(Color.WHITE);
        TextView tv = (TextView) h.getView(R.id.item_title);
        setText(tv, (String) getItem(pos));
    }
}
