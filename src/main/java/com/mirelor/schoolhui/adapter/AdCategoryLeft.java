/*
 * Left-hand category list of the shop. Each row shows a CategoryEntity's cat_app_name, and one row
 * at a time is marked selected. select stores the chosen index and redraws the list, and convert
 * compares each position with that index.
 */
package com.mirelor.schoolhui.adapter;

import android.view.View;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.pojo.CategoryEntity;

/**
 * 商城——分类——左边
 */
public class AdCategoryLeft extends BaseAdapter {

    /**
     * Index of the highlighted row. It starts at 0, so the first category is selected before any
     * click.
     */
    private int selectedPosition = 0;

    public AdCategoryLeft(Object activity) {
        super(activity, R.layout.goods_item_category_left);
    }

    /**
     * 选中指定位置的数据源并刷新
     */
    public void select(int position) {
        // Clicking the row that is already selected does not trigger a full redraw.
        if (selectedPosition != position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        TextView tv = holder.getView(R.id.tv_category_left_title);
        tv.setText(((CategoryEntity) getItem(position)).cat_app_name);

        // Both the row and its title get the selected flag, so each can show its own selected
        // look.
        holder.itemView.setSelected(selectedPosition == position);
        tv.setSelected(selectedPosition == position);
    }
}
