/*
 * Shows a row of round poster avatars taken from each item's nested "account" map.
 */
package com.mirelor.schoolhui.dynamic;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

public class AdDynamicMainHotIcon extends BaseAdapter {
    public AdDynamicMainHotIcon(Object fg) {
        super(fg, R.layout.item_dynamic_main_hot_icon);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        ImageView iv = holder.getView(R.id.iv);

        Map account = (Map) ((Map) getItem(position)).get("account");
        // The -8dp right margin makes each avatar overlap the next one. The last item gets 0 so it
        // does not reach past the end of the row.
        Utils.displayImageCircle(iv, getText(account, "icon"));

        ((ViewGroup.MarginLayoutParams) iv.getLayoutParams())
                .rightMargin = ScreenUtils.dp2px(activity, position == getItemCount() - 1 ? 0 : -8);
    }
}
