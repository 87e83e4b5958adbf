/*
 * Company list adapter. It supplies item_company_list as its row layout, and tapping any row opens
 * the company detail screen.
 */
package com.mirelor.schoolhui.adapter;

import android.view.View;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActCompanyDetail;

import java.util.Map;

/**
 * 企业
 */
public class AdCompanyList extends BaseAdapter {

    public AdCompanyList(Object context) {
        super(context, R.layout.item_company_list);
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // The tapped row's map goes to the detail screen.
        context.startActivity(ActCompanyDetail.getIntent(context, (Map) getItem(position)));
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {

    }
}
