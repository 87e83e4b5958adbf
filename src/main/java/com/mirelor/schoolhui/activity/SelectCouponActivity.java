/*
 * Lets the user tick coupons from a list handed in by the caller and shows how many are picked and
 * the total saving. It returns the chosen coupon ids as the activity result. initData reads the
 * coupon list and the merchandise total from the launching intent. An adapter data observer
 * recomputes the count, total and the couponIds list whenever the whole data set is reported
 * changed. finishActivity sends couponIds back on that same intent.
 */
package com.mirelor.schoolhui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.SelectCouponAdapter;
import com.mirelor.schoolhui.pojo.OrderActivityInfo;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.Utils;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

//选择优惠券
public class SelectCouponActivity extends BAct {


    /**
     * Coupon list received from the caller. Each coupon's checked flag is the selection state that
     * the adapter and the totals read.
     */
    private List<OrderActivityInfo.DataBean.CouponListBean> mList;
    private NumberFormat nf;
    private boolean flag = false;
    private String merTotalPrice;
    private TextView select_coupon_number;
    private TextView select_coupon_total;
    private TextView select_coupon_submit;
    private TextView select_coupon_number_btm;
    private TextView select_coupon_total_btm;
    private CheckBox select_check_bt;
    private RecyclerView select_coupon_rv;
    private SelectCouponAdapter mSelectCouponAdapter;
    /**
     * Ids of the coupons currently selected. The observer rebuilds it on every change, and
     * finishActivity returns it.
     */
    private List<String> couponIds = new ArrayList<>();
    /**
     * The launching intent, kept so the result goes back on it with the selection added.
     */
    private Intent intent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_coupon;
    }

    @Override
    public void initData() {
        super.initData();
        mList = (List<OrderActivityInfo.DataBean.CouponListBean>) getIntent().getSerializableExtra("selectCoupon");
        merTotalPrice = getIntent().getStringExtra("merTotalPrice");
        intent = getIntent();
    }


    @Override
    public void initView() {
        super.initView();

        setTitle("选择优惠券");

        select_coupon_submit = findViewById(R.id.select_coupon_submit);
        // Submit, the back arrow and the system back button all leave through finishActivity, so
        // every exit returns a result.
        select_coupon_submit.setOnClickListener(v -> {

            finishActivity();
        });

        select_coupon_number = findViewById(R.id.select_coupon_number);
        select_coupon_total = findViewById(R.id.select_coupon_total);
        select_coupon_number_btm = findViewById(R.id.select_coupon_number_btm);
        select_coupon_total_btm = findViewById(R.id.select_coupon_total_btm);
        select_check_bt = findViewById(R.id.select_check_bt);
        // The check-all box ticks or clears every coupon at once.
        select_check_bt.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (select_check_bt.isChecked()) {
                initCheck(true);
            } else {
                initCheck(false);
            }

        });


        // Currency format for the device locale, limited to two decimals, so a total of 12.5 shows
        // as that locale's currency form of 12.50.
        nf = NumberFormat.getCurrencyInstance();
        nf.setMaximumFractionDigits(2); //设置为保留2位小数

        select_coupon_rv = findViewById(R.id.select_coupon_rv);
        select_coupon_rv.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        mSelectCouponAdapter = new SelectCouponAdapter(this, mList);
        mSelectCouponAdapter.setOnItemClickLitener((view, position) -> {

            switch (view.getId()) {

                // Flips the tapped coupon. The notifyDataSetChanged call is what fires the
                // observer's onChanged; notifyItemChanged alone would leave the totals stale.
                case R.id.item_select_coupon_checkbox:
                    //选择优惠券
                    mList.get(position).setChecked(!mList.get(position).isChecked());
                    mSelectCouponAdapter.notifyItemChanged(position);
                    mSelectCouponAdapter.notifyDataSetChanged();

                    break;

                case R.id.select_coupon_warning1:
                    //查看详情
                    Intent intent = new Intent(this, CouponDetailsActivity.class);
                    intent.putExtra("couponType", "orderCouponBean");

                    Bundle b = new Bundle();
                    b.putSerializable("mycouponBean", mList.get(position));
                    intent.putExtras(b);
                    startActivity(intent);

                    break;


                default:
                    break;
            }


        });

        // Recounts from scratch on each full change. Coupons with status 5 are skipped even when
        // ticked, so they never count or reach couponIds.
        mSelectCouponAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

                selectInt = 0;
                selectPrice = 0;

                // With an empty or missing list nothing is recomputed, so couponIds and the labels
                // keep their previous content.
                if (mList != null && mList.size() > 0) {
                    couponIds.clear();// 清空点选中的优惠券
                    for (int i = 0; i < mList.size(); i++) {

                        if (mList.get(i).isChecked() && mList.get(i).getStatus() != 5) {

                            couponIds.add(mList.get(i).getCouponId());

                            selectInt = selectInt + 1;
                            // Type 1 adds its fixed reduction. Other types add the part of the
                            // total the discount removes. Example: total "100" with discount 0.9
                            // adds 100 − 90 = 10. A null or non-numeric merTotalPrice makes
                            // parseFloat throw.
                            if (mList.get(i).getType() == 1) {
                                //  满减
                                selectPrice = selectPrice + mList.get(i).getReductionMoney();
                            } else {
                                //  折扣
                                selectPrice = selectPrice + (Float.parseFloat(merTotalPrice) - Float.parseFloat(merTotalPrice) * mList.get(i).getDiscount());
                            }
                        }
                    }

                    select_coupon_number.setText("|使用" + (int) selectInt + "张，可抵扣");
                    select_coupon_number_btm.setText("已选择" + (int) selectInt + "张，可减");
                    select_coupon_total.setText("" + nf.format(selectPrice));
                    select_coupon_total_btm.setText("" + nf.format(selectPrice));

                }

            }
        });
        // The observer is registered before the adapter is attached, so the first full change
        // already updates the labels.
        select_coupon_rv.setAdapter(mSelectCouponAdapter);


    }

    @Override
    public void onBackPressed() {

        // Back throws the selection away, so the caller receives an empty id list.
        couponIds.clear();
        finishActivity();
    }

    private double selectInt; //已选择优惠券数量
    private double selectPrice; //优惠总价

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.ivBack) {
            finishActivity();
        }

    }


    /**
     * Sets every coupon to the same state. Each full notify inside the loop reruns the observer,
     * and the last run gives the final totals.
     */
    private void initCheck(boolean checked) {

        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {

                mList.get(i).setChecked(checked);
                mSelectCouponAdapter.notifyItemChanged(i);
                mSelectCouponAdapter.notifyDataSetChanged();

            }
        }

    }

    /**
     * Returns result code 288 on the original intent. The id list goes under "selectCoupon", the
     * same key that carried the incoming coupon list, so it replaces that extra.
     */
    private void finishActivity() {

        Log.i("tyy", "选择了优惠券" + couponIds.toString());
        Bundle b = new Bundle();
        b.putSerializable("selectCoupon", (Serializable) couponIds);

        intent.putExtras(b);
        setResult(288, intent);

        finish();
    }
}
