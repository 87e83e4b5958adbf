/*
 * Shows address-book entries as one-line contact suggestions; a flag decides whether a row shows
 * only the phone number or the name with the phone.
 */
package com.mirelor.schoolhui.adapter;

import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.pojo.ShippingAddressListBean;

public class AdAddressContactRecommend extends BaseAdapter {

    /**
     * Read on every bind; setPhone rebinds all rows so a change shows at once.
     */
    boolean isPhone;

    public AdAddressContactRecommend(Object data) {
        super(data, R.layout.item_address_contact_recommend);
    }

    public boolean isPhone() {
        return isPhone;
    }

    public void setPhone(boolean phone) {
        isPhone = phone;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        ShippingAddressListBean.DataBean item = (ShippingAddressListBean.DataBean) getItem(position);
        TextView item_title = holder.getView(R.id.item_title);
        // For example, name "Li" with phone "123" gives "123" when isPhone is true and "Li, 123"
        // when it is false.
        String title = isPhone ? item.getPhone() : item.getName() + ", " +  item.getPhone();
        setText(item_title, title);
    }
}
