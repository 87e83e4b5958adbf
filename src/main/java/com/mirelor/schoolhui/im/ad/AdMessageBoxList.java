/*
 * Binds conversation entries to message-box rows: the name, an unread-count badge, a circular icon
 * and a time label and preview taken from the nested lastMessage map. Tapping a row opens
 * ActMessageDetail with the whole item map and the tag "Box".
 */
package com.mirelor.schoolhui.im.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.im.ActMessageDetail;
import com.mirelor.schoolhui.util.DateFormatUtils;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

/**
 * 留言
 */
public class AdMessageBoxList extends BaseAdapter {

    public AdMessageBoxList(Object owner) {
        super(owner, R.layout.item_message_box_list);
    }


    @Override
    public void convert(BaseRecyclerHolder holder, int position) {

        TextView tvNumber = (TextView) holder.getView(R.id.tvNumber);
        Map<String, Object> itemData = (Map<String, Object>) getItem(position);

        ImageView ivIcon = (ImageView) holder.getView(R.id.ivIcon);

        setText(holder, R.id.tvName, getText(itemData, "name"));
        setText(holder, R.id.tvNumber, getText(itemData, "number"));
        // The badge is hidden when number is 0 or less and shown only for a positive count.
        tvNumber.setVisibility(getInt(itemData, "number") > 0 ? View.VISIBLE : View.GONE);
        // When there is no icon URL, the app logo is drawn in the same circular style.
        if(!StringUtils.isEmpty(getText(itemData,"icon"))){
            Utils.displayImageCircle(ivIcon,getText(itemData,"icon"));
        }else {
            Utils.displayImageCircle((ImageView) holder.getView(R.id.ivIcon), Integer.valueOf(R.mipmap.logo));
        }

        Map<String, Object> lastMessage = (Map<String, Object>) itemData.get("lastMessage");
        // The day offset returned for lastMessage.timestamp picks the label. For example, -1 gives
        // "昨天" followed by the format-5 time, and 0 gives the format-5 time alone. The timestamp
        // text must parse as a long, or Long.parseLong throws and binding fails.
        final int date=DateFormatUtils.getTodayOrYesterdayIm(Long.parseLong(Utils.getText(lastMessage, "timestamp")));
        switch (date){
            case -2:
                setText(holder, R.id.tvTime,
                        "前天" + DateFormatUtils.long2Str1(Long.parseLong(Utils.getText(lastMessage, "timestamp")), 5));
                break;
            case -1:
                setText(holder, R.id.tvTime,
                        "昨天" + DateFormatUtils.long2Str1(Long.parseLong(Utils.getText(lastMessage, "timestamp")), 5));
                break;
            case 0:

                setText(holder, R.id.tvTime,
                        DateFormatUtils.long2Str1(Long.parseLong(Utils.getText(lastMessage, "timestamp")), 5));
                break;
            // Any offset other than 0, -1 or -2 uses the "天" prefix with format 6.
            default:
                setText(holder, R.id.tvTime,
                        "天" + DateFormatUtils.long2Str1(Long.parseLong(Utils.getText(lastMessage, "timestamp")), 6));

        }



        // Action 21 shows the text content, 22 shows [图片] and 31 shows [礼物]. Any other action
        // leaves tvMessage unchanged, so a recycled row can keep the previous preview.
        if (getText(lastMessage, "action").equals("21")) {
            setText(holder, R.id.tvMessage, getText(lastMessage, "content"));
        } else if (getText(lastMessage, "action").equals("22")) {
            setText(holder, R.id.tvMessage, "[图片]");
        } else if (getText(lastMessage, "action").equals("31")) {
            setText(holder, R.id.tvMessage, "[礼物]");
        }
    }

    @Override
    public void onItemClick(View rootView, int position) {
        super.onItemClick(rootView, position);
        startActivity(ActMessageDetail.getIntent(activity, (Map<String, Object>) getItem(position), "Box"));

    }

}
