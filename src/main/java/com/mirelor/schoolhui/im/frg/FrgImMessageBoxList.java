/*
 * Shows the account's message boxes in a vertical RecyclerView and refetches them every time the
 * fragment resumes. loadData always asks for page 1 with a page size of 1500, so up to 1500 boxes
 * arrive in a single call. On success those rows replace the adapter's rows. A 30002 response code
 * shows the empty label instead, and the back button finishes the host.
 */
package com.mirelor.schoolhui.im.frg;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.im.ad.AdMessageBoxList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrgImMessageBoxList extends BaseFragment {

    RecyclerView recyclerView;
    AdMessageBoxList adapter;
    TextView tvEmpty;

    /**
     * On every successful load this list is replaced by the response list; new rows are never
     * appended to it.
     */
    List<Map> list = new ArrayList();

    @Override
    public int getLayoutId() {
        return R.layout.frg_messages_box_list;
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(act));


        adapter = new AdMessageBoxList(this);
        recyclerView.setAdapter(adapter);

        tvEmpty = (TextView) findViewById(R.id.tvEmpty);

        setOnClickListener(R.id.ivBack);

    }

    public void loadData() {
        HashMap map = new HashMap();
        map.put("accountId", Key.accountId);
        map.put("pageNum", "1");
        map.put("pageSize", "1500");

        UtilsOKHttp.getInstance(act).postCookie(Key.cookie, "/friend/message/messageBoxList", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Map map = Utils.getResponseMap(result);
                // Only codes 200 and 30002 change the screen; any other code leaves the previous
                // rows and the empty-label state as they were. On 30002 the earlier rows stay in
                // the adapter behind the label.
                if(getCode(map)==200) {
                    list = (List<Map>) map.get("data");
                    adapter.replace(list);
                    tvEmpty.setVisibility(View.GONE);
                }else if(getCode(map)==30002){
                    tvEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading in onResume rather than initView means that coming back from another screen
        // refreshes the list.
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
