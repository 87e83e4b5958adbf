/*
 * Shows the activities of one association in a vertical list. onCreateView reads the association
 * id from the host activity's intent extra "associationId", sets up the RecyclerView with a
 * vertical layout manager and divider lines, and then calls initData. initData posts that id,
 * asking for the first page of up to 20 items, to the activities list endpoint. Its success
 * callback parses the JSON with Gson, copies the returned entries into a new list and attaches a
 * fresh adapter to the RecyclerView. The id must be read before initData runs, because the request
 * map is built from it.
 */
package com.mirelor.schoolhui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AssActivitiesFragmentAdapter;
import com.mirelor.schoolhui.pojo.AssociationActivitiesBean;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 社团详情中的活动Fragment
 */
public class ActivitiesFragment extends Fragment {
    private RecyclerView fragment_activities_recyclerview;
    private AssActivitiesFragmentAdapter assActivitiesAdapter;
    //存放数据
    private List<AssociationActivitiesBean.DataBean> associationActivitiesList;
    private String associationId;

    @Override
    public View onCreateView( LayoutInflater layoutInflater,  ViewGroup viewGroup,  Bundle bundle) {
        View view=layoutInflater.inflate(R.layout.fragment_activities,viewGroup,false);
        // The id comes from the activity's intent, not from fragment arguments, so the host
        // activity must be started with this extra; if the extra is missing, the request map holds
        // null for it.
        associationId=getActivity().getIntent().getStringExtra("associationId");
        fragment_activities_recyclerview=view.findViewById(R.id.fragment_activities_recyclerview);
        LinearLayoutManager linearLayoutManager= Utils.getLinearLayoutManagerV(getActivity());
        fragment_activities_recyclerview.addItemDecoration(Utils.getRecyclerViewLine(getActivity()));
        fragment_activities_recyclerview.setLayoutManager(linearLayoutManager);
        // Called only after the RecyclerView field and its layout manager are set, because the
        // success callback sets the adapter on that field.
        initData();
        return view;
    }

    private void initData() {
        HashMap<String,String> map=new HashMap<>();
        map.put("associationId",associationId);
        map.put("pageNum","1");
        // Only the first page of at most 20 activities is requested, and no later page is ever
        // fetched here.
        map.put("pageSize","20");
        UtilsOKHttp.getInstance(getContext()).post("/associationActivities/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String response) {

                // A new list is built on every success, so a repeated response replaces the shown
                // items instead of adding to them; when data is null the adapter still receives an
                // empty list.
                associationActivitiesList=new ArrayList<>();
                Gson gson=new Gson();
                AssociationActivitiesBean associationActivitiesBean=gson.fromJson(response,AssociationActivitiesBean.class);
                List<AssociationActivitiesBean.DataBean> NewsList=associationActivitiesBean.getData();
                if (NewsList!=null){
                    Iterator iterator=NewsList.iterator();
                    while (iterator.hasNext()){
                        AssociationActivitiesBean.DataBean dataBean= (AssociationActivitiesBean.DataBean) iterator.next();
                        associationActivitiesList.add(dataBean);
                    }
                }
                assActivitiesAdapter=new AssActivitiesFragmentAdapter(getContext(),associationActivitiesList);
                fragment_activities_recyclerview.setAdapter(assActivitiesAdapter);

            }
        });
    }
}
