/*
 * Rows use item_address_recommend; binding reads the item but sets nothing on the row.
 */
package com.mirelor.schoolhui.adapter;

import com.mirelor.schoolhui.R;

public class AdAddressRecommend extends BaseAdapter {

    public AdAddressRecommend(Object data) {
        super(data, R.layout.item_address_recommend);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        getItem(position);
    }
}
