/*
 * Shows a list titled 发现好物 whose rows come from AdFindChosenList and are filled in initView with
 * Utils.getTestList(); loadListData adds nothing to FrgList, and the map given to newInstance is
 * kept in data but never read in this class.
 */
package com.mirelor.schoolhui.fragment.find;

import com.mirelor.schoolhui.adapter.AdFindChosenList;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

public class FrgFindChosenList extends FrgList {

    Map data;
    public static FrgFindChosenList newInstance(Map data) {
        FrgFindChosenList frg = new FrgFindChosenList();
        frg.data = data;
        return frg;
    }
    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdFindChosenList(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("发现好物");
        adapter.replace(Utils.getTestList());
    }

    @Override
    public void loadListData() {
        super.loadListData();
    }
}
