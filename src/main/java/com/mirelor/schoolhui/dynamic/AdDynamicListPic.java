/*
 * Shows a post's picture URLs as rounded images and opens FrgPicShowDialog on tap. The isDetail
 * flag picks the sizing: detail mode forces a fixed 90dp square, while list mode only spaces the
 * items apart.
 */
package com.mirelor.schoolhui.dynamic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.fragment.dialog.FrgPicShowDialog;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

public class AdDynamicListPic extends BaseAdapter {
    boolean isDetail;

    public AdDynamicListPic(Object fg, boolean isDetail) {
        super(fg, R.layout.item_dynamic_list_pic);
        this.isDetail = isDetail;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        ImageView ivPic = holder.getView(R.id.iv);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) ivPic.getLayoutParams();
        if (isDetail) {
            mlp.width = mlp.height = ScreenUtils.dp2px(activity, 90);
        } else {
            // Every image but the last gets a 5dp right gap, so with three images only the first
            // two are spaced.
            mlp.rightMargin = ScreenUtils.dp2px(activity, position == getItemCount() - 1 ? 0 : 5);
        }
        ivPic.setLayoutParams(mlp);

        Utils.displayImageRound(ivPic, getItem(position), ScreenUtils.dp2px(activity, 5));
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // Passes the whole URL list plus the tapped index so the dialog can start at that picture.
        FrgPicShowDialog.newInstance(mData, position).show(getFm(), "show");
    }
}
