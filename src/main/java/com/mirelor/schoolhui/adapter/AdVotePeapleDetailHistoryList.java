/*
 * Binds one history row per entry: the avatar and nickname come from the entry's nested account
 * Map, and the time comes from the entry's own updateDate.
 */
package com.mirelor.schoolhui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

public class AdVotePeapleDetailHistoryList extends BaseAdapter{

    public AdVotePeapleDetailHistoryList(Object data) {
        super(data, R.layout.item_vote_peaple_detail_history_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {

        Map map = (Map) getItem(position);
        // The cast requires the account value to be a Map itself.
        Map account = (Map) map.get("account");
        Utils.displayImageCircle((ImageView) holder.getView(R.id.item_photo), getText(account, "icon"));
        setText((TextView) holder.getView(R.id.item_name), getText(account, "nickname"));
        setText((TextView) holder.getView(R.id.item_time), getText(map, "updateDate"));
    }


}
