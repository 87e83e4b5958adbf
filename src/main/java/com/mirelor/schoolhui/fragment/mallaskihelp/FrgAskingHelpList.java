/*
 * Base fragment for a paged vertical list with optional top and bottom header areas and an
 * empty-state view. initView binds the views, creates the adapter once through getAdapter and,
 * when isNormal is true, calls refresh(true) before attaching the adapter. Subclasses override
 * loadListData to get rows and pass them to updateListData, either directly or through
 * deelListResult. refreshType decides whether a batch replaces or extends the adapter's rows, and
 * it is cleared after the first replacing call.
 */
package com.mirelor.schoolhui.fragment.mallaskihelp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FrgAskingHelpList extends BaseFragment {
    /**
     * True until the next updateListData call replaces the rows; refresh sets it and
     * updateListData clears it.
     */
    public boolean refreshType = true;
    /**
     * Set after each update, and false once a batch holds fewer than pageSize rows.
     */
    public boolean isCanLoadMore = true;
    public int page = 1;
    public int pageSize = 10;
    public RecyclerView recyclerView;
    public BaseRecyclerViewAdater adapter;
    public LinearLayout llTop;
    public LinearLayout llBottom;
    /**
     * When false, initView does not call refresh(true) itself.
     */
    public boolean isNormal = true;

    public abstract BaseRecyclerViewAdater getAdapter();

    public ImageView ivEmpty;
    public TextView tvEmpty;
    public View llEmpty;
    View emptyView;

    @Override
    public int getLayoutId() {
        return R.layout.frg_asking_help_list;
    }

    @Override
    protected void initView() {
        super.initView();
        llEmpty = (View) findViewById(R.id.llEmpty);
        ivEmpty = (ImageView) findViewById(R.id.ivEmpty);
        recyclerView = (RecyclerView) findViewById(R.id.new_order_manage_rv);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        llTop = (LinearLayout) findViewById(R.id.llTop);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(act));
        // The adapter is made only once, so a view built again later reuses the existing rows.
        if (adapter == null) {
            adapter = getAdapter();
        }
        if (isNormal) {
            refresh(true);
        }

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image requests for this fragment pause while the list is being dragged or is
                // settling, and resume once it is idle.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //恢复图片加载
                        Utils.getRequestManager(frg).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //暂停图片加载
                        Utils.getRequestManager(frg).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        //暂停图片加载
                        Utils.getRequestManager(frg).pauseRequests();
                        break;
                }
            }
        });
    }

    /**
     * Passing false makes the next loaded batch append to the current rows instead of replacing
     * them.
     */
    public void refresh(boolean b) {
        Log.d(TAG);
        this.refreshType = b;
        loadListData();
    }

    public void loadListData() {
        Log.d(TAG);

    }

    public void deelListResult(String result) {
        Log.d(TAG);
        Map map = Utils.getResponseMap(result);
        // A non-200 code is treated as an empty batch, so a failed refresh shows the empty view.
        if (getCode(map) == 200) {
            updateListData((List) map.get("data"));
        } else {
            updateListData(new ArrayList<Map>());
        }
    }

    ///更新数据
    public void updateListData(List showMerList) {
        Log.d(TAG);
        // On a refresh, an empty or null batch turns further loading off and shows the empty view;
        // a batch with rows hides it.
        if (refreshType) {
            refreshType = false;
            adapter.replace(showMerList);
            if (showMerList == null || showMerList.isEmpty()) {
                isCanLoadMore = false;
                showEmptyView(true);
            } else {
                hideEmptyView();
            }

        } else {
            // Appended batches never change the empty view.
            adapter.append(showMerList);
        }

        // With pageSize 10, a batch of 10 keeps loading enabled and a batch of 7 turns it off.
        if (showMerList == null || showMerList.size() < pageSize) {
            isCanLoadMore = false;
        } else {
            isCanLoadMore = true;
        }
    }

    public void addTopView(View view) {
        llTop.addView(view);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) tvEmpty.getLayoutParams();
        // Sets the empty text's bottom margin to zero once a top view is added.
        mlp.bottomMargin = ScreenUtils.dp2px(act, 0);
    }

    public void removeTopView() {
        llTop.removeAllViews();
    }

    public void addBottomView(View view) {
        llBottom.addView(view);
    }

    public int getPageIndex() {
        // Every call that is not a refresh advances page by pageSize, so starting from 1 it gives
        // 11 and then 21, and a refresh sets it back to 1. Each call changes page, so call it once
        // per request.
        page = refreshType ? 1 : page + pageSize;
        return page;
    }

    public void showEmptyView(boolean b) {
        // Without a custom empty view the built-in image and text pair is toggled; with one, only
        // that view is.
        if (emptyView == null) {
            ivEmpty.setVisibility(b ? View.VISIBLE : View.GONE);
            tvEmpty.setVisibility(b ? View.VISIBLE : View.GONE);
        } else {
            emptyView.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Always uses the built-in image and text, even when a custom empty view has been set.
     */
    public void showEmptyView(String title) {
        tvEmpty.setText(title);
        tvEmpty.setVisibility(View.VISIBLE);
        ivEmpty.setVisibility(View.VISIBLE);
    }


    public void setEmptyText(String title) {
        tvEmpty.setText(title);
    }

    public void setEmptyTextColor(int color) {
        tvEmpty.setTextColor(getResources().getColor(color));
    }

    public void setEmptyImg(int res) {
        ivEmpty.setImageResource(res);
    }

    public void hideEmptyView() {
        if (emptyView == null) {
            tvEmpty.setVisibility(View.GONE);
            ivEmpty.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void setEmptyView(View emptyView) {
        // Only the first custom empty view is kept and added to llEmpty; later calls are ignored.
        if (this.emptyView == null) {
            this.emptyView = emptyView;
            ((ViewGroup) llEmpty).addView(emptyView);
        }

    }

    public void setEmptyView(View emptyView, RelativeLayout.LayoutParams layoutParams) {
        if (this.emptyView == null) {
            this.emptyView = emptyView;
            ((ViewGroup) llEmpty).addView(emptyView, layoutParams);
        }
    }
}
