/*
 * Base fragment for paged lists with pull-to-refresh and load-more. initView wires the views,
 * creates the subclass adapter once and, when isNormal is set, starts the first load; refresh and
 * load-more gestures call refresh with true or false. refresh stores refreshType and calls the
 * subclass's loadListData. That method builds its request with getPageIndex and passes the
 * response to deelListResult. updateListData then replaces or appends rows, toggles the empty view
 * and uses the page size to decide whether more pages remain; an optional custom empty view
 * replaces the built-in image and text.
 */
package com.mirelor.schoolhui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FrgList extends BaseFragment {

    public View llEmpty;//没有数据以后的布局
    public ImageView ivEmpty;//没有数据以后的图片
    public TextView tvEmpty;//没有数据以后的文字
    public LinearLayout llTop;//顶部位置
    public LinearLayout llBottom;//底部位置
    public BaseRecyclerViewAdater adapter;
    public RecyclerView recyclerView;
    public RefreshLayout refreshLayout;
    /**
     * True while the next result should replace the list; updateListData clears it after a
     * replace.
     */
    public boolean refreshType = true;
    /**
     * Set to false when a page returns fewer than pageSize rows or the first page is empty.
     */
    public boolean isCanLoadMore = true;
    /**
     * Row offset sent as pageNum, not a page count: 1, 11, 21 when pageSize is 10.
     */
    public int page = 1;
    public int pageSize = 10;
    /**
     * When false, initView skips the automatic first load.
     */
    public boolean isNormal = true;//是否普通加载


    @Override
    protected void initView() {
        super.initView();
        llEmpty = findViewById(R.id.llEmpty);
        ivEmpty = (ImageView) findViewById(R.id.ivEmpty);
        recyclerView = findViewById(R.id.new_order_manage_rv);
        tvEmpty = findViewById(R.id.tvEmpty);
        llBottom = findViewById(R.id.llBottom);
        llTop = findViewById(R.id.llTop);
        refreshLayout = findViewById(R.id.new_order_manage_refreshLayout);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(act));
        // The adapter is created only once, so calling initView again keeps the existing adapter.
        if (adapter == null) {
            adapter = getAdapter();
        }
        if (isNormal)
            refresh(true);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            refresh(true);
        });
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            refresh(false);
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // The RecyclerView is not currently scrolling.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Requests from Utils.getRequestManager are paused while the list is being
                        // dragged or settling, and resumed once it stops.
                        Utils.getRequestManager(frg).resumeRequests();
                        break;
                    // The RecyclerView is currently being dragged by outside input such as user touch input.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // The RecyclerView is currently animating to a final position while not under
                        // outside control.
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Utils.getRequestManager(frg).pauseRequests();
                        break;
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_list;
    }

    /**
     * refreshType must be stored before loadListData runs, because getPageIndex and updateListData
     * both read it.
     */
    public void refresh(boolean refreshType) {
        Log.d(TAG);
        this.refreshType = refreshType;
        // Clears an earlier no-more-data state so load-more can fire again.
        refreshLayout.setNoMoreData(false);
        loadListData();
    }

    public abstract BaseRecyclerViewAdater getAdapter();

    public void loadListData() {
        Log.d(TAG);
    }

    /**
     * 处理list数据
     *
     * @param result
     */
    public void deelListResult(String result) {
        Log.d(TAG);
        Map<String, Object> map = Utils.getResponseMap(result);
        // A non-200 code is treated as an empty page, so a refresh then shows the empty view and
        // stops load-more.
        if (getCode(map) == 200) {
            List<Map<String, Object>> data = (List<Map<String, Object>>) map.get("data");
            updateListData(data);
        } else {
            updateListData(new ArrayList<>());
        }
    }

    /**
     * 更新list数据
     *
     * @param list
     */
    public void updateListData(List list) {
        Log.d(TAG);
        // A replace clears refreshType, so later load-more responses append unless refresh sets it
        // again.
        if (refreshType) {
            refreshType = false;
            adapter.replace(list);
            refreshLayout.finishRefresh();
            if (list != null && !list.isEmpty()) {
                hideEmptyView();
            } else {
                isCanLoadMore = false;
                showEmptyView(true);
            }
        } else {
            adapter.append(list);
            refreshLayout.finishLoadMore();
        }
        // A short page ends paging. With pageSize 10, a page of 7 rows shows the no-more-data
        // footer, while exactly 10 rows keeps load-more on.
        if (list == null || list.size() < pageSize) {
            isCanLoadMore = false;
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            isCanLoadMore = true;
            refreshLayout.setEnableLoadMore(true);
        }
    }

    public void addTopView(View top) {
        llTop.addView(top);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvEmpty.getLayoutParams();
        // When a top view is added, the bottom margin of the empty text is set to 0 dp.
        layoutParams.bottomMargin = ScreenUtils.dp2px(act, 0);
    }

    public void removeTopView() {
        llTop.removeAllViews();
    }

    public void addBottomView(View bottom) {
        llBottom.addView(bottom);
    }

    /**
     * 1
     * 11
     * 21
     * 31
     * 41
     *
     * @return
     */
    public int getPageIndex() {
        // A refresh restarts at 1; otherwise the offset grows by pageSize, so 1 becomes 11 when
        // pageSize is 10.
        page = refreshType ? 1 : (page += pageSize);
        return page;
    }

    /**
     * 显示无数据页面
     *
     * @param show
     */
    public void showEmptyView(boolean show) {
        // A custom view set through setEmptyView is toggled instead of the built-in image and
        // text.
        if (emptyView == null) {
            ivEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
            tvEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 显示无数据页面
     *
     * @param text
     */
    public void showEmptyView(String text) {
        tvEmpty.setText(text);
        tvEmpty.setVisibility(View.VISIBLE);
        ivEmpty.setVisibility(View.VISIBLE);
    }

    public void setEmptyText(String text) {
        tvEmpty.setText(text);
    }

    public void setEmptyTextColor(int color) {
        tvEmpty.setTextColor(getResources().getColor(color));
    }

    public void setEmptyImg(int img) {
        ivEmpty.setImageResource(img);
    }

    /**
     * 隐藏无数据页面
     */
    public void hideEmptyView() {
        if (emptyView == null) {
            tvEmpty.setVisibility(View.GONE);
            ivEmpty.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    View emptyView;

    /**
     * 自定义View
     *
     * @param view
     */
    public void setEmptyView(View view) {
        // Only the first custom view is kept and added to llEmpty; later calls are ignored.
        if (emptyView == null) {
            emptyView = view;
            ViewGroup parent = (ViewGroup) llEmpty;
            parent.addView(view);
        }
    }

    /**
     * 自定义View
     *
     * @param view
     * @param layoutParams
     */
    public void setEmptyView(View view, RelativeLayout.LayoutParams layoutParams) {
        if (emptyView == null) {
            emptyView = view;
            ViewGroup parent = (ViewGroup) llEmpty;
            parent.addView(view, layoutParams);
        }
    }


}
