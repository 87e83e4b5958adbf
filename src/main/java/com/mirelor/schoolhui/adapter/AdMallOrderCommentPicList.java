/*
 * Shows review photos as grid cells; the layout is chosen from the span and the QA-detail flag.
 * Tapping a photo opens FrgPicShowDialog over the whole image list, starting at the tapped one.
 */
package com.mirelor.schoolhui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.dialog.FrgPicShowDialog;
import com.mirelor.schoolhui.fragment.mallhome.FrgMallOrderCommentList;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

public class AdMallOrderCommentPicList extends BaseAdapter{
    boolean isRound = true;
    /**
     * The QA-detail flag wins. Otherwise a span of 1 selects item_pic_1, 2 selects item_pic_2, and
     * any other span, including the default 3, selects item_pic.
     */
    public AdMallOrderCommentPicList(Object o, int span, boolean isQADetail) {
        super(o, isQADetail? R.layout.item_qa_detail_pic : span == 1
                ? R.layout.item_pic_1 : span == 2
                ? R.layout.item_pic_2 : R.layout.item_pic);
    }
    public AdMallOrderCommentPicList(Object o, boolean isQADetail) {
        this(o, 3, isQADetail);
    }

    public AdMallOrderCommentPicList(Object o) {
        this(o, 3, false);
    }

    public AdMallOrderCommentPicList(Object o, int span) {
        this(o, span, false);
    }
    public void convert(BaseRecyclerHolder h, int position){
        String picUrl=(String) getItem(position);
        // Rounded corners are the default; setRound(false) must come before binding for plain
        // images to be shown.
        if(isRound) {
            Utils.displayImageRound(o, (ImageView) h.getView(R.id.item_pic), picUrl, ScreenUtils.dp2px(activity, 5));
        } else {
            Utils.displayImage((ImageView) h.getView(R.id.item_pic), picUrl);
        }
    }
    @Override
    public void onItemClick(View itemView, int position) {
        super.onItemClick(itemView, position);
        // Uses the fragment manager of a FrgMallOrderCommentList host when o is one, otherwise the
        // activity's.
        FrgPicShowDialog.newInstance(mData, position)
                .show(o instanceof FrgMallOrderCommentList ?((FrgMallOrderCommentList) o).fm
                        : activity.fm, "pic");
    }

    public void setRound(boolean round) {
        isRound = round;
    }
}
