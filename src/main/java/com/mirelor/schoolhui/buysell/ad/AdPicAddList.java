/*
 * Manages a grid of chosen pictures in which an entry with an empty path acts as the "add" slot.
 * Tapping the add slot opens FrgPicSelectDialog with mData, request code 1003 and the selectMax
 * limit. Tapping a picture opens a preview starting at that position. The delete icon removes an
 * entry and puts back a trailing add slot while the grid is below the limit. Cells are square,
 * sized from width or 65dp, with an optional right margin.
 */
package com.mirelor.schoolhui.buysell.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.fragment.dialog.FrgPicSelectDialog;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * 图片添加
 */
public class AdPicAddList extends BaseAdapter {
    /**
     * Defaults to 9 and can be changed through a constructor or the setter. It limits the
     * selection dialog and decides whether a freed place gets an add slot again.
     */
    private int selectMax = 9;
    /**
     * Cell side in pixels; 0 means use 65dp.
     */
    int width;
    /**
     * A value of 0 or below gives no right margin.
     */
    int margin;
    /**
     * Passed through unchanged to FrgPicSelectDialog.
     */
    Class clazz;
    String className;

    public AdPicAddList(Object obj, Class clazz) {
        super(obj, R.layout.item_pic_add_list);
        this.clazz = clazz;
    }

    public AdPicAddList(Object obj, Class clazz, int maxSelect) {
        super(obj, R.layout.item_pic_add_list);
        this.clazz = clazz;
        this.selectMax = maxSelect;
    }

    public AdPicAddList(Object obj, Class clazz, int maxSelect, int width) {
        super(obj, R.layout.item_pic_add_list);
        this.clazz = clazz;
        this.selectMax = maxSelect;
        this.width = width;
    }

    /**
     * 右边距
     *
     * @param with
     */
    public void setRightMargin(int with) {
        this.margin = with;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public int getSelectMax() {
        return selectMax;
    }



    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        LocalMedia media = (LocalMedia) getItem(position);
        ImageView iv = (ImageView) holder.getView(R.id.iv);
        ImageView ivDelete = (ImageView) holder.getView(R.id.ivDelete);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) iv.getLayoutParams();
        // With the default at density 3, each cell is a 195 px square.
        int widthIv = width == 0 ? ScreenUtils.dp2px(activity, 65) : width;
        marginLayoutParams.width = widthIv;
        marginLayoutParams.height = widthIv;
        marginLayoutParams.rightMargin = margin <= 0 ? 0 : margin;
        iv.setLayoutParams(marginLayoutParams);
        // An empty path marks the add slot, which gets the add drawable and no delete icon.
        if (Utils.isEmpty(media.getPath())) {
            iv.setImageResource(R.drawable.add_img);
            ivDelete.setVisibility(View.GONE);
        } else {
            displayImage(iv, media.getPath());
            ivDelete.setVisibility(View.VISIBLE);
        }
        // Ties the delete icon to this position so onClick can remove the right entry.
        setOnClick(position, new View[]{ivDelete});
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        String path = ((LocalMedia) getItem(position)).getPath();
        if (Utils.isEmpty(path)) {//选择图片
            FrgPicSelectDialog.newInstance(mData, clazz, KeyBroadcast.SELECT_PIC, "pic").setMax(selectMax).show(getFm(), "pic");
        } else {//查看图片
            List<LocalMedia> medias = Utils.getPreviewList(mData);
            // The preview list comes from Utils.getPreviewList(mData), and the tapped position is
            // passed as the start index.
            PictureSelector.create(activity).externalPicturePreview(position, medias, 0);
        }
    }

    @Override
    public void onClick(View view, int position) {
        super.onClick(view, position);
        switch (view.getId()) {
            case R.id.ivDelete://删除
                // A row with no valid position carries no entry to remove, so the click is ignored.
                if (position == RecyclerView.NO_POSITION)
                    return;
                mData.remove(position);
                // After a removal, an empty list gets a single add slot. Otherwise an add slot is
                // appended only when below selectMax and the last entry is a real picture. With 9
                // of 9 pictures, deleting one leaves 8 and appends the add slot.
                if (mData.isEmpty())
                    mData.add(new LocalMedia());
                else if (mData.size() < selectMax && !Utils.isEmpty(((LocalMedia) mData.get(mData.size() - 1)).getPath()))
                    mData.add(new LocalMedia());
                // A full refresh is used because the removal shifts the positions of every later
                // entry.
                notifyDataSetChanged();
                break;
        }
    }
}
