/*
 * Single-choice list over item_single_choice: the index in pos is the only row whose itemView is
 * flagged selected when bound.
 */
package com.mirelor.schoolhui.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import com.mirelor.schoolhui.R;

public class AdSingleChoice extends BaseAdapter {

    public AdSingleChoice(Object o) {
        super(o, R.layout.item_single_choice);
    }

    /**
     * Defaults to 0, so the first item reads as chosen before any setSelect call.
     */
    private int pos;

    public void setSelect(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }
    /**
     * Scans for the first item equal to str and stops there; with no match the old index stays,
     * and the list refreshes anyway.
     */
    public void setSelect(String str) {
        for (int i = 0; i < mData.size(); i++) {
            if ((mData.get(i)).equals(str)) {
                pos = i;
                break;
            }
        }
        notifyDataSetChanged();
    }
    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        TextView item_title = (TextView) holder.getView(R.id.item_title);
        CheckBox item_chb = (CheckBox) holder.getView(R.id.item_chb);
        item_title.setText("" + getItem(position));
        holder.itemView.setSelected(position == pos);
    }

    /**
     * Concatenating with an empty string turns a null item into the text null.
     */
    public String getSelectedString() {
        return "" + getItem(pos);
    }
}
