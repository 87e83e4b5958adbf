/*
 * Lets the user search schools by name and hand the chosen one back to the caller. Every non-empty
 * edit of the input posts the trimmed text to /school/list, asking for page 1 with up to 1000
 * rows. The response replaces the adapter's rows and toggles the empty views. Tapping a row puts
 * that row's item in the result Intent under "data" with RESULT_OK and finishes. When the result
 * is empty, tvEmptyLabel opens a CallMsgDialog.
 */
package com.mirelor.schoolhui.activity;

import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdSchoolList1;
import com.mirelor.schoolhui.myui.other.CallMsgDialog;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActSchoolSearch extends BAct {

    AdSchoolList1 adapter;
    TextView tvEmpty, tvEmptyLabel;
    RecyclerView recyclerViewSearch;
    SmartRefreshLayout refreshLayout;
    public EditText edt;
    View line;
    /**
     * Trimmed current query, updated on every edit; doSearch sends it and the clear button checks
     * it.
     */
    String text;
    CallMsgDialog dialog;
    ImageView ivClear;
    public int page = 1, pageSize = 10;
    public boolean refreshType = true;

    @Override
    public void initView() {
        super.initView();
        setTitle("搜索学校");

        tvEmptyLabel = findViewById(R.id.tvEmptyLabel);
        refreshLayout = findViewById(R.id.refreshLayout);
        tvEmpty = findViewById(R.id.tvEmpty);
        line = findViewById(R.id.line);

        recyclerViewSearch = findViewById(R.id.recyclerViewSearch);
        edt = findViewById(R.id.edt);
        ivBack = findViewById(R.id.ivBack);
        ivClear = findViewById(R.id.ivClear);

        // Pull-down refresh is off, so the layout can only fire its load-more listener.
        refreshLayout.setEnableRefresh(false);

        edt.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Trimming makes whitespace-only input count as empty. Empty input only hides the
                // clear button, so the previous results stay on screen.
                text = s.toString().trim();
                if (Utils.isEmpty(text)) {
                    ivClear.setVisibility(View.GONE);
                    return;
                }
                ivClear.setVisibility(View.VISIBLE);
                // The cursor goes to the end of the trimmed text, so with trailing spaces it lands
                // before them; for example "abc " puts it at 3.
                edt.setSelection(text.length());

                doSearch();
            }
        });
        edt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so focus is requested only after the first
                // layout pass, not on every later one.
                edt.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                edt.requestFocus();
            }
        });

        adapter = new AdSchoolList1(this);
        recyclerViewSearch.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        recyclerViewSearch.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int index) {
                super.onItemClick(view, index);

                // The item must really be Serializable, or this cast throws ClassCastException.
                setResult(RESULT_OK, new Intent().putExtra("data", (Serializable) adapter.getItem(index)));
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(i -> refresh(true));
        refreshLayout.setOnLoadMoreListener(i -> refresh(false));

        setOnClickListener(ivBack, ivClear, tvEmptyLabel);
    }

    /**
     * Stores which kind of refresh this is and clears the no-more-data flag, then reruns the same
     * search.
     */
    public void refresh(boolean refreshType) {
        Log.d(tag);
        this.refreshType = refreshType;
        refreshLayout.setNoMoreData(false);
        doSearch();
    }

    /**
     * A refresh resets the page to 1. Otherwise the page grows by 10, so page 1 becomes 11.
     */
    public int getPageIndex() {
        page = refreshType ? 1 : page + 10;
        return page;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivClear: {
                if (Utils.isEmpty(text)) {
                    return;
                }
                // Clearing the field fires the watcher, which hides ivClear and skips the search;
                // the result area is then hidden by hand.
                edt.setText("");
                Utils.setVisible(false, tvEmpty, tvEmptyLabel, refreshLayout);
                break;
            }
            case R.id.tvEmptyLabel: {
                // The dialog is built on first use and reused afterwards.
                if (dialog == null) {
                    dialog = new CallMsgDialog(activity);
                }
                dialog.show();
                break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_school_search;
    }

    private void doSearch() {
        Map map = new HashMap();
        map.put("name", text);
        map.put("pageSize", 1000);
        map.put("pageNum", 1);
        UtilsOKHttp1.getInstance(this).post(new OKTask("/school/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String string) {
                super.onSuccess(string);
                Map mResponse = Utils.getResponseMap(string);
                List list = null;
                // A non-200 code or missing "data" falls through to an empty list, so the empty
                // views show instead of a crash.
                if (getCode(mResponse) == 200) {
                    list = (List) mResponse.get("data");
                }
                if (list == null) {
                    list = new ArrayList();
                }
                tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                tvEmptyLabel.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                Utils.setVisible(false, line);
                adapter.setEdit(false);
                refreshLayout.setVisibility(View.VISIBLE);
                // Ends any load-more animation the layout started.
                refreshLayout.finishLoadMore();
                adapter.replace(list);
            }
        }).setType(OKTask.TYPE_CORE));
    }
}
