/*
 * Searches shops of the current school (Key.schoolId) and keeps a local search history. On open it
 * asks /shop/list for the five best-selling shops and shows their names as "hot" labels. It also
 * reads past queries, newest first, from the SQLite table records into the history labels. A
 * search posts the name to /shop/list and shows the results. On success the query is moved to the
 * top of the history. Code 30002 switches to the empty view. Tapping a hot or history label copies
 * its text into the input field.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdSearchOrderList;
import com.mirelor.schoolhui.myui.tag.OnTagLabelClickListener;
import com.mirelor.schoolhui.myui.tag.TagStackLabelShop;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.RecordSQLiteOpenHelper;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActSearchOrder extends BAct {

    AdSearchOrderList adapter;
    /**
     * Holds the latest response list; loadHot and doSearch both overwrite it.
     */
    List<Map> list;
    private EditText edt;
    private TextView tvSearch;
    private ImageView ivClear;
    private View rlSearch, llSearchResult, tvRecommend, tvSales;
    private LinearLayout llEmpty;
    private RecyclerView recyclerView;
    /**
     * Read from the starting Intent and defaults to TYPE_FOOD when the extra is absent.
     */
    private int type;
    private String text;

    public final static int TYPE_FOOD = 0;
    public final static int TYPE_GOODS = 1;
    public final static int TYPE_WORK = 2;
    private int typeList;

    /**
     * Callers pass one of the TYPE_ constants; initData reads it back under the same "type" key.
     */
    public static Intent getIntent(Context activity, int type) {
        Intent intent = new Intent(activity, ActSearchOrder.class);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    public void initData() {
        super.initData();
        type = getIntent().getIntExtra("type", TYPE_FOOD);
    }

    //加label标签
    private TagStackLabelShop stackLabelViewHistory, stackLabelViewHot;
    /**
     * Names of the hot shops, in the same order as the hot labels, so clickLabel can index it by
     * position.
     */
    private List<String> labels = new ArrayList<>();
    /**
     * Rebuilt by queryData in id-descending order, so positions match the history labels.
     */
    private List<String> HistoryLabels = new ArrayList<>();
    private RecordSQLiteOpenHelper helper=new RecordSQLiteOpenHelper(this);
    /**
     * Last writable handle; each write method opens it and closes it again.
     */
    private SQLiteDatabase db;

    @Override
    public void initView() {
        super.initView();
        setTitle(Key.schoolName);
        stackLabelViewHistory = findViewById(R.id.stackLabelViewHistory);
        stackLabelViewHot = findViewById(R.id.stackLabelViewHot);

        edt = findViewById(R.id.edt);
        edt.setHint("请输入店铺名称");
        tvSearch = findViewById((R.id.tvSearch));

        ivClear = findViewById(R.id.ivClear);
        rlSearch = findViewById(R.id.rlSearch);
        llSearchResult = findViewById(R.id.llSearchResult);
        tvRecommend = findViewById(R.id.tvRecommend);
        tvSales = findViewById(R.id.tvSales);
        llEmpty = findViewById(R.id.llEmpty);
        recyclerView = findViewById(R.id.recyclerView);

        // Recommend is the default tab. The two sort tabs only swap their selected state and send
        // no request.
        tvRecommend.setSelected(true);

        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(this));
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        adapter = new AdSearchOrderList(this);
        recyclerView.setAdapter(adapter);

        setOnClickListener(R.id.ivDelete, R.id.ivBack, R.id.tvSearch, R.id.ivClear, R.id.tvRecommend, R.id.tvSales);

        loadHot();
        // An empty filter becomes the pattern "%%", which matches every history row.
        queryData("");
    }

    private void doSearch(String name) {
        // Switches to the results panel before the response arrives.
        rlSearch.setVisibility(View.GONE);
        llSearchResult.setVisibility(View.VISIBLE);
        Map map = new HashMap();
        map.put("pageNum", 1);
        map.put("pageSize", 1000);
        map.put("name", name);
        map.put("schoolId", Key.schoolId);
        map.put("searchType", "2");
        UtilsOKHttp1.getInstance(this).post(new OKTask("/shop/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String string) {
                super.onSuccess(string);
                Map map = Utils.getResponseMap(string);
                // History stores the field's current trimmed text, not the name argument.
                // Delete-then-insert keeps one row per query and gives it the newest id. For
                // example, history [B, A] plus a search for A gives [A, B].
                if (getCode(map) == 200) {
                    llEmpty.setVisibility(View.GONE);
                    llSearchResult.setVisibility(View.VISIBLE);
                    stackLabelViewHistory.setVisibility(View.VISIBLE);
                    list = (List) map.get("data");
                    adapter.replace(list);
                    if (hasData(edt.getText().toString().trim())) {
                        deleteByName(edt.getText().toString().trim());
                    }
                    insertData(edt.getText().toString().trim());
                    queryData("");
                }else if (getCode(map) == 30002){
                    llEmpty.setVisibility(View.VISIBLE);
                    llSearchResult.setVisibility(View.GONE);
                    stackLabelViewHistory.setVisibility(View.GONE);
                }
            }
        }).setType(OKTask.TYPE_FOODS));

    }

    private void loadHot() {
        Map map = new HashMap();
        map.put("pageNum", 1);
        // Top five shops by saleNumber for this school, not filtered by name.
        map.put("pageSize", 5);
        map.put("orderName", "saleNumber");
        map.put("schoolId", Key.schoolId);
        UtilsOKHttp1.getInstance(this).post(new OKTask("/shop/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String string) {
                super.onSuccess(string);
                Map map = Utils.getResponseMap(string);
                if (getCode(map) == 200) {
                    list = (List) map.get("data");  //得到返回的值放在list中
                    // Names are appended to labels without clearing it first.
                    for (Map shop : list) {
                        labels.add(getText(shop, "name"));
                    }
                    stackLabelViewHot.setSelectMode(false);
                    stackLabelViewHot.setLabels(labels);
                    stackLabelViewHot.setOnLabelClickListener(clickLabel);
                } else {
                    getCode(map);
                }
            }
        }).setType(OKTask.TYPE_FOODS));

    }

    OnTagLabelClickListener clickLabel = new OnTagLabelClickListener() {
        @Override
        public void onClick(int position, View v, String title) {
            // The label's position is used to look up labels; the passed title is ignored.
            text = labels.get(position);
            edt.setText(text);
        }
    };
    OnTagLabelClickListener clickHistoryLabels = new OnTagLabelClickListener() {
        @Override
        public void onClick(int position, View v, String title) {
            text = HistoryLabels.get(position);
            edt.setText(text);
        }
    };
    //焦点监听
    View.OnFocusChangeListener listener = (v, hasFocus) -> {
        if (hasFocus) {
            if (TextUtils.isEmpty(text)) {
            }
        }
    };
    //输入文字监听
    TextWatcherImp watcherImp = new TextWatcherImp() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            text = s.toString().trim();
            // Empty input returns to the history/hot panel without a request.
            if (TextUtils.isEmpty(text)) {
                llSearchResult.setVisibility(View.GONE);
                rlSearch.setVisibility(View.VISIBLE);
                ivClear.setVisibility(View.GONE);
                return;
            }
            ivClear.setVisibility(View.VISIBLE);
            doSearch(text);
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivClear:
                edt.setText("");
                llSearchResult.setVisibility(View.GONE);
                rlSearch.setVisibility(View.VISIBLE);
                llEmpty.setVisibility(View.GONE);
                break;
            case R.id.tvSearch:
                // Blank or whitespace-only input is ignored.
                if (StringUtils.isEmpty(edt.getText().toString().trim())) {
                    return;
                }
                doSearch(edt.getText().toString().trim());
            break;
            case R.id.ivDelete:
                deleteData(); //点击删除按钮就可以删除数据库的所有内容
                break;
            case R.id.tvRecommend:
                tvRecommend.setSelected(true);
                tvSales.setSelected(false);
                break;
            case R.id.tvSales:
                tvSales.setSelected(true);
                tvRecommend.setSelected(false);
                break;

        }
    }
    //读取数据库
    private void queryData(String tempName) {
        // Substring match on shopname, newest id first.
        SQLiteDatabase db=helper.getReadableDatabase();
        Cursor cursor=db.rawQuery("select id as _id,shopname from records " +
                "where shopname like ? order by id desc ",new String[]{"%"+tempName+"%"});
        int nameIndex=cursor.getColumnIndex("shopname");
        HistoryLabels.clear();
        while (cursor.moveToNext()){
            HistoryLabels.add(cursor.getString(nameIndex));
        }
        cursor.close();
        // The history view is shown when rows exist; with none, its visibility is left as it was.
        if (HistoryLabels.size()>0){
            stackLabelViewHistory.setVisibility(View.VISIBLE);
        }
        //历史搜索标签
        stackLabelViewHistory.setSelectMode(false);
        stackLabelViewHistory.setLabels(HistoryLabels);
        stackLabelViewHistory.setOnLabelClickListener(clickHistoryLabels);
    }

    //查询数据库
    private boolean hasData(String shopname) {
        SQLiteDatabase db=helper.getReadableDatabase();
        // Exact match; true if at least one row has this shopname.
        Cursor cursor=db.rawQuery("select id as _id,shopname from records" +
                " where shopname =?",new String[]{shopname});
        boolean found = cursor.moveToNext();
        cursor.close();
        return found;
    }

    //删除数据库历史记录
    private void deleteData() {
        db=helper.getWritableDatabase();
        // Deletes every history row; the labels are cleared and hidden to match.
        db.execSQL("delete from records");
        db.close();
        HistoryLabels.clear();
        stackLabelViewHistory.setLabels(HistoryLabels);
        stackLabelViewHistory.setVisibility(View.GONE);

    }
    //根据name删除数据
    private void deleteByName(String name){
        db=helper.getWritableDatabase();
        // Removes all rows with this exact shopname before insertData re-adds it.
        db.delete("records","shopname=?",new String[]{name});
        db.close();
    }
    //添加数据库历史记录
    private void insertData(String shopname){
        db=helper.getWritableDatabase();
        db.execSQL("insert into records(shopname) values(?)",new Object[]{shopname});
        db.close();
    }
    @Override
    public int getLayoutId() {
        return R.layout.act_search;
    }
}
