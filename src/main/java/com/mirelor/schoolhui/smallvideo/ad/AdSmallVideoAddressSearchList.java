/*
 * Binds address search rows and can highlight label inside the title through a formatted string
 * resource.
 */
package com.mirelor.schoolhui.smallvideo.ad;

import android.text.Html;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.util.Utils;

public class AdSmallVideoAddressSearchList extends BaseAdapter {

    /**
     * Text to highlight inside each title; when it is empty or null the title is set plain.
     */
    String label;

    public AdSmallVideoAddressSearchList(Object context) {
        super(context, R.layout.item_small_video_address_search_list);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        getItem(position);
        String title = "";
        if (Utils.isEmpty(title) || Utils.isEmpty(label) || !title.contains(label)) {
            setText((TextView) holder.getView(R.id.item_title), title);
        } else {
            // Splits the title at the first occurrence of label into the text before and after it.
            // The string resource takes these as three arguments, with label in the middle.
            String startStr = title.substring(0, title.indexOf(label));
            String endStr = title.substring(title.indexOf(label) + label.length());
            ((TextView) holder.getView(R.id.item_title)).setText(Html.fromHtml(activity.getString(R.string.small_video_address_label, startStr, label, endStr)));
        }
    }

}
