/*
 * Lists the account's shipping addresses and, unless the screen was opened with type cantSelect,
 * returns the tapped one to the caller with result code 292. doSearch fetches up to 100 addresses
 * from /receiptInfo/list and builds a fresh adapter from the reply. The title-bar action opens the
 * add-address screen for a result, and a RESULT_OK return runs doSearch again so the new address
 * appears.
 */
package com.mirelor.schoolhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.ShippingAdapter;
import com.mirelor.schoolhui.pojo.ShippingAddressListBean;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShippingAddressActivity extends BAct {

    private SharedPreferences sharedPreferences;
    private RecyclerView shipping_address_rv;
    private ShippingAdapter mShippingAdapter;
    /**
     * Shared with the adapter; each doSearch clears and refills it, so the positions passed to
     * click callbacks index the latest reply.
     */
    private List<ShippingAddressListBean.DataBean> mList = new ArrayList<>();

    /**
     * Launch mode read from the type extra; it is compared with cantSelect, so the caller must
     * supply it.
     */
    private String intentType;
    private Intent intent;
    /**
     * Request code for the add-address screen, matched in onActivityResult.
     */
    public static final int EDIT_ADDRESS = 110;

    @Override
    public void initData() {
        super.initData();
        sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);
        intent = getIntent();
        intentType = intent.getStringExtra("type");
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("选择收货地址");
        setRightText("新增地址");
        shipping_address_rv = findViewById(R.id.recyclerView);
        doSearch();
    }

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvRight:
                Intent intent = new Intent(this, AddressAddActivity1.class);
                intent.putExtra("type", "add");
                startActivityForResult(intent, EDIT_ADDRESS);
                break;
        }
    }

    private void doSearch() {
        HashMap<String, String> map = new HashMap<>();
        map.put("accountId", sharedPreferences.getString("accountId", ""));
        map.put("pageSize", "100");
        UtilsOKHttp.getInstance(this).post("/receiptInfo/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ShippingAddressListBean mShippingAddressListBean = gson.fromJson(result, ShippingAddressListBean.class);
                if (mShippingAddressListBean.getCode() == 200) {
                    // Cleared only with the reply in hand, so the shown rows keep their entries
                    // while the request is pending, and a reload does not append to the old ones.
                    mList.clear();
                    for (ShippingAddressListBean.DataBean address : mShippingAddressListBean.getData()) {
                        mList.add(address);
                    }
                    // A new adapter is built on every reply; in cantSelect mode no listener is
                    // set, so taps return nothing.
                    mShippingAdapter = new ShippingAdapter(ShippingAddressActivity.this, mList);
                    if (!intentType.equals("cantSelect")) {
                        mShippingAdapter.setItemClikListener(new ShippingAdapter.OnItemClikListener() {
                            @Override
                            public void onItemClik(View childView, int position) {
                                Bundle bundle = new Bundle();
                                // The address bean goes back under selectAddress on the launching
                                // intent, so any extras the caller passed come back with it.
                                bundle.putSerializable("selectAddress", mList.get(position));
                                intent.putExtras(bundle);
                                setResult(292, intent);
                                finish();
                            }

                            @Override
                            public void onItemLongClik(View childView, int position) {
                            }
                        });
                    }
                    shipping_address_rv.setAdapter(mShippingAdapter);
                    shipping_address_rv.setLayoutManager(Utils.getLinearLayoutManagerV(ShippingAddressActivity.this));
                } else {
                    // A non-200 reply shows an empty list instead of leaving a previous adapter in
                    // place.
                    mShippingAdapter = new ShippingAdapter(ShippingAddressActivity.this, new ArrayList<>());
                    shipping_address_rv.setAdapter(mShippingAdapter);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add screen leaves the list as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDIT_ADDRESS:
                    doSearch();
                    break;

            }
        }
    }
}
