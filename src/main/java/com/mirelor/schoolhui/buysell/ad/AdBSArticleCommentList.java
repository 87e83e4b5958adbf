/*
 * Renders article comments: each row shows the nickname and round icon from the nested "account"
 * map, the content, and a relative time from updateDate. Replies under "articleCommentReplyList"
 * are shown by nesting a fresh instance of this same adapter, flagged true, inside the row's own
 * RecyclerView. The visibility of that inner list is set on every bind from whether replies exist.
 */
package com.mirelor.schoolhui.buysell.ad;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.util.UTime;
import com.mirelor.schoolhui.util.Utils;

import java.util.List;
import java.util.Map;

public class AdBSArticleCommentList extends BaseAdapter {
    //是否用于显示回复
    boolean isReply;

    public boolean isReply() {
        return isReply;
    }

    public void setReply(boolean reply) {
        isReply = reply;
    }

    public AdBSArticleCommentList(Object o, boolean isReply) {
        super(o, R.layout.item_bs_article_comment_list);
        this.isReply = isReply;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map<String, Object> itemMap = (Map<String, Object>) getItem(position);
        Map<String, Object> accountMap = (Map<String, Object>) itemMap.get("account");
        setText(holder, R.id.item_name, getText(accountMap, "nickname"));
        ImageView itemPhoto = holder.getView(R.id.item_photo);
        Utils.displayImageCircle(itemPhoto, getText(accountMap, "icon"));
        setText(holder, R.id.item_title, getText(itemMap, "content"));
        setText(holder, R.id.item_time, UTime.getTimeDown(getText(itemMap, "updateDate")));

        // A null or empty list hides the inner view; it is set on every bind because a recycled
        // holder may still show an earlier row's replies.
        List<Map<String, Object>> replyList = (List<Map<String, Object>>) itemMap.get("articleCommentReplyList");
        RecyclerView recyclerView = holder.getView(R.id.recyclerView);
        recyclerView.setVisibility(replyList != null && !replyList.isEmpty() ? View.VISIBLE : View.GONE);
        if (replyList != null && !replyList.isEmpty()) {
            recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(activity));
            // A new adapter is made per bind with the activity as owner; reply maps that carry the
            // same key would nest again one level deeper.
            AdBSArticleCommentList adapter = new AdBSArticleCommentList(activity, true);
            recyclerView.setAdapter(adapter);
            adapter.replace(replyList);
        }
    }
}
