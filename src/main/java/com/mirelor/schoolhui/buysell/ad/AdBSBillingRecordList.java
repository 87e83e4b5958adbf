/*
 * Binds billing records one map per row, copying createDate, transactionNumber and realMoney as
 * text into the time, label and price views.
 */
package com.mirelor.schoolhui.buysell.ad;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;

import java.util.Map;

public class AdBSBillingRecordList extends BaseAdapter {
    public AdBSBillingRecordList(Object o) {
        super(o, R.layout.item_bs_billing_record_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map<String, Object> itemMap = (Map<String, Object>) getItem(position);
        // Values are shown exactly as received; no date or money formatting is applied here.
        setText(holder, R.id.item_time, getText(itemMap, "createDate"));
        setText(holder, R.id.item_label, getText(itemMap, "transactionNumber"));//订单号
        setText(holder, R.id.item_price, getText(itemMap, "realMoney"));//实支付
    }
}
