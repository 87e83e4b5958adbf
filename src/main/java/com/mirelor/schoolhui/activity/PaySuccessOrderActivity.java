/*
 * Post-payment order summary for the order number passed in as "no". initView shows that number,
 * then requests the order list filtered by it and the current account to fill in the total price
 * and creation time. It also requests banners of types 9 and 15 from the banner list. Each banner
 * first asks for the school given in "shopSchoolId". On a non-200 answer it either retries without
 * the school or hides its image, and the isSchool flag that drives this is shared by both banners.
 * Tapping the first banner follows the link stored on its view, and the order button opens the
 * full order details.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.taskcredits.TitleLabelView;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaySuccessOrderActivity extends BAct {
    TextView tvMoney;
    TitleLabelView tlvNo, tlvTime;

    String no;

    /**
     * Builds the launching intent. It only sets "no", so orderType, deliveryMode, totalprice and
     * shopSchoolId reach this screen only if the caller adds them.
     */
    public static Intent getIntent(Context context, String no) {
        Intent intent = new Intent(context, PaySuccessOrderActivity.class);
        intent.putExtra("no", no);
        return intent;
    }

    ImageView iv, iv1;

    @Override
    public void initView() {
        super.initView();
        setTitle("订单详情");
        no = getIntent().getStringExtra("no");
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        iv = (ImageView) findViewById(R.id.iv);
        iv1 = (ImageView) findViewById(R.id.iv1);
        tlvNo = (TitleLabelView) findViewById(R.id.tlvNo);
        tlvTime = (TitleLabelView) findViewById(R.id.tlvTime);
        tlvNo.setTextRight1(no);
        setOnClickListener(new int[]{R.id.tvBackFirst, R.id.tvOrder, R.id.iv, R.id.iv1});

        Map<String, String> map = new HashMap<>();
        map.put("orderNumber", no);//订单编号
        map.put("accountId", Key.accountId);//账号id
        post(new OKTask("/order/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map data = Utils.getResponseMap(result);
                if (getCode(data) == 200) {
                    // Only the first entry of the returned data list is used, and the price is
                    // shown with the 元 suffix.
                    Map map = (Map) ((List) data.get("data")).get(0);
                    tvMoney.setText(getText(map, "totalPrice") + "元");

                    tlvTime.setTextRight1(getText(map, "createDate"));
                }
            }
        }).setType(OKTask.TYPE_CORE));

        getBanner();
        getBanner1();
    }

    private void getBanner() {
        final Map<String, String> map = new HashMap<>();
        map.put("type", "9");
        map.put("status", "1");//状态
        map.put("pageNum", "1");//当前页码
        map.put("pageSize", "10");//分页大小
        map.put("orderName", "holder,number");//排序
        // The school filter is sent only while isSchool is true and the intent carries a non-empty
        // shopSchoolId.
        if (isSchool && !StringUtils.isEmpty(getIntent().getStringExtra("shopSchoolId"))) {
            map.put("schoolId", getIntent().getStringExtra("shopSchoolId"));//学校id
        }
        post(new OKTask("/banner/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Map data = Utils.getResponseMap(result);
                if (getCode(data) == 200 && !((List) data.get("data")).isEmpty()) {
                    final Map map = (Map) ((List) data.get("data")).get(0);
                    // The banner's map is stored on the view under item_data, and onClick later
                    // reads its "link" from there.
                    iv.setTag(R.id.item_data, map);
                    Utils.displayImageRound(iv, getText(map, "imgAddress"));
                } else {
                    // retry once without the school filter before hiding the banner
                    if (isSchool || map.containsKey("schoolId")) {
                        isSchool = false;
                        getBanner();
                    } else
                        iv.setVisibility(View.GONE);
                }
            }
        }).setType(OKTask.TYPE_CORE));
    }

    /**
     * Shared by getBanner and getBanner1. Both first requests are built in initView before any
     * response arrives, so both start with the filter. Once either failure clears the flag, later
     * requests from both methods omit the school. A failed or empty reply to a request that still
     * carried the school is retried once without it before its banner is hidden.
     */
    boolean isSchool = true;

    private void getBanner1() {
        final Map<String, String> map = new HashMap<>();
        map.put("type", "15");
        map.put("status", "1");//状态
        map.put("pageNum", "1");//当前页码
        map.put("pageSize", "10");//分页大小
        map.put("orderName", "holder,number");//排序
        if (isSchool && !StringUtils.isEmpty(getIntent().getStringExtra("shopSchoolId"))) {
            map.put("schoolId", getIntent().getStringExtra("shopSchoolId"));//学校id
        }
        post(new OKTask("/banner/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Map data = Utils.getResponseMap(result);
                if (getCode(data) == 200 && !((List) data.get("data")).isEmpty()) {
                    final Map map = (Map) ((List) data.get("data")).get(0);
                    iv1.setTag(R.id.item_data, map);
                    Utils.displayImageRound(iv1, getText(map, "imgAddress"));
                } else {
                    if (isSchool || map.containsKey("schoolId")) {
                        isSchool = false;
                        getBanner1();
                    } else
                        iv1.setVisibility(View.GONE);
                }
            }
        }).setType(OKTask.TYPE_CORE));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_success_order;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvBackFirst:
                // finishAffinity closes this screen together with the activities below it in the
                // task that share its affinity.
                finishAffinity();
                break;
            case R.id.tvOrder:
                // Apart from the order number, these extras are copied from this screen's intent
                // and are null if the caller did not set them.
                Intent intent = new Intent(PaySuccessOrderActivity.this, OrderDetailsActivity.class);
                intent.putExtra("orderNumber", no);
                intent.putExtra("orderType", getIntent().getStringExtra("orderType"));
                intent.putExtra("deliveryMode", getIntent().getStringExtra("deliveryMode"));
                intent.putExtra("totalprice", getIntent().getStringExtra("totalprice"));
                finish();
                startActivity(intent);
                break;
            case R.id.iv:
                // Reads the banner map saved by getBanner's callback and opens its "link" through
                // Utils.doGoInitClick.
                Map map = (Map) v.getTag(R.id.item_data);
                Utils.doGoInitClick(PaySuccessOrderActivity.this, getText(map, "link"));
                break;
        }
    }
}
