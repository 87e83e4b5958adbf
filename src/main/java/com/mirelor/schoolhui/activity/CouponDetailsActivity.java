/*
 * Shows one coupon's details from a bean passed in the launching Intent, where the couponType
 * extra decides which bean class and extra key to read. Four branches repeat the same steps for
 * four bean types. Type 1 shows an amount in 元 with a minimum spend, type 2 shows a discount in 折
 * with a minimum spend, and type 3 shows 随机券 and hides the minimum-spend line. Every branch then
 * fills in name, validity range and content, and the fixed notice texts are set after the branch
 * for every coupon.
 */
package com.mirelor.schoolhui.activity;

import android.view.View;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.pojo.CouponListBean;
import com.mirelor.schoolhui.pojo.MyCouponListBean;
import com.mirelor.schoolhui.pojo.OrderActivityInfo;
import com.mirelor.schoolhui.pojo.OrderActivityInfo1;
import com.mirelor.schoolhui.util.StringUtils;

/**
 * 优惠券详情
 */
public class CouponDetailsActivity extends BAct {
    private TextView coupon_details_reduction_money;
    private TextView coupon_details_full_money;
    private TextView coupon_details_name;
    private String couponActivityId;
    private CouponListBean.DataBean couponBean;
    private MyCouponListBean.DataBean mycouponBean;
    private TextView coupon_details_time;
    private String couponType;
    private TextView coupon_details_content;
    private String couponContent;
    private TextView coupon_details_attention;
    private TextView coupon_details_content_title;
    private TextView coupon_details_attention_title;
    /**
     * Beans sent from order screens, each read under a key that differs from its couponType value.
     */
    private OrderActivityInfo.DataBean.CouponListBean orderCouponBean;
    private OrderActivityInfo1.DataBean.CouponListBean orderCouponBean1;

    @Override
    public void initView() {
        super.initView();
        setTitle("优惠券详情");
        // couponType must be read before loadData, which branches on it. If the extra is missing
        // it is null, no branch matches, and only the fixed notice texts appear.
        couponType = getIntent().getStringExtra("couponType");
        coupon_details_reduction_money = (TextView) findViewById(R.id.coupon_details_reduction_money);
        coupon_details_full_money = (TextView) findViewById(R.id.coupon_details_full_money);
        coupon_details_name = (TextView) findViewById(R.id.coupon_details_name);
        coupon_details_time = (TextView) findViewById(R.id.coupon_details_time);
        coupon_details_content = (TextView) findViewById(R.id.coupon_details_content);
        coupon_details_attention = (TextView) findViewById(R.id.coupon_details_attention);
        coupon_details_content_title = (TextView) findViewById(R.id.coupon_details_content_title);
        coupon_details_attention_title = (TextView) findViewById(R.id.coupon_details_attention_title);
        loadData(couponActivityId);
    }

    private void loadData(String couponActivityId) {
        // Calling equals on the literal handles a null couponType without throwing.
        if ("mycoupon".equals(couponType)) {
            // The extra must be present: a null bean makes getType throw on the next line.
            mycouponBean = (MyCouponListBean.DataBean) getIntent().getSerializableExtra("mycouponBean");
            // A type other than 1, 2 or 3 leaves both money views as the layout defines them.
            if (mycouponBean.getType() == 1) {
                coupon_details_reduction_money.setText(StringUtils.moneyFormat(mycouponBean.getReductionMoney()) + "元");
                coupon_details_full_money.setText("满" + StringUtils.moneyFormat(mycouponBean.getFullMoney()) + "可用");
            } else if (mycouponBean.getType() == 2) {
                // Example: a discount of 0.85 times 10.0 gives 8.5, which is passed through
                // StringUtils.moneyFormat and shown with 折.
                coupon_details_reduction_money.setText(StringUtils.moneyFormat(mycouponBean.getDiscount() * 10.0) + "折");
                coupon_details_full_money.setText("满" + StringUtils.moneyFormat(mycouponBean.getFullMoney()) + "可用");
            } else if (mycouponBean.getType() == 3) {
                coupon_details_reduction_money.setText("随机券");
                coupon_details_full_money.setVisibility(View.GONE);
            }
            coupon_details_name.setText(mycouponBean.getName());
            // Both dates need at least 10 characters. The first 10, in a form like yyyy-MM-dd,
            // become yyyy.MM.dd, and the start and end dates are joined with "-".
            coupon_details_time.setText("有效期：" + mycouponBean.getStartDate().substring(0, 10).replace("-", ".")
                    + "-" + mycouponBean.getEndDate().substring(0, 10).replace("-", "."));
            coupon_details_content.setText(mycouponBean.getContent());
        } else if ("coupon".equals(couponType)) {
            // Set by CouponActivity under "couponBean" together with couponType "coupon".
            couponBean = (CouponListBean.DataBean) getIntent().getSerializableExtra("couponBean");
            if (couponBean.getType() == 1) {
                coupon_details_reduction_money.setText(StringUtils.moneyFormat(couponBean.getReductionMoney()) + "元");
                coupon_details_full_money.setText("满" + StringUtils.moneyFormat(couponBean.getFullMoney()) + "可用");
            } else if (couponBean.getType() == 2) {
                coupon_details_reduction_money.setText(StringUtils.moneyFormat(couponBean.getDiscount() * 10.0) + "折");
                coupon_details_full_money.setText("满" + StringUtils.moneyFormat(couponBean.getFullMoney()) + "可用");
            } else if (couponBean.getType() == 3) {
                coupon_details_reduction_money.setText("随机券");
                coupon_details_full_money.setVisibility(View.GONE);
            }
            coupon_details_name.setText(couponBean.getName());
            coupon_details_time.setText("有效期：" + couponBean.getStartDate().substring(0, 10).replace("-", ".")
                    + "-" + couponBean.getEndDate().substring(0, 10).replace("-", "."));
            coupon_details_content.setText(couponBean.getContent());
        } else if ("orderCouponBean".equals(couponType)) {
            // This branch reads the key "mycouponBean" even though couponType is
            // "orderCouponBean", so the caller must store an OrderActivityInfo bean under that
            // key.
            orderCouponBean = (OrderActivityInfo.DataBean.CouponListBean) getIntent().getSerializableExtra("mycouponBean");
            if (orderCouponBean.getType() == 1) {
                coupon_details_reduction_money.setText(StringUtils.moneyFormat(orderCouponBean.getReductionMoney()) + "元");
                coupon_details_full_money.setText("满" + StringUtils.moneyFormat(orderCouponBean.getFullMoney()) + "可用");
            } else if (orderCouponBean.getType() == 2) {
                coupon_details_reduction_money.setText(StringUtils.moneyFormat(orderCouponBean.getDiscount() * 10.0) + "折");
                coupon_details_full_money.setText("满" + StringUtils.moneyFormat(orderCouponBean.getFullMoney()) + "可用");
            } else if (orderCouponBean.getType() == 3) {
                coupon_details_reduction_money.setText("随机券");
                coupon_details_full_money.setVisibility(View.GONE);
            }
            coupon_details_name.setText(orderCouponBean.getName());
            coupon_details_time.setText("有效期：" + orderCouponBean.getStartDate().substring(0, 10).replace("-", ".")
                    + "-" + orderCouponBean.getEndDate().substring(0, 10).replace("-", "."));
            coupon_details_content.setText(orderCouponBean.getContent());
        } else if ("orderCouponBean1".equals(couponType)) {
            // Reads the key "mycouponBean1", which must hold an OrderActivityInfo1 bean.
            orderCouponBean1 = (OrderActivityInfo1.DataBean.CouponListBean) getIntent().getSerializableExtra("mycouponBean1");
            if (orderCouponBean1.getType() == 1) {
                coupon_details_reduction_money.setText(StringUtils.moneyFormat(orderCouponBean1.getReductionMoney()) + "元");
                coupon_details_full_money.setText("满" + StringUtils.moneyFormat(orderCouponBean1.getFullMoney()) + "可用");
            } else if (orderCouponBean1.getType() == 2) {
                coupon_details_reduction_money.setText(StringUtils.moneyFormat(orderCouponBean1.getDiscount() * 10.0) + "折");
                coupon_details_full_money.setText("满" + StringUtils.moneyFormat(orderCouponBean1.getFullMoney()) + "可用");
            } else if (orderCouponBean1.getType() == 3) {
                coupon_details_reduction_money.setText("随机券");
                coupon_details_full_money.setVisibility(View.GONE);
            }
            coupon_details_name.setText(orderCouponBean1.getName());
            coupon_details_time.setText("有效期：" + orderCouponBean1.getStartDate().substring(0, 10).replace("-", ".")
                    + "-" + orderCouponBean1.getEndDate().substring(0, 10).replace("-", "."));
            coupon_details_content.setText(orderCouponBean1.getContent());
        }

        // The section titles and the attention text are the same for every coupon type and source.
        coupon_details_content_title.setText("使用须知");
        coupon_details_attention_title.setText("注意事项");
        coupon_details_attention.setText("● 不找零不兑换\n● 成功使用后优惠券作废，申请退款后无法退券");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coupon_details;
    }
}
