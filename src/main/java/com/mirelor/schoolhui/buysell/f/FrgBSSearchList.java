/*
 * Gives the shared FrgList list screen an AdBSSearchList bound to this fragment; all other list
 * behaviour is inherited.
 */
package com.mirelor.schoolhui.buysell.f;

import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.buysell.ad.AdBSSearchList;
import com.mirelor.schoolhui.fragment.FrgList;

public class FrgBSSearchList extends FrgList  {

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdBSSearchList(this);
    }


}
