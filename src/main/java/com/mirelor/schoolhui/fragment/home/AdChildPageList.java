/*
 * Binds item_child_page_list rows from item maps: coverImg goes into an image rounded at the top,
 * buttonImg is stretched to fill its view, and title and content are shown as text. A tap hands
 * the whole item map to Utils.doGoInitClick, which decides where to go from it.
 */
package com.mirelor.schoolhui.fragment.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

public class AdChildPageList extends BaseAdapter {

    public AdChildPageList(Object o) {
        super(o, R.layout.item_child_page_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        ImageView iv = (ImageView) holder.getView(R.id.iv);
        ImageView ivBtn = (ImageView) holder.getView(R.id.ivBtn);
        TextView tvTitle = (TextView) holder.getView(R.id.tvTitle);
        TextView tvDesc = (TextView) holder.getView(R.id.tvDesc);
        Map item = (Map) getItem(position);
        Utils.displayImageRoundTop(iv, getText(item, "coverImg"));
        // Unlike the cover loader, this one also receives o, the object the adapter was built
        // with.
        Utils.displayImageFitXY(o, ivBtn, getText(item, "buttonImg"));
        setText(tvTitle, getText(item, "title"));
        setText(tvDesc, getText(item, "content"));
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        Utils.doGoInitClick(o, (Map) getItem(position));
    }
}
