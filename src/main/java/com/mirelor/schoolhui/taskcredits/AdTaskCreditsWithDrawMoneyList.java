/*
 * Shows the withdrawal amount choices. Each row is highlighted when its map is in the adapter's
 * selected list, and its title is the task_credits_withdraw_money_list string formatted with the
 * row's money and rendered as HTML.
 */
package com.mirelor.schoolhui.taskcredits;

import android.text.Html;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;

import java.util.Map;

public class AdTaskCreditsWithDrawMoneyList extends BaseAdapter {
    public AdTaskCreditsWithDrawMoneyList(Object obj) {
        super(obj, R.layout.item_task_credits_withdraw_money_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map map = (Map) getItem(position);
        // The selected state is set on every bind, so a recycled view does not keep another row's
        // highlight.
        holder.itemView.setSelected(isSelectedListHas(map));
        TextView item_title = (TextView) holder.getView(R.id.item_title);
        item_title.setText(Html.fromHtml(activity.getString(R.string.task_credits_withdraw_money_list, getText(map, "money"))));
    }
}
