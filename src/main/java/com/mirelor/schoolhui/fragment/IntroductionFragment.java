/*
 * The "association introduction" tab of AssociationIntroductionActivity: loads the association
 * named by the host's "associationId" extra from /association/load and shows its introduction
 * text (the summary), or a placeholder when it has none.
 */
package com.mirelor.schoolhui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社团详情中的简介Fragment
 */
public class IntroductionFragment extends Fragment {
    private TextView fragment_introduction_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introduction, container, false);
        fragment_introduction_tv = view.findViewById(R.id.fragment_introduction_tv);
        initData(getActivity().getIntent().getStringExtra("associationId"));
        return view;
    }

    private void initData(String associationId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("associationId", associationId);
        UtilsOKHttp.getInstance(getContext()).post("/association/load", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String response) {
                // The view may be gone when the reply comes after the page was left.
                if (fragment_introduction_tv == null || !isAdded()) {
                    return;
                }
                Map result = Utils.getResponseMap(response);
                String summary = "";
                if (Utils.getInt(result, "code") == 200 && result.get("data") instanceof List) {
                    List<Map> data = (List<Map>) result.get("data");
                    if (!data.isEmpty()) {
                        summary = Utils.getText(data.get(0), "summary");
                    }
                }
                fragment_introduction_tv.setText(Utils.isEmpty(summary) ? "暂无简介" : summary);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fragment_introduction_tv = null;
    }
}
