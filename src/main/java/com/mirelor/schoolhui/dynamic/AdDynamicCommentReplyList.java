/*
 * Binds the replies nested under one comment: avatar, name, time, like state and the text,
 * prefixed with its target when aiteName is set. A reply whose id equals showId gets the highlight
 * background, and the host ActDynamicDetail is asked to scroll to it using the parent comment's
 * position, the reply's index and the nested list. The like button toggles through the server.
 * Tapping a reply opens FrgDynamicCommentDialog in mode 3 and appends the returned reply to this
 * list.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdDynamicCommentReplyList extends BaseAdapter {
    public AdDynamicCommentReplyList(Object o) {
        super(o, R.layout.item_dynamic_comment_reply_list);
    }

    /**
     * Index of the parent comment in the outer list, set by AdDynamicCommentList; not to be
     * confused with the item position parameter of convert and onClick.
     */
    int pos;

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    /**
     * The nested list hosting this adapter, returned by the overridden getRecyclerView and passed
     * to the host for scrolling.
     */
    RecyclerView recyclerView;

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    String showId;

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int pos) {
        TextView tvPraise = (TextView) holder.getView(R.id.tvPraise);
        TextView tvAuthor = (TextView) holder.getView(R.id.tvAuthor);
        Map data = (Map) getItem(pos);
        Map m = (Map) data.get("replyAccount");
        boolean isShow = getText(data, "starPeiCommentReplyId").equals(showId);
        holder.getView(R.id.item).setBackgroundResource(isShow ? R.color.dynamic_show_bg : R.color.transparent);

        // authorAccountId is not from the server; AdDynamicCommentList copies it into each reply
        // before binding.
        tvAuthor.setVisibility(getText(m, "accountId").equals(getText(data, "authorAccountId")) ? View.VISIBLE : View.GONE);
        Utils.displayImageCircle((ImageView) holder.getView(R.id.iv), getText(m, "icon"));
        setText(holder, R.id.tvName, getText(m, "nickname"));
        setText(holder, R.id.tvTime, UTime.getTimeDown(getText(data, "createDate")));
        String aite = getText(data, "aiteName");
        // With aiteName "x" and replyContent "ok" the text becomes "回复@x:ok"; an empty aiteName
        // leaves only the content.
        setText(holder, R.id.tvMsg, (Utils.isEmpty(aite) ? "" : "回复@" + aite + ":") + getText(data, "replyContent"));
        tvPraise.setText("" + Utils.getInt(data, "isGoodNumber"));
        tvPraise.setSelected(Utils.getInt(data, "isGood") > 0);//判断是否点赞
        setOnClick(pos, new View[]{tvPraise});

        // Passes the parent comment's index as well as this reply's index so the host can scroll
        // the outer list first and then this one.
        if (isShow) {
            Log.e("pos   =  " + pos);
            ((ActDynamicDetail) o).doScroll(this.pos, pos, recyclerView);//传的值再跳转时选中项
        }
    }

    @Override
    public void onClick(View v, int pos) {
        super.onClick(v, pos);
        int id = v.getId();
        if (id == R.id.tvPraise) {
            Map data = (Map) getItem(pos);
            Map listData = new HashMap<>();
            listData.put("accountId", Key.accountId);
            listData.put("starPeiCommentReplyId", getText(data, "starPeiCommentReplyId"));
            // Same toggle pattern as for comments, keyed by the reply id; only code 200 updates
            // the row.
            UtilsOKHttp1.getInstance(activity).post(new OKTask("/starPeiCommentReply/starPeiCommentReplyIsGood", listData, new OKCallbackImp() {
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
        // Mode 3 replies to a reply; addData appends the result to this adapter only.
        FrgDynamicCommentDialog.newInstance((Map) getItem(pos), FrgDynamicCommentDialog.TYPE_DYNAMIC_COMMENT_REPLY_REPLY, item -> {
            addData(item);
        }).show(getFm(), "comment");
    }
}
