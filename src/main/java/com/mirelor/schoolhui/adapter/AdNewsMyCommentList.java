/*
 * Binds the user's article comments or replies to a single row layout. The `type` field switches
 * the target section between the nested "article" map (TYPE_COMMENT) and the nested
 * "articleComment" map (TYPE_REPLY). The comment's own image and the target thumbnail each show
 * only the first entry of a comma-separated address and are hidden when empty.
 */
package com.mirelor.schoolhui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

public class AdNewsMyCommentList extends BaseAdapter {

    public static final int TYPE_COMMENT = 0;
    public static final int TYPE_REPLY = 1;
    /**
     * Left at 0 (TYPE_COMMENT) by the one-argument constructor. After setType, rows only change
     * once they are bound again.
     */
    int type;

    public AdNewsMyCommentList(Object o) {
        super(o, R.layout.item_news_my_comment_list);
    }

    public AdNewsMyCommentList(Object o, int type) {
        super(o, R.layout.item_news_my_comment_list);
        this.type = type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map<String, Object> map = (Map<String, Object>) getItem(position);
        ImageView item_pic = (ImageView) holder.getView(R.id.item_pic);
        ImageView ivCommentPic = holder.getView(R.id.ivCommentPic);
        ImageView item_photo = (ImageView) holder.getView(R.id.item_photo);
        ImageView ivPhoto = (ImageView) holder.getView(R.id.ivPhoto);
        TextView item_label = (TextView) holder.getView(R.id.item_label);
        TextView tvComment = holder.getView(R.id.tvComment);
        TextView tvFavorites = holder.getView(R.id.tvFavorites);
        TextView tvShare = holder.getView(R.id.tvShare);
        CheckBox item_chb = holder.getView(R.id.item_chb);
        // This is the comment's own attached picture, separate from the target thumbnail set
        // further down.
        String imgAddress = getText(map,"imgAddress");

        if (!TextUtils.isEmpty(imgAddress)) {
            // Example: "x.jpg,y.jpg" displays only "x.jpg".
            if (imgAddress.contains(",")) imgAddress = imgAddress.split(",")[0];
            displayImage(ivCommentPic, imgAddress);
            ivCommentPic.setVisibility(View.VISIBLE);
        } else
            ivCommentPic.setVisibility(View.GONE);

        Map<String, Object> account = (Map<String, Object>) map.get("account");

        setText(item_label, getText(map, "content"));
        setText(holder, R.id.item_time, getText(map, "createDate"));
        setText(holder, R.id.item_name, getText(account, "nickname"));
        Utils.displayPhotoCircle(item_photo, getText(account, "icon"));

        Map<String, Object> target = null;
        // Comment mode shows the article's source, title and comment count. Reply mode shows the
        // replying account's avatar and nickname, the original comment's text and its reply count.
        switch (type) {
            case TYPE_COMMENT:
                target = (Map<String, Object>) map.get("article");
                setText(holder, R.id.item_text, getText(target, "resource"));
                setText(holder, R.id.item_desc, getText(target, "title"));
                setText(tvComment, getText(target, "commentNumber"));
                setText(tvFavorites, getText(target, "collectionNumber"));

                break;
            case TYPE_REPLY:
                target = (Map<String, Object>) map.get("articleComment");

                // Reads the same "account" map as above.
                account = (Map<String, Object>) map.get("account");
                displayImage(ivPhoto, getText(account, "icon"));
                setText(holder, R.id.item_text, getText(account, "nickname"));
                setText(holder, R.id.item_desc, getText(target, "content"));
                setText(tvComment, getText(target, "replyNumber"));
                setText(tvFavorites, getText(target, "collectionNumber"));

                break;
        }
        // The thumbnail comes from whichever nested map the switch chose.
        imgAddress = getText(target, "imgAddress");
        if (!TextUtils.isEmpty(imgAddress)) {
            if (imgAddress.contains(",")) imgAddress = imgAddress.split(",")[0];
            displayImage(item_pic, imgAddress);
            item_pic.setVisibility(View.VISIBLE);
        } else
            item_pic.setVisibility(View.GONE);

        // The checked state comes from the base adapter's selected list, and the checkbox is
        // visible only in edit mode.
        item_chb.setChecked(isSelectedListHas(map));
        item_chb.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }


}
