/*
 * Binds notice rows (title, time, read marker and pinned marker) from map items, and opens
 * ActNoticeDetail with the tapped row's map.
 */
package com.mirelor.schoolhui.fragment.notice;

import android.view.View;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

public class AdNoticeList extends BaseAdapter {

    public AdNoticeList(Object owner) {
        super(owner, R.layout.item_notice_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {

        Map item = (Map) getItem(position);

        setText(holder, R.id.item_title, getText(item, "name"));
        setText(holder, R.id.item_time, getText(item, "createDate"));
        // readStatus 1 shows item_readStatus. FrgNoticeList uses the same value to decide whether
        // to show its read-all bar.
        int readStatus = Utils.getInt(item, "readStatus");
        //已读状态 1，未读 0，已读
        holder.getView(R.id.item_readStatus).setVisibility(readStatus == 1 ? View.VISIBLE : View.GONE);

        // Only status 2 shows item_status. Any other value hides it.
        int status = Utils.getInt(item, "status");
        //状态 1,普通消息，2置顶消息
        holder.getView(R.id.item_status).setVisibility(status == 2 ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // The whole row map is handed over. The detail screen reads name, createDate, status,
        // content and messageId from it, and the list learns of the read through message 1017.
        startActivity(ActNoticeDetail.getIntent(activity, (Map) getItem(position)));
    }
}
