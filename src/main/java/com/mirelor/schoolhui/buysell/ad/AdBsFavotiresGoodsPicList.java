/*
 * Shows pictures in a favourites list: a list holding at most one picture draws it width-scaled to
 * 260dp, and any longer list draws each picture rounded at its default size.
 */
package com.mirelor.schoolhui.buysell.ad;

import android.widget.ImageView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

public class AdBsFavotiresGoodsPicList extends BaseAdapter {


    public AdBsFavotiresGoodsPicList(Object obj) {
        super(obj, R.layout.item_bs_favotires_goods_pic_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        ImageView pic = (ImageView) holder.getView(R.id.item_pic);
        Map map = (Map) getItem(position);
        // The count is read on every bind, so the single large picture only applies while the list
        // holds one item or none.
        if (getItemCount() <= 1) {
            Utils.displayImgByWidthRound(pic, getText(map, "imgAddress"), ScreenUtils.dp2px(activity, 260));
        } else
            Utils.displayImageRound(pic, getText(map, "imgAddress"));

    }
}
