/*
 * Shows a bottom-anchored product option picker. The user chooses one value per attribute group,
 * the matching stock entry is found, and its price, stock and chosen values are displayed; the
 * entry and a quantity are then passed to a DialogListener. The constructor wraps the attribute
 * and stock lists in a GoodsAttrsBean and builds the views plus the inner adapter. The adapter
 * draws one row of option TextViews per group, and each option click rebuilds the selection
 * string, searches stockGoodsList, and sets mStockGoodsBean and stockNumber on the outer dialog.
 * The plus and minus buttons keep count between 1 and stockNumber, and the confirm and cart
 * buttons hand mStockGoodsBean to the listener, so setDialogListener must be called before either
 * is tapped.
 */
package com.mirelor.schoolhui.myui.other;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.SimpleArrayMap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.myui.shoppingselect.BaseRecyclerAdapter;
import com.mirelor.schoolhui.myui.shoppingselect.GoodsAttrsBean;
import com.mirelor.schoolhui.myui.shoppingselect.RecyclerViewHolder;
import com.mirelor.schoolhui.myui.shoppingselect.SKUInterface;
import com.mirelor.schoolhui.myui.shoppingselect.SKUViewGroup;
import com.mirelor.schoolhui.pojo.LlistByShop;
import com.mirelor.schoolhui.util.DialogListener;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SkuMallDialog extends Dialog implements View.OnClickListener, SKUInterface {

    /**
     * Created in initView over the same attribute and stock lists as dataBean; it reports option
     * clicks back to this dialog through SKUInterface.
     */
    private GoodsAttrsAdapter mGoodsAttrsAdapter;
    /**
     * Attribute groups in display order; index i here is the same index used by the adapter's
     * selectedValue and childrenViews.
     */
    private List<GoodsAttrsBean.AttributesBean> list;
    private GoodsAttrsBean dataBean;
    private ExitPayDialogListener listener;
    private ImageView dialog_img;
    private TextView dialog_name;
    private TextView dialog_price;
    private TextView dialog_old_price;
    private BorderLabelTextView dialog_new_comer_explain_tv;
    private TextView dialog_stockNumber;
    private TextView dialog_selectSku;
    private TextView tvConfirm, tvCancel;
    /**
     * Candidate stock entries searched on every option click; initView reads element 0 for the
     * header image and name, so the list must not be empty.
     */
    private List<GoodsAttrsBean.StockGoodsBean> stockGoodsList;

    private ImageView sku_dialog_number_min;
    private ImageView sku_dialog_number_add;
    private TextView sku_dialog_number;
    private TextView sku_dialog_select_ok;
    private TextView sku_dialog_select_cart;
    private RecyclerView sku_dialog_rv;

    /**
     * 3 makes the cart button visible and enables it on selection; the value is also passed back
     * to the listener on confirm.
     */
    private int type;
    /**
     * Stock of the entry matched by the last option click, and the upper bound for count; it stays
     * 0 until some click finds a match.
     */
    private int stockNumber;
    /**
     * Quantity to buy; set to 1 in onCreate and again on every option click, so changing the
     * selection discards the chosen quantity.
     */
    private int count;
    /**
     * Alternating group name and value joined by commas, for example "Color,Red,Size,M,"; the
     * adapter's click handler also appends a merid pair.
     */
    String selectStr = "";
    /**
     * Matched goods ID followed by ",value" for each group, rebuilt on each click.
     */
    String skuStr = "";
    DialogListener dialogListener = null;
    /**
     * Stock entry matched by the last option click; the confirm and cart buttons read it, so one
     * of them is only usable after a match has been found.
     */
    private GoodsAttrsBean.StockGoodsBean mStockGoodsBean;
    private LlistByShop.DataBean.MerListBean.SkuListBean skuList;
    private Context context;
    private String merid;//商户id

    /**
     * The width, height and pos arguments are not read. initView runs inside the constructor,
     * before onCreate, so type and merid are assigned first because initView reads type and passes
     * merid to the adapter.
     */
    public SkuMallDialog(Context context, int width, int height, int pos, List<GoodsAttrsBean.AttributesBean> skuList, List<GoodsAttrsBean.StockGoodsBean> stockGoodsList, String merid, int type) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_sku_mall);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Stretches the window to full screen width and pins it to the bottom edge; the attributes
        // only take effect once setAttributes is called below.
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        layoutParams.gravity = Gravity.BOTTOM;
        dataBean = new GoodsAttrsBean();
        dataBean.setAttributes(skuList);
        dataBean.setStockGoods(stockGoodsList);
        window.setAttributes(layoutParams);
        this.list = skuList;
        this.merid = merid;
        this.stockGoodsList = stockGoodsList;
        this.listener = listener;
        this.type = type;
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window background transparent so only the layout's own backgrounds are drawn.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        count = 1;
    }

    @Override
    public void selectedAttribute(String[] attributes) {
        selectStr = "";
        for (int i = 0; i < attributes.length; i++) {
            selectStr += dataBean.getAttributes().get(i).getTabName() + ",";
            String selectNoStr = TextUtils.isEmpty(attributes[i]) ? "无" : attributes[i];
            selectStr += selectNoStr + ",";
        }
        sku_dialog_select_ok.setEnabled(true);
        if (type == 3) {
            sku_dialog_select_cart.setEnabled(true);
        }
    }

    @Override
    public void uncheckAttribute(String[] attributes) {

    }

    public interface ExitPayDialogListener {
        void onClick(View view);
    }

    /**
     * onClick calls dialogListener directly for the confirm and cart buttons, so it must be set
     * before the dialog is shown.
     */
    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * Looks up views, wires click handlers and attaches the adapter. Binding the adapter's rows
     * later triggers the default first-option clicks that fill in price and stock.
     */
    private void initView() {
        sku_dialog_number_min = findViewById(R.id.sku_dialog_number_min);
        sku_dialog_number_min.setOnClickListener(this);
        sku_dialog_number_add = findViewById(R.id.sku_dialog_number_add);
        sku_dialog_number_add.setOnClickListener(this);
        sku_dialog_number = findViewById(R.id.sku_dialog_number);
        sku_dialog_number.setOnClickListener(this);
        dialog_price = findViewById(R.id.dialog_price);
        dialog_old_price = findViewById(R.id.dialog_old_price);
        dialog_new_comer_explain_tv = findViewById(R.id.dialog_new_comer_explain_tv);
        dialog_name = findViewById(R.id.dialog_name);
        dialog_stockNumber = findViewById(R.id.dialog_stockNumber);
        dialog_selectSku = findViewById(R.id.dialog_selectSku);
        sku_dialog_select_ok = findViewById(R.id.sku_dialog_select_ok);
        sku_dialog_select_ok.setOnClickListener(this);
        // The cart button is only found and shown for type 3; otherwise sku_dialog_select_cart
        // stays null, which is why every use of it is guarded by type == 3.
        if (type == 3) {
            sku_dialog_select_cart = findViewById(R.id.sku_dialog_select_cart);
            sku_dialog_select_cart.setOnClickListener(this);
            sku_dialog_select_cart.setVisibility(View.VISIBLE);
        }
        sku_dialog_rv = findViewById(R.id.sku_dialog_rv);
        mGoodsAttrsAdapter = new GoodsAttrsAdapter(getContext(), dataBean.getAttributes(), dataBean.getStockGoods(), merid);
        sku_dialog_rv.setLayoutManager(Utils.getLinearLayoutManagerV(getContext()));
        sku_dialog_rv.setFocusable(false);
        mGoodsAttrsAdapter.setSKUInterface(this);
        sku_dialog_rv.setAdapter(mGoodsAttrsAdapter);
        tvConfirm = findViewById(R.id.tvConfirm);

        dialog_img = findViewById(R.id.dialog_img);
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.placeholder_img).error(R.mipmap.placeholder_img);
        // Until an option matches, the header shows the image and name of the first stock entry,
        // with a placeholder image while loading or on error.
        Glide.with(context).load(stockGoodsList.get(0).getImgAddress()).apply(options).into(dialog_img);
        dialog_name.setText(stockGoodsList.get(0).getName());

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view ID: quantity plus and minus, confirm with the dialog's type, and
        // add-to-cart with type 4.
        switch (v.getId()) {
            case R.id.sku_dialog_number_add:
                // Refuses to go above the matched stock; for example, with stockNumber 5 and count
                // 5 the toast is shown and the number is unchanged.
                if (count >= stockNumber) {
                    ToastUtils.showToastShort(context, "所选商品已超出库存~");
                    return;
                }
                // Increments from the displayed text rather than from count; doUpdateEditCountView
                // keeps the two equal.
                count = Integer.parseInt(sku_dialog_number.getText().toString()) + 1;
                doUpdateEditCountView(count);
                break;
            case R.id.sku_dialog_number_min:
                // Quantity never drops below 1.
                if (count == 1) {
                    return;
                }
                count = Integer.parseInt(sku_dialog_number.getText().toString()) - 1;
                doUpdateEditCountView(count);
                break;
            case R.id.sku_dialog_select_ok:
                // Blocks confirming an entry whose stock is zero or negative, then stores the
                // chosen quantity on the entry before handing it over.
                if (mStockGoodsBean == null || mStockGoodsBean.getStockNumber() <= 0) {
                    ToastUtils.showToastShort(context, "此商品库存不足");
                    return;
                }
                mStockGoodsBean.setStockCount(count);
                dialogListener.getSkuStr(mStockGoodsBean, type);
                break;
            case R.id.sku_dialog_select_cart:
                if (mStockGoodsBean == null || mStockGoodsBean.getStockNumber() <= 0) {
                    ToastUtils.showToastShort(context, "此商品库存不足");
                    return;
                }
                mStockGoodsBean.setStockCount(count);
                // Passes 4 instead of type so the listener can tell an add-to-cart from a type 3
                // confirm.
                dialogListener.getSkuStr(mStockGoodsBean, 4);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the quantity and switches the minus icon to its white image at 1, signalling that it
     * cannot go lower.
     */
    private void doUpdateEditCountView(int count) {
        sku_dialog_number.setText("" + count);
        sku_dialog_number_min.setImageResource(count == 1 ? R.mipmap.less_white_small : R.mipmap.less_black_small);
    }

    /**
     * Draws one row per attribute group, tracks the selected value per group, and after each click
     * looks up the matching stock entry and pushes its details into the dialog's views.
     */
    class GoodsAttrsAdapter extends BaseRecyclerAdapter<GoodsAttrsBean.AttributesBean> {

        /**
         * One entry per group, "" until that group has a chosen value.
         */
        private String[] selectedValue;
        private SKUInterface myInterface;
        /**
         * Operation codes carried by MyOnClickListener; SELECTED records a choice, CANCEL clears
         * the group's saved click.
         */
        private final int SELECTED = 0x100;
        private final int CANCEL = 0x101;
        /**
         * Option views indexed [group][option]; each row starts with length 0 and is filled in
         * bindData, so loops over rows not yet bound do nothing.
         */
        private TextView[][] childrenViews;
        /**
         * Maps group index to the clicked option index as a string, or "" when cleared; the focus
         * listener compares it with "" + option index.
         */
        private SimpleArrayMap<Integer, String> saveClick;
        /**
         * Group and option of the last click; canClickOptions highlights and focuses the view at
         * this position.
         */
        private int focusPositionG, focusPositionC;
        private int selectIndex = 0;
        private Context ctx;
        private List<GoodsAttrsBean.AttributesBean> attributesBean;
        private List<String> childrensSkuid;
        private List<GoodsAttrsBean.StockGoodsBean> stockGoodsList;
        private String merid;

        public GoodsAttrsAdapter(Context context, List<GoodsAttrsBean.AttributesBean> datas, List<GoodsAttrsBean.StockGoodsBean> list, String merid) {
            super(context, datas);
            this.ctx = context;
            this.merid = merid;
            this.stockGoodsList = list;
            this.attributesBean = datas;

            saveClick = new SimpleArrayMap<Integer, String>();

            // Rows start empty because option counts are only known when each group is bound.
            childrenViews = new TextView[datas.size()][0];
            selectedValue = new String[datas.size()];
            for (int i = 0; i < datas.size(); i++) {
                selectedValue[i] = "";
            }
        }

        public void setSKUInterface(SKUInterface skuInterface) {
            this.myInterface = skuInterface;
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_skuattrs;
        }

        @Override
        public void bindData(RecyclerViewHolder holder, int position, GoodsAttrsBean.AttributesBean item) {
            TextView tvSet = holder.getTextView(R.id.tv_ItemName);
            SKUViewGroup itemgv = (SKUViewGroup) holder.getView(R.id.vg_skuItem);

            tvSet.setText(item.getTabName());

            List<String> childrens = item.getAttributesItem();
            childrensSkuid = item.getSkuid();
            int cSize = childrens.size();

            TextView[] textViews = new TextView[cSize];
            for (int i = 0; i < cSize; i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // These margins are raw pixels, while the padding and height below go through
                // dip2px.
                params.setMargins(15, 15, 5, 0);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                TextView tvSpecVal = new TextView(mContext);
                tvSpecVal.setGravity(Gravity.CENTER);
                tvSpecVal.setMinHeight(dip2px(mContext, 20));
                tvSpecVal.setPadding(dip2px(mContext, 15), dip2px(mContext, 3), dip2px(mContext, 15), dip2px(mContext, 3));
                tvSpecVal.setLayoutParams(params);
                tvSpecVal.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorBackground));
                tvSpecVal.setBackgroundResource(R.drawable.all_round_gray_noline);
                tvSpecVal.setText(childrens.get(i));
                tvSpecVal.setTextSize(14);
                if (i == 0) {
                    tvSpecVal.performClick();
                }
                tvSpecVal.setTextColor(ContextCompat.getColor(mContext, R.color.colorGray33));
                textViews[i] = tvSpecVal;
                itemgv.addView(textViews[i]);
            }
            childrenViews[position] = textViews;
            childrenViews[position] = textViews;
            canClickOptions();
            // This click, made after canClickOptions has attached listeners, is what records the
            // first option as selected.
            for (int i = 0; i < textViews.length; i++) {
                if (i == 0) {
                    textViews[i].performClick();
                }
            }
        }

        /**
         * Converts dp to pixels, rounding to nearest; for example, 15dp at density 2.75 gives
         * 41.25 + 0.5 = 41.75, which becomes 41.
         */
        private int dip2px(Context context, float dpValue) {
            return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5F);
        }

        private void initOptions() {
            int gSize = childrenViews.length;
            for (int i = 0; i < gSize; i++) {
                for (int j = 0; j < childrenViews[i].length; j++) {
                    TextView tv = childrenViews[i][j];

                    tv.setEnabled(false);
                    tv.setFocusable(false);
                    tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorGray));
                }
            }
        }

        private void canClickOptions() {
            // For every group and every stock entry it compares the other groups' chosen values
            // with that entry's goodsInfo by position k. That assumes goodsInfo lists tabs in the
            // same order as the groups and has at least as many items. Every option view is then
            // enabled, made focusable and given fresh click and focus listeners, and the view at
            // the last clicked position is colored and focused.
            int gSize = childrenViews.length;
            for (int i = 0; i < gSize; i++) {
                for (int j = 0; j < stockGoodsList.size(); j++) {
                    List<GoodsAttrsBean.StockGoodsBean.GoodsInfoBean> goodsInfo = stockGoodsList.get(j).getGoodsInfo();
                    int k = 0;

                    for (k = 0; k < selectedValue.length; k++) {
                        // Skipping the group's own column lets a group's options be checked only
                        // against the other groups' choices.
                        if (i == k)
                            continue;//当前组不和自己做有效性验证

                        if (TextUtils.isEmpty(selectedValue[k]))
                            continue;//未点击前，全部有效

                        if (!selectedValue[k].equals(goodsInfo.get(k).getTabValue())) {
                            break;
                        }
                    }

                    for (int m = 0; m < childrenViews[i].length; m++) {
                        final TextView tv = childrenViews[i][m];
                        tv.getText().toString();
                        tv.setEnabled(true);
                        tv.setFocusable(true);
                        if (focusPositionG == i && focusPositionC == m) {
                            tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrice));
                            tv.requestFocus();
                        }

                        tv.setOnClickListener(new MyOnClickListener(SELECTED, i, m) {
                        });

                        tv.setOnFocusChangeListener(new MyOnFocusChangeListener(i, m) {
                        });
                    }
                }
            }
        }

        class MyOnFocusChangeListener implements View.OnFocusChangeListener {

            private int positionG, positionC;

            public MyOnFocusChangeListener(int positionG, int positionC) {
                this.positionG = positionG;
                this.positionC = positionC;
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The group's saved option index as a string, compared against positionC below.
                String savedPosition = saveClick.get(positionG);
                if (hasFocus) {
                    v.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pink));
                    if (TextUtils.isEmpty(savedPosition)) {
                        ((TextView) v).setTextColor(ContextCompat.getColor(mContext, R.color.colorGray));
                    } else if (!savedPosition.equals("" + this.positionC)) {
                        ((TextView) v).setTextColor(ContextCompat.getColor(mContext, R.color.colorPrice));
                    }
                } else {
                    v.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorBackground));
                    if (TextUtils.isEmpty(savedPosition)) {
                        ((TextView) v).setTextColor(ContextCompat.getColor(mContext, R.color.colorGray));
                    } else if (savedPosition.equals("" + this.positionC)) {
                    } else {
                    }

                }
            }
        }

        private class MyOnClickListener implements View.OnClickListener {
            /**
             * Records the clicked group and option, updates the selection and rebuilds selectStr.
             * It then scans stockGoodsList for an entry whose goodsInfo matches the selection,
             * shows that entry's price, old price, stock and chosen values, and finally restyles
             * the group through getSelected.
             */
            private int operation;
            private int positionG;
            private int positionC;

            public MyOnClickListener(int operation, int positionG, int positionC) {
                this.operation = operation;
                this.positionG = positionG;
                this.positionC = positionC;
            }

            @Override
            public void onClick(View v) {
                // Saved so a later canClickOptions pass highlights and focuses this option.
                focusPositionG = positionG;
                focusPositionC = positionC;
                String tName = childrenViews[positionG][positionC].getText().toString();
                switch (operation) {
                    case SELECTED:
                        // The index is stored as a string so the focus listener can compare it
                        // with "" + its own option index.
                        saveClick.put(positionG, "" + positionC);
                        selectedValue[positionG] = tName;
                        myInterface.selectedAttribute(selectedValue);
                        break;
                    case CANCEL:
                        saveClick.put(positionG, "");
                        selectedValue[positionG] = tName;
                        myInterface.uncheckAttribute(selectedValue);
                        break;
                }
                // Rebuilds the name/value list from selectedValue and ends it with a merid pair;
                // for example, Color=Red, Size=M and merid 7 give "Color,Red,Size,M,merid,7".
                skuStr = "";
                selectStr = "";
                mStockGoodsBean = null;
                for (int i = 0; i < selectedValue.length; i++) {
                    selectStr += attributesBean.get(i).getTabName() + ",";
                    String selectNoStr = TextUtils.isEmpty(selectedValue[i]) ? "无" : selectedValue[i];
                    selectStr += selectNoStr + ",";
                }
                selectStr += "merid," + merid;
                Log.i("tyyddd", "点击的SKU:" + selectStr);
                // A new selection resets the quantity to 1 and refreshes the quantity view.
                count = 1;
                doUpdateEditCountView(count);

                //把选中的SKU字符串拆成[名称, 值]对
                List<List<String>> lists = new ArrayList<>();
                // The example above splits into [[Color,Red],[Size,M],[merid,7]]; a name or value
                // containing a comma would shift every later pair, and "无" fills empty values so
                // the slots stay aligned.
                String[] splitStr = selectStr.split(",");
                for (int i = 0; i < splitStr.length; i += 2) {
                    List<String> pair = new ArrayList<>();
                    pair.add(splitStr[i]);
                    pair.add(splitStr[i + 1]);
                    lists.add(pair);
                }

                // An entry is a candidate when some goodsInfo item k equals the first pair. It is
                // then checked by its goodsInfo size: with 3 items, items k+1 and k+2 must equal
                // pairs k+1 and k+2; with 2 or more, item k+1 must equal pair k+1; with 1, the
                // first pair alone is a match. Each break leaves only the k loop, so later stock
                // entries are still checked and the last match wins.
                for (int j = 0; j < stockGoodsList.size(); j++) {
                    for (int k = 0; k < stockGoodsList.get(j).getGoodsInfo().size(); k++) {
                        if (stockGoodsList.get(j).getGoodsInfo().get(k).getTabName().equals(lists.get(0).get(0)) &&
                                stockGoodsList.get(j).getGoodsInfo().get(k).getTabValue().equals(lists.get(0).get(1))) {
                            if (k < stockGoodsList.get(j).getGoodsInfo().size() && stockGoodsList.get(j).getGoodsInfo().size() > 1) {
                                // Three-option case; for the match to be found, the first pair
                                // must sit at k = 0, so goodsInfo order must follow group order.
                                if (stockGoodsList.get(j).getGoodsInfo().size() == 3) {//当有3个选项时
                                    if (stockGoodsList.get(j).getGoodsInfo().get(k + 1).getTabName().equals(lists.get(k + 1).get(0)) &&
                                            stockGoodsList.get(j).getGoodsInfo().get(k + 1).getTabValue().equals(lists.get(k + 1).get(1))) {
                                        //第三个Item匹配
                                        if (stockGoodsList.get(j).getGoodsInfo().get(k + 2).getTabName().equals(lists.get(k + 2).get(0)) &&
                                                stockGoodsList.get(j).getGoodsInfo().get(k + 2).getTabValue().equals(lists.get(k + 2).get(1))) {

                                            Log.i("tyyddd", stockGoodsList.get(j).getUnitPrice() + "----" + stockGoodsList.get(j).getOldUnitPrice() + "--------选择的SKU=" + stockGoodsList.get(j).getGoodsID());
                                            // skuStr starts with the goods ID and then gets each
                                            // selected value appended, for example "G1,Red,M,L".
                                            skuStr = stockGoodsList.get(j).getGoodsID();
                                            dialog_price.setVisibility(View.VISIBLE);
                                            // Price is shown as a small ￥ sign followed by the
                                            // value formatted by StringUtils.moneyFormat; parsing
                                            // with Double.valueOf requires a numeric price string.
                                            dialog_price.setText(Html.fromHtml("<small>￥</small>" + StringUtils.moneyFormat(Double.valueOf(stockGoodsList.get(j).getUnitPrice()))));
                                            // New-comer entries hide the old price and show the
                                            // explanation label instead; other entries show the
                                            // old price struck through.
                                            if (stockGoodsList.get(j).isNewComer()) {
                                                dialog_old_price.setVisibility(View.GONE);
                                                dialog_new_comer_explain_tv.setVisibility(View.VISIBLE);
                                            } else {
                                                dialog_old_price.setVisibility(View.VISIBLE);
                                                dialog_new_comer_explain_tv.setVisibility(View.GONE);
                                                dialog_old_price.setText(Html.fromHtml("<small>￥</small>" + StringUtils.moneyFormat(Double.valueOf(stockGoodsList.get(j).getOldUnitPrice()))));
                                                // setFlags replaces all paint flags, leaving only
                                                // strike-through and anti-aliasing on.
                                                dialog_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                            }
                                            dialog_stockNumber.setVisibility(View.VISIBLE);
                                            // Becomes the ceiling for the plus button and is shown
                                            // after the stock label.
                                            stockNumber = stockGoodsList.get(j).getStockNumber();
                                            dialog_stockNumber.setText("库存:" + stockNumber);
                                            mStockGoodsBean = stockGoodsList.get(j);
                                            for (int i = 0; i < selectedValue.length; i++) {
                                                Log.i("tyyddd", selectedValue[i]);
                                                skuStr += "," + selectedValue[i];
                                                if (i == 0) {
                                                    // Produces text such as "已选:Red/M/L", restarting
                                                    // with the first group and appending the rest with
                                                    // slashes.
                                                    dialog_selectSku.setText("已选:" + selectedValue[i]);
                                                } else {
                                                    dialog_selectSku.append("/" + selectedValue[i]);
                                                }
                                            }
                                            dialog_selectSku.setVisibility(View.VISIBLE);
                                            break;
                                        }
                                    }
                                } else {
                                    // Two-option case: needs a following goodsInfo item and a pair
                                    // at k+1 to compare against.
                                    if (k < stockGoodsList.get(j).getGoodsInfo().size() - 1 && k < lists.size()) {
                                        if (stockGoodsList.get(j).getGoodsInfo().get(k + 1).getTabName().equals(lists.get(k + 1).get(0)) &&
                                                stockGoodsList.get(j).getGoodsInfo().get(k + 1).getTabValue().equals(lists.get(k + 1).get(1))) {
                                            // Unlike the three-option case, the entry is stored
                                            // before the views are updated; the displayed result
                                            // is the same.
                                            mStockGoodsBean = stockGoodsList.get(j);
                                            Log.i("tyyddd", stockGoodsList.get(j).getUnitPrice() + "  选择的SKU=" + stockGoodsList.get(j).getGoodsID());
                                            skuStr = stockGoodsList.get(j).getGoodsID();
                                            dialog_price.setVisibility(View.VISIBLE);
                                            dialog_price.setText(Html.fromHtml("<small>￥</small>" + StringUtils.moneyFormat(Double.valueOf(stockGoodsList.get(j).getUnitPrice()))));
                                            if (stockGoodsList.get(j).isNewComer()) {
                                                dialog_old_price.setVisibility(View.GONE);
                                                dialog_new_comer_explain_tv.setVisibility(View.VISIBLE);
                                            } else {
                                                dialog_old_price.setVisibility(View.VISIBLE);
                                                dialog_new_comer_explain_tv.setVisibility(View.GONE);
                                                dialog_old_price.setText(Html.fromHtml("<small>￥</small>" + StringUtils.moneyFormat(Double.valueOf(stockGoodsList.get(j).getOldUnitPrice()))));
                                                dialog_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                            }
                                            dialog_stockNumber.setVisibility(View.VISIBLE);
                                            stockNumber = stockGoodsList.get(j).getStockNumber();
                                            dialog_stockNumber.setText("库存:" + stockNumber);
                                            for (int i = 0; i < selectedValue.length; i++) {
                                                Log.i("tyyddd", selectedValue[i]);
                                                skuStr += "," + selectedValue[i];
                                                if (i == 0) {
                                                    dialog_selectSku.setText("已选:" + selectedValue[i]);
                                                } else {
                                                    dialog_selectSku.append("/" + selectedValue[i]);
                                                }
                                            }
                                            dialog_selectSku.setVisibility(View.VISIBLE);
                                            break;
                                        }
                                    }

                                }

                            } else {
                                // Single-option entries match on the first pair alone.
                                Log.i("tyyddd", stockGoodsList.get(j).getUnitPrice() + "  选择的SKU=" + stockGoodsList.get(j).getGoodsID());
                                skuStr = stockGoodsList.get(j).getGoodsID();
                                mStockGoodsBean = stockGoodsList.get(j);
                                dialog_price.setVisibility(View.VISIBLE);
                                dialog_price.setText(Html.fromHtml("<small>￥</small>" + StringUtils.moneyFormat(Double.valueOf(stockGoodsList.get(j).getUnitPrice()))));
                                if (stockGoodsList.get(j).isNewComer()) {
                                    dialog_old_price.setVisibility(View.GONE);
                                    dialog_new_comer_explain_tv.setVisibility(View.VISIBLE);
                                } else {
                                    dialog_old_price.setVisibility(View.VISIBLE);
                                    dialog_new_comer_explain_tv.setVisibility(View.GONE);
                                    dialog_old_price.setText(Html.fromHtml("<small>￥</small>" + StringUtils.moneyFormat(Double.valueOf(stockGoodsList.get(j).getOldUnitPrice()))));
                                    dialog_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                }
                                dialog_stockNumber.setVisibility(View.VISIBLE);
                                stockNumber = stockGoodsList.get(j).getStockNumber();
                                dialog_stockNumber.setText("库存:" + stockNumber);
                                for (int i = 0; i < selectedValue.length; i++) {
                                    Log.i("tyyddd", selectedValue[i]);
                                    skuStr += "," + selectedValue[i];
                                    if (i == 0) {
                                        dialog_selectSku.setText("已选:" + selectedValue[i]);
                                    } else {
                                        dialog_selectSku.append("/" + selectedValue[i]);
                                    }
                                }
                                dialog_selectSku.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                }
                // Runs after the search whether or not a match was found, so the clicked option is
                // highlighted even when price and stock are left unchanged.
                getSelected(positionG, positionC);
            }
        }

        private void getSelected(int positionG, int positionC) {
            // Resets every option in the clicked group to the unselected style, then highlights
            // the clicked one, so at most one option per group looks selected. It also replaces
            // that option's listener with a new SELECTED one, so clicking it again reselects it
            // rather than clearing it.
            for (int i = 0; i < childrenViews[positionG].length; i++) {
                childrenViews[positionG][i].setTextColor(ContextCompat.getColor(mContext, R.color.color_03));
                childrenViews[positionG][i].setBackgroundResource(R.drawable.all_round_gray_13);
            }
            TextView textView = childrenViews[positionG][positionC];
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrice));
            textView.setBackgroundResource(R.drawable.all_round_faefe7_13);
            textView.setOnClickListener(new MyOnClickListener(SELECTED, positionG, positionC) {
            });
        }
    }

}
