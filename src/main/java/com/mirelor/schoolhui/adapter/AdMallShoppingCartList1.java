/*
 * Renders a shopping cart grouped by shop. Each row is a map holding a "shop" map (icon, name) and
 * a "cartMerList" of goods maps, and each row hosts its own nested goods adapter. Shop and goods
 * selection are stored as boolean isChecked entries inside those same maps, so toggling a shop
 * writes through to its goods and then asks the owning fragment to refresh via doUpdate. The
 * inherited isEdit flag decides whether goods marked isInvalid take part: in edit mode they are
 * selected and counted like any other good, otherwise they are left out.
 */
package com.mirelor.schoolhui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.mallhome.MallShoppingCartFragment1;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdMallShoppingCartList1 extends BaseAdapter {

    /**
     * Owning fragment. The constructor casts the host object to this type, so any other host fails
     * with a ClassCastException.
     */
    MallShoppingCartFragment1 frg;
    /**
     * Reassigned on every convert call, so it always refers to the goods adapter of the row bound
     * most recently.
     */
    AdMallCartGoodsList1 adapter;
    /**
     * Every goods adapter created by convert, so their timers can all be cancelled together.
     */
    List<AdMallCartGoodsList1> adapters = new ArrayList<>();

    public AdMallShoppingCartList1(Object o) {
        super(o, R.layout.item_mall_shopping_cart_list);
        frg = (MallShoppingCartFragment1) o;
    }


    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        ImageView item_chb = holder.getView(R.id.item_chb);
        RecyclerView recyclerView = holder.getView(R.id.recyclerView);
        Map<String, Object> mDatum = (Map<String, Object>) getItem(position);
        Map<String, Object> shopMap = (Map<String, Object>) mDatum.get("shop");
        boolean isChecked = (boolean) mDatum.get(Key.isChecked);

        displayImage(holder, R.id.item_pic, getText(shopMap, "icon"));
        setText((TextView) holder.getView(R.id.tvTitle), getText(shopMap, "name"));
        // A fresh nested adapter is made per bind and given this adapter and the row position.
        // isEdit is copied before it is attached and filled so its rows render in the current
        // mode.
        adapter = new AdMallCartGoodsList1(o, this, position);
        adapters.add(adapter);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(context));
        adapter.isEdit = isEdit;
        recyclerView.setAdapter(adapter);

        List<Map<String, Object>> data = (List<Map<String, Object>>) mDatum.get("cartMerList");
        adapter.replace(data);

        // The shop box shows selected only when the shop flag is set and every counted good agrees
        // with the first counted good. For example, a checked shop with goods checked, checked and
        // one unchecked invalid good is selected outside edit mode but unselected in edit mode.
        item_chb.setSelected(isChecked && checkItemAllSelected(position));

        setOnClick(holder, item_chb);


    }

    /**
     * Delegates to every goods adapter bound so far, and does nothing before the first bind.
     */
    public void cancelAllTimers() {
        for (AdMallCartGoodsList1 a : adapters) {
            a.cancelAllTimers();
        }
    }

    public void cancelAllTimersfinish() {
        if (adapter != null) {
            adapter.cancelAllTimersfinish();
        }
    }

    /**
     * Forwards to the fragment's refresh, but only once at least one row has been bound.
     */
    public void doUpdate() {
        if (adapter != null) {

            frg.doUpdate();
        }
    }

    @Override
    public void onClick(View v, int position) {
        super.onClick(v, position);
        switch (v.getId()) {
            case R.id.item_chb:
                Map<String, Object> mDatum = (Map<String, Object>) getItem(position);
                boolean isChecked = (boolean) mDatum.get(Key.isChecked);
                isChecked = !isChecked;
                mDatum.put(Key.isChecked, isChecked);
                // The new shop state is pushed onto its goods and the row is rebound before the
                // fragment refreshes, so the fragment reads the updated goods flags.
                updateItemAllSelected(position, isChecked);
                frg.doUpdate();
                break;

        }

    }

    /**
     * Sets every good of the shop at position to isChecked, skipping isInvalid goods unless in
     * edit mode, then rebinds that row. Every good must carry a boolean isInvalid, or the unboxing
     * cast fails.
     */
    public void updateItemAllSelected(int position, boolean isChecked) {
        Map<String, Object> mDatum = (Map<String, Object>) getItem(position);

        List<Map<String, Object>> data = (List<Map<String, Object>>) mDatum.get("cartMerList");

        for (Map<String, Object> cartMerMap :
                data) {
            boolean isInvalid = (boolean) cartMerMap.get("isInvalid");
            if (isEdit) {
                cartMerMap.put(Key.isChecked, isChecked);
            } else {
                if (!isInvalid)
                    cartMerMap.put(Key.isChecked, isChecked);
            }
        }
        notifyItemChanged(position);
    }

    /**
     * Reports whether all counted goods share the first counted good's isChecked value, and an
     * empty list counts as
     * true. Agreement on unchecked also returns true, which is why convert also tests the shop
     * flag.
     */
    public boolean checkItemAllSelected(int position) {
        Map<String, Object> mDatum = (Map<String, Object>) getItem(position);

        List<Map<String, Object>> data = (List<Map<String, Object>>) mDatum.get("cartMerList");

        if (!data.isEmpty()) {
            Map<String, Object> map = data.get(0);
            if (!isEdit) {
                for (Map<String, Object> m : data) {
                    if (!(boolean) m.get("isInvalid")) {
                        map = m;
                        break;
                    }
                }
            }
            boolean isChecked = (boolean) map.get(Key.isChecked);

            for (Map<String, Object> cartMerMap :
                    data) {
                boolean isInvalid = (boolean) cartMerMap.get("isInvalid");
                if (isEdit) {
                    if (isChecked != (boolean) cartMerMap.get(Key.isChecked))
                        return false;
                } else {
                    if (!isInvalid) {
                        if (isChecked != (boolean) cartMerMap.get(Key.isChecked))
                            return false;
                    }
                }

            }
        }


        return true;
    }

    /**
     * Collects the checked goods maps across all shops, in shop order and then goods order;
     * outside edit mode invalid goods are excluded. The returned list holds the same map instances
     * as the adapter data.
     */
    public List<Map> getSelectedGoodsList() {
        List<Map> selectedGoodsList = new ArrayList<>();
        for (Map<String, Object> map :
                (List<Map<String, Object>>) mData) {

            List<Map<String, Object>> data = (List<Map<String, Object>>) map.get("cartMerList");

            for (Map<String, Object> cartMerMap :
                    data) {
                boolean isChecked = (boolean) cartMerMap.get(Key.isChecked);
                boolean isInvalid = (boolean) cartMerMap.get("isInvalid");
                if (isEdit) {
                    if (isChecked) {
                        selectedGoodsList.add(cartMerMap);
                    }
                } else {
                    if (isChecked && !isInvalid) {
                        selectedGoodsList.add(cartMerMap);
                    }
                }
            }
        }
        return selectedGoodsList;
    }
}
