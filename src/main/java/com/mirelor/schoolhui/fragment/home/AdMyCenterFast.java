/*
 * Binds the quick-menu cells of item_mycenter_fast_menu. Each cell is an imgAddress icon, loaded
 * by the base adapter's displayImage, and a name label; this class adds no click behaviour of its
 * own.
 */
package com.mirelor.schoolhui.fragment.home;

import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;

import java.util.Map;

public class AdMyCenterFast extends BaseAdapter {

    public AdMyCenterFast(Object o) {
        super(o, R.layout.item_mycenter_fast_menu);
    }


    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        ImageView iv = (ImageView) holder.getView(R.id.iv);
        TextView tv = (TextView) holder.getView(R.id.tv);
        Map map = (Map) getItem(position);
        displayImage(iv, getText(map, "imgAddress"));
        tv.setText(getText(map, "name"));
    }
}
