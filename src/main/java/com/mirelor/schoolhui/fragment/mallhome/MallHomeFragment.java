/*
 * Builds the mall home screen from three POST requests started when the view is created: a banner
 * carousel, a grid of category icons and a two-column goods feed that pages in more items on
 * load-more. onCreateView finds the views first and then starts the banner, goods and category
 * requests. Each callback parses the JSON with Gson and binds an adapter only when the response
 * code is 200. Every failure callback is empty, so a failed request leaves its section blank. The
 * goods feed shares mList, page, refreshType and three size counters between loadMerList and the
 * load-more listener.
 */
package com.mirelor.schoolhui.fragment.mallhome;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActFrg;
import com.mirelor.schoolhui.activity.MallGoodListActivity;
import com.mirelor.schoolhui.activity.MallGoodsDetailsActivity;
import com.mirelor.schoolhui.adapter.MallListAdapter;
import com.mirelor.schoolhui.adapter.MallMerCateAdapter;
import com.mirelor.schoolhui.adapter.MyBannerAdapter;
import com.mirelor.schoolhui.pojo.BannerListBean;
import com.mirelor.schoolhui.pojo.MallMerListBean;
import com.mirelor.schoolhui.pojo.MerCateListBean;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//商城首页
public class MallHomeFragment extends Fragment implements OnBannerListener {
    /**
     * Inflated layout; every findViewById in initView goes through it, so it must be assigned
     * before initView runs.
     */
    private View root;
    private Banner mall_banner;
    private RecyclerView mall_recyView;
    private RefreshLayout mall_refreshLayout;
    private MallListAdapter mMallListAdapter;
    /**
     * Goods shown in the feed. A refresh clears it and load-more appends to it, and item clicks
     * read merId from it by position.
     */
    private List<MallMerListBean.DataBean> mList = new ArrayList<>();
    private Handler mHandler;
    /**
     * oldListSize, newListSize and addListSize describe one goods load: the size before the
     * request, the size after appending, and their difference. The load-more listener reads that
     * difference to decide whether more pages remain.
     */
    private int oldListSize;
    private int newListSize;
    private int addListSize;
    /**
     * When true, the next loadMerList clears the list and builds a new adapter; when false, it
     * appends and notifies the existing adapter. initDate sets it true once, and every load-more
     * sets it false.
     */
    private boolean refreshType;
    /**
     * Sent as pageNum; starts at 1 and grows by 10 after each successful goods load.
     */
    private int page;
    /**
     * Opened from the "Cookie" preferences file; loadMerList reads its "cookie" entry before each
     * goods request.
     */
    private SharedPreferences sharedPreferences;
    private RecyclerView mall_body_card_rv;
    private List<BannerListBean.DataBean> mBannerList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.activity_mall, container, false);
        sharedPreferences = getActivity().getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        mHandler = new Handler();
        // initView must run before the load methods because their success callbacks bind adapters
        // to the views it assigns, and sharedPreferences is set above it for the same reason.
        initView();
        loadBanner();
        initDate();
        loadMerCate();
        return root;
    }

    private void openPDD() {
        // The deep link is sent only if the package is found among installed apps; otherwise a
        // short toast is shown and no intent is started.
        if (checkAppInstalled(getContext(), "com.xunmeng.pinduoduo")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "pinduoduo://com.xunmeng.pinduoduo/duo_cms_mall.html?pid=PDD_PID_PLACEHOLDER&cpsSign=PDD_CPS_SIGN_PLACEHOLDER&range_items=1%3A100%3A2000000%2C2%3A1%3A500&duoduo_type=2"));
            startActivity(intent);
        } else {
            ToastUtils.showToastShort(getContext(), "尚未安装");
        }
    }

    private void openTB() {
        // Same check-then-launch pattern as openPDD, with a different package and deep link.
        if (checkAppInstalled(getContext(), "com.taobao.taobao")) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("taobao://s.click.taobao.com/t?union_lens=lensId%3AOPT%401610176582%400b5dc066_85bd_176e600d42c_ae0d%4001%3BeventPageId%3A20150318020000462&e=m%3D2%26s%3DwGTwsnEiT7Fw4vFB6t2Z2iperVdZeJviPI5Rhak06vZnX1vWUft3ZdvYLOExCuDonTPHs9g9FCD35ZtLYdn40aOVd3eDMhIf1KXF3Y54oO6Qz0HtqYbqrd6Yhi7fUfwyqwgOWsQKa%2FiBN3iHUGXXBt0zE%2BcOPMULdlHg3xH9IGq0GzdAMqThcEZtDKPoHWr7QBRB1XJCO2%2FV0qUZWiWhJWiXtl3eKZAZcnjQKEJbkmoyv5qZyLTEdFWiQTNxc%2BvoD07VP3SBL1mUcH407eK450pCiJnpS3o9lAe0T%2FAhb0ZTG%2FZ3Je4HhfD8DpA%2BLpWXaWI7IuLLgqvYnFmTicdn3j5ua9noGENIomfkDJRs%2BhU%3D"));
            startActivity(intent);
        } else {
            ToastUtils.showToastShort(getContext(), "尚未安装");
        }
    }

    /***
     * 检测手机是否安装某个应用
     */
    private boolean checkAppInstalled(Context context, String packageName) {
        // Null or empty names return false without querying the package manager.
        if (packageName == null || "".equals(packageName))
            return false;
        PackageManager packageManager = context.getPackageManager();
        // Fetches every installed package with flag 0 and scans the list linearly, logging each
        // name. Returns true on the first exact match, and false if none matches or the list is
        // null or empty.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null && !pinfo.isEmpty()) {
            for (int i = 0; i < pinfo.size(); i++) {
                Log.i("tyyddd", packageName + "-------" + pinfo.get(i).packageName);
                if (packageName.equals(pinfo.get(i).packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void initView() {
        mall_banner = root.findViewById(R.id.mall_banner);
        mall_banner.addBannerLifecycleObserver(this);
        mall_recyView = root.findViewById(R.id.mall_recyView);
        mall_refreshLayout = root.findViewById(R.id.mall_refreshLayout);
        mall_body_card_rv = root.findViewById(R.id.mall_body_card_rv);
        mall_head_back = root.findViewById(R.id.mall_head_back);
        edt=root.findViewById(R.id.edt);

        // The back icon finishes the whole hosting activity, not only this fragment.
        mall_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The search box acts only as a tap target: tapping it opens FrgMallSearchList inside
        // ActFrg, with the top bar hidden through the isShowTopbar extra.
        edt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ActFrg.getIntent(getActivity(),
                        new FrgMallSearchList()).putExtra(
                        "isShowTopbar", false));

            }
        });
    }

    private ImageView mall_head_back;
    /**
     * Categories from the last successful response; the category click handler reads entries by
     * position.
     */
    private List<MerCateListBean.DataBean> merCateList=new ArrayList<>();

//商城类目
    private void loadMerCate() {
        // Requests page 1 with pageSize 100, so up to 100 categories arrive in one call and no
        // further pages are fetched.
        HashMap<String,String> params=new HashMap<>();
        params.put("pageNum","1");
        params.put("pageSize","100");
        UtilsOKHttp.getInstance(getActivity()).post("/mall/platformMerCate/list", params, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i("tyy", "商城icon====="+response);
                MerCateListBean merCateListBean = new Gson().fromJson(response, MerCateListBean.class);
                // Any code other than 200 leaves the previous grid unchanged. On success the list
                // is cleared first, so a repeated load does not duplicate icons.
                if (merCateListBean.getCode()==200) {
                    merCateList.clear();
                    for (MerCateListBean.DataBean dataBean : merCateListBean.getData()) {
                        merCateList.add(dataBean);
                    }
                    // Five icons per row; for example, 12 categories lay out as rows of 5, 5 and
                    // 2.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5){
                        @Override
                        public boolean canScrollHorizontally() {
                            return true;
                        }
                    };
                    mall_body_card_rv.setLayoutManager(gridLayoutManager);
                    // A new adapter is created and set on each successful response. It shares
                    // merCateList with the click handler below.
                    MallMerCateAdapter mallMerCateAdapter = new MallMerCateAdapter(getActivity(), merCateList);
                    mallMerCateAdapter.setItemClikListener(new MallMerCateAdapter.OnItemClikListener() {
                        @Override
                        public void onItemClik(View view, int position) {
                          // Routes by display name. The first matched name does nothing, and the
                          // next two hand off through openTB and openPDD. Any other category opens
                          // MallGoodListActivity with its platformMerCateId and name as extras.
                          if (merCateList.get(position).getName().equals("京东")){
                              // 京东类目点击不做处理
                          }else if (merCateList.get(position).getName().equals("淘宝")){
                                openTB();
                          }else if (merCateList.get(position).getName().equals("拼多多")) {
                              openPDD();
                          }else {
                              Intent intent = new Intent(getContext(), MallGoodListActivity.class);
                              intent.putExtra("MerCateId",merCateList.get(position).getPlatformMerCateId());
                              intent.putExtra("MerCateName",merCateList.get(position).getName());
                              startActivity(intent);
                          }
                        }

                        @Override
                        public void onItemLongClik(View view, int position) {

                        }
                    });
                    mall_body_card_rv.setAdapter(mallMerCateAdapter);
                }
            }

            @Override
            public void onSuccessHeader(String response) {

            }

            @Override
            public void onFail(String errorinfo) {

            }

            @Override
            public void onProcess(int progress) {

            }
        });
    }

    private void initDate() {
        // Pull-to-refresh is turned off and only load-more is enabled, so the feed is reset only
        // by this first load.
        mall_refreshLayout.setEnableAutoLoadMore(true);
        mall_refreshLayout.setEnableRefresh(false);
        // First load: refreshType true and page 1, so loadMerList clears the list and builds the
        // adapter.
        refreshType = true;
        page = 1;
        loadMerList();
        mall_refreshLayout.resetNoMoreData();
        mall_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout mRefreshlayout) {

                // The work runs 1000 ms later on the layout's view. The check uses addListSize
                // from the previous load, so a load that returned nothing is only detected on the
                // next pull. Example: loads that add 10, 6 and then 0 items mean the fourth pull
                // sees 0, shows the toast and marks no more data.
                mRefreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshType = false;
                        if (addListSize == 0) {
                            Toast.makeText(getActivity(), "暂无更多的数据啦", Toast.LENGTH_SHORT).show();
                            mRefreshlayout.finishLoadMoreWithNoMoreData();
                        } else {
                            loadMerList();
                            // Load-more stays enabled and the footer is closed here; the appended
                            // items appear when loadMerList's success callback notifies the
                            // adapter.
                            mRefreshlayout.setEnableLoadMore(true);
                            mRefreshlayout.finishLoadMore();
                        }
                    }
                }, 1000);//1秒后自动收起

            }
        });
        mall_refreshLayout.autoRefresh();

    }

    private void loadMerList() {
        // oldListSize is fixed before the request: 0 after clearing on a refresh, otherwise the
        // current size. That way addListSize later counts only this response's items.
        if (refreshType) {
            if (mList != null) {
                mList.clear();
            }
            oldListSize = 0;
        } else {
            oldListSize = mList.size();
        }
        HashMap<String,String> params =new HashMap<String ,String>();
        params.put("pageNum",""+page);
        params.put("pageSize","10");
        params.put("status","1");
        // The stored cookie is passed to postCookie along with the page parameters.
        String cookie = sharedPreferences.getString("cookie", "");
        UtilsOKHttp.getInstance(getActivity()).postCookie(cookie,"/mall/mer/list", params, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i("tyy", "商城商品list="+response);
                MallMerListBean jfListBean = new Gson().fromJson(response, MallMerListBean.class);
                if (jfListBean.getCode() == 200) {
                    for (MallMerListBean.DataBean listBean : jfListBean.getData()) {
                        mList.add(listBean);
                    }
                    // Example: with 10 items already shown and 6 returned, oldListSize is 10,
                    // newListSize 16 and addListSize 6.
                    newListSize = mList.size();
                    addListSize = newListSize - oldListSize;
                    if (refreshType || mMallListAdapter == null) {//属于刷新list.clear
                        mall_refreshLayout.resetNoMoreData();
                        // Refresh path: a new adapter and layout manager are created on every
                        // refresh. The click handler reads merId from mList by position.
                        mMallListAdapter = new MallListAdapter(getActivity(), mList);
                        mMallListAdapter.setItemClickListener(new MallListAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent intent = new Intent(getActivity(),MallGoodsDetailsActivity.class);
                                intent.putExtra("merId",mList.get(position).getMerId());
                                startActivity(intent);
                            }

                            @Override
                            public void onItemLongClick(View view, int position) {

                            }
                        });
                        // Two spans with orientation 1 (vertical). GAP_HANDLING_NONE keeps items
                        // in their span rather than moving them to close gaps.
                        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                        // The decoration is added only when none exists, so rebuilding on a later
                        // refresh does not stack offsets. Each item gets 10dp left and top spacing
                        // and none on the right or bottom.
                        if (mall_recyView.getItemDecorationCount() < 1) {
                            mall_recyView.addItemDecoration(new RecyclerView.ItemDecoration() {
                                @Override
                                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                                    super.getItemOffsets(outRect, view, parent, state);
                                    outRect.set(ScreenUtils.dp2px(getActivity(), 10f), ScreenUtils.dp2px(getActivity(), 10f), 0, 0);
                                }
                            });
                        }
                        mall_recyView.setLayoutManager(staggeredGridLayoutManager);
                        mall_recyView.setAdapter(mMallListAdapter);
                    } else {
                        // Append path: the new items occupy the last addListSize positions, for
                        // example positions 10 to 15 when 6 are added to 10.
                        mMallListAdapter.notifyItemRangeInserted(mList.size() - addListSize, addListSize);
                        mMallListAdapter.notifyItemRangeChanged(mList.size() - addListSize, addListSize);
                    }
                    // page advances only on a 200 response, so a rejected load sends the same
                    // pageNum on the next pull.
                    page += 10;
                }

            }
            @Override
            public void onFail(String errorinfo) {
            }

            @Override
            public void onProcess(int progress) {

            }

            @Override
            public void onSuccessHeader(String response) {
            }
        });
    }

    private void loadBanner() {

        // A new list on each call; the click handler below indexes it by the banner's position.
        mBannerList=new ArrayList<>();
        HashMap<String,String> params = new HashMap<>();
        params.put("type","3");
        params.put("status","1");
        params.put("pageNum","1");
        params.put("pageSize","10");
        params.put("schoolId", Key.schoolId);
        UtilsOKHttp.getInstance(getActivity()).post("/banner/list", params, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String response) {
                BannerListBean listBean = new Gson().fromJson(response, BannerListBean.class);
                // The adapter, circle indicator, gallery effect and click listener are all set
                // only in this success branch.
                if (listBean.getCode()==200){
                        for (BannerListBean.DataBean dataBean : listBean.getData()) {
                            mBannerList.add(dataBean);
                    }
                    mall_banner.setAdapter(new MyBannerAdapter(getActivity(), mBannerList));
                    mall_banner.setIndicator(new CircleIndicator(getActivity()));
                    mall_banner.setBannerGalleryEffect(7, 9);
                    mall_banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(Object data, int position) {
                            // Banners with an empty link ignore clicks; otherwise the trimmed link
                            // is passed to Utils.doGoInitClick with the hosting activity.
                            if (!StringUtils.isEmpty(mBannerList.get(position).getLink())){
                                Utils.doGoInitClick(getActivity(), mBannerList.get(position).getLink().trim());
                            }
                        }
                    });
                }
            }

            @Override
            public void onSuccessHeader(String response) {

            }

            @Override
            public void onFail(String errorinfo) {

            }

            @Override
            public void onProcess(int progress) {

            }
        });
    }

    @Override
    public void OnBannerClick(Object data, int position) {
        Log.i("tyy", "你点了商城的第" + position + "张轮播图");
    }
    private String getMipmapToUri(int drawable){
        Resources r = getResources();
        Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                + "://"
                + r.getResourcePackageName(drawable)
                + "/"
                + r.getResourceTypeName(drawable)
                + "/"
                + r.getResourceEntryName(drawable));
        return uri.toString();
    }
    /**
     * Search box view; it is found in initView and used only as a click target.
     */
    private TextView edt;
}
