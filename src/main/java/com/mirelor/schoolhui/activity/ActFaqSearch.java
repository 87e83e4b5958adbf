/*
 * Searches FAQ tips by title and keeps a recent-search history, stored in TextCache as JSON. On
 * opening, the saved history is loaded on a worker thread and handed to the history list on the UI
 * thread. Tapping a history entry and pressing search both end in doSearchFAQList. That method
 * records new terms in listHistory, persists them, and posts the query to /tip/list. The reply
 * fills the result list, refreshes the history list and shows the empty hint when nothing matched.
 * Clearing the input hides the results again.
 */
package com.mirelor.schoolhui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdFAQSearchHistoryList;
import com.mirelor.schoolhui.adapter.AdFaqTypeList;
import com.mirelor.schoolhui.myui.tag.TagStackLabel;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.TextCache;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActFaqSearch extends BaseActivity {
    private TagStackLabel stackLabel;
    private EditText edt;
    private RecyclerView recyclerView;
    private RecyclerView recyclerView1;
    private AdFaqTypeList adapter;
    private TextView tvEmpty;
    private String text="";
    private AdFAQSearchHistoryList adapterHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_faq_search);
        initView();
    }

    private void initView() {
        recyclerView=findViewById(R.id.recyclerView);
        recyclerView1=findViewById(R.id.recyclerView1);
        tvEmpty=findViewById(R.id.tvEmpty);
        stackLabel=findViewById(R.id.stackLabel);
        edt=findViewById(R.id.edt);
        stackLabel.setSelectMode(true);
        adapterHistory=new AdFAQSearchHistoryList(this);
        adapter=new AdFaqTypeList(this);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(this));
        recyclerView.setAdapter(adapterHistory);
        adapterHistory.setOnItemClickListener(new OnItemClickListenerImp(){
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                // Marks this search as coming from history, so doSearchFAQList skips recording the
                // term again; that method resets the flag to false itself.
                isFromHistory=true;
                edt.setText(adapterHistory.getItem(position)+"");
                doSearchFAQList();
            }
        });

        recyclerView1.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        recyclerView1.addItemDecoration(Utils.getRecyclerViewLine(this));
        recyclerView1.setAdapter(adapter);
        edt.addTextChangedListener(new TextWatcherImp(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // This local text shadows the field of the same name, which only doSearchFAQList
                // writes. Only an empty input hides anything; results reappear on the next search.
                String text=s.toString().trim();
                if (TextUtils.isEmpty(text)){
                    recyclerView1.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.GONE);
                }
            }
        });
        setOnClickListener(new int[]{R.id.ivBack,R.id.tvSearch,R.id.tvClear});

        // The cache is read off the UI thread, and the adapter update is posted back with
        // runOnUiThread because views may only be touched on the UI thread.
        new Thread(() -> {
            List<String> loaded=(List) TextCache.getInstance().getJsonResultFromCache(Key.HISTORY_FAQ_LIST,List.class);
            runOnUiThread(() -> mergeLoadedHistory(loaded));
        }).start();

    }

    boolean isFromHistory;
    List<String> listHistory=new ArrayList<>();

    private void mergeLoadedHistory(List<String> loaded){
        boolean searched=!listHistory.isEmpty();
        if (loaded!=null){
            for (Object o:loaded){
                if (!listHistory.contains(o)) listHistory.add(String.valueOf(o));
            }
        }
        while (listHistory.size()>20) listHistory.remove(listHistory.size()-1);
        if (searched) TextCache.getInstance().save(Key.HISTORY_FAQ_LIST, Utils.getGson().toJson(listHistory));
        adapterHistory.replace(listHistory);
    }
    /**
     * Example of the history update: with history [a, b] and input b, the loop removes b, leaving
     * [a], and add(0) gives [b, a]. At 20 or more entries the oldest entry is dropped first, so
     * the list does not grow past its size.
     */
    private void doSearchFAQList(){
        text=edt.getText().toString().trim();
        // Blank or whitespace-only input shows a prompt and returns before any request is sent or
        // the history is changed.
        if (TextUtils.isEmpty(text)){
            toast("请输入搜索内容");
            return;
        }
        if (!isFromHistory){
            Iterator<String> it = listHistory.iterator();
            while(it.hasNext()){
                String term  = it.next();
                if(text.equals(term)){
                    it.remove();
                }
            }
            if (listHistory.size()>=20){
                listHistory.remove(listHistory.size()-1);
                listHistory.add(0,text);
            }else {
                listHistory.add(0,text);

            }


            TextCache.getInstance().save(Key.HISTORY_FAQ_LIST, Utils.getGson().toJson(listHistory));

        }
        isFromHistory=false;

        Map map=new HashMap();
        map.put("status",1);
        map.put("title",text);
        map.put("accountId", Key.accountId);
        map.put("pageSize",100);
        map.put("pageNum",1);
        UtilsOKHttp1.getInstance(this).post(new OKTask("/tip/list",map,new OKCallbackImp(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                List list;
                if (getCode(map)==200){
                    list= (List) map.get("data");
                    if (list==null) list=new ArrayList();
                }else {
                    list=new ArrayList();
                }
                adapter.replace(list);
                recyclerView1.setVisibility(View.VISIBLE);

                // The history list is refreshed only here, after the reply, so a newly typed term
                // appears in it once the search returns.
                adapterHistory.replace(listHistory);


                // This reads the adapter's data after replace, so it reflects the list just shown,
                // including the empty list substituted for a non-200 reply.
                tvEmpty.setVisibility(adapter.mData.isEmpty()?View.VISIBLE:View.GONE);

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
                case R.id.tvClear:
                TextCache.getInstance().remove(Key.HISTORY_FAQ_LIST);
                listHistory.clear();
                adapterHistory.replace(new ArrayList());
                break;
                case R.id.tvSearch:
                doSearchFAQList();
                break;


        }
    }
}
