/*
 * Fills one row of the vote ranking list per entry, each entry read as a Map: a circular avatar
 * from headPhone, the name, and the integer pollCount followed by 票. The row's position picks the
 * rank badge. Rows 0 to 2 show one of three ranking images, and every later row hides the image
 * and shows its 1-based rank as text.
 */
package com.mirelor.schoolhui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

public class AdVoteHotList extends BaseAdapter {

    public AdVoteHotList(Object data) {
        super(data, R.layout.item_vote_hot_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        ImageView item_pic, item_photo;
        TextView item_pos, item_name, item_count;

        item_pic = holder.getView(R.id.item_pic);
        item_pos = holder.getView(R.id.item_pos);
        item_photo = holder.getView(R.id.item_photo);
        item_name = holder.getView(R.id.item_name);
        item_count = holder.getView(R.id.item_count);

        Map map = (Map) getItem(position);
        Utils.displayImageCircle(item_photo, getText(map, "headPhone"));
        setText(item_name, getText(map, "name"));
        setText(item_count, Utils.getInt(map, "pollCount") + "票");

        // Hidden first so every branch leaves item_pos in a known state; in the top-three cases it
        // stays INVISIBLE, which still keeps its space.
        item_pos.setVisibility(View.INVISIBLE);
        switch (position) {
            case 0:
                item_pic.setImageResource(R.mipmap.vote_hot_list_1);
                item_pic.setVisibility(View.VISIBLE);
                break;
            case 1:
                item_pic.setImageResource(R.mipmap.vote_hot_list_2);
                item_pic.setVisibility(View.VISIBLE);
                break;
            case 2:
                item_pic.setImageResource(R.mipmap.vote_hot_list_3);
                item_pic.setVisibility(View.VISIBLE);
                break;
            default:
                item_pic.setVisibility(View.GONE);
                item_pos.setVisibility(View.VISIBLE);
                // Evaluated left to right, so the sum comes before the string join: position 3
                // gives (3 + 1) + "" = "4".
                item_pos.setText(position + 1 + "");
                break;
        }

    }
}
