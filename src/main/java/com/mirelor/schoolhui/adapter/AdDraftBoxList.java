/*
 * Draft-box list. Each item is a Map, and convert fills in a cover picture, a text line, an
 * optional title and a "time + kind" line. The draft's kind comes from comprehensiveType, and for
 * Q&A drafts also from qandAType. A checkbox shows whether the draft is in the selected list. The
 * checkbox is visible only while isEdit is on.
 */
package com.mirelor.schoolhui.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.UTime;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

/**
 * 草稿箱
 */
public class AdDraftBoxList extends BaseAdapter {

    public AdDraftBoxList(Object context ) {
        super(context, R.layout.item_draft_box_list);
    }


    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        ImageView pic = holder.getView(R.id.item_pic);
        TextView desc = holder.getView(R.id.item_desc);
        TextView title = holder.getView(R.id.item_title);
        TextView time = holder.getView(R.id.item_time);
        CheckBox chb = holder.getView(R.id.item_chb);

        Map draft = (Map) getItem(position);

        // 封面图
        String imgAddress = getText(draft, "imgAddress");
        // imgAddress may hold several addresses joined by commas; only the first is used. For
        // example, "a.jpg,b.jpg" shows a.jpg. When the value is empty, the picture view is removed
        // from the layout.
        if (!TextUtils.isEmpty(imgAddress)) {
            if (imgAddress.contains(",")) {
                String[] split = imgAddress.split(",");
                if (split != null && split.length > 0) {
                    imgAddress = split[0];
                }
            }
            Utils.displayImageRound(pic,imgAddress, ScreenUtils.dp2px(activity, 5));
            pic.setVisibility(View.VISIBLE);
        } else {
            pic.setVisibility(View.GONE);
        }

        String content;
        int qandAType = Utils.getInt(draft, "qandAType");
        // An answer draft (qandAType 2) shows questionTitle. Every other draft shows title. If the
        // chosen text is empty, it falls back to "[无文字]".
        if (qandAType == 2) {
            // 有问答标题，
            content = getText(draft, "questionTitle");
        } else {
            content = getText(draft, "title");
        }
        if (Utils.isEmpty(content)) {
            // 可能无标题
            content = "[无文字]";
        }
        setText(desc, content);

        // 时间+文章的类型
        title.setVisibility(View.GONE);
        desc.setTextColor(Color.BLACK);
        int type = Utils.getInt(draft, "comprehensiveType");
        // The kind label is 1 article, 2 picture, 3 Q&A and 4 video. Any other value leaves the
        // time line unset.
        switch (type) {
            case 1:
                setText(time, UTime.getTimeDown(getText(draft, "updateDate")) + "\t\t文章");
                break;
            case 2:
                setText(time, UTime.getTimeDown(getText(draft, "updateDate")) + "\t\t图片");
                break;
            case 3:
                // For Q&A the text picked above moves into the title, and the description shows
                // the draft's content field in grey.
                setText(title,content);
                title.setVisibility(View.VISIBLE);
                desc.setTextColor(Color.parseColor("#999999"));
                setText(desc, getText(draft, "content"));
                qandAType = Utils.getInt(draft, "qandAType");
                // A question is labelled 提问 and an answer 回答. Any other qandAType leaves the time
                // line unset.
                if (qandAType == 1) {
                    setText(time, UTime.getTimeDown(getText(draft, "updateDate")) + "\t\t提问");
                } else if (qandAType == 2) {
                    setText(title,content);
                    title.setVisibility(View.VISIBLE);
                    setText(desc, getText(draft, "content"));
                    setText(time, UTime.getTimeDown(getText(draft, "updateDate")) + "\t\t回答");
                }
                break;
            case 4:
                setText(time, UTime.getTimeDown(getText(draft, "updateDate")) + "\t\t视频");
                break;
            default:
                break;
        }

        // 根据isEdit设置CheckBox显示
        chb.setChecked(isSelectedListHas(draft));
        chb.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }
}
