/*
 * Paged list of the projects for one activity page, which is identified by the id given to
 * newInstance. Each loadListData call posts the shared query map to /businessActivityProject/list
 * and passes the reply to deelListResult. While title is still empty, it also posts the same map
 * to /businessActivityPage/list and sets the screen title from the first entry of that reply's
 * data. Keeping title in the field stops later pages from repeating that request.
 */
package com.mirelor.schoolhui.fragment.home;

import android.graphics.Color;

import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrgChildPageList extends FrgList {

    String id;
    String title;

    public static FrgChildPageList newInstance(String id) {
        FrgChildPageList frg = new FrgChildPageList();
        frg.id = id;
        return frg;
    }


    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdChildPageList(this);
    }

    @Override
    protected void initView() {
        super.initView();
        int m = ScreenUtils.dp2px(act, 15);
        // 15dp of padding on every side, plus a 15dp divider in the same #f5f5f5 as the
        // background, leaves grey gaps of 15dp around and between the rows.
        recyclerView.setPadding(m, m, m, m);
        recyclerView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(act, Color.parseColor("#f5f5f5"), ScreenUtils.dp2px(act, 15)));

    }

    @Override
    public void loadListData() {
        super.loadListData();
        Map map = new HashMap();
        map.put("businessActivityPageId", id);
        map.put("schoolId", Key.schoolId);
        map.put("pageSize", pageSize);
        map.put("status", 1);
        // pageNum comes from getPageIndex, so the same map describes whichever page FrgList is
        // asking for.
        map.put("pageNum", getPageIndex());
        if (Utils.isEmpty(title)) {
            post(new OKTask("/businessActivityPage/list", map, new OKCallbackImp() {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    Map map = Utils.getResponseMap(response);
                    int code = getCode(map);
                    if (code == 200 && !((List) map.get("data")).isEmpty()) {
                        title = getText((Map) ((List) map.get("data")).get(0), "title");
                        setTitle(title);
                    }
                }
            }).setType(OKTask.TYPE_TASK_CHILD_PAGE));
        }

        post(new OKTask("/businessActivityProject/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                deelListResult(response);
            }
        }).setType(OKTask.TYPE_TASK_CHILD_PAGE));
    }
}
