/*
 * Lists the account's coupons with status 1 from /coupon/list in a RecyclerView, ten per request,
 * using the RefreshLayout only for load-more. onCreateView reads the "Cookie" preferences, and
 * loadData sends the first request with refreshType true; that response builds the adapter. Later
 * load-more gestures set refreshType to false, and each response appends to the shared mList and
 * notifies the adapter of the new range. oldListSize, addListSize and page carry state between
 * requests, and addListSize decides whether another request is sent.
 */
package com.mirelor.schoolhui.fragment.mycoupon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.CouponDetailsActivity;
import com.mirelor.schoolhui.activity.MallMainActivity;
import com.mirelor.schoolhui.activity.StoresListActivity;
import com.mirelor.schoolhui.adapter.MyCouponAdapter;
import com.mirelor.schoolhui.pojo.MyCouponListBean;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.eventbug.MessageWrap;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AvailableFragment extends Fragment {

    private View root;
    private RefreshLayout coupon_available_refreshLayout;
    private RecyclerView coupon_available_rv;
    /**
     * A new instance is built only by a response that arrives while refreshType is true; load-more
     * responses notify this same instance.
     */
    private MyCouponAdapter mMyCouponAdapter;
    //创建集合
    private List<MyCouponListBean.DataBean> mList;

    private SharedPreferences sharedPreferences;

    //下拉刷新和加载更多的标记
    private boolean refreshType;
    private boolean mIsRefreshing;
    /**
     * addListSize starts at 0, so a load-more gesture before any successful response shows no more
     * data. Only a response with 10 or more new rows lets a request go out, so the adapter always
     * exists when a load-more response notifies it.
     */
    private int oldListSize, newListSize, addListSize;//原来布局的长度，进行网络请求后的长度，新数据的长度
    /**
     * Sent as pageNum; starts at 1 and grows by 10 after every response with code 200, giving 1,
     * 11, 21 for successive requests.
     */
    private int page;//两次网络请求的位置相区分，每次网络请求的页数


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        coupon_available_refreshLayout = root.findViewById(R.id.coupon_available_refreshLayout);
        coupon_available_rv = root.findViewById(R.id.coupon_available_rv);
    }

    private void loadData() {
        // 初始化数据
        //1.1 关闭自动加载和下拉刷新
        coupon_available_refreshLayout.setEnableAutoLoadMore(false);
        coupon_available_refreshLayout.setEnableRefresh(false);

        //1.2 设置标记
        refreshType = true;//下拉刷新的标记
        mIsRefreshing = true;

        //1.3 第一次网络请求，界面初始化完成后
        page = 1;
        // The request is asynchronous, so the calls below run before its response arrives; they
        // set the layout's refresh and no-more-data state, not the list.
        loadListData();

        //1.4 第一次进入完成,在此之后不需要进行刷新
        coupon_available_refreshLayout.finishRefresh();
        //1.5 重置没有更多数据
        coupon_available_refreshLayout.resetNoMoreData();

        //1.6 上拉加载监听
        coupon_available_refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            refreshType = false;//上拉加载
            // Example: a response with 10 coupons gives addListSize 10, so the next gesture sends
            // a request; a response with 7 gives 7, so the next gesture shows no more data and
            // sends nothing.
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
        // Clearing the list on refresh makes a reload start empty; on load-more the current size
        // is kept so the response can work out how many rows it added.
        if (refreshType && mList != null) {
            mList.clear();//如果时下拉刷新,那么清空集合
            oldListSize = 0;//重新刷新加载新数据，那么原来的数据长度为0
        } else {
            oldListSize = mList.size();//获取实际的list布局长度
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("status", "1");
        map.put("pageNum", page + "");
        map.put("pageSize", "10");
        map.put("accountId", sharedPreferences.getString("accountId", ""));

        UtilsOKHttp.getInstance(getActivity()).postCookie(sharedPreferences.getString("cookie", ""), "/coupon/list", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String result) {
                MyCouponListBean myCouponListBean = new Gson().fromJson(result, MyCouponListBean.class);
                // Any code other than 200 leaves mList, addListSize and page unchanged, so the
                // next gesture makes the same decision again.
                if (myCouponListBean.getCode() == 200) {
                    for (MyCouponListBean.DataBean bean : myCouponListBean.getData()) {
                        mList.add(bean);
                    }
                    newListSize = mList.size();
                    // Example: 10 rows shown and 10 more returned gives newListSize 20 and
                    // addListSize 10.
                    addListSize = newListSize - oldListSize;

                    //3.1 设置适配器
                    if (refreshType) {
                        coupon_available_rv.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
                        mMyCouponAdapter = new MyCouponAdapter(getActivity(), mList);
                        mMyCouponAdapter.setOnItemClickLitener(new MyCouponAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent mIntent;
                                switch (view.getId()) {
                                    case R.id.item_coupon_available_use:
                                        // A non-empty shopType with no comma, such as "1", chooses
                                        // a screen by its single value, and a single value other
                                        // than 1 or 2 does nothing. An empty value, or a list such
                                        // as "1,2", posts "MainCurrentItem" on the default
                                        // EventBus and closes the hosting activity.
                                        if (!StringUtils.isEmpty(mList.get(position).getShopType()) && mList.get(position).getShopType().split(",").length < 2) {
                                            if (mList.get(position).getShopType().split(",")[0].equals("1")) {
                                                mIntent = new Intent(getContext(), StoresListActivity.class);
                                                startActivity(mIntent);
                                            } else if (mList.get(position).getShopType().split(",")[0].equals("2")) {
                                                mIntent = new Intent(getContext(), MallMainActivity.class);
                                                startActivity(mIntent);
                                            }
                                        } else {
                                            EventBus.getDefault().post(MessageWrap.getInstance("MainCurrentItem"));
                                            getActivity().finish();
                                        }
                                        break;
                                    case R.id.item_coupon_available_use_rules:
                                        Intent intent = new Intent(getActivity(), CouponDetailsActivity.class);
                                        intent.putExtra("couponType", "mycoupon");
                                        Bundle bundle = new Bundle();
                                        // The details screen receives the whole coupon under
                                        // "mycouponBean".
                                        bundle.putSerializable("mycouponBean", mList.get(position));
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        break;
                                }
                            }
                        });

                        coupon_available_rv.setAdapter(mMyCouponAdapter);
                    } else {
                        //当前操作结束后，后面的长度多出新数据的长度，通知适配器刷新数据
                        mMyCouponAdapter.notifyItemRangeInserted(mList.size() - addListSize, addListSize);
                        // Continuing the example, the range starts at 20 - 10 = 10 and covers 10
                        // rows, which are exactly the items this response appended.
                        mMyCouponAdapter.notifyItemRangeChanged(mList.size() - addListSize, addListSize);//通知适配器加载新数据
                    }
                    //更新页数
                    page = page + 10;
                }
            }

            // Failures change nothing: the list, page and addListSize keep their values.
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
