/*
 * Binds favourited articles, where an item either wraps the article in an "article" map or is the
 * article itself. convert and onClick unwrap it the same way. The share tap opens a share dialog
 * built from the article's share URL, title and first image. Edit mode shows the selection
 * checkboxes and detaches the share listener.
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
import com.mirelor.schoolhui.util.WeChatShareUtils;

import java.util.Map;

public class AdNewsMyFavoritesList extends BaseAdapter {

    public AdNewsMyFavoritesList(Object o) {
        super(o, R.layout.item_news_my_favorites_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map<String, Object> item = (Map<String, Object>) getItem(position);
        // `item` keeps the outer map for the selected-list lookup, while `map` may be replaced by
        // the nested article.
        Map<String, Object> map = item;
        ImageView item_pic = (ImageView) holder.getView(R.id.item_pic);
        TextView tvComment = holder.getView(R.id.tvComment);
        TextView tvFavorites = holder.getView(R.id.tvFavorites);
        TextView tvShare = holder.getView(R.id.tvShare);
        CheckBox item_chb = holder.getView(R.id.item_chb);
        String imgAddress;
        if (map.containsKey("article")) {
            map = (Map<String, Object>) map.get("article");
            imgAddress = getText(map, "imgAddress");
        } else {
            imgAddress = getText(map, "imgAddress");
        }

        if (!TextUtils.isEmpty(imgAddress)) {
            // Only the first address of a comma-separated list is used.
            if (imgAddress.contains(","))
                imgAddress = imgAddress.split(",")[0];
            displayImage(item_pic, imgAddress);
            item_pic.setVisibility(View.VISIBLE);
        } else {
            item_pic.setVisibility(View.GONE);
        }

        // Shows the same address a second time through the holder overload.
        displayImage(holder, R.id.item_pic, imgAddress);
        setText(holder, R.id.item_desc, getText(map, "title"));

        // A blank or whitespace-only source falls back to a fixed label.
        String text = getText(map, "resource").trim();
        text = TextUtils.isEmpty(text) ? "校源汇" : text;
        setText(holder, R.id.item_name, text);
        setText(holder, R.id.item_time, getText(map, "updateDate"));
        setText(tvComment, getText(map, "commentNumber"));
        setText(tvFavorites, getText(map, "collectionNumber"));

        item_chb.setChecked(isSelectedListHas(item));

        // The position is stored as a tag so the shared `click` listener can find the row. In edit
        // mode the listener is removed, so share taps do nothing while selecting.
        tvShare.setTag(R.id.item_pos, position);
        tvShare.setOnClickListener(isEdit ? null : click);
        item_chb.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(final View v, int p) {
        super.onClick(v, p);
        Map<String, Object> map = (Map<String, Object>) getItem(p);
        switch (v.getId()) {
            case R.id.tvShare:
                // Unwraps the nested article exactly as convert does, so the id and image match
                // the displayed row.
                if (map.containsKey("article")) map = (Map<String, Object>) map.get("article");
                String id = getText(map, "articleId");
                String imgAddress = getText(map, "imgAddress").trim();

                if (!TextUtils.isEmpty(imgAddress) && imgAddress.contains(","))
                    imgAddress = imgAddress.split(",")[0];

                // Kind 1 builds an article share URL. The cast requires the adapter's owner `o` to
                // be a BaseFragment, whose fragment manager shows the dialog.
                FrgShareDialog.newInstance(WeChatShareUtils.getShareUrl(WeChatShareUtils.TYPE_NEWS, id),
                        getText(map, "title"),
                        "", imgAddress).show(((BaseFragment) o).fm, "share");
                break;
        }
    }

}
