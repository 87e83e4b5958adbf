/*
 * Binds the main post feed. Each row reads a post map: the nested "account" map gives the avatar
 * and name, and an optional "starPeiComment" map gives a featured comment with its like count. The
 * comma-separated "imgAddress" string feeds a horizontal picture strip built with
 * AdDynamicListPic. Counts, the recommend flag, the label line and the content come from top-level
 * keys, and a tap opens ActDynamicDetail with the row's map.
 */
package com.mirelor.schoolhui.dynamic;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.util.UTime;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdDynamicList extends BaseAdapter {
    String type;

    public AdDynamicList(Object fg, String type) {
        super(fg, R.layout.item_dynamic_list);
        this.type = type;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        RecyclerView rvPic = holder.getView(R.id.recyclerViewPic);
        TextView tvReplyHot = holder.getView(R.id.tvReplyHot);
        TextView tvLabel = holder.getView(R.id.tvLabel);
        TextView tvStatus = holder.getView(R.id.tvStatus);
        TextView tvReplyHotPraise = holder.getView(R.id.tvReplyHotPraise);
        TextView tvComment = holder.getView(R.id.tvComment);

        Map data = (Map) getItem(position);
        Map account = (Map) data.get("account");
        Map replyHot = (Map) data.get("starPeiComment");
        // Without a featured comment, both its text view and its like view are hidden, so a
        // recycled row never shows another post's comment.
        if (replyHot != null) {
            Map replyHotAccount = (Map) replyHot.get("account");
            // 热评
            tvReplyHot.setText(Html.fromHtml(activity.getString(R.string.dynamic_main_list_reply_hot
                    , getText(replyHotAccount, "nickname"), getText(replyHot, "commentContent"))));

            //点赞
            tvReplyHotPraise.setText(Utils.getInt(replyHot, "isGoodNumber") + "");
            // The like view turns selected when isGood is greater than zero.
            tvReplyHotPraise.setSelected(Utils.getInt(replyHot, "isGood") > 0);
            Utils.setVisible(true, tvReplyHot, tvReplyHotPraise);
        } else {
            Utils.setVisible(false, tvReplyHot, tvReplyHotPraise);
        }

        Utils.displayImageCircle((ImageView) holder.getView(R.id.iv), getText(account, "icon"));
        setText(holder, R.id.item_name, getText(account, "nickname"));
        // The status badge shows only when recommend equals 2.
        tvStatus.setVisibility(Utils.getInt(data, "recommend") == 2 ? View.VISIBLE : View.GONE);

        setText(holder, R.id.tvComment, Utils.getInt(data, "commentNumber") + "");
        // A zero or negative count hides the comment view instead of showing 0.
        tvComment.setVisibility(Utils.getInt(data, "commentNumber") <= 0 ? View.GONE : View.VISIBLE);
        setText(holder, R.id.tvContent, getText(data, "content"));

        // The value is trimmed first, so a whitespace-only value counts as empty and hides the
        // strip. "a.jpg,b.jpg" becomes two list items, and a value without a comma becomes one.
        String imgAddress = getText(data, "imgAddress").trim();
        if (Utils.isEmpty(imgAddress)) {
            rvPic.setVisibility(View.GONE);
        } else {
            List<String> list = new ArrayList<>();
            if (imgAddress.contains(",")) {
                String[] ss = imgAddress.split(",");
                for (String s : ss) {
                    list.add(s);
                }
            } else {
                list.add(imgAddress);
            }

            rvPic.setVisibility(View.VISIBLE);
            // Nested scrolling is off so the horizontal strip does not take part in the outer
            // list's scrolling.
            rvPic.setNestedScrollingEnabled(false);
            rvPic.setLayoutManager(Utils.getLinearLayoutManagerH(activity));

            // A fresh picture adapter in non-detail mode is created on every bind and then filled
            // through replace, so each row's strip holds only its own URLs.
            AdDynamicListPic adDynamicListPic = new AdDynamicListPic(o, false);
            rvPic.setAdapter(adDynamicListPic);
            adDynamicListPic.replace(list);
        }

        // 标签
        tvLabel.setText(Html.fromHtml(activity.getString(R.string.dynamic_main_list_label
                , getText(data, "cateName")
                , UTime.getTimeDown(getText(data, "createDate"))
                , getText(data, "readingNumber"))));
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        startActivity(ActDynamicDetail.getIntent(activity, (Map) getItem(position)));
    }
}
