/*
 * Shows a bottom-anchored dialog where the user picks one value per attribute group of a product,
 * then confirms a quantity for the matching stock entry. The inner adapter builds one row of
 * option TextViews per attribute group. A click records the value in selectedValue and notifies
 * the dialog through SKUInterface. It then rebuilds selectStr, splits it into name/value pairs and
 * scans stockGoodsList for a matching entry, which sets mStockGoodsBean, stockNumber and the
 * price, stock and chosen-value views. The confirm button hands mStockGoodsBean and count to the
 * DialogListener, so a listener must be set and a match found before it is tapped.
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

/**
 * SKU选择弹框
 */
public class SkuDialog extends Dialog implements View.OnClickListener, SKUInterface {
    private TextView tvConfirm, tvCancel;
    private Context context;//上下文环境
    private ExitPayDialogListener listener;//点击事件
    private GoodsAttrsBean dataBean;
    private List<GoodsAttrsBean.AttributesBean> list;
    /**
     * Stock entry whose goodsInfo matched the last option click. It stays null until some click
     * finds a match, and the confirm branch of onClick reads it directly.
     */
    private GoodsAttrsBean.StockGoodsBean mStockGoodsBean;
    private List<GoodsAttrsBean.StockGoodsBean> stockGoodsList;
    private ImageView dialog_img, sku_dialog_number_min, sku_dialog_number_add;
    private TextView dialog_price, dialog_old_price, dialog_name, dialog_stockNumber, sku_dialog_select_ok, sku_dialog_number;
    private GoodsAttrsAdapter mGoodsAttrsAdapter;
    private RecyclerView sku_dialog_rv;//规格
    /**
     * Holds comma-joined "tabName,value," pairs, one per attribute group. The adapter's click
     * listener also appends a final "merid,<merid>" pair before splitting it.
     */
    String selectStr = "";  //选择到的SKU字符串
    private String merid;
    private TextView dialog_selectSku;
    /**
     * Emptied on every option click and rebuilt only when a stock entry matches: the matched
     * GoodsID followed by ",value" for each selected attribute.
     */
    String skuStr = "";  //选择到的SKU字符串
    DialogListener dialogListener = null;//接口回调(获取Sku字符串)
    /**
     * Quantity shown in sku_dialog_number. Every option click resets it to 1, and the plus and
     * minus buttons move it by one.
     */
    private int count;// 商品数量
    /**
     * Stock of the last matched entry and the upper bound in the plus branch. It starts at 0, so
     * before any match the count 0 >= 0 test shows the over-stock toast.
     */
    private int stockNumber;// 库存
    private LlistByShop.DataBean.MerListBean.SkuListBean skuList;

    /**
     * SKU选择弹框
     *
     * @param context        上下文环境
     * @param dataBean       属性数据
     * @param stockGoodsList Sku数据
     * @param merid          拼接到SKU字符串中的id
     */
    public SkuDialog(Context context, int type, int layout, int number, List<GoodsAttrsBean.AttributesBean> dataBean, List<GoodsAttrsBean.StockGoodsBean> stockGoodsList, String merid) {
        // The type, layout and number arguments are not read. setContentView must run before
        // initView, because every findViewById there depends on the inflated layout.
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_sku);
        Window dialogWindow = this.getWindow();
        // Full screen width with bottom gravity makes the dialog a sheet along the bottom edge.
        // The params only take effect when they are passed back to setAttributes below.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(context); // 宽度
        lp.gravity = Gravity.BOTTOM; // 底部
        // Wraps the two lists into one GoodsAttrsBean so that selectedAttribute and initView can
        // reach the attributes and stock through a single object.
        this.dataBean = new GoodsAttrsBean();
        this.dataBean.setAttributes(dataBean);
        this.dataBean.setStockGoods(stockGoodsList);
        dialogWindow.setAttributes(lp);
        this.list = dataBean;
        this.merid = merid;
        this.stockGoodsList = stockGoodsList;
        this.listener = listener;
        // initView reads stockGoodsList.get(0), so the stock list must hold at least one entry.
        initView();
    }

    /**
     * Replaces the window background with a fully transparent ColorDrawable (ARGB 0), so only the
     * layout's own drawn shape is visible.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void selectedAttribute(String[] saveAttributes) {
        selectStr = "";
        for (int i = 0; i < saveAttributes.length; i++) {
            selectStr += dataBean.getAttributes().get(i).getTabName() + ",";
            String s = saveAttributes[i];
            String res = TextUtils.isEmpty(s) ? "无" : s;
            selectStr += res + ",";
        }
        sku_dialog_select_ok.setEnabled(true);//可以点击
    }

    @Override
    public void uncheckAttribute(String[] saveAttributes) {

    }

    /**
     * 确定点击查询Sku的接口
     */
    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    private void initView() {
        // 确定按钮
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        // 数量减
        sku_dialog_number_min = (ImageView) findViewById(R.id.sku_dialog_number_min);
        sku_dialog_number_min.setOnClickListener(this);
        // 数量加
        sku_dialog_number_add = (ImageView) findViewById(R.id.sku_dialog_number_add);
        sku_dialog_number_add.setOnClickListener(this);
        // 数量
        sku_dialog_number = (TextView) findViewById(R.id.sku_dialog_number);
        sku_dialog_number.setOnClickListener(this);
        // 价格
        dialog_price = (TextView) findViewById(R.id.dialog_price);
        dialog_old_price = (TextView) findViewById(R.id.dialog_old_price);
        // 名称
        dialog_name = (TextView) findViewById(R.id.dialog_name);
        //库存
        dialog_stockNumber = (TextView) findViewById(R.id.dialog_stockNumber);
        //已选
        dialog_selectSku = (TextView) findViewById(R.id.dialog_selectSku);

        sku_dialog_select_ok = (TextView) findViewById(R.id.sku_dialog_select_ok);
        sku_dialog_select_ok.setOnClickListener(this);
        sku_dialog_rv = (RecyclerView) findViewById(R.id.sku_dialog_rv);
        // The adapter gets the same attribute and stock lists as dataBean, so group indexes in the
        // adapter line up with dataBean.getAttributes().
        mGoodsAttrsAdapter = new GoodsAttrsAdapter(getContext(), dataBean.getAttributes(), dataBean.getStockGoods(), merid);
        //设置布局管理器
        sku_dialog_rv.setLayoutManager(Utils.getLinearLayoutManagerV(getContext()));
        sku_dialog_rv.setFocusable(false);
        // 接口的实现
        mGoodsAttrsAdapter.setSKUInterface(this);
        sku_dialog_rv.setAdapter(mGoodsAttrsAdapter);

        dialog_img = (ImageView) findViewById(R.id.dialog_img);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.placeholder_img)//加载中默认显示图片
                .error(R.mipmap.placeholder_img);//加载失败默认显示图片
        // The first stock entry's image and name stand for the product whatever options are
        // chosen. Glide shows the placeholder both while loading and on failure.
        Glide.with(context).load(stockGoodsList.get(0).getImgAddress()).apply(options).into(dialog_img);
        //设置商品名称
        dialog_name.setText(stockGoodsList.get(0).getName());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sku_dialog_number_add:
                // The test uses the count field, but the new value is read back from the text
                // view. Both agree because doUpdateEditCountView always writes count into that
                // view.
                if (count >= stockNumber) {
                    ToastUtils.showToastShort(context, "所选商品已超出库存~");
                } else {
                    count = Integer.parseInt(sku_dialog_number.getText().toString()) + 1;
                    doUpdateEditCountView(count);
                }
                break;
            case R.id.sku_dialog_number_min:
                // One is the lowest quantity offered after a selection. At 1 the click returns
                // before the view changes.
                if (count == 1) {
                    return;
                }
                count = Integer.parseInt(sku_dialog_number.getText().toString()) - 1;
                doUpdateEditCountView(count);
                break;
            case R.id.sku_dialog_select_ok:
                // Only an entry with stock above zero is accepted. The chosen quantity is copied
                // into the bean with setStockCount, then the bean goes to the listener with 0 as
                // the second argument.
                if (mStockGoodsBean != null && mStockGoodsBean.getStockNumber() > 0) {
                    mStockGoodsBean.setStockCount(count);
                    dialogListener.getSkuStr(mStockGoodsBean, 0);
                } else {
                    ToastUtils.showToastShort(context, "此商品库存不足");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新数量显示
     */
    private void doUpdateEditCountView(int count) {
        sku_dialog_number.setText(count + "");//更新数量
        sku_dialog_number_min.setImageResource(count == 1 ? R.mipmap.less_white_small : R.mipmap.less_black_small);//修改-按钮
    }

    /**
     * 内部类GoodsAttrsAdapter
     */
    class GoodsAttrsAdapter extends BaseRecyclerAdapter<GoodsAttrsBean.AttributesBean> {
        /**
         * Operation codes that MyOnClickListener switches on. Every listener created here uses
         * SELECTED.
         */
        private final int SELECTED = 0x100;
        private final int CANCEL = 0x101;
        private int selectIndex = 0;
        private SKUInterface myInterface;
        /**
         * Group and child index of the last clicked option. canClickOptions colors that option
         * blue and gives it focus when rows are bound again.
         */
        private int focusPositionG, focusPositionC;
        /**
         * One TextView array per group, filled as each row binds. Unbound groups keep their
         * zero-length array, so loops over them do nothing.
         */
        private TextView[][] childrenViews;//所有子item（即每组中的子item）
        private Context ctx;
        private List<GoodsAttrsBean.StockGoodsBean> stockGoodsList;
        private List<GoodsAttrsBean.AttributesBean> attributesBean;
        /**
         * Maps a group index to its chosen child index as a string, or "" after a cancel.
         * MyOnFocusChangeListener reads it to pick text colors.
         */
        SimpleArrayMap<Integer, String> saveClick;
        private List<String> childrensSkuid;
        /**
         * The chosen option text per group, in attribute order, passed whole to the SKUInterface
         * callbacks.
         */
        private String[] selectedValue;
        private String merid;

        public GoodsAttrsAdapter(Context ctx, List<GoodsAttrsBean.AttributesBean> datas, List<GoodsAttrsBean.StockGoodsBean> stockGoodsList, String merid) {
            super(ctx, datas);
            this.ctx = ctx;
            this.merid = merid;
            this.stockGoodsList = stockGoodsList;
            this.attributesBean = datas;
            this.saveClick = new SimpleArrayMap<>();
            this.childrenViews = new TextView[datas.size()][0];
            this.selectedValue = new String[datas.size()];
            // Every slot starts as "" rather than null, so the isEmpty checks and the string
            // building in the click handler can read every group safely.
            for (int i = 0; i < datas.size(); i++) {
                this.selectedValue[i] = "";
            }
        }

        /**
         * 告诉adapter谁实现这个接口，好回传监听的方法
         */
        public void setSKUInterface(SKUInterface myInterface) {
            this.myInterface = myInterface;
        }

        @Override
        public int getItemLayoutId(int viewType) {//获得布局ID
            return R.layout.item_skuattrs;
        }

        @Override
        public void bindData(RecyclerViewHolder holder, final int position, GoodsAttrsBean.AttributesBean attrsbean) {
            TextView tv_ItemName = holder.getTextView(R.id.tv_ItemName);
            SKUViewGroup vg_skuItem = (SKUViewGroup) holder.getView(R.id.vg_skuItem);
            vg_skuItem.removeAllViews();
            tv_ItemName.setText(attrsbean.getTabName());
            List<String> datas = attrsbean.getAttributesItem();//获取到对应的子属性
            // Overwritten on every bind, so it only ever holds the skuid list of the most recently
            // bound row.
            childrensSkuid = attrsbean.getSkuid();
            TextView[] child = new TextView[datas.size()];
            for (int i = 0; i < child.length; i++) {
                LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, dip2px(mContext, 35));
                childParams.setMargins(15, 15, 5, 0);
                childParams.gravity = Gravity.CENTER_HORIZONTAL;
                TextView tempChild = new TextView(mContext);
                tempChild.setGravity(Gravity.CENTER);
                tempChild.setMinWidth(dip2px(mContext, 104));
                tempChild.setPadding(25, 5, 25, 5);
                tempChild.setLayoutParams(childParams);
                tempChild.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorBackground));
                tempChild.setBackgroundResource(R.drawable.all_round_gray_noline);
                tempChild.setText(datas.get(i));
                tempChild.setMaxLines(1);
                tempChild.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                tempChild.setTextSize(14);
                if (i == 0) {
                    tempChild.performClick();//模拟一个点击
                }

                tempChild.setTextColor(ContextCompat.getColor(mContext, R.color.colorGray33));
                child[i] = tempChild;
                vg_skuItem.addView(child[i]);//将生成的子控件添加到ViewGroup中
            }
            childrenViews[position] = child;//将生成的子控件添加到子控件的二级数组中，便于再获取
            childrenViews[position] = child;//将生成的子控件添加到子控件的二级数组中，便于再获取
            // Attaches click and focus listeners to the options of every group bound so far,
            // including the row just built.
            canClickOptions();//加载对应的属性，设置子属性可点击

            // Clicking the first option after its listener exists selects it by default and runs
            // the full match. With two groups, binding row 0 matches while selectedValue[1] is
            // still "", then binding row 1 selects its first value and redoes the match with both
            // values.
            for (int i = 0; i < child.length; i++) {
                if (i == 0) {
                    child[i].performClick();//模拟一个点击
                }
            }
        }

        /**
         * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
         */
        private int dip2px(Context context, float dpValue) {
            // Multiplies by the screen density and adds 0.5 so the cast rounds to nearest. For
            // example, 35dp at density 3.0 gives 105.5, which casts to 105px.
            float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }

        /**
         * 把所有子属性设为不可点击并恢复成灰色
         */
        private void initOptions() {
            for (int i = 0; i < childrenViews.length; i++) {
                for (int j = 0; j < childrenViews[i].length; j++) {
                    final TextView mChild = childrenViews[i][j];
                    mChild.setEnabled(false);//把每个子view按钮设置为false
                    mChild.setFocusable(false);
                    mChild.setTextColor(ContextCompat.getColor(mContext, R.color.colorGray));
                }
            }
        }

        /**
         * 属性可用
         */
        private void canClickOptions() {
            /**
             * i 相当于是代表一组属性
             */
            for (int i = 0; i < childrenViews.length; i++) {
                // Runs once per stock entry for every group, so the same option views get new
                // listeners stockGoodsList.size() times. The last listener set on a view replaces
                // the earlier ones.
                for (int f = 0; f < stockGoodsList.size(); f++) {
                    List<GoodsAttrsBean.StockGoodsBean.GoodsInfoBean> goodsInfo = stockGoodsList.get(f).getGoodsInfo();
                    // 逐项比对已选属性与当前商品的属性，遇到不一致时停止
                    for (int G = 0; G < selectedValue.length; G++) {
                        if (G == i || TextUtils.isEmpty(selectedValue[G]) || selectedValue[G].equals(goodsInfo.get(G).getTabValue())) {
                            continue;
                        }
                        break;
                    }
                    // Re-enables every option in group i and installs fresh SELECTED click and
                    // focus listeners bound to its group and child indexes.
                    for (int j = 0; j < childrenViews[i].length; j++) {
                        final TextView mChild = childrenViews[i][j];
                        String text = mChild.getText().toString();
                        mChild.setEnabled(true);
                        mChild.setFocusable(true);
                        // The option recorded by the last click is recolored blue and given focus,
                        // so a rebind does not lose the visible selection.
                        if (focusPositionG == i && focusPositionC == j) {
                            //判断是否可以把它的背景和颜色改掉
                            mChild.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlue));
                            //在加载完属性并判定哪个可点击的时候，再次确定，之前选中的属性的背景还是需要是选中的
                            mChild.requestFocus();
                        }
                        mChild.setOnClickListener(new MyOnClickListener(SELECTED, i, j) {
                        });
                        //初始化进来是不可能会触发获得焦点事件的，只是会走这个方法，修改它的属性，所以这个时候就需要判断哪些属性是之前选中过的，也是需要需要点亮的。
                        mChild.setOnFocusChangeListener(new MyOnFocusChangeListener(i, j) {
                        });
                    }

                }
            }
        }

        /**
         * Resets every option in group i to grey text on the grey background, then marks child j
         * with blue text and the selected background. It also reinstalls a SELECTED listener, so
         * clicking the same option again re-selects it rather than toggling it off.
         */
        private void getSelected(int i, int j) {
            for (int a = 0; a < childrenViews[i].length; a++) {
                final TextView mChild = childrenViews[i][a];
                mChild.setTextColor(ContextCompat.getColor(mContext, R.color.colorGray));
                mChild.setBackgroundResource(R.drawable.all_round_gray_noline);
            }

            final TextView mChild = childrenViews[i][j];
            mChild.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlue));
            mChild.setBackgroundResource(R.drawable.all_round_sku_selectbg);
            mChild.setOnClickListener(new MyOnClickListener(SELECTED, i, j) {
            });
            return;
        }

        /**
         * Changes an option's colors on focus changes using the group's saved choice. Gaining
         * focus turns the background pink, with grey text when the group has no choice and blue
         * text when the choice is another child. Losing focus restores the background color and
         * sets grey text when nothing is chosen.
         */
        class MyOnFocusChangeListener implements View.OnFocusChangeListener {
            private int positionG;
            private int positionC;

            public MyOnFocusChangeListener(int positionG, int positionC) {
                this.positionG = positionG;
                this.positionC = positionC;
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String s = saveClick.get(positionG);
                if (hasFocus) {
                    v.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pink));
                    if (TextUtils.isEmpty(s)) {
                        //如果没选中的话，这个s应该是为空的
                        // 等于空的话，肯定不是自己选中的，本来是灰色的字，现在要点亮，背景是白色都不用改
                        ((TextView) v).setTextColor(ContextCompat.getColor(mContext, R.color.colorGray));
                    } else {
                        // 当保存下来的位置不等于自己现在的位置的时候，改变字体的颜色，否则保留颜色选中的颜色
                        if (!s.equals(positionC + "")) {
                            ((TextView) v).setTextColor(ContextCompat.getColor(mContext, R.color.colorBlue));
                        } else {
                        }
                    }
                } else {
                    v.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorBackground));
                    if (TextUtils.isEmpty(s)) {
                        ((TextView) v).setTextColor(ContextCompat.getColor(mContext, R.color.colorGray));

                    } else {
                        // 颜色不变
                        if (!s.equals(positionC + "")) {

                        } else {

                        }
                    }
                }
            }
        }

        /**
         * Records a click on option (positionG, positionC), notifies the dialog, resets the
         * quantity, looks up the matching stock entry to refresh price, stock and chosen values,
         * and then redraws the group's highlight.
         */
        private class MyOnClickListener implements View.OnClickListener {

            private int operation;
            private int positionG;//组位置
            private int positionC;//孩子位置

            public MyOnClickListener(int operation, int positionG, int positionC) {
                this.operation = operation;
                this.positionG = positionG;
                this.positionC = positionC;
            }

            @Override
            public void onClick(View v) {
                // The position is stored first, so any rebind triggered later highlights this
                // option in canClickOptions.
                focusPositionG = positionG;
                focusPositionC = positionC;
                String selectOptions = childrenViews[positionG][positionC].getText().toString();
                switch (operation) {
                    case SELECTED:
                        // Stores the child index as a string, which MyOnFocusChangeListener
                        // compares against positionC + "".
                        saveClick.put(positionG, positionC + "");
                        selectedValue[positionG] = selectOptions;
                        myInterface.selectedAttribute(selectedValue);
                        break;
                    case CANCEL:
                        saveClick.put(positionG, "");
                        selectedValue[positionG] = selectOptions;
                        myInterface.uncheckAttribute(selectedValue);
                        break;
                    default:
                        break;
                }
                // 重新获取价格
                skuStr = "";
                mStockGoodsBean = null;
                stockNumber = 0;
                SkuDialog.this.selectStr = "";
                for (int i = 0; i < selectedValue.length; i++) {
                    SkuDialog.this.selectStr += attributesBean.get(i).getTabName() + ",";
                    String s = selectedValue[i];
                    String res = TextUtils.isEmpty(s) ? "无" : s;
                    SkuDialog.this.selectStr += res + ",";
                }
                SkuDialog.this.selectStr += "merid" + "," + merid;
                Log.i("tyyddd", "点击的SKU:" + SkuDialog.this.selectStr);
                // Any new option choice restarts the quantity at 1 before the new stock limit is
                // known.
                count = 1;
                doUpdateEditCountView(count);
                List<List<String>> lists = new ArrayList<>();
                // Splitting the example above and taking two items at a time gives
                // [[Color,Red],[Size,M],[merid,x]]. The matching below indexes these pairs by
                // goodsInfo position.
                String[] split = SkuDialog.this.selectStr.split(",");
                for (int l = 0; l < split.length; l += 2) {
                    List<String> pair = new ArrayList<>();
                    pair.add(split[l]);
                    pair.add(split[l + 1]);
                    lists.add(pair);
                }
                // For each stock entry, finds the goodsInfo position j whose name and value equal
                // the first selected pair, then checks the following positions against pairs j+1
                // and j+2. Entries with exactly three infos check both, other sizes above one
                // check only j+1, and single-info entries match on the first pair alone.
                for (int l = 0; l < stockGoodsList.size(); l++) {
                    for (int j = 0; j < stockGoodsList.get(l).getGoodsInfo().size(); j++) {
                        if (stockGoodsList.get(l).getGoodsInfo().get(j).getTabName().equals(lists.get(0).get(0))) {
                            if (stockGoodsList.get(l).getGoodsInfo().get(j).getTabValue().equals(lists.get(0).get(1))) {
                                // Example: goodsInfo [Color=Red, Size=M] matches at j=0. Its size
                                // is 2, not 3, so the else-if runs, and 0 < 1 and 0 < 3 allow the
                                // Size=M check against pair 1.
                                if (j < stockGoodsList.get(l).getGoodsInfo().size() && stockGoodsList.get(l).getGoodsInfo().size() > 1) {
                                    if (stockGoodsList.get(l).getGoodsInfo().size() == 3) {
                                        if (stockGoodsList.get(l).getGoodsInfo().get(j + 1).getTabName().equals(lists.get(j + 1).get(0))) {
                                            if (stockGoodsList.get(l).getGoodsInfo().get(j + 1).getTabValue().equals(lists.get(j + 1).get(1))) {
                                                if (stockGoodsList.get(l).getGoodsInfo().get(j + 2).getTabName().equals(lists.get(j + 2).get(0))) {
                                                    if (stockGoodsList.get(l).getGoodsInfo().get(j + 2).getTabValue().equals(lists.get(j + 2).get(1))) {
                                                        Log.i("tyyddd", stockGoodsList.get(l).getUnitPrice() + "----" + stockGoodsList.get(l).getOldUnitPrice() + "--------选择的SKU=" + stockGoodsList.get(l).getGoodsID());
                                                        // 选择的SKU
                                                        skuStr = stockGoodsList.get(l).getGoodsID();
                                                        dialog_price.setVisibility(View.VISIBLE);
                                                        // The price string is parsed with Double.valueOf,
                                                        // formatted by StringUtils.moneyFormat, and shown
                                                        // after a small ￥ sign rendered through
                                                        // Html.fromHtml.
                                                        dialog_price.setText(Html.fromHtml("<small>￥</small>" + StringUtils.moneyFormat(Double.valueOf(stockGoodsList.get(l).getUnitPrice()))));
                                                        dialog_old_price.setVisibility(View.VISIBLE);
                                                        dialog_old_price.setText(Html.fromHtml("<small>￥</small>" + StringUtils.moneyFormat(Double.valueOf(stockGoodsList.get(l).getOldUnitPrice()))));
                                                        // setFlags replaces all paint flags, so
                                                        // anti-aliasing is passed again next to the
                                                        // strike-through flag.
                                                        dialog_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中间横线
                                                        dialog_stockNumber.setVisibility(View.VISIBLE);
                                                        stockNumber = stockGoodsList.get(l).getStockNumber();
                                                        dialog_stockNumber.setText("库存:" + stockNumber);
                                                        mStockGoodsBean = stockGoodsList.get(l);
                                                        // Builds the visible summary, for example
                                                        // "已选:Red/M", and appends each value to skuStr after
                                                        // the GoodsID.
                                                        for (int m = 0; m < selectedValue.length; m++) {
                                                            Log.i("tyyddd", selectedValue[m]);
                                                            skuStr += "," + selectedValue[m];
                                                            if (m == 0) {
                                                                dialog_selectSku.setText("已选:" + selectedValue[m]);
                                                            } else {
                                                                dialog_selectSku.append("/" + selectedValue[m]);
                                                            }

                                                        }
                                                        dialog_selectSku.setVisibility(View.VISIBLE);
                                                        // Leaves only the goodsInfo loop. The outer loop
                                                        // keeps scanning, so a later matching stock entry
                                                        // overwrites mStockGoodsBean and the displayed
                                                        // values.
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    } else if (j < stockGoodsList.get(l).getGoodsInfo().size() - 1 && j < lists.size()) {
                                        if (stockGoodsList.get(l).getGoodsInfo().get(j + 1).getTabName().equals(lists.get(j + 1).get(0))) {
                                            if (stockGoodsList.get(l).getGoodsInfo().get(j + 1).getTabValue().equals(lists.get(j + 1).get(1))) {
                                                mStockGoodsBean = stockGoodsList.get(l);
                                                Log.i("tyyddd", stockGoodsList.get(l).getUnitPrice() + "  选择的SKU=" + stockGoodsList.get(l).getGoodsID());
                                                // 选择的SKU
                                                skuStr = stockGoodsList.get(l).getGoodsID();
                                                dialog_price.setVisibility(View.VISIBLE);
                                                dialog_price.setText(Html.fromHtml("<small>￥</small>" + StringUtils.moneyFormat(Double.valueOf(stockGoodsList.get(l).getUnitPrice()))));
                                                dialog_old_price.setVisibility(View.VISIBLE);
                                                dialog_old_price.setText(Html.fromHtml("<small>￥</small>" + StringUtils.moneyFormat(Double.valueOf(stockGoodsList.get(l).getOldUnitPrice()))));
                                                dialog_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中间横线
                                                dialog_stockNumber.setVisibility(View.VISIBLE);
                                                stockNumber = stockGoodsList.get(l).getStockNumber();
                                                dialog_stockNumber.setText("库存:" + stockNumber);
                                                for (int m = 0; m < selectedValue.length; m++) {
                                                    Log.i("tyyddd", selectedValue[m]);
                                                    skuStr += "," + selectedValue[m];
                                                    if (m == 0) {
                                                        dialog_selectSku.setText("已选:" + selectedValue[m]);
                                                    } else {
                                                        dialog_selectSku.append("/" + selectedValue[m]);
                                                    }

                                                }
                                                dialog_selectSku.setVisibility(View.VISIBLE);
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    // Reached when the entry has a single goodsInfo item, so
                                    // matching the first selected pair is enough to choose it.
                                    Log.i("tyyddd", stockGoodsList.get(l).getUnitPrice() + "  选择的SKU=" + stockGoodsList.get(l).getGoodsID());
                                    // 选择的SKU
                                    skuStr = stockGoodsList.get(l).getGoodsID();
                                    mStockGoodsBean = stockGoodsList.get(l);

                                    dialog_price.setVisibility(View.VISIBLE);
                                    dialog_price.setText(Html.fromHtml("<small>￥</small>" + StringUtils.moneyFormat(Double.valueOf(stockGoodsList.get(l).getUnitPrice()))));
                                    dialog_old_price.setVisibility(View.VISIBLE);
                                    dialog_old_price.setText(Html.fromHtml("<small>￥</small>" + StringUtils.moneyFormat(Double.valueOf(stockGoodsList.get(l).getOldUnitPrice()))));
                                    dialog_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中间横线
                                    dialog_stockNumber.setVisibility(View.VISIBLE);
                                    stockNumber = stockGoodsList.get(l).getStockNumber();
                                    dialog_stockNumber.setText("库存:" + stockNumber);
                                    for (int m = 0; m < selectedValue.length; m++) {
                                        Log.i("tyyddd", selectedValue[m]);
                                        skuStr += "," + selectedValue[m];
                                        if (m == 0) {
                                            dialog_selectSku.setText("已选:" + selectedValue[m]);
                                        } else {
                                            dialog_selectSku.append("/" + selectedValue[m]);
                                        }

                                    }
                                    dialog_selectSku.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
                // Runs last so the group's highlight reflects this click even when no stock entry
                // matched.
                getSelected(positionG, positionC);
            }
        }

    }

    /**
     * Callback with one onClick(View) method. The dialog's listener field is declared with this
     * type.
     */
    public interface ExitPayDialogListener {
        void onClick(View view);
    }
}
