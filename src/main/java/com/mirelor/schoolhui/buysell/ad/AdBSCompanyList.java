/*
 * Lists companies by writing each item's "company" value into tvName; clicks get only what
 * BaseAdapter itself provides.
 */
package com.mirelor.schoolhui.buysell.ad;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;

import java.util.Map;

public class AdBSCompanyList extends BaseAdapter {

    public AdBSCompanyList(Object o) {
        super(o, R.layout.item_bs_company_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map<String, Object> itemMap = (Map<String, Object>) getItem(position);
        setText(holder, R.id.tvName, getText(itemMap, "company"));
    }
}
