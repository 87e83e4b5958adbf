/*
 * Shows an account's photo album in a three-column staggered grid that grows page by page as the
 * user pulls up. loadData resets paging and issues the first request, then installs a load-more
 * listener. That listener waits one second and requests again only if the last load added at least
 * 10 items. loadListData either clears the list or records its size, posts the request and appends
 * the returned records. It then either rebuilds the grid and hands the list to the adapter, or
 * notifies the adapter of just the appended range. An "imSetAlbum" EventBus message repeats
 * loadData.
 */
package com.mirelor.schoolhui.im.frg;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.im.ad.AdPhotoAlbum;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.eventbug.MessageWrap;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FrgPhotoAlbum extends BaseFragment {
    RecyclerView recyclerView;
    RefreshLayout refreshLayout;

    AdPhotoAlbum adapter;
    List<Map> list;

    /**
     * Sizes around one request: oldListSize before it, newListSize after appending, and
     * addListSize the difference, which also decides whether load-more fetches again.
     */
    private int oldListSize;
    private int newListSize;
    private int addListSize;
    public int pageSize = 12;
    int page = 1;
    String accountId;
    /**
     * True for a first or reset load, which replaces the list and rebuilds the grid; false for
     * load-more, which appends.
     */
    boolean refreshType;
    /**
     * Set while a reset load is pending and cleared once its data reaches the adapter.
     */
    boolean mIsRefreshing;

    public static FrgPhotoAlbum newInstance(String accountId) {
        FrgPhotoAlbum frgPhotoAlbum = new FrgPhotoAlbum();
        frgPhotoAlbum.accountId = accountId;
        return frgPhotoAlbum;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_photo_album;
    }

    @Override
    protected void initView() {
        super.initView();
        EventBus.getDefault().register(this);
        setLineVisible(false);
        // Created once; later resets clear this list rather than replace it.
        list = new ArrayList();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        // The adapter is created here but attached to the RecyclerView only after the first
        // successful response.
        adapter = new AdPhotoAlbum(act, false);
        loadData();
    }

    /**
     * 上拉加载
     */
    private void loadData() {
        // 允许加载更多
        refreshLayout.setEnableAutoLoadMore(true);
        // Pull-down refresh is off, so the grid is rebuilt only through this method, which the
        // "imSetAlbum" message also calls.
        refreshLayout.setEnableRefresh(false);

        // Each call restarts from page 1 with a replacing load.
        refreshType = true;
        mIsRefreshing = true;
        page = 1;
        loadListData();
        // Clears a no-more-data state left by an earlier round, so load-more works again after a
        // reset.
        refreshLayout.resetNoMoreData();
        //监听加载事件
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                // 延时1秒
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Every load started from here appends rather than replaces.
                        refreshType = false;
                        // 新增数量小于10，显示全部加载完成
                        if (addListSize < 10) {
                            refreshlayout.finishLoadMore(true);
                        } else {
                            loadListData();
                            refreshlayout.setEnableLoadMore(true);
                            refreshlayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });
        refreshLayout.autoRefresh();
    }

    /**
     * 加载相册数据
     */
    private void loadListData() {
        // A replacing load empties the list before the request, so oldListSize is 0; otherwise it
        // records the count that the new items will follow.
        if (refreshType && list != null) {
            list.clear();
            oldListSize = 0;
        } else {
            oldListSize = list.size();
        }
        Map map = new HashMap();
        map.put("accountId", StringUtils.isEmpty(accountId) ? Key.accountId : accountId);
        // pageNum comes from the page field, and the page size sent is fixed at 12.
        map.put("pageSize", "12");
        map.put("pageNum", page + "");
        post("/friend/accountAlbum/list", map, OKTask.TYPE_STUDENT, new OKCallbackImp() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Map map = Utils.getResponseMap(s);
                // A non-200 response changes nothing and leaves addListSize from the previous
                // load.
                if (getCode(map) == 200) {

                    List<Map> dataList = (List<Map>) map.get("data");
                    for (Map m : dataList) {
                        list.add(m);
                    }
                    newListSize = list.size();
                    // For example, 12 items before and 12 returned give newListSize 24 and
                    // addListSize 12.
                    addListSize = newListSize - oldListSize;
                    if (refreshType) {
                        // A new three-column vertical manager is made on every replacing load;
                        // GAP_HANDLING_NONE keeps items where they were first laid out instead of
                        // shifting them to fill gaps.
                        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);

                        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                        // The count check stops repeated reloads from stacking decorations; this
                        // decoration only keeps the default offsets.
                        if (recyclerView.getItemDecorationCount() < 1) {
                            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                                @Override
                                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                    super.getItemOffsets(outRect, view, parent, state);
                                }
                            });
                        }
                        recyclerView.setLayoutManager(layoutManager);

                        recyclerView.setAdapter(adapter);
                        mIsRefreshing = false;
                        // The whole list goes to the adapter only on a replacing load, right after
                        // the grid is rebuilt.
                        adapter.replace(list);
                    } else {
                        // An appended range starts at the old size, e.g. 24 − 12 = 12, covering
                        // positions 12 to 23.
                        adapter.notifyItemRangeInserted(list.size() - addListSize, addListSize);
                        adapter.notifyItemRangeChanged(list.size() - addListSize, addListSize);
                    }
                    page += 12;

                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops "imSetAlbum" messages from reaching the destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWrap messageWrap) {
        // Reloads from the first page when "imSetAlbum" is posted; other messages are ignored.
        if (messageWrap.message.equals("imSetAlbum")) {
            loadData();
        }
    }

}
