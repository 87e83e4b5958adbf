/*
 * A FrgList subclass for an article list whose getAdapter returns null, so it supplies no adapter
 * of its own.
 */
package com.mirelor.schoolhui.buysell.f;

import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;

/**
 * 种草列表
 */
public class FrgBSAticleDetailList extends FrgList {

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return null;
    }
}
