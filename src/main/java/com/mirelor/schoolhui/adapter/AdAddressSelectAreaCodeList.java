/*
 * Lists area codes as "city code" rows with single selection. On the first bind, the row whose
 * code equals the one passed in is shown as selected; after that, selection follows the inherited
 * selectedList, which a tap toggles.
 */
package com.mirelor.schoolhui.adapter;

import android.view.View;
import android.widget.TextView;

import com.mirelor.schoolhui.R;

import java.util.Map;

public class AdAddressSelectAreaCodeList extends BaseAdapter {

    /**
     * Cleared after the very first convert call, so only the first row bound ever compares against
     * code; later rows, including the other visible ones, use selectedList instead.
     */
    boolean isFirst = true;
    String code;

    public AdAddressSelectAreaCodeList(Object data, String code) {
        super(data, R.layout.item_address_select_area_code_list);
        this.code = code;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        TextView item_title = holder.getView(R.id.item_title);
        Map map = (Map) getItem(position);
        String areaCode = getText(map, "code");
        item_title.setText(getText(map, "city") + " " + areaCode);
        // areaCode must not be null here, because equals is called on it.
        item_title.setSelected(isFirst ? areaCode.equals(code) : isSelectedListHas(map));
        if (isFirst) isFirst = false;
    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        swithchSelected(position);
    }

    /**
     * 单选
     *
     * @param position
     */
    @Override
    public void swithchSelected(int position) {
        Map map = (Map) getItem(position);
        if (isSelectedListHas(map)) {
            selectedList.remove(map);
        } else {
            if (selectedList.size() > 0)
                selectedList.clear();
            selectedList.add(map);
        }
        notifyDataSetChanged();
    }

}
