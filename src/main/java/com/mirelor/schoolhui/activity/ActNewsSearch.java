/*
 * Runs a search screen backed by HTTP posts: history and discovery lists load on start, typing
 * runs a quick search, and tvRight runs a saved, paged search. doSearch is the hub, and its
 * request reads the shared fields text, isSave and refreshType. Its response callback uses the
 * isSave and refreshType values taken when the request was sent, so a later keystroke or tap
 * between request and reply does not change how that reply is shown. Quick results take over recyclerView with
 * adapterResult, and paged results go to adapter inside refreshLayout. ivClear restores the
 * history adapter on recyclerView.
 */
package com.mirelor.schoolhui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdNewsAllList;
import com.mirelor.schoolhui.adapter.AdNewsSearchHistoryList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索
 */
public class ActNewsSearch extends BaseActivity {
    AdNewsAllList adapter;
    AdNewsSearchHistoryList adapterHistory, adapterFind, adapterResult;
    ImageView ivHide, ivDelete, ivBack, ivClear;
    RecyclerView recyclerViewSearch, recyclerView, recyclerViewFind;
    TextView tvEmpty, tvDone,tvAll,tvRight,tvLook,tvHistoryLabel,tvHotLabel,tvRefresh;
    View line;
    /**
     * Picks the doSearch mode. When false, it fetches 30 quick results with no history. When true,
     * it stores history and pages into adapter. The watcher sets it false and tvRight sets it
     * true.
     */
    boolean isSave = false;
    /**
     * Holds the last pageNum sent, and getPageIndex changes it on every call.
     */
    public int page = 1;
    public int pageSize = 10;
    /**
     * When true, the next saved response replaces the list. When false, it appends. doSearch flips
     * it to false after a replace, so later load-mores append.
     */
    public boolean refreshType = true;
    SmartRefreshLayout refreshLayout;
    public EditText edt;
    String text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_news_search);
        // Must run before initView, which hands these adapters to the RecyclerViews and whose
        // watcher calls adapterResult.replace.
        initData();
        initView();
    }

    private void initData() {
        //全部列表
        adapter = new AdNewsAllList(this, 8);
        //历史列表
        adapterHistory = new AdNewsSearchHistoryList(this, 0);
        //发现列表
        adapterFind = new AdNewsSearchHistoryList(this, 1);
        //搜索结果
        adapterResult = new AdNewsSearchHistoryList(this, 2);
    }
    private void initView() {
        recyclerViewSearch = findViewById(R.id.recyclerViewSearch);
        refreshLayout = findViewById(R.id.refreshLayout);
        tvEmpty = findViewById(R.id.tvEmpty);
        line = findViewById(R.id.line);
        tvHistoryLabel = findViewById(R.id.tvHistoryLabel);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerViewFind = findViewById(R.id.recyclerViewFind);
        edt = findViewById(R.id.edt);
        tvRight = findViewById(R.id.tvRight);
        tvLook = findViewById(R.id.tvLook);
        tvHotLabel = findViewById(R.id.tvHotLabel);
        tvRefresh = findViewById(R.id.tvRefresh);
        ivHide = findViewById(R.id.ivHide);
        ivDelete = findViewById(R.id.ivDelete);
        tvDone = findViewById(R.id.tvDone);
        tvAll = findViewById(R.id.tvAll);
        ivBack = findViewById(R.id.ivBack);
        ivClear = findViewById(R.id.ivClear);
        edt.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                 text = s.toString().trim();
                if (Utils.isEmpty(text)) {
                    int count1 = adapterHistory.getmData().size();
                } else {
                    // Moves the cursor to the end of the full input, spaces included.
                    edt.setSelection(s.length());
                    // Clears stale quick results and forces non-saving mode, so typing never
                    // stores history or touches the paged adapter.
                    adapterResult.replace(new ArrayList<>());
                    isSave=false;
                    doSearch();
                }
            }
        });
        recyclerViewFind.setLayoutManager(Utils.getLinearLayoutManagerG(this, 2));
        recyclerViewFind.setAdapter(adapterFind);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerG(this, 2));
        recyclerView.setAdapter(adapterHistory);
        recyclerViewSearch.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        recyclerViewSearch.addItemDecoration(Utils.getRecyclerViewLine(this, ScreenUtils.dp2px(this, 5)));
        recyclerViewSearch.setAdapter(adapter);
        // Pull-down calls refresh(true) to restart at page 1, and load-more calls refresh(false)
        // to fetch the next page.
        refreshLayout.setOnRefreshListener(refreshLayout -> refresh(true));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> refresh(false));

        // Both requests are sent together, and each callback shows or hides only its own section.
        doSearchHistory();
        doSearchRecommend();
        setOnClickListener(tvAll, tvDone, ivHide, ivDelete,tvRefresh,tvRight,ivBack,ivClear,tvLook);
    }

    /**
     * Leaves isSave unchanged, so refreshes repeat the current mode. Only saved mode uses page and
     * refreshType.
     */
    public void refresh(boolean b) {
        Log.d(tag);
        this.refreshType = b;
        refreshLayout.setNoMoreData(false);
        doSearch();
    }
    /**
     * Has a side effect, so call it once per request. Starting from page 1, load-mores send 11,
     * then 21. A refresh resets to 1.
     */
    public int getPageIndex() {
        page = refreshType ? 1 : page + 10;
        return page;
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivClear:
                // Clearing does nothing when there is no text.
                if(Utils.isEmpty(text))return;
                edt.setText("");
                // tvDone and tvAll appear in both calls, so the second call decides their state
                // and they end hidden.
                Utils.setVisible(true,ivHide,tvHotLabel,recyclerViewFind,tvRefresh,tvHistoryLabel,ivDelete,tvDone,tvAll,recyclerView,line);
                Utils.setVisible(false,tvEmpty,tvDone,tvAll,refreshLayout);

                // Restores the history adapter and layout, because quick search swaps
                // adapterResult into this same RecyclerView.
                recyclerView.setLayoutManager(Utils.getLinearLayoutManagerG(this, 2));
                recyclerView.setAdapter(adapterHistory);
                break;
            case R.id.ivDelete:
                // Enters edit mode: shows the bulk controls, hides the delete icon and puts the
                // history adapter into edit state.
                Utils.setVisible(true, tvAll, tvDone);
                ivDelete.setVisibility(View.GONE);
                adapterHistory.setEdit(true);
                break;
            case R.id.ivHide:
                Utils.setVisible(false,ivHide,tvHotLabel,recyclerViewFind,tvRefresh);
                tvLook.setVisibility(View.VISIBLE);
                break;
            case R.id.tvAll:
                // No break here, so it falls through into tvDone and leaves edit mode after the
                // delete-all request is sent.
                doDeleteHistory(null);
            case R.id.tvDone:
                Utils.setVisible(false, tvAll, tvDone);
                ivDelete.setVisibility(View.VISIBLE);
                adapterHistory.setEdit(false);
                break;
            case R.id.tvLook:
                Utils.setVisible(true,ivHide,tvHotLabel,recyclerViewFind,tvRefresh);
                tvLook.setVisibility(View.GONE);
                break;
            case R.id.tvRefresh:
                doSearchRecommend();
                break;
            case R.id.tvRight:
                // Won't submit empty input. The toast asks the user to enter a search term.
                if(Utils.isEmpty(text)){
                    toast("请输入您要搜索的内容");
                    return;
                }
                Utils.hideSoftInput(activity,edt);
                // Saved mode makes doSearch send storeHistory and paging from getPageIndex.
                isSave=true;
                refreshType = true;
                doSearch();
                break;
        }
    }



    /**
     * A null item means delete all history, and a non-null item sends that item's searchId.
     * Nothing here removes a single item from adapterHistory.
     */
    public void doDeleteHistory(Map item) {
        // Delete-all clears the list and header locally before the request, so a failed request
        // still leaves them cleared on screen.
        if (item == null) {
            Utils.setVisible(false, tvHistoryLabel, ivDelete);
            adapterHistory.replace(new ArrayList());
        }
        Map map = new HashMap();
        map.put("accountId", Key.accountId);
        map.put("searchId", item == null ? "all" : getText(item, "searchId"));
        post("/search/delete", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map res = Utils.getResponseMap(result);
                // Only code 200 shows the server msg. Other results and failures change nothing
                // further.
                if (getCode(res) == 200) {
                    // Hides the header if the list is empty when the reply arrives.
                    if (adapterHistory.getmData().isEmpty()) {
                        Utils.setVisible(false, tvHistoryLabel, ivDelete);
                    }
                    toast(getText(res, "msg"));
                }
            }
        });
    }
    //搜索历史
    private void doSearchHistory() {
        Map map = new HashMap();
        map.put("accountId", Key.accountId);
        // Loads only the first 10 history entries, with no paging.
        map.put("pageNum", 1);
        map.put("pageSize", 10);
        post("/search/historyList", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                List list = null;
                Map res = Utils.getResponseMap(result);
                if (getCode(res) == 200)
                    list = (List) res.get("data");
                // A non-200 code, missing data or an empty list all hide the history header.
                if (list == null || list.isEmpty()) {
                    Utils.setVisible(false, tvHistoryLabel, ivDelete);
                } else {
                    //以业务id作为分享id
                    for (Map item : (List<Map>) list) {
                        // Copies the business id into shareId so shared items carry that id.
                        item.put("shareId", getText(item,"comprehensiveBussinessId"));
                    }
                    adapterHistory.replace(list);
                }
            }
        });
    }
    //搜索结果
    private void doSearch() {
        Map map = new HashMap();
        map.put("keyword", text);
        map.put("accountId", Key.accountId);
        // Saved mode pages by pageSize (10). Quick mode always fetches page 1 with 30 items.
        if (isSave) {
            map.put("storeHistory", 1);
            map.put("pageNum", getPageIndex());
            map.put("pageSize", pageSize);
        } else {
            map.put("pageSize", 30);
            map.put("pageNum", 1);
        }
        final boolean saveMode = isSave, replaceList = refreshType;
        post("/search/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The list stays empty on a non-200 code or null data, which shows tvEmpty.
                List list = new ArrayList();
                Map res = Utils.getResponseMap(result);
                if (getCode(res) == 200) {
                    list = (List) res.get("data");
                    if(list==null)list=new ArrayList();
                    for (Map item : (List<Map>) list) {
                        item.put("shareId", getText(item,"comprehensiveBussinessId"));
                    }
                }
                tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                // Any response hides the discovery and history sections and leaves history edit
                // mode.
                Utils.setVisible(false, ivHide, tvHotLabel, recyclerViewFind, tvRefresh,tvLook,tvHistoryLabel, ivDelete, tvDone, tvAll, line);
                adapterHistory.setEdit(false);
                if (saveMode) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    // A refresh or first saved page replaces the list, then switches to append for
                    // later load-mores.
                    if (replaceList) {
                        refreshType = false;
                        adapter.replace(list);
                        refreshLayout.finishRefresh();
                    } else {
                        adapter.append(list);
                        refreshLayout.finishLoadMore();
                    }
                    // A short page means the last one. For example, 7 items is fewer than 10, so
                    // load-more shows no more data.
                    if (list.size() < pageSize) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.setEnableLoadMore(true);
                    }
                } else {
                    // Quick mode shows results in recyclerView with a vertical layout instead of
                    // refreshLayout.
                    recyclerView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(activity));
                    recyclerView.setAdapter(adapterResult);
                    adapterResult.replace(list);
                }

            }
        });
    }
    //搜索发现
    private void doSearchRecommend() {
        Map map = new HashMap();
        map.put("accountId", Key.accountId);
        map.put("pageNum", 1);
        map.put("pageSize", 10);
        post("/searchFind/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                List list = null;
                Map res = Utils.getResponseMap(result);
                if (getCode(res) == 200)
                    list = (List) res.get("data");
                // A failure or empty list hides the whole discovery section, including line.
                if (list == null || list.isEmpty()) {
                    Utils.setVisible(false, recyclerViewFind, tvHotLabel, ivHide, tvRefresh, line);
                    recyclerViewFind.setVisibility(View.GONE);
                } else {
                    //以业务id作为分享id
                    for (Map item : (List<Map>) list) {
                        item.put("shareId", getText(item,"comprehensiveBussinessId"));
                    }
                    // Re-shows the section, including after tvRefresh reloads it.
                    Utils.setVisible(true, recyclerViewFind, tvHotLabel, ivHide, tvRefresh, line);
                    adapterFind.replace(list);
                }
            }
        });
    }
}
