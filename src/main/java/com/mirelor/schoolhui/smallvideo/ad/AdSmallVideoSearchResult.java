/*
 * Binds user search results from maps holding an "account" sub-map, fansNumber and isFocus, and
 * handles the follow button. Tapping the button calls USmallVideo.deelRelationship for the
 * account. On a code 200 reply, the first element of the data list supplies the new isFocus, which
 * is written into the row map before convert rebinds the row.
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
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.List;
import java.util.Map;

/**
 * 搜索列表
 */
public class AdSmallVideoSearchResult extends BaseAdapter {

    public AdSmallVideoSearchResult(Object activity) {
        super(activity, R.layout.item_small_video_search_result);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int pos) {
        Map<String, Object> data = (Map<String, Object>) getItem(pos);
        Map<String, Object> account = (Map<String, Object>) data.get("account");

        TextView item_btn = holder.getView(R.id.item_btn);

        setText(holder, R.id.item_name, getText(account, "nickname"));
        // fansNumber goes through StringUtils.formatNum, while the account id is printed as it is.
        setText(holder, R.id.item_desc, "粉丝: " + StringUtils.formatNum(Utils.getInt(data, "fansNumber") + ""));
        setText(holder, R.id.item_label, "ID号: " + getText(account, "accountId"));
        Utils.displayImageCircle((ImageView) holder.getView(R.id.item_photo), getText(account, "icon"));

        // Any isFocus above zero counts as followed; the same flag drives both the button's
        // selected state and its text, so they always change together.
        boolean isSelected = Utils.getInt(data, "isFocus") > 0;
        item_btn.setSelected(isSelected);
        item_btn.setText(isSelected ? "已关注" : "关注");

        setOnClick(holder, R.id.item_btn);
    }

    @Override
    public void onClick(View v, int pos) {
        super.onClick(v, pos);
        if (v.getId() == R.id.item_btn) {
            Map<String, Object> data = (Map<String, Object>) getItem(pos);
            Map<String, Object> account = (Map<String, Object>) data.get("account");
            USmallVideo.deelRelationship(activity, getText(account, "accountId"), USmallVideo.RELATIONSHIP_TYPE_FOCUS, new OKCallbackImp() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    Map<String, Object> map = Utils.getResponseMap(result);
                    if (Utils.getInt(map, "code") == 200) {
                        List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
                        Map<String, Object> firstData = list.get(0);
                        // Other codes leave the row unchanged and show nothing, since the callback
                        // acts only on 200.
                        data.put("isFocus", Utils.getInt(firstData, "isFocus"));
                        notifyItemChanged(pos);
                    }
                }
            });
        }
    }


}
