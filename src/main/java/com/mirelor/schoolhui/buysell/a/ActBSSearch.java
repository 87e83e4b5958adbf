/*
 * Search of the second-hand market, opened from FrgBSFirst with the list type in use there
 * (FrgBSFirst.TYPE_ARTICLE: posts by title through /article/list; otherwise goods by name through
 * /mer/list; both module 7, published items only). The query is typed in the bar on top and the
 * results are paged below by the nested FrgSearchResult list.
 */
package com.mirelor.schoolhui.buysell.a;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.buysell.ad.AdBSGoodsList;
import com.mirelor.schoolhui.buysell.ad.AdBsArticleList;
import com.mirelor.schoolhui.buysell.f.FrgBSFirst;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.util.HashMap;
import java.util.Map;

//跳蚤市场搜索
public class ActBSSearch extends BAct {
    /**
     * The query field. doSearch reads its trimmed text, so leading and trailing spaces never reach
     * the request.
     */
    private EditText edt;
    /**
     * Created once in initView and kept. Each search hands it a new query rather than building a
     * new list.
     */
    private FrgSearchResult frgResult;
    /**
     * Read from the "type" extra. It picks this screen's title and hint and is passed on as the
     * fragment's argument.
     */
    private int type;

    /**
     * The type is stored under "type", the key initView reads back. Without the extra, initView
     * falls back to FrgBSFirst.TYPE_GOODS.
     */
    public static Intent getIntent(Context context, int type) {
        Intent intent = new Intent(context, ActBSSearch.class);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_bs_search;
    }

    @Override
    public void initView() {
        super.initView();
        // Any value other than TYPE_ARTICLE gets the goods texts, both here and in the fragment.
        type = getIntent().getIntExtra("type", FrgBSFirst.TYPE_GOODS);
        setTitle(type == FrgBSFirst.TYPE_ARTICLE ? "搜索帖子" : "搜索宝贝");
        edt = findViewById(R.id.edt);
        edt.setHint(type == FrgBSFirst.TYPE_ARTICLE ? "请输入帖子标题" : "请输入宝贝名称");
        // Fires on the keyboard's search action or a hardware Enter. The event can be null for
        // keyboard actions, so it is checked before getKeyCode. Returning true consumes the
        // action.
        edt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                doSearch();
                return true;
            }
            return false;
        });
        setOnClickListener(R.id.tvSearch, R.id.ivClear);
        frgResult = FrgSearchResult.newInstance(type);
        // commitAllowingStateLoss does not throw if the activity's state has already been saved,
        // as commit would.
        fm.beginTransaction().replace(R.id.flResult, frgResult).commitAllowingStateLoss();
        edt.requestFocus();
        // The keyboard request is posted 100 ms later, after the focus request above, so the field
        // can be attached and focused first.
        edt.postDelayed(() -> Utils.showSoftInput(this, edt), 100);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvSearch:
                doSearch();
                break;
            case R.id.ivClear:
                // Only the field is cleared. The list keeps the last results until the next
                // search.
                edt.setText("");
                break;
        }
    }

    /**
     * A blank query, such as "   ", only shows a toast and leaves the list alone. "  lamp " is
     * sent as "lamp", after the keyboard is closed.
     */
    private void doSearch() {
        String text = edt.getText().toString().trim();
        if (Utils.isEmpty(text)) {
            toast("请输入搜索内容");
            return;
        }
        Utils.hideSoftInput(this, edt);
        frgResult.search(text);
    }

    /**
     * The paged results of one query; nothing is loaded until the first search.
     */
    public static class FrgSearchResult extends FrgList {
        private int type;
        /**
         * Starts as "" so loadListData stops at its empty check until search sets a query.
         */
        private String text = "";

        /**
         * Putting type in the arguments lets initData read it back when the fragment is created
         * again.
         */
        public static FrgSearchResult newInstance(int type) {
            FrgSearchResult frg = new FrgSearchResult();
            Bundle b = new Bundle();
            b.putInt("type", type);
            frg.setArguments(b);
            return frg;
        }

        @Override
        public BaseRecyclerViewAdater getAdapter() {
            return isArticle() ? new AdBsArticleList(this, false) : new AdBSGoodsList(this, false);
        }

        private boolean isArticle() {
            return type == FrgBSFirst.TYPE_ARTICLE;
        }

        @Override
        protected void initData() {
            super.initData();
            // A missing argument bundle means goods, the same default the activity uses.
            type = args == null ? FrgBSFirst.TYPE_GOODS : args.getInt("type", FrgBSFirst.TYPE_GOODS);
        }

        @Override
        protected void initView() {
            // No automatic first load: the list waits for a query.
            isNormal = false;
            super.initView();
            // 10 dp converted to pixels for this screen, used both for the layout manager and for
            // the item decoration.
            int pad = ScreenUtils.dp2px(act, 10);
            recyclerView.setLayoutManager(Utils.getLinearLayoutManagerG11(recyclerView, 2, pad));
            recyclerView.addItemDecoration(Utils.getRecyclerViewLineGrid(2, pad));
            setEmptyText("暂无搜索结果");
            showEmptyView(false);
        }

        /**
         * The query is stored before refresh(true), so any load it starts sends the new text.
         */
        public void search(String text) {
            this.text = text;
            refresh(true);
        }

        @Override
        public void loadListData() {
            super.loadListData();
            // A pull or load-more before the first search has nothing to look for.
            if (Utils.isEmpty(text)) {
                // Both are finished because either a pull-to-refresh or a load-more may have led
                // here.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                return;
            }
            Map<String, Object> map = new HashMap<>();
            // For posts searched with "lamp", the map is {accountId, status 1, title "lamp",
            // pageSize, pageNum} and goes to /article/list. For goods, "name" replaces "title" and
            // the address is /mer/list.
            map.put("accountId", Key.accountId);
            map.put("status", 1);
            map.put(isArticle() ? "title" : "name", text);
            map.put("pageSize", pageSize);
            map.put("pageNum", getPageIndex());
            post(new OKTask(isArticle() ? "/article/list" : "/mer/list", map, new OKCallbackImp(this) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // The base callback's onSuccess runs first, then the page is handed to the
                    // list.
                    deelListResult(result);
                }
            }).setType(OKTask.TYPE_MARKET));
        }
    }
}
