/*
 * Lists account record categories by name. The row whose "userCapitalCateId" equals the id passed
 * to the constructor is drawn in the pressed state, marking the current choice.
 */
package com.mirelor.schoolhui.im.finance.ad;

import android.view.View;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;

import java.util.Map;

/**
 * 用户账单记录类型
 */

public class AdImCapitalCate extends BaseAdapter {
    TextView tvName;
    String userCapitalCateId;

    public AdImCapitalCate(Object owner, String id) {
        super(owner, R.layout.item_capital_cate);
        userCapitalCateId = id;
    }


    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        // The field is overwritten on every bind, so afterwards it holds only the last bound row's
        // view.
        tvName = holder.getView(R.id.tvName);
        Map map = (Map) getItem(position);
        tvName.setText(getText(map, "name"));
        // Both branches set the state, so a reused row never keeps a stale highlight. The match is
        // an exact string comparison of ids.
        if (getText(map, "userCapitalCateId").equals(userCapitalCateId)) {
            tvName.setPressed(true);
        } else {
            tvName.setPressed(false);
        }


    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);


    }

}
