/*
 * Shows the list of associations reached from the association home screen's more link. onCreate
 * sets the layout, binds the views and sets the layout manager, then requests the first 100
 * associations. The success callback copies them into a new list and installs a new
 * AssociationListAdapter.
 */
package com.mirelor.schoolhui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AssociationListAdapter;
import com.mirelor.schoolhui.pojo.AssociationBean;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AssociationListActivity extends BaseActivity {
    private EditText ass_list_search_edt;
    private RecyclerView ass_list_recyclerview;
    private ImageView ass_list_back_iv;

    //列表信息
    private List<AssociationBean.DataBean> associationList;
    //适配器
    private AssociationListAdapter mAssociationListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_association_list);
        // initView must run first, since the request callback sets the adapter on the RecyclerView
        // that initView finds.
        initView();
        initAssociationListData();
    }

    private void initView() {
        ass_list_search_edt = (EditText) findViewById(R.id.ass_list_search_edt);//搜索框
        ass_list_recyclerview = (RecyclerView) findViewById(R.id.ass_list_recyclerview);//列表
        ass_list_recyclerview.setLayoutManager(Utils.getLinearLayoutManagerV(this));//列表布局
        ass_list_back_iv = (ImageView) findViewById(R.id.ass_list_back_iv);//按钮
        // The back image closes this screen and returns to whatever started it.
        ass_list_back_iv.setOnClickListener( v -> finish());
    }

    //社团列表数据
    private void initAssociationListData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", "1");
        // A single request for page 1 with a page size of 100. Associations beyond the hundredth
        // are not shown, and nothing here loads further pages.
        map.put("pageSize", "100");
        UtilsOKHttp.getInstance(this).post("/association/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                AssociationBean associationBean = gson.fromJson(s, AssociationBean.class);
                associationList = new ArrayList<>();
                List<AssociationBean.DataBean> data = associationBean.getData();
                // An empty data array gives an empty list; getData() has to return a list for
                // size() to be called.
                for (int i = 0; i < data.size(); i++) {
                    associationList.add(data.get(i));
                }
                mAssociationListAdapter = new AssociationListAdapter(AssociationListActivity.this,associationList);
                ass_list_recyclerview.setAdapter(mAssociationListAdapter);
            }
        });
    }
}
