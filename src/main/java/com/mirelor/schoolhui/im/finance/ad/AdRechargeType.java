/*
 * Lists recharge payment types, each with an image from "imgAddress" and a name from "typeName". A
 * round check box marks the rows whose name contains the type string given at construction.
 */
package com.mirelor.schoolhui.im.finance.ad;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;

import java.util.Map;

public class AdRechargeType extends BaseAdapter {
    TextView tvName;
    String type;

    public AdRechargeType(Object obj, String type) {
        super(obj, R.layout.item_recharge_type);
        this.type=type;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        ImageView ivImg = holder.getView(R.id.ivImg);
        CheckBox cbRadio = holder.getView(R.id.item_radio_pay_cb);
        // Reassigned on every bind, this field ends up pointing at the last bound row's name view.
        tvName = holder.getView(R.id.tvName);
        Map map = (Map) getItem(position);
        displayImage(ivImg, getText(map, "imgAddress"));
        tvName.setText(getText(map, "typeName"));

        // The circle drawable is applied on every bind, so each row uses it whatever the layout
        // declares.
        cbRadio.setButtonDrawable(R.drawable.chb_circle_blue);
        // This is a substring test, not equality. With type "Pay", both "PayA" and "XPay" are
        // checked, so more than one row can show as selected.
        if (getText(map, "typeName").contains(type)) {
            cbRadio.setChecked(true);
        } else {
            cbRadio.setChecked(false);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);


    }


}
