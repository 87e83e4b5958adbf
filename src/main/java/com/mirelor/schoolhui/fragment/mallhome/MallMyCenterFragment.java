/*
 * Shows the mall "my center" page: the user's avatar and nickname from the "Cookie" preferences,
 * links to addresses, FAQ, refunds and the order list, and a badge with an order count on each
 * order-status entry. onCreateView inflates the layout, loads the preferences, registers with
 * EventBus and then calls initView, which wires the clicks and starts the first count request.
 * loadOrderCount posts the account id to the server and turns each status count into a badge. The
 * count is requested again whenever an "update_order_mall_all" message arrives on the bus.
 */
package com.mirelor.schoolhui.fragment.mallhome;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActAddressList;
import com.mirelor.schoolhui.activity.ActFAQMain;
import com.mirelor.schoolhui.activity.LoginActivity;
import com.mirelor.schoolhui.activity.MallOrderActivity;
import com.mirelor.schoolhui.activity.RefundOrderListActivity;
import com.mirelor.schoolhui.myui.other.CircleImageView;
import com.mirelor.schoolhui.util.eventbug.MessageWrap;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallMyCenterFragment extends Fragment {

    /**
     * Root of the inflated layout; every findViewById in initView goes through it, so initView
     * only works after onCreateView has assigned it.
     */
    private View root;
    /**
     * Shared "Cookie" preferences, the only source here of accountId, icon and nickname.
     */
    private SharedPreferences sharedPreferences;
    private RelativeLayout rlMyAddress;
    private RelativeLayout rlMyCustom;
    private TextView ivMallMyName;
    private CircleImageView ivMallMyHerd;
    private TextView tvAllOrder;
    private TextView tvMallWaitingPay;
    private TextView tvMallWaitingSend;
    private TextView tvMallWaitingTake;
    private TextView tvMallWaitingComment;
    private TextView tvMallRefund;

    /**
     * Count badges that match the order-status entries above; loadOrderCount shows a badge for a
     * count above zero and sets it to GONE for zero.
     */
    private TextView tvMallWaitingPay_Count;
    private TextView tvMallWaitingSend_Count;
    private TextView tvMallWaitingTake_Count;
    private TextView tvMallWaitingComment_Count;
    private TextView tvMallRefund_Count;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_mall_my_center, container, false);
        // Must be assigned before initView, because the click handlers and loadOrderCount read it.
        sharedPreferences = getActivity().getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        // Paired with unregister in onDestroy; while registered, onEvent can reload the counts at
        // any time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        return root;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWrap msg) {
        String message = msg.message;
        if (message.equals("update_order_mall_all")) {
            loadOrderCount();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {

        tvMallWaitingPay_Count = root.findViewById(R.id.tvMallWaitingPay_Count);
        tvMallWaitingSend_Count = root.findViewById(R.id.tvMallWaitingSend_Count);
        tvMallWaitingTake_Count = root.findViewById(R.id.tvMallWaitingTake_Count);
        tvMallWaitingComment_Count = root.findViewById(R.id.tvMallWaitingComment_Count);
        tvMallRefund_Count = root.findViewById(R.id.tvMallRefund_Count);

        rlMyAddress = root.findViewById(R.id.rlMyAddress);
        rlMyAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing or blank accountId counts as logged out, and the user goes to
                // LoginActivity with a toast in place of the address list.
                if (!sharedPreferences.getString("accountId", "").equals("")) {
                    // Opens the address list with mode 1. The shopping cart opens it with mode 2
                    // and waits for a result.
                    Intent intent = ActAddressList.getIntent(getActivity(), ActAddressList.TYPE_FROM_SETTINGS);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
                }
            }
        });
        rlMyCustom = root.findViewById(R.id.rlMyCustom);
        rlMyCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ActFAQMain.class));
            }
        });
        tvMallWaitingPay = root.findViewById(R.id.tvMallWaitingPay);
        tvMallWaitingPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four status entries open the same MallOrderActivity and differ only in
                // mall_order_flag, 1 to 4 in the order pay, send, take, comment. tvAllOrder sends
                // no flag at all.
                Intent intent = new Intent(getContext(), MallOrderActivity.class);
                intent.putExtra("mall_order_flag",1);
                startActivity(intent);
            }
        });
        tvMallWaitingSend = root.findViewById(R.id.tvMallWaitingSend);
        tvMallWaitingSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MallOrderActivity.class);
                intent.putExtra("mall_order_flag",2);
                startActivity(intent);
            }
        });
        tvMallWaitingTake = root.findViewById(R.id.tvMallWaitingTake);
        tvMallWaitingTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MallOrderActivity.class);
                intent.putExtra("mall_order_flag",3);
                startActivity(intent);
            }
        });
        tvMallWaitingComment = root.findViewById(R.id.tvMallWaitingComment);
        tvMallWaitingComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MallOrderActivity.class);
                intent.putExtra("mall_order_flag",4);
                startActivity(intent);
            }
        });
        tvMallRefund = root.findViewById(R.id.tvMallRefund);
        tvMallRefund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), RefundOrderListActivity.class);
                startActivity(intent);
            }
        });
        tvMallRefund = root.findViewById(R.id.tvMallRefund);


        // Both the placeholder and the error image are the default head icon, so a failed avatar
        // load still shows that icon.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_head_icon)
                .error(R.mipmap.default_head_icon);

        ivMallMyHerd = (CircleImageView) root.findViewById(R.id.ivMallMyHerd);
        Glide.with(getContext())
                .load(sharedPreferences.getString("icon", ""))
                .apply(options)
                .into(ivMallMyHerd);

        ivMallMyName = (TextView) root.findViewById(R.id.ivMallMyName);
        // The nickname is read once here; a count-update event does not refresh it.
        ivMallMyName.setText(sharedPreferences.getString("nickname", ""));
        tvAllOrder = (TextView) root.findViewById(R.id.tvAllOrder);
        tvAllOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MallOrderActivity.class);
                startActivity(intent);
            }
        });
        // First fetch of the badge counts; after this, counts change only through onEvent.
        loadOrderCount();
    }

    /**
     * Posts accountId and shopType "2" to /mall/order/count and writes the returned counts into
     * the five badges. When the user is not logged in, the account id is sent as an empty string.
     */
    private void loadOrderCount() {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", sharedPreferences.getString("accountId", ""));
        params.put("shopType", "2");
        UtilsOKHttp.getInstance(getContext()).post("/mall/order/count", params, new UtilsOKHttp.OKCallback() {


            @Override
            public void onSuccessHeader(String header) {
            }

            @Override
            public void onSuccess(String str) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // Each entry in "data" writes to the same five badges, so when the array has
                    // more than one entry the last one decides what is shown.
                    JSONArray array = jsonObject.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject1 = array.getJSONObject(i);

                        // Each status key maps to one badge: status2 to pay, status3 to send,
                        // status4 to take, status5 to comment, status9 to refund. For example, 7
                        // shows "7", 150 shows "99+", and 0 hides the badge.
                        if (jsonObject1.getInt("status2")>0){
                            tvMallWaitingPay_Count.setVisibility(View.VISIBLE);
                            if (jsonObject1.getInt("status2")>=100){
                                tvMallWaitingPay_Count.setText("99+");
                            }else {
                                // getString keeps the server's text for the count. The typeface is
                                // set to default only in this under-100 branch.
                                tvMallWaitingPay_Count.setText(jsonObject1.getString("status2"));
                                tvMallWaitingPay_Count.setTypeface(Typeface.DEFAULT);
                            }
                        }else {
                            tvMallWaitingPay_Count.setVisibility(View.GONE);
                        }
                        if (jsonObject1.getInt("status3")>0){
                            tvMallWaitingSend_Count.setVisibility(View.VISIBLE);
                            if (jsonObject1.getInt("status3")>=100){
                                tvMallWaitingSend_Count.setText("99+");
                            }else {
                                tvMallWaitingSend_Count.setText(jsonObject1.getString("status3"));
                                tvMallWaitingSend_Count.setTypeface(Typeface.DEFAULT);
                            }
                        }else {
                            tvMallWaitingSend_Count.setVisibility(View.GONE);
                        }
                        if (jsonObject1.getInt("status4")>0){
                            tvMallWaitingTake_Count.setVisibility(View.VISIBLE);
                            if (jsonObject1.getInt("status4")>=100){
                                tvMallWaitingTake_Count.setText("99+");
                            }else {
                                tvMallWaitingTake_Count.setText(jsonObject1.getString("status4"));
                                tvMallWaitingTake_Count.setTypeface(Typeface.DEFAULT);
                            }
                        }else {
                            tvMallWaitingTake_Count.setVisibility(View.GONE);
                        }
                        if (jsonObject1.getInt("status5")>0){
                            tvMallWaitingComment_Count.setVisibility(View.VISIBLE);
                            if (jsonObject1.getInt("status5")>=100){
                                tvMallWaitingComment_Count.setText("99+");
                            }else {
                                tvMallWaitingComment_Count.setText(jsonObject1.getString("status5"));
                                tvMallWaitingComment_Count.setTypeface(Typeface.DEFAULT);
                            }
                        }else {
                            tvMallWaitingComment_Count.setVisibility(View.GONE);
                        }
                        if (jsonObject1.getInt("status9")>0){
                            tvMallRefund_Count.setVisibility(View.VISIBLE);
                            if (jsonObject1.getInt("status9")>=100){
                                tvMallRefund_Count.setText("99+");
                            }else {
                                tvMallRefund_Count.setText(jsonObject1.getString("status9"));
                                tvMallRefund_Count.setTypeface(Typeface.DEFAULT);
                            }
                        }else {
                            tvMallRefund_Count.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProcess(int progress) {
            }

            // Failed requests are ignored, so the badges keep their last values.
            @Override
            public void onFail(String str) {
            }
        });
    }
}
