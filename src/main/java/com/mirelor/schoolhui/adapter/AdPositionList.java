/*
 * Shows job postings with one map item per row, reads the company details from the nested
 * "company" map, and opens the position detail screen with the row's map when a row is tapped.
 */
package com.mirelor.schoolhui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActPositionDetail;

import java.util.Map;

public class AdPositionList extends BaseAdapter {

    public AdPositionList(Object o) {
        super(o, R.layout.tiem_position_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int i) {
        // The title joins the job name with its work address in full-width parentheses after a
        // tab. The description line joins the company name and the recruit number with two tabs.
        Map item = (Map) getItem(i);
        ((TextView) holder.getView(R.id.item_title)).setText(getText(item, "name") + "	（" + getText(item, "jobAddress") + "）");
        ((TextView) holder.getView(R.id.tvMoney)).setText(getText(item, "salary"));
        ((TextView) holder.getView(R.id.item_label)).setText(getText(item, "education"));
        ((TextView) holder.getView(R.id.tvAddress)).setText(getText(item, "contactAddress"));
        ((TextView) holder.getView(R.id.tvType)).setText(getText(item, "type"));
        ((TextView) holder.getView(R.id.item_desc)).setText(getText((Map) item.get("company"), "name") + "		" + getText(item, "recruitNumber"));
        ((TextView) holder.getView(R.id.item_name)).setText(getText((Map) item.get("company"), "managerName"));
        displayImage(((ImageView) holder.getView(R.id.item_pic)), getText((Map) item.get("company"), "icon"));
    }

    @Override
    public void onItemClick(View view, int i) {
        super.onItemClick(view, i);
        // Each row opens ActPositionDetail with its own position map.
        context.startActivity(ActPositionDetail.getIntent(context, (Map) getItem(i)));
    }
}
