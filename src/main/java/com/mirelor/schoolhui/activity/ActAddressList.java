/*
 * Shows the account's shipping addresses and lets the user add one. initView binds the views,
 * builds the adapter with the launch type from the intent, applies the first list mode through
 * switchList, and then loads the list from "/receiptInfo/list" into mList. The add buttons open
 * ActAddressAdd for a result, and a RESULT_OK return reloads the list. For TYPE_FROM_GOODS, the
 * right title button switches between a normal rounded card and an edit mode. switchList and
 * isEdit share that mode state.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdAddressList;
import com.mirelor.schoolhui.pojo.ShippingAddressListBean;
import com.mirelor.schoolhui.util.DCacheCenter;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActAddressList extends BAct {

    /**
     * Request code for ActAddressAdd; onActivityResult reloads only when this code returns
     * RESULT_OK.
     */
    public static final int EDIT_ADDRESS = 110;

    /**
     * Launch source, passed to the adapter and switchList. TYPE_FROM_BS has no case in switchList,
     * so for it neither a divider nor a right text is set there.
     */
    public static final int TYPE_FROM_SETTINGS = 1;
    public static final int TYPE_FROM_GOODS = 2;
    public static final int TYPE_FROM_BS = 3;
    /**
     * initView reads "type" back and falls back to TYPE_FROM_SETTINGS when the extra is absent.
     */
    public static Intent getIntent(Context context, int type){
        Intent intent = new Intent(context, ActAddressList.class);
        intent.putExtra("type", type);
        return intent;
    }
    RecyclerView recyclerView;
    View llAdd, llEmpty;
    AdAddressList adapter;

    ShippingAddressListBean.DataBean dataBean;

    int type;
    boolean isEdit ; //下次切换时是否进入编辑状态

     RecyclerView.ItemDecoration decoration;

     /**
      * Holds the loaded addresses. It is cleared at each search, filled in the callback, and also
      * handed to ActAddressAdd.
      */
     private List<ShippingAddressListBean.DataBean> mList = new ArrayList<>();

    @Override
    public void initView() {
        super.initView();
        dataBean = (ShippingAddressListBean.DataBean) DCacheCenter.get("data");
        setTitle("我的收货地址");
        tvRight.setTextColor(Color.parseColor("#2893FF"));
        type = getIntent().getIntExtra("type", TYPE_FROM_SETTINGS);
        recyclerView = findViewById(R.id.recyclerView);
        llAdd = findViewById(R.id.llAdd);
        llEmpty = findViewById(R.id.llEmpty);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        adapter = new AdAddressList(this, type);
        recyclerView.setAdapter(adapter);
        // Runs before any data arrives. For the goods type isEdit starts false, so this shows the
        // normal mode with the "管理" label and flips isEdit to true, so the next tap enters edit
        // mode.
        switchList();
        setOnClickListener(new int[]{R.id.tvAddEmpty, R.id.tvAdd});
        doSearchList();
    }

    public void doSearchList() {
        // Cleared before the request, so a failed or non-200 reply leaves the list empty and the
        // empty view is shown.
        mList.clear();
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", Key.accountId);
        // Only one page of up to 100 addresses is requested.
        params.put("pageSize", "100");
        UtilsOKHttp.getInstance(this).post("/receiptInfo/list", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String strJson) {
                ShippingAddressListBean bean = new Gson().fromJson(strJson, ShippingAddressListBean.class);
               if (bean.getCode() ==200) {
                   List<ShippingAddressListBean.DataBean> list =   bean.getData();
                   for (ShippingAddressListBean.DataBean item :   list) {
                       mList.add(item);
                   }
               }
               // Called whatever the response code, so the adapter always mirrors mList.
               adapter.replace(mList);
                llEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                llAdd.setVisibility(mList.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvRight:
                switchList();
                break;
            case R.id.tvAdd:
            case R.id.tvAddEmpty:
                // A null address paired with the current list opens the add screen for a new
                // entry.
                startActivityForResult(ActAddressAdd.getIntent(this, null,mList), EDIT_ADDRESS);
                break;
        }
    }

    private void switchList() {
        // Created once and reused, so removeItemDecoration later removes the same instance that
        // was added.
        if (decoration == null) {
            decoration = Utils.getRecyclerViewLine1(this,  ScreenUtils.dp2px(this,5), Color.parseColor("#fff5f5f5"));
        }
        switch (type) {
            case TYPE_FROM_SETTINGS:
                recyclerView.addItemDecoration(decoration);
                break;
            case TYPE_FROM_GOODS:
                setRightText(isEdit ? "完成" : "管理");
                if (isEdit) {
                    recyclerView.addItemDecoration(decoration);
                    recyclerView.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    if (decoration != null) {
                        recyclerView.removeItemDecoration(decoration);
                        recyclerView.setBackgroundResource(R.drawable.round_white_full_10);
                    }
                }
                adapter.doUpdateStatus(isEdit);
                break;
        }
        // Toggled after every call, including the settings type, so each call prepares the
        // opposite mode for the next tap.
        isEdit = !isEdit;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case EDIT_ADDRESS:
                    doSearchList();
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_address_list;
    }
}
