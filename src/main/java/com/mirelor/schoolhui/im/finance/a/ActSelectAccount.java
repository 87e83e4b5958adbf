/*
 * Lists the user's collection accounts and returns the tapped one as the "data" extra with
 * RESULT_OK. doSearch loads up to 100 accounts and replaces the adapter contents; it runs when the
 * screen opens and again after the add-account screen returns RESULT_OK. Only accounts whose
 * status is 2 can be picked; tapping any other account shows a tip dialog instead.
 */
package com.mirelor.schoolhui.im.finance.a;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.im.finance.ad.AdBankAccount;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActSelectAccount extends BAct {


    TextView tvAddAccount;
    RecyclerView recyclerView;
    /**
     * Holds the last loaded accounts. It is passed to the add-account screen and replaced as a
     * whole by each successful search.
     */
    List<Map> list = new ArrayList<>();
    AdBankAccount adapter;

    public static Intent getIntent(Context context) {
        return new Intent(context, ActSelectAccount.class);
    }

    Map data;

    @Override
    public void initView() {
        super.initView();
        setTitle("选择收款账号");
        data = (Map) getIntent().getSerializableExtra("data");
        tvAddAccount = (TextView) findViewById(R.id.tvAddAccount);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        if (adapter == null) {
            adapter = new AdBankAccount(this, "待结算");
        }
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecyclerViewAdater.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Status 2 is the only value that lets an account be returned. The item map is
                // cast to Serializable so it can travel back as an extra.
                if (Utils.getInt((Map) adapter.getItem(position), "status") == 2) {


                    setResult(RESULT_OK, new Intent().putExtra("data", (Serializable) adapter.getItem(position)));
                    finish();
                } else {
                    FrgTipDialog.newInstance("收款账号未通过审核，无法选择。", null).setTextCancel("").setTextOk("知道了").show(activity.fm, "ok");
                }
            }

        });


        setOnClickListener(new int[]{R.id.tvAddAccount});

        doSearch();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvAddAccount) {
            // Request code 1 matches the check in onActivityResult, so adding an account reloads
            // the list.
            startActivityForResult(ActAddAccountType.getIntent(activity, list), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            doSearch();
        }
    }

    private void doSearch() {
        HashMap<String, String> params = new HashMap();
        params.put("accountId", Key.accountId);
        // Only one page of 100 is requested, so accounts beyond the first 100 never appear.
        params.put("pageNum", "1");
        params.put("pageSize", "100");
        UtilsOKHttp.getInstance(this).postCookie(Key.cookie, "/capital/userCollectionAccount/list", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String json) {
                Map map = Utils.getResponseMap(json);
                // Any code other than 200 leaves the list and the adapter as they were.
                if (Utils.getInt(map, "code") == 200) {
                    list = (List<Map>) map.get("data");
                    adapter.replace(list);
                }
            }

        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_select_account;
    }
}
