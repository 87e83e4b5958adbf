/*
 * FAQ question list for the home page. Each row is a TextView showing the item's title, with an
 * icon chosen from the item's module value. Tapping a row opens ActFAQDetail with that row's Map.
 */
package com.mirelor.schoolhui.adapter;

import android.view.View;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActFAQDetail;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

/**
 * 主页——faq——问题
 */
public class AdFAQMainList extends BaseAdapter {

    public AdFAQMainList(Object context) {
        super(context, R.layout.item_faq_main_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        TextView tv = (TextView) holder.itemView;
        Map item = (Map) getItem(position);
        int module = Utils.getInt(item, "module");
        int id;
        // Module 2 shows the mall icon, 3 the news icon and 10 the activity icon. Module 1 and any
        // unknown value fall back to the foods icon.
        switch (module) {
            case 2:
                id = R.mipmap.faq_mall;
                break;
            case 3:
                id = R.mipmap.faq_news;
                break;
            case 10:
                id = R.mipmap.faq_activity;
                break;
            case 1:
            default:
                id = R.mipmap.faq_foods;
                break;
        }
        // The chosen icon is attached to the TextView before the title text is set.
        Utils.setTextDrawable(tv, id, 3);

        setText(tv, getText(item, "title"));
    }


    @Override
    public void onClick(View view, int position) {
        super.onClick(view, position);


    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // The whole item Map is handed to the detail screen.
        activity.startActivity(ActFAQDetail.getIntent(activity, (Map) getItem(position)));
    }
}
