/*
 * Base fragment for a list shown inside a NestedScrollView, with views above and below it and a
 * footer text. The RecyclerView's own nested scrolling is off, so the scroll view moves the whole
 * page, and a touch listener requests the next page when a drag reaches the bottom. The subclass's
 * loadListData builds its request with getPageIndex and passes the response to deelListResult.
 * updateListData then replaces or appends rows and sets the footer text. isCanLoadMore blocks
 * repeat loads until a response arrives.
 */
package com.mirelor.schoolhui.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FrgListAddView extends BaseFragment {

    public LinearLayout llTop;//顶部位置
    public LinearLayout llBottom;//底部位置
    public RecyclerView recyclerView;
    public NestedScrollView scrollView;
    public BaseAdapter adapter;
    public TextView tvEmpty;
    public TextView tvAll;
    public int pageSize = 10;
    int page = 1;
    public boolean refreshType = true;
    public boolean isCanLoadMore = true;
    private boolean isLoadPending = false;

    @Override
    protected void initView() {
        // The adapter is created only once, and before super.initView runs.
        if (adapter == null)
            adapter = getAdapter();
        super.initView();
        recyclerView = findViewById(R.id.recyclerView);
        tvEmpty = findViewById(R.id.tvEmpty);
        tvAll = findViewById(R.id.tvAll);
        llTop = (LinearLayout) findViewById(R.id.llTop);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        scrollView.setOnTouchListener(listener);
        setOnClickListener(new int[]{R.id.tvAll});
    }

    View.OnTouchListener listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {

                //获取ScrollView向下滚动时上面隐藏的高度，如果为0，说明滑动到了顶部
                int scollY = scrollView.getScrollY();
                if (scollY <= 0) {
                    Log.i("Main", "正在顶部");
                }
                //获取ScrollView里面View高度，然后加上自身的高度，就是ScrollView最大可以滚动的高度
                else if ((scrollView.getChildAt(0).getMeasuredHeight()) <= scrollView.getHeight() + scollY) {
                    Log.i("已经滚动到底部");
                    Log.i(
                            "MeasuredHeight:" + scrollView.getMeasuredHeight() +
                                    ",ScrollY:" + scollY +
                                    ",Height:" + scrollView.getHeight()
                    );
                    if (isCanLoadMore) {
                        // Cleared before loading so the many move events of one drag start only
                        // one request; updateListData sets it again.
                        isCanLoadMore = false;
                        refreshType = false;
                        loadListData();
                    }
                }
            }
            // Returning false leaves the touch event to the scroll view, so it still scrolls.
            return false;
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.frg_list_add_view;
    }

    public abstract BaseAdapter getAdapter();

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvAll:
                // An empty list reloads the first page; otherwise a tap appends the next page
                // while pages remain and no request is pending.
                if (adapter.getItemCount() == 0 ? !isLoadPending : isCanLoadMore) {
                    isCanLoadMore = false;
                    refreshType = adapter.getItemCount() == 0;
                    loadListData();
                }
                break;
        }
    }

    public void refresh() {
        Log.e(TAG);
        refreshType = true;
        loadListData();
    }

    public void loadListData() {
        Log.e(TAG);
        isLoadPending = true;
    }

    /** A failed request is no longer pending, so a tap on 加载更多 asks again. */
    public void loadFailed() {
        isLoadPending = false;
        isCanLoadMore = true;
    }

    public void doAddTopView(View view) {
        llTop.addView(view);
    }

    public void doAddBottomView(View view) {
        llBottom.addView(view);
    }

    public int getPageIndex() {
        // Unlike in FrgList, the step is a fixed 10 whatever pageSize is: 1, 11, 21.
        page = refreshType ? 1 : (page += 10);
        return page;
    }

    /**
     * 处理list数据
     *
     * @param result
     */
    public void deelListResult(String result) {
        Log.d(TAG);
        Map<String, Object> map = Utils.getResponseMap(result);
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
        if (refreshType) {
            refreshType = false;
            adapter.replace(list);
        } else {
            adapter.append(list);
        }
        // Any non-empty page keeps load-more on; only an empty page stops it.
        isLoadPending = false;
        isCanLoadMore = list.size() < 1 ? false : true;
        // The footer reads no data when the adapter is empty, load more while pages remain, or all
        // shown after an empty page.
        tvAll.setText(adapter.getItemCount() == 0 ? "暂无数据" : (isCanLoadMore ? "加载更多" : "已显示全部"));
    }

}
