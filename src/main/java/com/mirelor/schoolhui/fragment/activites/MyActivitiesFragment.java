/*
 * Shows a paged list of activities for the stored account and the currently located school,
 * fetched from /activities/list into a RecyclerView. onCreateView inflates the layout and opens
 * the "Cookie" preferences, then initView binds the views and calls loadData. loadData requests
 * the first page and installs the load-more listener. loadListData serves both the first load and
 * every load-more, with refreshType deciding whether it clears mList and builds a new adapter or
 * appends and notifies the existing one. The batch sizes it records after each response decide
 * whether the next load-more asks for more.
 */
package com.mirelor.schoolhui.fragment.activites;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.ActivitiesAdapter;
import com.mirelor.schoolhui.myui.other.CallMsgDialog;
import com.mirelor.schoolhui.pojo.ActivitiesListBean;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的活动
 */
public class MyActivitiesFragment extends Fragment {

    private View root;
    private RecyclerView activities_rv;
    private boolean mIsRefreshing;
    //刷新部分
    private RefreshLayout activities_refreshLayout;
    /**
     * Sent as pageNum; loadData sets it to 1 and each successful response adds 10 to it.
     */
    private int page;
    /**
     * True for the first load (clear the list, build a new adapter), false once a load-more has
     * fired (append and notify).
     */
    private boolean refreshType;
    /**
     * addListSize is how many items the last successful response added; load-more stops when it
     * falls below the page size of 10.
     */
    private int newListSize, oldListSize, addListSize;
    private ClassicsFooter activities_foot;
    private ActivitiesAdapter mActivitiesAdapter;
    /**
     * Handed to the adapter on the first load, so later appends go into the same list the adapter
     * displays.
     */
    private List<ActivitiesListBean.DataBean> mList;
    private String cookie;
    private TextView activities_contact;
    private RelativeLayout rlEmpty;

    private SharedPreferences sharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.activity_activities, container,false);
        sharedPreferences = getActivity().getSharedPreferences("Cookie",Context.MODE_PRIVATE);
        initView();
        cookie = sharedPreferences.getString("cookie","");
        return root;
    }

    public void initView(){
        sharedPreferences = getActivity().getSharedPreferences("Cookie",Context.MODE_PRIVATE);
        rlEmpty = root.findViewById(R.id.rlEmpty);
        // Created before loadData runs, because loadListData clears or measures it.
        mList = new ArrayList<>();
        activities_foot = root.findViewById(R.id.activities_foot);
        activities_contact = root.findViewById(R.id.activities_contact);
        activities_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CallMsgDialog(getContext()).show();
            }
        });
        activities_refreshLayout = root.findViewById(R.id.activities_refreshLayout);
        activities_rv = root.findViewById(R.id.activities_rv);
        loadData();
    }

    private void loadData() {
        //刷新对象
        activities_refreshLayout.setEnableAutoLoadMore(true);
        // Pull-to-refresh is turned off, so the first page is loaded only once, here; further
        // pages come only through load-more.
        activities_refreshLayout.setEnableRefresh(false);
        refreshType = true;
        mIsRefreshing = true;
        //刷新数据
        page = 1;
        // The request is asynchronous: the list fills later in onSuccess, so finishRefresh and
        // resetNoMoreData below run before any data arrives.
        loadListData();
        activities_refreshLayout.finishRefresh();
        //重置加载
        activities_refreshLayout.resetNoMoreData();
        //设置监听
        activities_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (mIsRefreshing) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                refreshType = false;
                // Example: a full batch of 10 leaves addListSize at 10, so another request is
                // sent; a batch of 7 means fewer than 10 were left, and the footer shows no more
                // data. Before any response arrives, addListSize is still 0, so load-more ends at
                // once.
                if (addListSize < 10) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    return;
                } else {
                    mIsRefreshing = true;
                    loadListData();
                }
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.finishLoadMore();  //自己请求接口结束刷新
            }
        });
    }

    private void loadListData() {
        // On the first load the list is emptied and oldListSize is 0; on load-more, oldListSize
        // keeps the current size so the size of the new batch can be worked out after the
        // response.
        if (refreshType && mList != null) {
            mList.clear();
            oldListSize = 0;
        } else {
            oldListSize = mList.size();
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", page + "");
        map.put("pageSize", "10");
        // Missing preference values are sent as empty strings.
        map.put("accountId",sharedPreferences.getString("accountId",""));
        map.put("schoolId",sharedPreferences.getString("location_schoolId",""));//获取当前定位学校
        UtilsOKHttp.getInstance(getActivity()).post("/activities/list",map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onProcess(int process) {
            }
            @Override
            public void onSuccess(String response) {
                Log.i("tyy",response);
                mIsRefreshing = false;
                ActivitiesListBean bean = new Gson().fromJson(response,ActivitiesListBean.class);
                if (bean.getCode()==200){
                    rlEmpty.setVisibility(View.GONE);
                    activities_rv.setVisibility(View.VISIBLE);
                    for (ActivitiesListBean.DataBean dataBean:bean.getData()){
                        mList.add(dataBean);
                    }
                    newListSize = mList.size();
                    // Example: 10 items before and 20 after give addListSize 10, so the notified
                    // range starts at 20 - 10 = 10 and spans 10 items.
                    addListSize = newListSize - oldListSize;
                    if (refreshType) {
                        // The layout manager and adapter are set up only on the first load; later
                        // loads reuse them.
                        activities_rv.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
                        mActivitiesAdapter = new ActivitiesAdapter(getActivity(), mList);
                        activities_rv.setAdapter(mActivitiesAdapter);
                    } else {
                        mActivitiesAdapter.notifyItemRangeInserted(mList.size() - addListSize, addListSize);
                        mActivitiesAdapter.notifyItemRangeChanged(mList.size() - addListSize, addListSize);
                    }
                    page += 10;
                }else if (bean.getCode()==30002 && mList.size() == 0){
                    rlEmpty.setVisibility(View.VISIBLE);
                    activities_rv.setVisibility(View.GONE);
                    activities_foot.setVisibility(View.GONE);
                }else if (bean.getCode()==30002){
                    addListSize = 0;
                    activities_refreshLayout.finishLoadMoreWithNoMoreData();
                }else {
                    ToastUtils.toast(bean.getMsg());
                }
            }

            @Override
            public void onSuccessHeader(String response) { }
            @Override
            public void onFail(String e) {
                mIsRefreshing = false;
                ToastUtils.toast(e);
                if (mList.size() == 0) {
                    rlEmpty.setVisibility(View.VISIBLE);
                    activities_rv.setVisibility(View.GONE);
                }
            }
        });
    }
}
