/*
 * Favorites screen with two switchable lists, goods and articles, in one recycler view. The tab
 * row on top swaps the layout manager, the item decoration and the adapter. isShowGoods tells
 * loadListData which collection endpoint to page through. The goods adapter comes from getAdapter.
 * The article adapter is created and loaded only on the first switch to its tab and is kept
 * afterwards, so switching back and forth does not reload. After each successful load, the visible
 * tab's label is updated from the loaded item count.
 */
package com.mirelor.schoolhui.buysell.f;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.buysell.ad.AdBSFavoritesGoodsList;
import com.mirelor.schoolhui.buysell.ad.AdBsArticleList;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 收藏列表
 */
public class FrgBSFavoritesList extends FrgList {
    AdBSFavoritesGoodsList adapterGoods;
    AdBsArticleList adapterArticle;
    /**
     * Starting counts for the tab labels, passed in through newInstance and later replaced by
     * doShowCount.
     */
    int countGoods, countArticle;
    RecyclerView.ItemDecoration divider, dividerGrid;
    TextView tvGoods, tvArticle;
    TextView curTv;
    /**
     * isLoading is raised when a request starts and cleared when it succeeds or fails. While it is
     * true, tab clicks are ignored, so the list being loaded stays on screen until its response is
     * handled.
     */
    boolean isShowGoods = true, isLoading;

    public static FrgBSFavoritesList newInstance(int countGoods, int countArticle) {
        FrgBSFavoritesList frg = new FrgBSFavoritesList();
        frg.countGoods = countGoods;
        frg.countArticle = countArticle;
        return frg;
    }

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        adapterGoods = new AdBSFavoritesGoodsList(this);
        return adapterGoods;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("收藏");
        int padding = ScreenUtils.dp2px(act, 10);
        recyclerView.setPadding(padding, padding, padding, padding);
        divider = Utils.getRecyclerViewLine(act);
        // The grid decoration belongs to the two-column article layout; only one of divider and
        // dividerGrid is attached at a time.
        dividerGrid = Utils.getRecyclerViewLineGrid(2, padding);
        recyclerView.addItemDecoration(divider);

        View topView = LayoutInflater.from(act).inflate(R.layout.top_bs_favorites_list, null);
        tvGoods = (TextView) topView.findViewById(R.id.tvGoods);
        tvArticle = (TextView) topView.findViewById(R.id.tvArticle);
        setOnClickListener(new View[]{tvArticle, tvGoods});

        tvGoods.setText("宝贝 " + countGoods);
        tvArticle.setText("种草 " + countArticle);

        addTopView(topView);
        curTv = tvGoods;
        curTv.setSelected(true);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Clicking the tab that is already selected does nothing.
        if (curTv == view || isLoading) {
            return;
        }
        curTv = (TextView) view;
        view.setSelected(true);
        switch (view.getId()) {
            case R.id.tvArticle:
                recyclerView.removeItemDecoration(divider);
                recyclerView.addItemDecoration(dividerGrid);
                tvGoods.setSelected(false);
                // Cleared before refresh below, because loadListData picks the article URL from
                // this flag.
                isShowGoods = false;
                recyclerView.setLayoutManager(Utils.getLinearLayoutManagerG1(recyclerView, 2, ScreenUtils.dp2px(act, 5)));
                if (adapterArticle == null) {
                    adapterArticle = new AdBsArticleList(this, false);
                    // The inherited adapter field is switched along with the recycler view's
                    // adapter, so the empty-view check below reads the list now on screen.
                    adapter = adapterArticle;
                    recyclerView.setAdapter(adapterArticle);
                    refresh(true);
                } else {
                    adapter = adapterArticle;
                    recyclerView.setAdapter(adapterArticle);
                }
                // On the first visit the article adapter is new and still empty, so the empty view
                // is shown right after its load is started.
                if (adapter.getItemCount() == 0) {
                    showEmptyView(true);
                } else {
                    hideEmptyView();
                }
                Utils.setTextDrawable((TextView) view, R.mipmap.blue_down, Gravity.BOTTOM);
                Utils.setTextDrawable(tvGoods, R.drawable.trans, Gravity.BOTTOM);

                break;
            case R.id.tvGoods:
                recyclerView.removeItemDecoration(dividerGrid);
                recyclerView.addItemDecoration(divider);
                recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(act));
                adapter = adapterGoods;
                tvArticle.setSelected(false);
                isShowGoods = true;
                recyclerView.setAdapter(adapterGoods);
                Utils.setTextDrawable((TextView) view, R.mipmap.blue_down, Gravity.BOTTOM);
                Utils.setTextDrawable(tvArticle, R.drawable.trans, Gravity.BOTTOM);
                if (adapter.getItemCount() == 0) {
                    showEmptyView(true);
                } else {
                    hideEmptyView();
                }
                break;
        }
    }

    @Override
    public void onMessageReceived(int what, Bundle data) {
        super.onMessageReceived(what, data);
        switch (what) {
            case KeyBroadcast.UPDATE_BS_MY_COUNT:
                // Refreshes the list currently shown, since loadListData picks its URL from
                // isShowGoods.
                refresh(true);
                break;
        }
    }

    /**
     * Counts come from getItemCount, which is the number of items loaded so far. With paging, the
     * label can therefore be lower than the count passed to newInstance.
     */
    private void doShowCount() {
        if (isShowGoods) {
            tvGoods.setText("宝贝 " + adapterGoods.getItemCount());
        } else {
            tvArticle.setText("种草 " + adapterArticle.getItemCount());
        }
    }

    @Override
    public void loadListData() {
        super.loadListData();
        isLoading = true;
        Map param = new HashMap();
        param.put("accountId", Key.accountId);
        param.put("pageSize", pageSize);
        param.put("pageNum", getPageIndex());

        String url;
        if (isShowGoods) {
            url = "/merCollection/list";
        } else {
            url = "/articleCollection/list";
        }
        post(new OKTask(url, param, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                isLoading = false;
                deelListResult(result);
                doShowCount();
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                isLoading = false;
            }
        }).setType(OKTask.TYPE_MARKET));
    }
}
