/*
 * Binds the user's comments on articles or videos, like the four-mode comment list but limited to
 * the two comment modes and with a share action. convert fills the comment, author and target
 * fields from the item map, and falls back to a fixed label when the target has no source. The
 * share button stores its row position as a tag and, outside edit mode, routes taps to onClick.
 * onClick builds a share link from the target id and opens a share dialog through the host
 * fragment's fragment manager.
 */
package com.mirelor.schoolhui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.fragment.dialog.FrgShareDialog;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.WeChatShareUtils;

import java.util.Map;

public class AdMyCommentNewsAndVideoList1 extends BaseAdapter {

    public static final int TYPE_COMMENT = 0;
    public static final int TYPE_COMMENT_VIDEO = 1;
    /**
     * 0 means article comments and 1 means video comments; the one-argument constructor leaves it
     * at article mode.
     */
    int type;
    public AdMyCommentNewsAndVideoList1(Object o) {
        super(o, R.layout.item_news_my_comment_list);
    }


    public AdMyCommentNewsAndVideoList1(Object o, int type) {
        super(o, R.layout.item_news_my_comment_list);
        this.type = type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map<String, Object> map = (Map<String, Object>) getItem(position);
        ImageView item_pic = holder.getView(R.id.item_pic);
        ImageView item_photo = holder.getView(R.id.item_photo);
        ImageView ivCommentPic = holder.getView(R.id.ivCommentPic);
        TextView item_label = holder.getView(R.id.item_label);
        TextView tvComment = holder.getView(R.id.tvComment);
        TextView tvFavorites = holder.getView(R.id.tvFavorites);
        TextView tvShare = holder.getView(R.id.tvShare);
        CheckBox item_chb = holder.getView(R.id.item_chb);

        String imgAddress = getText(map, "imgAddress");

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
                // The trimmed source decides the label, so a value made only of spaces also gets
                // the fallback.
                String article_resource = getText(newsMap, "resource").trim();
                setText(holder, R.id.item_text, TextUtils.isEmpty(article_resource) ? "校源汇" : article_resource);
                setText(holder, R.id.item_desc, getText(newsMap, "title"));
                setText(tvComment, getText(newsMap, "commentNumber"));
                setText(tvFavorites, getText(newsMap, "collectionNumber"));

                break;
            case TYPE_COMMENT_VIDEO:

                newsMap = (Map<String, Object>) map.get("video");
                String video_resource = getText(newsMap, "resource").trim();
                setText(holder, R.id.item_text, TextUtils.isEmpty(video_resource) ? "校源汇" : video_resource);
                setText(holder, R.id.item_desc, getText(newsMap, "title"));
                setText(tvComment, getText(newsMap, "commentNumber"));
                setText(tvFavorites, getText(newsMap, "collectionNumber"));
                break;

        }

        String imgAddress1 = getText(newsMap, "imgAddress");

        if (!TextUtils.isEmpty(imgAddress1)) {
            displayImage(item_pic,
                    imgAddress1.contains(",") ? imgAddress1.split(",")[0] : imgAddress1);
            item_pic.setVisibility(View.VISIBLE);
        } else
            item_pic.setVisibility(View.GONE);

        // The position tag lets the shared click listener find the row. It is reset on every bind
        // because views are recycled.
        tvShare.setTag(R.id.item_pos, position);
        // In edit mode the listener is removed, so taps on share do nothing while rows are being
        // selected.
        tvShare.setOnClickListener(isEdit ? null : click);

        item_chb.setChecked(isSelectedListHas(map));
        item_chb.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v, int position) {
        super.onClick(v, position);
        Map<String, Object> map = (Map<String, Object>) getItem(position);
        switch (v.getId()) {
            case R.id.tvShare:

                String id = "";
                Map<String, Object> newsMap = null;
                int shareType = 0;
                // Picks the target map, its id key and the share kind passed to the link builder:
                // 1 for articles, 4 for videos.
                switch (type) {
                    case TYPE_COMMENT:
                        newsMap = (Map<String, Object>) map.get("article");
                        id=getText(newsMap, "articleId");
                        shareType=WeChatShareUtils.TYPE_NEWS;
                        break;
                    case TYPE_COMMENT_VIDEO:
                        newsMap = (Map<String, Object>) map.get("video");
                        id=getText(newsMap, "videoId");
                        shareType=WeChatShareUtils.TYPE_VIDEO;
                        break;

                }

                String imgAddress1 = getText(newsMap, "imgAddress").trim();

                String imagePath = "";

                // Uses the first comma-separated address as the share image, or an empty path when
                // there is none.
                if (!TextUtils.isEmpty(imgAddress1)) {
                    imagePath = imgAddress1.contains(",") ? imgAddress1.split(",")[0] : imgAddress1;
                }


                String shareUrl = WeChatShareUtils.getShareUrl(shareType, id);
                FrgShareDialog shareDialog = FrgShareDialog.newInstance(
                        shareUrl, getText(newsMap, "title"), "", imagePath);
                // The cast requires the adapter to be created with a BaseFragment host. The dialog
                // is added under the tag "share".
                shareDialog.show(((BaseFragment) o).fm, "share");
                break;
        }
    }
}
