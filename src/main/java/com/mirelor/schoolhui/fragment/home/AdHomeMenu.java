/*
 * Binds the menu cells of item_home_menu_new. Each cell shows the imgAddress icon, loaded through
 * the base adapter's displayImage, and the name as text; this class adds no click handling beyond
 * BaseAdapter's.
 */
package com.mirelor.schoolhui.fragment.home;

import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;

import java.util.Map;

public class AdHomeMenu extends BaseAdapter {

    public AdHomeMenu(Object o) {
        super(o, R.layout.item_home_menu_new);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        ImageView ivIcon = (ImageView) holder.getView(R.id.iv);
        TextView tvName = (TextView) holder.getView(R.id.tv);
        Map map = (Map) getItem(position);
        displayImage(ivIcon, getText(map, "imgAddress"));
        tvName.setText(getText(map, "name"));
    }
}
