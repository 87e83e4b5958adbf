/*
 * Binds video entries to rows. When an item has a nested video map, fields are read from it, so
 * plain videos and wrapper items share one adapter. A row tap opens the player unless the list
 * shows your own videos, and the share icon sends the video through WeChat. In edit mode sharing
 * is disabled and a checkbox shows each item's selection.
 */
package com.mirelor.schoolhui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActNewsVideoPlay;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.WeChatShareUtils;

import java.util.Map;

/**视频
 *
 */
public class AdNewsVideoList extends BaseAdapter{

    /**
     * When true, rows get no row click handler, so tapping a row does nothing.
     */
    boolean isFromMy;//是不是来自我的视频

    public AdNewsVideoList(Object o, boolean fromMy) {
        super(o, R.layout.item_news_video_list);
        isFromMy = fromMy;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map map = (Map) getItem(position);

        TextView tvLike = holder.getView(R.id.tvLike);//喜欢
        TextView tvCount = holder.getView(R.id.item_label);//播放
        ImageView itemShare = holder.getView(R.id.ivShare);//分享

        CheckBox choose = holder.getView(R.id.item_chb);//选择

        // Selection is checked against the outer item before that item is swapped for its nested
        // video map, so selection is keyed on the list's own items.
        boolean isSelected = isSelectedListHas(map);

        if(map.containsKey("video")){
            map = (Map) map.get("video");
        }

        setText(tvCount,getText(map,"readingNumber")+"次播放");
        setText(holder, R.id.item_title,getText(map,"title"));

        String resource = getText(map, "resource").trim();

        // A resource that is blank after trimming falls back to a fixed source name.
        setText(holder, R.id.item_name, TextUtils.isEmpty(resource) ? "校源汇" : resource);//来源
        setText(tvLike,""+Utils.getInt(map, "collectionNumber"));//收藏数量
        setText(holder,R.id.tvComment,""+Utils.getInt(map,"commentNumber"));//评论数量
        displayImage(holder,R.id.item_pic,getText(map,"imgAddress"));

        if(!isFromMy){
            setOnClick(position,holder.itemView);
        }

        //分享
        itemShare.setTag(R.id.item_pos,position);
        // The position tag lets the shared listener find the item. Clearing the listener in edit
        // mode stops a tap on the icon from sharing.
        itemShare.setOnClickListener(isEdit ? null : click);


        //编辑状态
        choose.setChecked(isSelected);
        choose.setVisibility(isEdit ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onClick(View v, int position) {
        super.onClick(v, position);
        Map map = (Map) getItem(position);
        switch (v.getId()){
            case R.id.ivShare:
                if(map.containsKey("video")){
                    map = (Map) map.get("video");
                }
                String imgAddress = getText(map, "imgAddress").trim();//图片
                String videoId = getText(map, "videoId");
                // Only the first URL of a comma-separated list is used as the share image.
                String imgUrl = (!TextUtils.isEmpty(imgAddress) && imgAddress.contains(",")) ? imgAddress.split(",")[0] : imgAddress;
                WeChatShareUtils.shareSmall(getFm(),WeChatShareUtils.TYPE_VIDEO,videoId,getText(map,"videoCateId"),getText(map,"title"),"",imgUrl);
                break;
            // Starting the player from the Fragment requires o to be a Fragment. The outer item
            // map, not the nested video, goes to the player.
            default:
                ((Fragment)o).startActivity(ActNewsVideoPlay.getIntent(activity, (Map) getItem(position)));
                break;
        }
    }

}
