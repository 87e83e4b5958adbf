/*
 * Shows one FAQ module: first its sub-categories as selectable tags, then the tips of the selected
 * sub-category. getIntent packs the module number into the "type" extra; initView reads it, sets
 * the title and calls doSearchFAQTypeList. That request fills the list field with category maps
 * and labels with their names in the same order. It then selects the first tag and loads its tips,
 * and later tag taps reload tips for the tapped position. Because the tap handler indexes list by
 * tag position, the two lists must stay aligned.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdFaqTypeList;
import com.mirelor.schoolhui.myui.tag.OnTagLabelClickListener;
import com.mirelor.schoolhui.myui.tag.TagStackLabel;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActFaqTypeList extends BAct {
    private TextView tvTitle1;
    private RecyclerView recyclerView;
    private TagStackLabel stackLabel;
    private List<String> labels = new ArrayList<>();
    private TextView tvEmpty;
    private AdFaqTypeList adapter;
    private int type;
    /**
     * Category maps from /tipCate/list, indexed by tag position; stays null until that request
     * succeeds.
     */
    private List<Map> list;

    public static Intent getIntent(Context context, int type) {
        Intent intent = new Intent(context, ActFaqTypeList.class);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_faq_type_list;
    }

    @Override
    public void initView() {
        super.initView();
        // Defaults to 0 when the extra is absent. 0, or any value other than 1, 2, 3 and 10,
        // leaves tvTitle1 with its layout text, but the category request still sends that value as
        // module.
        type = getIntent().getIntExtra("type", 0);
        rlTop.setVisibility(View.GONE);
        stackLabel = findViewById(R.id.stackLabel);
        tvTitle1 = findViewById(R.id.tvTitle1);
        tvEmpty = findViewById(R.id.tvEmpty);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(this));
        adapter = new AdFaqTypeList(this);
        recyclerView.setAdapter(adapter);
        switch (type) {
            case 1:
                tvTitle1.setText("校园美食");
                break;
            case 2:
                tvTitle1.setText("校园优选");
                break;
            case 3:
                tvTitle1.setText("汇资讯");
                break;
            case 10:
                tvTitle1.setText("校园活动");
                break;


        }
        stackLabel.setSelectMode(true);
        setOnClickListener(new int[]{R.id.ivBack1});
        stackLabel.setOnLabelClickListener(clickLabel);
        doSearchFAQTypeList();
    }

    OnTagLabelClickListener clickLabel = (position, view, label) -> doSearchFAQList(position);

    private void doSearchFAQList(int pos) {
        Map map = new HashMap();
        map.put("status", 1);
        // Looks up the tipCateId of the category at the tapped tag position, so pos must be a
        // valid index into list; this holds only after doSearchFAQTypeList has stored it.
        map.put("tipCateId", getText(list.get(pos), "tipCateId"));
        map.put("pageSize", 100);
        map.put("accountId", Key.accountId);
        map.put("pageNum", 1);
        UtilsOKHttp1.getInstance(this).post(new OKTask("/tip/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                List list;
                if (getCode(map) == 200) {
                    list = (List) map.get("data");
                    if (list == null) list = new ArrayList();
                } else {
                    list = new ArrayList();
                }
                adapter.replace(list);
                recyclerView.setVisibility(View.VISIBLE);


                // Tests the local response list, so the hint shows both for an empty result and
                // for a non-200 reply.
                tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);

            }
        }));
    }

    private void doSearchFAQTypeList() {
        Map map = new HashMap();
        map.put("recommend", 1);
        map.put("status", 1);
        map.put("pageSize", 100);
        map.put("pageNum", 1);
        map.put("module", type);
        UtilsOKHttp1.getInstance(this).post(new OKTask("/tipCate/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                if (getCode(map) == 200) {
                    list = (List) map.get("data");
                    // A missing or empty category list returns here before any tag is set, which
                    // leaves tvEmpty hidden and sends no tip request.
                    if (list==null||list.isEmpty()) return;
                    for (Map bean : list) {
                        labels.add(getText(bean, "name"));
                    }

                    stackLabel.setLabels(labels);
                    List<String> selectItems = new ArrayList<>();
                    // Preselects the first label so the highlighted tag matches the tips loaded by
                    // doSearchFAQList(0).
                    selectItems.add(labels.get(0));
                    stackLabel.setSelectMode(true, selectItems);
                    doSearchFAQList(0);
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);

                }

            }
        }));
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack1:
                finish();
                break;

        }
    }
}
