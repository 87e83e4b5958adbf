/*
 * Shows one shop's order comments in a RecyclerView, paging them from the /orderComment/list
 * endpoint and sending the stored cookie with each request. onCreateView inflates the layout,
 * creates an empty list and calls loadData, which resets paging, fires the first request and
 * installs a load-more listener. loadCommentData is the single request path. When refreshType is
 * true it clears the shared mList and attaches a new CommentAdapter; otherwise it appends the
 * returned rows and reports them as an inserted range. The fragment arguments must hold shopId
 * before the first load, and addListSize from the last response decides whether load-more asks for
 * another page.
 */
package com.mirelor.schoolhui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.CommentAdapter;
import com.mirelor.schoolhui.fragment.dialog.FrgPicShowDialog;
import com.mirelor.schoolhui.pojo.OrderCommentListBean;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentListFragment extends Fragment {

    /**
     * Value sent as pageNum. It starts at 1 and grows by 10 after each successful response, so
     * requests go 1, 11, 21.
     */
    private int page;
    /**
     * True means the next response replaces the list and rebuilds the adapter; false means the
     * response is appended to the current rows.
     */
    private boolean refreshType;
    private boolean mIsRefreshing;
    private List<OrderCommentListBean.DataBean> mList;
    private RecyclerView comment_fragment_rv;
    private CommentAdapter mCommentAdapter;
    private SharedPreferences sharedPreferences;
    private RefreshLayout comment_fragment_refreshLayout;
    private View root;
    /**
     * Row counts before and after a response. addListSize is their difference: 10 rows before and
     * 20 after gives 10 new rows starting at index 10.
     */
    private int oldListSize, newListSize, addListSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_comment, container, false);
        // The value stored under the key cookie in this preference file is sent with every comment
        // request.
        sharedPreferences = getActivity().getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        mList = new ArrayList<>();
        initView();
        loadData();
        comment_fragment_refreshLayout.resetNoMoreData();
        // loadData turns refresh gestures off, so this listener fires only after refresh is
        // enabled again; it then restarts paging through loadData.
        comment_fragment_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshType = true;
                loadData();
                Log.i("tyyd", "Refreshing");
                refreshLayout.finishRefresh();
                mIsRefreshing = false;
                refreshLayout.resetNoMoreData();
            }
        });

        return root;
    }

    private void initView() {
        comment_fragment_rv = root.findViewById(R.id.comment_fragment_rv);
        comment_fragment_refreshLayout = root.findViewById(R.id.comment_fragment_refreshLayout);
    }


    private void loadData() {
        Log.i("tyyd", "loading loadData() 1");
        // Each call also replaces the load-more listener and turns pull-to-refresh off.
        comment_fragment_refreshLayout.setEnableAutoLoadMore(true);
        comment_fragment_refreshLayout.setEnableRefresh(false);

        refreshType = true;
        mIsRefreshing = true;
        // Resetting page before loadCommentData makes this request ask for pageNum 1.
        page = 1;

        loadCommentData();

        comment_fragment_refreshLayout.finishRefresh();
        comment_fragment_refreshLayout.resetNoMoreData();
        comment_fragment_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshType = false;
                // Fewer than 10 new rows in the last response ends paging with the no-more-data
                // footer. For example, a page of 4 rows stops load-more, while a page of 10
                // requests the next one.
                if (addListSize < 10) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    loadCommentData();
                    refreshLayout.setEnableLoadMore(true);
                }
            }
        });
    }

    private void loadCommentData() {

        // A refresh starts from an empty list, so oldListSize is 0 and every returned row counts
        // as new. An append records the current size so the new rows can be counted.
        if (refreshType && mList != null) {
            mList.clear();
            oldListSize = 0;
        } else {
            oldListSize = mList.size();
        }

        Map<String, String> parameters = new HashMap<>();
        parameters.put("type", "1");
        parameters.put("pageNum", page + "");
        parameters.put("pageSize", "10");
        parameters.put("status", "1");
        parameters.put("shopId", getArguments().getString("shopId"));

        UtilsOKHttp.getInstance(getActivity()).postCookie(sharedPreferences.getString("cookie", ""), "/orderComment/list", parameters, new UtilsOKHttp.OKCallback() {

            @Override
            public void onSuccess(String result) {

                Log.i("tyy", "评论=" + result);
                OrderCommentListBean orderBean = new Gson().fromJson(result, OrderCommentListBean.class);
                // A non-200 code, like the onFail callback, leaves the list, the adapter and
                // page unchanged.
                if (orderBean.getCode() == 200) {

                    for (OrderCommentListBean.DataBean entity : orderBean.getData()) {
                        mList.add(entity);
                    }
                    newListSize = mList.size();
                    addListSize = newListSize - oldListSize;


                    // On refresh the layout manager and adapter are recreated around mList. Later
                    // pages reuse that adapter, so the first successful response must come from a
                    // refresh.
                    if (refreshType) {

                        comment_fragment_rv.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
                        mCommentAdapter = new CommentAdapter(getActivity(), mList);
                        mCommentAdapter.setOnItemClickLitener(new CommentAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position) {

                                // icons holds comma-separated image entries. Spaces are stripped
                                // before splitting, and an empty value gives an empty list.
                                String icons = mList.get(position).getIcons();
                                ArrayList<Object> list = new ArrayList<>();
                                if (!StringUtils.isEmpty(icons))
                                    Collections.addAll(list, icons.replaceAll(" ", "").split(","));
                                // The clicked image view sets the dialog's starting index: 0, 1 or
                                // 2 for the first, second or third image.
                                switch (view.getId()) {
                                    case R.id.item_comment_img1:
                                        FrgPicShowDialog.newInstance(list, 0).show(getChildFragmentManager(), "pic");
                                        break;
                                    case R.id.item_comment_img2:
                                        FrgPicShowDialog.newInstance(list, 1).show(getChildFragmentManager(), "pic");
                                        break;
                                    case R.id.item_comment_img3:
                                        FrgPicShowDialog.newInstance(list, 2).show(getChildFragmentManager(), "pic");
                                        break;
                                }
                            }
                        });
                        comment_fragment_rv.setAdapter(mCommentAdapter);
                    } else {

                        // New rows sit at the end of the list, so the range starts at the size
                        // minus addListSize.
                        mCommentAdapter.notifyItemRangeInserted(mList.size() - addListSize, addListSize);
                        mCommentAdapter.notifyItemRangeChanged(mList.size() - addListSize, addListSize);
                    }
                    // Paging advances by 10 rather than by 1, matching the 1, 11, 21 offsets that
                    // FrgList.getPageIndex produces.
                    page += 10;
                }
                comment_fragment_refreshLayout.finishLoadMore();
            }

            @Override
            public void onSuccessHeader(String headerResult) {

            }

            @Override
            public void onFail(String errorMsg) {
                comment_fragment_refreshLayout.finishLoadMore();
            }

            @Override
            public void onProcess(int currentLength) {

            }
        });
    }


}
