/*
 * Lets the user search one shop's goods by name, shows matching goods grouped under category
 * headers, and keeps the shared cart and the bottom checkout bar in step with every add or remove.
 * initView builds the search header, draws the bar from the existing cart and loads up to five
 * hot-search labels; a search or label tap sets name and page, and refresh then calls
 * loadListData, which posts to /mer/listByShop and rebuilds RAdapter. Plus and minus taps go
 * through clickAdd or clickMinus (plain goods directly, goods with SKUs through SkuDialog) into
 * addGood or removeGood. Those change the static StoreDetailsActivity.selectedList and the counts
 * in DiancanFragment.linkBean, then call update to recompute the total, the full-reduction
 * discount and the minimum-order state. Because the cart lives in those static fields,
 * DiancanFragment.linkBean must already be filled before this screen loads or adds anything.
 */
package com.mirelor.schoolhui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.CheckOrderActivity;
import com.mirelor.schoolhui.activity.LoginActivity;
import com.mirelor.schoolhui.activity.StoreDetailsActivity;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.adapter.SelectAdapter;
import com.mirelor.schoolhui.myui.other.RoundImageView;
import com.mirelor.schoolhui.myui.other.RoundedImageView;
import com.mirelor.schoolhui.myui.other.SkuDialog;
import com.mirelor.schoolhui.myui.shoppingselect.GoodsAttrsBean;
import com.mirelor.schoolhui.myui.tag.TagStackLabel;
import com.mirelor.schoolhui.pojo.LinkBean;
import com.mirelor.schoolhui.pojo.LinkRecommendBean;
import com.mirelor.schoolhui.pojo.LlistByShop;
import com.mirelor.schoolhui.pojo.MallMerListBean;
import com.mirelor.schoolhui.pojo.MerLoadBean;
import com.mirelor.schoolhui.pojo.SelectMerBean;
import com.mirelor.schoolhui.pojo.ShopLoadBean;
import com.mirelor.schoolhui.util.DialogListener;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.eventbug.MessageSubmitPay;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 店铺内商品搜索列表
 */
public class FrgFoodSearchList extends BaseFragment {

    public RefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public ImageView ivEmpty;
    public View llEmpty;
    TextView tvLabel, tvComplex;
    public TextView tvEmpty;
    EditText edt;
    public LinearLayout llTop, llBottom;
    /**
     * Holds only tvComplex, added in initView.
     */
    List<View> views;
    /**
     * Last view passed to onClick; a search overwrites it with tvComplex because the search branch
     * calls onClick(tvComplex).
     */
    View v;
    private RAdapter rAdapter;
    /**
     * Keyword sent as the "name" parameter of /mer/listByShop; set only from a non-empty trimmed
     * search or a hot label.
     */
    String name = "";
    /**
     * Last argument passed to refresh.
     */
    public boolean refreshType = true;
    /**
     * Sent as pageNum; starts at 0 and is set to 1 before every search.
     */
    private int page;
    private View view;
    private LinkRecommendBean hotlinkBean;
    private SelectAdapter selectAdapter;
    /**
     * Result list of the latest search, replaced by each successful response and by clearList;
     * clearCart also zeroes counts in it.
     */
    public LinkBean linkBean;
    private List<GoodsAttrsBean.StockGoodsBean> mStockGoodsBeanList;
    private List<GoodsAttrsBean.StockGoodsBean.GoodsInfoBean> mGoodsInfoBeanList;
    private GoodsAttrsBean.StockGoodsBean.GoodsInfoBean mGoodsInfoBean;
    private List<GoodsAttrsBean.AttributesBean> mAttributesBeanList;
    private GoodsAttrsBean.AttributesBean mAttributesBean;
    private SkuDialog mSkuDialog;
    /**
     * Hot-search label view; shown while no search is active and hidden once a search starts.
     */
    private TagStackLabel llHotSearch;

    /**
     * Hot-search names filled by loadHotSearch, at most five per load; clearList shows them again.
     */
    private List<String> labels = new ArrayList<>();

    private ImageView imgCart;
    private GoodsAttrsBean.StockGoodsBean mStockGoodsBean;

    /*底部购物栏提示view*/
    private RelativeLayout stores_bottom;
    private ViewGroup anim_mask_layout;
    private ImageView good_details_minus;
    private TextView storedetail_tvCount;
    private TextView storedetail_submit;
    private TextView storedetail_sellnum;
    /**
     * Minimum order amount from the intent; update compares the pre-discount total against it.
     */
    private double start_price;
    /**
     * Currency formatter for the bottom bar, capped at two fraction digits; the symbol follows the
     * device locale.
     */
    private NumberFormat nf;
    /**
     * Full-reduction rules from the launching intent, read by getFullReductionByOriginPrice on
     * every update.
     */
    private List<ShopLoadBean.DataBean.FullReductionListBean> mFullReductionListBean;
    /**
     * Count label of the most recent goods-detail sheet; null until that sheet is first built,
     * which is why addGood and clickMinus test it before syncing.
     */
    private TextView good_details_tvCount;
    private RecyclerView rvSelected;
    private Handler mHanlder;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        act.isNormal = false;
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Finds the bottom-bar and list views, inflates the search header into llTop, wires clicks,
     * then draws the bar, focuses the search box and loads the hot labels.
     */
    @Override
    protected void initView() {
        super.initView();
        views = new ArrayList<>();
        // Unchecked cast of a serializable extra; the list is read later by every update.
        mFullReductionListBean = (List<ShopLoadBean.DataBean.FullReductionListBean>) this.getActivity().getIntent().getSerializableExtra("FullReductionListBean");
        mHanlder = new Handler(Looper.getMainLooper());
        storedetail_sellnum = (TextView) findViewById(R.id.storedetail_sellnum);//总金额
        storedetail_tvCount = (TextView) findViewById(R.id.storedetail_tvCount);//商品数量
        storedetail_submit = (TextView) findViewById(R.id.storedetail_submit);//提交按钮
        //商家起送价
        start_price = this.getActivity().getIntent().getDoubleExtra("start_price", 0.00);
        nf = NumberFormat.getCurrencyInstance();
        nf.setMaximumFractionDigits(2);//保留两位小数
        imgCart = (ImageView) findViewById(R.id.storedetail_iv);
        // The same view as llTop.
        anim_mask_layout = (ViewGroup) findViewById(R.id.llTop);
        //底部vie:提示购物车中的商品总价格
        stores_bottom = (RelativeLayout) findViewById(R.id.stores_bottom);
        // Raised above its siblings so the cart bar draws over the list.
        stores_bottom.bringToFront();
        //底部购物车的点击事件
        stores_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheet();
            }
        });
        llEmpty = findViewById(R.id.llEmpty);//底部为空
        ivEmpty = (ImageView) findViewById(R.id.ivEmpty);
        recyclerView = (RecyclerView) findViewById(R.id.new_order_manage_rv);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        llTop = (LinearLayout) findViewById(R.id.llTop);
        refreshLayout = (RefreshLayout) findViewById(R.id.new_order_manage_refreshLayout);
        bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomSheetLayoutFrg);
        refreshLayout.setEnableAutoLoadMore(true);//开启自动加载功能(非必须)
        refreshLayout.setEnableRefresh(true);//开启下拉刷新
        // Inflated with no parent, so the root's own layout params are not applied; addTopView
        // adds it under llTop.
        view = LayoutInflater.from(act).inflate(R.layout.top_food_search, null);
        edt = view.findViewById(R.id.edt);
        tvLabel = view.findViewById(R.id.tvLabel);
        tvComplex = view.findViewById(R.id.tvComplex);
        View ivBack = view.findViewById(R.id.ivBack);
        view.findViewById(R.id.ivClear);
        view.findViewById(R.id.ivSwitch);
        llHotSearch = view.findViewById(R.id.llHotSearch);
        views.add(tvComplex);
        addTopView(view);
        // Passes the views whose ids onClick handles; tvComplex is not in this set and is reached
        // only by the direct onClick(tvComplex) call.
        setOnClickListener(new View[]{view.findViewById(R.id.tvSearch),
                edt, ivBack, tvLabel
        });

        // Draws the bottom bar from whatever the cart already holds, so totals brought from the
        // store page show before any search.
        update(true);
        edt.requestFocus();
        // The keyboard is shown 100 ms later instead of at once, while the edit text has only just
        // been attached and given focus.
        edt.postDelayed(() -> Utils.showSoftInput(act, edt), 100);
        // Runs once per initView; loadHotSearch appends to labels without clearing them.
        loadHotSearch();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        this.v = v;
        // Each branch below is one search-screen action; the search button ends by reusing the
        // tvComplex branch.
        switch (v.getId()) {
            // Restarts at page 1, reloads with the current name and hides the hot labels while
            // results show.
            case R.id.tvComplex:
                page = 1;
                refresh(true);
                llHotSearch.setVisibility(View.GONE);
                break;
            // Drops the current results and returns to the hot-label state.
            case R.id.tvLabel:
                clearList();
                break;
            case R.id.tvSearch:
                name = edt.getText().toString().trim();
                // A blank query does nothing: the list, the keyboard and the labels stay as they
                // are.
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                // Takes focus off the edit text before the keyboard is hidden.
                v.requestFocus();
                Utils.hideSoftInput(act, edt);
                Utils.setVisible(true, tvLabel);
                // Reuses the tvComplex branch so a typed search and the sort tab reload in the
                // same way.
                onClick(tvComplex);
                break;
            case R.id.ivBack:
                // Posts the "food_add" event and returns RESULT_OK before closing; the back key
                // does the same in onFrgKeyDown.
                EventBus.getDefault().post(MessageSubmitPay.getInstance("food_add"));
                act.setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * Replaces the results with a new empty LinkBean and adapter, empties the search box and shows
     * the hot labels again.
     */
    private void clearList() {
        ivEmpty.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.GONE);

        linkBean = new LinkBean();
        linkBean.itemS = new ArrayList<>();
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
        rAdapter = new RAdapter(getActivity(), R.layout.item_goods, linkBean.itemS);
        recyclerView.setAdapter(rAdapter);
        tvLabel.setVisibility(View.GONE);
        edt.requestFocus();
        edt.setText("");
        llHotSearch.setLabels(labels);
        llHotSearch.setVisibility(View.VISIBLE);
        Utils.setVisible(false, tvLabel);
        Drawable drawable = getResources().getDrawable(R.mipmap.arrow_down_black);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /**
     * Treats the hardware back key like ivBack and returns true so the key goes no further; other
     * keys go to the base class.
     */
    @Override
    public boolean onFrgKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(MessageSubmitPay.getInstance("food_add"));
            act.setResult(Activity.RESULT_OK);
            finish();
            return true;
        } else {
            return super.onFrgKeyDown(keyCode, event);
        }
    }

    /**
     * Clears the no-more-data flag before loading, so the refresh layout can load again after an
     * earlier page ran out.
     */
    public void refresh(boolean refreshType) {
        Log.d(TAG);
        this.refreshType = refreshType;
        refreshLayout.setNoMoreData(false);
        loadListData();
    }

    /**
     * Appends the header under llTop and sets the empty-text bottom margin to 0 px.
     */
    public void addTopView(View view) {
        llTop.addView(view);
        ((ViewGroup.MarginLayoutParams) tvEmpty.getLayoutParams()).bottomMargin = ScreenUtils.dp2px(act, 0);
    }

    /**
     * Posts the search for this shop and rebuilds the result list from the response; the shop id
     * comes from the launching intent.
     */
    public void loadListData() {

        HashMap<String, String> params = new HashMap<>();
        params.put("type", 1 + "");
        params.put("name", name);
        params.put("status", 1 + "");
        params.put("shopId", this.getActivity().getIntent().getStringExtra("shopId"));
        // With a page size of 1000, one request returns up to 1000 matches for the page in page.
        params.put("pageSize", 1000 + "");
        params.put("pageNum", page + "");
        UtilsOKHttp.getInstance(getContext()).postCookie(
                Key.cookie,
                "/mer/listByShop", params, new UtilsOKHttp.OKCallback() {
                    @Override
                    public void onSuccess(String response) {
                        LlistByShop bean = new Gson().fromJson(response, LlistByShop.class);
                        int code = bean.getCode();
                        if (code == 200) {

                            // Flattens the response: each category's goods are appended in order,
                            // and each row's title is its category name, which RAdapter uses to
                            // decide where headers go.
                            linkBean = new LinkBean();
                            linkBean.itemS = new ArrayList<>();
                            for (LlistByShop.DataBean d : bean.getData()) {

                                for (LlistByShop.DataBean.MerListBean mer : d.getMerList()) {
                                    LinkBean.Item item = new LinkBean.Item();
                                    item.setTitle(mer.getMerCate().getName());
                                    item.setName(mer.getName());
                                    item.setImgAddress(mer.getImgAddress());
                                    item.setPrice(mer.getUnitPrice());
                                    item.setOldPrice(mer.getOldUnitPrice());
                                    item.setId(mer.getMerId());
                                    item.setSkuList(mer.getSkuList());
                                    item.setSaleNumber(mer.getSaleNumber());
                                    item.setStockNumber(mer.getStockNumber());
                                    item.setTag(mer.getTag());
                                    item.setDescribe(mer.getDescribe());

                                    //进入页面后 需要初始化item的selectcount
                                    for (int i = 0; i < DiancanFragment.linkBean.itemS.size(); i++) {
                                        if (mer.getMerId().equals(DiancanFragment.linkBean.itemS.get(i).getId())) {
                                            item.setCount(DiancanFragment.linkBean.itemS.get(i).getCount());
                                            break;
                                        } else {
                                            item.setCount(0);
                                        }
                                    }


                                    // The summary is copied only when non-empty; otherwise the
                                    // content keeps its default.
                                    if (!StringUtils.isEmpty(mer.getSummary())) {
                                        item.setContent(mer.getSummary());
                                    }
                                    linkBean.itemS.add(item);
                                }
                            }
                            // No matches shows the empty views and hides the list; the previous
                            // adapter stays attached but hidden.
                            if (linkBean.itemS == null || linkBean.itemS.size() <= 0) {
                                ivEmpty.setVisibility(View.VISIBLE);
                                tvEmpty.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                // A new layout manager and adapter are built for each response, so
                                // rows are re-bound from the fresh list.
                                recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
                                rAdapter = new RAdapter(getActivity(), R.layout.item_goods, linkBean.itemS);
                                recyclerView.setAdapter(rAdapter);
                                recyclerView.setVisibility(View.VISIBLE);
                                ivEmpty.setVisibility(View.GONE);
                                tvEmpty.setVisibility(View.GONE);
                            }

                        } else {
                            // Any code other than 200 shows the server message and leaves the list
                            // as it was.
                            Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }


                    }

                    @Override
                    public void onFail(String msg) {
                    }

                    @Override
                    public void onProcess(int percent) {
                    }

                    @Override
                    public void onSuccessHeader(String str) {
                    }
                });
    }

    /**
     * Binds one goods row from LinkBean.Item and routes its plus, minus and detail taps back to
     * the fragment methods that change the shared cart.
     */
    class RAdapter extends BaseRecyclerViewAdater<LinkBean.Item> {//商品列表的适配器

        private List<GoodsAttrsBean.AttributesBean> mAttributesBeanList;
        private List<GoodsAttrsBean.StockGoodsBean> mStockGoodsBeanList;
        private List<GoodsAttrsBean.StockGoodsBean.GoodsInfoBean> mGoodsInfoBeanList;
        private GoodsAttrsBean.StockGoodsBean.GoodsInfoBean mGoodsInfoBean;
        private GoodsAttrsBean.AttributesBean mAttributesBean;
        private List<String> mAttributesItemList;
        private SkuDialog mSkuDialog;
        private GoodsAttrsBean.StockGoodsBean mStockGoodsBean;


        public RAdapter(Context context, int layoutId, List<LinkBean.Item> mData) {
            super(context, layoutId, mData);
        }

        /**
         * Fills price, sales, stock, image, tag and description, sets button visibility from stock
         * and cart count, shows a category header at group starts, and attaches the row listeners.
         */
        @Override
        public void convert(BaseRecyclerHolder holder, int position) {

            ((TextView) holder.getView(R.id.tvName)).setText(getmData().get(position).getName());

            ((TextView) holder.getView(R.id.tvPrice)).setText("" + StringUtils.moneyFormat(getmData().get(position).getPrice()));

            ((TextView) holder.getView(R.id.tvOldPrice)).setText("\uffe5" + StringUtils.moneyFormat(getmData().get(position).getOldPrice()));

            ((TextView) holder.getView(R.id.tvOldPrice)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);


            if (!StringUtils.isEmpty(getmData().get(position).getContent())) {
                ((TextView) holder.getView(R.id.tvContaent)).setText(getmData().get(position).getContent());
                ((TextView) holder.getView(R.id.tvContaent)).setVisibility(View.VISIBLE);
            } else {
                ((TextView) holder.getView(R.id.tvContaent)).setText("");
                ((TextView) holder.getView(R.id.tvContaent)).setVisibility(View.GONE);
            }

            // 销量大于9999 显示9999+
            if (getmData().get(position).getSaleNumber() > 9999) {
                ((TextView) holder.getView(R.id.tvSaleNumber)).setText("销量 " + "9999" + "+");
            } else {
                ((TextView) holder.getView(R.id.tvSaleNumber)).setText("销量 " + getmData().get(position).getSaleNumber());
            }
            ((TextView) holder.getView(R.id.tvStockNumber)).setText("库存 " + getmData().get(position).getStockNumber());
            // Out-of-stock rows show the sold-out label and hide add, minus and count.
            if (getmData().get(position).getStockNumber() <= 0) {
                ((TextView) holder.getView(R.id.ivImgAddress_down)).setVisibility(View.VISIBLE);
                ((ImageView) holder.getView(R.id.iv_goods_add)).setVisibility(View.GONE);
                ((ImageView) holder.getView(R.id.iv_goods_minus)).setVisibility(View.GONE);
                ((TextView) holder.getView(R.id.goods_tvCount)).setVisibility(View.GONE);
            } else {
                ((TextView) holder.getView(R.id.ivImgAddress_down)).setVisibility(View.GONE);
                ((ImageView) holder.getView(R.id.iv_goods_add)).setVisibility(View.VISIBLE);
                ((ImageView) holder.getView(R.id.iv_goods_minus)).setVisibility(View.VISIBLE);
                ((TextView) holder.getView(R.id.goods_tvCount)).setVisibility(View.VISIBLE);
            }
            ((TextView) holder.getView(R.id.goods_tvCount)).setText(getmData().get(position).getCount() + "");
            // The placeholder image shows while loading and also replaces an image that fails to
            // load.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.placeholder_img)//图片加载出来前，显示的图片
                    .error(R.mipmap.placeholder_img);//图片加载失败后，显示的图片
            //设置圆角
            Glide.with(FrgFoodSearchList.this.getContext())
                    .load(getmData().get(position).getImgAddress())
                    .apply(options)
                    .into(((RoundedImageView) holder.getView(R.id.ivImgAddress)));

            if (!StringUtils.isEmpty(getmData().get(position).getTag())) {
                ((TextView) holder.getView(R.id.tvFoodTag)).setText(getmData().get(position).getTag());
                ((TextView) holder.getView(R.id.tvFoodTag)).setVisibility(View.VISIBLE);
            } else {
                ((TextView) holder.getView(R.id.tvFoodTag)).setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(getmData().get(position).getDescribe())) {
                ((TextView) holder.getView(R.id.tvStockDescribe)).setText(getmData().get(position).getDescribe());
                ((TextView) holder.getView(R.id.tvStockDescribe)).setVisibility(View.VISIBLE);
            } else {
                ((TextView) holder.getView(R.id.tvStockDescribe)).setVisibility(View.GONE);
            }


            FrameLayout mHeaderView = (FrameLayout) holder.getView(R.id.stick_header);
            TextView header = (TextView) holder.getView(R.id.tv_header);
            // Reads the count from DiancanFragment rather than from the row item. This runs after
            // the stock check, so its minus and count visibility is the one that holds: any count
            // of 0 or less hides them, a positive count shows them.
            int count = getSelectedItemCountById(getmData().get(position).getId());
            if (count > 0) {
                ((ImageView) holder.getView(R.id.iv_goods_minus)).setVisibility(View.VISIBLE);
                ((TextView) holder.getView(R.id.goods_tvCount)).setVisibility(View.VISIBLE);
            } else if (count < 2) {
                ((ImageView) holder.getView(R.id.iv_goods_minus)).setVisibility(View.GONE);
                ((TextView) holder.getView(R.id.goods_tvCount)).setVisibility(View.GONE);
            }
            // A header shows on the first row and on any row whose title differs from the row
            // above. Example: titles [X, X, Y] show headers on rows 0 and 2. This relies on
            // loadListData keeping each category's goods together.
            if (position == 0) {
                mHeaderView.setVisibility(View.VISIBLE);
                header.setText(getmData().get(position).getTitle());
            } else {
                if (TextUtils.equals(getmData().get(position).getTitle(), getmData().get(position - 1).getTitle())) {
                    mHeaderView.setVisibility(View.GONE);
                } else {
                    mHeaderView.setVisibility(View.VISIBLE);
                    header.setText(getmData().get(position).getTitle());
                }
            }

            //商品规格sku选项按钮
            ((TextView) holder.getView(R.id.goods_sku_btn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            //添加数量到购物车
            ((ImageView) holder.getView(R.id.iv_goods_add)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickAdd(getmData(), position, v);
                }
            });

            //删除数量
            ((ImageView) holder.getView(R.id.iv_goods_minus)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickMinus(getmData(), position);
                }
            });
            //点击弹出商品详情

            holder.getView(R.id.viewHot).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBottomSheet(getmData().get(position).getId(), position);
                }
            });

            ((TextView) holder.getView(R.id.goods_tvCount)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * 按钮点击添加
     */
    private void clickAdd(List<LinkBean.Item> list, int position, View v) {
        /**一：无规格商品*/
        if (list.get(position).getSkuList().size() == 0) {

            // Goods without SKUs: the count already in the cart comes from DiancanFragment and is
            // subtracted from stock, and a remainder of zero or less blocks the add. Example: stock
            // 5 with 3 in the cart gives 2, so one more is added.
            int count = getSelectedItemCountById(list.get(position).getId());
            android.util.Log.i("tyyzzz", count + "----------------------------------");
            int total = list.get(position).getStockNumber() - count;

            if (total <= 0) {
                ToastUtils.showToastShort(getActivity(), "所选商品已超出库存~");
            } else {
                // Adds a single unit, carrying this goods' stock and image into the cart entry.
                addGood(null, list.get(position), new SelectMerBean(list.get(position).getName(), list.get(position).getId()
                        , list.get(position).getPrice(), 1, list.get(position).getStockNumber(), list.get(position).getImgAddress()), false);

                //用来存放item在整个布局中的x，y坐标值
                int[] start_location = new int[2];
                //把按钮的x，y坐标存放在start_location
                v.getLocationInWindow(start_location);
            }
        } else {
            /**二：有规格商品*/
            int index = 0;
            // 使用LinkedHashMap保持插入顺序
            Map<String, List> map = null;
            // map collects each property's values under the property name and map1 collects the
            // matching SKU ids; every put or append goes to both, so their keys stay in the same
            // order.
            Map<String, List> map1 = null;

            mAttributesBeanList = new ArrayList<>();
            map = new LinkedHashMap<String, List>();
            map1 = new LinkedHashMap<String, List>();

            // Walks property index i across all SKUs, taking the count from the first SKU, so
            // every SKU must list the same properties in the same order. Example: SKUs (L, red),
            // (L, blue), (M, red) give size [L, M] and color [red, blue, red].
            for (int i = 0; i < list.get(position).getSkuList().get(0).getPropertyList().size(); i++) {
                for (int j = 0; j < list.get(position).getSkuList().size(); j++) {
                    List l = new ArrayList();
                    List l1 = new ArrayList();

                    android.util.Log.i("tyy", "mAttributesMap=" + list.get(position).getSkuList().get(j).getPropertyList().get(i).getName());
                    /**在循环属性列表的时候不仅仅get名称进行判断 还需要属性的值进行判断是否相同*/

                    if (j == 0) {
                        l.add(list.get(position).getSkuList().get(j).getPropertyList().get(i).getValue());
                        map.put(list.get(position).getSkuList().get(j).getPropertyList().get(i).getName(), l);

                        l1.add(list.get(position).getSkuList().get(j).getPropertyList().get(i).getSkuId());
                        map1.put(list.get(position).getSkuList().get(j).getPropertyList().get(i).getName(), l1);
                    } else {
                        // A value is appended only when it differs from the previous SKU's value
                        // at the same index, so only adjacent repeats are skipped.
                        if (list.get(position).getSkuList().get(j).getPropertyList().get(i).getName().equals(
                                list.get(position).getSkuList().get(j - 1).getPropertyList().get(i).getName())) {
                            /**判断属性的值value是否相同**********************************/
                            if (!list.get(position).getSkuList().get(j).getPropertyList().get(i).getValue().equals(
                                    list.get(position).getSkuList().get(j - 1).getPropertyList().get(i).getValue())) {
                                map.get(list.get(position).getSkuList().get(j).getPropertyList().get(i).getName()).add(list.get(position).getSkuList().get(j).getPropertyList().get(i).getValue());
                                map1.get(list.get(position).getSkuList().get(j).getPropertyList().get(i).getName()).add(list.get(position).getSkuList().get(j).getPropertyList().get(i).getSkuId());
                            }
                            android.util.Log.i("tyy", "数组输出" + map.get(list.get(position).getSkuList().get(j).getPropertyList().get(i).getName()).toString());
                        } else {
                            // A different name at this index replaces that name's lists with a new
                            // one-element list.
                            l.add(list.get(position).getSkuList().get(j).getPropertyList().get(i).getValue());
                            map.put(list.get(position).getSkuList().get(j).getPropertyList().get(i).getName(), l);

                            l1.add(list.get(position).getSkuList().get(j).getPropertyList().get(i).getSkuId());
                            map1.put(list.get(position).getSkuList().get(j).getPropertyList().get(i).getName(), l1);
                        }
                    }
                }
            }

            // Both maps are walked together; matching keys give each tab its names and SKU ids.
            Set<Map.Entry<String, List>> entrySet = map.entrySet();
            Set<Map.Entry<String, List>> entrySet1 = map1.entrySet();
            Iterator<Map.Entry<String, List>> it = entrySet.iterator();
            Iterator<Map.Entry<String, List>> it1 = entrySet1.iterator();


            while (it.hasNext()) {
                mAttributesBean = new GoodsAttrsBean.AttributesBean();
                // Tab ids are 0, 1, 2 … in first-seen property order.
                mAttributesBean.setTabID(index++);
                Map.Entry m = it.next();
                Map.Entry m1 = it1.next();

                android.util.Log.i("tyy", "while" + m.getKey());
                mAttributesBean.setSkuid((List<String>) m1.getValue());
                mAttributesBean.setTabName(m.getKey().toString());

                List<String> attributesItemList = new ArrayList<>();
                // Removes repeats that were not adjacent while keeping first-seen order, so [red,
                // blue, red] becomes [red, blue]. The SKU id list for the tab is not filtered the
                // same way.
                for (String Attributes : (List<String>) m.getValue()) {
                    if (!attributesItemList.contains(Attributes)) {
                        attributesItemList.add(Attributes);
                    }
                }
                mAttributesBean.setAttributesItem(attributesItemList);
                mAttributesBeanList.add(mAttributesBean);

                android.util.Log.i("tyy", "map 规格=" + mAttributesBean.getTabName());
                android.util.Log.i("tyy", "map 子规格=" + m.getValue().toString());
                android.util.Log.i("tyy", "map Attributes=" + m.getValue());
                android.util.Log.i("tyy", "map Skuid=" + m1.getValue());

            }
            android.util.Log.i("tyy", "SKU attributes" + mAttributesBean.getTabID() + "===" + mAttributesBean.getTabName());

            // Builds one stock entry per SKU, with its own price, stock and goods id plus one info
            // entry for each of its properties, for the dialog.
            mStockGoodsBeanList = new ArrayList<>();
            for (int j = 0; j < list.get(position).getSkuList().size(); j++) {
                mStockGoodsBean = new GoodsAttrsBean.StockGoodsBean();
                mStockGoodsBean.setGoodsID(list.get(position).getSkuList().get(j).getSkuId());
                mStockGoodsBean.setStockNumber(list.get(position).getSkuList().get(j).getStockNumber());//库存
                mStockGoodsBean.setUnitPrice(list.get(position).getSkuList().get(j).getUnitPrice());
                mStockGoodsBean.setOldUnitPrice(list.get(position).getSkuList().get(j).getOldUnitPrice());
                mStockGoodsBean.setImgAddress(list.get(position).getImgAddress());
                mStockGoodsBean.setMerid(list.get(position).getSkuList().get(j).getMerId());
                mStockGoodsBean.setName(list.get(position).getName());

                mGoodsInfoBeanList = new ArrayList<>();
                for (int k = 0; k < list.get(position).getSkuList().get(j).getPropertyList().size(); k++) {
                    mGoodsInfoBean = new GoodsAttrsBean.StockGoodsBean.GoodsInfoBean();
                    mGoodsInfoBean.setTabID(list.get(position).getSkuList().get(j).getPropertyList().get(k).getSkuId());
                    mGoodsInfoBean.setTabName(list.get(position).getSkuList().get(j).getPropertyList().get(k).getName());
                    mGoodsInfoBean.setTabValue(list.get(position).getSkuList().get(j).getPropertyList().get(k).getValue());

                    mGoodsInfoBeanList.add(mGoodsInfoBean);
                    android.util.Log.i("tyy", "SKUID=" + mGoodsInfoBean.getTabID() + "-------name=" + mGoodsInfoBean.getTabName() + "-------values=" + mGoodsInfoBean.getTabValue());
                }
                mStockGoodsBean.setGoodsInfo(mGoodsInfoBeanList);
                mStockGoodsBeanList.add(mStockGoodsBean);
            }
            android.util.Log.i("tyy", "attributes size=" + mAttributesBeanList.size() + "--------mStockGoodsBeanList=" + mStockGoodsBeanList.size());

            mSkuDialog = new SkuDialog(getContext(), 0, 0, R.style.DialogTheme, mAttributesBeanList, mStockGoodsBeanList, list.get(position).getId());
            // Runs with the SKU chosen in the dialog and turns it into a cart entry before the
            // stock check.
            mSkuDialog.setDialogListener(new DialogListener() {
                @Override
                public void getSkuStr(GoodsAttrsBean.StockGoodsBean result, int res) {
                    List<String> strings_SkuStr = new ArrayList<>();
                    android.util.Log.i("tyyd", "回传过来的SKU=" + result);
                    SelectMerBean selectMerBean = new SelectMerBean();
                    selectMerBean.setMerName(result.getName());//商品名称
                    selectMerBean.setImgUrl(result.getImgAddress());
                    // The quantity added is taken from the result's getStockCount.
                    selectMerBean.setCount(result.getStockCount());
                    selectMerBean.setMerPrice(result.getUnitPrice());
                    selectMerBean.setSkuId(result.getGoodsID());//设置SKUID

                    /**
                     * 拼接规格值，以/分隔
                     */
                    String name_count = "";
                    if (result.getGoodsInfo().size() > 0) {
                        for (int i = 0; i < result.getGoodsInfo().size(); i++) {
                            name_count = name_count + result.getGoodsInfo().get(i).getTabValue();
                            if (i + 1 != result.getGoodsInfo().size()) {
                                name_count = name_count + "/";
                            }
                        }
                        selectMerBean.setSkuValues(name_count);//实际的规格参数的值
                    } else {
                        selectMerBean.setSkuValues("");//当商品没有规格参数的值 设置为空
                    }
                    selectMerBean.setMerId(result.getMerid());//商品的索引
                    int size;
                    boolean exist = false;
                    // Looks for a cart entry with this goods id and SKU id; entries without a SKU
                    // id are skipped. When found, size is left at that entry's index.
                    for (size = 0; size < StoreDetailsActivity.selectedList.size(); size++) {
                        if (!StringUtils.isEmpty(StoreDetailsActivity.selectedList.get(size).getSkuId())) {
                            if (selectMerBean.getMerId().equals(StoreDetailsActivity.selectedList.get(size).getMerId()) &&
                                    selectMerBean.getSkuId().equals(StoreDetailsActivity.selectedList.get(size).getSkuId())) {
                                exist = true;
                                break;
                            }
                        }
                    }
                    if (exist) {
                        android.util.Log.i("tyyzzz", result.getStockNumber() + "-" + StoreDetailsActivity.selectedList.get(size).getCount());
                        // Chosen quantity plus what the cart holds must not exceed stock. Example:
                        // stock 10 with 7 in the cart allows a choice of 3 (remainder 0) but
                        // blocks 4 (remainder -1). A blocked add keeps the dialog open.
                        int total = result.getStockNumber() - (result.getStockCount() + StoreDetailsActivity.selectedList.get(size).getCount());
                        if (total < 0) {
                            ToastUtils.showToastShort(getActivity(), "所选商品已超出库存~");
                        } else {
                            addGood(null, list.get(position), selectMerBean, false);
                            int[] start_location = new int[2];
                            v.getLocationInWindow(start_location);
                            mSkuDialog.dismiss();
                        }
                    } else {
                        // A SKU not yet in the cart is added with no stock check here, then the
                        // dialog closes.
                        addGood(null, list.get(position), selectMerBean, false);
                        int[] start_location = new int[2];
                        v.getLocationInWindow(start_location);
                        mSkuDialog.dismiss();
                    }

                }
            });
            mSkuDialog.show();
        }
    }

    /**
     * 返回商品在购物车中的数量
     */
    public int getSelectedItemCountById(String id) {//已选择的购物车中含有id的商品的数量
        // Returns the count of the first DiancanFragment item whose id equals the given id, or 0
        // when none matches.
        int count = 0;
        for (int index = 0; index < DiancanFragment.linkBean.itemS.size(); index++) {
            if (DiancanFragment.linkBean.itemS.get(index).getId().equals(id)) {
                count = DiancanFragment.linkBean.itemS.get(index).getCount();
                break;
            }
        }
        return count;
    }


    /**
     * 减商品数量
     */
    private void clickMinus(List<LinkBean.Item> list, int position) {
        int res;
        int positionCount;

        // Example: a cart count of 3 stores 2 on the row item; removeGood then takes one unit off
        // the cart entry.
        positionCount = getSelectedItemCountById(list.get(position).getId());
        res = positionCount - 1;
        list.get(position).setCount(res);
        // The store's own row keeps the same count, as addGood keeps it; the rows here read it.
        for (int i = 0; i < DiancanFragment.linkBean.itemS.size(); i++) {
            if (DiancanFragment.linkBean.itemS.get(i).getId().equals(list.get(position).getId())) {
                DiancanFragment.linkBean.itemS.get(i).setCount(res);
            }
        }
        removeGood(null, list.get(position), new SelectMerBean(list.get(position).getName(),
                list.get(position).getId(), list.get(position).getPrice(), 1, list.get(position).getStockNumber(), list.get(position).getImgAddress()), false);

        // Syncs the detail sheet only when one has been built; at zero its count and minus button
        // hide.
        if (null != good_details_tvCount) {
            if (good_details_tvCount.getId() == R.id.good_details_tvCount) {
                if (list.get(position).getCount() > 0) {
                    good_details_tvCount.setVisibility(View.VISIBLE);
                    good_details_minus.setVisibility(View.VISIBLE);
                } else {
                    good_details_tvCount.setVisibility(View.GONE);
                    good_details_minus.setVisibility(View.GONE);
                }
                good_details_tvCount.setText(list.get(position).getCount() + "");
            }
        }
    }

    /**
     * Applies a selection to the category total, the row count, the matching DiancanFragment item
     * and the cart list, then redraws through update; the row item may be null to update only the
     * cart.
     */
    public void addGood(LinkRecommendBean.Item items, LinkBean.Item item, SelectMerBean selectMerBean, boolean back) {


        if (item != null) {
            // Finds the category by the row's title and adds the selected quantity to its total.
            LinkBean.ItemL itemL = getSelectedGroupCountByTypeId(item.getTitle());
            itemL.setTitleCount(itemL.getTitleCount() + selectMerBean.getCount());
            int count = item.getCount();
            item.setCount(count + selectMerBean.getCount());

            //更新点餐页中对应商品的数量

            for (int i = 0; i < DiancanFragment.linkBean.itemS.size(); i++) {
                if (item.getId().equals(DiancanFragment.linkBean.itemS.get(i).getId())) {
                    DiancanFragment.linkBean.itemS.get(i).setCount(item.getCount());

                    //同步详情弹窗中的数量
                    if (null != good_details_tvCount) {
                        if (good_details_tvCount.getId() == R.id.good_details_tvCount) {
                            if (DiancanFragment.linkBean.itemS.get(i).getCount() > 0) {
                                good_details_tvCount.setVisibility(View.VISIBLE);
                                good_details_minus.setVisibility(View.VISIBLE);
                            }
                            good_details_tvCount.setText(item.getCount() + "");
                        }
                    }
                }
            }

        }

        // Merges into the cart: entries with a SKU id match on goods id and SKU id, entries
        // without one match on goods id alone, and the first match gains the quantity. Example:
        // the cart holds (m1, s1, 2); adding (m1, s1, 1) makes 3, while (m1, s2, 1) is appended.
        if (selectMerBean != null) {

            boolean b = false;
            int i = 0;
            for (i = 0; i < StoreDetailsActivity.selectedList.size(); i++) {

                if (!StringUtils.isEmpty(StoreDetailsActivity.selectedList.get(i).getSkuId())) {
                    if (selectMerBean.getMerId().equals(StoreDetailsActivity.selectedList.get(i).getMerId()) &&
                            selectMerBean.getSkuId().equals(StoreDetailsActivity.selectedList.get(i).getSkuId())) {
                        StoreDetailsActivity.selectedList.get(i)
                                .setCount(StoreDetailsActivity.selectedList.get(i).getCount() + selectMerBean.getCount());
                        b = true;
                        break;
                    }
                } else {
                    if (selectMerBean.getMerId().equals(StoreDetailsActivity.selectedList.get(i).getMerId())) {
                        StoreDetailsActivity.selectedList.get(i)
                                .setCount(StoreDetailsActivity.selectedList.get(i).getCount() + selectMerBean.getCount());
                        b = true;
                        break;
                    }
                }
            }
            if (!b)
                StoreDetailsActivity.selectedList.add(selectMerBean);

            for (int j = 0; j < StoreDetailsActivity.selectedList.size(); j++) {

                android.util.Log.i("tyy", StoreDetailsActivity.selectedList.get(j).getMerName() + "   sku" + StoreDetailsActivity.selectedList.get(j).getSkuId());
            }

        }
        if (item == null) { // the cart sheet's +
            DiancanFragment.syncDishWithCart(selectMerBean.getMerId(), selectMerBean.getCount(),
                    linkBean != null ? linkBean.itemS : new ArrayList<LinkBean.Item>());
        }
        // Recomputes the bar and redraws rows after every add.
        update(back);
    }

    public void removeGood(LinkRecommendBean.Item items, LinkBean.Item item, SelectMerBean selectMerBean, boolean backgroud) {

        if (item != null) {
            LinkBean.ItemL itemL = getSelectedGroupCountByTypeId(item.getTitle());
            if (itemL.getTitleCount() == 0) {
                itemL.setTitleCount(0);
            } else {
                itemL.setTitleCount(itemL.getTitleCount() - 1);
            }
        }

        // Uses the first cart entry with the goods id, whatever its SKU: a count below 2 removes
        // it, otherwise it loses one unit. The break stops the loop right after the removal
        // changes indexes.
        for (int i = 0; i < StoreDetailsActivity.selectedList.size(); i++) {
            if (selectMerBean.getMerId().equals(StoreDetailsActivity.selectedList.get(i).getMerId())) {
                if (StoreDetailsActivity.selectedList.get(i).getCount() < 2) {
                    StoreDetailsActivity.selectedList.remove(i);
                } else {
                    StoreDetailsActivity.selectedList.get(i).setCount(StoreDetailsActivity.selectedList.get(i).getCount() - 1);
                }
                break;
            }
        }

        if (item == null) { // the cart sheet's −
            DiancanFragment.syncDishWithCart(selectMerBean.getMerId(), -1,
                    linkBean != null ? linkBean.itemS : new ArrayList<LinkBean.Item>());
        }
        // Recomputes the bar and redraws rows after every remove.
        update(backgroud);
    }


    /*商品详情弹窗*/
    private View createBottomSheetView2(String merId, int index) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.placeholder_img)//图片加载出来前，显示的图片
                .error(R.mipmap.placeholder_img);//图片加载失败后，显示的图片

        // The decor view is given as parent only to build layout params; attachToRoot is false, so
        // the sheet is not added to it.
        View sheetView = LayoutInflater.from(getContext())
                .inflate(R.layout.activity_goodsdetails, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        RoundImageView good_details_iv = (RoundImageView) sheetView.findViewById(R.id.good_details_img);
        TextView good_details_name = (TextView) sheetView.findViewById(R.id.good_details_name);
        TextView good_details_sales = (TextView) sheetView.findViewById(R.id.good_details_sales);
        TextView good_details_price = (TextView) sheetView.findViewById(R.id.good_details_price);
        TextView goods_introduction = (TextView) sheetView.findViewById(R.id.goods_introduction);

        // Stored in fields so that later addGood and clickMinus calls keep this sheet's count and
        // minus button current.
        good_details_tvCount = (TextView) sheetView.findViewById(R.id.good_details_tvCount);
        ImageView good_details_add = (ImageView) sheetView.findViewById(R.id.good_details_add);

        sheetView.findViewById(R.id.ivGoodsClose).setOnClickListener(v -> bottomSheetLayout.dismissSheet());
        good_details_minus = (ImageView) sheetView.findViewById(R.id.good_details_minus);
        // Initial visibility comes from the search result at the index the row passed in.
        if (linkBean.itemS.get(index).getCount() > 0) {
            good_details_tvCount.setVisibility(View.VISIBLE);
            good_details_minus.setVisibility(View.VISIBLE);
        } else {
            good_details_tvCount.setVisibility(View.GONE);
            good_details_minus.setVisibility(View.GONE);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("merId", merId);
        // Details come from /mer/load; the views fill in when the response arrives, after the
        // sheet may already be showing.
        UtilsOKHttp.getInstance(getContext()).post("/mer/load",
                params, new UtilsOKHttp.OKCallback() {
                    @Override
                    public void onSuccess(String response) {
                        if (getContext() == null) {
                            return;
                        }
                        MerLoadBean bean = new Gson().fromJson(response, MerLoadBean.class);
                        int code = bean.getCode();
                        if (code == 200) {
                            // Every data entry writes to the same views, so the last entry's
                            // values and listeners are the ones that stay.
                            for (MerLoadBean.DataBean d : bean.getData()) {
                                //加载大图图片
                                Glide.with(getContext())
                                        .load(d.getImgAddress())
                                        .apply(options)
                                        .into(good_details_iv);
                                good_details_name.setText(d.getName());
                                good_details_sales.setText("销量：" + d.getSaleNumber());
                                good_details_price.setText(StringUtils.numberFormat(Double.valueOf(d.getUnitPrice())));
                                goods_introduction.setText(d.getSummary());

                                good_details_tvCount.setText(linkBean.itemS.get(index).getCount() + "");

                                good_details_add.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Sheet buttons act on the search result at this
                                        // index, passing the count label as the view whose
                                        // position is read.
                                        clickAdd(linkBean.itemS, index, good_details_tvCount);
                                    }
                                });
                                good_details_minus.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        clickMinus(linkBean.itemS, index);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                    }

                    @Override
                    public void onProcess(int percent) {
                    }

                    @Override
                    public void onSuccessHeader(String str) {
                    }
                });
        return sheetView;
    }

    /**
     * @description 将View添加到动画层
     */
    private void addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {
        // Keeps x in window coordinates and makes y relative to the group's top. Example: a point
        // at (300, 900) with the group's top at 200 is placed at (300, 700).
        int x = location[0];
        int y = location[1];
        int[] loc = new int[2];
        vg.getLocationInWindow(loc);
        view.setX(x);
        view.setY(y - loc[1]);
        vg.addView(view);
    }

    public LinkBean.ItemL getSelectedGroupCountByTypeId(String id) {
        // Scans every category with no break, so the last title match wins; no match returns null.
        LinkBean.ItemL itemL = null;

        for (int i = 0; i < DiancanFragment.linkBean.itemLS.size(); i++) {
            if (DiancanFragment.linkBean.itemLS.get(i).getTitle().equals(id)) {
                itemL = DiancanFragment.linkBean.itemLS.get(i);
            }
        }
        return itemL;
    }

    /**
     * 满减
     */
    public ShopLoadBean.DataBean.FullReductionListBean getFullReductionByOriginPrice(Double origin_price) {

        // Picks the rule with the largest threshold not above the price. Example: rules (20, 3)
        // and (50, 10) with a price of 45 give (20, 3). No qualifying rule returns a zero
        // threshold and zero reduction.
        List<ShopLoadBean.DataBean.FullReductionListBean> mFullReductionListBean_list = mFullReductionListBean;
        ShopLoadBean.DataBean.FullReductionListBean bean = new ShopLoadBean.DataBean.FullReductionListBean();
        bean.setFullMoney(0.00);
        bean.setReductionMoney(0.00);
        for (int i = 0; i < mFullReductionListBean_list.size(); i++) {

            ShopLoadBean.DataBean.FullReductionListBean b = mFullReductionListBean_list.get(i);
            if (origin_price >= b.getFullMoney()) {
                if (b.getFullMoney() > bean.getFullMoney()) {
                    bean = b;
                }
            }


        }
        return bean;
    }

    private BottomSheetLayout bottomSheetLayout;
    private View bottomSheet;

    /*刷新底部购物栏的总价、数量和结算按钮*/
    private void update(boolean backgroud) {

        // Totals the cart. Example: 2 × 12.5 and 1 × 8 give selCount 3 and money 33; start_money
        // ends equal to that pre-discount total.
        int selCount = 0;
        double money = 0.00;
        double start_money = 0;

        for (int i = 0; i < StoreDetailsActivity.selectedList.size(); i++) {
            selCount = selCount + StoreDetailsActivity.selectedList.get(i).getCount();

            start_money = StoreDetailsActivity.selectedList.get(i).getCount() * StoreDetailsActivity.selectedList.get(i).getMerPrice() + money;
            money = start_money;
        }
        // The discount applies when a non-empty total reaches the rule's threshold.
        // Example: 33 with rule (30, 5) shows 28. A reduction that would bring the total to zero
        // or below shows 0.01.
        if (money > 0 && money >= getFullReductionByOriginPrice(money).getFullMoney()) {
            money = money - getFullReductionByOriginPrice(money).getReductionMoney() <= 0 ? 0.01 :
                    money - getFullReductionByOriginPrice(money).getReductionMoney();
            storedetail_sellnum.setText("共计" + nf.format(money));

        } else {
            storedetail_sellnum.setText("共计" + nf.format(money));
        }

        // The minimum order is checked against the pre-discount total. Example: a minimum of 40
        // with 33 in the cart disables checkout and shows a shortfall of 7 formatted by nf.
        if (start_money < start_price) {//未达到起送价
            storedetail_submit.setBackgroundResource(R.drawable.spec_all_radius_off);
            storedetail_submit.setEnabled(false);
            storedetail_submit.setText("差" + nf.format(start_price - start_money) + "起送");
            imgCart.setImageResource(R.mipmap.shopcar_icon_close);
            storedetail_tvCount.setVisibility(View.GONE);
        } else {
            storedetail_submit.setBackgroundResource(R.drawable.spec_all_radius_blue);
            storedetail_submit.setEnabled(true);
            storedetail_submit.setText("结算");
            imgCart.setImageResource(R.mipmap.shopcar_icon_open);
            storedetail_tvCount.setVisibility(View.VISIBLE);
            // The checkout listener is set only once the minimum is met. A logged-in user goes to
            // CheckOrderActivity with the shop data from this screen's intent and this screen
            // posts "food_add" and closes; otherwise login opens and Key.isNeedLogin is set.
            storedetail_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils.isEmpty(Key.accountId)) {
                        Intent intent = new Intent(getActivity(), CheckOrderActivity.class);
                        intent.putExtra("shopId", FrgFoodSearchList.this.getActivity().getIntent().getStringExtra("shopId"));
                        intent.putExtra("schoolId", FrgFoodSearchList.this.getActivity().getIntent().getStringExtra("schoolId"));
                        intent.putExtra("name", FrgFoodSearchList.this.getActivity().getIntent().getStringExtra("name"));
                        intent.putExtra("boxFee", Double.parseDouble(FrgFoodSearchList.this.getActivity().getIntent().getStringExtra("boxFee")));
                        intent.putExtra("deliveryFee", Double.parseDouble(FrgFoodSearchList.this.getActivity().getIntent().getStringExtra("deliveryFee")));
                        intent.putExtra("specialDeliveryFee", Double.parseDouble(FrgFoodSearchList.this.getActivity().getIntent().getStringExtra("specialDeliveryFee")));
                        intent.putExtra("shopAddress", FrgFoodSearchList.this.getActivity().getIntent().getStringExtra("shopAddress"));
                        intent.putExtra("deliveryMode", FrgFoodSearchList.this.getActivity().getIntent().getStringExtra("deliveryMode"));
                        intent.putExtra("shopAddressXSQ", FrgFoodSearchList.this.getActivity().getIntent().getStringExtra("shopAddressXSQ"));
                        // The business time is passed on only when the intent has a non-empty one.
                        if (!StringUtils.isEmpty(FrgFoodSearchList.this.getActivity().getIntent().getStringExtra("businessTime"))) {
                            intent.putExtra("businessTime", FrgFoodSearchList.this.getActivity().getIntent().getStringExtra("businessTime"));
                        }
                        EventBus.getDefault().post(MessageSubmitPay.getInstance("food_add"));
                        startActivity(intent);
                        finish();
                    } else {
                        Intent i = new Intent(getActivity(), LoginActivity.class);
                        Key.isNeedLogin = true;
                        startActivityForResult(i, -1);
                    }

                }
            });
        }
        // An empty cart hides the count and disables checkout even when the minimum is zero.
        if (selCount > 0) {
            storedetail_tvCount.setText(String.valueOf(selCount));
        } else {
            storedetail_tvCount.setVisibility(View.GONE);
            imgCart.setImageResource(R.mipmap.shopcar_icon_close);
            storedetail_submit.setBackgroundResource(R.drawable.spec_all_radius_off);
            storedetail_submit.setEnabled(false);
        }
        // Redraws the cart sheet, once built, and all rows so counts and minus buttons reflect
        // the shared cart after any change.
        if (selectAdapter != null) {
            selectAdapter.notifyDataSetChanged();
        }
        if (rAdapter != null) {
            rAdapter.notifyDataSetChanged();
        }
    }


    /**
     * @description 底部购物车Dialog
     */
    private void showBottomSheet() {
        // The cart sheet is built only when bottomSheet is null. Tapping the bar while a sheet
        // shows closes it, and an empty cart opens nothing.
        if (bottomSheet == null) {
            bottomSheet = createBottomSheetView1();
        }
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {//底部购物车列表
            if (StoreDetailsActivity.selectedList.size() != 0) {
                bottomSheetLayout.showWithSheetView(bottomSheet);
            }
        }
    }

    private void showBottomSheet(String merId, int index) {
        // A new detail sheet is built on every call; the cart sheet kept in bottomSheet stays.
        View bottomSheet = createBottomSheetView2(merId, index);
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {
            Rect out = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(out);//得到当前界面的可见区域
            int h = out.top;
            int tempH = 80;
            // The peek offset is the fragment view's height, plus the top of the visible window
            // frame, plus 80 px.
            bottomSheetLayout.setPeekSheetTranslation(getView().getHeight() + h + tempH);
            bottomSheetLayout.showWithSheetView(bottomSheet);
        }
    }

    /**
     * Builds the cart list sheet; its adapter gets this fragment, the DiancanFragment list and the
     * shared cart list, and the clear button calls clearCart.
     */
    private View createBottomSheetView1() {//购物车列表弹窗
        View sheetView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_bottom_sheet1, (ViewGroup) getActivity().getWindow().getDecorView(), false);

        rvSelected = (RecyclerView) sheetView.findViewById(R.id.selectRecyclerView);
        //用来控制行布局管理线性布局方式
        rvSelected.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
        TextView tvClearAll = sheetView.findViewById(R.id.clear);
        tvClearAll.setOnClickListener(v -> clearCart());//清空购物车

        selectAdapter = new SelectAdapter(this, hotlinkBean, DiancanFragment.linkBean, StoreDetailsActivity.selectedList);

        rvSelected.setAdapter(selectAdapter);

        return sheetView;
    }

    /*清空购物车*/
    public void clearCart() {
        // Empties the shared cart, zeroes the store's category totals (which addGood raises), the
        // row counts here and the store's (which the rows here read), redraws the bar and closes
        // the sheet.
        StoreDetailsActivity.selectedList.clear();
        for (int i = 0; i < DiancanFragment.linkBean.itemLS.size(); i++) {
            DiancanFragment.linkBean.itemLS.get(i).setTitleCount(0);
        }
        for (int i = 0; linkBean != null && i < linkBean.itemS.size(); i++) {
            linkBean.itemS.get(i).setCount(0);
        }
        for (int i = 0; i < DiancanFragment.linkBean.itemS.size(); i++) {
            DiancanFragment.linkBean.itemS.get(i).setCount(0);
        }
        update(true);
        bottomSheetLayout.dismissSheet();
    }

    /**
     * 加载热门搜索
     */
    private void loadHotSearch() {
        // Asks /mer/list for this shop's goods ordered by sale number and keeps the first five
        // names the response lists as labels.
        HashMap<String, String> params = new HashMap<>();
        params.put("shopId", this.getActivity().getIntent().getStringExtra("shopId"));
        params.put("type", 1 + "");
        params.put("status", 1 + "");
        params.put("orderName", "saleNumber");
        UtilsOKHttp.getInstance(getContext()).post(
                "/mer/list", params, new UtilsOKHttp.OKCallback() {
                    @Override
                    public void onSuccess(String response) {
                        MallMerListBean bean = new Gson().fromJson(response, MallMerListBean.class);
                        int code = bean.getCode();
                        if (code == 200) {
                            List<MallMerListBean.DataBean> dataBeans = bean.getData();
                            for (int i = 0; i < dataBeans.size(); i++) {
                                if (i < 5) {
                                    labels.add(dataBeans.get(i).getName());
                                }
                            }
                            llHotSearch.setVisibility(View.VISIBLE);
                            llHotSearch.setLabels(labels);
                            llHotSearch.setSelectMode(true);
                            // A label tap fills the search box and runs the same steps as the
                            // search button: page 1, refresh, keyboard hidden and labels hidden.
                            llHotSearch.setOnLabelClickListener((index, v, data) -> {
                                edt.setText(labels.get(index));
                                name = edt.getText().toString().trim();
                                if (TextUtils.isEmpty(name)) {
                                    return;
                                }
                                // Focus is cleared here, where a typed search moves it to the
                                // button instead.
                                edt.clearFocus();
                                Utils.hideSoftInput(act, edt);
                                Utils.setVisible(true, tvLabel);
                                page = 1;
                                refresh(true);
                                llHotSearch.setVisibility(View.GONE);
                            });
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                    }

                    @Override
                    public void onProcess(int percent) {
                    }

                    @Override
                    public void onSuccessHeader(String str) {
                    }
                });
    }

    /**
     * Layout inflated for this fragment; initView finds its views by id.
     */
    @Override
    public int getLayoutId() {
        return R.layout.frg_food_search;
    }

}
