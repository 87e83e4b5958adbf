/*
 * Shows every image in a list of URLs, with no cap on the count, and opens a viewer on tap. A
 * single image is loaded as a bitmap so its cell height can follow its orientation. With two or
 * more images, each goes through plain or rounded display depending on isRound, which setRound
 * changes.
 */
package com.mirelor.schoolhui.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.dialog.FrgPicShowDialog;
import com.mirelor.schoolhui.fragment.mallhome.FrgMallOrderCommentList;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

public class AdNewsContentPicMyList extends BaseAdapter {
    boolean isRound = true;

    public AdNewsContentPicMyList(Object o) {
        this(o, 3);
    }

    public AdNewsContentPicMyList(Object o, int type) {
        this(o, type, false);
    }

    // isJx 为 true 时使用问答详情的图片布局，否则按 type 选择布局
    public AdNewsContentPicMyList(Object o, int type, boolean isJx) {
        // isJx takes priority; otherwise type 1 uses item_pic_my_width and every other type uses
        // item_pic.
        super(o, isJx? R.layout.item_qa_detail_pic: type == 1 ? R.layout.item_pic_my_width : R.layout.item_pic);
    }

    public AdNewsContentPicMyList(Object o, boolean isJx) {
        this(o,3, isJx);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        String img = (String) getItem(position);
        ImageView pic = (ImageView) holder.getView(R.id.item_pic);
        // A single image is fetched as a Bitmap, with a 10% thumbnail shown first; a landscape or
        // square image gets a 170dp tall cell and a portrait one 303dp, so 800x600 takes 170dp.
        // The return skips isRound for this case.
        if(getItemCount() == 1) {
            // 单张图片按横竖比例调整高度
            Utils.getRequestManager(context).asBitmap()
                    .load(img)
                    .apply(Utils.getRequestOptionsBase().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .thumbnail(0.1f)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if(resource.getWidth() >= resource.getHeight()) {
                                pic.getLayoutParams().height = ScreenUtils.dp2px(activity, 170);
                            } else {
                                pic.getLayoutParams().height = ScreenUtils.dp2px(activity, 303);
                            }
                            pic.setImageBitmap(resource);
                        }
                    });
            return;
        }
        if (!isRound) {
            Utils.displayImage(pic, img);
        } else {
            // With several images, each cell gets the same 5dp rounding on all corners, unlike the
            // edge-only rounding in AdNewsContentPicList.
            Utils.displayImageRound(o, pic, img, ScreenUtils.dp2px(activity, 5));
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        // A FrgMallOrderCommentList host supplies its own fragment manager for the viewer; any
        // other host uses the activity's.
        FrgPicShowDialog.newInstance(mData, position)
                .show(o instanceof FrgMallOrderCommentList ? ((FrgMallOrderCommentList) o).fm : activity.fm, "pic");
    }

    public void setRound(boolean round) {
        isRound = round;
    }
}
