/*
 * Binds the hot-post ranking list: each row shows the poster's round avatar and nickname, the
 * comment count, the post text and a label line, and marks its rank by position. Each row reads a
 * post map from the base adapter's data, with poster details in its nested "account" map. A tap
 * opens ActDynamicDetail with that same map.
 */
package com.mirelor.schoolhui.dynamic;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.util.UTime;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

public class AdDynamicHotList extends BaseAdapter {
    public AdDynamicHotList(Object fg) {
        super(fg, R.layout.item_dynamic_hot_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        ImageView ivTag = holder.getView(R.id.ivTag);
        TextView tvLabel = holder.getView(R.id.tvLabel);
        TextView tvTag = holder.getView(R.id.tvTag);

        Map data = (Map) getItem(position);
        Map account = (Map) data.get("account");

        Utils.displayImageCircle((ImageView) holder.getView(R.id.iv), getText(account, "icon"));
        setText(holder, R.id.tvName, getText(account, "nickname"));
        setText(holder, R.id.tvCountComment, Utils.getInt(data, "commentNumber") + "条评论");
        setText(holder, R.id.tvContent, getText(data, "content"));

        // The first three positions get a rank image and hide the number text. Every branch sets
        // both views' visibility because recycled rows keep whatever state the last bind left.
        switch (position) {
            case 0:
                ivTag.setVisibility(View.VISIBLE);
                ivTag.setImageResource(R.mipmap.dynamic_hot_1);
                tvTag.setVisibility(View.GONE);
                break;
            case 1:
                ivTag.setVisibility(View.VISIBLE);
                ivTag.setImageResource(R.mipmap.dynamic_hot_2);
                tvTag.setVisibility(View.GONE);
                break;
            case 2:
                ivTag.setVisibility(View.VISIBLE);
                ivTag.setImageResource(R.mipmap.dynamic_hot_3);
                tvTag.setVisibility(View.GONE);
                break;
            default:
                ivTag.setVisibility(View.INVISIBLE);
                tvTag.setVisibility(View.VISIBLE);
                // Integer addition runs before string concatenation, so position 3 shows "4", the
                // one-based rank.
                tvTag.setText(position + 1 + "");
                break;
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
        // Passes the row's map as it is, so the detail screen gets every key the list received.
        startActivity(ActDynamicDetail.getIntent(activity, (Map) getItem(position)));
    }
}
