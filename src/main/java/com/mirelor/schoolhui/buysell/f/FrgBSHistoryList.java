/*
 * Shows the browsing history from "/browsingHistory/list", grouped by day, with a "清空" action that
 * deletes all entries. updateListData turns each flat page of records into adapter rows that
 * alternate between a {"label": date} map and a {"list": records} map. The label and isAboveSame
 * fields carry state across pages, so a day that spans a page boundary continues in the existing
 * group instead of repeating its header. A successful clear reloads the list and sends message
 * 1011 to FrgBSMy.
 */
package com.mirelor.schoolhui.buysell.f;

import android.graphics.Color;
import android.view.View;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.buysell.ad.AdBSHistoryList;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 浏览记录
 */
public class FrgBSHistoryList extends FrgList {
    /**
     * Date part of the last record grouped so far, kept across pages. It is reset on refresh, so
     * the first record of a fresh load always opens a new group.
     */
    String label = "";
    /**
     * True while the records of the page being processed still share the date of the last group
     * already in the adapter.
     */
    boolean isAboveSame;

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdBSHistoryList(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("浏览历史");
        setRightText("清空");
        recyclerView.setBackgroundColor(Color.parseColor("#F5F5F5"));
    }

    @Override
    public void loadListData() {
        super.loadListData();
        // Clearing label makes the first record's date always differ, so no record is merged into
        // the stale last group before adapter.replace discards it.
        if (refreshType) {
            label = "";
        }
        Map params = new HashMap();
        params.put("accountId", Key.accountId);
        params.put("pageSize", pageSize);
        params.put("pageNum", getPageIndex());
        params.put("type", 2);
        post(new OKTask("/browsingHistory/list", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                Map map = Utils.getResponseMap(json);
                // Any code other than 200 is passed on as an empty page, so the refresh and
                // no-more-data handling in updateListData still runs.
                if (getCode(map) == 200) {
                    List list = (List) map.get("data");
                    updateListData(list);
                } else {
                    updateListData(new ArrayList());
                }
            }
        }).setType(OKTask.TYPE_MARKET));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvRight) {//清空
            // With nothing shown there is nothing to clear, so no dialog opens.
            if (adapter.getItemCount() == 0) return;
            FrgTipDialog.newInstance("确定要清空浏览历史列表吗？", new FrgTipDialog.DialogBtnClickListener() {
                @Override
                public void onOk(View v) {
                    Map params = new HashMap();
                    params.put("accountId", Key.accountId);
                    params.put("type", 2);
                    // "all" together with type 2 asks the server to drop every history entry of
                    // this account, not just one record.
                    params.put("browsingHistoryId", "all");
                    post(new OKTask("/browsingHistory/delete", params, new OKCallbackImp() {
                        @Override
                        public void onSuccess(String json) {
                            super.onSuccess(json);
                            Map map = Utils.getResponseMap(json);
                            if (getCode(map) == 200) {
                                refresh(true);
                                // After a successful clear the list reloads, and FrgBSMy is sent
                                // message 1011.
                                MyApplication.getInstance().sendMessage(FrgBSMy.class, KeyBroadcast.UPDATE_BS_MY_COUNT, null);
                            }
                        }
                    }).setType(OKTask.TYPE_MARKET));
                }

                @Override
                public void onCancel(View v) {

                }
            }).show(fm, "delete");
        }
    }

    @Override
    public void updateListData(List list) {
        Log.d(TAG);
        isAboveSame = true;
        List listDate = new ArrayList();
        // Live rows already in the adapter. Records that continue their last day are added
        // straight into that row's "list" object, so changing it here changes what is displayed.
        List listAbove = adapter.getmData();
        List listAbove1 = null;//上一次已有的list
        if (!listAbove.isEmpty()) {
            listAbove1 = (List) ((Map) listAbove.get(listAbove.size() - 1)).get("list");
        }
        List listCur = null;//当前要添加的子条目
        for (int i = 0; i < list.size(); i++) {
            Map m = (Map) list.get(i);
            String date = getText(m, "updateDate");
            // Only timestamps that contain a space are grouped, keyed by the text before the first
            // space. Records without one are skipped, although the last-index check below still
            // runs for them.
            if (date.contains(" ")) {
                String[] split = date.split(" ");
                if (!label.equals(split[0])) {//当前item的日期与前一个不相同时
                    // The first new date ends the merge into the previous page. The adapter's last
                    // row is redrawn once, because records may already have been added to it in
                    // place.
                    if (isAboveSame && !listAbove.isEmpty()) {//刷新已有列表的最后一个条目
                        adapter.notifyItemChanged(listAbove.size() - 1);
                        isAboveSame = false;
                    }
                    label = split[0];
                    Map m1 = new HashMap();
                    // A new header closes the open group by adding its list map before the header,
                    // keeping the pattern label, list, label, list.
                    if (!listDate.isEmpty()) {
                        m1.put("list", listCur);
                        listDate.add(m1);
                        m1 = new HashMap();
                    }
                    m1.put("label", label);
                    listDate.add(m1);

                    listCur = new ArrayList();
                    listCur.add(m);
                } else {
                    // Same date as before. While still continuing the previous page, the record
                    // joins that page's last group; otherwise it joins the group being built.
                    if (isAboveSame && listAbove1 != null) {//当前item添加到上一次日期条目中
                        listAbove1.add(m);
                    } else {
                        listCur.add(m);
                    }
                }
            }
            if (i == list.size() - 1) {//最后一个item
                // An odd size means the last header still lacks its list. Example: dates A, A, B
                // give label A, list [a1, a2], label B; at the last record the size is 3, so list
                // [b] is added, making 4 rows.
                if (listDate.size() % 2 == 1) {
                    Map m1 = new HashMap();
                    m1.put("list", listCur);
                    listDate.add(m1);
                }
            }
        }
        // Covers a page whose records all continued the previous day. No new header appeared, so
        // the redraw above never ran.
        if (isAboveSame && !listAbove.isEmpty()) {//刷新已有列表的最后一个条目
            adapter.notifyItemChanged(listAbove.size() - 1);
            isAboveSame = false;
        }

        if (refreshType) {
            refreshType = false;
            adapter.replace(listDate);
            refreshLayout.finishRefresh();

            // An empty first page shows the empty view, stops paging and hides the "清空" text, so
            // there is nothing to clear.
            if (list == null || list.isEmpty()) {
                isCanLoadMore = false;
                showEmptyView(true);
                setRightText("");
            } else {
                setRightText("清空");
                hideEmptyView();
            }
        } else {
            if (!listDate.isEmpty()) {
                adapter.append(listDate);
            }
            refreshLayout.finishLoadMore();
        }
        // Paging stops as soon as a page returns no records.
        if (list == null || list.isEmpty()) {
            isCanLoadMore = false;
            refreshLayout.finishLoadMoreWithNoMoreData();

        } else {
            isCanLoadMore = true;
            refreshLayout.setEnableLoadMore(true);
        }
        isAboveSame = false;
    }


}
