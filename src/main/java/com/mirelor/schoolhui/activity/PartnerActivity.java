/*
 * Shows the current user's invite team: a profile header, the total number of invited accounts,
 * and a paged list of invite records grouped by the first seven characters of their creation date.
 * initView fills the header from the "Cookie" preferences and calls loadNumber. Once the server
 * returns the total count, loadData configures the refresh layout and fetches the first page
 * through loadListData, and the load-more listener fetches later pages. Each response fills both
 * the flat list mList and the grouped list groupedList, and the adapter displays the grouped list.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.PartnerListAdapter;
import com.mirelor.schoolhui.pojo.AccountGrowthDataList;
import com.mirelor.schoolhui.pojo.InviteRegisterRecordListBean;
import com.mirelor.schoolhui.util.DateFormatUtils;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class PartnerActivity extends BAct {

    private ImageView partner_my_herd_iv;
    private TextView partner_my_name, partner_my_id, partner_add_number, partner_number;
    private RefreshLayout partner_refreshLayout;
    private RecyclerView partner_add_tv;
    private PartnerListAdapter mPartnerListAdapter;
    /**
     * page is the pageNum sent with the next request. oldListSize, newListSize and addListSize
     * measure how many records the last response added, which decides whether load-more continues.
     * countNumber is the team total passed to the adapter.
     */
    private int page, oldListSize, newListSize, addListSize, countNumber;
    private List<InviteRegisterRecordListBean.DataBean> mList;
    /**
     * true for the first load, which clears both lists and builds a new adapter. false for
     * load-more, which appends and notifies the existing adapter.
     */
    private boolean refreshType;
    private SharedPreferences sharedPreferences;
    /**
     * Each inner list holds records whose createDate shares the same first seven characters. The
     * outer list is re-sorted after every response and is the data the adapter shows.
     */
    private ArrayList<List<InviteRegisterRecordListBean.DataBean>> groupedList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_partner;
    }

    @Override
    public void initData() {
        super.initData();

        // sharedPreferences is assigned here and read in initView, so initView depends on initData
        // having run first.
        sharedPreferences = getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        mList = new ArrayList<>();

    }

    @Override
    public void initView() {
        super.initView();

        setTitle("我的好友");
        partner_my_herd_iv = (ImageView) findViewById(R.id.partner_my_herd_iv);
        // Key.icon is loaded into the avatar, with the logo shown both while loading and when the
        // load fails.
        Glide.with(this).load(Key.icon).apply(new RequestOptions().placeholder(R.mipmap.logo1).error(R.mipmap.logo1)).into(partner_my_herd_iv);
        partner_add_tv = (RecyclerView) findViewById(R.id.partner_add_tv);
        partner_my_name = (TextView) findViewById(R.id.partner_my_name);
        partner_my_name.setText(sharedPreferences.getString("nickname", ""));
        partner_my_id = (TextView) findViewById(R.id.partner_my_id);
        partner_my_id.setText("ID:" + sharedPreferences.getString("accountId", ""));
        partner_add_number = (TextView) findViewById(R.id.partner_add_number);
        partner_number = (TextView) findViewById(R.id.partner_number);
        partner_refreshLayout = (RefreshLayout) findViewById(R.id.partner_refreshLayout);

        // The list load is chained from loadNumber's success callback, so the adapter is only
        // created once the total count is known.
        loadNumber();
        partner_add_number.setText(getIntent().getStringExtra("partnerNum") + "人");

    }

    /**
     * Posts a growth-data query of type 5, dimension 1, for this account, with a record date built
     * from the current time.
     */
    private void loadAddNumber() {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", sharedPreferences.getString("accountId", ""));
        params.put("dimension", "1");
        params.put("recordDate", DateFormatUtils.long2Str(System.currentTimeMillis(), true));
        params.put("type", "5");
        UtilsOKHttp.getInstance(this).post("/accountGrowthData/list", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Log.i("tyy", "今日新增：" + result);

                Gson gson = new Gson();
                AccountGrowthDataList mAccountGrowthDataList = gson.fromJson(result, AccountGrowthDataList.class);
                // Only a 200 code changes the text. If the data array has several entries, the
                // last entry's number is the one left on screen.
                if (mAccountGrowthDataList.getCode() == 200) {
                    for (AccountGrowthDataList.DataBean dataBean : mAccountGrowthDataList.getData()) {
                        partner_add_number.setText(dataBean.getNumber() + "人");
                    }
                }
            }
        });
    }

    private void loadNumber() {
        HashMap<String, String> params = new HashMap<>();
        params.put("inviteAccountId", Key.accountId);
        UtilsOKHttp.getInstance(this).post("/activity/inviteRegisterRecord/list", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Log.i("tyy", "团队总人数：" + result);
                // The response is parsed as a generic JSON object because only "code" and "count"
                // are read. This call to the list endpoint sends no pageNum or pageSize.
                JsonObject object = new JsonParser().parse(result).getAsJsonObject();
                int code = object.get("code").getAsInt();
                if (code == 200) {
                    countNumber = object.get("count").getAsInt();
                    partner_number.setText(countNumber + "人");
                    loadData();
                } else {
                    // On a non-200 code the total shows 0 and loadData is never called, so the
                    // list stays empty and load-more is never set up.
                    countNumber = 0;
                    partner_number.setText(countNumber + "人");
                }
            }
        });
    }

    /**
     * 加载列表数据
     */
    private void loadListData() {
        // A first load drops earlier records and groups and counts from zero. A load-more records
        // the current size so the response's additions can be measured afterwards.
        if (refreshType && groupedList != null) {
            mList.clear();
            groupedList.clear();
            oldListSize = 0;
        } else {
            oldListSize = mList.size();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("inviteAccountId", Key.accountId);
        params.put("pageNum", page + "");
        params.put("pageSize", "10");//分页大小
        UtilsOKHttp.getInstance(this).post("/activity/inviteRegisterRecord/list", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Log.i("tyy", "列表数据：" + result);
                Gson gson = new Gson();
                InviteRegisterRecordListBean mInviteRegisterRecordListBean = gson.fromJson(result, InviteRegisterRecordListBean.class);
                if (mInviteRegisterRecordListBean.getCode() == 200) {
                    // Each record goes into the flat list and then into a group. The existing
                    // groups are searched for a member with the same seven-character createDate
                    // prefix, and the record joins the first match.
                    for (InviteRegisterRecordListBean.DataBean dataBean : mInviteRegisterRecordListBean.getData()) {
                        mList.add(dataBean);
                        boolean isMatched = false;
                        if (groupedList != null && groupedList.size() != 0) {
                            loop:
                            for (int i = 0; i < groupedList.size(); i++) {
                                for (int i1 = 0; i1 < groupedList.get(i).size(); i1++) {
                                    // All members of a group share a prefix, so one matching
                                    // member settles the group. Groups before the last have every
                                    // member compared before the search moves on.
                                    if (groupedList.get(i).get(i1).getCreateDate().substring(0, 7).equals(dataBean.getCreateDate().substring(0, 7))) {
                                        groupedList.get(i).add(dataBean);
                                        isMatched = true;
                                        break loop;
                                    }

                                    //遍历到列表最后还是没有同类型记录，则新增类型，跳出递归
                                    if (i == groupedList.size() - 1) {
                                        List<InviteRegisterRecordListBean.DataBean> dataBeanList = new ArrayList<>();
                                        dataBeanList.add(dataBean);
                                        groupedList.add(dataBeanList);
                                        break loop;
                                    }
                                }
                                if (isMatched) {//遍历跳出外层递归
                                    break;
                                }
                            }
                        } else {
                            //初始数据没有类型时，新增类型
                            List<InviteRegisterRecordListBean.DataBean> dataBeanList = new ArrayList<>();
                            dataBeanList.add(dataBean);
                            groupedList.add(dataBeanList);
                        }
                    }

                    Comparator<List<InviteRegisterRecordListBean.DataBean>> comparator = new Comparator<List<InviteRegisterRecordListBean.DataBean>>() {

                        @Override
                        public int compare(List<InviteRegisterRecordListBean.DataBean> o1, List<InviteRegisterRecordListBean.DataBean> o2) {
                            // Groups are ordered by comparing their first records' createDate
                            // strings in reverse, so the greatest string comes first. Inside a
                            // group, records keep the order they arrived in.
                            return o2.get(0).getCreateDate().compareTo(o1.get(0).getCreateDate());
                        }
                    };
                    Collections.sort(groupedList, comparator);

                    newListSize = mList.size();
                    // Example: 10 records before and 14 after gives addListSize 4. That is below
                    // the page size of 10, so the next load-more attempt ends with no more data.
                    addListSize = newListSize - oldListSize;
                    if (refreshType) {
                        partner_add_tv.setLayoutManager(Utils.getLinearLayoutManagerV(PartnerActivity.this));
                        partner_add_tv.setLayoutManager(new LinearLayoutManager(PartnerActivity.this, RecyclerView.VERTICAL, false));
                        // Later loads mutate this same groupedList object and then only call
                        // notifyDataSetChanged.
                        mPartnerListAdapter = new PartnerListAdapter(PartnerActivity.this, groupedList, countNumber);
                        partner_add_tv.setAdapter(mPartnerListAdapter);
                    } else {
                        mPartnerListAdapter.notifyDataSetChanged();
                    }
                    // page starts at 1 in loadData and grows by 10 after every response with code
                    // 200.
                    page += 10;
                    Log.i("tyy", "newListSize=" + newListSize);
                    Log.i("tyy", "oldListSize=" + oldListSize);
                    Log.i("tyy", "addListSize=" + addListSize);
                    Log.i("tyy", "page=" + page);
                } else {
                    toast(mInviteRegisterRecordListBean.getMsg());
                }
            }
        });
    }

    private void loadData() {
        Log.i("tyy", "loadData11111111111111111111111");
        // Only load-more is enabled. Pull-to-refresh is off, so this first-page load runs once per
        // successful loadNumber.
        partner_refreshLayout.setEnableAutoLoadMore(true);//开启自动加载数据
        partner_refreshLayout.setEnableRefresh(false);//禁用刷新数据
        // Marks the coming request as a first load and restarts paging at 1.
        refreshType = true;
        page = 1;
        loadListData();
        // These calls run right after the asynchronous request is issued, not after its response
        // arrives.
        partner_refreshLayout.finishRefresh();
        partner_refreshLayout.resetNoMoreData();
        partner_refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // After a 500 ms delay, a last response that added fewer than 10 records ends paging
            // for good. Otherwise the next page is requested and the load-more indicator is closed
            // at once, without waiting for the response.
            refreshLayout.getLayout().postDelayed(() -> {
                refreshType = false;//当前为上拉加载
                if (addListSize < 10) {
                    refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                    return;
                }
                loadListData();
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.finishLoadMore();
            }, 500);
        });
    }
}
