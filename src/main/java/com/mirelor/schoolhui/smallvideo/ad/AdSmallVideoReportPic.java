/*
 * Shows picked report images as tiles, where a LocalMedia with an empty path stands for the add
 * tile. Deleting a picture keeps at most one add tile at the end while fewer than selectMax
 * entries remain.
 */
package com.mirelor.schoolhui.smallvideo.ad;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.util.Utils;
import com.luck.picture.lib.entity.LocalMedia;

/**
 * 举报图片列表
 */
public class AdSmallVideoReportPic extends BaseAdapter {

    private int selectMax = 4;

    public AdSmallVideoReportPic(Object activity) {
        super(activity, R.layout.item_small_video_report_pic);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int pos) {
        LocalMedia item = (LocalMedia) getItem(pos);

        ImageView item_pic = holder.getView(R.id.item_pic);
        ImageView ivDelete = holder.getView(R.id.ivDelete);

        if (Utils.isEmpty(item.getPath())) {
            item_pic.setImageResource(R.drawable.add_img);
            ivDelete.setVisibility(View.GONE);
        } else {
            displayImage(item_pic, item.getPath());
            ivDelete.setVisibility(View.VISIBLE);
        }

        setOnClick(pos, ivDelete);

    }

    @Override
    public void onClick(View v, int pos) {
        super.onClick(v, pos);
        if (v.getId() == R.id.ivDelete && pos != RecyclerView.NO_POSITION) {
            mData.remove(pos);
            // An add tile is appended if the list emptied, or if it is below selectMax and ends
            // with a real picture. Example: with four pictures, deleting one leaves three ending
            // in a picture, so a tile is added; with three pictures plus a tile, the tile is still
            // last, so nothing is added.
            if (mData.isEmpty() || (mData.size() < selectMax && !Utils.isEmpty(((LocalMedia) mData.get(mData.size() - 1)).getPath()))) {
                mData.add(new LocalMedia());
            }
            notifyDataSetChanged();
        }
    }

}
