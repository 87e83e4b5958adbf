/*
 * Shows the comment list for one shop on top of FrgList. It supplies a CommentAdapter1, turns off
 * pull-to-refresh, adds a divider line, and requests /orderComment/list with status 1 for the
 * shopId argument. FrgList chooses the page number and decides whether the response replaces the
 * rows or extends them.
 */
package com.mirelor.schoolhui.fragment;

import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.adapter.CommentAdapter1;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.HashMap;
import java.util.Map;

public class CommentListFragment1 extends FrgList {

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new CommentAdapter1(this);
    }

    @Override
    protected void initView() {
        super.initView();
        // FrgList.initView has already started the first load, so this only blocks later pull
        // gestures.
        refreshLayout.setEnableRefresh(false);
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(act));
    }

    @Override
    public void loadListData() {
        super.loadListData();
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("type", "1");
        // getPageIndex gives 1 on a refresh and 11, 21 on later pages. It changes the stored page,
        // so it is called once per request.
        parameters.put("pageNum", getPageIndex());
        parameters.put("pageSize", pageSize);
        parameters.put("status", 1);
        parameters.put("shopId", getArguments().getString("shopId"));
        UtilsOKHttp1.getInstance(getActivity()).post(new OKTask("/orderComment/list", parameters, new OKCallbackImp() {

            @Override
            public void onSuccess(String result) {
                deelListResult(result);
            }
        }).setType(OKTask.TYPE_CORE));

    }
}
