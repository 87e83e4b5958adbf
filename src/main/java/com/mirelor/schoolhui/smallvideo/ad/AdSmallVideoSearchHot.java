/*
 * Binds hot-search ranking rows from maps with title, heat and hotTag. The row position decides
 * the rank badge: the first three rows show an image, and the rest show a printed number.
 */
package com.mirelor.schoolhui.smallvideo.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

/**
 * 热榜列表
 */
public class AdSmallVideoSearchHot extends BaseAdapter {

    public AdSmallVideoSearchHot(Object activity) {
        super(activity, R.layout.item_small_video_search_hot);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int pos) {
        Map<String, Object> data = (Map<String, Object>) getItem(pos);

        ImageView ivLabel = holder.getView(R.id.ivLabel);
        TextView item_count = holder.getView(R.id.item_count);
        TextView item_title = holder.getView(R.id.item_title);
        TextView item_pos = holder.getView(R.id.item_pos);
        TextView item_label = holder.getView(R.id.item_label);
        item_title.setText(getText(data, "title"));
        // heat is read as an int and passed to StringUtils.formatNum as a string.
        item_count.setText(StringUtils.formatNum(Utils.getInt(data, "heat") + ""));

        String label = getText(data, "hotTag");
        item_label.setVisibility(Utils.isEmpty(label) ? View.GONE : View.VISIBLE);
        // A one-character tag gets a fixed 18dp width, converted to pixels; longer tags wrap their
        // content.
        int labelWidth = label.length() == 1 ? ScreenUtils.dp2px(activity, 18) : ViewGroup.LayoutParams.WRAP_CONTENT;
        item_label.getLayoutParams().width = labelWidth;
        item_label.setText(label);

        // For the top three, the number view is INVISIBLE rather than GONE, so its space stays
        // reserved; below them the image is GONE. Each case sets both views because a reused
        // holder may carry the other state.
        switch (pos) {
            case 0:
                ivLabel.setVisibility(View.VISIBLE);
                item_pos.setVisibility(View.INVISIBLE);
                ivLabel.setImageResource(R.mipmap.hot_sv_1);
                break;
            case 1:
                ivLabel.setVisibility(View.VISIBLE);
                item_pos.setVisibility(View.INVISIBLE);
                ivLabel.setImageResource(R.mipmap.hot_sv_2);
                break;
            case 2:
                ivLabel.setVisibility(View.VISIBLE);
                item_pos.setVisibility(View.INVISIBLE);
                ivLabel.setImageResource(R.mipmap.hot_sv_3);
                break;
            default:
                ivLabel.setVisibility(View.GONE);
                item_pos.setVisibility(View.VISIBLE);
                // Ranks are one-based, so position 3 prints 4.
                item_pos.setText((pos + 1) + "");
                break;
        }
    }

}
