/*
 * Shows at most three thumbnails from a list of image URLs and opens the full list in a viewer
 * when one is tapped. The constructors pick the cell layout. convert rounds only the outer corners
 * of the strip so the cells read as one block, and marks the third cell with the total picture
 * count. setRound turns rounding off for later binds.
 */
package com.mirelor.schoolhui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.dialog.FrgPicShowDialog;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

public class AdNewsContentPicList extends BaseAdapter {
    boolean isRound = true;

    public AdNewsContentPicList(Object o) {
        this(o, 3);
    }

    public AdNewsContentPicList(Object o, int type) {
        this(o, type, false);
    }

    // isJx 为 true 时使用问答详情的图片布局，否则按 type 选择布局
    public AdNewsContentPicList(Object o, int type, boolean isJx) {
        // isJx takes priority; otherwise type 1 uses item_pic_1, type 2 uses item_pic_2_1, and any
        // other type, including the default 3, uses item_pic_1_1.
        super(o, isJx?R.layout.item_qa_detail_pic: type == 1 ? R.layout.item_pic_1 : type == 2 ? R.layout.item_pic_2_1 : R.layout.item_pic_1_1);
    }

    public AdNewsContentPicList(Object o, boolean isJx) {
        this(o,3, isJx);
    }

    @Override
    public int getItemCount() {
        // The row is capped at three cells: with five images only the first three are bound, while
        // mData still holds all five.
        return mData.size() <= 3 ? super.getItemCount() : 3;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        String img = (String) getItem(position);
        ImageView pic = (ImageView) holder.getView(R.id.item_pic);
        if (!isRound) {
            Utils.displayImage(pic, img);
        } else {
            // Rounding follows the cell's place in the strip: one image rounds every corner, two
            // give left then right, and three give left, square, right; position % 3 equals
            // position because the count never exceeds three.
            switch (position % 3) {
                case 0:
                    if (getItemCount() == 1) {
                        Utils.displayImageRound(o, pic, img, ScreenUtils.dp2px(activity, 5));
                    } else {
                        Utils.displayImageRoundLeft(pic, img, ScreenUtils.dp2px(activity, 5));
                    }
                    break;
                case 1:
                    if (getItemCount() == 2) {
                        Utils.displayImageRoundRight(pic, img, ScreenUtils.dp2px(activity, 5));
                    } else {
                        Utils.displayImage(pic, img);
                    }
                    break;
                case 2:
                    Utils.displayImageRoundRight(pic, img, ScreenUtils.dp2px(activity, 5));
                    break;
            }
        }
        // Only layouts that contain tvLabel get the overlay; it appears on the third cell and
        // shows the full list size, so five images read "5 图".
        if((TextView) holder.getView(R.id.tvLabel)!=null) {
            holder.getView(R.id.tvLabel).setVisibility(position == 2 ? View.VISIBLE : View.GONE);
            ((TextView) holder.getView(R.id.tvLabel)).setText(mData.size() + " 图");
        }

    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        // The viewer receives the whole mData list and starts at the tapped index, so images past
        // the third are reachable there.
        FrgPicShowDialog.newInstance(mData, position).show(getFm(), "pic");
    }

    public void setRound(boolean round) {
        isRound = round;
    }
}
