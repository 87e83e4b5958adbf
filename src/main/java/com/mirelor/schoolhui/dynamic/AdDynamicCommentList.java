/*
 * Binds the top-level comments of a post: avatar, name, time, text and like count, plus an author
 * badge when the commenter wrote the post. Each row also builds its reply list with a new
 * AdDynamicCommentReplyList. showId marks one comment or reply to highlight; when that comment is
 * bound, the host ActDynamicDetail is asked to scroll to it. The like button sends a toggle
 * request and stores the returned state. The menu icon opens FrgDynamicCommentReplyDialog. Tapping
 * a row opens FrgDynamicCommentDialog in mode 2 and adds the returned reply to that comment
 * locally.
 */
package com.mirelor.schoolhui.dynamic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.UTime;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdDynamicCommentList extends BaseAdapter {
    public AdDynamicCommentList(Object o) {
        super(o, R.layout.item_dynamic_comment_list);
    }

    /**
     * Id of the comment or reply to highlight; it is also handed to every reply adapter, which
     * matches it against reply ids.
     */
    String showId;

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int pos) {
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerView);
        TextView tvPraise = (TextView) holder.getView(R.id.tvPraise);
        TextView tvMsg = (TextView) holder.getView(R.id.tvMsg);
        TextView tvTime = (TextView) holder.getView(R.id.tvTime);
        TextView tvAuthor = (TextView) holder.getView(R.id.tvAuthor);
        View ivMenu = holder.getView(R.id.ivMenu);
        View bg = holder.getView(R.id.bg);
        Map data = (Map) getItem(pos);
        // When showId is null, the equals check gives false, so no row is highlighted.
        boolean isShow = getText(data, "starPeiCommentId").equals(showId);
        bg.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // A reply index of -1 and no nested list ask the host to scroll to the comment itself; the
        // owner o must be an ActDynamicDetail, or this cast fails.
        if (isShow) {
            Log.e("pos   =  " + pos);
            ((ActDynamicDetail) o).doScroll(pos, -1, null);
        }

        Map m = (Map) data.get("account");
        String s = getText(data, "authorAccountId");
        // The badge shows when the commenter's accountId equals the post's authorAccountId.
        tvAuthor.setVisibility(getText(m, "accountId").equals(s) ? View.VISIBLE : View.GONE);
        Utils.displayImageCircle((ImageView) holder.getView(R.id.iv), getText(m, "icon"));
        setText(holder, R.id.tvName, getText(m, "nickname"));
        tvTime.setText(UTime.getTimeDown(getText(data, "createDate")));
        tvMsg.setText(getText(data, "commentContent"));
        tvPraise.setText("" + Utils.getInt(data, "isGoodNumber"));
        tvPraise.setSelected(Utils.getInt(data, "isGood") > 0);

        List starPeiCommentReplyList = (List) data.get("starPeiCommentReplyList");
        if (starPeiCommentReplyList != null && !starPeiCommentReplyList.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setNestedScrollingEnabled(false);
            // Copies the post author's id into every reply map so the reply adapter can decide its
            // own badge; this changes the shared reply data.
            for (Map map : (List<Map>) starPeiCommentReplyList) {
                map.put("authorAccountId", s);
            }

            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(activity));
            // A new reply adapter is made on each bind. It gets the outer position and its own
            // RecyclerView so that a highlighted reply can scroll both levels.
            AdDynamicCommentReplyList adapter = new AdDynamicCommentReplyList(o);
            adapter.setShowId(showId);
            adapter.setPos(pos);
            adapter.setRecyclerView(recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.replace(starPeiCommentReplyList);
        } else {
            recyclerView.setVisibility(View.GONE);
        }

        setOnClick(pos, new View[]{tvPraise, ivMenu});
    }

    @Override
    public void onClick(View v, int pos) {
        super.onClick(v, pos);
        int id = v.getId();
        if (id == R.id.ivMenu) {
            FrgDynamicCommentReplyDialog.newInstance((Map) getItem(pos)).show(getFm(), "menu");
        } else if (id == R.id.tvPraise) {
            Map data = (Map) getItem(pos);
            Map listData = new HashMap<>();
            listData.put("accountId", Key.accountId);
            listData.put("starPeiCommentId", getText(data, "starPeiCommentId"));
            // The server returns the new isGood flag and count. The row is updated only on code
            // 200; other codes change nothing and show nothing.
            UtilsOKHttp1.getInstance(activity).post(new OKTask("/starPeiComment/starPeiCommentIsGood", listData, new OKCallbackImp() {
                @Override
                public void onSuccess(String resultBody) {
                    super.onSuccess(resultBody);
                    Map map = Utils.getResponseMap(resultBody);
                    int code = Utils.getInt(map, "code");
                    if (code == 200) {
                        List list = (List) map.get("data");
                        Map m = (Map) list.get(0);
                        data.put("isGood", m.get("isGood"));
                        data.put("isGoodNumber", m.get("isGoodNumber"));
                        updateItem(pos, data);
                    }
                }
            }));
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
        super.onItemClick(view, pos);
        Map data = (Map) getItem(pos);
        // Mode 2 replies to a comment. The new reply is appended to the comment's reply list,
        // which is created if absent, and rebinding the row rebuilds the nested adapter.
        FrgDynamicCommentDialog.newInstance(data, FrgDynamicCommentDialog.TYPE_DYNAMIC_COMMENT_REPLY, item -> {
            List s = (List) data.get("starPeiCommentReplyList");
            if (s == null) {
                s = new ArrayList();
            }
            s.add(item);
            data.put("starPeiCommentReplyList", s);
            notifyItemChanged(pos);
        }).show(getFm(), "comment");
    }
}
