/*
 * Binds meal-delivery address records into rows that show the school name, meal point, address,
 * contact name and phone. A row's default marker is selected when its mealReceiptInfoId matches
 * the one in the record passed to the constructor. Rows flagged as disabled are greyed out, and
 * their edit icon and marker are hidden. Tapping edit opens the editor activity for that row's
 * record and passes it the phone list set through setListPhone.
 */
package com.mirelor.schoolhui.address.meal.ad;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.address.meal.a.ActAddressMealEdit;
import com.mirelor.schoolhui.address.meal.a.ActAddressMealList;

import java.util.List;
import java.util.Map;

public class AdAddressMealList extends BaseAdapter {

    /**
     * Record whose mealReceiptInfoId marks which row shows the selected default marker.
     */
    Map data;
    List<String> listPhone;

    public AdAddressMealList(Object c, Map data) {
        super(c, R.layout.item_address_meal_list);
        this.data = data;
    }

    @Override
    public void convert(BaseRecyclerHolder h, int pos) {
        Map data = (Map) getItem(pos);
        Map school = (Map) data.get("school");

        View ivEdit = h.getView(R.id.ivEdit);
        View view = h.getView(R.id.tvDefault);
        TextView tvAddress = (TextView) h.getView(R.id.item_desc);

        setText(tvAddress, getText(school, "name") + "\t" + getText(data, "mealPoint") + "\t" + getText(data, "address"));
        setText(h, R.id.item_name, getText(data, "name"));
        setText(h, R.id.tvPhone, getText(data, "phone"));
        view.setSelected(getText(data, "mealReceiptInfoId").equals(getText(this.data, "mealReceiptInfoId")));
        // Only the presence of the "disable" key counts. Its value is never read.
        boolean disabled = data.containsKey("disable");
        tvAddress.setTextColor(disabled ? Color.parseColor("#9D9D9D") : Color.parseColor("#000000"));
        ivEdit.setVisibility(disabled ? View.INVISIBLE : View.VISIBLE);
        view.setVisibility(disabled ? View.INVISIBLE : View.VISIBLE);

        setOnClick(h, new int[]{R.id.ivEdit});
    }

    public List<String> getListPhone() {
        return listPhone;
    }

    public void setListPhone(List<String> listPhone) {
        this.listPhone = listPhone;
    }

    @Override
    public void onClick(View v, int pos) {
        super.onClick(v, pos);
        switch (v.getId()) {
            case R.id.ivEdit:
                // listPhone stays null unless setListPhone ran first. The result comes back with
                // request code 110.
                startActivityForResult(ActAddressMealEdit.getIntent(activity, listPhone, (Map) getItem(pos)), ActAddressMealList.ADDRESS_UPDATE_SUC);
                break;
        }
    }

}
