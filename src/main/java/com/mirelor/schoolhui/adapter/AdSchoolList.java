/*
 * Binds a school list in which rows sharing a "key" form a group. Only the first row of each run
 * of equal keys shows the uppercased key label and the divider line. The list must therefore
 * already be ordered by key for each group to get exactly one header.
 */
package com.mirelor.schoolhui.adapter;

import android.view.View;
import android.widget.TextView;

import com.mirelor.schoolhui.R;

import java.util.Map;

public class AdSchoolList extends BaseAdapter {

    String key;

    public AdSchoolList(Object object) {
        super(object, R.layout.item_frg_school_list);
    }

    @Override
    public void convert(BaseRecyclerHolder rholder, int position) {
        Map map = ((Map) getItem(position));

        TextView tvLabel = (TextView) rholder.getView(R.id.tvLabel);
        String key = getText(map, "key");
        tvLabel.setText(getText(map, "key").toUpperCase());
        // For example, keys a, a, b show a header on rows 0 and 2 only. Row 0 always shows one
        // because it has no previous row to compare with.
        boolean isDiffKey = false;
        if (position != 0) {
            Map item = (Map) getItem(position - 1);
            if (!key.equals(getText(item, "key"))) {
                isDiffKey = true;
            }
        } else {
            isDiffKey = true;

        }
        tvLabel.setVisibility(isDiffKey ? View.VISIBLE : View.GONE);
        // The divider follows the same rule as the label, so it marks the start of each group.
        rholder.getView(R.id.line).setVisibility(isDiffKey ? View.VISIBLE : View.GONE);
        setText(rholder, R.id.tvName, getText(map, "name"));
    }
}
