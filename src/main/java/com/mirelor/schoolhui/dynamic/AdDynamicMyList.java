/*
 * Binds a post list that is simpler than AdDynamicList, with no picture strip or comment counts.
 * Each row shows the avatar and nickname from the nested "account" map, the post text and a label
 * line, and a tap opens ActDynamicDetail with the row's map.
 */
package com.mirelor.schoolhui.dynamic;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.util.UTime;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

public class AdDynamicMyList extends BaseAdapter {
    public AdDynamicMyList(Object fg) {
        super(fg, R.layout.item_dynamic_my_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        TextView tvLabel = holder.getView(R.id.tvLabel);
        Map data = (Map) getItem(position);
        Map account = (Map) data.get("account");
        Utils.displayImageCircle((ImageView) holder.getView(R.id.iv), getText(account, "icon"));

        setText(holder, R.id.item_name, getText(account, "nickname"));
        // The label string resource below takes three arguments in order: the category name, the
        // relative time from UTime.getTimeDown and the reading count. The result is parsed as
        // HTML.
        setText(holder, R.id.tvContent, getText(data, "content"));

        // 标签
        tvLabel.setText(Html.fromHtml(activity.getString(R.string.dynamic_main_list_label
                , getText(data, "cateName")
                , UTime.getTimeDown(getText(data, "createDate"))
                , getText(data, "readingNumber"))));
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // Hands over the row's own map, the same kind of entry the other post lists pass to the
        // detail screen.
        startActivity(ActDynamicDetail.getIntent(activity, (Map) getItem(position)));
    }
}
