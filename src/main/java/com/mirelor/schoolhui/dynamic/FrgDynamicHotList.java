/*
 * Hot-post list with a banner header. initView turns off auto load-more and asks "/banner/list"
 * for type 41, status 1, the first 10 banners of the current school. When that succeeds, the
 * header is inflated once and reinserted on later loads, and a new AdBanner is attached.
 * loadListData always fetches the same single page of 10 from "/starPei/hotList" and then turns
 * load-more off, so the list never pages past it. Rows are drawn by AdDynamicHotList.
 */
package com.mirelor.schoolhui.dynamic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdBanner;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//热文
public class FrgDynamicHotList extends FrgList {
    View top;
    Banner banner;
    AdBanner adBanner;
    Map data;
    /**
     * Holds the latest banner items so the click listener can look one up by position.
     */
    List<Map> listBanner;

    public static FrgDynamicHotList newInstance(Map data) {
        FrgDynamicHotList fragment = new FrgDynamicHotList();
        fragment.data = data;
        return fragment;
    }

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdDynamicHotList(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("星球热文");
        refreshLayout.setEnableAutoLoadMore(false);
        loadBanner();
    }

    private void loadBanner(){
        HashMap map = new HashMap();
        map.put("type", "41");
        map.put("status", "1");
        map.put("pageNum", "1");
        map.put("pageSize", "10");
        map.put("schoolId",Key.schoolId);
        post(new OKTask("/banner/list",map,new OKCallbackImp(){
            @Override
            public void onSuccess(String s) {
                Map map = Utils.getResponseMap(s);
                if (getCode(map) == 200) {

                    // The first success inflates the header, sets the indicator and adds the
                    // divider decoration, each only once. Later successes detach the existing
                    // header from its parent first, because Android will not add a view that
                    // already has a parent.
                    if (top == null) {
                        top = LayoutInflater.from(act).inflate(R.layout.top_dynamic_hot_list, null);
                        banner=(Banner)top.findViewById(R.id.banner);
                        banner.setIndicator(new RectangleIndicator(act));
                        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(act));
                    } else {
                        ViewGroup vg = (ViewGroup) top.getParent();
                        vg.removeView(top);
                    }
                    addTopView(top);
                    listBanner=(List<Map>) map.get("data");
                    adBanner=new AdBanner(act,listBanner);
                    banner.setAdapter(adBanner);
                    // The lambda's data parameter hides the field. position indexes listBanner,
                    // which is replaced on every banner load.
                    banner.setOnBannerListener((data, position) -> {
                        Utils.doGoInitClick(act,listBanner.get(position));
                    });
                }
            }
        }).setType(OKTask.TYPE_CORE));
    }
    @Override
    public void loadListData() {
        super.loadListData();
        Map map = new HashMap();
        map.put("schoolId",Key.schoolId);
        // pageNum is fixed at 0 rather than taken from getPageIndex, so every load asks for the
        // same page.
        map.put("pageNum", 0);
        map.put("pageSize", 10);
        post(new OKTask("/starPei/hotList", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String string) {
                super.onSuccess(string);
                deelListResult(string);
            }
        }));
        // This runs right after the request is sent, so load-more stays off whatever the response
        // holds.
        refreshLayout.setEnableLoadMore(false);
    }
}
