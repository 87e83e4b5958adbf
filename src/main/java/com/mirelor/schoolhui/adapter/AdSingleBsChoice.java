/*
 * Single-choice list of plain items: pos holds the chosen index, and convert marks only that row's
 * itemView as selected, leaving the row's look to its selected state.
 */
package com.mirelor.schoolhui.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import com.mirelor.schoolhui.R;

public class AdSingleBsChoice extends BaseAdapter {

    public AdSingleBsChoice(Object o) {
        super(o, R.layout.item_single_bs_choice);
    }

    /**
     * pos starts at 0, so the first row shows as selected until setSelect is called.
     */
    private int pos;

    public void setSelect(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }
    /**
     * Picks the first item equal to str; if none matches, pos is unchanged but every row is still
     * redrawn.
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
     * Built by string concatenation, so a null item comes back as the text null.
     */
    public String getSelectedString() {
        return "" + getItem(pos);
    }
}
