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
     * Cleared once the row whose code equals code has been bound and added to selectedList, or once
     * selection is switched by a tap; every row shows its state from selectedList.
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
        if (isFirst && areaCode.equals(code)) {
            selectedList.add(map);
            isFirst = false;
        }
        item_title.setSelected(isSelectedListHas(map));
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
        isFirst = false;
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
