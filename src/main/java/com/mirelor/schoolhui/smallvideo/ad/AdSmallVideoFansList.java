/*
 * Binds a follower or following list row from a map holding an "account" sub-map and a
 * "mutualFollow" count, and makes the row's label act as a button. Tapping the label calls
 * USmallVideo.deelRelationship for that account, writes the returned mutualFollow into the same
 * row map and rebinds the row. convert and onClick therefore share the adapter's item maps as
 * their state.
 */
package com.mirelor.schoolhui.smallvideo.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.common.utils.ToastUtil;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.smallvideo.u.USmallVideo;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;

import java.util.List;
import java.util.Map;

public class  AdSmallVideoFansList extends BaseAdapter {

    /**
     * Set once in the constructor; it picks the description text and, when there is no mutual
     * follow, the label's wording and style.
     */
    boolean isFans;//是否是粉丝列表

    public AdSmallVideoFansList(Object activity, boolean isFans) {
        super(activity, R.layout.item_small_video_fans_list);
        this.isFans = isFans;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int pos) {
        Map<String, Object> data = (Map<String, Object>) getItem(pos);
        Map<String, Object> account = (Map<String, Object>) data.get("account");

        TextView item_label = holder.getView(R.id.item_label);
        TextView item_desc = holder.getView(R.id.item_desc);

        // The label has three states: mutualFollow above zero wins, giving a gray outline with
        // dark text; otherwise fans rows get a red button with white text, and following rows get
        // the gray outline. The description depends only on isFans.
        int mutualFollow = Utils.getInt(data, "mutualFollow");
        item_label.setText(mutualFollow > 0 ? "互相关注" : isFans ? "回关" : "已关注");
        item_desc.setText(isFans ? "该用户关注了你" : "已关注该用户");
        item_label.setBackgroundResource(mutualFollow > 0 ? R.mipmap.round_gray_line_btn : isFans ? R.mipmap.round_red_btn : R.mipmap.round_gray_line_btn);
        item_label.setTextColor(activity.getColor(mutualFollow > 0 ? R.color.color_3 : isFans ? R.color.white : R.color.color_3));

        setText(holder, R.id.item_name, getText(account, "nickname"));
        Utils.displayImageCircle((ImageView) holder.getView(R.id.item_photo), getText(account, "icon"));
        setOnClick(holder, item_label);

    }

    @Override
    public void onClick(View v, int pos) {
        super.onClick(v, pos);
        if (v.getId() == R.id.item_label) {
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
                        // The row map itself is changed, so the rebind from notifyItemChanged
                        // reads the new value; only the first element of the response data list is
                        // used.
                        data.put("mutualFollow", Utils.getInt(firstData, "mutualFollow"));
                        notifyItemChanged(pos);
                    }
                    // The message toast shows for every reply, not only for code 200.
                    ToastUtil.showToast(activity, getText(map, "msg"));
                }
            });
        }
    }


}
