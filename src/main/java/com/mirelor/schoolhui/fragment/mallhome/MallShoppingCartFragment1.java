/*
 * Shows the mall shopping cart as a pull-to-refresh list, with a header (back, edit toggle, item
 * count, delivery address) and a footer (select-all, total price, checkout/delete button). A full
 * load (type 1) sends the request to /cartMer/cartMerActivityInfo, resets every shop and item
 * flag, hands the shop list to the adapter and then switches type to 2. Later selection changes go
 * through switchAll or the adapter into doUpdate, which re-posts with type 2 and the selected
 * cartMerIds so only the totals and a redraw change. The footer button either deletes the
 * selection in edit mode or builds SelectMerBean rows and opens ActMallCheckOrder. Full reloads
 * also come from the "update_mall_cart" EventBus message and from onResume after a successful
 * load, and the adapter's timers are cancelled on pause, destroy and every doUpdate.
 */
package com.mirelor.schoolhui.fragment.mallhome;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActAddressList;
import com.mirelor.schoolhui.activity.ActMallCheckOrder;
import com.mirelor.schoolhui.adapter.AdMallShoppingCartList1;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.pojo.SelectMerBean;
import com.mirelor.schoolhui.pojo.ShippingAddressListBean;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.eventbug.MessageWrap;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MallShoppingCartFragment1 extends FrgList {
    private TextView tvRight, tvLeft, tvGoodsCount, tvAddress;
    private TextView tvAll, tvMoney, tvDelete, tvLabel;
    AdMallShoppingCartList1 ad;
    View bottom;
    private View rl;
    /**
     * isAll mirrors the last select-all state passed to switchAll; isEdit is true while the footer
     * button deletes instead of checking out.
     */
    boolean isAll, isEdit = false;

    /**
     * 1 means a full cart load that replaces the adapter data; 2 means a price recalculation for
     * the currently selected cartMerIds that only redraws.
     */
    private int type = 1;
    int cartMerNumber;
    /**
     * Total units across all items, summed from each item's "number"; countInvalid is the part of
     * that total whose status is "2", so 5 units with 1 invalid leaves 4 selectable.
     */
    private int count = 0;
    private int countInvalid = 0;

    @Override
    protected void initView() {
        super.initView();
        // Registration is paired with the unregister in onDestroy; without it the
        // "update_mall_cart" event never reaches onEvent.
        EventBus.getDefault().register(this);
        // The whole cart arrives in one response, so paging is switched off.
        refreshLayout.setEnableLoadMore(false);
        setEmptyImg(R.mipmap.empty_mall_cart);
        setEmptyTextColor(R.color.c_mall_cart_empty_text);
        setEmptyText("购物车还没有商品哦~");
        View topView = LayoutInflater.from(act).inflate(R.layout.top_mall_cart, null);
        tvRight = topView.findViewById(R.id.tvRight);
        tvLeft = topView.findViewById(R.id.tvLeft);
        tvGoodsCount = topView.findViewById(R.id.tvGoodsCount);
        tvAddress = topView.findViewById(R.id.tvAddress);
        addTopView(topView);
        bottom = LayoutInflater.from(act).inflate(R.layout.bottom_mall_cart, null);
        rl = bottom.findViewById(R.id.rl);
        tvAll = bottom.findViewById(R.id.tvAll);
        tvMoney = bottom.findViewById(R.id.tvMoney);
        tvLabel = bottom.findViewById(R.id.tvLabel);
        tvDelete = bottom.findViewById(R.id.tvDelete);
        // The address request is asynchronous; pageInfo stays null until it answers, which onClick
        // and doSubmit check for.
        loadAddress();
        addBottomView(bottom);
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(act, ScreenUtils.dp2px(act, 10)));
        setOnClickListener(tvLeft, tvRight, tvAddress, tvDelete, tvAll);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWrap wrap) {
        // Any other message is ignored; this one forces a type 1 reload through the base refresh.
        if (wrap.message.equals("update_mall_cart")) refresh(true);
    }

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        ad = new AdMallShoppingCartList1(this);
        return ad;
    }

    @Override
    public void loadListData() {
        super.loadListData();
        doSearchCartData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Resetting isDate stops onResume from triggering a reload until a new successful response
        // sets it again.
        isDate = 0;
        if (ad != null) {
            ad.cancelAllTimers();
            ad.cancelAllTimersfinish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ad != null) {
            // isDate is 1 only after a successful cart response, so returning to the screen
            // refetches prices and stock that may have changed elsewhere.
            if (isDate == 1) {
                refresh(true);
            }
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        if (ad != null) {
            ad.cancelAllTimers();
            ad.cancelAllTimersfinish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void refresh(boolean isRefresh) {
        super.refresh(isRefresh);
    }

    public void doSearchCartData() {
        Map map = new HashMap();
        map.put("accountId", Key.accountId);
        // refreshType is set by the base list on pull-to-refresh, which forces a full type 1 load
        // even after type became 2.
        if (refreshType) type = 1;
        if (type == 2) {
            List<Map> selectedGoodsList = ad.getSelectedGoodsList();
            String cartMerId = "";
            // Selected ids are joined with commas, so ids 11 and 12 become "11,12"; with nothing
            // selected an empty string is sent.
            if (!selectedGoodsList.isEmpty()) {
                for (Map dataBean : selectedGoodsList) {
                    String id = getText(dataBean, "cartMerId");
                    cartMerId += id + ",";
                }
                cartMerId = cartMerId.substring(0, cartMerId.lastIndexOf(","));
            }
            map.put("cartMerId", cartMerId);
        }
        map.put("type", type);
        UtilsOKHttp1.getInstance(act).post(new OKTask("/cartMer/cartMerActivityInfo", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                Map map = Utils.getResponseMap(data);
                MallShoppingCartFragment1.this.dismissDialog();
                // Only code 200 updates the screen; any other code leaves the previous state after
                // the dialog is dismissed.
                if (getCode(map) == 200) {
                    isDate = 1;
                    // The cart payload is the first element of the "data" array.
                    map = (Map) ((List) map.get("data")).get(0);
                    tvMoney.setText("¥" + getText(map, "merTotalPrice"));
                    // On a full load every item has just been unchecked, so the count shows 0
                    // instead of the server's selected number.
                    tvDelete.setText("结算(" + ((type == 1) ? "0" : Utils.getInt(map, "selectCartMerNumber")) + ")");
                    cartMerNumber = Utils.getInt(map, "cartMerNumber");
                    int selectAll = Utils.getInt(map, "selectCartMerNumber");
                    // Compares the server's selected units with count minus countInvalid from the
                    // previous pass, because both totals are recomputed by the loop below.
                    tvAll.setSelected(selectAll != 0 && selectAll == count - countInvalid);
                    List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("merCartList");
                    // The footer is hidden when the cart has no shops, leaving the empty view
                    // alone.
                    bottom.setVisibility(list == null || list.isEmpty() ? View.GONE : View.VISIBLE);
                    count = 0;
                    countInvalid = 0;
                    // Every shop and item starts unchecked; a shop gets isInvalid true as soon as
                    // one of its items has status "2".
                    if (list != null) for (Map<String, Object> stringObjectMap : list) {
                        stringObjectMap.put(Key.isChecked, false);
                        stringObjectMap.put("isAll", false);
                        stringObjectMap.put("isInvalid", false);
                        List<Map<String, Object>> cartMerList = (List<Map<String, Object>>) stringObjectMap.get("cartMerList");
                        for (Map<String, Object> stringObjectMap1 : cartMerList) {
                            count += Utils.getInt(stringObjectMap1, "number");
                            boolean isInvalid = getText(stringObjectMap1, "status").equals("2");
                            stringObjectMap1.put(Key.isChecked, false);
                            stringObjectMap.put("isAll", false);
                            stringObjectMap1.put("isInvalid", isInvalid);
                            if (isInvalid) {
                                countInvalid += Utils.getInt(stringObjectMap1, "number");
                                stringObjectMap.put("isInvalid", isInvalid);
                            }
                        }
                    }
                    // A full load leaves edit mode first (switchEdit flips isEdit back), then
                    // replaces the list; type 2 responses only redraw the existing rows with the
                    // new totals.
                    if (type == 1) {
                        tvGoodsCount.setText("共" + count + "件商品");
                        type = 2;
                        if (isEdit) switchEdit();
                        updateListData(list);
                    } else ad.notifyDataSetChanged();
                }
            }
        }).setType(OKTask.TYPE_GOODS));
    }

    /**
     * Sums "number" over the selected items, e.g. two items of 2 and 3 units give "(5)" on the
     * button.
     */
    public void doUpdate() {
        int goodsCount = 0;
        for (Map dataBean : ad.getSelectedGoodsList()) {
            goodsCount += Utils.getInt(dataBean, "number");
        }
        tvDelete.setText((isEdit ? "删除" : "结算") + "(" + goodsCount + ")");
        if (!isEdit) {
            // In checkout mode a non-empty selection asks the server for the new total; with
            // nothing selected the price is set to ¥0 locally without a request.
            if (goodsCount != 0)
                doSearchCartData();
            else {
                tvMoney.setText("¥0");
                // goodsCount is always 0 in this branch, so select-all is always shown unticked
                // here.
                tvAll.setSelected(goodsCount != 0 && isAll);
                ad.notifyDataSetChanged();
            }
        } else {
            // In edit mode select-all is ticked only when the selected units equal all units,
            // invalid ones included.
            tvAll.setSelected(goodsCount == count);
            ad.notifyDataSetChanged();
        }
        if (ad != null) {
            ad.cancelAllTimers();
            ad.cancelAllTimersfinish();
        }
    }

    private void doSubmit() {

        // mList is cleared so repeated checkout attempts do not add the same rows again.
        mList.clear();


        List<Map> selectedGoodsList = ad.getSelectedGoodsList();
        List<Map> merList = new ArrayList<>();

        for (Map dataBean : selectedGoodsList) {
            Map map = new HashMap();
            // merId and number are parsed with Long.valueOf and Integer.valueOf, so a missing or
            // non-numeric value throws NumberFormatException.
            map.put("merId", Long.valueOf(getText(dataBean, "merId")));
            map.put("number", Integer.valueOf(getText(dataBean, "number")));

            SelectMerBean selectMerBean = new SelectMerBean();
            selectMerBean.setMerId(getText(dataBean, "merId"));
            selectMerBean.setImgUrl(getText(dataBean, "imgAddress"));
            selectMerBean.setMerName(getText(dataBean, "name"));
            selectMerBean.setMerPrice(Double.valueOf(getText(dataBean, "unitPrice")));
            selectMerBean.setCount(Integer.valueOf(getText(dataBean, "number")));
            // SKU data is attached only when the item carries a non-empty skuId.
            if (dataBean.containsKey("skuId") && !StringUtils.isEmpty(getText(dataBean, "skuId"))) {
                map.put("skuId", Long.valueOf(getText(dataBean, "skuId")));
                selectMerBean.setSkuValues(getText(dataBean,"skuvalue"));
                selectMerBean.setSkuId(getText(dataBean,"skuId"));
            }
            // When the item belongs to an activity whose SKU list holds the same skuId, the bean
            // gets that entry's activitySkuId instead of the plain skuId.
            Map pageInfo1 = (Map) dataBean.get("activityMerData");
            if (pageInfo1 != null) {
                List<Map> activitySkuList = (List<Map>) (pageInfo1.get("activitySkuList"));
                if (activitySkuList != null && activitySkuList.size() > 0) {
                    for (Map activitySku : activitySkuList) {
                        if (getText(dataBean, "skuId").equals(getText(activitySku, "skuId"))) {
                            selectMerBean.setSkuValues(getText(dataBean, "skuvalue"));
                            selectMerBean.setSkuId(getText(activitySku, "activitySkuId"));
                        }
                    }
                }
            }
            merList.add(map);
            mList.add(selectMerBean);
        }
        Map map = new HashMap();
        map.put("accountId", Key.accountId);
        map.put("merList", Utils.getGson().toJson(merList));
        if (pageInfo != null && !StringUtils.isEmpty(pageInfo.getReceiptInfoId())) {

            // Shop id and name for the order screen are taken from the first selected item only.
            Map shop = (Map) selectedGoodsList.get(0).get("shop");
            Intent intent = new Intent(getActivity(), ActMallCheckOrder.class);
            intent.putExtra("source", "ShoppingCat");
            intent.putExtra("checkMallOrder", "checkMallOrder");
            intent.putExtra("shopId", shop.get("shopId") +"");
            intent.putExtra("shopName", shop.get("name")+"");
            // The cart address goes along with the rows so the order screen opens with the same
            // delivery address.
            intent.putExtra("MallOrderList", (Serializable) mList);
            intent.putExtra("cartAddress", pageInfo);
            startActivity(intent);
            map.put("receiptInfoId", pageInfo.getReceiptInfoId());
            map.put("origin", 2);
            map.put("phone", pageInfo.getPhone());
            // onPause is called directly to cancel the adapter's timers before leaving the screen.
            onPause();
        } else
            toast("请选择收货地址");

    }

    private void doDelete() {
        // Deletion runs only after the user confirms in the tip dialog; cancelling does nothing.
        FrgTipDialog.newInstance("", "确认删除这些商品吗", new FrgTipDialog.DialogBtnClickListener() {
            @Override
            public void onOk(View view) {
                String cartMerId = "";
                for (Map dataBean : ad.getSelectedGoodsList()) {
                    String id = getText(dataBean, "cartMerId");
                    cartMerId += id + ",";
                }
                // Needs at least one selected item, which onClick checks before calling doDelete;
                // an empty selection would make lastIndexOf return -1 and substring throw.
                cartMerId = cartMerId.substring(0, cartMerId.lastIndexOf(","));
                Map map = new HashMap();
                map.put("accountId", Key.accountId);
                map.put("cartMerId", cartMerId);
                UtilsOKHttp1.getInstance(act).post(new OKTask("/cartMer/delete", map, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        Map map = Utils.getResponseMap(data);
                        // A successful delete reloads the whole cart with type 1, which also
                        // clears the selection.
                        if (getCode(map) == 200) refresh(true);
                    }
                }).setType(OKTask.TYPE_GOODS));
            }

            @Override
            public void onCancel(View view) {

            }
        }).setTextCancel("再想想").setTextOk("确认删除").setColorCancel(R.color.stack_view_selected_color)
                .setColorOk(R.color.stack_view_selected_color).show(fm, "tip");
    }

    /**
     * Sets the checked and isAll flags on every shop and every item in the adapter data, then lets
     * doUpdate recompute the button text and price.
     */
    private void switchAll(boolean all) {
        isAll = all;
        List<Map> mData = (List<Map>) ad.getmData();
        for (Map dataBean : mData) {
            dataBean.put(Key.isChecked, all);
            dataBean.put("isAll", all);
            List<Map<String, Object>> cartMerList = (List<Map<String, Object>>) dataBean.get("cartMerList");
            for (Map<String, Object> stringObjectMap : cartMerList) {
                stringObjectMap.put(Key.isChecked, all);
                stringObjectMap.put("isAll", true);
            }
        }
        doUpdate();
    }

    /**
     * Flipping edit mode always clears the selection, turns pull-to-refresh off while editing,
     * hides the price row and restyles the button as delete or checkout.
     */
    private void switchEdit() {
        isEdit = !isEdit;
        switchAll(false);
        tvRight.setText(isEdit ? "完成" : "编辑");
        refreshLayout.setEnableRefresh(!isEdit);
        adapter.isEdit = isEdit;
        rl.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        tvDelete.setTextColor(getResources().getColor(isEdit ? R.color.stack_view_selected_color : R.color.white));
        tvDelete.setText(isEdit ? "删除(0)" : "结算(0)");
        tvDelete.setBackgroundResource(isEdit ? R.drawable.round_red_line : R.mipmap.round_cart_pay);
    }

    /**
     * Asks for the default address with isDefault "1"; for each entry in the returned list
     * pageInfo is overwritten, so the last one wins.
     */
    private void loadAddress() {
        HashMap<String, String> stringMap = new HashMap<>();
        stringMap.put("accountId", Key.accountId);
        stringMap.put("isDefault", "1");
        stringMap.put("pageSize", "100");
        UtilsOKHttp.getInstance(getContext()).post("/receiptInfo/list", stringMap, new OKCallbackImp() {
            @Override
            public void onSuccess(String data) {
                Log.i("tyy", "收货信息：" + data);
                ShippingAddressListBean byPageBean = new Gson().fromJson(data, ShippingAddressListBean.class);
                if (byPageBean.getCode() == 200) {
                    List<ShippingAddressListBean.DataBean> dataBeanList = byPageBean.getData();
                    for (ShippingAddressListBean.DataBean dataBean : dataBeanList) {
                        pageInfo = dataBean;
                        setAddress();
                    }
                }
            }
        });
    }

    private void setAddress() {
        // With an empty detailed address nothing but the prefix is shown; otherwise
        // locationAddress "A" and address "B" give "A" + "B", and an address equal to
        // locationAddress is shown only once.
        boolean isEmpty = StringUtils.isEmpty(pageInfo.getAddress());
        String locationAddress = (isEmpty ? "" : pageInfo.getLocationAddress());
        String address = (!isEmpty && !pageInfo.getLocationAddress().equals(pageInfo.getAddress()) && !StringUtils.isEmpty(pageInfo.getAddress())
                ? pageInfo.getAddress() : "");
        tvAddress.setText("收货地址：" + locationAddress + address);
    }

    /**
     * Shared by setAddress, the tvDelete checks and doSubmit; replaced by the default address load
     * or by a pick in the address list.
     */
    ShippingAddressListBean.DataBean pageInfo;// 地址信息
    private String address;// 地址信息
    int isDate = 0;//是否有数据  0 没有 1 有

    private List<SelectMerBean> mList = new ArrayList<>();// 用于在订单提交界面填充数据


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 292 serves as both request code and result code, matching the startActivityForResult
        // call for tvAddress.
        if (requestCode == 292 && resultCode == 292) {
            ShippingAddressListBean.DataBean selectAddress = (ShippingAddressListBean.DataBean) data.getSerializableExtra("selectAddress");
            pageInfo = selectAddress;
            setAddress();

        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvLeft:
                finish();
                break;
            case R.id.tvRight:
                switchEdit();
                break;
            case R.id.tvAll:
                switchAll(!tvAll.isSelected());
                break;
            case R.id.tvDelete:

                // The same footer button deletes in edit mode and checks out otherwise, and both
                // paths first require a non-empty selection.
                List<Map> selectedGoodsList = ad.getSelectedGoodsList();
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
                    // Checkout also needs an address with a receiptInfoId; without one only a
                    // toast is shown.
                    if (pageInfo == null || TextUtils.isEmpty(pageInfo.getReceiptInfoId())) {
                        toast("请选择收货地址");
                    } else {
                        doSubmit();
                    }
            }

            break;
            case R.id.tvAddress:
                // Opens the address list in mode 2 and waits for its result in onActivityResult.
                startActivityForResult(ActAddressList.getIntent(act, ActAddressList.TYPE_FROM_GOODS), 292);
                break;

        }
    }
}
