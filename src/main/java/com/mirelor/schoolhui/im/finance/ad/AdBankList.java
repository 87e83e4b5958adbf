/*
 * Shows each bank map's "name" in an item_frg_bank_list row. The adapter is built from a Context,
 * which is also kept in the inherited context field.
 */
package com.mirelor.schoolhui.im.finance.ad;

import android.content.Context;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;

import java.util.Map;

public class AdBankList extends BaseAdapter {
    String key;

    public AdBankList(Context context) {
        super(context, R.layout.item_frg_bank_list);
        this.context = context;

    }


    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map map = (Map) getItem(position);

        String tempKey = getText(map, "key");
        if (position != 0) {
            tempKey.equals(getText((Map) getItem(position - 1), "key"));
        }
        // The base adapter helper writes the bank name into this row's tvName view.
        setText(holder, R.id.tvName, getText(map, "name"));

    }
}
