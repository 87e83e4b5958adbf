/*
 * Binds a flat list of school names into the item_frg_school_list1 layout. Each row shows only its
 * "name", and no group header or divider is shown, whatever the row's "key" value.
 */
package com.mirelor.schoolhui.adapter;

import com.mirelor.schoolhui.R;

import java.util.Map;

public class AdSchoolList1 extends BaseAdapter {

    String key;

    public AdSchoolList1(Object object) {
        super(object, R.layout.item_frg_school_list1);
    }

    @Override
    public void convert(BaseRecyclerHolder rholder, int position) {
        Map map = ((Map) getItem(position));

        String key = getText(map, "key");
        boolean isDiffKey = false;
        if (position != 0) {
            Map item = (Map) getItem(position - 1);
            if (!key.equals(getText(item, "key"))) {
                isDiffKey = true;
            }
        } else {
            isDiffKey = true;

        }
        setText(rholder, R.id.tvName, getText(map, "name"));
    }
}
