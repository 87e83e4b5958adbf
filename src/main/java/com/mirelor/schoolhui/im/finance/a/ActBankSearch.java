/*
 * Lets the user search for a bank by name and hands the chosen row back to the caller. The intent
 * extra "bankType" picks the mode: "BankSub" lists subbranches of the head bank named by the
 * "bankName" extra through AdBankSubList, and any other value lists head banks through AdBankList.
 * initView wires the views and runs the first query. The search button, pull-to-refresh and
 * load-more all lead into doSearch or doSearchSub, which share the page, refreshType, text and
 * list fields. Tapping a row ends the activity with RESULT_OK and the row map under "data".
 */
package com.mirelor.schoolhui.im.finance.a;

import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.im.finance.ad.AdBankList;
import com.mirelor.schoolhui.im.finance.ad.AdBankSubList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开户银行
 */
public class ActBankSearch extends BAct {
    RecyclerView recyclerViewSearch;
    /**
     * Sent as pageNum. Reset to 1 for a fresh query and advanced by 10 on each load-more, so pages
     * go 1, 11, 21.
     */
    public int page = 1;
    public int pageSize = 10;
    /**
     * True when the next response replaces the adapter rows; false when it is appended after them.
     */
    public boolean refreshType = true;
    SmartRefreshLayout refreshLayout;
    TextView tvEmpty, tvEmptyLabel;
    TextView tvSearch;
    public EditText edt;
    TextView tvBankName;
    ImageView ivClear;
    AdBankList adapter;
    AdBankSubList adapterSub;
    /**
     * Trimmed content of the search box, kept current by the TextWatcher and sent as the name
     * filter.
     */
    String text;
    /**
     * Only the exact value "BankSub" switches to subbranch mode; null or any other value uses
     * head-bank mode.
     */
    String BankType;
    /**
     * Rows of the latest response only, not the whole adapter. Read after each callback to toggle
     * the empty hint.
     */
    List<Map> list;

    @Override
    public void initView() {
        super.initView();
        BankType = getIntent().getStringExtra("bankType");
        // Only "Bank" gets the head-bank title. Every other value, including a missing extra, gets
        // the subbranch title.
        setTitle(!StringUtils.isEmpty(BankType) && "Bank".equals(BankType) ? "选择开户总行" : "选择开户支行");
        tvEmptyLabel = findViewById(R.id.tvEmptyLabel);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh stays off until the first query runs, because doSearch and doSearchSub
        // turn it back on.
        refreshLayout.setEnableRefresh(false);
        tvEmpty = findViewById(R.id.tvEmpty);
        recyclerViewSearch = findViewById(R.id.recyclerViewSearch);
        edt = findViewById(R.id.edt);
        tvBankName = findViewById(R.id.tvBankName);
        tvSearch = findViewById(R.id.tvSearch);
        ivClear = findViewById(R.id.ivClear);
        edt.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void afterTextChanged(Editable e) {
                super.afterTextChanged(e);
                text = e.toString().trim();
                if (Utils.isEmpty(text)) {
                    ivClear.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                    // Puts the cursor after the trimmed text. The trimmed length never exceeds the
                    // field length, so the index stays in range.
                    edt.setSelection(text.length());
                }
            }
        });
        edt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The listener removes itself first, so focus is requested once after the first
                // layout pass and not on every relayout.
                edt.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                edt.requestFocus();
            }
        });
        if ("BankSub".equals(BankType)) {
            tvBankName.setVisibility(View.VISIBLE);
            // With no bankName the header shows a placeholder, and doSearchSub still sends the
            // missing value as bankName.
            if (StringUtils.isEmpty(getIntent().getStringExtra("bankName"))) {
                tvBankName.setText("尚未选择总行");
            } else {
                tvBankName.setText("开户总行：" + getIntent().getStringExtra("bankName"));
            }
            adapterSub = new AdBankSubList(this);
            recyclerViewSearch.setLayoutManager(Utils.getLinearLayoutManagerV(this));
            recyclerViewSearch.setAdapter(adapterSub);
            adapterSub.setOnItemClickListener(new com.mirelor.schoolhui.util.OnItemClickListenerImp() {
                @Override
                public void onItemClick(View view, int pos) {
                    super.onItemClick(view, pos);
                    // The whole row map is returned as a Serializable extra.
                    setResult(RESULT_OK, new Intent().putExtra("data", (Serializable) adapterSub.getItem(pos)));
                    finish();
                }
            });
        } else {
            adapter = new AdBankList(this);
            recyclerViewSearch.setLayoutManager(Utils.getLinearLayoutManagerV(this));
            recyclerViewSearch.setAdapter(adapter);
            adapter.setOnItemClickListener(new com.mirelor.schoolhui.util.OnItemClickListenerImp() {
                @Override
                public void onItemClick(View view, int pos) {
                    super.onItemClick(view, pos);
                    setResult(RESULT_OK, new Intent().putExtra("data", (Serializable) adapter.getItem(pos)));
                    finish();
                }
            });
        }
        // Pull-down restarts at page 1. Load-more keeps the current rows and requests the next
        // page.
        refreshLayout.setOnRefreshListener(layout -> {
            refresh(true);
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            refresh(false);
        });
        setOnClickListener(new View[]{ivClear, tvEmptyLabel, tvSearch});
        if ("BankSub".equals(BankType)) {
            doSearchSub();
        } else {
            doSearch();
        }
    }

    /**
     * Stores the replace/append mode and clears the no-more-data state before querying, so
     * load-more works again after an earlier last page.
     */
    public void refresh(boolean refreshType) {
        this.refreshType = refreshType;
        refreshLayout.setNoMoreData(false);
        if ("BankSub".equals(BankType)) {
            doSearchSub();
        } else {
            doSearch();
        }
    }

    /**
     * Same paging rule the two queries apply inline: 1 when refreshing, otherwise the previous
     * page plus 10.
     */
    public int getPageIndex() {
        page = refreshType ? 1 : page + 10;
        return page;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivClear:
                // Does nothing when the field is already blank. Otherwise clearing the text also
                // fires the watcher, which hides this button, and the empty hint is hidden as
                // well.
                if (Utils.isEmpty(text)) return;
                edt.setText("");
                Utils.setVisible(false, tvEmpty, tvEmptyLabel);
                break;
            case R.id.tvSearch:
                // A blank query is refused with a toast and sends no request.
                if (Utils.isEmpty(text)) {
                    toast("请输入您要搜索的银行名称");
                    return;
                }
                // Clears the current rows before the request, so old results are not shown while
                // it runs.
                if ("BankSub".equals(BankType)) {
                    adapterSub.replace(new ArrayList<>());
                } else {
                    adapter.replace(new ArrayList<>());
                }
                // Forces page 1 and replace mode, even after several load-more calls.
                refreshType = true;
                Utils.hideSoftInput(activity, edt);
                if ("BankSub".equals(BankType)) {
                    doSearchSub();
                } else {
                    doSearch();
                }
                break;
        }
    }

    /**
     * Queries head banks matching text. It re-enables refresh and auto load-more and resets the
     * no-more-data state before every request.
     */
    private void doSearch() {
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.resetNoMoreData();
        page = refreshType ? 1 : page + 10;
        HashMap map = new HashMap<>();
        map.put("accountId", Key.accountId);
        // All values are sent as strings; a null text goes as an empty name.
        map.put("name", StringUtils.isEmpty(text) ? "" : text);
        map.put("pageSize", "20");
        map.put("pageNum", "" + page);
        UtilsOKHttp.getInstance(this).post("/capital/bank/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Map map = Utils.getResponseMap(result);
                // Only code 200 counts as success. A null "data" becomes an empty list, so the
                // size checks below never see null.
                if (Utils.getInt(map, "code") == 200) {
                    list = (List<Map>) map.get("data");
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    if (refreshType) {
                        adapter.replace(list);
                    } else {
                        adapter.append(list);
                    }
                    // A response of fewer than 10 rows ends paging. For example, 7 rows marks no
                    // more data, while 10 or more keep load-more enabled.
                    if (list.size() < 10) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.finishLoadMore();
                    }
                } else {
                    // On failure a list from an earlier success is kept, so the empty hint follows
                    // that list. The server's "msg" is shown as a toast.
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    toast(getText(map, "msg"));
                }
                refreshLayout.finishRefresh();
                // Both empty-state views follow the latest response's size. An empty load-more
                // page therefore shows the hint even when earlier rows remain.
                tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                tvEmptyLabel.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Same flow as doSearch, sent to the subbranch endpoint and filtered by the head bank from the
     * intent plus the subbranch text.
     */
    private void doSearchSub() {
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.resetNoMoreData();
        page = refreshType ? 1 : page + 10;
        HashMap map = new HashMap<>();
        map.put("accountId", Key.accountId);
        map.put("bankName", getIntent().getStringExtra("bankName"));
        map.put("subbranchName", StringUtils.isEmpty(text) ? "" : text);
        map.put("pageSize", "20");
        map.put("pageNum", "" + page);
        UtilsOKHttp.getInstance(this).post("/capital/bankSubbranch/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Map map = Utils.getResponseMap(result);
                if (Utils.getInt(map, "code") == 200) {
                    list = (List<Map>) map.get("data");
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    if (refreshType) {
                        adapterSub.replace(list);
                    } else {
                        adapterSub.append(list);
                    }
                    if (list.size() < 10) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.finishLoadMore();
                    }
                } else {
                    // Here a failure always resets list to empty, so the empty hint is shown after
                    // any error.
                    list = new ArrayList<>();
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    toast(getText(map, "msg"));
                }
                refreshLayout.finishRefresh();
                tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                tvEmptyLabel.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_bank_search;
    }
}
