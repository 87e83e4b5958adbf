/*
 * Shows a paged notice list with a "read all" bar at the top. loadListData posts the page to
 * "/notice/message/list", shows the bar if any returned row has readStatus 1, and passes the raw
 * response to deelListResult. Tapping tvReadAll posts messageId "all" to the read endpoint, then
 * hides the bar and reloads. onResume re-checks the adapter's rows for the bar, and message 1017
 * from the detail screen triggers a refresh.
 */
package com.mirelor.schoolhui.fragment.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.myui.other.BorderLabelTextView;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息列表
 */
public class FrgNoticeList extends FrgList {
    /**
     * Holds the adapter's rows as read in onResume.
     */
    List<Map> list;
    private BorderLabelTextView tvReadAll;
    /**
     * The read-all bar. It is null until initView runs, which is why onResume checks it.
     */
    private View readAllBar;

    @Override
    public BaseAdapter getAdapter() {
        return new AdNoticeList(this);
    }

    @Override
    public void loadListData() {

        HashMap map = new HashMap<>();
        map.put("accountId", Key.accountId);
        // Paging values are sent as strings here, while FrgQAList sends numbers.
        map.put("pageNum", "" + getPageIndex());
        map.put("pageSize", "" + pageSize);
        UtilsOKHttp.getInstance(act).postCookie(Key.cookie, "/notice/message/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Map map = Utils.getResponseMap(result);
                if (getCode(map) == 200) {
                    List<Map> list = (List<Map>) map.get("data");
                    // This loop only ever shows the bar. Hiding it is done after deelListResult
                    // when no loaded row is unread.
                    for (Map m : list) {
                        if (Utils.getInt(m, "readStatus") == 1) {
                            readAllBar.setVisibility(View.VISIBLE);
                            break;
                        }
                    }

                }

                // The raw response goes to deelListResult whatever the code, so the base class
                // handles paging and errors.
                deelListResult(result);
                List<Map> rows = adapter.getmData();
                boolean unread = false;
                if (rows != null) {
                    for (Map m : rows) {
                        if (Utils.getInt(m, "readStatus") == 1) {
                            unread = true;
                            break;
                        }
                    }
                }
                if (getCode(map) == 200 && !unread) {
                    readAllBar.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void initView() {
        super.initView();
        readAllBar = LayoutInflater.from(act).inflate(R.layout.top_msg_redall, null);
        tvReadAll = (BorderLabelTextView) readAllBar.findViewById(R.id.tvReadAll);
        setOnClickListener(tvReadAll);
        addTopView(readAllBar);
        // The bar starts hidden until a loaded row has readStatus 1.
        readAllBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvReadAll) {
            readAll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loop sets visibility row by row until the first readStatus 1. For rows [0, 0, 1] the
        // bar ends up VISIBLE, and for [0, 0] it ends up GONE. An empty list leaves the bar
        // unchanged.
        list = adapter.getmData();
        if(readAllBar == null)
            return;

        if (list != null && list.size() > 0) {
            for (Map m : list) {
                if (Utils.getInt(m, "readStatus") == 1) {
                    readAllBar.setVisibility(View.VISIBLE);
                    break;
                } else {
                    readAllBar.setVisibility(View.GONE);
                }
            }

        }
    }

    private void readAll() {

        HashMap<String, String> map = new HashMap<>();
        map.put("accountId", Key.accountId);
        // "all" in place of a message id goes to the same endpoint ActNoticeDetail uses for a
        // single notice.
        map.put("messageId", "all");
        UtilsOKHttp.getInstance(getContext()).postCookie(Key.cookie, "/notice/message/load", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Map map = Utils.getResponseMap(result);
                if (Utils.getInt(map, Key.CODE) == 200) {
                    toast("全部消息已读成功");
                    if (readAllBar != null) {
                        readAllBar.setVisibility(View.GONE);
                    }
                    refresh(true);
                } else {
                    toast(getText(map, "msg"));
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates. Changes made in the detail screen arrive through message 1017 instead.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onMessageReceived(int what, Bundle data) {
        super.onMessageReceived(what, data);
        // notice read state changed in the detail screen
        if (what == KeyBroadcast.UPDATE_NOTICE_LIST) {

            // Reloads the list so the rows pick up the new read state from the server.
            refresh(true);
        }
    }
}
