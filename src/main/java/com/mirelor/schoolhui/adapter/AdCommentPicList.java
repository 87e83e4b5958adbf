/*
 * Editable picture grid for comments. It holds LocalMedia items and may add one extra "add
 * picture" cell after them, up to selectMax. getItemCount and isShowAddItem follow the same rule,
 * so a position is either a media item or the add cell. onClick sends a tap on the add cell to
 * onAddPicClickListener and a tap on a picture to the item click listener. The delete icon removes
 * the item in place.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * 图片
 */
public class AdCommentPicList extends BaseAdapter {

    private Context            context;
    private onAddPicClickListener mOnAddPicClickListener;
    /**
     * Maximum number of pictures. It defaults to 9, and once reached the add cell disappears.
     */
    private int                   selectMax;
    /**
     * When true, an empty list shows no add cell at all.
     */
    public  boolean               isFromInput;

    public AdCommentPicList(Context context,onAddPicClickListener mOnAddPicClickListener) {
        super(context, R.layout.item_comment_pic);
        selectMax = 9;
        isFromInput = false;
        this.context= context;
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        // The list reference is replaced without any notify call, so the caller must refresh the
        // view afterwards.
        mData = list;
    }

    @Override
    public int getItemCount() {
        int size = mData.size();
        // Examples with selectMax 9. Three items give 4 cells, with the add cell at position 3.
        // Nine items give 9 cells and no add cell. Zero items give 1 cell, or 0 cells when
        // isFromInput is true.
        if (size < selectMax && (size > 0 || !isFromInput)) {
            return size + 1;
        } else {
            return size;
        }
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        ImageView iv = holder.getView(R.id.iv);
        ImageView ivDelete = holder.getView(R.id.ivDelete);
        boolean isAddPic = isShowAddItem(position);
        ivDelete.setVisibility(isAddPic?View.INVISIBLE:View.VISIBLE);
        // Click handlers are attached before the early return, so the add cell also reacts to
        // taps.
        setOnClick(position,iv,ivDelete);
        // The add icon is set first, so a recycled row never keeps the previous picture.
        iv.setImageResource(R.drawable.add_img);
        if (isAddPic) {
            return;
        }
        LocalMedia media = (LocalMedia) getItem(position);
        String path;
        // A crop-only item uses the cut path. Any compressed item uses the compress path.
        // Otherwise the original path is used.
        if (media.isCut() && !media.isCompressed()) {
            // 裁剪过
            path = media.getCutPath();
        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            path = media.getCompressPath();
        } else {
            // 原图
            path = media.getPath();
        }
        displayImage(iv,path);
    }

    @Override
    public void onClick(View view, int position) {
        super.onClick(view, position);
        boolean isAddPic = isShowAddItem(position);
        switch (view.getId()) {
            case R.id.iv:
                if (isAddPic) { // 如果是添加图片
                    mOnAddPicClickListener.onAddPicClick();
                } else { // 点击播放视频或预览图片
                    mOnItemClickListener.onItemClick(view, position);
                }
                break;
            case R.id.ivDelete:
                if (position != RecyclerView.NO_POSITION) {
                    // Removing shifts later items down. The range change from position rebinds
                    // them so that their positions stay correct for later clicks.
                    mData.remove(position);
                    notifyItemRemoved(position);
                    if (mData.size()>0) {
                        // A full list gets its add cell back, so the count stays the same.
                        if (mData.size() == selectMax - 1) notifyItemInserted(mData.size());
                        notifyItemRangeChanged(position,mData.size());
                    } else {
                        notifyDataSetChanged();
                    }
                    Log.i("delete position:", position + "--->remove after:" + mData.size());
                }
                break;
        }
    }

    /**
     * 判断添加按钮是否可见
     * 1 图片集合大于0时   最后一个Item编辑图标可见
     * 2 不可从输入框进入且集合无图片时，第一个Item编辑图标可见
     * @param position
     * @return
     */
    private boolean isShowAddItem(int position) {
        int size = mData.size();
        // Both conditions match getItemCount. With items, the add cell is the index equal to size.
        // With none, it is index 0, provided isFromInput is false.
        return (size > 0 && position == size) || (size == 0 && !isFromInput);
    }

    /**
     * 提供给外部针对点击添加图片的点击接口
     */
    public interface onAddPicClickListener {
        void onAddPicClick();
    }
}
