/*
 * Lets the user choose a province, city and area from a three-level picker built from a bundled
 * JSON asset. Any address passed in prefills the city and coordinates. The asset is parsed on a
 * background thread into three index-aligned lists, which showPickerView binds to the picker, and
 * each selection overwrites the region fields. A search field toggles a second result list, and
 * back presses close that list before leaving. doFinish returns the region names and coordinates
 * as the activity result, but only when it is given a non-null Parcelable.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdAddressAddList;
import com.mirelor.schoolhui.pojo.CityListBean;
import com.mirelor.schoolhui.pojo.ShippingAddressListBean;
import com.mirelor.schoolhui.util.GetJsonDataUtil;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActAddressAddSelected extends BAct {

    private RecyclerView recyclerView;
    private RecyclerView recyclerView1;
    public AdAddressAddList adapter = null;
    public AdAddressAddList adapter1 = null;
    private EditText edt;

    /**
     * Starts empty so the search watcher can tell that no city has been chosen yet. It is set from
     * the incoming address or by the picker.
     */
    private String city = "";
    private String province;
    private String area;
    /**
     * These are parallel picker levels: options1Items[i] is a province name, options2Items[i]
     * holds its city names, and options3Items[i][c] holds the areas of city c. initJsonData fills
     * all three in one pass, so their indexes line up.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    OptionsPickerView pvOptions;
    Thread jsonThread;
    private TextView tvCity;
    ArrayList<CityListBean> jsonBean;
    /**
     * Both stay 0.0 unless the incoming address carries a latitude. The picker never changes them,
     * so doFinish returns the incoming coordinates.
     */
    double latitude;
    double longitude;

    public static Intent getIntent(Context act, Object o) {
        Intent intent = new Intent(act, ActAddressAddSelected.class);
        // Serializable is tested first, so an object that is both goes under data. Any other
        // object adds no extra.
        if (o instanceof Serializable) {
            intent.putExtra("data", (Serializable) o);
        } else if (o instanceof Parcelable) {
            intent.putExtra("tag", (Parcelable) o);
        }
        return intent;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("搜索地址");
        tvCity = findViewById(R.id.tvCity);
        edt = findViewById(R.id.edt);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView1 = findViewById(R.id.recyclerView1);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(this));
        recyclerView1.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        recyclerView1.addItemDecoration(Utils.getRecyclerViewLine(this));
        adapter = new AdAddressAddList(this);
        recyclerView.setAdapter(adapter);
        adapter1 = new AdAddressAddList(this);
        recyclerView1.setAdapter(adapter1);
        setOnClickListener(R.id.tvCancel, R.id.tvCity);
        edt.addTextChangedListener(watcherImp);
        Intent intent = getIntent();
        // The incoming address is read from data only when no tag extra is present.
        if (intent.getParcelableExtra("tag") == null) {
            dataBean = (ShippingAddressListBean.DataBean) intent.getSerializableExtra("data");
            if (dataBean != null) {
                city = dataBean.getCity();
                if (dataBean.getLatitude()!=null){
                    latitude = Double.parseDouble(dataBean.getLatitude());
                    longitude = Double.parseDouble(dataBean.getLongitude());
                }
                province = dataBean.getProvince();
                area = dataBean.getArea();
            }
        }
        // The city label changes only when a city is known and a latitude was parsed. An address
        // without coordinates keeps the layout's own text.
        if (!TextUtils.isEmpty(city) && latitude!= 0) {
            tvCity.setText(city);
        }
        initSearch();
        // Reads and parses the asset off the main thread. The lists it fills are the ones
        // showPickerView later hands to the picker.
        jsonThread = new Thread(this::initJsonData);
        jsonThread.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_address_add_selected;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvCity:
                showPickerView();
                break;
            case R.id.ivBack:
                // Back first closes the search result list if it is open, and finishes the screen
                // only when that list is already hidden.
                if (recyclerView1.getVisibility() == View.VISIBLE) {
                    recyclerView1.setVisibility(View.GONE);
                    return;
                }
                doFinish(null);
                break;
            case R.id.tvCancel:
                // Clearing the text also fires the watcher, which hides the result list as well.
                edt.setText("");
                recyclerView1.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (recyclerView1.getVisibility() == View.VISIBLE) {
                recyclerView1.setVisibility(View.GONE);
                return true;
            }
            // Finishing with null sets no result, so the caller receives a cancel. super.onKeyDown
            // still runs afterwards.
            doFinish(null);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    String text = "";

    TextWatcherImp watcherImp = new TextWatcherImp() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            text = s.toString().trim();
            // The result list is visible only while the trimmed text is non-empty.
            recyclerView1.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            if (TextUtils.isEmpty(text)) return;
            // Typing before a city is chosen only shows a prompt toast and does nothing else.
            if (TextUtils.isEmpty(city)) {
                toast("请选择目标城市");
            }
        }
    };

    private void initSearch() {
    }

    public void doFinish(Parcelable p) {
        // Result extras are written only for a non-null p. The region fields hold the last picker
        // choice, or the incoming address values if nothing was picked.
        if (p != null) {
            Intent intent = new Intent();
            intent.putExtra("pos", p);
            intent.putExtra("province", province);
            intent.putExtra("city", city);
            intent.putExtra("area", area);
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            setResult(RESULT_OK, intent);
        }
        release();
        finish();
    }

    private void initJsonData() {//解析数据

        String JsonData = GetJsonDataUtil.getJson(this, "province.json");//获取assets目录下的json文件数据

        jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            options1Items.add(jsonBean.get(i).getName());
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            // Example: a province with two cities of three areas each adds a two-name city list
            // and, in options3Items, two lists of three area names.
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                City_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
    }

    private void showPickerView() {// 弹出选择器
        Utils.hideSoftInput(this, edt);
        // Waits for initJsonData to finish, so the picker gets the three lists whole.
        try {
            jsonThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The picker is built on the first tap and reused by later taps, so the builder settings
        // below apply only once.
        if (pvOptions != null) {
            pvOptions.show();
        } else {
            pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    String pProvince = options1Items.size() > 0 ?
                            options1Items.get(options1) : "";

                    String cityName = options2Items.size() > 0
                            && options2Items.get(options1).size() > 0 ?
                            options2Items.get(options1).get(options2) : "";

                    String area = options2Items.size() > 0
                            && options3Items.get(options1).size() > 0
                            && options3Items.get(options1).get(options2).size() > 0 ?
                            options3Items.get(options1).get(options2).get(options3) : "";

                    // Only the region names change here. Latitude and longitude keep their
                    // incoming values.
                    province = pProvince;
                    city = cityName;
                    ActAddressAddSelected.this.area = area;
                    tvCity.setText(city);
                }
            })
                    .setDecorView((RelativeLayout) findViewById(R.id.address_root_view))
                    .setTextColorCenter(getResources().getColor(R.color.colorBlue))
                    .setTitleText("城市选择")
                    .setTitleSize(20)
                    .setTitleColor(getResources().getColor(R.color.colorBlue))
                    .setCancelText("取消")
                    .setCancelColor(getResources().getColor(R.color.colorBlue))
                    .setSubmitText("确定")
                    .setSubmitColor(getResources().getColor(R.color.colorBlue))
                    .setContentTextSize(20)
                    .setLineSpacingMultiplier(1.8f)
                    .setDividerColor(getResources().getColor(R.color.font_hint))
                    .setSelectOptions(0)
                    .build();
            // Binding the three aligned lists lets the second and third wheels follow the chosen
            // province and city.
            pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
            pvOptions.show();
        }
    }


    public void release() {

    }

    ShippingAddressListBean.DataBean dataBean;
    boolean isFirst = true;

    /**
     * Parses the JSON array one element at a time through Gson. Any exception is printed and the
     * entries parsed so far are returned, so an unreadable asset gives an empty list and an empty
     * picker.
     */
    public ArrayList<CityListBean> parseData(String result) {//Gson 解析
        ArrayList<CityListBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            int length = data.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = data.optJSONObject(i);
                CityListBean entity = gson.fromJson(object.toString(), CityListBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }
}
