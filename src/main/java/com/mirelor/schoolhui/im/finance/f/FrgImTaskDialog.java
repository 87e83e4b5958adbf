/*
 * Bottom sheet that lists the account's friend tasks with status 2, ten per request, and loads
 * more as the user scrolls. list collects every row received; oldListSize, newListSize and
 * addListSize measure how many rows the latest response added. refreshType tells the first load,
 * which clears the list, replaces the adapter data and attaches the click handler, apart from
 * later loads, which only notify inserted rows. Tapping a row's tvBusinessType view either opens
 * ActGiveNickName for business type 1 or reports the position through onJumpLink, then closes the
 * dialog.
 */
package com.mirelor.schoolhui.im.finance.f;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.dialog.FrgDialog;
import com.mirelor.schoolhui.im.ActGiveNickName;
import com.mirelor.schoolhui.im.ad.AdTaskList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrgImTaskDialog extends FrgDialog {

    private DialogBtnClickListener dialogBtnClickListener;
    private RecyclerView recyclerView;
    private AdTaskList adapter;
    List<Map> list;
    @Override
    public int getLayoutId() {
        return R.layout.frg_im_task_dialog;
    }

    public static FrgImTaskDialog newInstance(String otherId,DialogBtnClickListener dialogBtnClickListener) {
        FrgImTaskDialog dialog = new FrgImTaskDialog();
        dialog.otherId = otherId;
        dialog.dialogBtnClickListener = dialogBtnClickListener;
        return dialog;
    }
    String otherId;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setGravity(Gravity.BOTTOM);
    }
    @Override
    protected void initView() {
        super.initView();
        // The list must exist before loadData, because loadListData clears it or reads its size.
        list = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        adapter = new AdTaskList(activity,true);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(activity));
        recyclerView.setAdapter(adapter);
        loadData();
    }
    RefreshLayout refreshLayout;
    boolean refreshType,mIsRefreshing;
    private void loadData() {
        // Pull-to-refresh is off, so the only way to fetch more is the load-more gesture at the
        // bottom.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableRefresh(false);
        // Marks the coming request as the first load, so loadListData clears the list and the
        // response replaces the adapter data.
        refreshType = true;
        mIsRefreshing = true;
        page = 1;
        loadListData();
        refreshLayout.resetNoMoreData();
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // After a one-second delay, a last response that added fewer than 10 rows is
                // treated as the end. For example, 7 new rows ends loading without a request,
                // while 10 new rows fetches the next page.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshType = false;
                        // addListSize is 0 until the first response arrives, so a load-more in
                        // that window ends without a request.
                        if (addListSize < 10) {
                            refreshLayout.finishLoadMore(true);
                        } else {
                            loadListData();
                            refreshLayout.setEnableLoadMore(true);
                            // 完成本次加载
                            refreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });
        refreshLayout.autoRefresh();
    }

    private void loadListData() {
        // On the first load the list is emptied and the baseline is 0; otherwise the current size
        // becomes the baseline for counting the rows that get added.
        if (refreshType && list != null) {
            list.clear();
            oldListSize = 0;
        } else {
            oldListSize = list.size();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", Key.accountId);
        params.put("pageSize", "10");
        params.put("pageNum", page + "");
        params.put("status", "2");

        UtilsOKHttp.getInstance(activity).post("/friend/friendTask/list", params, new UtilsOKHttp.OKCallback() {
            @Override
            public void onProcess(final int progress) {
            }

            @Override
            public void onSuccessHeader(String msg) {
            }

            @Override
            public void onSuccess(final String msg) {
                Map map = Utils.getResponseMap(msg);
                if (getCode(map) == 200) {
                    List<Map> dataList = (List<Map>) map.get("data");
                    // New rows are appended, so positions in list line up with adapter positions
                    // after notification.
                    for (Map dataMap : dataList) {
                        list.add(dataMap);
                    }
                    newListSize = list.size();
                    // For example, an old size of 10 and 20 rows after appending gives addListSize
                    // 10, which both drives the insert notification and the next end-of-data
                    // check.
                    addListSize = newListSize - oldListSize;
                    if (refreshType) {
                        // On the first load the adapter is attached again and the click handler is
                        // installed; the handler reads the shared list, so it stays valid as rows
                        // are appended.
                        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(activity));
                        recyclerView.setAdapter(adapter);
                        adapter.setOnItemClickListener(new AdTaskList.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                if (view.getId() == R.id.tvBusinessType) {
                                    // Business type 1 opens the nickname screen with the row map
                                    // and otherId; every other type is passed to the listener by
                                    // position.
                                    if (Utils.getInt(list.get(position), "businessType") == 1) {
                                        startActivity(ActGiveNickName.getIntent(activity, list.get(position), otherId));
                                    }else {
                                        dialogBtnClickListener.onJumpLink(position);
                                    }
                                    // Only taps on tvBusinessType close the dialog; taps on other
                                    // views in the row are ignored.
                                    dismiss();
                                }
                            }
                        });
                        mIsRefreshing = false;
                        adapter.replace(list);
                    } else {
                        // Both notifications cover the same range, the rows just appended at the
                        // end of the list.
                        adapter.notifyItemRangeInserted(list.size() - addListSize, addListSize);
                        adapter.notifyItemRangeChanged(list.size() - addListSize, addListSize);
                    }
                    page++;
                } else {
                    // On an error code the server's message is shown and the list and counters
                    // keep their previous values.
                    toast(getText(map, "msg"));
                }
            }

            // Network failures are ignored, so the list and counters stay as they were.
            @Override
            public void onFail(String msg) {
            }
        });
    }

    private int oldListSize, newListSize, addListSize;
    public int pageSize = 10;
    int page = 1;

    public FrgImTaskDialog setDialogBtnClickListener(DialogBtnClickListener dialogBtnClickListener) {
        this.dialogBtnClickListener = dialogBtnClickListener;
        return this;
    }

    public interface DialogBtnClickListener {

        void onJumpLink(int position);

    }



}
