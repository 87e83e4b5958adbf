/*
 * Shows the mall shopping cart as a list fragment built on FrgList, with a top bar (back, edit
 * toggle, count, address) and a bottom bar (select all, total, settle or delete button).
 * loadListData fetches the cart through doSearchCartData, and the type field switches that request
 * from a full list load to totals-only updates. Item clicks and select-all change checked flags
 * stored in the adapter's maps, and doUpdate then recomputes the button count and the price total
 * locally. The bottom button either deletes the selected items after a confirmation or submits
 * them as a batch order to the address chosen through ActAddressList.
 */
package com.mirelor.schoolhui.fragment.mallhome;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActAddressList;
import com.mirelor.schoolhui.adapter.AdMallShoppingCartList;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.pojo.ShippingAddressListBean;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallShoppingCartFragment extends FrgList {


    /**
     * Set only in onActivityResult. doSubmit reads its receiptInfoId, which is reached only after
     * the address text has been set from it.
     */
    ShippingAddressListBean.DataBean pageInfo;
    private View rl;
    private TextView tvAll;
    private TextView tvMoney;
    private TextView tvLabel;
    private TextView tvDelete;
    private TextView tvGoodsCount;
    private TextView tvAddress;
    private TextView tvRight;
    private TextView tvLeft;

    /**
     * Request mode for doSearchCartData: 1 loads and replaces the whole list, then flips to 2. In
     * mode 2 the request sends the selected cartMerIds, and the response only updates the totals
     * and the button.
     */
    private int type = 1;
    private String address;
    /**
     * isAll mirrors the select-all button; isEdit toggles between delete mode and settle mode.
     */
    boolean isAll, isEdit;

    AdMallShoppingCartList ad;

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        ad = new AdMallShoppingCartList(this);
        return ad;
    }

    @Override
    protected void initView() {
        super.initView();

        setEmptyImg(R.mipmap.empty_mall_cart);
        setEmptyTextColor(R.color.c_mall_cart_empty_text);
        setEmptyText("购物车还没有商品哦~");

        // Inflated with a null parent and handed to FrgList through addTopView and addBottomView,
        // which place the bars.
        View topView = LayoutInflater.from(act).inflate(R.layout.top_mall_cart, null);
        tvRight = topView.findViewById(R.id.tvRight);
        tvLeft = topView.findViewById(R.id.tvLeft);
        tvGoodsCount = topView.findViewById(R.id.tvGoodsCount);
        tvAddress = topView.findViewById(R.id.tvAddress);
        addTopView(topView);

        View bottomView = LayoutInflater.from(act).inflate(R.layout.bottom_mall_cart, null);
        rl = bottomView.findViewById(R.id.rl);
        tvAll = bottomView.findViewById(R.id.tvAll);
        tvMoney = bottomView.findViewById(R.id.tvMoney);
        tvLabel = bottomView.findViewById(R.id.tvLabel);
        tvDelete = bottomView.findViewById(R.id.tvDelete);
        addBottomView(bottomView);

        adapter.setOnItemClickListener(itemClickListenerImp);
        setOnClickListener(new View[]{tvLeft, tvRight, tvAddress, tvDelete, tvAll});
    }

    public OnItemClickListenerImp itemClickListenerImp = new OnItemClickListenerImp() {
        @Override
        public void onItemClick(View v, int position) {
            super.onItemClick(v, position);
            // Outside edit mode only the inherited handling runs. In edit mode the row is redrawn
            // and the count is recomputed.
            if (isEdit) {
                ad.notifyItemChanged(position);
                doUpdate();
            }
        }

    };

    @Override
    public void loadListData() {
        super.loadListData();
        // Load-more is off because one request returns the whole cart.
        refreshLayout.setEnableLoadMore(false);
        doSearchCartData();
    }

    public void doSearchCartData() {
        Map params = new HashMap();
        params.put("accountId", Key.accountId);

        // A refresh resets to mode 1, so the list is rebuilt and not just re-priced.
        if (refreshType) {
            type = 1;
        }
        if (type == 2) {
            String cartMerId = "";
            // Joins the selected ids, for example 11 and 12 become "11,12," and are trimmed at the
            // last comma to "11,12". An empty selection sends an empty cartMerId.
            List<Map> list = ad.getSelectedGoodsList();
            if (!list.isEmpty()) {
                for (Map map : list) {
                    cartMerId += getText(map, "cartMerId");
                    cartMerId += ",";
                }
                cartMerId = cartMerId.substring(0, cartMerId.lastIndexOf(","));
            }
            params.put("cartMerId", cartMerId);
        }

        params.put("type", type);
        UtilsOKHttp1.getInstance(act).post(new OKTask("/cartMer/cartMerActivityInfo", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String header) {
                super.onSuccess(header);
                Map map = Utils.getResponseMap(header);
                if (getCode(map) == 200) {
                    List<Map> list = (List<Map>) map.get("data");
                    // Only the first element of "data" is used; it holds the total price, the
                    // count and the grouped cart list.
                    Map mapt = list.get(0);
                    tvMoney.setText("¥" + getText(mapt, "merTotalPrice"));

                    // In mode 1 the button always shows 0, since nothing is selected yet. In mode
                    // 2 it shows the server's cartMerNumber.
                    tvDelete.setText("结算(" + (type == 1 ? "0" : Utils.getInt(mapt, "cartMerNumber")) + ")");
                    List<Map> dataList = (List<Map>) mapt.get("merCartList");
                    // Clears the checked flag on every shop group and on each item in its
                    // cartMerList.
                    for (Map b : dataList) {
                        b.put(Key.isChecked, false);
                        List<Map> list1 = (List<Map>) b.get("cartMerList");
                        for (Map c : list1) {
                            c.put(Key.isChecked, false);
                        }
                    }

                    // Only mode 1 pushes the list into the adapter. It switches to mode 2 first,
                    // so later calls in the same session send the selected ids.
                    if (type == 1) {
                        type = 2;
                        updateListData(dataList);
                    }
                }

            }
        }).setType(OKTask.TYPE_GOODS));
    }

    /**
     * Recounts locally from the adapter's selection with no request: the button shows the summed
     * quantities, and in settle mode the total is the sum of unitPrice times number.
     */
    public void doUpdate() {
        List<Map> selectedGoodsList = ad.getSelectedGoodsList();

        int number = 0;
        for (Map map : selectedGoodsList) {
            number += Utils.getInt(map, "number");
        }
        // The label reads ad.isEdit, while the price branch reads the fragment's isEdit;
        // switchEdit sets both to the same value.
        tvDelete.setText((ad.isEdit ? "删除" : "结算") + "(" + number + ")");
        if (!isEdit) {
            // BigDecimal keeps the cents exact: unitPrice "12.50" with number "2", plus "3.00"
            // with "1", gives 28.00.
            BigDecimal money = new BigDecimal("0");
            for (Map map : selectedGoodsList) {
                BigDecimal p1 = new BigDecimal(getText(map, "unitPrice"));
                BigDecimal p2 = new BigDecimal(getText(map, "number"));
                money = money.add(p1.multiply(p2));
            }
            tvMoney.setText("¥" + money.toString());
        }

    }

    /**
     * Builds one entry per selected item with merId, number and, when present, skuId, and posts
     * them as a batch order with the chosen address and the stored phone.
     */
    private void doSubmit() {
        List<Map> selectedGoodsList = ad.getSelectedGoodsList();

        List params2 = new ArrayList();
        for (Map map : selectedGoodsList) {
            Map h = new HashMap();
            h.put("merId", getText(map, "merId"));
            h.put("number", getText(map, "number"));
            // skuId is added only when the key exists and is non-empty; otherwise the entry
            // carries just merId and number.
            if (map.containsKey("skuId") && !TextUtils.isEmpty(getText(map, "skuId")))
                h.put("skuId", getText(map, "skuId"));
            params2.add(h);
        }

        Map params = new HashMap();
        params.put("accountId", Key.accountId);
        // merList goes as a JSON string inside the ordinary form parameters.
        params.put("merList", Utils.getGson().toJson(params2));
        params.put("receiptInfoId", pageInfo.getReceiptInfoId());
        params.put("origin", 2);
        params.put("phone", Key.phone);//手机号
        params.put("deliveryMode", 1);

        UtilsOKHttp1.getInstance(act).post(new OKTask("/mer/turnOrderBatch", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String header) {
                Map map = Utils.getResponseMap(header);
                getCode(map);
                // The server's msg is shown whatever code came back; the cart is not reloaded
                // here.
                toast(getText(map, "msg"));
            }
        }).setType(OKTask.TYPE_GOODS));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvAddress://收货地址
                Intent intent = ActAddressList.getIntent(act, ActAddressList.TYPE_FROM_GOODS);
                // 292 is used both as the request code and as the expected result code in
                // onActivityResult.
                startActivityForResult(intent, 292);
                break;
            case R.id.tvAll://全选
                switchAll(!isAll);
                break;
            case R.id.tvDelete://删除或结算
                List<Map> selectedGoodsList = ad.getSelectedGoodsList();
                // Edit mode deletes and settle mode submits. Each first rejects an empty
                // selection, and settling also needs an address.
                if (isEdit) {
                    if (selectedGoodsList.isEmpty()) {
                        toast("请选择要删除的商品");
                        return;
                    }
                    doDelete();
                } else {
                    if (selectedGoodsList.isEmpty()) {
                        toast("请选择要结算的商品");
                        return;
                    }
                    if (TextUtils.isEmpty(address)) {
                        toast("请选择收货地址");
                        return;
                    }
                    doSubmit();
                }
                break;
            case R.id.tvLeft:
                finish();
                break;
            case R.id.tvRight:
                switchEdit();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 292; any other result, such as going back without choosing, leaves
        // the address unchanged.
        if (requestCode == 292 && resultCode == 292) {
            pageInfo = (ShippingAddressListBean.DataBean) data.getSerializableExtra("selectAddress");
            // When getLocationAddress is empty, only getAddress follows the label prefix.
            address = "收货地址：" + (StringUtils.isEmpty(pageInfo.getLocationAddress()) ? "" : pageInfo.getLocationAddress()) + pageInfo.getAddress();
            tvAddress.setText(address);
        }
    }

    private void doDelete() {

        // Nothing is deleted until the dialog's OK button is pressed; cancel does nothing.
        FrgTipDialog.newInstance("", "确认删除这些商品吗", new FrgTipDialog.DialogBtnClickListener() {
            @Override
            public void onOk(View v) {
                List<Map> selectedGoodsList = ad.getSelectedGoodsList();
                String cartMerId = "";
                for (Map map : selectedGoodsList) {
                    cartMerId += getText(map, "cartMerId");
                    cartMerId += ",";
                }
                // onClick rejects an empty selection before this dialog opens, so there is at
                // least one id and a trailing comma to trim.
                cartMerId = cartMerId.substring(0, cartMerId.lastIndexOf(","));

                Map params = new HashMap();
                params.put("accountId", Key.accountId);
                params.put("cartMerId", cartMerId);

                UtilsOKHttp1.getInstance(act).post(new OKTask("/cartMer/delete", params, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String header) {
                        super.onSuccess(header);
                        Map map = Utils.getResponseMap(header);
                        if (getCode(map) == 200) {
                            // On success the cart reloads, and the deleted items disappear from
                            // the list.
                            refresh(true);
                        }
                    }
                }).setType(OKTask.TYPE_GOODS));
            }

            @Override
            public void onCancel(View v) {

            }
        }).setTextCancel("再想想").setTextOk("确认删除").setColorCancel(R.color.stack_view_selected_color).setColorOk(R.color.stack_view_selected_color).show(fm, "tip");

    }


    /**
     * Sets the flag on every group and every item, redraws the whole list, then recomputes the
     * count and the total.
     */
    private void switchAll(boolean isAll) {
        this.isAll = isAll;
        tvAll.setSelected(isAll);
        List<Map> dataList = (List<Map>) ad.getmData();
        for (Map map : dataList) {
            map.put(Key.isChecked, isAll);
            List<Map> cartMerList = (List<Map>) map.get("cartMerList");
            for (Map cm : cartMerList)
                cm.put(Key.isChecked, isAll);
        }
        ad.notifyDataSetChanged();
        doUpdate();
    }


    private void switchEdit() {
        this.isEdit = !this.isEdit;
        // Clearing the selection first means no items stay checked across the mode switch. The
        // lines after it then set the button to a zero count for the new mode.
        switchAll(false);

        tvRight.setText(isEdit ? "完成" : "编辑");
        // Pull-to-refresh is disabled while editing, so a reload cannot reset the list while items
        // are being chosen.
        refreshLayout.setEnableRefresh(!isEdit);
        adapter.isEdit = isEdit;
        // Hides the part of the bottom bar held in rl during edit mode.
        rl.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        tvDelete.setTextColor(getResources().getColor(isEdit ? R.color.stack_view_selected_color : R.color.white));
        tvDelete.setText(isEdit ? "删除(0)" : "结算(0)");
        tvDelete.setBackgroundResource(isEdit ? R.drawable.round_red_line : R.mipmap.round_cart_pay);
    }

}
