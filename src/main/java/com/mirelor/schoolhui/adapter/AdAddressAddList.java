/*
 * Rows use item_address_add_list; binding only clears the title and label texts. A click returns
 * the tapped item to the host screen through doFinish.
 */
package com.mirelor.schoolhui.adapter;

import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActAddressAddSelected;

public class AdAddressAddList extends BaseAdapter {

    public AdAddressAddList(Object data) {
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

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        // The host context must be an ActAddressAddSelected and the item must be Parcelable,
        // otherwise these casts throw ClassCastException.
        Object item = getItem(position);
        ((ActAddressAddSelected) context).doFinish((Parcelable) item);
    }
}
