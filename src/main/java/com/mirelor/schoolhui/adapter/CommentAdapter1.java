/*
 * Binds one review record, held as a nested Map, into an item_comment_list1 row: reviewer name and
 * avatar, date, text, star rating with a word label, the first reply, and a grid of attached
 * pictures. convert runs for each position and reads fields with the inherited getText and writes
 * views with setText. Several checks compare the record's account.accountId with Key.accountId, so
 * the signed-in user's own reviews render differently. The picture grid is a nested RecyclerView
 * that gets a new AdMallOrderCommentPicList on every bind.
 */
package com.mirelor.schoolhui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.myui.other.FullyGridLayoutManager;
import com.mirelor.schoolhui.myui.other.GridSpaceItemDecoration;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.UTime;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import per.wsj.library.AndRatingBar;

public class CommentAdapter1 extends BaseAdapter {

    public CommentAdapter1(Object o) {
        super(o, R.layout.item_comment_list1);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map dataMap = (Map) getItem(position);
        Map accountMap = (Map) dataMap.get("account");
        String nickname = getText(accountMap, "nickname");
        // When no nickname is set, the phone number is shown with its middle four digits masked,
        // so 12345678901 becomes 123****8901. A value that does not match the 3-4-4 digit pattern
        // is shown unchanged.
        if (TextUtils.isEmpty(nickname)) {
            // Mask the middle digits of the phone number
            nickname = getText(accountMap, "phone").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        // Keeps only the text before the first space of updateDate, so a date-and-time value shows
        // as its date part.
        setText(holder, R.id.item_time, getText(dataMap, "updateDate").split(" ")[0]);
        setText(holder, R.id.item_desc, StringUtils.isEmpty(getText(dataMap, "content")) ? "用户未发表文字评价" : getText(dataMap, "content"));
        // An anonymous value of 2 marks an anonymous review. The viewer's own anonymous review
        // shows Key.nickname followed by the anonymous suffix. Anyone else's shows only the
        // suffix, and the headman_img placeholder replaces their icon.
        boolean isAnonymous = getText(dataMap, "anonymous").equals("2");
        setText(holder, R.id.item_name, isAnonymous ? (getText(accountMap, "accountId").equals(Key.accountId) ? Key.nickname : "") + " (匿名评价)" : nickname);
        Utils.displayImageCircle((ImageView) holder.getView(R.id.item_photo),
                isAnonymous && !getText(accountMap, "accountId").equals(Key.accountId) ? R.mipmap.headman_img : getText(accountMap, "icon"));
        holder.getView(R.id.item_photome).setVisibility(getText(accountMap, "accountId").equals(Key.accountId) ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerView);
        AndRatingBar ratingBar = (AndRatingBar) holder.getView(R.id.ratingBar);
        View ll = holder.getView(R.id.ll);
        int score = Utils.getInt(dataMap, "score");
        ratingBar.setRating(score);
        // Scores outside 1 to 4, such as 5, keep this default top label. Scores 4 down to 1 map to
        // progressively worse labels.
        String res = "超赞";
        switch (score) {
            case 4:
                res = "满意";
                break;
            case 3:
                res = "一般";
                break;
            case 2:
                res = "差";
                break;
            case 1:
                res = "非常差";
                break;
        }
        setText(holder, R.id.item_label, res);
        List<Map<String, Object>> orderCommentReplyList = (List<Map<String, Object>>) dataMap.get("orderCommentReplyList");
        if (orderCommentReplyList == null || orderCommentReplyList.isEmpty()) {
            ll.setVisibility(View.GONE);
        } else {
            ll.setVisibility(View.VISIBLE);

            // Only the first reply in the list is shown.
            Map<String, Object> orderCommentReplyTemp = orderCommentReplyList.get(0);

            setText(holder, R.id.tvReplyLabel, "商家回复（" + UTime.getTimeDown(getText(dataMap, "updateDate")) + "）");
            setText(holder, R.id.tvReply, getText(orderCommentReplyTemp, "content"));
        }
        String icons = getText(dataMap, "icons");
        recyclerView.setVisibility(TextUtils.isEmpty(icons) ? View.GONE : View.VISIBLE);

        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(icons)) {
            // The icons value is a comma-separated list, so "a.jpg,b.jpg" yields two entries. A
            // value with no comma becomes a single entry.
            if (icons.contains(",")) {
                String[] split = icons.split(",");
                for (String s : split) {
                    list.add(s);
                }
            } else {
                list.add(icons);
            }
            recyclerView.setLayoutManager(new FullyGridLayoutManager(activity, 3, LinearLayoutManager.VERTICAL, false));
            // The nested RecyclerView is recycled along with its row, so the 8dp grid spacing is
            // added only once. Adding it on every bind would stack the gaps.
            if (recyclerView.getItemDecorationCount() <= 0) {
                recyclerView.addItemDecoration(new GridSpaceItemDecoration(3, ScreenUtils.dp2px(activity, 8), ScreenUtils.dp2px(activity, 8)));
            }
            AdMallOrderCommentPicList adMallOrderCommentPicList = new AdMallOrderCommentPicList(o);
            adMallOrderCommentPicList.replace(list);
            recyclerView.setAdapter(adMallOrderCommentPicList);
        }
    }
}
