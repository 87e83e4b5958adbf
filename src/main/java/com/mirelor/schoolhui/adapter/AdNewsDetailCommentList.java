/*
 * Binds a simpler comment row from a response map, with no author fields. It fills content, time,
 * reply count and like count, plus an optional picture. The picture goes into the item_photo view,
 * which is hidden when imgAddress is empty.
 */
package com.mirelor.schoolhui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;

import java.util.Map;

public class AdNewsDetailCommentList extends BaseAdapter {

    public AdNewsDetailCommentList(Object o) {
        super(o, R.layout.item_news_detail_comment);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map map = (Map) getItem(position);
        TextView itemCount = (TextView) holder.getView(R.id.item_count);
        TextView itemLabel = (TextView) holder.getView(R.id.item_label);
        ImageView itemPic = (ImageView) holder.getView(R.id.item_pic);

        String imgAddress = getText(map, "imgAddress");
        ImageView pic = (ImageView) holder.getView(R.id.item_photo);
        if (!TextUtils.isEmpty(imgAddress)) {
            displayImage(pic, imgAddress);
            pic.setVisibility(View.VISIBLE);
        } else {
            pic.setVisibility(View.GONE);
        }


        setText(holder, R.id.item_desc, getText(map, "content"));
        setText(holder, R.id.item_time, getText(map, "createDate"));
        setText(itemLabel, getText(map, "replyNumber") + "回复");
        setText(itemCount, getText(map, "collectionNumber"));
        // tvDelete is registered straight from the holder, and its visibility is not set per row
        // here, unlike in AdNewsCommentList; the reply label is registered too.
        setOnClick(position, holder.getView(R.id.tvDelete),itemCount, itemLabel, pic, holder.itemView);
    }
}
