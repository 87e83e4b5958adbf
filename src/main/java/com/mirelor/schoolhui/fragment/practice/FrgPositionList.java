/*
 * Job list page built on FrgList that renders rows with AdPositionList and fetches pages from
 * "/job/list". newInstance records which list type the page is for and tags the fragment with it.
 * loadListData posts the current page number, page size and the text given to search. A response
 * with code 200 passes its data list to updateListData; any other code shows the msg text as a
 * toast.
 */
package com.mirelor.schoolhui.fragment.practice;

import com.mirelor.schoolhui.adapter.AdPositionList;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//岗位
public class FrgPositionList extends FrgList {
    public static final int TYPE_RECOMMEND = 1;
    public static final int TYPE_NEW = 2;
    public static final int TYPE_HOT = 3;
    public static final int TYPE_DAY = 4;
    public static final int TYPE_SHOT = 5;
    public static final int TYPE_HOME = 6;
    private String text;
    /**
     * Set only through newInstance; it defaults to TYPE_RECOMMEND.
     */
    int type = TYPE_RECOMMEND;

    public static FrgPositionList newInstance(int type) {
        FrgPositionList fragment = new FrgPositionList();
        fragment.type = type;
        // The tag is the type as text, for example "2" for TYPE_NEW.
        fragment.setTag(type + "");
        return fragment;
    }

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdPositionList(this);
    }


    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Keeps the query in text and reloads through refresh(true).
     */
    public void search(String text) {
        this.text = text;
        refresh(true);
    }

    @Override
    public void loadListData() {
        super.loadListData();

        Map map = new HashMap();
        map.put("pageNum", getPageIndex());
        map.put("pageSize", pageSize);
        map.put("name", text);

        UtilsOKHttp1.getInstance(act).post(new OKTask("/job/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Map map = Utils.getResponseMap(result);
                // The data field is cast to List, so a response whose data is not a list would
                // throw ClassCastException here.
                if (Utils.getInt(map, "code") == 200) {
                    List list = (List) map.get("data");
                    updateListData(list);
                } else {
                    toast(getText(map, "msg"));
                }
            }
        }).setType(OKTask.TYPE_WORK));
    }
}
