/*
 * Lists past search strings; the delete icon drops the row from the adapter and then from stored
 * history through USmallVideo.removeSearchHistory.
 */
package com.mirelor.schoolhui.smallvideo.ad;

import android.view.View;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.smallvideo.u.USmallVideo;

/**
 * 搜索历史
 */
public class AdSmallVideoSearchHistory extends BaseAdapter {

    public AdSmallVideoSearchHistory(Object activity) {
        super(activity, R.layout.item_small_video_search_history);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int pos) {
        String title = (String) getItem(pos);
        setText(holder, R.id.item_title, title);
        setOnClick(holder, R.id.ivDelete);
    }

    @Override
    public void onClick(View v, int pos) {
        super.onClick(v, pos);
        if (v.getId() == R.id.ivDelete) {
            // The title is read before remove, because afterwards the same position holds the next
            // entry.
            String title = (String) getItem(pos);
            remove(pos);
            USmallVideo.removeSearchHistory(title);
        }
    }

}
