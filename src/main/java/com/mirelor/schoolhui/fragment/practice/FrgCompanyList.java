/*
 * Company list screen built on FrgList. A custom top bar is inflated and added above the list, and
 * the list is filled from Utils.getTestList when the view is created. The search, scope, area and
 * industry views get click listeners, but only the back icon has its own handling here.
 */
package com.mirelor.schoolhui.fragment.practice;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdCompanyList;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.Utils;

/**
 * 公司列表
 */
public class FrgCompanyList extends FrgList {
    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdCompanyList(this);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        // The top view is added before the data, so the header is already in place when the rows
        // arrive.
        doAddTopView();
        updateListData(Utils.getTestList());
    }

    /**
     * 添加topview
     */
    private void doAddTopView() {
        // Inflated with no parent; addTopView then attaches it above the list.
        View view = LayoutInflater.from(act).inflate(R.layout.top_company_list, null);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText("公司");
        tvTitle.setTextColor(getResources().getColor(R.color.color_3));
        ImageView ivRight = view.findViewById(R.id.ivRight);
        // The right icon is set to a search image and made visible, so it shows on this screen.
        ivRight.setImageResource(R.mipmap.search_black);
        ivRight.setVisibility(View.VISIBLE);

        setOnClickListener(view.findViewById(R.id.ivBack), view.findViewById(R.id.ivRight), view.findViewById(R.id.tvScope), view.findViewById(R.id.tvArea), view.findViewById(R.id.tvIndustry));

        addTopView(view);
    }

    @Override
    public void onClick(View v) {
        // Clicks on ivRight, tvScope, tvArea and tvIndustry reach only super.onClick; just ivBack
        // is handled below, and it closes the host activity.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack:
                act.finish();
                break;

        }
    }
}
