/*
 * Backs the picture grid of the publish screen, holding LocalMedia items in which an item with an
 * empty path acts as the add-picture tile. Deleting an image removes it from the shared list. The
 * add tile comes back when the list falls below six items or becomes empty.
 */
package com.mirelor.schoolhui.dynamic;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.Utils;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class AdDynamicPublishPic extends BaseAdapter {
    private int selectMax = 6;

    public AdDynamicPublishPic(Object fg) {
        super(fg, R.layout.item_dynamic_publish_pic);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        ImageView iv = holder.getView(R.id.iv);
        ImageView ivDelete = holder.getView(R.id.ivDelete);
        LocalMedia localMedia = (LocalMedia) getItem(position);
        // An empty path marks the add tile: it gets the add icon and no delete button.
        if (Utils.isEmpty(localMedia.getPath())) {
            iv.setImageResource(R.mipmap.add_img_dynamic);
            ivDelete.setVisibility(View.GONE);
        } else {
            displayImage(iv, localMedia.getPath());
            ivDelete.setVisibility(View.VISIBLE);
        }
        setOnClick(position, ivDelete);
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> data) {
        // Keeps the caller's list object rather than a copy, so removals made in onClick are seen
        // by the caller. No notify happens here.
        mData = data;
    }

    @Override
    public void onClick(View view, int position) {
        super.onClick(view, position);
        switch (view.getId()) {
            case R.id.ivDelete:
                if (position != RecyclerView.NO_POSITION) {
                    mData.remove(position);
                    notifyItemRemoved(position);
                    // Rebinds the items that moved up, so their delete buttons carry their new
                    // positions.
                    notifyItemRangeChanged(position, mData.size() - position);
                    if (mData.size() > 0) {
                        // The add tile is appended only if the last item is a real image. For
                        // example, with six images and no tile, deleting one leaves five whose
                        // last has a path, so a tile is added.
                        if (mData.size() < 6 && !Utils.isEmpty(((LocalMedia) mData.get(mData.size() - 1)).getPath())) {
                            mData.add(new LocalMedia());
                            notifyDataSetChanged();
                        }
                    } else {
                        //全删完了 把添加图还回去
                        mData.add(new LocalMedia());
                        notifyDataSetChanged();
                    }
                    Log.i("delete position:", position + "--->remove after:" + mData.size());
                }
                break;
        }
    }
}
