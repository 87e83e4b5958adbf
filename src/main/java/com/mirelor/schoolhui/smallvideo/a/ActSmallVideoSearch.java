/*
 * Runs a small-video search screen. An empty query shows search history and a hot list; a
 * non-empty query posts a paged search and shows result rows. Typing only stores the trimmed query
 * in title. A search starts from the right-hand button, from picking a history entry (through
 * isFromHistory and the text watcher), or from pull-to-refresh and load-more. refreshType is set
 * by refresh, read by getPageIndex to choose the page and by updateListData to replace or append,
 * then cleared. Every search saves the query and reloads the history list in the background.
 */
package com.mirelor.schoolhui.smallvideo.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActFrg;
import com.mirelor.schoolhui.activity.BaseActivity;
import com.mirelor.schoolhui.smallvideo.ad.AdSmallVideoSearchHistory;
import com.mirelor.schoolhui.smallvideo.ad.AdSmallVideoSearchHot;
import com.mirelor.schoolhui.smallvideo.ad.AdSmallVideoSearchResult;
import com.mirelor.schoolhui.smallvideo.f.FrgSmallVideoProfile;
import com.mirelor.schoolhui.smallvideo.u.USmallVideo;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActSmallVideoSearch extends BaseActivity {

    RecyclerView rvSearch, rvHot, rvHistory;
    AdSmallVideoSearchResult adapter;
    AdSmallVideoSearchHistory adapterHistory;
    AdSmallVideoSearchHot adapterHot;
    View ivClear, line, llResult, tvEmpty, rl;
    TextView tvHistoryLabel;
    EditText edt;
    SmartRefreshLayout refreshLayout;
    String title;
    /**
     * Request code for the profile screen; onActivityResult acts only on results that carry it.
     */
    private static final int GO_PROFILE = 0x6e;
    /**
     * Position of the last tapped result row, kept so onActivityResult can update that same row
     * when the profile screen returns.
     */
    private int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_small_video_search);
        initView();
        initData();
    }

    private void initView() {
        ivClear = findViewById(R.id.ivClear);
        line = findViewById(R.id.line);
        tvHistoryLabel = (TextView) findViewById(R.id.tvHistoryLabel);
        rvSearch = (RecyclerView) findViewById(R.id.rvSearch);
        rvHot = (RecyclerView) findViewById(R.id.rvHot);
        rvHistory = (RecyclerView) findViewById(R.id.rvHistory);
        rl = findViewById(R.id.rl);
        llResult = findViewById(R.id.llResult);
        tvEmpty = findViewById(R.id.tvEmpty);
        edt = (EditText) findViewById(R.id.edt);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pull-down restarts from the first page, and pull-up asks for the next one.
        refreshLayout.setOnRefreshListener(refreshLayout -> refresh(true));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> refresh(false));
        edt.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // The trimmed text is what refresh checks and doSearch sends, so a query of only
                // spaces counts as empty.
                title = editable.toString().trim();
                if (Utils.isEmpty(title)) {
                    // Clearing the query brings back the history and hot panel and hides the
                    // results, without cancelling a request already in flight.
                    rl.setVisibility(View.VISIBLE);
                    llResult.setVisibility(View.GONE);
                    ivClear.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                    // Only a history pick searches while typing; the flag is reset before refresh
                    // so the search fires once per pick and later typing does not search.
                    if (isFromHistory) {
                        isFromHistory = false;
                        refresh(true);
                    }
                }
            }
        });
        setOnClickListener(new int[]{R.id.ivBack, R.id.ivClear, R.id.tvRight, R.id.tvHistoryLabel});
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvHistoryLabel:
                // With more than two records the label takes two taps. The first tap, while the
                // list shows at most two rows, expands to the full list and relabels to clear-all;
                // the second tap clears. With two or fewer records it clears at once.
                if (listHistory.size() > 2) {
                    if (adapterHistory.getItemCount() < 3) {
                        tvHistoryLabel.setText("清除全部搜索记录");
                        adapterHistory.replace(listHistory);
                    } else {
                        clearHistory();
                    }
                } else {
                    clearHistory();
                }
                break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivClear:
                edt.setText("");
                break;
            case R.id.tvRight:
                refresh(true);
                break;
        }
    }

    private void clearHistory() {
        // Hides the history block and empties both the in-memory list and the stored history.
        Utils.setVisible(false, line, rvHistory, tvHistoryLabel);
        listHistory.clear();
        USmallVideo.clearSearchHistory();
    }

    /**
     * Assigned only by the background thread in doDeelHistoryList; read by the label click and the
     * history display.
     */
    List<String> listHistory;

    private void initData() {
        // 作者列表
        adapter = new AdSmallVideoSearchResult(this);
        // 搜索记录
        adapterHistory = new AdSmallVideoSearchHistory(this);
        // 热搜列表
        adapterHot = new AdSmallVideoSearchHot(this);
        rvHistory.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        rvHistory.setAdapter(adapterHistory);
        rvHot.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        rvHot.setAdapter(adapterHot);
        rvSearch.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        rvSearch.setAdapter(adapter);
        adapterHistory.setOnItemClickListener(new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                // The flag is set before setText because afterTextChanged runs during setText, and
                // it must see the flag there to start a search.
                isFromHistory = true;
                edt.setText((CharSequence) adapterHistory.getItem(position));
            }
        });
        // 热搜 条
        adapterHot.setOnItemClickListener(new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                Log.e(tag);
                Map map = (Map) adapterHot.getItem(position);
                // Builds the target from the item's link plus a one-based position (row 0 sends
                // pos=1), the item's map text and type=8.
                Utils.doGoInitClick(activity, getText(map, "link") + "&pos="
                        + (position + 1) + "&" + Utils.getMapText(map) + "&type=8");
            }
        });
        // 搜索结果
        adapter.setOnItemClickListener(new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                // Stored because the profile result comes back later, in onActivityResult, and
                // must find this row again.
                pos = position;
                Map mapItem = (Map) adapter.getItem(position);
                Map map = (Map) mapItem.get("account");
                startActivityForResult(ActFrg.getIntent(activity, FrgSmallVideoProfile.newInstance(getText(map,
                        "accountId"))), GO_PROFILE);
            }
        });
        doDeelHistoryList();
        doSearchHotList();
    }

    /**
     * 热搜
     */
    private void doSearchHotList() {
        Map<String, Object> params = new HashMap<>();
        params.put("status", 1);
        post(new OKTask("/svideoHotlist/list", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Map map = Utils.getResponseMap(s);
                // The hot list is replaced only on code 200; otherwise it keeps its current rows.
                if (getCode(map) == 200) {
                    List list = (List) map.get("data");
                    adapterHot.replace(list);
                }
            }
        }).setType(OKTask.TYPE_SMALL_VIDEO));
    }

    private void doDeelHistoryList() {
        // Reads stored history off the UI thread, then updates the views back on it.
        new Thread(() -> {
            listHistory = USmallVideo.getSearchHistory();
            runOnUiThread(() -> {
                // With more than two records only the first two are shown and the label offers the
                // full list; otherwise the label offers clearing.
                tvHistoryLabel.setText(listHistory.size() > 2 ? "全部搜索记录" : "清除全部搜索记录");
                Utils.setVisible(!listHistory.isEmpty(), line, rvHistory, tvHistoryLabel);
                if (!listHistory.isEmpty()) {
                    adapterHistory.replace(listHistory.size() > 2 ? listHistory.subList(0, 2) : listHistory);
                }
            });
        }).start();
    }

    /**
     * page holds the last pageNum sent; pageSize is both the request size and the threshold below
     * which a reply counts as the last page.
     */
    public int page = 1;
    public int pageSize = 10;
    public boolean refreshType = true;

    public void refresh(boolean type) {
        Log.d(tag);
        refreshType = type;
        // Re-arms load-more, which an earlier short page may have shut off.
        refreshLayout.setNoMoreData(false);
        if (Utils.isEmpty(title)) {
            toast("请输入搜索内容");
            edt.requestFocus();
        } else {
            doSearch();
        }
    }

    public int getPageIndex() {
        // A refresh resets to 1 and a load-more adds 10 to the last value, so a refresh followed
        // by two load-mores sends pageNum 1, 11, 21.
        return page = refreshType ? 1 : (page + 10);
    }

    public boolean isFromHistory;

    /**
     * 搜索
     */
    private void doSearch() {
        // Every search, including load-more, saves the query again and reloads the history.
        USmallVideo.saveSearchHistory(title);
        doDeelHistoryList();
        Map<String, Object> params = new HashMap<>();
        params.put("accountId", Key.accountId);
        params.put("key", title);
        params.put("pageSize", pageSize);
        params.put("pageNum", getPageIndex());
        post(new OKTask("/userHome/search", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // The history and hot panel is hidden and the results shown only once a reply
                // arrives.
                rl.setVisibility(View.GONE);
                llResult.setVisibility(View.VISIBLE);
                ActSmallVideoSearch.this.deelListResult(s);
            }
        }).setType(OKTask.TYPE_SMALL_VIDEO));
    }

    public void deelListResult(String result) {
        Log.d(tag);
        Map map = Utils.getResponseMap(result);
        // A non-200 reply is shown as an empty result rather than as an error.
        if (getCode(map) == 200) {
            updateListData((List) map.get("data"));
        } else {
            updateListData(new ArrayList());
        }
    }

    public void updateListData(List list) {
        Log.d(tag);
        // Clearing refreshType here means later pages append until refresh sets it again.
        if (refreshType) {
            refreshType = false;
            adapter.replace(list);
            refreshLayout.finishRefresh();
            if (list == null || list.isEmpty()) {
                tvEmpty.setVisibility(View.VISIBLE);
            } else {
                tvEmpty.setVisibility(View.GONE);
            }
        } else {
            adapter.append(list);
            refreshLayout.finishLoadMore();
        }
        // Fewer than pageSize rows, or none, means there is no further page; for example, 7 rows
        // with pageSize 10 ends load-more.
        if (list == null || list.size() < pageSize) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == GO_PROFILE) {
            // Reads the isFocus extra (0 if absent), writes it into the row opened from pos, and
            // redraws only that row.
            int isFocus = data.getIntExtra("isFocus", 0);
            Map map = (Map) adapter.getItem(pos);
            map.put("isFocus", isFocus);
            adapter.notifyItemChanged(pos);
        }
    }
}
