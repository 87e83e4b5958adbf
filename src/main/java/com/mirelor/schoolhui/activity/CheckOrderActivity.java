/*
 * Food (takeaway) checkout, opened from the store menu (DiancanFragment) and the dish search
 * (FrgFoodSearchList) with the store's extras; the dishes are the cart StoreDetailsActivity.selectedList.
 * The user picks how to eat (delivery, self pick-up, dine-in, as the store's deliveryMode allows;
 * delivery may be normal or special through SelectCourierDialog), a meal address (ActAddressMealList,
 * kept in step by ActAddressMealEdit's messages 1013/1014), a time (SelectTimeDialog), a note
 * (OrderNoteActivity) and coupons (SelectGoodsCouponActivity). /order/orderActivityInfo prices the
 * order after every change. Submitting posts the order to /mer/turnOrderBatch, clears the store's
 * cart (MessageSubmitPay "successful") and opens the new order in OrderDetailsActivity, which waits
 * for it to appear and takes the payment (PayDialog, /order/unifiedOrder).
 */
package com.mirelor.schoolhui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.address.meal.a.ActAddressMealList;
import com.mirelor.schoolhui.myui.meituantime.SelectTimeDialog;
import com.mirelor.schoolhui.myui.other.SelectCourierDialog;
import com.mirelor.schoolhui.pojo.OrderActivityInfo1;
import com.mirelor.schoolhui.pojo.SelectMerBean;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.eventbug.MessageSubmitPay;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 确认订单（点餐）
 */
public class CheckOrderActivity extends BAct {
    /**
     * Request codes, equal to the result codes the parts answer with.
     */
    private static final int REQUEST_COUPON = 288;
    /**
     * The note page answers with result code 291, which onActivityResult checks together with this
     * request code; the address list answers with 292 and the coupon picker with 288.
     */
    private static final int REQUEST_NOTE = 291;
    private static final int REQUEST_ADDRESS = 292;
    /**
     * Ways to eat, as sent in deliveryMode: normal delivery, self pick-up, dine-in, special delivery.
     */
    private static final String MODE_DELIVERY = "1", MODE_SELF = "2", MODE_DINE_IN = "3", MODE_SPECIAL = "4";

    /**
     * Store data from the opening extras. serverDeliveryMode may hold several mode digits at once,
     * for example "23", and is tested with contains(); businessTime is a comma-separated list of
     * "HH:mm-HH:mm" ranges.
     */
    private String shopId, schoolId, shopName, shopAddress, serverDeliveryMode, businessTime;
    /**
     * Store fees in yuan. deliveryFee or specialDeliveryFee is shown until a pricing answer
     * carries its own delivery fee, and is handed to the order page; boxFee is multiplied by the
     * box count the server returns.
     */
    private double boxFee, deliveryFee, specialDeliveryFee;
    /**
     * Only forwarded to OrderNoteActivity; 1 when the extra is absent.
     */
    private int canteenBusinessType;
    /**
     * Copy of the cart taken when the screen opens.
     */
    private final ArrayList<SelectMerBean> goods = new ArrayList<>();
    /**
     * Whether the store is open now; when closed only booked pick-up or dine-in is possible.
     */
    private boolean isBusiness;
    /**
     * Which way-to-eat tabs are shown, worked out once in initData from the store's modes and
     * isBusiness.
     */
    private boolean canDeliver, canSelf, canDineIn;

    /**
     * The chosen way to eat, one of the MODE_ values.
     */
    private String deliveryMode;
    /**
     * The chosen meal address (a /mealReceiptInfo record), null while none.
     */
    private Map address;
    /**
     * "yyyy-MM-dd HH:mm" chosen in SelectTimeDialog; null means as soon as possible.
     */
    private String appointmentTime;
    /**
     * Trimmed note text, sent as userMark; "" when the user wrote nothing.
     */
    private String note = "";
    /**
     * Comma-joined ids of the coupons chosen in SelectGoodsCouponActivity.
     */
    private String selectCouponId = "";

    /**
     * From the last successful pricing answer; paymentTotalPrice null means the order cannot be
     * submitted yet.
     */
    private List<OrderActivityInfo1.DataBean.CouponListBean> couponList = new ArrayList<>();
    /**
     * totalPreferential is forwarded to the order page as couponMoney, "0" when empty.
     */
    private String paymentTotalPrice, totalPreferential;
    /**
     * Numbers the pricing requests so that only the answer to the latest one is shown.
     */
    private int priceRequest;
    /**
     * True from the submit post until its answer or failure, so a second tap on submit sends
     * nothing.
     */
    private boolean isSubmitting;

    /**
     * Views found once in initView; every later method assumes they are set.
     */
    private TextView tvModeDelivery, tvModeSelf, tvModeDineIn;
    private View llAddress, llCourier, llShop, llBoxFee, llDeliveryFee, llFullReduction;
    private TextView tvAddress, tvAddressPeople, tvCourier, tvShopAddress, tvTimeTitle, tvTime;
    private TextView tvGoodsTotal, tvBoxFee, tvDeliveryFee, tvFullReduction, tvCoupon, tvPreferential;
    private TextView tvNote, tvTotal, tvSubmit;
    private EditText edtPhone;

    @Override
    public int getLayoutId() {
        return R.layout.activity_check_order;
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        shopId = intent.getStringExtra("shopId");
        schoolId = intent.getStringExtra("schoolId");
        shopName = intent.getStringExtra("name");
        shopAddress = intent.getStringExtra("shopAddress");
        serverDeliveryMode = intent.getStringExtra("deliveryMode");
        businessTime = intent.getStringExtra("businessTime");
        boxFee = intent.getDoubleExtra("boxFee", 0);
        deliveryFee = intent.getDoubleExtra("deliveryFee", 0);
        specialDeliveryFee = intent.getDoubleExtra("specialDeliveryFee", 0);
        canteenBusinessType = intent.getIntExtra("canteenBusinessType", 1);
        // Only the list is copied, not the dishes: dishes added to the store cart after this point
        // do not appear, but the SelectMerBean objects are the ones the cart holds.
        goods.addAll(StoreDetailsActivity.selectedList);

        // Worked out once; a screen left open across opening or closing time keeps the old value.
        isBusiness = isOpenNow(businessTime);
        // An empty mode string counts as normal delivery only.
        String modes = Utils.isEmpty(serverDeliveryMode) ? MODE_DELIVERY : serverDeliveryMode;
        // "0" offers both kinds of delivery (as SelectCourierDialog reads it); delivery needs the
        // store to be open now.
        canDeliver = isBusiness && (modes.contains("0") || modes.contains(MODE_DELIVERY) || modes.contains(MODE_SPECIAL));
        // Pick-up and dine-in do not need the store to be open, so they stay possible while closed
        // and are then booked for later.
        canSelf = modes.contains(MODE_SELF);
        canDineIn = modes.contains(MODE_DINE_IN);
        // Delivery is preferred, then pick-up, then dine-in. Example: modes "24" while open gives
        // canDeliver (from "4") and deliveryMode "4"; the same store while closed gives "2"; modes
        // "4" while closed leaves deliveryMode null.
        if (canDeliver) {
            deliveryMode = modes.contains("0") || modes.contains(MODE_DELIVERY) ? MODE_DELIVERY : MODE_SPECIAL;
        } else if (canSelf) {
            deliveryMode = MODE_SELF;
        } else if (canDineIn) {
            deliveryMode = MODE_DINE_IN;
        }
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("确认订单");
        tvModeDelivery = findViewById(R.id.tvModeDelivery);
        tvModeSelf = findViewById(R.id.tvModeSelf);
        tvModeDineIn = findViewById(R.id.tvModeDineIn);
        llAddress = findViewById(R.id.llAddress);
        tvAddress = findViewById(R.id.tvAddress);
        tvAddressPeople = findViewById(R.id.tvAddressPeople);
        llCourier = findViewById(R.id.llCourier);
        tvCourier = findViewById(R.id.tvCourier);
        llShop = findViewById(R.id.llShop);
        tvShopAddress = findViewById(R.id.tvShopAddress);
        edtPhone = findViewById(R.id.edtPhone);
        tvTimeTitle = findViewById(R.id.tvTimeTitle);
        tvTime = findViewById(R.id.tvTime);
        tvGoodsTotal = findViewById(R.id.tvGoodsTotal);
        llBoxFee = findViewById(R.id.llBoxFee);
        tvBoxFee = findViewById(R.id.tvBoxFee);
        llDeliveryFee = findViewById(R.id.llDeliveryFee);
        tvDeliveryFee = findViewById(R.id.tvDeliveryFee);
        llFullReduction = findViewById(R.id.llFullReduction);
        tvFullReduction = findViewById(R.id.tvFullReduction);
        tvCoupon = findViewById(R.id.tvCoupon);
        tvPreferential = findViewById(R.id.tvPreferential);
        tvNote = findViewById(R.id.tvNote);
        tvTotal = findViewById(R.id.tvTotal);
        tvSubmit = findViewById(R.id.tvSubmit);

        ((TextView) findViewById(R.id.tvShopName)).setText(shopName);
        tvShopAddress.setText(shopAddress);
        // Prefilled with the account's phone; used only for pick-up and dine-in, where no address
        // supplies one.
        edtPhone.setText(Key.phone);
        Utils.setVisible(canDeliver, tvModeDelivery);
        Utils.setVisible(canSelf, tvModeSelf);
        Utils.setVisible(canDineIn, tvModeDineIn);
        // Dishes are listed even when nothing can be ordered.
        showGoods();
        setOnClickListener(R.id.tvModeDelivery, R.id.tvModeSelf, R.id.tvModeDineIn, R.id.llAddress,
                R.id.llCourier, R.id.llTime, R.id.llCoupon, R.id.llNote, R.id.tvSubmit);

        // deliveryMode stays null whenever none of the three ways to eat is possible now, which
        // includes a mode string with none of the known digits.
        if (deliveryMode == null) {
            // Closed and no booking possible: nothing can be ordered.
            tvSubmit.setEnabled(false);
            tvSubmit.setText("店铺已打烊");
            Utils.setVisible(false, llAddress, llCourier, llShop);
            // Returning here skips pricing, so paymentTotalPrice stays null and submit stays off.
            return;
        }
        showMode();
        // Without delivery no address is needed now; selectMode fetches one later if the user
        // switches to delivery.
        if (canDeliver) {
            loadDefaultAddress();
        }
        // The first pricing request; it also disables submit until its answer comes.
        activityInfo();
    }

    /**
     * One row per dish: picture, name, spec, count and line price.
     */
    private void showGoods() {
        LinearLayout llGoods = findViewById(R.id.llGoods);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (SelectMerBean bean : goods) {
            View row = inflater.inflate(R.layout.item_check_order_goods, llGoods, false);
            Utils.displayImage(this, (ImageView) row.findViewById(R.id.ivPic), bean.getImgUrl());
            ((TextView) row.findViewById(R.id.tvName)).setText(bean.getMerName());
            TextView tvSku = row.findViewById(R.id.tvSku);
            // Dishes without a spec show no spec line at all.
            tvSku.setText(Utils.isEmpty(bean.getSkuValues()) ? "" : "规格:" + bean.getSkuValues());
            tvSku.setVisibility(Utils.isEmpty(bean.getSkuValues()) ? View.GONE : View.VISIBLE);
            ((TextView) row.findViewById(R.id.tvNum)).setText("x" + bean.getCount());
            ((TextView) row.findViewById(R.id.tvPrice)).setText("¥" + money(bean.getMerPrice() * bean.getCount()));
            llGoods.addView(row);
        }
        // Only the dishes' own sum; box fees, delivery and discounts come in through the server's
        // payable total.
        tvGoodsTotal.setText("¥" + money(goodsTotal()));
    }

    /**
     * Also handed to the coupon picker as merTotalPrice.
     */
    private double goodsTotal() {
        double total = 0;
        for (SelectMerBean bean : goods) {
            total += bean.getMerPrice() * bean.getCount();
        }
        return total;
    }

    /**
     * Shows the parts the chosen way to eat needs: address and courier for delivery, the store's
     * address and a contact phone otherwise.
     */
    private void showMode() {
        // Both normal (1) and special (4) delivery count as delivery here.
        boolean delivery = isDelivery();
        markTab(tvModeDelivery, delivery);
        markTab(tvModeSelf, MODE_SELF.equals(deliveryMode));
        markTab(tvModeDineIn, MODE_DINE_IN.equals(deliveryMode));
        // The delivery fee row follows the address rows, so pick-up and dine-in show no delivery
        // fee.
        Utils.setVisible(delivery, llAddress, llCourier, llDeliveryFee);
        Utils.setVisible(!delivery, llShop);
        tvCourier.setText(MODE_SPECIAL.equals(deliveryMode)
                ? "专人配送(¥" + money(specialDeliveryFee) + "配送费)"
                : "普通配送(¥" + money(deliveryFee) + "配送费)");
        // A first fee from the extras; showPrice replaces it when the pricing answer carries a
        // delivery fee.
        tvDeliveryFee.setText("¥" + money(MODE_SPECIAL.equals(deliveryMode) ? specialDeliveryFee : deliveryFee));
        tvTimeTitle.setText(delivery ? "送达时间" : MODE_SELF.equals(deliveryMode) ? "取餐时间" : "就餐时间");
        showTime();
    }

    private void markTab(TextView tab, boolean selected) {
        tab.setSelected(selected);
        // Selected tabs are blue and bold, the others dark grey and normal.
        tab.setTextColor(selected ? Color.parseColor("#0DB6FF") : Color.parseColor("#333333"));
        tab.setTypeface(Typeface.defaultFromStyle(selected ? Typeface.BOLD : Typeface.NORMAL));
    }

    /**
     * A chosen time always wins; without one an open store offers "now", a closed store asks for a
     * booking time, which orderSubmit requires.
     */
    private void showTime() {
        if (!Utils.isEmpty(appointmentTime)) {
            tvTime.setText(appointmentTime);
        } else if (isBusiness) {
            tvTime.setText(isDelivery() ? "立即送出" : "立即就餐");
        } else {
            tvTime.setText("请选择预约时间");
        }
    }

    private boolean isDelivery() {
        return MODE_DELIVERY.equals(deliveryMode) || MODE_SPECIAL.equals(deliveryMode);
    }

    private void setAddress(Map map) {
        address = map;
        // A null map resets the address line to its prompt and hides the contact line.
        if (map == null) {
            tvAddress.setText("请选择收餐地址");
            tvAddressPeople.setVisibility(View.GONE);
            return;
        }
        // The school may be missing from a record, and its name is then left empty; school, meal
        // point and address are joined by tabs.
        Map school = (Map) map.get("school");
        String schoolName = school == null ? "" : getText(school, "name");
        tvAddress.setText(schoolName + "\t" + getText(map, "mealPoint") + "\t" + getText(map, "address"));
        tvAddressPeople.setText(getText(map, "name") + "\t" + getText(map, "phone"));
        tvAddressPeople.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the default meal address of this school, or its first one.
     */
    private void loadDefaultAddress() {
        Map<String, Object> params = new HashMap<>();
        params.put("accountId", Key.accountId);
        params.put("schoolId", schoolId);
        // Only the first 100 records are looked at.
        params.put("pageSize", 100);
        post(new OKTask("/mealReceiptInfo/list", params, new OKCallbackImp(this) {
            @Override
            public void onSuccess(String response) {
                Map map = Utils.getResponseMap(response);
                Map chosen = null;
                // The first record of this school is kept unless a default one turns up, which
                // ends the search. Example: [A of another school, B, C default] picks B, then C,
                // then stops; with no default B stays.
                if (getCode(map) == 200 && map.get("data") instanceof List) {
                    for (Map m : (List<Map>) map.get("data")) {
                        if (!isOfThisSchool(m)) {
                            continue;
                        }
                        if (chosen == null || Utils.getInt(m, "isDefault") == 1) {
                            chosen = m;
                        }
                        if (Utils.getInt(m, "isDefault") == 1) {
                            break;
                        }
                    }
                }
                // An address picked meanwhile is kept.
                if (address == null) {
                    setAddress(chosen);
                }
            }
        }).setType(OKTask.TYPE_CORE));
    }

    /**
     * The school id is read from the nested school map, or from the record itself when there is
     * none.
     */
    private boolean isOfThisSchool(Map m) {
        Map school = (Map) m.get("school");
        String id = school != null ? getText(school, "schoolId") : getText(m, "schoolId");
        // An empty id on either side counts as a match, so records without a school are accepted.
        return Utils.isEmpty(schoolId) || Utils.isEmpty(id) || schoolId.equals(id);
    }

    /**
     * Prices the current order (dishes, way to eat, coupons) and shows the answer.
     */
    private void activityInfo() {
        // Clearing paymentTotalPrice makes orderSubmit return early until this request's answer
        // arrives.
        final int request = ++priceRequest;
        paymentTotalPrice = null;
        tvSubmit.setEnabled(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", Key.accountId);
        params.put("deliveryMode", deliveryMode);
        params.put("merList", merList());
        if (!Utils.isEmpty(selectCouponId)) {
            params.put("couponId", selectCouponId);
        }
        // This callback does not override onFail, so after a failed request submit stays off until
        // a later pricing succeeds.
        UtilsOKHttp.getInstance(this).post("/order/orderActivityInfo", params, new OKCallbackImp(this) {
            @Override
            public void onSuccess(String result) {
                // Example: a coupon change sends request 3 and a mode change then sends 4; if 3
                // answers after 4, it is dropped here and 4's price stays.
                if (request != priceRequest) {
                    return;
                }
                OrderActivityInfo1 info = new Gson().fromJson(result, OrderActivityInfo1.class);
                // On a failed answer the total shows "¥--", submit stays off and the server's
                // message is shown.
                if (info == null || info.getCode() != 200 || info.getData() == null || info.getData().isEmpty()) {
                    tvTotal.setText("¥--");
                    toast(info == null ? "获取订单价格失败" : info.getMsg());
                    return;
                }
                // Only the first data entry is read.
                showPrice(info.getData().get(0));
            }
        });
    }

    private void showPrice(OrderActivityInfo1.DataBean data) {
        // The coupon list is replaced by each answer, and the tick marks are taken again from
        // selectCouponId.
        couponList = data.getCouponList() == null ? new ArrayList<>() : data.getCouponList();
        // The picker shows the coupons chosen so far as ticked.
        List<String> chosen = splitIds(selectCouponId);
        for (OrderActivityInfo1.DataBean.CouponListBean coupon : couponList) {
            coupon.setChecked(chosen.contains(coupon.getCouponId()));
        }
        // The server's tip wins; otherwise the count of usable coupons, or a notice that there are
        // none.
        tvCoupon.setText(!Utils.isEmpty(data.getCouponTip()) ? data.getCouponTip()
                : couponList.isEmpty() ? "暂无可用优惠券" : couponList.size() + "张可用");

        // Hidden first so that rows from an earlier answer do not stay visible when this answer no
        // longer has them.
        Utils.setVisible(false, llBoxFee, llFullReduction);
        if (data.getOrderList() != null && !data.getOrderList().isEmpty()) {
            OrderActivityInfo1.DataBean.OrderListBean order = data.getOrderList().get(0);
            // Example: boxFee 1.0 and a server box count of 3 show "¥3.00"; the row shows only
            // when both are above zero.
            if (boxFee > 0 && order.getBoxFeeNumber() > 0) {
                tvBoxFee.setText("¥" + money(boxFee * order.getBoxFeeNumber()));
                llBoxFee.setVisibility(View.VISIBLE);
            }
            // The server's fee string replaces the one from the extras, only for the delivery
            // modes.
            if (isDelivery() && !Utils.isEmpty(order.getDeliveryFee())) {
                tvDeliveryFee.setText("¥" + order.getDeliveryFee());
            }
            // An empty or unreadable amount counts as zero, so the row stays hidden.
            if (toDouble(order.getFullReductionMoney()) > 0) {
                tvFullReduction.setText("-¥" + order.getFullReductionMoney());
                llFullReduction.setVisibility(View.VISIBLE);
            }
        }
        totalPreferential = data.getTotalPreferential();
        if (toDouble(totalPreferential) > 0) {
            tvPreferential.setText("已优惠¥" + totalPreferential);
            tvPreferential.setVisibility(View.VISIBLE);
        } else {
            tvPreferential.setVisibility(View.GONE);
        }
        paymentTotalPrice = data.getPaymentTotalPrice();
        tvTotal.setText("¥" + (Utils.isEmpty(paymentTotalPrice) ? "--" : paymentTotalPrice));
        // Submit is enabled only once a payable total is known.
        tvSubmit.setEnabled(!Utils.isEmpty(paymentTotalPrice));
    }

    /**
     * The dishes as the server takes them: [{"merId":12,"number":2,"skuId":5}, ...].
     */
    private String merList() {
        // Ids are sent as numbers; a dish whose id or spec id does not read as a number is left
        // out of the array, because array.put comes after every put that can throw.
        JSONArray array = new JSONArray();
        for (SelectMerBean bean : goods) {
            try {
                JSONObject object = new JSONObject();
                object.put("merId", Long.valueOf(bean.getMerId()));
                object.put("number", bean.getCount());
                if (!Utils.isEmpty(bean.getSkuId())) {
                    object.put("skuId", Long.valueOf(bean.getSkuId()));
                }
                array.put(object);
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }

    private void orderSubmit() {
        // Nothing happens while a submit is running or while no price is known.
        if (isSubmitting || Utils.isEmpty(paymentTotalPrice)) {
            return;
        }
        if (goods.isEmpty()) {
            toast("购物车是空的");
            return;
        }
        String phone;
        // Delivery takes the phone of the chosen address; the other ways take the typed phone,
        // which must have at least 11 characters.
        if (isDelivery()) {
            if (address == null) {
                toast("请选择收餐地址");
                return;
            }
            phone = getText(address, "phone");
        } else {
            phone = edtPhone.getText().toString().trim();
            if (phone.length() < 11) {
                edtPhone.requestFocus();
                toast("请输入正确的手机号码");
                return;
            }
        }
        // A closed store accepts only booked orders.
        if (!isBusiness && Utils.isEmpty(appointmentTime)) {
            toast("店铺休息中，请选择预约时间");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", Key.accountId);
        params.put("shopId", shopId);
        params.put("schoolId", schoolId);
        params.put("merList", merList());
        params.put("deliveryMode", deliveryMode);
        params.put("phone", phone);
        params.put("userMark", note);
        // The meal address id is sent only for delivery.
        if (isDelivery()) {
            params.put("mealReceiptInfoId", getText(address, "mealReceiptInfoId"));
        }
        if (!Utils.isEmpty(appointmentTime)) {
            params.put("appointmentTime", appointmentTime);
        }
        if (!Utils.isEmpty(selectCouponId)) {
            params.put("couponId", selectCouponId);
        }
        // Set just before the post; both answer paths below clear it.
        isSubmitting = true;
        showLoadingDialog("提交订单中...");
        UtilsOKHttp.getInstance(this).post("/mer/turnOrderBatch", params, new OKCallbackImp(this) {
            @Override
            public void onSuccess(String result) {
                isSubmitting = false;
                dismissDialog();
                Map map = Utils.getResponseMap(result);
                // The answer must carry a non-empty data list; the new order number is read from
                // its first entry.
                List<Map> data = map.get("data") instanceof List ? (List<Map>) map.get("data") : null;
                if (getCode(map) != 200 || data == null || data.isEmpty()) {
                    toast(Utils.isEmpty(getText(map, "msg")) ? "提交订单失败" : getText(map, "msg"));
                    return;
                }
                // The store page empties its cart.
                EventBus.getDefault().post(MessageSubmitPay.getInstance("successful"));
                openOrder(getText(data.get(0), "orderNumber"));
            }

            @Override
            public void onFail(String error) {
                // Only the flag is reset here; the request can be sent again with the same
                // parameters.
                super.onFail(error);
                isSubmitting = false;
                toast("提交订单失败，请重试");
            }
        });
    }

    /**
     * The order page polls until the new order is visible ("checkFlag") and then asks for payment.
     */
    private void openOrder(String orderNumber) {
        Intent intent = new Intent(this, OrderDetailsActivity.class);
        intent.putExtra("orderNumber", orderNumber);
        intent.putExtra("checkFlag", "checkFlag");
        // orderType "2" and the checkFlag extra are what OrderDetailsActivity reads for a newly
        // submitted food order.
        intent.putExtra("orderType", "2");
        intent.putExtra("OrderList", (Serializable) goods);
        intent.putExtra("shopId", shopId);
        intent.putExtra("deliveryMode", deliveryMode);
        intent.putExtra("totalprice", paymentTotalPrice);
        intent.putExtra("couponMoney", Utils.isEmpty(totalPreferential) ? "0" : totalPreferential);
        intent.putExtra("boxFee", boxFee);
        intent.putExtra("deliveryFee", MODE_SPECIAL.equals(deliveryMode) ? specialDeliveryFee
                : MODE_DELIVERY.equals(deliveryMode) ? deliveryFee : 0d);
        startActivity(intent);
        // Finishing means back from the order page does not return to this checkout.
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvModeDelivery:
                // An already chosen special delivery is kept; otherwise normal delivery if the
                // store offers it ("0", "1" or no modes), else special. Example: modes "24" gives
                // "4".
                selectMode(MODE_SPECIAL.equals(deliveryMode) ? MODE_SPECIAL
                        : serverDeliveryModeHas(MODE_DELIVERY) ? MODE_DELIVERY : MODE_SPECIAL);
                break;
            case R.id.tvModeSelf:
                selectMode(MODE_SELF);
                break;
            case R.id.tvModeDineIn:
                selectMode(MODE_DINE_IN);
                break;
            case R.id.llAddress:
                // The list gets the current address to mark it and the school to filter by; its
                // answer arrives in onActivityResult.
                startActivityForResult(ActAddressMealList.getIntent(this, address, schoolId), REQUEST_ADDRESS);
                break;
            case R.id.llCourier: {
                // The dialog gets the current mode, the store's modes (empty read as "1") and both
                // fees as text; its choice goes through selectMode like a tab.
                SelectCourierDialog dialog = new SelectCourierDialog(this, deliveryMode,
                        Utils.isEmpty(serverDeliveryMode) ? MODE_DELIVERY : serverDeliveryMode,
                        money(deliveryFee), money(specialDeliveryFee));
                dialog.setSelectCourierListener(this::selectMode);
                dialog.show();
            }
            break;
            case R.id.llTime:
                showTimeDialog();
                break;
            case R.id.llCoupon: {
                // Coupons come from the last pricing answer, so the picker opens only when that
                // answer listed some.
                if (couponList.isEmpty()) {
                    toast("暂无可用优惠券");
                    break;
                }
                Intent intent = new Intent(this, SelectGoodsCouponActivity.class);
                // The picker gets a new list, so its changes to the list do not touch couponList.
                intent.putExtra("selectCoupon", new ArrayList<>(couponList));
                intent.putExtra("selectList", goods);
                intent.putExtra("merTotalPrice", money(goodsTotal()));
                intent.putExtra("selectCouponId", selectCouponId);
                intent.putExtra("deliveryMode", deliveryMode);
                startActivityForResult(intent, REQUEST_COUPON);
            }
            break;
            case R.id.llNote: {
                Intent intent = new Intent(this, OrderNoteActivity.class);
                intent.putExtra("textContent", note);
                intent.putExtra("canteenBusinessType", canteenBusinessType);
                startActivityForResult(intent, REQUEST_NOTE);
            }
            break;
            case R.id.tvSubmit:
                orderSubmit();
                break;
        }
    }

    private boolean serverDeliveryModeHas(String mode) {
        String modes = Utils.isEmpty(serverDeliveryMode) ? MODE_DELIVERY : serverDeliveryMode;
        // "0" stands for every kind of delivery, so it answers yes for any mode asked.
        return modes.contains("0") || modes.contains(mode);
    }

    private void selectMode(String mode) {
        // Choosing the current mode again sends no new pricing request.
        if (mode.equals(deliveryMode)) {
            return;
        }
        deliveryMode = mode;
        showMode();
        // Switching to delivery with no address yet fetches the default one.
        if (isDelivery() && address == null) {
            loadDefaultAddress();
        }
        activityInfo();
    }

    /**
     * Time slots inside the store's opening hours, today and the next days.
     */
    private void showTimeDialog() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // The dialog starts at the chosen time, or ten minutes from now; for example at 12:00 it
        // starts at 12:10 the same day.
        String nowDate = !Utils.isEmpty(appointmentTime) ? appointmentTime
                : format.format(System.currentTimeMillis() + 10 * 60 * 1000L);
        // Without usable hours the whole day is offered.
        String openingTime = hasTimeRanges(businessTime) ? businessTime : "00:00-23:59";
        SelectTimeDialog dialog = new SelectTimeDialog(this, nowDate, openingTime);
        dialog.setSelectDialogListener(date -> {
            // The time is not part of the pricing request, so no new pricing is asked for.
            appointmentTime = date;
            showTime();
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A page closed without an answer, for example with back, changes nothing.
        if (data == null || data.getExtras() == null) {
            return;
        }
        // Both the request code and the page's result code must match.
        if (requestCode == REQUEST_ADDRESS && resultCode == 292) {
            setAddress((Map) data.getExtras().getSerializable("selectAddress"));
        } else if (requestCode == REQUEST_NOTE && resultCode == 291) {
            note = data.getStringExtra("noteContent");
            note = note == null ? "" : note.trim();
            // An empty note brings back the hint text.
            tvNote.setText(Utils.isEmpty(note) ? "口味、偏好等要求" : note);
        } else if (requestCode == REQUEST_COUPON && resultCode == 288) {
            // Example: ["7", " 9"] becomes "7,9"; an empty or missing list gives "", which removes
            // all coupons before pricing again.
            List<String> ids = (List<String>) data.getExtras().getSerializable("selectCoupon");
            StringBuilder buffer = new StringBuilder();
            if (ids != null) {
                for (String id : ids) {
                    if (buffer.length() > 0) {
                        buffer.append(',');
                    }
                    buffer.append(id.trim());
                }
            }
            selectCouponId = buffer.toString();
            activityInfo();
        }
    }

    /**
     * 1013: a meal address was added or edited in ActAddressMealEdit (Bundle "data", with "isAdd");
     * a new one of this school, or the edited current one, becomes the address.
     * 1014: an address was deleted ("mealReceiptInfoId"); if it was the current one, the default
     * is taken again.
     */
    @Override
    public void onMessageReceived(int boxID, Bundle letter) {
        super.onMessageReceived(boxID, letter);
        if (letter == null) {
            return;
        }
        if (boxID == KeyBroadcast.MEAL_ADDRESS_UPDATE) {
            Map data = (Map) letter.getSerializable("data");
            // Addresses of other schools are ignored, the same way as in loadDefaultAddress.
            if (data == null || !isOfThisSchool(data)) {
                return;
            }
            // isAdd travels inside the address map itself, not as its own Bundle entry.
            boolean isAdd = Boolean.TRUE.equals(data.get("isAdd"));
            boolean isCurrent = address != null
                    && getText(address, "mealReceiptInfoId").equals(getText(data, "mealReceiptInfoId"));
            if (isAdd || isCurrent) {
                setAddress(data);
            }
        } else if (boxID == KeyBroadcast.MEAL_ADDRESS_DELETE) {
            String id = letter.getString("mealReceiptInfoId");
            if (address != null && getText(address, "mealReceiptInfoId").equals(id)) {
                // Clearing first lets loadDefaultAddress set the new default, since it only fills
                // an empty address.
                setAddress(null);
                loadDefaultAddress();
            }
        }
    }

    /**
     * Open now: no hours given (or too short to hold a range, as StoreDetailsActivity reads it),
     * or now inside one of the "HH:mm-HH:mm" ranges, a range past midnight included.
     */
    private static boolean isOpenNow(String businessTime) {
        // "HH:mm-HH:mm" has 11 characters, so strings of 9 characters or fewer count as no hours
        // and the store as open.
        if (!hasTimeRanges(businessTime)) {
            return true;
        }
        Calendar now = Calendar.getInstance();
        // Minutes since midnight, for example 21:30 gives 1290.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        for (String range : businessTime.split(",")) {
            String[] times = range.trim().split("-");
            // Ranges that do not split into two times, or whose times do not read, are skipped; if
            // every range is skipped the store counts as closed.
            if (times.length != 2) {
                continue;
            }
            int start = toMinute(times[0]), end = toMinute(times[1]);
            if (start < 0 || end < 0) {
                continue;
            }
            // Both ends are included. Example: "22:00-02:00" gives start 1320 and end 120, so
            // 01:00 (60) is inside and 12:00 (720) is not.
            boolean inside = start <= end ? minute >= start && minute <= end : minute >= start || minute <= end;
            if (inside) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasTimeRanges(String businessTime) {
        // Same rule as the comment on isOpenNow: more than 9 characters means ranges are given.
        return !Utils.isEmpty(businessTime) && businessTime.length() > 9;
    }

    /**
     * "HH:mm" as minutes of the day, -1 when it is not such a time.
     */
    private static int toMinute(String time) {
        String[] parts = time.trim().split(":");
        try {
            // Example: "08:30" gives 510; "8" or "ab:cd" gives -1.
            return parts.length == 2 ? Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static List<String> splitIds(String ids) {
        List<String> list = new ArrayList<>();
        if (!Utils.isEmpty(ids)) {
            for (String id : ids.split(",")) {
                // Each id is trimmed, so "7, 9" matches coupon ids "7" and "9".
                list.add(id.trim());
            }
        }
        return list;
    }

    private static double toDouble(String value) {
        try {
            // Empty or unreadable text counts as 0.
            return Utils.isEmpty(value) ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double value) {
        // Two decimals with a '.' point, for example 12.5 gives "12.50" and 3 gives "3.00".
        return String.format(Locale.CHINA, "%.2f", value);
    }
}
