/*
 * Shows the FAQ home screen: a tip list fetched once from /tip/list when the screen opens, plus
 * shortcuts to category lists, the search screen and a call dialog. onCreate registers the
 * clickable ids, and each tap is routed by view id in onClick to the next screen. The request is
 * sent from initView only after the adapter is attached, so the reply always has an adapter to
 * fill.
 */
package com.mirelor.schoolhui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdFAQMainList;
import com.mirelor.schoolhui.myui.other.CallMsgDialog;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActFAQMain extends BaseActivity {
    private TextView edt;
    private RecyclerView recyclerView;
    private AdFAQMainList adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_faq_main);
        // These are the ids onClick switches on; R.id.edt is among them because the search field
        // here acts as a button that opens ActFaqSearch.
        setOnClickListener(new int[]{R.id.ivBack,R.id.tvFoods,R.id.tvMall,R.id.tvNews,R.id.tvActivity,R.id.tvCall, R.id.edt});
        initView();
    }

    private void initView() {
        edt=findViewById(R.id.edt);
        recyclerView=findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(this));
        adapter=new AdFAQMainList(this);
        recyclerView.setAdapter(adapter);
        doSearchFAQList();
    }


    /**
     * Requests the first page of 20 tips with recommend 2 and status 1 for the current
     * Key.accountId. Only a 200 code changes the list, and a missing data field becomes an empty
     * list. Any other code leaves whatever the adapter already shows.
     */
    private void doSearchFAQList(){
        Map map=new HashMap();
        map.put("recommend",2);
        map.put("status",1);
        map.put("pageSize",20);
        map.put("accountId", Key.accountId);
        map.put("pageNum",1);
        UtilsOKHttp1.getInstance(this).post(new OKTask("/tip/list",map,new OKCallbackImp(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                if (getCode(map)==200){
                    List list= (List) map.get("data");
                    if (list==null) list=new ArrayList();
                    adapter.replace(list);
                }
            }
        }));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvFoods:
                // The values 1, 2, 3 and 10 are the types that ActFaqTypeList turns into titles
                // and sends as the module of its category request.
                startActivity(ActFaqTypeList.getIntent(this,1));
                break;
                case R.id.tvMall:
                startActivity(ActFaqTypeList.getIntent(this,2));
                break;
                case R.id.tvNews:
                startActivity(ActFaqTypeList.getIntent(this,3));
                break;
            case R.id.tvActivity:
                startActivity(ActFaqTypeList.getIntent(this,10));
                break;
            case R.id.edt:
                startActivity(new Intent(this,ActFaqSearch.class));
                break;
            case R.id.tvCall:
                new CallMsgDialog(this).show();
                break;
        }
    }
}
