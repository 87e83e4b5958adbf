/*
 * Lists the people who liked a picture: each row's nested "collectionAccount" map supplies a
 * circular avatar from its icon and the nickname beside it.
 */
package com.mirelor.schoolhui.adapter;

import android.widget.ImageView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

public class AdPicLikePeopleList extends BaseAdapter {

    public AdPicLikePeopleList(Object o) {
        super(o, R.layout.item_pic_like_man_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int i) {
        Map map = (Map) ((Map) getItem(i)).get("collectionAccount");
         Utils.displayImageCircle(o, (ImageView) holder.getView(R.id.ivPhoto), getText(map, "icon"));
        setText(holder, R.id.tvName, getText(map, "nickname"));
    }
}
