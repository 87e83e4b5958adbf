/*
 * A two-column list page whose rows are built by AdFindList and filled in initView from
 * Utils.getTestList(); newInstance records its type argument as the fragment's tag through setTag,
 * leaving the type field unset.
 */
package com.mirelor.schoolhui.fragment.find;

import com.mirelor.schoolhui.adapter.AdFindList;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

public class FrgFindList extends FrgList {

    String type;

    public static FrgFindList newInstance(String type) {
        FrgFindList frg = new FrgFindList();
        frg.setTag(type);
        return frg;
    }

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdFindList(this);
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerG1(recyclerView,2));
        int m10=ScreenUtils.dp2px(act,10);
        // Only the right and bottom edges get 10dp of padding, converted to pixels for the device
        // density.
        recyclerView.setPadding(0,0,m10,m10);
        adapter.replace(Utils.getTestList());
    }

    @Override
    public void loadListData() {
        super.loadListData();
    }
}
