/*
 * Shows a paged two-column grid of goods loaded from "/mer/list". It has two modes, chosen by
 * which factory method built the instance: one lists goods in a category, or school-wide when no
 * category is given; the other lists goods the current account published. The mode flags decide
 * both the adapter getAdapter creates and the filter parameters loadListData sends. Paging,
 * posting and parsing of the response are inherited from FrgList, and the JSON goes back through
 * deelListResult.
 */
package com.mirelor.schoolhui.buysell.f;

import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.buysell.ad.AdBSGoodsList;
import com.mirelor.schoolhui.buysell.ad.AdFrgBSMyBuyList;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品列表
 */
public class FrgBSGoodsList extends FrgList {
    String platformMerCateId;
    boolean isMy;//是否是我发布的列表

    /**
     * Category mode. The category id doubles as the fragment tag, so instances for different
     * categories get distinct tags.
     */
    public static FrgBSGoodsList newInstance(String platformMerCateId) {
        FrgBSGoodsList fragment = new FrgBSGoodsList();
        fragment.platformMerCateId = platformMerCateId;
        fragment.setTag(platformMerCateId);
        return fragment;
    }

    /**
     * Own-goods mode: platformMerCateId stays null and the tag is the fixed string "isMy".
     */
    public static FrgBSGoodsList newInstance() {
        FrgBSGoodsList fragment = new FrgBSGoodsList();
        fragment.isMy = true;
        fragment.setTag("isMy");
        return fragment;
    }

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        // In category mode, the adapter's second argument is true exactly when no category id was
        // given, which is the school-wide case.
        return isMy ? new AdFrgBSMyBuyList(this, false) : new AdBSGoodsList(this, Utils.isEmpty(platformMerCateId));
    }


    @Override
    protected void initView() {
        super.initView();
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerG11(recyclerView, 2, ScreenUtils.dp2px(act, 10)));
        recyclerView.addItemDecoration(Utils.getRecyclerViewLineGrid(2, ScreenUtils.dp2px(act, 10)));
    }

    @Override
    public void loadListData() {
        super.loadListData();
        Map params = new HashMap();
        params.put("accountId", Key.accountId);
        params.put("pageSize", pageSize);
        params.put("pageNum", getPageIndex());
        // Own-goods mode filters only by publisher. The other modes always send status 1, plus
        // either the school id when no category was given or the category id.
        if (isMy) {
            params.put("publisherAccountId", Key.accountId);
        } else {
            params.put("status", 1);
            if (Utils.isEmpty(platformMerCateId)) {
                params.put("schoolId", Key.schoolId);
            } else {
                params.put("platformMerCateId", platformMerCateId);
            }
        }
        post(new OKTask("/mer/list", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                deelListResult(json);
            }
        }).setType(OKTask.TYPE_MARKET));
    }

}
