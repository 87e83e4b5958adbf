/*
 * Binds a list of the user's own comments and replies in one of four modes chosen by the type
 * field: comments on articles, comments on videos, and replies to article or video comments. Each
 * item map carries the comment text, time, an "account" map for the author and, per mode, a nested
 * map for the target whose title, source and counters fill the lower half of the row. A checkbox
 * bound to the inherited selection list appears only while isEdit is on, so the host can select
 * several rows at once.
 */
package com.mirelor.schoolhui.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

public class AdMyCommentNewsAndVideoList extends BaseAdapter {

    public static final int TYPE_COMMENT = 0;
    public static final int TYPE_REPLY = 1;
    public static final int TYPE_COMMENT_VIDEO = 2;
    public static final int TYPE_REPLY_VIDEO_REPLY = 3;
    /**
     * Selects which nested map key and fields convert reads. The one-argument constructor leaves
     * it at 0, which is the TYPE_COMMENT mode.
     */
    int type;

    public AdMyCommentNewsAndVideoList(Object o) {
        super(o, R.layout.item_news_my_comment_list);
    }

    public AdMyCommentNewsAndVideoList(Object o, int type) {
        super(o, R.layout.item_news_my_comment_list);
        this.type = type;
    }

    /**
     * Takes effect on the next bind; rows already on screen keep their old content until they are
     * rebound.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map<String, Object> map = (Map<String, Object>) getItem(position);
        ImageView item_pic = holder.getView(R.id.item_pic);
        ImageView item_photo = holder.getView(R.id.item_photo);
        ImageView ivPhoto = holder.getView(R.id.ivPhoto);
        ImageView ivCommentPic = holder.getView(R.id.ivCommentPic);
        TextView item_label = holder.getView(R.id.item_label);
        TextView tvComment = holder.getView(R.id.tvComment);
        TextView tvFavorites = holder.getView(R.id.tvFavorites);
        TextView tvShare = holder.getView(R.id.tvShare);
        CheckBox item_chb = holder.getView(R.id.item_chb);

        String imgAddress = getText(map, "imgAddress");

        // Only the first entry of a comma-separated address list is shown, e.g. "a.jpg,b.jpg"
        // loads "a.jpg". An empty value hides the picture so a recycled row does not show a stale
        // one.
        if (!TextUtils.isEmpty(imgAddress)) {
            displayImage(ivCommentPic,
                    imgAddress.contains(",") ? imgAddress.split(",")[0] : imgAddress);
            ivCommentPic.setVisibility(View.VISIBLE);
        } else
            ivCommentPic.setVisibility(View.GONE);

        Map<String, Object> accountMap = (Map<String, Object>) map.get("account");


        setText(item_label, getText(map, "content"));
        setText(holder, R.id.item_time, getText(map, "updateDate"));
        setText(holder, R.id.item_name, getText(accountMap, "nickname"));
        Utils.displayPhotoCircle(item_photo, getText(accountMap, "icon"));


        Map<String, Object> newsMap = null;

        switch (type) {
            case TYPE_COMMENT:
                newsMap = (Map<String, Object>) map.get("article");
                setText(holder, R.id.item_text, getText(newsMap, "resource"));
                setText(holder, R.id.item_desc, getText(newsMap, "title"));
                setText(tvComment, getText(newsMap, "commentNumber"));
                setText(tvFavorites, getText(newsMap, "collectionNumber"));

                break;
            case TYPE_COMMENT_VIDEO:

                newsMap = (Map<String, Object>) map.get("video");
                setText(holder, R.id.item_text, getText(newsMap, "resource"));
                setText(holder, R.id.item_desc, getText(newsMap, "title"));
                setText(tvComment, getText(newsMap, "commentNumber"));
                setText(tvFavorites, getText(newsMap, "collectionNumber"));
                break;
            // Reply modes show the author's avatar and nickname in place of the source, the
            // replied comment's content as the description, and its reply count instead of a
            // comment count.
            case TYPE_REPLY:
                newsMap = (Map<String, Object>) map.get("articleComment");
                displayImage(ivPhoto, getText(accountMap, "icon"));
                setText(holder, R.id.item_text, getText(accountMap, "nickname"));
                setText(holder, R.id.item_desc, getText(newsMap, "content"));
                setText(tvComment, getText(newsMap, "replyNumber"));
                setText(tvFavorites, getText(newsMap, "collectionNumber"));
                // setCompoundDrawables draws nothing without bounds, so the drawable is sized to
                // its intrinsic dimensions first.
                Drawable barDrawable = activity.getResources().getDrawable(R.drawable.favorites);
                barDrawable.setBounds(0, 0, barDrawable.getIntrinsicWidth(),
                        barDrawable.getIntrinsicHeight());
                tvFavorites.setCompoundDrawables(barDrawable, null, null, null);
                break;

            case TYPE_REPLY_VIDEO_REPLY:
                newsMap = (Map<String, Object>) map.get("videoComment");
                displayImage(ivPhoto, getText(accountMap, "icon"));
                setText(holder, R.id.item_text, getText(accountMap, "nickname"));
                setText(holder, R.id.item_desc, getText(newsMap, "content"));
                setText(tvComment, getText(newsMap, "replyNumber"));
                setText(tvFavorites, getText(newsMap, "collectionNumber"));
                Drawable barDrawable2 = activity.getResources().getDrawable(R.drawable.favorites);
                barDrawable2.setBounds(0, 0, barDrawable2.getIntrinsicWidth(),
                        barDrawable2.getIntrinsicHeight());
                tvFavorites.setCompoundDrawables(barDrawable2, null, null, null);
                break;
        }

        // Applies the same first-address rule to the target map chosen by the mode.
        String imgAddress1 = getText(newsMap, "imgAddress");

        if (!TextUtils.isEmpty(imgAddress1)) {
            displayImage(item_pic,
                    imgAddress1.contains(",") ? imgAddress1.split(",")[0] : imgAddress1);
            item_pic.setVisibility(View.VISIBLE);
        } else
            item_pic.setVisibility(View.GONE);

        // Checkbox state comes from the inherited selection list rather than the view, so it
        // survives view recycling.
        item_chb.setChecked(isSelectedListHas(map));
        item_chb.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }


}
