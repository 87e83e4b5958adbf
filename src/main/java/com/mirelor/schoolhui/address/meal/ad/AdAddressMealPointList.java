/*
 * Shows meal points as a list of names. The entry whose index equals the position given at
 * construction is marked selected.
 */
package com.mirelor.schoolhui.address.meal.ad;

import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;

import java.util.Map;

public class AdAddressMealPointList extends BaseAdapter {

    /**
     * Fixed at construction. Nothing here changes it, so a different selection needs a new
     * adapter.
     */
    int pos;

    public AdAddressMealPointList(Object c, int pos) {
        super(c, R.layout.item_address_meal_point_list);
        this.pos = pos;
    }

    @Override
    public void convert(BaseRecyclerHolder h, int position) {
        Map data = (Map) getItem(position);
        TextView tv = (TextView) h.getView(R.id.item_title);
        setText(tv, getText(data, "name"));
        tv.setSelected(position == pos);
    }

}
