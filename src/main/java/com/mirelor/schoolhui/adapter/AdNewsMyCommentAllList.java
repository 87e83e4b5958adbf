/*
 * Binds a user's comments on four kinds of content (article, picture, Q&A, video) into a
 * RecyclerView. Each item's "type" field picks the row layout and the nested map that holds the
 * commented content. A row shows the comment and its author, the content's owner, counters and
 * images. Tapping favourite posts a collection toggle to the endpoint for that kind, writes the
 * returned values back into the item map and rebinds the row. Share builds a mini-program share
 * from whichever nested map is present, and tapping the comment picture opens it in a dialog. The
 * checkbox follows the base adapter's edit flag and selected list.
 */
package com.mirelor.schoolhui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.dialog.FrgPicShowDialog;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.WeChatShareUtils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.HashMap;
import java.util.Map;

public class AdNewsMyCommentAllList extends BaseAdapter {

    public AdNewsMyCommentAllList(Object o) {
        super(o, getLayouts());

    }


    private static Integer[] getLayouts() {
        // The array index is the view type. Indexes 0 to 2 share the article layout and index 3
        // uses the video layout, so item "type" values 1 to 4 land on these four entries.
        return new Integer[]{R.layout.item_news_comment_article, R.layout.item_news_comment_article,
                R.layout.item_news_comment_article, R.layout.item_news_comment_video};
    }

    @Override
    public int getItemViewType(int position) {
        // Subtracts one because "type" starts at 1. For example, type 1 (article) gives view type
        // 0 and type 4 (video) gives 3. Any other value gives an index outside the layouts array.
        return Utils.getInt((Map<String, Object>) getItem(position), "type") - 1;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map<String, Object> map = (Map<String, Object>) getItem(position);
        ImageView item_pic = holder.getView(R.id.item_pic);
        ImageView ivCommentPic = holder.getView(R.id.ivCommentPic);
        ImageView item_photo = holder.getView(R.id.item_photo);
        ImageView ivPhoto = holder.getView(R.id.ivPhoto);
        TextView item_label = holder.getView(R.id.item_label);
        TextView tvComment = holder.getView(R.id.tvComment);
        TextView tvFavorites = holder.getView(R.id.tvFavorites);
        TextView tvShare = holder.getView(R.id.tvShare);
        TextView item_desc = holder.getView(R.id.item_desc);
        CheckBox item_chb = holder.getView(R.id.item_chb);

        // This is the account of whoever wrote the comment. The content owner is read separately
        // further down.
        Map<String, Object> account = (Map<String, Object>) map.get("account");

        setText(item_label, getText(map, "content"));
        setText(holder, R.id.item_time, getText(map, "createDate"));
        setText(holder, R.id.item_name, getText(account, "nickname"));
        Utils.displayPhotoCircle(item_photo, getText(account, "icon"));

        Map<String, Object> target = null;
        // The view type decides which nested map holds the commented content. That map then feeds
        // the owner line, comment and favourite counters, reading count and thumbnail below.
        switch (getItemViewType(position)) {
            case 0:
                target = (Map<String, Object>) map.get("article");
                setText(item_desc, getText(target, "title"));
                break;
            case 1:
                target = (Map<String, Object>) map.get("picture");
                item_label.setText(getText(map, "content"));
                // An empty picture title is replaced by a fixed placeholder text, so the
                // description line never shows blank.
                setText(item_desc, Utils.isEmpty(getText(target, "title")) ? "[无文字]" : getText(target, "title"));
                break;
            case 2:
                target = (Map<String, Object>) map.get("qandA");
                // Q&A rows take the description from the comment map itself, not from the nested
                // "qandA" map.
                setText(item_desc, getText(map, "title"));
                break;
            case 3:
                target = (Map<String, Object>) map.get("video");
                setText(item_desc, getText(target, "title"));
                break;
        }
        // When the content has no owner account, the row shows a fixed label and the bundled
        // R.mipmap.logo instead of a nickname and avatar.
        Map<String, Object> targetAccount = target == null ? null : (Map<String, Object>) target.get("account");
        if (targetAccount == null) {
            setText(holder, R.id.item_text, "校源汇");
            Utils.displayImageCircle(ivPhoto, Integer.valueOf(R.mipmap.logo));
        } else {
            setText(holder, R.id.item_text, getText(targetAccount, "nickname"));
            Utils.displayImageCircle(ivPhoto, getText(targetAccount, "icon"));
        }
        setText(tvComment, getText(target, "commentNumber"));
        // "collectionNumber1" only appears after a successful favourite toggle in onClick. Its
        // presence means the item map holds the fresh count and flag. Without it, both are read
        // from the nested content map.
        setText(tvFavorites, getText(map.containsKey("collectionNumber1")?map:target, "collectionNumber"));
        tvFavorites.setSelected(Utils.getInt(map.containsKey("collectionNumber1")?map:target, "isCollection") == 1);

        TextView item_count = holder.getView(R.id.item_count);
        setText(item_count, (Utils.getInt(target, "readingNumber") + "阅读"));

       String imgAddress;
        // Prefers "imgAddress1" whenever that key exists, even if its value is empty.
        if (!map.containsKey("imgAddress1")) imgAddress = getText(map, "imgAddress");
        else imgAddress = getText(map, "imgAddress1");

        // The view is hidden on an empty address, but displayImage is still called with it.
        ivCommentPic.setVisibility(Utils.isEmpty(imgAddress) ? View.GONE : View.VISIBLE);
        displayImage(ivCommentPic, imgAddress);

        imgAddress = getText(target, "imgAddress");

        if (!TextUtils.isEmpty(imgAddress)) {
            // The address may be a comma-separated list, and only the first entry is shown. For
            // example, "a.jpg,b.jpg" shows "a.jpg".
            if (imgAddress.contains(",")) imgAddress = imgAddress.split(",")[0];
            displayImage(item_pic, imgAddress);
            item_pic.setVisibility(View.VISIBLE);
        } else
            item_pic.setVisibility(getItemViewType(position) == 3 ? View.INVISIBLE : View.GONE);

        // The checked state is reapplied on every bind from the base adapter's selected list,
        // because recycled holders would otherwise keep the previous row's state.
        item_chb.setChecked(isSelectedListHas(map));
        item_chb.setVisibility(isEdit ? View.VISIBLE : View.GONE);

        // Share, comment picture and favourite taps are routed to onClick with this position.
        setOnClick(position, holder.getView(R.id.tvShare), ivCommentPic, tvFavorites);
    }

    @Override
    public void onClick(View v, int pos) {
        super.onClick(v, pos);
        switch (v.getId()) {
            case R.id.tvFavorites:
                Map<String, Object> map = (Map<String, Object>) getItem(pos);
                int comprehensiveType;
                // Falls back to "comprehensiveType" when "type" is absent. This keeps the 1 to 4
                // mapping used by the switch below.
                if (map.containsKey("type")) comprehensiveType = Utils.getInt(map, "type");
                else comprehensiveType = Utils.getInt(map, "comprehensiveType");

                Map<String, String> params = new HashMap<>();
                params.put("accountId", Key.accountId);
                // The article endpoint is the default. A kind outside 1 to 4 posts there with only
                // accountId.
                String pathValue = "/article/collection";
                Map<String, Object> onlyData = null;
                switch (comprehensiveType) {
                    case 1:
                        onlyData = (Map<String, Object>) map.get("article");
                        // Takes the id from the nested map when it exists, otherwise from the flat
                        // item map.
                        params.put("articleId", onlyData == null ? getText(map, "articleId")
                                : getText(onlyData, "articleId"));
                        break;
                    case 2:
                        onlyData = (Map<String, Object>) map.get("picture");
                        params.put("pictureId", onlyData == null ? getText(map, "pictureId")
                                : getText(onlyData, "pictureId"));
                        pathValue = "/picture/collection";
                        break;
                    case 3:
                        onlyData = (Map<String, Object>) map.get("qandA");
                        params.put("qAndAId", onlyData == null ? getText(map, "qandAId")
                                : getText(onlyData, "qandAId"));
                        pathValue = "/qAndA/collection";
                        break;
                    case 4:
                        onlyData = (Map<String, Object>) map.get("video");
                        params.put("videoId", onlyData == null ? getText(map, "videoId")
                                : getText(onlyData, "videoId"));
                        pathValue = "/video/collection";
                        break;
                }

                // The request is asynchronous, and the callback uses the pos captured at tap time
                // to find the item again.
                UtilsOKHttp1.getInstance(context).post(new OKTask(pathValue, params, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        Map<String, Object> map = Utils.getResponseMap(result);
                        if (Utils.getInt(map, "code") == 200) {
                            Map<String, Object> onlyData = Utils.getResponseDataMap(map);
                            Map<String, Object> item = (Map<String, Object>) getItem(pos);
                            // Writes both "collectionNumber1" and "collectionNumber". The first
                            // acts as the marker convert checks. For example, if the server
                            // returns collectionNumber 13 and isCollection 1, the rebound row
                            // shows 13 with favourite selected.
                            item.put("isCollection", Utils.getInt(onlyData, "isCollection"));
                            item.put("collectionNumber1", Utils.getInt(onlyData, "collectionNumber"));
                            item.put("collectionNumber", Utils.getInt(onlyData, "collectionNumber"));
                            notifyItemChanged(pos);
                        }
                        // The server message is toasted whether or not the code was 200.
                        toast(getText(map, "msg"));
                    }
                }));

                break;
            case R.id.tvShare:
                map = (Map<String, Object>) getItem(pos);
                // The raw "type" (1 to 4) is passed to the share call as the content kind.
                int type = Utils.getInt(map, "type");
                String content = getText(map, "content");
                String title = getText(map, "title");
                onlyData = null;
                String shareId = null;
                // Checks the nested maps in the order picture, Q&A, article, video, and the first
                // non-null one wins. Picture uses its own content as the share text and article
                // uses its subtitle. For Q&A, the share id comes from the outer map, and a nested
                // "qbean" map is preferred when present.
                if (map.get("picture") != null) {
                    onlyData = (Map<String, Object>) map.get("picture");
                    shareId = getText(onlyData, "pictureId");
                    content = getText(onlyData, "content");
                } else if (map.get("qandA") != null) {
                    Map<String, Object> qandaBean = (Map<String, Object>) map.get("qandA");
                    shareId = getText(map, "shareId");
                    if (qandaBean.get("qbean") != null) onlyData = (Map<String, Object>) qandaBean.get("qbean");
                    else onlyData = qandaBean;
                } else if (map.get("article") != null) {
                    onlyData = (Map<String, Object>) map.get("article");
                    shareId = getText(onlyData, "articleId");
                    content = getText(onlyData, "subtitle");
                } else if (map.get("video") != null) {
                    onlyData = (Map<String, Object>) map.get("video");
                    shareId = getText(onlyData, "videoId");
                }

                String imgAddress = null;
                if (onlyData != null) {
                    imgAddress = getText(onlyData, "imgAddress");
                    // The content's title is used only when the comment map has no title of its
                    // own.
                    if (Utils.isEmpty(title)) title = getText(onlyData, "title");
                }

                // Shares only the first image of a comma-separated list.
                if (!TextUtils.isEmpty(imgAddress) && imgAddress.contains(","))
                    imgAddress = imgAddress.split(",")[0];

                // An empty string goes in the category argument.
                WeChatShareUtils.shareSmall(getFm(), type, shareId, "", title, content,
                        imgAddress);
                break;
            case R.id.ivCommentPic:
                // Opens the same address that convert displayed, preferring "imgAddress1" when present.
                map = (Map<String, Object>) getItem(pos);
                FrgPicShowDialog.newInstance(getText(map, map.containsKey("imgAddress1") ? "imgAddress1" : "imgAddress")).show(activity.fm, "pic");
                break;
        }
    }
}
