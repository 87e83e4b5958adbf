/*
 * Builds the "我的" personal centre screen: a header with avatar, nickname and account ID read from
 * the static Key fields, a message-count badge, a grid of shortcut entries, and click targets that
 * open other screens. initView binds the views and starts the shortcut request, onResume refreshes
 * the badge every time the fragment returns, and onMessageReceived can rebuild the whole view.
 * Screens that need an account go through isNeedLogin, which sends a logged-out user to
 * LoginActivity instead. Both network callbacks write straight into views created in initView, so
 * those views must exist before either request finishes.
 */
package com.mirelor.schoolhui.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActAddressList;
import com.mirelor.schoolhui.activity.ActFAQMain;
import com.mirelor.schoolhui.activity.ActFrg;
import com.mirelor.schoolhui.activity.EditDataActivity;
import com.mirelor.schoolhui.activity.InviteActivity1;
import com.mirelor.schoolhui.activity.LoginActivity;
import com.mirelor.schoolhui.activity.MyCouponActivity;
import com.mirelor.schoolhui.activity.OrderListActivity;
import com.mirelor.schoolhui.activity.PartnerActivity;
import com.mirelor.schoolhui.activity.SettingsActivity;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.fragment.notice.FrgNoticeList;
import com.mirelor.schoolhui.myui.other.CircleImageView;
import com.mirelor.schoolhui.taskcredits.ActTaskCreditsMain;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "我的"
 */
public class MyCenterFragment2 extends BaseFragment {
    private CircleImageView my_herd_iv;
    private TextView my_name_tv;
    private TextView my_id_tv;
    private SharedPreferences sharedPreferences;
    private TextView my_msg_numb;
    private RelativeLayout rlFast;
    private RecyclerView recyclerView;
    private AdMyCenterFast adapterFast;

    @Override
    public void onMessageReceived(int result, Bundle data) {
        super.onMessageReceived(result, data);
        // Only result code 997 triggers a rebuild; initView re-reads Key, so the header picks up
        // the current nickname, icon and ID.
        if (result == KeyBroadcast.NEED_REFRESH_DATA) {
            initView();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        int id = v.getId();
        // Each case either builds an intent or leaves it null; only a non-null intent is started
        // at the end.
        switch (id) {
            case R.id.my_herd_iv:
                if (!isNeedLogin()) intent = new Intent(getActivity(), EditDataActivity.class);
                break;

            //全部订单
            case R.id.my_allorder_btn:
                //待收货
            case R.id.my_waitdelivery_btn:
                //已收货
            case R.id.my_received_btn:
                // The three cases above fall through to here, so all-orders, waiting-for-delivery
                // and received all open OrderListActivity on tab index 0.
                intent = new Intent(act, OrderListActivity.class);
                intent.putExtra("fragment_flag", 0);
                break;

            //待付款
            case R.id.my_waitpay_btn:
                // fragment_flag 1 is read by OrderFragment as the ViewPager page, which is the 待付款
                // tab.
                intent = new Intent(act, OrderListActivity.class);
                intent.putExtra("fragment_flag", 1);
                break;

            case R.id.my_partner_layout:
                if (!isNeedLogin()) intent = new Intent(getActivity(), PartnerActivity.class);
                break;

            case R.id.my_credit_layout:
                // No login check here, unlike most other entries.
                intent = new Intent(getActivity(), ActTaskCreditsMain.class);
                break;

            case R.id.rlCoupon:
                if (!isNeedLogin()) intent = new Intent(getActivity(), MyCouponActivity.class);
                break;

            case R.id.rlInvite:
                if (!isNeedLogin()) intent = new Intent(getActivity(), InviteActivity1.class);
                break;

            case R.id.tvMsg:
                if (!isNeedLogin()) intent = ActFrg.getIntent(act, "消息中心", new FrgNoticeList());
                break;
            case R.id.tvCustom:
                intent = new Intent(getActivity(), ActFAQMain.class); // 跳转自己的问题界面
                break;

            case R.id.tvAddress:
                if (!isNeedLogin()) intent = ActAddressList.getIntent(getActivity(), ActAddressList.TYPE_FROM_SETTINGS);
                break;

            case R.id.tvSettings:
                if (!isNeedLogin()) intent = new Intent(getActivity(), SettingsActivity.class);
                break;
        }

        if (intent != null) startActivity(intent);
    }

    /**
     * Returns true and launches LoginActivity when Key.accountId is empty, so a guarded case
     * leaves intent null and only the login screen opens. It also sets Key.isNeedLogin to true
     * before redirecting.
     */
    private boolean isNeedLogin() {
        if (Utils.isEmpty(Key.accountId)) {
            Key.isNeedLogin = true;
            toast("请登录");
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the badge follows reads made on other screens.
        loadNoticesNumber();
    }

    @Override
    protected void initView() {
        sharedPreferences = getActivity().getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        super.initView();

        RequestOptions options = new RequestOptions().placeholder(R.mipmap.logo1).error(R.mipmap.logo1);
        my_herd_iv = (CircleImageView) findViewById(R.id.my_herd_iv);
        // The placeholder and error image are both logo1, so an icon that is missing or fails to
        // load shows the logo.
        Glide.with(act).load(Key.icon).apply(options).into(my_herd_iv);
        my_name_tv = (TextView) findViewById(R.id.my_name_tv);
        // Falls back to the default user name when Key.nickname is empty.
        String nickName = Utils.isEmpty(Key.nickname) ? "校源汇用户" : Key.nickname;
        my_name_tv.setText(nickName);

        my_id_tv = (TextView) findViewById(R.id.my_id_tv);
        // A logged-out user sees a blank ID line rather than "ID: ".
        if (Utils.isEmpty(Key.accountId)) {
            my_id_tv.setText("");
        } else {
            my_id_tv.setText("ID: " + Key.accountId);
        }
        my_msg_numb = (TextView) findViewById(R.id.my_msg_numb);

        rlFast = (RelativeLayout) findViewById(R.id.rlFast);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerH(act));

        adapterFast = new AdMyCenterFast(this); // 快速点击
        // Four columns, laid out vertically; this manager is the one set on the RecyclerView
        // further down.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);


        while (recyclerView.getItemDecorationCount() > 0) recyclerView.removeItemDecorationAt(0);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets 10dp of space on its left and top and none on the right or
                // bottom.
                outRect.set(ScreenUtils.dp2px(getActivity(), 10), ScreenUtils.dp2px(getActivity(), 10), 0, 0);
            }
        });

        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        recyclerView.setAdapter(adapterFast);
        adapterFast.setOnItemClickListener(new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                // The adapter item is a response map from /banner/list; Utils.doGoInitClick
                // decides where that entry leads.
                Map<String, Object> dataMap = (Map<String, Object>) adapterFast.getItem(position);
                Utils.doGoInitClick(act, dataMap);
            }
        });

        // The shortcut request is sent again on every initView call, including rebuilds from
        // result 997.
        loadFast();
        setOnClickListener(new int[]{R.id.tvMsg, R.id.tvCustom, R.id.tvAddress, R.id.my_herd_iv, R.id.tvSettings,
                R.id.rlCoupon, R.id.rlInvite, R.id.my_allorder_btn, R.id.my_waitdelivery_btn, R.id.my_received_btn,
                R.id.my_waitpay_btn, R.id.my_partner_layout, R.id.my_credit_layout});
    }

    // 获取消息中心消息数量
    private void loadNoticesNumber() {
        // 未登录
        if (Utils.isEmpty(Key.accountId)) {
            // With no account the badge is hidden and no request is sent.
            my_msg_numb.setVisibility(View.GONE);
            return;
        }

        HashMap<String, String> param = new HashMap<>();
        param.put("accountId", Key.accountId);
        param.put("readStatus", "1");

        // Posts with Key.cookie, filtering by the account and by readStatus "1".
        UtilsOKHttp.getInstance(act).postCookie(Key.cookie, "/notice/message/list", param, new OKCallbackImp() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map<String, Object> map = Utils.getResponseMap(result);

                // A non-200 code hides the badge. A count of 0 or less hides it, 1–99 shows the
                // number, and anything from 100 up shows "99"; for example 150 displays "99".
                if (200 == Utils.getInt(map, "code")) {
                    int numb = Utils.getInt(map, "count");
                    if (numb <= 0) {
                        my_msg_numb.setVisibility(View.GONE);
                    } else if (numb > 0 && numb < 100) {
                        my_msg_numb.setVisibility(View.VISIBLE);
                        my_msg_numb.setText("" + numb);
                    } else if (numb >= 100) {
                        my_msg_numb.setVisibility(View.VISIBLE);
                        my_msg_numb.setText("99");
                    }
                } else {
                    my_msg_numb.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String error) {
                // A failed request leaves the badge as it was.
                super.onFail(error);
            }

        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mycenter2;
    }

    /**
     * Requests one page of up to 100 entries of type "120" from /banner/list, with no cookie.
     */
    private void loadFast() {
        HashMap<String, String> param = new HashMap<>();
        param.put("accountId", Key.accountId);
        param.put("pageNum", "1");
        param.put("pageSize", "100");
        param.put("type", "120"); // 快速点击

        UtilsOKHttp.getInstance(act).post("/banner/list", param, new UtilsOKHttp.OKCallback() {

            @Override
            public void onSuccess(String result) {

                Map<String, Object> map = Utils.getResponseMap(result);

                // On code 200 the "data" list replaces the adapter contents and the shortcut block
                // is shown; any other code hides it. A failed request changes nothing.
                if (200 == Utils.getInt(map, "code")) {
                    List<Map<String, Object>> listData = (List<Map<String, Object>>) map.get("data");
                    adapterFast.replace(listData);
                    rlFast.setVisibility(View.VISIBLE);
                } else {
                    rlFast.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String error) {
            }

            @Override
            public void onProcess(int max) {
            }

            @Override
            public void onSuccessHeader(String headResponse) {
            }
        });
    }


}
