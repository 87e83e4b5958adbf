/*
 * Binds video thumbnail cells showing a cover image, a count with an icon, a top marker and a
 * now-playing marker. isMy, set at construction or by setMy, decides whether the count shows plays
 * or likes. Rows with listType 3 show a count only when status is 1, and a status word otherwise.
 */
package com.mirelor.schoolhui.smallvideo.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.smallvideo.f.FrgSmallVideoPlayList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

public class AdFrgSmallVideoMyList extends BaseAdapter {
    boolean isMy;

    public AdFrgSmallVideoMyList(Object context, boolean isMyList) {
        super(context, R.layout.item_frg_small_video_my_list);
        this.isMy = isMyList;
    }

    public void setMy(boolean my) {
        isMy = my;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map map = (Map) getItem(position);
        TextView item_count = holder.getView(R.id.item_count);
        View v = holder.getView(R.id.v);
        TextView tvPlay = holder.getView(R.id.tvPlay);
        int type = Utils.getInt(map, "listType");
        // The top marker shows only when top is 1 and listType is 3 or 4.
        holder.getView(R.id.ivTopic).setVisibility(Utils.getInt(map, "top") == 1 && (type == FrgSmallVideoPlayList.TYPE_MY || type == FrgSmallVideoPlayList.TYPE_OTHER) ? View.VISIBLE : View.GONE);
        // The row whose videoId matches Key.videoIdCur gets the playing overlay and label.
        boolean isPlaying = getText(map, "videoId").equals(Key.videoIdCur);
        Utils.setVisible(isPlaying, v, tvPlay);
        Log.e("isMy  " + isMy);
        // For listType 3, status 1 shows plays (own list) or likes with the matching icon, and
        // statuses 2 to 5 replace the count with a text label.
        if (type == FrgSmallVideoPlayList.TYPE_MY) {
            item_count.setText("");
            item_count.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            switch (Utils.getInt(map, "status")) {
                case 1:
                    // "已审核";
                    item_count.setText(Utils.getInt(map, isMy ? "playNumber" : "pointNumber") + "");
                    Utils.setTextDrawable(item_count, isMy ? R.mipmap.play_white_40 : R.mipmap.like_white_34, 3);
                    break;
                case 2:
                    // "已下架";
                    item_count.setText("下架");
                    break;
                case 3:
                    // "已删除";
                    item_count.setText("已删除");
                    break;
                case 4:
                    // "待审核";
                    item_count.setText("待审核");
                    break;
                case 5:
                    // "审核不通过";
                    item_count.setText("审核不通过");
                    break;
            }
        } else {
            // Other list types show plays with the smaller play icon only on the own list when
            // listType is not 5. For example, isMy true with listType 5 shows pointNumber and the
            // like icon.
            item_count.setText(Utils.getInt(map, isMy && type != FrgSmallVideoPlayList.TYPE_MY_LIKE ? "playNumber" : "pointNumber") + "");
            Utils.setTextDrawable(item_count, isMy && type != FrgSmallVideoPlayList.TYPE_MY_LIKE ? R.mipmap.play_white_28 : R.mipmap.like_white_34, 3);
        }
        displayImage((ImageView) holder.getView(R.id.item_pic), getText(map, "imageUrl"));
    }

}
