/*
 * Picture strip for a discover post being published. Every cell shows a rounded image. Only the
 * first cell shows item_label. A tap opens FrgPicShowDialog over the whole list, starting at the
 * tapped index.
 */
package com.mirelor.schoolhui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.dialog.FrgPicShowDialog;
import com.mirelor.schoolhui.util.Utils;

public class AdFindPublishPicList extends BaseAdapter {

    public AdFindPublishPicList(Object context) {
        super(context, R.layout.item_find_publish_pic_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        ImageView pic = holder.getView(R.id.item_pic);
        Utils.displayImageRound(pic, "https://x0.ifengimg.com/ucms/2021_18/3D6CC2D16934E82B312E1F55323C5ED951C080EC_size108_w790_h526.jpg");

        TextView label = holder.getView(R.id.item_label);
        // The label is visible only at position 0. Every other cell sets it to GONE, so recycled
        // rows do not keep it.
        label.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // The full mData list and the tapped position are passed, so the dialog can page through
        // all pictures. The dialog is shown on getFm() with the tag "pic".
        FrgPicShowDialog.newInstance(mData, position).show(getFm(), "pic");
    }
}
