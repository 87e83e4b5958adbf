/*
 * Lists chat contacts, showing each item's nickname and a circular avatar from its icon field.
 * Tapping the avatar opens the profile of the account in the item's accountId field. Taps on the
 * rest of the row go to the base adapter's handling unchanged.
 */
package com.mirelor.schoolhui.im.ad;

import android.view.View;
import android.widget.ImageView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.im.ActImUserInfo;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

public class AdTalkList extends BaseAdapter {
    public AdTalkList(Object owner) {
        super(owner, R.layout.item_talk_list);
    }

    @Override
    public void convert(final BaseRecyclerHolder holder, final int pos) {
        final Map item = (Map) getItem(pos);
        ImageView ivIcon = holder.getView(R.id.ivIcon);
        setText(holder, R.id.tvName, getText(item, "nickname"));
        Utils.displayImageCircle((ImageView) holder.getView(R.id.ivIcon), getText(item, "icon"));
        // Only the avatar is registered for taps, so the nickname and the rest of the row do not
        // reach onClick.
        setOnClick(pos, ivIcon);
    }

    @Override
    public void onClick(View v, int pos) {
        super.onClick(v, pos);
        switch (v.getId()) {
            case R.id.ivIcon:
                // The profile is looked up by accountId. Message rows use sender for this instead,
                // so items here must carry that field.
                startActivity(ActImUserInfo.getIntent(activity, getText((Map) getItem(pos), "accountId")));
                break;
        }
    }

    @Override
    public void onItemClick(View v, int pos) {
        super.onItemClick(v, pos);

    }
}
