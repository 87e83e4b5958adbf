/*
 * Shows the user's task-credit income: a gold-coin count, a red-packet cash balance, a
 * withdrawable amount and rule text in a WebView, above two tabs of FrgTaskCreditsIncomeList
 * records. The Map passed through getIntent fills the views first. doUpdate then posts to
 * /goldActivity/goldPage and overwrites the same views from the first element of the response's
 * data list. Message id 1015 repeats that refresh, and the tab listener restyles tab labels as the
 * selection changes. The withdraw and explanation actions read the original intent Map, which the
 * refresh never replaces.
 */
package com.mirelor.schoolhui.taskcredits;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.adapter.MyPagerAdapter;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActTaskCreditsIncome extends BAct {

    TabLayout tabLayout;
    ViewPager viewPager;

    WebView webview;

    TextView tvMoneyLabel;
    TextView tvHongBaoLabel;
    TextView tvMoneyCan;

    /**
     * Index of the tab to open: 0 is the gold-coin list and 1 the red-packet list, following the
     * order in which the fragments are added below.
     */
    int type;
    Map data;

    private MyPagerAdapter adapter;
    private ArrayList<String> listTabs = new ArrayList<>();
    private ArrayList<Fragment> listFrgs = new ArrayList<>();

    /**
     * The Map is cast to Serializable for the extra, so callers must pass a serializable
     * implementation such as HashMap, or a ClassCastException is thrown.
     */
    public static Intent getIntent(Context context, Map data) {
        Intent intent = new Intent(context, ActTaskCreditsIncome.class);
        intent.putExtra("data", (Serializable) data);
        return intent;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("我的收益");
        setRightText("收益说明");

        data = (Map) getIntent().getSerializableExtra("data");
        type = Utils.getInt(data, "type");

        webview = findViewById(R.id.webview);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        tvMoneyLabel = findViewById(R.id.tvMoneyLabel);
        tvHongBaoLabel = findViewById(R.id.tvHongBaoLabel);
        tvMoneyCan = findViewById(R.id.tvMoneyCan);

        Map gold = (Map) data.get("gold");
        tvMoneyLabel.setText("" + Utils.getInt(gold, "number"));

        Map red = (Map) data.get("red");
        tvHongBaoLabel.setText(Utils.getTextMoney(red, "money"));


        // The adapter is built only once per instance. Each fragment gets its own copy of data
        // plus an isMoney flag, false for gold records and true for cash records.
        if (adapter == null) {

            listTabs.add("金币记录");
            listTabs.add("现金红包记录");

            Map gMap = new HashMap<>();
            gMap.putAll(data);
            gMap.put("isMoney", false);
            listFrgs.add(FrgTaskCreditsIncomeList.newInstance(gMap));

            Map mMap = new HashMap<>();
            mMap.putAll(data);
            mMap.put("isMoney", true);
            listFrgs.add(FrgTaskCreditsIncomeList.newInstance(mMap));

            adapter = new MyPagerAdapter(fm, listTabs, listFrgs);
        }
        viewPager.setAdapter(adapter);
        // setupWithViewPager comes after setAdapter so the tabs are created from the adapter
        // already in place.
        tabLayout.setupWithViewPager(viewPager);
 
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabTextView(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabTextView(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Selecting type after the listener is attached lets onTabSelected restyle the chosen tab.
        // Type 0 causes no page change, so the listener is not called for it.
        viewPager.setCurrentItem(type);

        setOnClickListener(new int[]{
                R.id.tvWithdraw,
                R.id.tvWithdrawNow
        });

        Utils.webViewLoad(webview, getText(data, "incomeRuleContent"));

        // The withdrawable amount comes from red's recharge field, formatted into an HTML string
        // resource.
        tvMoneyCan.setText(Html.fromHtml(getString(R.string.task_credits_income_money_info, Utils.getTextMoney(red, "recharge"))));

        doUpdate();
    }

    public void doUpdate() {
        // When Key.accountId is empty, the request is posted with a null parameter map.
        Map map = null;
        if (!Utils.isEmpty(Key.accountId)) {
            map = new HashMap<>();
            map.put("accountId", Key.accountId);
        }
        post(new OKTask("/goldActivity/goldPage", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                Map map = Utils.getResponseMap(response);
                int code = ActTaskCreditsIncome.this.getCode(map);
                if (code == 200) {
                    // Only the first entry of the data list is used, so an empty list throws
                    // IndexOutOfBoundsException here.
                    List list = (List) map.get("data");
                    Map data = (Map) list.get(0);

                    Map gold = (Map) data.get("gold");
                    tvMoneyLabel.setText("" + Utils.getInt(gold, "number"));

                    Map red = (Map) data.get("red");
                    tvHongBaoLabel.setText(Utils.getTextMoney(red, "money"));

                    Utils.webViewLoad(webview, ActTaskCreditsIncome.this.getText(data, "incomeRuleContent"));
                    tvMoneyCan.setText(Html.fromHtml(ActTaskCreditsIncome.this.getString(R.string.task_credits_income_money_info, Utils.getTextMoney(red, "recharge"))));
                } else {
                    ActTaskCreditsIncome.this.toast(ActTaskCreditsIncome.this.getText(map, "msg"));
                    ActTaskCreditsIncome.this.finish();
                }
            }
        }).setType(100));
    }

    @Override
    public void onMessageReceived(int id, Bundle bundle) {
        super.onMessageReceived(id, bundle);

        switch (id) {
            // Message 1015 reloads the header figures from the server.
            case KeyBroadcast.CREDIT_RED_UPDATE_LIST:
                doUpdate();
                break;
        }
    }

    public void changeTabTextView(TabLayout.Tab tab, boolean isChecked) {
        // The custom view is inflated once per tab, and its root must be a TextView for the cast
        // below.
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.design_layout_tab_text);
        }
        TextView tv = (TextView) tab.getCustomView();
        tv.setText(tab.getText());
        tv.setTextAppearance(this, isChecked ? R.style.TabLayoutBoldTextSize : R.style.TabLayoutNormalTextSize);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tvRight://收益说明
                startActivity(ActWeb.getIntent(this, "收益说明", getText(data, "incomeContent")));
                break;
            case R.id.tvWithdraw:
            case R.id.tvWithdrawNow://提现
                // Both withdraw buttons open the same apply screen with the Map from the intent,
                // not the refreshed response.
                startActivity(ActTaskCreditsWithDrawApply.getIntent(this, data));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is released after the activity's own teardown has run.
        Utils.webViewRelease(webview);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_task_credits_income;
    }

}
