/*
 * Shows the media picked for a picture post in a grid. An entry with an empty path is the add
 * placeholder, drawn with add_img and without a delete button. Deleting an entry removes it, asks
 * ActPicPublish to update its right-hand button, and appends a placeholder when the list is empty
 * or holds fewer than 9 entries ending in a real picture.
 */
package com.mirelor.schoolhui.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActPicPublish;
import com.mirelor.schoolhui.util.Utils;
import com.luck.picture.lib.entity.LocalMedia;

public class AdNewsPicItemList extends BaseAdapter {

    public AdNewsPicItemList(Object o) {
        super(o, R.layout.item_news_pic_item_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        LocalMedia media = (LocalMedia) getItem(position);
        ImageView item_pic = holder.getView(R.id.item_pic);
        ImageView ivDelete = holder.getView(R.id.ivDelete);
        if (Utils.isEmpty(media.getPath())) {
            item_pic.setImageResource(R.drawable.add_img);
            ivDelete.setVisibility(View.GONE);
        } else {
            displayImage(item_pic, media.getPath());
            ivDelete.setVisibility(View.VISIBLE);
        }

        setOnClick(position, ivDelete);
    }

    @Override
    public void onClick(View v, int pos) {
        super.onClick(v, pos);
        switch (v.getId()) {
            case R.id.ivDelete:
                // A row with no valid position removes nothing.
                if (pos == RecyclerView.NO_POSITION) return;
                mData.remove(pos);
                notifyItemRemoved(pos);
                if (activity instanceof ActPicPublish)
                    ((ActPicPublish) activity).doSetTvRightEnable();
                // Example: nine real pictures, one deleted, leaves eight with a real last entry,
                // so a placeholder is added back. If the last entry is already the placeholder,
                // nothing is added, which prevents a second one.
                if (mData.isEmpty() || (mData.size() < 9 && !Utils.isEmpty(((LocalMedia) mData.get(mData.size() - 1)).getPath()))) {
                    mData.add(new LocalMedia());
                }
                // A full refresh follows so any appended placeholder is drawn.
                notifyDataSetChanged();
                break;
        }
    }
}
