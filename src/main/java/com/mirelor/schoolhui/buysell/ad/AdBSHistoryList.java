/*
 * Builds a sectioned history list from two kinds of item maps: one holding a "label" key becomes a
 * header row, and any other becomes a data row whose "list" of goods is laid out as a three-column
 * grid of AdBSHistoryGoodsList tiles. getItemViewType picks the view type, and convert asks it
 * again to choose which branch binds the row.
 */
package com.mirelor.schoolhui.buysell.ad;

import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.myui.other.FullyGridLayoutManager;
import com.mirelor.schoolhui.myui.other.GridSpaceItemDecoration;
import com.mirelor.schoolhui.util.ScreenUtils;

import java.util.List;
import java.util.Map;

public class AdBSHistoryList extends BaseAdapter {

    public AdBSHistoryList(Object o) {
        // Type 0 rows read R.id.recyclerView and type 1 rows read R.id.tvLabel, matching the order
        // of these two layouts.
        super(o, R.layout.recyclerview1, R.layout.item_bs_history_list_label);
    }

    @Override
    public int getItemViewType(int position) {
        Map<String, Object> itemMap = (Map<String, Object>) getItem(position);
        // Only the presence of "label" counts, not its value; a map holding both label and list
        // renders as a header.
        return itemMap.containsKey("label") ? 1 : 0;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map<String, Object> itemMap = (Map<String, Object>) getItem(position);
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 1://分类
                setText((TextView) holder.getView(R.id.tvLabel), getText(itemMap, "label"));
                break;
            case 0://数据
                RecyclerView recyclerView = holder.getView(R.id.recyclerView);
                // A new three-column vertical grid manager is set on every bind, with a new inner
                // adapter below, so each data row shows only its own list.
                recyclerView.setLayoutManager(new FullyGridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false));
                // The grid spacing is added only once, because a recycled holder keeps its
                // decorations and repeated adds would stack gaps.
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new GridSpaceItemDecoration(3, ScreenUtils.dp2px(activity, 5), ScreenUtils.dp2px(activity, 3)));
                }
                // Side padding of 10dp is applied on every bind, with none on top or bottom.
                int padding = ScreenUtils.dp2px(activity, 10);
                recyclerView.setPadding(padding, 0, padding, 0);
                AdBSHistoryGoodsList adapter = new AdBSHistoryGoodsList(o);
                recyclerView.setAdapter(adapter);
                List<Map<String, Object>> list = (List<Map<String, Object>>) itemMap.get("list");
                adapter.replace(list);
                break;
        }
    }
}
