/*
 * Lets the user tick coupons for an order, shows a running count and deduction, then asks the
 * server whether the chosen combination is allowed before handing the coupon ids back. The caller
 * passes the coupon list, the goods list, the goods total and a delivery mode in the intent. Each
 * coupon's checked flag holds the selection. An adapter observer recomputes couponIds and the
 * totals from those flags whenever the adapter reports a full data change. The submit button sends
 * the goods and couponIds to /order/orderActivityInfo, and only an accepted answer returns the ids
 * with result code 288.
 */
package com.mirelor.schoolhui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.SelectGoodsCouponAdapter;
import com.mirelor.schoolhui.pojo.OrderActivityInfo1;
import com.mirelor.schoolhui.pojo.SelectMerBean;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectGoodsCouponActivity extends BAct {

    /**
     * Coupons passed in by the caller; their checked flags are toggled in place, and those flags
     * are the selection the rest of the screen reads.
     */
    private List<OrderActivityInfo1.DataBean.CouponListBean> mList;
    private RecyclerView select_coupon_rv;
    private TextView select_coupon_submit;
    private TextView select_coupon_number;
    private TextView select_coupon_total;
    private TextView select_coupon_number_btm;
    private TextView select_coupon_total_btm;
    private CheckBox select_check_bt;
    private NumberFormat nf;

    private SelectGoodsCouponAdapter mSelectCouponAdapter;
    /**
     * The launching intent, reused as the result intent, so the extras the caller passed go back
     * with the chosen ids.
     */
    private Intent intent;
    private List<SelectMerBean> mSelectList = new ArrayList<>();
    /**
     * Goods total as text; it is parsed to a float for every checked coupon whose type is not 1,
     * so it must then hold a number.
     */
    private String merTotalPrice;
    private boolean flag = false;
    /**
     * Count of counted coupons and, below, the sum of their deductions; the observer rebuilds both
     * from zero on each pass.
     */
    private double selectInt;
    private double selectPrice;
    private String selectCouponId;
    /**
     * Ids of checked coupons whose status is not 5, in list order; only the observer fills it, and
     * it is then joined for the request and returned as the result.
     */
    private List<String> couponIds = new ArrayList<>();

    @Override
    public void initData() {
        super.initData();
        // The same extra key selectCoupon is later overwritten with the list of chosen ids when
        // the result is returned.
        mList = (List<OrderActivityInfo1.DataBean.CouponListBean>) getIntent().getSerializableExtra("selectCoupon");
        mSelectList= (List<SelectMerBean>) getIntent().getSerializableExtra("selectList");
        merTotalPrice = getIntent().getStringExtra("merTotalPrice");
        selectCouponId = getIntent().getStringExtra("selectCouponId");
        intent = getIntent();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("选择优惠券");
        select_coupon_submit = findViewById(R.id.select_coupon_submit);
        select_coupon_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityInfo();
            }
        });
        select_coupon_number = findViewById(R.id.select_coupon_number);
        select_coupon_total = findViewById(R.id.select_coupon_total);
        select_coupon_number_btm = findViewById(R.id.select_coupon_number_btm);
        select_coupon_total_btm = findViewById(R.id.select_coupon_total_btm);
        select_check_bt = findViewById(R.id.select_check_bt);

        // Ticking or clearing the bottom checkbox sets every coupon to that state.
        select_check_bt.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (select_check_bt.isChecked()) {
                initCheck(true);
            } else {
                initCheck(false);
            }
        });

        // Currency format that truncates rather than rounds, e.g. 12.349 shows as 12.34 with the
        // locale's currency sign.
        nf = NumberFormat.getCurrencyInstance();
        nf.setMaximumFractionDigits(2);
        nf.setRoundingMode(RoundingMode.DOWN);
        select_coupon_rv = findViewById(R.id.select_coupon_rv);
        select_coupon_rv.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        mSelectCouponAdapter = new SelectGoodsCouponAdapter(this, mList);
        mSelectCouponAdapter.setOnItemClickLitener((view, position) -> {
            switch (view.getId()) {
                case R.id.select_coupon_warning1:
                    Intent intent1 = new Intent(SelectGoodsCouponActivity.this, CouponDetailsActivity.class);
                    intent1.putExtra("couponType", "orderCouponBean1");
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("mycouponBean1", mList.get(position));
                    intent1.putExtras(bundle1);
                    startActivity(intent1);
                    break;
                // The notifyDataSetChanged call is what reaches the observer's onChanged below;
                // notifyItemChanged alone only redraws the row and would leave the count and total
                // stale.
                case R.id.item_select_coupon_checkbox:
                    mList.get(position).setChecked(!mList.get(position).isChecked());
                    mSelectCouponAdapter.notifyItemChanged(position);
                    mSelectCouponAdapter.notifyDataSetChanged();
                    return;
            }
        });

        // Registered before the adapter is attached, so the notify call that follows fills in the
        // header and footer totals on first display.
        mSelectCouponAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                selectInt = 0;
                selectPrice = 0;
                // With a null or empty list nothing is recomputed, so couponIds and the labels
                // keep their previous contents.
                if (mList != null && mList.size() > 0) {
                    couponIds.clear();
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).isChecked() && mList.get(i).getStatus() != 5) {
                            couponIds.add(mList.get(i).getCouponId());
                            selectInt++;
                            Log.i("tyy", "mSelectCouponAdapter 数据发生了变化"+mList.get(i).getReductionMoney());
                            // Type 1 adds its fixed reductionMoney. Any other type adds the goods
                            // total times one minus the discount: a total of 50 with discount 0.8
                            // adds 50 - 40 = 10, and together with a type 1 coupon of 5 the screen
                            // shows 15.
                            if (mList.get(i).getType() == 1) {
                                selectPrice += mList.get(i).getReductionMoney();

                            } else {
                                BigDecimal total = BigDecimal.valueOf(Double.parseDouble(merTotalPrice));
                                selectPrice += total.subtract(total.multiply(new BigDecimal(String.valueOf(mList.get(i).getDiscount())))).doubleValue();
                            }
                        }
                    }
                    select_coupon_number.setText("|使用" + (int) selectInt + "张，可抵扣");
                    select_coupon_number_btm.setText("已选择" + (int) selectInt + "张，可减");
                    select_coupon_total.setText(nf.format(selectPrice));
                    select_coupon_total_btm.setText(nf.format(selectPrice));
                }
            }
        });
        select_coupon_rv.setAdapter(mSelectCouponAdapter);
        mSelectCouponAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_coupon;
    }

    /**
     * Ends without setResult, so the caller gets no coupon ids back from this path.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }

    /**
     * Because notifyDataSetChanged runs inside the loop, the observer recomputes after each
     * coupon, and the totals are complete only after the last one.
     */
    private void initCheck(boolean check) {
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setChecked(check);
                mSelectCouponAdapter.notifyItemChanged(i);
                mSelectCouponAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Asks the server to validate the current goods and coupon combination; it relies on couponIds
     * already matching the ticks, which the observer keeps up to date.
     */
    private void activityInfo() {
        HashMap<String,String> map =new HashMap<>();
        map.put("deliveryMode",getIntent().getStringExtra("deliveryMode"));
        map.put("accountId",Key.accountId);
        JSONObject jsonObject = null;
        JSONArray jsonArray=new JSONArray();
        // Each goods line becomes {merId, number}, plus skuId when one is set; the ids are sent as
        // numbers, so Long.valueOf throws on non-numeric text.
        for(int i = 0; i < mSelectList.size(); i++) {
            try {
                jsonObject = new JSONObject();
                jsonObject.put("merId", Long.valueOf(mSelectList.get(i).getMerId()));
                jsonObject.put("number", mSelectList.get(i).getCount());
                if (!StringUtils.isEmpty(mSelectList.get(i).getSkuId())){
                    jsonObject.put("skuId", Long.valueOf(mSelectList.get(i).getSkuId()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        map.put("merList", jsonArray.toString());
        // Joins the trimmed ids with commas and drops the trailing comma, e.g. ["12", " 34"] gives
        // "12,34"; with no ids the buffer stays empty and couponId is sent as an empty string.
        if (couponIds != null && couponIds.size() >= 0) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0 ; i < couponIds.size() ; i++) {
                buffer.append(couponIds.get(i).trim() + ",");
            }
            if (!StringUtils.isEmpty(buffer.toString())) {
                selectCouponId = buffer.substring(0, buffer.length() - 1);
            } else {
                selectCouponId = "";
            }

            map.put("couponId",selectCouponId);
        }
        UtilsOKHttp.getInstance(this).post("/order/orderActivityInfo", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                android.util.Log.i("tyy","活动信息"+result);
                Gson gson =new Gson();
                OrderActivityInfo1 orderActivityInfo=gson.fromJson(result, OrderActivityInfo1.class);
                // A 200 answer can still reject the coupons: when the first data item's coupon tip
                // contains 不能, the tip is shown and the screen stays open.
                if (orderActivityInfo.getCode() == 200) {
                    if (orderActivityInfo.getData().get(0).getCouponTip().contains("不能")) {
                        toast(orderActivityInfo.getData().get(0).getCouponTip());
                    } else {
                        finishActivity();
                    }
                } else {
                    toast(orderActivityInfo.getMsg());
                }
            }
        });
    }

    /**
     * Returns the id list under selectCoupon on the original intent with result code 288,
     * replacing the coupon list the caller put under that key.
     */
    private void finishActivity() {
        Log.i("tyy","选择了优惠券"+couponIds.toString());
        Bundle bundle = new Bundle();
        bundle.putSerializable("selectCoupon", (Serializable) couponIds);
        intent.putExtras(bundle);
        setResult(288, intent);
        finish();
    }
}
