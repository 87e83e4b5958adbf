/*
 * Emoji picker grid. It shows one image per emoji name, plus a delete button as the last cell.
 * Taps are forwarded to an optional OnEmotionItemClick listener together with this adapter and the
 * position.
 */
package com.mirelor.schoolhui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.myui.emotion.EmotionManager;

public class AdEmotionList extends BaseAdapter {

    OnEmotionItemClick onEmotionItemClick;
    int columns;

    public AdEmotionList(Object activity, int columns) {
        super(activity, R.layout.item_emotion_list);
        this.columns = columns;
    }

    // 末尾多出一个删除按钮
    @Override
    public int getItemCount() {
        // The delete cell sits at index mData.size(), which is one past the last emoji.
        return mData.size() + 1;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        ImageView iv = (ImageView) holder.itemView;
        // The last position shows the delete icon. Every other position resolves its name through
        // EmotionManager with group 1.
        iv.setImageResource((position == getItemCount() - 1) ?
                R.mipmap.compose_emotion_delete : EmotionManager.getInstance().getImgByName(EmotionManager.EMOTION_TYPE_NORMAL, (String) getItem(position)));
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        if (onEmotionItemClick != null) {
            // No filtering is done here. A listener can tell the delete cell apart because its
            // position equals getItemCount() - 1.
            onEmotionItemClick.onEmotionItemClick(this, view, position);
        }
    }

    public void setOnEmotionItemClick(OnEmotionItemClick onEmotionItemClick) {
        this.onEmotionItemClick = onEmotionItemClick;
    }

    public interface OnEmotionItemClick {
        public void onEmotionItemClick(AdEmotionList adapter, View view, int position);
    }

}
