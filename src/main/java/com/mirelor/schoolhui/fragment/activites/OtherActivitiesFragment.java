/*
 * Shows the same paged activities list as the own-activities screen, but its request sends only
 * pageNum, pageSize and the stored accountId, with no school id. onCreateView inflates the layout
 * and opens the "Cookie" preferences, then initView binds the views and calls loadData. loadData
 * fetches the first page and installs the load-more listener. loadListData serves both paths:
 * refreshType chooses between rebuilding the adapter and appending to mList, and the recorded
 * batch size decides whether load-more continues.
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
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 他人活动
 */
public class OtherActivitiesFragment extends Fragment {

    private View root;
    private RecyclerView activities_rv;
    private boolean mIsRefreshing;
    //刷新部分
    private RefreshLayout activities_refreshLayout;
    /**
     * Request page number; loadData resets it to 1 and each successful response adds 10 to it.
     */
    private int page;
    /**
     * True only for the first load from loadData; the load-more listener sets it to false before
     * each request.
     */
    private boolean refreshType;
    /**
     * addListSize holds the size of the last appended batch; a value under 10 ends paging.
     */
    private int newListSize, oldListSize, addListSize;
    private ClassicsFooter activities_foot;
    private ActivitiesAdapter mActivitiesAdapter;
    /**
     * The adapter holds this same list, so items appended here show after the notify calls.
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
        // Must exist before loadData runs, because loadListData clears it or reads its size.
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
        // Refresh is disabled, so the first page is requested once here and never reloaded by
        // pulling.
        activities_refreshLayout.setEnableRefresh(false);
        refreshType = true;
        mIsRefreshing = true;
        //刷新数据
        page = 1;
        // The request is asynchronous, so finishRefresh and resetNoMoreData run before the
        // response is handled.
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
                // Example: after a batch of 10, addListSize is 10 and another page is requested;
                // after a batch of 4, the footer switches to no more data. With no response yet,
                // addListSize is 0 and paging stops.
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
        // The first load empties the list and counts from 0; load-more records the current size so
        // onSuccess can subtract it.
        if (refreshType && mList != null) {
            mList.clear();
            oldListSize = 0;
        } else {
            oldListSize = mList.size();
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", page + "");
        map.put("pageSize", "10");
        // No school id is sent, so the result is not limited to the located school.
        map.put("accountId",sharedPreferences.getString("accountId",""));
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
                    // Example: going from 20 to 30 items gives addListSize 10, and notification
                    // starts at 30 - 10 = 20.
                    addListSize = newListSize - oldListSize;
                    if (refreshType) {
                        // A fresh adapter is built only on the first load; load-more keeps the
                        // existing one and notifies it.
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
                }
            }
            @Override
            public void onSuccessHeader(String response) { }
            @Override
            public void onFail(String e) {
                mIsRefreshing = false;
                if (mList.size() == 0){
                    rlEmpty.setVisibility(View.VISIBLE);
                    activities_rv.setVisibility(View.GONE);
                    activities_foot.setVisibility(View.GONE);
                }
            }
        });
    }
}
