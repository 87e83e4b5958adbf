/*
 * The "recruiting positions" tab of ActCompanyDetail: a paged list of the company's job postings
 * from "/job/list" (module 8), shown with AdCompanyPositonList. The company comes from the host's
 * "data" extra; its companyId, when present, filters the postings.
 */
package com.mirelor.schoolhui.fragment.practice;

import android.content.Intent;

import com.mirelor.schoolhui.adapter.AdCompanyPositonList;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

//公司的招聘职位
public class FrgCompanyPositonList extends FrgList {
    private String companyId;

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdCompanyPositonList(this);
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = act.getIntent();
        Serializable data = intent == null ? null : intent.getSerializableExtra("data");
        if (data instanceof Map) {
            companyId = getText((Map) data, "companyId");
        }
    }

    @Override
    public void loadListData() {
        super.loadListData();
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", getPageIndex());
        map.put("pageSize", pageSize);
        if (!Utils.isEmpty(companyId)) {
            map.put("companyId", companyId);
        }
        post(new OKTask("/job/list", map, new OKCallbackImp(this) {
            @Override
            public void onSuccess(String result) {
                deelListResult(result);
            }
        }).setType(OKTask.TYPE_WORK));
    }
}
