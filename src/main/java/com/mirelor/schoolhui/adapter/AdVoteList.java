/*
 * Binds each vote entry, read as a Map, into a row with a cover image, title, end date and a
 * formatted participant and vote count. Clicking a row opens ActVoteDetail with that same Map.
 */
package com.mirelor.schoolhui.adapter;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActVoteDetail;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

public class AdVoteList extends BaseAdapter{

    public AdVoteList(Object data) {
        super(data, R.layout.item_vote_list1);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {

        Map map = (Map) getItem(position);
        ImageView item_pic = holder.getView(R.id.item_pic);
        // The last argument is 5dp converted to pixels for the current screen.
        Utils.displayImageRound(item_pic, getText(map, "imgAddress"), ScreenUtils.dp2px(activity, 5));
        setText(holder, R.id.item_title, getText(map, "title"));
        setText(holder, R.id.item_time, getText(map, "voteEndDate") + " 结束");
        TextView item_count = holder.getView(R.id.item_count);
        // label_vote_count gets playerCount and then pollCount as format arguments, and
        // Html.fromHtml parses any markup in the result, so the text can carry styling.
        item_count.setText(Html.fromHtml(activity.getString(R.string.label_vote_count,
                Utils.getInt(map, "playerCount"), Utils.getInt(map, "pollCount"))));
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // The whole item Map is passed on, not only an id.
        startActivity(ActVoteDetail.getIntent(activity, (Map)getItem(position)));
    }
}
