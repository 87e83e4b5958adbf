/*
 * Builds the association home screen from two independent requests: page 1 of 10 recommended
 * associations and page 1 of 20 association activities. initView sets each list's layout manager
 * and divider before firing both requests, because the adapters only arrive later in the success
 * callbacks. Each callback copies the response data into a new list, wraps it in a new adapter and
 * installs it. The two lists therefore fill in whichever order the responses return. Tapping the
 * more link opens AssociationListActivity.
 */
package com.mirelor.schoolhui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AssActivitiesAdapter;
import com.mirelor.schoolhui.adapter.AssRecommendAdapter;
import com.mirelor.schoolhui.pojo.AssociationActivitiesBean;
import com.mirelor.schoolhui.pojo.AssociationBean;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AssociationActivity extends BAct{

    private RecyclerView ass_recommend_recyclerview;
    private TextView ass_more;
    private RecyclerView ass_activities_recyclerview;
    //推荐列表数据
    private List<AssociationBean.DataBean> associationList;
    //活动列表数据
    private List<AssociationActivitiesBean.DataBean> associationActivitiesList;
    //推荐适配器
    private AssRecommendAdapter assRecommendAdapter;
    //活动适配器
    private AssActivitiesAdapter assActivitiesAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_association;
    }

    @Override
    public void initView() {
        super.initView();
        //设置标题
        setTitle("社团");
        ass_recommend_recyclerview = (RecyclerView) findViewById(R.id.ass_recommend_recyclerview);//社团推荐列表
        // Layout managers are set now, before any adapter exists; a RecyclerView without one lays
        // out no items when the adapter arrives.
        ass_recommend_recyclerview.setLayoutManager(Utils.getLinearLayoutManagerH(this));//推荐列表布局
        ass_activities_recyclerview = (RecyclerView) findViewById(R.id.ass_activities_recyclerview);//社团活动列表
        ass_activities_recyclerview.setLayoutManager(Utils.getLinearLayoutManagerV(this));//活动列表布局
        ass_activities_recyclerview.addItemDecoration(Utils.getRecyclerViewLine(this));//分隔线
        ass_more = (TextView) findViewById(R.id.ass_more);//更多 查看更多社团
        // ass_more is the only view registered for clicks here, which is why onClick handles just
        // its id.
        setOnClickListener(ass_more);
        initRecommendData();
        initActivitisData();
    }
    //点击事件
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Any other id is left to the base handler called above.
        switch (view.getId()) {
            case R.id.ass_more://点击更多跳转至社团列表
                Intent intent = new Intent(AssociationActivity.this, AssociationListActivity.class);
                startActivity(intent);
        }
    }

    //社团活动
    private void initActivitisData() {
        HashMap<String, String> map = new HashMap<>();
        // Only page 1 is requested, so activities past the twentieth are never loaded on this
        // screen.
        map.put("pageNum", "1");
        map.put("pageSize", "20");
        UtilsOKHttp.getInstance(this).post("/associationActivities/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                AssociationActivitiesBean associationActivitiesBean = gson.fromJson(s, AssociationActivitiesBean.class);
                // Each success builds a new list and adapter rather than appending to old ones. An
                // empty data array yields an empty adapter; the loop needs getData() to return a
                // list, not null.
                associationActivitiesList = new ArrayList<>();
                List<AssociationActivitiesBean.DataBean> data = associationActivitiesBean.getData();
                for (int i = 0; i < data.size(); i++) {
                    associationActivitiesList.add(data.get(i));
                }
                assActivitiesAdapter = new AssActivitiesAdapter(AssociationActivity.this,associationActivitiesList);
                ass_activities_recyclerview.setAdapter(assActivitiesAdapter);
            }
        });
    }
    //社团推荐
    private void initRecommendData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", "1");
        // Ten recommendations from page 1, using the same endpoint that AssociationListActivity
        // calls with a page size of 100.
        map.put("pageSize", "10");
        UtilsOKHttp.getInstance(this).post("/association/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                AssociationBean associationBean = gson.fromJson(s, AssociationBean.class);
                associationList = new ArrayList<>();
                List<AssociationBean.DataBean> data = associationBean.getData();
                for (int i = 0; i < data.size(); i++) {
                    associationList.add(data.get(i));
                }
                assRecommendAdapter = new AssRecommendAdapter(AssociationActivity.this,associationList);
                ass_recommend_recyclerview.setAdapter(assRecommendAdapter);
            }
        });
    }
}
