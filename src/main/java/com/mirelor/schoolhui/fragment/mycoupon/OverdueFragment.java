/*
 * Lists the account's coupons with status 3 from /coupon/list, ten per request, using the
 * RefreshLayout only for load-more. The first request runs with refreshType true and its response
 * creates the adapter. Later load-more responses append to the shared mList and notify only the
 * new range. addListSize, the number of rows the last successful response added, decides whether
 * another request is sent. Tapping a row's rules button opens the coupon details.
 */
package com.mirelor.schoolhui.fragment.mycoupon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.CouponDetailsActivity;
import com.mirelor.schoolhui.adapter.MyCouponAdapter;
import com.mirelor.schoolhui.pojo.MyCouponListBean;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OverdueFragment extends Fragment {

    private View root;
    private RefreshLayout coupon_overdue_refreshLayout;
    private RecyclerView coupon_overdue_rv;
    private MyCouponAdapter mMyCouponAdapter;
    //创建集合
    private List<MyCouponListBean.DataBean> mList;

    private SharedPreferences sharedPreferences;

    //下拉刷新和加载更多的标记
    private boolean refreshType;
    private boolean mIsRefreshing;
    private int oldListSize, newListSize, addListSize;//原来布局的长度，进行网络请求后的长度，新数据的长度
    private int page;//两次网络请求的位置相区分，每次网络请求的页数


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the available-coupon layout, so initView looks up the coupon_available ids for
        // the refresh layout and list.
        root = inflater.inflate(R.layout.fragment_coupon_available, container, false);
        //获取cookie
        sharedPreferences = getActivity().getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        mList = new ArrayList<>();
        initView();
        loadData();
        return root;
    }

    private void initView() {
        //获取视图（下拉刷新、上拉加载）
        coupon_overdue_refreshLayout = root.findViewById(R.id.coupon_available_refreshLayout);
        coupon_overdue_rv = root.findViewById(R.id.coupon_available_rv);
    }

    private void loadData() {
        // 初始化数据
        //1.1 关闭自动加载和下拉刷新
        coupon_overdue_refreshLayout.setEnableAutoLoadMore(false);
        coupon_overdue_refreshLayout.setEnableRefresh(false);

        //1.2 设置标记
        refreshType = true;//下拉刷新的标记
        mIsRefreshing = true;

        //1.3 第一次网络请求，界面初始化完成后
        page = 1;
        // The request is asynchronous; finishRefresh and resetNoMoreData below run before its
        // response arrives.
        loadListData();

        //1.4 第一次进入完成,在此之后不需要进行刷新
        coupon_overdue_refreshLayout.finishRefresh();
        //1.5 重置没有更多数据
        coupon_overdue_refreshLayout.resetNoMoreData();

        //1.6 上拉加载监听
        coupon_overdue_refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            refreshType = false;//上拉加载
            // Example: 10 rows returned give addListSize 10 and a further request; 4 rows give 4,
            // and the next gesture shows no more data.
            if (addListSize < 10) {//这个判断用于判断是否还有跟多的选项  如果进行网络请求后返回的数据量小于10，则表明下一页没有数据
                refreshLayout.finishLoadMoreWithNoMoreData();//网络返回的数据太少了，就显示上拉不了了
            } else {//上拉加载
                loadListData();
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.finishLoadMore();
            }
        });
    }

    private void loadListData() {
        // Clearing the list on refresh resets oldListSize to 0; on load-more the current size is
        // kept to measure how many rows the response adds.
        if (refreshType && mList != null) {
            mList.clear();//如果时下拉刷新,那么清空集合
            oldListSize = 0;//重新刷新加载新数据，那么原来的数据长度为0
        } else {
            oldListSize = mList.size();//获取实际的list布局长度
        }

        HashMap<String, String> map = new HashMap<>();
        // page starts at 1 and grows by 10 after each response with code 200, so pageNum goes 1,
        // 11, 21.
        map.put("status", "3");
        map.put("pageNum", page + "");
        map.put("pageSize", "10");
        map.put("accountId", sharedPreferences.getString("accountId", ""));

        UtilsOKHttp.getInstance(getActivity()).postCookie(sharedPreferences.getString("cookie", ""), "/coupon/list", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i("tyy", "过期=" + result);
                MyCouponListBean myCouponListBean = new Gson().fromJson(result, MyCouponListBean.class);
                // Any other code leaves the list, page and addListSize unchanged.
                if (myCouponListBean.getCode() == 200) {
                    for (MyCouponListBean.DataBean bean : myCouponListBean.getData()) {
                        mList.add(bean);
                    }
                    newListSize = mList.size();
                    // Example: 10 rows shown, 10 added gives newListSize 20 and addListSize 10, so
                    // the notify calls below start at position 10.
                    addListSize = newListSize - oldListSize;

                    //3.1 设置适配器
                    if (refreshType) {
                        coupon_overdue_rv.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
                        mMyCouponAdapter = new MyCouponAdapter(getActivity(), mList);
                        mMyCouponAdapter.setOnItemClickLitener(new MyCouponAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Only the rules button reacts; the details screen receives the
                                // whole coupon under "mycouponBean".
                                if (view.getId() == R.id.item_coupon_available_use_rules) {
                                    Intent intent = new Intent(getActivity(), CouponDetailsActivity.class);
                                    intent.putExtra("couponType", "mycoupon");
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("mycouponBean", mList.get(position));
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        });

                        coupon_overdue_rv.setAdapter(mMyCouponAdapter);
                    } else {
                        //当前操作结束后，后面的长度多出新数据的长度，通知适配器刷新数据
                        mMyCouponAdapter.notifyItemRangeInserted(mList.size() - addListSize, addListSize);
                        mMyCouponAdapter.notifyItemRangeChanged(mList.size() - addListSize, addListSize);//通知适配器加载新数据
                    }
                    //更新页数
                    page = page + 10;
                }
            }

            @Override
            public void onFail(String errorMsg) {
            }

            @Override
            public void onProcess(int total) {

            }

            @Override
            public void onSuccessHeader(String objct) {

            }
        });
    }
}
