/*
 * Binds a message list in which each row is a message map naming a sending account, the original
 * post, and the user's own comment or reply that the message refers to. convert reads the nested
 * "sendAccount", "starPei", "starPeiComment" and "starPeiCommentReply" maps to show the sender,
 * the post and the user's text. onClick opens FrgDynamicCommentDialog to answer. onItemClick marks
 * the message read and opens ActDynamicDetail pointed at the matching comment.
 */
package com.mirelor.schoolhui.dynamic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.util.UTime;
import com.mirelor.schoolhui.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class AdDynamicMsgList extends BaseAdapter {
    public AdDynamicMsgList(Object fg) {
        super(fg, R.layout.item_dynamic_msg_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        TextView tvMsgMy = holder.getView(R.id.tvMsgMy);
        Map data = (Map) getItem(position);
        Map starPei = (Map) data.get("starPei");
        Map sendAccount = (Map) data.get("sendAccount");

        Utils.displayImageCircle((ImageView) holder.getView(R.id.iv), getText(sendAccount, "icon"));
        setText(holder, R.id.tvName, getText(sendAccount, "nickname"));
        // The unread dot stays visible until readType is 1, which onItemClick sets.
        holder.getView(R.id.point).setVisibility(Utils.getInt(data, "readType") == 1 ? View.GONE : View.VISIBLE);

        int type = Utils.getInt(data, "type");
        //包含@我
        String aiteName = getText(data, "aiteName");
        // Type 1 always hides the line with the user's own text, and type 2 shows it only when
        // aiteName is set. Other types leave its visibility unchanged.
        switch (type) {
            case 1:
                tvMsgMy.setVisibility(View.GONE);
                break;
            case 2:
                //存在@时 显示
                tvMsgMy.setVisibility(Utils.isEmpty(aiteName) ? View.GONE : View.VISIBLE);
                break;
        }

        String myMsg;
        // With no aiteStarPeiCommentReplyId, the user's text is a top-level comment. Otherwise it
        // is a reply, prefixed with its @ target when one exists: aiteName "xx" and content "ok"
        // give "我:@xx:ok".
        if (Utils.isEmpty(getText(data, "aiteStarPeiCommentReplyId"))) {
            Map starPeiComment = (Map) data.get("starPeiComment");
            myMsg = "我:" + getText(starPeiComment, "commentContent");
        } else {
            Map starPeiCommentReply = (Map) data.get("starPeiCommentReply");
            String myMsgAiteName = getText(starPeiCommentReply, "aiteName");
            String myMsgAite = Utils.isEmpty(myMsgAiteName) ? "我:" : "我:@" + myMsgAiteName + ":";
            myMsg = myMsgAite + getText(starPeiCommentReply, "replyContent");
        }

        // 我:@xxxx:我的回复内容
        tvMsgMy.setText(myMsg);

        setText(holder, R.id.tvMsg, getText(data, "message"));
        setText(holder, R.id.tvContent, "原贴：" + getText(starPei, "content"));
        setText(holder, R.id.tvPraise, Utils.getIntText(data, "isGoodNumber"));
        setText(holder, R.id.tvTime, UTime.getTimeDown(getText(data, "sendDate")));
        // Reply taps are routed to onClick below with this row's position.
        setOnClick(holder, R.id.tvReply);
    }

    @Override
    public void onClick(View view, int position) {
        super.onClick(view, position);
        switch (view.getId()) {
            case R.id.tvReply:
                Map data = (Map) getItem(position);
                // The message type picks the dialog mode: 1 replies to a comment, 2 replies to a
                // reply with an @ target, and any other type opens nothing.
                switch (Utils.getInt(data, "type")) {
                    case 1:
                        FrgDynamicCommentDialog.newInstance(data, FrgDynamicCommentDialog.TYPE_DYNAMIC_COMMENT_REPLY).show(getFm(), "input");
                        break;
                    case 2:
                        FrgDynamicCommentDialog.newInstance(data, FrgDynamicCommentDialog.TYPE_DYNAMIC_COMMENT_REPLY_REPLY).show(getFm(), "input");
                        break;
                }
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        Map data = (Map) getItem(position);
        //更新状态
        data.put("readType", 1);
        updateItem(position, data);

        //打开哪一层评论
        String starPeiCommentReplyId = getText(data, "starPeiCommentReplyId");
        // A reply id that is empty or "0" means there is no reply level, so the comment id becomes
        // the one to show.
        if (Utils.isEmpty(starPeiCommentReplyId) || "0".equals(starPeiCommentReplyId)) {
            starPeiCommentReplyId = getText(data, "starPeiCommentId");
        }

        Map starPei = (Map) data.get("starPei");
        // The map taken from the item is changed in place, so the extra keys stay on the list's
        // data. A missing starPei gets an empty map so the detail screen still receives the three
        // keys.
        if (starPei == null) starPei = new HashMap();
        starPei.put("showId", starPeiCommentReplyId);
        starPei.put("paramMyMessage", 1);
        starPei.put("starPeiMyMessageId", getText(data, "starPeiMyMessageId"));
        startActivity(ActDynamicDetail.getIntent(activity, starPei));
    }
}
