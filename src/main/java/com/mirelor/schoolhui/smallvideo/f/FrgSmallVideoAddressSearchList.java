/*
 * Search screen for picking a location, built on the shared list fragment with a search field
 * added as a header view. Typing updates the query held in text, and clearing it reloads at once;
 * a non-empty query reloads only when the search button is pressed. Each load resets or advances
 * pageNum and calls doSearchAddress. That method passes the query to the adapter as its label, or
 * goes to requestLocation when either the query or city is empty. Tapping a row returns a result
 * map to the calling activity and closes the screen.
 */
package com.mirelor.schoolhui.smallvideo.f;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.smallvideo.ad.AdSmallVideoAddressSearchList;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FrgSmallVideoAddressSearchList extends FrgList {

    /**
     * Map given to newInstance; its "name" entry seeds the search field.
     */
    Map data;
    private String city;
    String text;
    EditText edt;
    private String phone;
    private String receiptInfoId;
    private String tagAddress;
    private String type;
    private String name;
    private String province;
    private String area;
    private String road;
    private String clipText;
    private String address;
    private String areaCode = "+86";
    private String street;
    int pageNum = 0;
    boolean isFirst = true;

    double longitude;//经度
    double latitude;//纬度

    /**
     * Build the fragment in code and store the map directly on the field, so the map is only kept
     * on instances made through this factory.
     */
    public static FrgSmallVideoAddressSearchList newInstance(Map data) {
        FrgSmallVideoAddressSearchList frg = new FrgSmallVideoAddressSearchList();
        frg.data = data;
        return frg;
    }

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdSmallVideoAddressSearchList(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("所在位置");
        text = getText(data, "name");
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(act));
        View topView = LayoutInflater.from(act).inflate(R.layout.top_small_video_address_search_list, null);
        edt = topView.findViewById(R.id.edt);
        View ivClear = topView.findViewById(R.id.ivClear);
        edt.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                text = s.toString().trim();
                // Marks the next load as a refresh so loadListData sets pageNum back to 0.
                refreshType = true;
                // The clear icon is shown only while there is a query.
                Utils.setVisible(!Utils.isEmpty(text), ivClear);
                // Only an emptied query reloads by itself; a typed query waits for the search
                // button.
                if (Utils.isEmpty(text)) {
                    refresh(true);
                }
            }
        });

        // The clear icon and the search button both go to onClick below.
        setOnClickListener(new View[]{topView.findViewById(R.id.ivClear), topView.findViewById(R.id.tvSearch)});

        addTopView(topView);

        adapter.setOnItemClickListener(new OnItemClickListenerImp() {

            @Override
            public void onItemClick(View convertView, int position) {
                super.onItemClick(convertView, position);
                adapter.getItem(position);
                Map map = new HashMap();
                map.put("street", street);
                Log.e(province + " " + city + " " + area + " " + street);
                // The result map carries only the street field, under the "data" extra.
                act.setResult(Activity.RESULT_OK, new Intent().putExtra("data", (Serializable) map));
                finish();
            }
        });

        // setText fires the watcher above, so text and the clear icon stay in step with the box.
        if (!Utils.isEmpty(text)) {
            edt.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivClear:
                // Emptying the box fires the watcher, which clears text and calls refresh(true);
                // the adapter label is cleared as well.
                edt.setText("");
                ((AdSmallVideoAddressSearchList) adapter).setLabel("");
                break;
            case R.id.tvSearch:
                // text is trimmed in the watcher, so a query of only spaces counts as empty here.
                if (Utils.isEmpty(text)) {
                    toast("请输入要搜索的位置信息");
                    edt.requestFocus();
                    return;
                }
                Utils.hideSoftInput(act, edt);
                refresh(true);
                break;

        }
    }

    private void requestLocation() {
        refreshType = true;
        initLocation();
    }

    private void initLocation() {
    }

    private void doSearchAddress() {
        Log.e("city   " + city + "    text   " + text);
        // Ends any running header or footer animation before either branch, so the spinner stops
        // even when no search runs.
        refreshLayout.closeHeaderOrFooter();
        if (Utils.isEmpty(text) || Utils.isEmpty(city)) {
            requestLocation();
            return;
        }

        ((AdSmallVideoAddressSearchList) adapter).setLabel(text);
    }

    public void loadListData() {
        super.loadListData();
        // A refresh starts again at 0; otherwise the page moves on, for example from 2 to 3.
        pageNum = refreshType ? 0 : (pageNum + 1);
        doSearchAddress();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
