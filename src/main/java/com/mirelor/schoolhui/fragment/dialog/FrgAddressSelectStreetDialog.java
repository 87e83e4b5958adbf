/*
 * Presents a four-level address picker (province, city, county/district, street) in a dialog and
 * reports each choice through AddressSelectCallback. initView sets up the step indicator and two
 * lists, then starts a background thread. That thread parses the bundled address.json into four
 * parallel nested lists, and each entry starts with one uppercase index letter. When parsing
 * finishes, the UI thread either shows the province level or turns the stored names into indexes
 * and opens a deeper level. Item clicks store a name and index, rebuild the step indicator and
 * move one level down, while step clicks move back up without rebuilding it.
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
import com.mirelor.schoolhui.pojo.AddressProvince;
import com.mirelor.schoolhui.util.GetJsonDataUtil;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrgAddressSelectStreetDialog extends FrgDialog {
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewHot;
    private StepViewV stepView;
    private TextView tvLabel, tvLabelHot;
    AdAddressSelect adapter;
    AdAddressSelectHot adapterHot;
    /**
     * Positions within the options lists for the current choice. They stay 0 until a click or
     * getIndex sets them, and each deeper index only means something together with the indexes
     * above it.
     */
    private int indexProvince, indexCity, indexArea, indexStreet;
    ArrayList<AddressProvince> listProvince;
    /**
     * Current level, one of the TYPE_ constants. It picks which list switchListData shows and
     * which stored name the adapter marks as selected.
     */
    private int type;
    /**
     * Texts shown by the step indicator: the chosen names so far, then one placeholder for the
     * level being picked.
     */
    List<StepBean> list1 = new ArrayList<>();

    private static final int TYPE_PRO = 1;
    private static final int TYPE_CITY = 2;
    private static final int TYPE_AREA = 3;
    private static final int TYPE_STREET = 4;
    private String province;
    private String city;
    private String area;
    private String street;
    AddressSelectCallback callback;
    private List<String> options1Items = new ArrayList<>();
    private List<String> hotCities = new ArrayList<>();
    private List<List<String>> options2Items = new ArrayList<>();
    private List<List<List<String>>> options3Items = new ArrayList<>();
    /**
     * Built once by initJsonData1 and indexed in parallel: options2Items.get(p) holds the cities
     * of province p, options3Items.get(p).get(c) the areas of city c, and
     * options4Items.get(p).get(c).get(a) the streets of area a.
     */
    private List<List<List<List<String>>>> options4Items = new ArrayList<>();

    /**
     * Preset names may be null or empty. Fields are set directly instead of through arguments, so
     * the dialog expects to be built through this method.
     */
    public static FrgAddressSelectStreetDialog newInstance(String province, String city, String area,String street, AddressSelectCallback callback) {
        FrgAddressSelectStreetDialog fragment = new FrgAddressSelectStreetDialog();
        fragment.province = province;
        fragment.city = city;
        fragment.area = area;
        fragment.street=street;
        fragment.callback = callback;
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.frg_address_select_dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caps the dialog at 70% of the screen height, so a 2000px-tall screen gives a maximum of
        // 1400px.
        setMaxHeight((int) (ScreenUtils.getScreenHeight(activity) * 0.7));
    }

    protected void initView() {
        super.initView();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerViewHot = findViewById(R.id.recyclerViewHot);
        tvLabelHot = findViewById(R.id.tvLabelHot);
        stepView = findViewById(R.id.stepView);
        tvLabel = findViewById(R.id.tvLabel);
        stepView.reverseDraw(false)
                .setIsSelectedItem(true)
                .setOnItemClickListener(listener)
                .setTextSize(14)//set textSize
                .setCircleRadius(ScreenUtils.dp2px(activity, 5))//设置角标半径
                .setLinePaddingProportion(1.35f)//设置线占的比例
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(activity, R.drawable.circle_blue_full_address))//设置CompletedTask完成的icon
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(activity, R.drawable.circle_blue_line_address))//设置StepsViewIndicatorAttentionIcon
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(activity, R.drawable.circle_blue_line_address))
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(activity, R.color.blue_address))
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(activity, R.color.blue_address))
                .setStepViewComplectedTextColor(ContextCompat.getColor(activity, R.color.black))
                .setStepViewUnComplectedTextColor(ContextCompat.getColor(activity, R.color.blue_address));

        // Builds the step indicator from the preset names, with one entry per filled level. If
        // only a province is given, it shows the province plus a "choose city" placeholder at
        // position 1.
        list1.clear();
        if (!TextUtils.isEmpty(province)) {
            // Starts at the area level (3) whenever a province is preset. This takes effect only
            // if the loader later takes its getIndex branch.
            type = TYPE_AREA;
            list1.add(new StepBean(province, "", 1));
            if (TextUtils.isEmpty(city)) {
                list1.add(new StepBean("请选择城市", "", -1));
                this.stepView.setStepsViewIndicatorComplectingPosition(1);
            } else {
                list1.add(new StepBean(city, "", 1));
                if (TextUtils.isEmpty(area)) {
                    list1.add(new StepBean("请选择县/区", "", -1));
                    this.stepView.setStepsViewIndicatorComplectingPosition(2);
                } else {
                    list1.add(new StepBean(area, "", 1));
                    this.stepView.setStepsViewIndicatorComplectingPosition(3);
                }
            }
            stepView.setVisibility(View.VISIBLE);
            tvLabelHot.setVisibility(View.GONE);
            recyclerViewHot.setVisibility(View.GONE);
            stepView.setStepViewTexts1(list1).show();
        }


        adapter = new AdAddressSelect(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(activity));
        setOnClickListener(new int[]{R.id.ivClose});

        adapterHot = new AdAddressSelectHot(this);
        recyclerViewHot.setAdapter(adapterHot);
        FullyGridLayoutManager mla = new FullyGridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false);
        recyclerViewHot.setLayoutManager(mla);

        initHotCityies();
        // Parsing the whole address file runs off the main thread. The lists stay empty, and no
        // level is shown, until initJsonData1 posts back to the UI thread.
        new Thread(() -> {
            initJsonData1();
        }).start();

    }

    /**
     * Step indicator clicks: the clicked step position (0 to 3) reopens that level. The list for
     * that level is chosen by the parent's stored index, and -1 for provinces because they have no
     * parent.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!isDataReady) return;
            isFromStep = true;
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
                case 3:
                    switchList(TYPE_STREET, indexArea);
                    break;
            }
        }
    };

    /**
     * True while navigation comes from the step indicator. switchList then keeps the existing step
     * texts, so going back does not discard deeper names already shown.
     */
    boolean isFromStep = false;

    /**
     * Set on the UI thread once initJsonData1 has filled the options lists.
     */
    private boolean isDataReady = false;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
        }
    }

    /**
     * Fills the list for the current type. For cities, position is the province index. Areas and
     * streets ignore position and read indexProvince, indexCity and indexArea instead, so those
     * must be set first.
     */
    private void switchListData(int position) {
        switch (type) {
            case TYPE_PRO:
                tvLabel.setText("选择省份/地区");
                adapterHot.replace(hotCities);
                adapter.replace(options1Items);
                break;
            case TYPE_CITY:
                tvLabel.setText("选择城市");
                adapter.replace(options2Items.get(position));
                recyclerView.scrollToPosition(0);
                break;
            case TYPE_AREA:
                tvLabel.setText("选择县/区");
                // If the stored city index is past the end of this province's cities, the dialog
                // closes instead of showing a list.
                if (options3Items.get(indexProvince).size() > indexCity) {
                    adapter.replace(options3Items.get(indexProvince).get(indexCity));
                } else {
                    dismiss();
                }
                recyclerView.scrollToPosition(0);
                break;
            case TYPE_STREET:
                tvLabel.setText("选择街道");
                if (options4Items.get(indexProvince).get(indexCity).size() > indexArea) {
                    adapter.replace(options4Items.get(indexProvince).get(indexCity).get(indexArea));
                } else {
                    dismiss();
                }
                recyclerView.scrollToPosition(0);
                break;
        }
    }

    /**
     * Stores the new level, toggles the hot-city grid (shown only at province level) and, unless
     * isFromStep is set, rebuilds the step texts. For example, TYPE_AREA yields [province, city,
     * "choose county/district"] with position 2.
     */
    private void switchList(int type, int position) {
        this.type = type;
        switch (type) {
            case TYPE_PRO:
                tvLabelHot.setVisibility(View.VISIBLE);
                recyclerViewHot.setVisibility(View.VISIBLE);
                switchListData(position);
                break;
            case TYPE_CITY:
                stepView.setVisibility(View.VISIBLE);
                recyclerViewHot.setVisibility(View.GONE);
                tvLabelHot.setVisibility(View.GONE);
                if (!isFromStep) {
                    list1.clear();
                    list1.add(new StepBean(province, "", 1));
                    list1.add(new StepBean("请选择城市", "", -1));
                    stepView.setStepsViewIndicatorComplectingPosition(1).setStepViewTexts1(list1).show();
                }
                switchListData(position);
                break;
            case TYPE_AREA:
                stepView.setVisibility(View.VISIBLE);
                recyclerViewHot.setVisibility(View.GONE);
                tvLabelHot.setVisibility(View.GONE);

                if (!isFromStep) {
                    list1 = new ArrayList<>();
                    list1.add(new StepBean(province, "", 1));
                    list1.add(new StepBean(city, "", 1));
                    list1.add(new StepBean("请选择县/区", "", -1));
                    stepView.setStepsViewIndicatorComplectingPosition(2).setStepViewTexts1(list1).show();
                }
                switchListData(position);
                break;
            case TYPE_STREET:

                stepView.setVisibility(View.VISIBLE);
                recyclerViewHot.setVisibility(View.GONE);
                tvLabelHot.setVisibility(View.GONE);
                if (!isFromStep) {
                    list1 = new ArrayList<>();
                    list1.add(new StepBean(province, "", 1));
                    list1.add(new StepBean(city, "", 1));
                    list1.add(new StepBean(area, "", 1));
                    list1.add(new StepBean("请选择街道", "", -1));
                    stepView.setStepsViewIndicatorComplectingPosition(3).setStepViewTexts1(list1).show();
                }
                switchListData(position);
                break;
        }
    }

    /**
     * Order matters: each lookup indexes the lists with the indexes found before it. Levels whose
     * name is empty keep their previous index.
     */
    private void getIndex() {
        getProvinceIndex();
        if (!TextUtils.isEmpty(city)) {
            getIndexCity();
        }
        if (!TextUtils.isEmpty(area)) {
            getIndexArea();
        }
        if (!TextUtils.isEmpty(street)){
            getIndexStreet();
        }
    }

    /**
     * Uses contains rather than equals because stored entries carry a leading index letter. A name
     * with no match leaves indexStreet unchanged.
     */
    private void getIndexStreet() {
        List<String> list = options4Items.get(indexProvince).get(indexCity).get(indexArea);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).contains(street)) {
                this.indexStreet = i;
                break;
            }
        }
    }

    private void getIndexArea() {
        List<String> list = options3Items.get(indexProvince).get(indexCity);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).contains(area)) {
                this.indexArea = i;
                break;
            }
        }
    }

    private void getIndexCity() {
        List<String> list = options2Items.get(indexProvince);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).contains(city)) {
                this.indexCity = i;
                break;
            }
        }
    }

    private void getProvinceIndex() {
        for (int i = 0; i < options1Items.size(); i++) {
            if (options1Items.get(i).contains(province)) {
                this.indexProvince = i;
                break;
            }
        }
    }

    /**
     * Handles a hot-city pick, where only the city name is known. It scans every province for a
     * city containing that name and sets province, city and indexProvince, then resolves the
     * remaining indexes. The scan continues through later provinces after a match.
     */
    private void doGetProvince() {
        int pos = 0;
        for (AddressProvince provinceBean : listProvince) {
            int cityPos = -1;
            if (provinceBean.children != null) for (AddressProvince.AddressCity cityBean : provinceBean.children) {
                cityPos++;
                // Covers a city listed as its own province, whose children include an entry named
                // "市辖区". The province takes the picked name and the city stays as picked.
                if (cityBean.getName().equals("市辖区") && this.city.equals(provinceBean.getName())) {
                    this.indexProvince = pos;
                    this.indexCity = cityPos;
                    this.province = city;
                    getIndex();
                    continue;
                }
                if (cityBean.getName().contains(this.city)) {
                    this.indexProvince = pos;
                    this.province = provinceBean.getName();
                    this.city = cityBean.getName();
                    getIndex();
                    break;
                }
            }
            pos++;
        }
        // Reports province and city even when no province matched, in which case the previous
        // values are sent.
        callback.callback(this.province, this.city, "", "");
    }

    private void initHotCityies() {
        hotCities.add("北京市");
        hotCities.add("上海市");
        hotCities.add("广州市");
        hotCities.add("深圳市");
        hotCities.add("杭州市");
        hotCities.add("南京市");
        hotCities.add("苏州市");
        hotCities.add("天津市");
        hotCities.add("武汉市");
        hotCities.add("长沙市");
        hotCities.add("重庆市");
        hotCities.add("成都市");
    }

    /**
     * Runs on the worker thread. It reads address.json into AddressProvince objects and flattens
     * them level by level into the options lists. Then it switches to the UI thread to show the
     * first list.
     */
    private void initJsonData1() {//解析数据
        String JsonData = GetJsonDataUtil.getJson(activity, "address.json");//获取json文件数据
        listProvince = new ArrayList<>();//用于数据循环

        // A parse error is only printed. Provinces parsed before the failure remain and are still
        // flattened below.
        try {
            JSONArray jsonData = new JSONArray(JsonData);
            Gson gson = new Gson();
            int len = jsonData.length();
            for (int i = 0; i < len; i++) {
                JSONObject jo = jsonData.optJSONObject(i);
                AddressProvince provinceBean = gson.fromJson(jo.toString(), AddressProvince.class);
                listProvince.add(provinceBean);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Builds each province's nested lists in the same order as its children, which keeps list
        // indexes aligned across all four options lists.
        for (AddressProvince provinceBean : listProvince) {
            List<String> CityList = new ArrayList<>();
            List<List<String>> Province_AreaList = new ArrayList<>();
            List<List<List<String>>> Province_Street_AreaList = new ArrayList<>();

            for (AddressProvince.AddressCity cityBean : provinceBean.children) {
                // Prefixes the name with its key's first letter upper-cased. For example, key "hz"
                // and name "杭州市" give "H杭州市". The adapter later splits off this letter.
                CityList.add(cityBean.getKey().toUpperCase().substring(0, 1) + cityBean.getName());
                List<String> City_AreaList = new ArrayList<>();
                List<List<String>> City_Street_AreaList = new ArrayList<>();
                if (cityBean.children != null) {
                    for (AddressProvince.AddressArea areaBean : cityBean.children) {
                        City_AreaList.add(areaBean.getKey().toUpperCase().substring(0, 1) + areaBean.name);
                        List<String> Area_Street_AreaList = new ArrayList<>();
                        if (areaBean.children != null) {
                            for (AddressProvince.AddressStreet streetBean : areaBean.children) {
                                Area_Street_AreaList.add(streetBean.getKey().toUpperCase().substring(0, 1) + streetBean.name);
                            }
                        }
                        City_Street_AreaList.add(Area_Street_AreaList);

                    }
                }
                Province_Street_AreaList.add(City_Street_AreaList);
                Province_AreaList.add(City_AreaList);
            }

            /**
             * 添加省份数据
             */
            options1Items.add(provinceBean.getKey().toUpperCase().substring(0, 1) + provinceBean.name);

            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);

            options4Items.add(Province_Street_AreaList);

        }
        Log.e("p   size  =  " + options1Items.size() + "  c   size  =  " + options2Items.size() + "  a   size  =  " + options3Items.size() + "   s   size  =  " + options4Items.size());
        // Widgets may only be touched on the main thread, so the first list is shown from here.
        activity.runOnUiThread(() -> {
            // With no preset province, city or area the picker starts at provinces; a preset
            // province alone shows its cities. Otherwise the preset names become indexes and the
            // level chosen in initView is shown.
            isDataReady = true;
            if (TextUtils.isEmpty(city) && TextUtils.isEmpty(area) && !TextUtils.isEmpty(province)) {
                getProvinceIndex();
                isFromStep = false;
                switchList(TYPE_CITY, indexProvince);
            } else if (TextUtils.isEmpty(city) && TextUtils.isEmpty(area)) {
                isFromStep = false;
                switchList(TYPE_PRO, -1);
            } else {
                getIndex();
                switchListData(0);
            }
        });
    }

    /**
     * Parses a JSON array string into a list of maps using the shared Gson from Utils.
     */
    public ArrayList<Map> parseData(String result) {//Gson 解析
        return (ArrayList) Utils.getGson().fromJson(result, (Type) List.class);
    }

    public interface AddressSelectCallback {
        void callback(String province, String city, String area,String street);
    }

    /**
     * Main list adapter. Each item is a prefixed name whose first character becomes a group letter
     * and whose remainder is the displayed and stored name.
     */
    class AdAddressSelect extends BaseAdapter {
        /**
         * Letter of the previously bound row. A row's letter label is hidden when the row above it
         * in the list has the same letter.
         */
        String key;

        public AdAddressSelect(Object activity) {
            super(activity, R.layout.item_address_select);
        }

        @Override
        public void convert(BaseRecyclerHolder holder, int position) {
            TextView textView = holder.getView(R.id.tvTitle);
            TextView tvLabel = holder.getView(R.id.tvLabel);
            String s = (String) getItem(position);
            String substring = s.substring(0, 1);
            tvLabel.setVisibility(position > 0 && substring.equals(((String) getItem(position - 1)).substring(0, 1)) ? View.INVISIBLE : View.VISIBLE);
            tvLabel.setText(substring);
            key = substring;
            s = s.substring(1);
            setText(textView, s);
            // Highlights the row matching the stored name at the current level, compared without
            // its index letter.
            switch (type) {
                case TYPE_PRO:
                    holder.itemView.setSelected(s.equals(province));
                    break;
                case TYPE_CITY:
                    holder.itemView.setSelected(s.equals(city));
                    break;
                case TYPE_AREA:
                    holder.itemView.setSelected(s.equals(area));
                    break;
                case TYPE_STREET:
                    holder.itemView.setSelected(s.equals(street));
                    break;
            }
        }

        /**
         * Picking an item stores the name without its letter and the item's index. It moves to the
         * next level and reports the partial address with deeper levels empty. The street level
         * instead finishes and closes.
         */
        @Override
        public void onItemClick(View v, int position) {
            super.onItemClick(v, position);
            isFromStep = false;
            switch (type) {
                case TYPE_PRO:
                    province = ((String) getItem(position)).substring(1);
                    indexProvince = position;
                    // The clicked position becomes the province index that selects that province's
                    // city list.
                    switchList(TYPE_CITY, position);
                    notifyDataSetChanged();
                    if (callback != null) {
                        callback.callback(province, "", "","");
                    }
                    break;
                case TYPE_CITY:
                    indexCity = position;
                    city = ((String) getItem(position)).substring(1);
                    switchList(TYPE_AREA, position);
                    notifyDataSetChanged();
                    if (callback != null) {
                        callback.callback(province, city, "","");
                    }
                    break;
                case TYPE_AREA:
                    indexArea = position;
                    area = ((String) getItem(position)).substring(1);
                    switchList(TYPE_STREET, position);
                    notifyDataSetChanged();
                    if (callback != null) {
                        callback.callback(province, city, area, "");
                    }
                    break;
                case TYPE_STREET:
                    indexStreet = position;
                    street = ((String) getItem(position)).substring(1);
                    notifyDataSetChanged();
                    // Replaces the street placeholder, always the last step entry, with the chosen
                    // street before closing.
                    list1.get(list1.size() - 1).setName(street);
                    stepView.requestLayout();
                    if (callback != null) {
                        callback.callback(province, city, area, street);
                    }
                    dismiss();
                    break;
            }
        }
    }


    /**
     * Grid of the fixed popular city names, which are stored without an index letter.
     */
    class AdAddressSelectHot extends BaseAdapter {

        public AdAddressSelectHot(Object activity) {
            super(activity, R.layout.item_address_select_hot);
        }

        @Override
        public void convert(BaseRecyclerHolder holder, int position) {
            setText(holder, R.id.tvTitle, (String) getItem(position));
        }

        @Override
        public void onItemClick(View v, int position) {
            super.onItemClick(v, position);
            // A hot city clears any area and derives its province through doGetProvince. The next
            // call opens the area list for that city; indexArea is passed but ignored at that
            // level.
            city = (String) getItem(position);
            area = "";
            street = "";
            doGetProvince();
            isFromStep = false;
            switchList(TYPE_AREA, indexArea);
        }
    }
}
