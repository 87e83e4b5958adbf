/*
 * A bottom-level address picker that walks the user through province, city and county/district,
 * with a step indicator for going back. The province.json asset is parsed on a background thread
 * into three index-aligned lists. The first holds province names, the second each province's
 * cities, and the third each city's areas. The result is posted to the UI thread to show the first
 * list. The type field decides which level the shared list adapter shows and how clicks are
 * handled. The province, city and area fields hold the current choice. isFromStep stops the step
 * indicator from being rebuilt when the user jumps back through it. Every level change is pushed
 * to the callback, and picking an area dismisses the dialog.
 */
package com.mirelor.schoolhui.fragment.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.myui.other.FullyGridLayoutManager;
import com.mirelor.schoolhui.myui.stepview.StepBean;
import com.mirelor.schoolhui.myui.stepview.StepViewV;
import com.mirelor.schoolhui.pojo.CityListBean;
import com.mirelor.schoolhui.util.GetJsonDataUtil;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FrgAddressSelectDialog extends FrgDialog {

    AdAddressSelect adapter;
    AdAddressSelectHot adapterHot;

    /**
     * Current selection; pre-filled by the factory and updated by clicks, it also drives
     * highlighting in AdAddressSelect.
     */
    private String province;
    private String city;
    private String area;

    /**
     * Positions into options1Items, options2Items and options3Items; they stay 0 when no name
     * matches.
     */
    private int indexProvince;
    private int indexCity;
    private int indexArea;

    private StepViewV stepView;
    /**
     * Step texts; position 0 is province, 1 city, 2 area, matching the tags read by listener.
     */
    List<StepBean> list1 = new ArrayList<>();

    private TextView tvLabel;
    private TextView tvLabelHot;

    private RecyclerView recyclerView;
    private RecyclerView recyclerViewHot;

    private static final int TYPE_PRO = 1;
    private static final int TYPE_CITY = 2;
    private static final int TYPE_AREA = 3;
    /**
     * Which level the main list shows; switchListData, convert and onItemClick all branch on it.
     */
    private int type;


    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<String> hotCities = new ArrayList<>();
    /**
     * options2Items.get(p) lists the cities of province p; options3Items.get(p).get(c) lists the
     * areas of city c in province p.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Kept after parsing so doGetProvince can search provinces by city name.
     */
    ArrayList<CityListBean> jsonBean;

    AddressSelectCallback callback;

    public interface AddressSelectCallback {
        void callback(String province, String city, String area);
    }


    /**
     * Pre-filled values decide the starting steps in initView; callback is required by every
     * selection path.
     */
    public static FrgAddressSelectDialog newInstance(String province, String city, String area, AddressSelectCallback callback) {
        FrgAddressSelectDialog f = new FrgAddressSelectDialog();
        f.province = province;
        f.city = city;
        f.area = area;
        f.callback = callback;
        return f;
    }

    public static FrgAddressSelectDialog newInstance() {
        return new FrgAddressSelectDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int h = ScreenUtils.getScreenHeight(activity);
        // Limits the dialog to 70% of screen height.
        setMaxHeight((int) (h * 0.7));
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_address_select_dialog;
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerViewHot = (RecyclerView) findViewById(R.id.recyclerViewHot);
        tvLabelHot = (TextView) findViewById(R.id.tvLabelHot);
        stepView = (StepViewV) findViewById(R.id.stepView);
        tvLabel = (TextView) findViewById(R.id.tvLabel);
        stepView.reverseDraw(false)
                .setIsSelectedItem(true)
                .setOnItemClickListener(listener)
                .setTextSize(14)
                .setCircleRadius(ScreenUtils.dp2px(activity, 5))
                .setLinePaddingProportion(1.35f)
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(activity, R.drawable.circle_red_full))
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(activity, R.drawable.circle_red_line))
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(activity, R.drawable.circle_red_line))
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(activity, R.color.mallIconRed))
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(activity, R.color.mallIconRed))
                //设置字体颜色
                .setStepViewComplectedTextColor(ContextCompat.getColor(activity, R.color.black))
                .setStepViewUnComplectedTextColor(ContextCompat.getColor(activity, R.color.mallIconRed));

        //已选状态
        list1.clear();
        // With a preset province the type becomes TYPE_AREA. The indicator's position equals the
        // number of filled names; for example, province and city set with area empty gives three
        // steps and position 2.
        if (!TextUtils.isEmpty(province)) {
            type = TYPE_AREA;
            list1.add(new StepBean(province, "", 1));

            if (TextUtils.isEmpty(city)) {
                list1.add(new StepBean("请选择城市", "", -1));
                stepView.setStepsViewIndicatorComplectingPosition(1);
            } else {
                list1.add(new StepBean(city, "", 1));

                if (TextUtils.isEmpty(area)) {
                    list1.add(new StepBean("请选择县/区", "", -1));
                    stepView.setStepsViewIndicatorComplectingPosition(2);
                } else {
                    list1.add(new StepBean(area, "", 1));
                    stepView.setStepsViewIndicatorComplectingPosition(3);
                }
            }
            // Hot cities are hidden once a province is known.
            stepView.setVisibility(View.VISIBLE);
            tvLabelHot.setVisibility(View.GONE);
            recyclerViewHot.setVisibility(View.GONE);
            stepView.setStepViewTexts1(list1)
                    .show();
        }


        adapter = new AdAddressSelect(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(activity));
        setOnClickListener(R.id.ivClose);



        adapterHot = new AdAddressSelectHot(this);
        recyclerViewHot.setAdapter(adapterHot);
        // Hot cities are laid out four per row.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false);
        recyclerViewHot.setLayoutManager(manager);
        initHotCityies();
        // Parsing runs off the UI thread; initJsonData switches back to the UI thread before
        // touching views.
        new Thread(() -> {
            initJsonData();
        }).start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ivClose) {
            dismiss();
        }
    }


    /**
     * Loads the list for the current type. TYPE_CITY uses index as a province position. TYPE_AREA
     * ignores index and uses indexProvince and indexCity, so those must be set first.
     */
    private void switchListData(int index) {
        switch (type) {
            case TYPE_PRO:
                tvLabel.setText("选择省份/地区");
                adapterHot.replace(hotCities);
                adapter.replace(options1Items);
                break;
            case TYPE_CITY:
                tvLabel.setText("选择城市");
                adapter.replace(options2Items.get(index));
                recyclerView.scrollToPosition(0);

                break;
            case TYPE_AREA:
                tvLabel.setText("选择县/区");
                adapter.replace(options3Items.get(indexProvince).get(indexCity));

                recyclerView.scrollToPosition(0);
                break;
        }
    }

    /**
     * True while navigating via the step indicator, so switchList keeps the existing step texts
     * instead of replacing later steps with placeholders.
     */
    boolean isFromStep = false;

    /**
     * Set on the UI thread once initJsonData has filled the options lists.
     */
    private boolean isDataReady = false;

    /**
     * Sets the level, updates visibility and, unless isFromStep, rebuilds the steps. It then loads
     * the data, so it must run on the UI thread after initJsonData has filled the lists.
     */
    private void switchList(int type, int index) {
        this.type = type;
        switch (type) {
            case TYPE_PRO:
                tvLabelHot.setVisibility(View.VISIBLE);
                recyclerViewHot.setVisibility(View.VISIBLE);

                break;
            case TYPE_CITY:
                stepView.setVisibility(View.VISIBLE);
                recyclerViewHot.setVisibility(View.GONE);
                tvLabelHot.setVisibility(View.GONE);
                if (!isFromStep) {
                    list1.clear();
                    list1.add(new StepBean(province, "", 1));
                    list1.add(new StepBean("请选择城市", "", -1));
                    stepView.setStepsViewIndicatorComplectingPosition(1)
                            .setStepViewTexts1(list1)
                            .show();
                }
                break;
            case TYPE_AREA:
                stepView.setVisibility(View.VISIBLE);
                recyclerViewHot.setVisibility(View.GONE);
                tvLabelHot.setVisibility(View.GONE);
                // Steps become province, city and an area placeholder, with the indicator at
                // position 2.
                if (!isFromStep) {

                    list1 = new ArrayList<>();
                    list1.add(new StepBean(province, "", 1));
                    list1.add(new StepBean(city, "", 1));
                    list1.add(new StepBean("请选择县/区", "", -1));
                    stepView.setStepsViewIndicatorComplectingPosition(2)
                            .setStepViewTexts1(list1).show();
                }
                break;
        }
        switchListData(index);
    }

    // Clicking a step jumps back to that level's list
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!isDataReady) return;
            isFromStep = true;
            // The step view stores each item's position under R.id.item_pos, so it must set that
            // tag for this cast to succeed.
            int pos = (int) v.getTag(R.id.item_pos);
            switch (pos) {
                case 0:
                    switchList(TYPE_PRO, -1);
                    break;
                case 1:
                    switchList(TYPE_CITY, indexProvince);
                    break;
                case 2:
                    switchList(TYPE_AREA, indexCity);
                    break;
            }
        }
    };

    /**
     * Resolves indexes from the stored names; city and area lookups are skipped when empty because
     * they depend on indexProvince and indexCity.
     */
    private void getIndex() {

        getProvinceIndex();
        //是否只有省份
        if (!TextUtils.isEmpty(city)) getIndexCity();
        if (!TextUtils.isEmpty(area)) getIndexArea();
    }

    /**
     * Linear scan; the first exact match wins and no match keeps the previous index.
     */
    private void getIndexArea() {
        List<String> list = options3Items.get(indexProvince).get(indexCity);
        for (int i = 0; i < list.size(); i++) {
            if (area.equals(list.get(i))) {
                this.indexArea = i;
                break;
            }

        }
    }

    private void getIndexCity() {
        List<String> list = options2Items.get(indexProvince);
        for (int i = 0; i < list.size(); i++) {
            if (city.equals(list.get(i))) {
                this.indexCity = i;
                break;
            }

        }
    }

    private void getProvinceIndex() {
        for (int i = 0; i < options1Items.size(); i++) {
            if (province.equals(options1Items.get(i))) {
                this.indexProvince = i;
                break;
            }

        }
    }

    /**
     * Used for hot cities. It finds a province whose city list has a name containing the chosen
     * name, for example a hot entry matching a longer full city name. It then adopts that province
     * and city and recomputes indexes. The callback then reports province and city with an empty
     * area.
     */
    private void doGetProvince() {

        String condition = city;
        int i = 0;
        for (CityListBean pro : jsonBean
        ) {
            for (CityListBean.CityBean model : pro.getCityList()
            ) {
                if (model.getName().contains(condition)) {

                    this.indexProvince = i;
                    this.province = pro.getName();
                    this.city = model.getName();
                    getIndex();
                    break;
                }
            }

            // i tracks the outer province position so indexProvince lines up with options lists
            // built in the same jsonBean order.
            i++;
        }

        callback.callback(province, city, "");
    }

    private void initHotCityies() {
        hotCities.add("北京");
        hotCities.add("上海");
        hotCities.add("广州");
        hotCities.add("深圳");
        hotCities.add("杭州");
        hotCities.add("南京");
        hotCities.add("苏州");
        hotCities.add("天津");
        hotCities.add("武汉");
        hotCities.add("长沙");
        hotCities.add("重庆");
        hotCities.add("成都");
    }

    /**
     * Builds the three options lists in jsonBean order so one province index and one city index
     * address all of them. Runs on the worker thread started in initView.
     */
    private void initJsonData() {
        String JsonData = GetJsonDataUtil.getJson(activity, "province.json");//获取assets目录下的json文件数据
        jsonBean = parseData(JsonData);//用Gson 转成实体
        //添加省份数据
        int size = jsonBean.size();

        for (int i = 0; i < size; i++) {
            options1Items.add(jsonBean.get(i).getName());
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            int sizeC = jsonBean.get(i).getCityList().size();
            for (int j = 0; j < sizeC; j++) {//遍历该省份的所有城市
                CityList.add(jsonBean.get(i).getCityList().get(j).getName());
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                City_AreaList.addAll(jsonBean.get(i).getCityList().get(j).getArea());
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }
            options2Items.add(CityList);
            options3Items.add(Province_AreaList);
        }
        // If a city or area was preset, only indexes and the list are set, and type stays
        // TYPE_AREA from initView. If only a province was preset, its cities are shown.
        // Otherwise the province level is shown with hot cities.
        activity.runOnUiThread(() -> {
            isDataReady = true;
            if (!TextUtils.isEmpty(city) || !TextUtils.isEmpty(area)) {
                getIndex();
                switchListData(0);
            } else if (!TextUtils.isEmpty(province)) {
                getIndex();
                isFromStep = false;
                switchList(TYPE_CITY, indexProvince);
            } else {
                isFromStep = false;
                switchList(TYPE_PRO, -1);
            }
        });
    }

    /**
     * Parses each array element separately; on any exception the stack trace is printed and the
     * entries parsed so far are returned, which may be an empty list.
     */
    public ArrayList<CityListBean> parseData(String result) {
        //Gson 解析
        ArrayList<CityListBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            int size = data.length();
            for (int i = 0; i < size; i++) {
                CityListBean entity = gson.fromJson(data.optJSONObject(i).toString(), CityListBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    /**
     * Main list shared by all three levels; its rows and click handling depend on type.
     */
    class AdAddressSelect extends BaseAdapter {

        public AdAddressSelect(Object context) {
            super(context, R.layout.item_address_select);
        }

        @Override
        public void convert(BaseRecyclerHolder h, int position) {
            TextView tvTitle = (TextView) h.getView(R.id.tvTitle);
            String string = (String) getItem(position);
            setText(tvTitle, string);
            // Highlights the row matching the current selection at this level; every other row is
            // black.
            int color;
            switch (type) {
                case TYPE_PRO:
                    color = string.equals(province) ? R.color.mallIconRed : R.color.black;
                    break;
                case TYPE_CITY:
                    color = string.equals(city) ? R.color.mallIconRed : R.color.black;
                    break;
                case TYPE_AREA:
                    color = string.equals(area) ? R.color.mallIconRed : R.color.black;
                    break;
                default:
                    color = R.color.black;
                    break;
            }

            tvTitle.setTextColor(activity.getColor(color));


        }


        @Override
        public void onItemClick(View v, int position) {
            super.onItemClick(v, position);
            // A list click always moves forward, so the next switchList rebuilds the steps.
            isFromStep = false;
            switch (type) {
                case TYPE_PRO:
                    province = (String) getItem(position);
                    indexProvince = position;
                    // Stores the province before switchList so the rebuilt steps show it. Later
                    // levels are reported empty.
                    switchList(TYPE_CITY, position);
                    callback.callback(province, "", "");
                    break;
                case TYPE_CITY:

                    indexCity = position;
                    city = (String) getItem(position);
                    // indexCity is set before switchList because TYPE_AREA data is read from
                    // indexProvince and indexCity, not from the passed position.
                    switchList(TYPE_AREA, position);
                    callback.callback(province, city, "");
                    break;
                case TYPE_AREA:
                    indexArea = position;
                    area = (String) getItem(position);
                    callback.callback(province, city, area);
                    // An area pick completes the address, so the dialog closes after reporting it.
                    dismiss();
                    break;
            }
        }

    }

    /**
     * Grid of the fixed hot-city names shown only at the province level.
     */
    class AdAddressSelectHot extends BaseAdapter {

        public AdAddressSelectHot(Object context) {
            super(context, R.layout.item_address_select_hot);
        }

        @Override
        public void convert(BaseRecyclerHolder h, int position) {
            setText(h, R.id.tvTitle, (String) getItem(position));
        }


        /**
         * Clears any area, resolves province and indexes through doGetProvince, then shows that
         * city's areas with freshly rebuilt steps.
         */
        @Override
        public void onItemClick(View v, int position) {
            super.onItemClick(v, position);
            city = (String) getItem(position);
            area = "";
            doGetProvince();
            isFromStep = false;
            switchList(TYPE_AREA, indexCity);
        }

    }
}
