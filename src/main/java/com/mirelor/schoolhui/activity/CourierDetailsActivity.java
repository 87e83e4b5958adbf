/*
 * Loads an order through /order/load using the orderId extra and Key.accountId, then lists the
 * detail lines of the first returned order in a RecyclerView. Tapping a line leads to one of three
 * outcomes. If courierDetail has more than five characters, TrajectoryActivity opens. If both a
 * courier number and a company are present, a CourierDialog shows them. Otherwise a toast says
 * there is no tracking information. The receipt address and phone extras that started this screen
 * are passed on to TrajectoryActivity when they are non-empty.
 */
package com.mirelor.schoolhui.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.CourierDetailsAdapter;
import com.mirelor.schoolhui.myui.other.CourierDialog;
import com.mirelor.schoolhui.pojo.OrderStatusBean;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 物流详情
 */
public class CourierDetailsActivity extends BAct {
    private RecyclerView courier_details_rv;
    /**
     * Rebuilt on each successful response; the click handler indexes into it by adapter position.
     */
    private List<OrderStatusBean.DataBean.OrderDetailListBean> mList;

    @Override
    public void initView() {
        super.initView();
        setTitle("物流详情");
        courier_details_rv = (RecyclerView) findViewById(R.id.courier_details_rv);
        loadData(getIntent().getStringExtra("orderId"));
    }

    private void loadData(String orderId) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("accountId", Key.accountId);
        UtilsOKHttp.getInstance(CourierDetailsActivity.this).post("/order/load", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onProcess(int process) {

            }

            @Override
            public void onSuccess(String response) {
                OrderStatusBean orderStatusBean = new Gson().fromJson(response, OrderStatusBean.class);
                // A code other than 200 leaves the screen without an adapter, so the list stays
                // blank.
                if (orderStatusBean.getCode() == 200) {
                    mList = new ArrayList<>();
                    List<OrderStatusBean.DataBean> data = orderStatusBean.getData();
                    // Only the first order in data is read, so data must hold at least one entry
                    // or get(0) throws.
                    for (int i = 0; i < data.get(0).getOrderDetailList().size(); i++) {
                        mList.add(data.get(0).getOrderDetailList().get(i));
                    }
                    CourierDetailsAdapter courierDetailsAdapter = new CourierDetailsAdapter(CourierDetailsActivity.this, mList);
                    courierDetailsAdapter.setOnItemClickListener(new CourierDetailsAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            switch (view.getId()) {
                                case R.id.item_courier_details_root:
                                    // Example: a courierDetail of six characters opens the
                                    // trajectory screen, while one of three characters falls
                                    // through to the courier number check.
                                    if (!StringUtils.isEmpty(mList.get(position).getCourierDetail()) && mList.get(position).getCourierDetail().length() > 5) {
                                        Intent intent = new Intent(CourierDetailsActivity.this, TrajectoryActivity.class);
                                        intent.putExtra("orderDetailId", mList.get(position).getOrderDetailId());
                                        // Extras are passed on only when non-empty, so
                                        // TrajectoryActivity sees them as absent otherwise.
                                        if (!StringUtils.isEmpty(getIntent().getStringExtra("addressReceipt"))) {
                                            intent.putExtra("addressReceipt", getIntent().getStringExtra("addressReceipt"));
                                        }
                                        if (!StringUtils.isEmpty(getIntent().getStringExtra("phoneReceipt"))) {
                                            intent.putExtra("phoneReceipt", getIntent().getStringExtra("phoneReceipt"));
                                        }
                                        startActivity(intent);
                                    } else if (!StringUtils.isEmpty(mList.get(position).getCourierNumber()) && !StringUtils.isEmpty(mList.get(position).getCourierCompany())) {
                                        new CourierDialog(CourierDetailsActivity.this, mList.get(position).getCourierNumber(),
                                                mList.get(position).getCourierCompany()).show();
                                    } else {
                                        ToastUtils.showToastShort(CourierDetailsActivity.this, "暂无物流信息");
                                    }
                                    break;
                            }
                        }
                    });
                    // Layout manager and adapter are attached only after the list is fully built
                    // from the response.
                    courier_details_rv.setLayoutManager(Utils.getLinearLayoutManagerV(CourierDetailsActivity.this));
                    courier_details_rv.setAdapter(courierDetailsAdapter);
                }
            }

            @Override
            public void onSuccessHeader(String header) {

            }

            // A failed request triggers nothing here, so the list stays empty and no message is
            // shown.
            @Override
            public void onFail(String error) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_courier_details;
    }
}
