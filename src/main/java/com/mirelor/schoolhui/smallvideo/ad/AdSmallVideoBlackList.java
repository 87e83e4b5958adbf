/*
 * Binds blocked-account rows from each item's account and accountExtend maps, and lets the button
 * change the relationship through USmallVideo.deelRelationship. The button state changes only from
 * the server reply, not at the moment of the tap.
 */
package com.mirelor.schoolhui.smallvideo.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.smallvideo.u.USmallVideo;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;

import java.util.List;
import java.util.Map;

public class AdSmallVideoBlackList extends BaseAdapter {

    public AdSmallVideoBlackList(Object context) {
        super(context, R.layout.item_small_video_black_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map map = (Map) getItem(position);
        Map account = (Map) map.get("account");
        Map accountExtend = (Map) map.get("accountExtend");
        TextView item_btn = holder.getView(R.id.item_btn);
        String signature = getText(accountExtend, "summary");
        setText(holder, R.id.item_name, getText(account, "nickname"));
        // An empty summary falls back to a fixed placeholder sentence.
        setText(holder, R.id.item_desc, Utils.isEmpty(signature) ? "找个人很懒什么也没留下" : signature);
        Utils.displayImageCircle((ImageView) holder.getView(R.id.item_photo), getText(account, "icon"));
        // Any isBlock above 0 selects the button and labels it for unblocking; 0 or a missing
        // value labels it for blocking.
        item_btn.setSelected(Utils.getInt(map, "isBlock") > 0);
        item_btn.setText(item_btn.isSelected() ? "解除拉黑" : "拉黑");
        setOnClick(holder, new int[]{R.id.item_btn});
    }

    @Override
    public void onClick(View v, int pos) {
        super.onClick(v, pos);
        if (v.getId() == R.id.item_btn) {
            Map data = (Map) getItem(pos);
            Map map = (Map) data.get("account");
            // Sends the row's accountId with the argument 2, and the reply decides the new state.
            USmallVideo.deelRelationship(activity, getText(map, "accountId"), USmallVideo.RELATIONSHIP_TYPE_BLACK, new OKCallbackImp() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    Map resultMap = Utils.getResponseMap(s);
                    if (Utils.getInt(resultMap, "code") == 200) {
                        // Takes isBlock from the first entry of the reply's data list, stores it
                        // in the row map, and redraws that row so convert picks up the new button
                        // state.
                        Map firstData = ((List<Map>) resultMap.get("data")).get(0);
                        data.put("isBlock", firstData.get("isBlock"));
                        notifyItemChanged(pos);
                    }
                }
            });
        }
    }
}
