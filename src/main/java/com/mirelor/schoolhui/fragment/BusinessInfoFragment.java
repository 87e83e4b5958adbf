/*
 * Shows a shop's information panel built from the fragment arguments "name", "shopAddress",
 * "phone", "businessTime" and "shopId". onCreateView inflates the layout, then initView fills the
 * text views and requests the shop's qualification images. The call icon appears only when a phone
 * number is given. The business hours string is split on commas into one line per entry, or shown
 * as all day when empty. getQualificationData stores the returned image addresses in imgList,
 * which a tap on the info text opens in ActPicShow, and it hides the info text and its divider
 * when the response code is not 200.
 */
package com.mirelor.schoolhui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActPicShow;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家信息
 */
public class BusinessInfoFragment extends Fragment {
    private View root;
    private TextView business_fragment_shop_name,business_fragment_businesstime,business_fragment_info_title,business_fragment_businesstime_title,
            business_fragment_shop_address;
    private ImageView business_fragment_shop_phone;
    private String businessTimeSplit="";
    /**
     * Holds image address strings from the qualification response and is replaced by a new list on
     * each successful response.
     */
    List<Object> imgList;
    private View line;
    private TextView tvInfo;

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        root=inflater.inflate(R.layout.fragment_businessinfo,container,false);
        initView();
        return root;
    }

    private void initView() {
        line = root.findViewById(R.id.line);
        tvInfo = (TextView) root.findViewById(R.id.tvInfo);
        business_fragment_shop_name=(TextView) root.findViewById(R.id.business_fragment_shop_name);
        business_fragment_shop_name.setText(getArguments().getString("name"));
        business_fragment_shop_address=(TextView) root.findViewById(R.id.business_fragment_shop_address);
        business_fragment_shop_address.setText(getArguments().getString("shopAddress"));
        business_fragment_info_title=(TextView) root.findViewById(R.id.business_fragment_info_title);
        business_fragment_info_title.setText("商家信息");
        business_fragment_shop_phone=(ImageView) root.findViewById(R.id.business_fragment_shop_phone);
        // Opens the image viewer at index 0 with whatever imgList holds at the moment of the tap.
        tvInfo.setOnClickListener(v -> {
            startActivity(ActPicShow.getIntent(getActivity(), imgList, 0, "商家资质"));
        });
        // With no phone the icon keeps the visibility set in the layout; when a phone is given,
        // the number is read from the arguments again on each tap.
        if (!StringUtils.isEmpty(getArguments().getString("phone"))){
            business_fragment_shop_phone.setVisibility(View.VISIBLE);
            business_fragment_shop_phone.setOnClickListener(v -> {
                Utils.callPhone(getActivity(), getArguments().getString("phone"));
            });
        }

        business_fragment_businesstime_title=(TextView) root.findViewById(R.id.business_fragment_businesstime_title);
        business_fragment_businesstime_title.setText("营业时间：");
        business_fragment_businesstime=(TextView) root.findViewById(R.id.business_fragment_businesstime);
        if (!StringUtils.isEmpty(getArguments().getString("businessTime"))){
            // Reset before building so each comma-separated entry becomes its own line; for
            // example "8:00-12:00,14:00-18:00" becomes two lines, each ending with a newline,
            // including the last.
            businessTimeSplit="";
            String[] strings=getArguments().getString("businessTime").split(",");
            for (int i=0;i<strings.length;i++){
                businessTimeSplit=businessTimeSplit+strings[i]+"\n";
            }
            Log.i("tyyd","---"+businessTimeSplit);
            business_fragment_businesstime.setText(businessTimeSplit);
            business_fragment_businesstime.setVisibility(View.VISIBLE);
        }else {
            // Missing or empty hours are shown as all day instead of leaving the field blank.
            business_fragment_businesstime.setText("  全天");
            business_fragment_businesstime.setVisibility(View.VISIBLE);
        }

        getQualificationData();
    }

    private void getQualificationData() {
        HashMap<String, String> map = new HashMap<>();
        // Uses the same arguments bundle as initView, so the shop id must be supplied alongside
        // the display fields.
        map.put("shopId", getArguments().getString("shopId"));
        map.put("pageNum", "1");
        // Only the first page of up to ten qualification images is requested.
        map.put("pageSize", "10");

        UtilsOKHttp1.getInstance(getActivity()).post(new OKTask("/qualificationImg/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String response) {
                Map<String, Object> orderMap = Utils.getResponseMap(response);
                if (Utils.getInt(orderMap, "code") == 200) {
                    // Each element of data is read as a map, and only its imgAddress text is kept,
                    // in response order.
                    List list = (List) orderMap.get("data");
                    imgList = new ArrayList<>();
                    for (Map m : (List<Map>) list) {
                        imgList.add(Utils.getText(m, "imgAddress"));
                    }


                } else {
                    // Hiding both removes the way into the image viewer whenever the response code
                    // is not 200.
                    line.setVisibility(View.GONE);
                    tvInfo.setVisibility(View.GONE);
                }

            }

        }).setType(OKTask.TYPE_CORE));


    }
}
