/*
 * Shows a shop's recommend tab: a coupon list and a background image. onAttach reads the shop id
 * from the hosting MallShopActivity, and because it runs before onCreateView, the id is ready when
 * initView sends the coupon-list and shop-load requests. Both requests also carry the account id
 * from the "Cookie" preferences, and each fills its view only from its success callback.
 */
package com.mirelor.schoolhui.fragment.mallshop.homepage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.MallShopActivity;
import com.mirelor.schoolhui.adapter.ShopCouponAdapter;
import com.mirelor.schoolhui.pojo.CouponListBean;
import com.mirelor.schoolhui.pojo.ShopLoadBean;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 推荐
 */
public class RecommendFragment extends Fragment {
    private View root;
    // 本地存储数据
    private SharedPreferences sharedPreferences;
    // 控件相关
    private RecyclerView frg_rcmd_rv;
    private ImageView frg_shopbg_iv;
    // 数据相关
    private ShopCouponAdapter mShopCouponAdapter; // 优惠券适配器
    private List<CouponListBean.DataBean> mList;
    /**
     * Set in onAttach; sent as businessId for coupons and as shopId for the shop load.
     */
    private String shopId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载视图
        root = inflater.inflate(R.layout.fragment_mall_recommend, container, false);
        // 获取本地数据
        sharedPreferences = getActivity().getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        // 初始化控件
        initView();
        return root;
    }

    private void initView() {
        // 优惠券列表初始化
        frg_rcmd_rv = root.findViewById(R.id.frg_rcmd_rv);
        frg_shopbg_iv = root.findViewById(R.id.frg_shopbg_iv);
        // Both requests use the same shopId and fill separate views, so neither depends on the
        // other's result.
        loadCouponInfo();
        loadData();
    }

    /**
     * fragment与activity产生关联执行的方法。
     *
     * @param context context 这个参数直接获取即可。
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to any other activity type.
        shopId = ((MallShopActivity) context).getShopId();
    }

    /**
     * 获取优惠券信息
     */
    private void loadCouponInfo() {
        Log.i("tyyddd", shopId+"-----------"  );
        HashMap<String, String> map = new HashMap<>();
        // Asks for the first page with up to 100 coupons in one call; no further pages are
        // requested.
        map.put("pageNum", "1");
        map.put("pageSize", "100");
        map.put("dimension", "6");
        map.put("businessId", shopId);
        // An absent account id is sent as an empty string.
        map.put("accountId",sharedPreferences.getString("accountId", ""));
        UtilsOKHttp.getInstance(getContext()).post("/couponActivity/list", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String result) {
                CouponListBean couponListBean = new Gson().fromJson(result, CouponListBean.class);
                // Only code 200 builds the list; any other code, and onFail, leave the
                // RecyclerView without an adapter.
                if (couponListBean.getCode() == 200) {
                    // A fresh list is made on each success, so a repeated call replaces the
                    // coupons rather than appending to them.
                    mList = new ArrayList<>();
                    List<CouponListBean.DataBean> dataBeans = couponListBean.getData();
                    for(CouponListBean.DataBean dataBean : dataBeans){
                        mList.add(dataBean);
                    }
                    // The layout manager and adapter are set only once data has arrived, so the
                    // list shows nothing before then.
                    frg_rcmd_rv.setLayoutManager(Utils.getLinearLayoutManagerH(getContext()));
                    mShopCouponAdapter = new ShopCouponAdapter(getContext(), mList);
                    mShopCouponAdapter.setOnItemClickListener(new ShopCouponAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            view.getId();
                        }
                    });
                    frg_rcmd_rv.setAdapter(mShopCouponAdapter);
                }
            }

            @Override
            public void onFail(String msg) {

            }

            @Override
            public void onProcess(int progress) {

            }

            @Override
            public void onSuccessHeader(String headers) {

            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        HashMap<String,String> map = new HashMap<>();
        map.put("accountId",sharedPreferences.getString("accountId",""));
        map.put("shopId", shopId);
        UtilsOKHttp.getInstance(getContext()).post("/shop/load", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i(result);
                if (getContext() == null) {
                    return;
                }
                ShopLoadBean shopLoadBean = new Gson().fromJson(result,ShopLoadBean.class);
                // Only code 200 updates the image; otherwise the layout's own image stays.
                if (shopLoadBean.getCode() == 200) {
                    List<ShopLoadBean.DataBean> dataBeans = shopLoadBean.getData();
                    // logo1 is shown while loading and again when loading fails.
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.logo1)
                            .error(R.mipmap.logo1);
                    // Every entry loads into the same ImageView, so the last entry's bgicon is the
                    // one that stays; an empty list leaves the image unchanged.
                    for (ShopLoadBean.DataBean dataBean : dataBeans) {
                        Glide.with(getContext()).load(dataBean.getBgicon()).apply(options).into(frg_shopbg_iv);
                    }
                }
            }

            @Override
            public void onFail(String msg) {

            }

            @Override
            public void onProcess(int progress) {

            }

            @Override
            public void onSuccessHeader(String headers) {

            }
        });
    }
}
