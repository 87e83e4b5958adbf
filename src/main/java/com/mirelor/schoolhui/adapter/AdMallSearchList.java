/*
 * Shows search results in a one-column or two-column layout chosen by a single type field, shared
 * by every row. switchType flips that field; row taps open the goods detail page with the item's
 * merId.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.MallGoodsDetailsActivity;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

//商城--搜索
public class AdMallSearchList extends BaseAdapter
{
    public static final int TYPE_COLUMN_1 = 0;//一列
    public static final int TYPE_COLUMN_2 = 1;//两列

    /**
     * One view type for all rows; it must be one of the two constants registered in the
     * constructor.
     */
    private int type = TYPE_COLUMN_1;

    public AdMallSearchList(Object o, int type)
    {
        super(o);
        this.type = type;
        addItemType(TYPE_COLUMN_1, R.layout.item_mall_search_list);
        addItemType(TYPE_COLUMN_2, R.layout.item_mall_search_list_1);
    }

    /**
     * Every position reports the same type, so all rows use the same registered layout.
     */
    @Override
    public int getItemViewType(int position)
    {
        return type;
    }

    /**
     * Only flips the field; the caller must refresh the list, and change the layout manager if the
     * column count should follow, for rows to be rebuilt.
     */
    public void switchType()
    {
        type = (type == TYPE_COLUMN_1)? TYPE_COLUMN_2: TYPE_COLUMN_1;
    }

    @Override
    public void convert(BaseRecyclerHolder h, int position)
    {
        Map m = (Map) getItem(position);

        // The switch uses the same type as getItemViewType, so the view ids read here exist in the
        // inflated layout.
        switch (type) {
            case TYPE_COLUMN_1: {
                Utils.displayImageRound((ImageView) h.getView(R.id.item_pic), getText(m, "imgAddress"), ScreenUtils.dp2px(activity, 5));
                setText(h, R.id.item_title, getText(m, "name"));
                // The "¥" prefix is added only in the one-column layout.
                setText(h, R.id.item_price, "¥" + getText(m, "unitPrice"));
            }
            break;
            case TYPE_COLUMN_2: {
                Utils.displayImageRound((ImageView) h.getView(R.id.item_mall_merlist_address_img)
                        , getText(m, "imgAddress")
                        , ScreenUtils.dp2px(activity, 5)
                );
                setText(h, R.id.item_mall_merlist_name, getText(m, "name"));
                setText(h, R.id.item_mall_merlist_unitPrice, getText(m, "unitPrice"));
                setText(h, R.id.item_mall_merlist_saleNumber, "已售" + getText(m, "saleNumber") + "件");
                TextView tvSummary = h.getView(R.id.item_mall_merlist_summary);
                String summary = getText(m, "summary");
                tvSummary.setText(summary);
                // The summary line collapses when the text is empty, so recycled rows don't show
                // stale text.
                tvSummary.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
            }
            break;
        }
    }

    @Override
    public void onItemClick(View itemView, int position)
    {
        super.onItemClick(itemView, position);
        Map m = (Map) getItem(position);
        Intent intent = new Intent(activity, MallGoodsDetailsActivity.class);
        intent.putExtra("merId", getText(m, "merId"));
        activity.startActivity(intent);
    }
}
