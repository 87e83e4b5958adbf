/*
 * Shows a form that either adds a new delivery address or edits an existing one, chosen by the
 * "type" intent extra; in edit mode the fields are filled from extras and a delete icon is shown.
 * onCreate inflates the layout, has initView look up the views and attach their listeners, and
 * then starts a background thread that runs initJsonData to fill three index-aligned lists of
 * provinces, cities and areas from a bundled JSON asset. showPickerView reads those lists and
 * writes the chosen names into the province, city and area fields. Submit and delete both post a
 * string map, together with the stored cookie and accountId, through UtilsOKHttp, and close the
 * screen when the JSON reply has code 200. The click handlers share sexStr, isDefault, the region
 * strings and receiptInfoId.
 */
package com.mirelor.schoolhui.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.myui.other.BorderLabelTextView;
import com.mirelor.schoolhui.myui.other.DeleteDialog;
import com.mirelor.schoolhui.myui.other.SwitchButton;
import com.mirelor.schoolhui.pojo.CityListBean;
import com.mirelor.schoolhui.util.GetJsonDataUtil;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * The form state lives in fields rather than being read back from the views, so every listener and
 * network callback sees the values last set by the user or by the edit extras.
 */
public class AddressAddActivity extends BaseActivity {
    private EditText address_add_name_edt;
    private EditText address_add_number_edt;
    private TextView address_add_region_edt;
    private EditText address_add_detailed_edt;
    private BorderLabelTextView address_add_man;
    private BorderLabelTextView address_add_woman;
    private ImageView address_add_back_iv;
    private ImageView address_add_delete_iv;
    private SwitchButton all_day_switch;
    private TextView address_add_sumbit;
    private String name;
    private String sex;
    private String phone;
    private String province;
    private String city;
    private String area;
    private String address;
    private TextView address_add_title_tv;
    /**
     * Only "add" and "edit" are branched on, both in onCreate and on submit; for any other value
     * the url stays empty when the form is submitted.
     */
    private String type;     //add 添加地址   edit 修改地址
    private SharedPreferences sharedPreferences;
    /**
     * Sent to the server as the string "1" or "2"; the man and woman labels set it, and edit mode
     * normalises whatever extra arrives to one of these two values.
     */
    private int sexStr = 1;  //1男  2女
    /**
     * Converted to "1" or "2" for the request; the switch listener keeps it in step with the
     * switch.
     */
    private int isDefault = 2; //1  表示默认,   2   表示不默认 
    /**
     * Set only in edit mode, and sent by both the update and the delete requests to identify the
     * record.
     */
    private String receiptInfoId;
    /**
     * Kept as a field so that the dialog's own button listener, created inside the constructor
     * call, can dismiss the same instance.
     */
    private DeleteDialog mDeleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide(); //去掉系统自带标题栏

        //状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // On API 21 and later, the view is laid out behind the status bar and the bar is made
            // transparent, so the page content shows through where the status bar sits.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.TRANSPARENT);

        }

        // This preferences file supplies the "cookie" and
        // "accountId" values that both the submit and the delete requests send.
        sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);
        Log.i("tyy", "跳转过来的type" + getIntent().getStringExtra("type"));
        //设置布局页面
        setContentView(R.layout.activity_address_add);
        // Must follow setContentView, because findViewById only finds views in the inflated
        // layout, and must come before the type branch, which writes into those views.
        initView();
        type = getIntent().getStringExtra("type");
        if (type.equals("add")) {
            address_add_title_tv.setText("新增收货地址");
            address_add_delete_iv.setVisibility(View.GONE);

        } else if (type.equals("edit")) {
            address_add_delete_iv.setVisibility(View.VISIBLE);
            address_add_title_tv.setText("修改地址");
            //接收值
            name = getIntent().getStringExtra("name");
            // A missing extra reads as 0; 0 fails the == 1 test below and so becomes 2, selecting
            // the woman label.
            sexStr = getIntent().getIntExtra("sex", 0);
            phone = getIntent().getStringExtra("phone");
            province = getIntent().getStringExtra("province");

            city = getIntent().getStringExtra("city");

            area = getIntent().getStringExtra("area");

            address = getIntent().getStringExtra("address");

            // A missing extra reads as 0, which leaves the switch unchecked.
            isDefault = getIntent().getIntExtra("isDefault", 0);

            receiptInfoId = getIntent().getStringExtra("receiptInfoId");

            //给页面赋值
            address_add_name_edt.setText(name);
            // Any value other than 1 is turned into 2 (for example 0 → 2), and the matching label
            // is shown in blue while the other is grey.
            if (sexStr == 1) {//男
                sexStr = 1;
                address_add_man.setTextColor(getColor(R.color.colorBlue));
                address_add_woman.setTextColor(getColor(R.color.colorGray));
            } else {
                sexStr = 2;
                address_add_woman.setTextColor(getColor(R.color.colorBlue));
                address_add_man.setTextColor(getColor(R.color.colorGray));
            }

            address_add_number_edt.setText(phone);
            // The three parts are joined with no separator, the same way the picker displays them,
            // but they also stay in separate fields so that submit can send them without the
            // picker being opened again.
            address_add_region_edt.setText(province + city + area);
            address_add_detailed_edt.setText(address);
            if (isDefault == 1) {  //默认地址  为true
                all_day_switch.setChecked(true);
            } else {
                all_day_switch.setChecked(false);

            }
        }


        // Parsing the asset runs off the main thread; the three option lists are appended to only
        // by initJsonData.
        thread = new Thread(new Runnable() { // 子线程
            @Override
            public void run() {
                initJsonData();
            }
        });
        thread.start();
        //end 子线程

    }//end onCreate


    private void initView() {
        address_add_name_edt = findViewById(R.id.address_add_name_edt);
        address_add_number_edt = findViewById(R.id.address_add_number_edt);
        address_add_region_edt = findViewById(R.id.address_add_region_edt);
        address_add_title_tv = findViewById(R.id.address_add_title_tv);
        // The region field is a TextView rather than an EditText; it is filled only by choices
        // made in the picker.
        address_add_region_edt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹出选择地址对话框选择地址
                showPickerView();
            }
        });
        address_add_detailed_edt = findViewById(R.id.address_add_detailed_edt);
        address_add_man = findViewById(R.id.address_add_man);
        address_add_woman = findViewById(R.id.address_add_woman);
        address_add_back_iv = findViewById(R.id.address_add_back_iv);
        address_add_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  //点击返回          当前页面的关闭   返回到上一个页面
                finish();
            }
        });
        address_add_delete_iv = findViewById(R.id.address_add_delete_iv);
        address_add_delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //删除地址
                //点击删除,弹出确认提示框
                mDeleteDialog = new DeleteDialog(AddressAddActivity.this, 0, 0, R.style.DialogTheme, "确定要删除该地址", new DeleteDialog.DeleteDialogListener() {
                    @Override
                    public void onClick(View view1) {
                        switch (view1.getId()) {
                            case R.id.tvCancel:
                                //取消
                                mDeleteDialog.dismiss();
                                break;
                            case R.id.tvConfirm:
                                //确定
                                deleteAddress();
                                mDeleteDialog.dismiss();
                                break;
                        }
                    }
                });
                // Back presses and outside touches cannot close the dialog, so only its two
                // buttons dismiss it.
                mDeleteDialog.setCancelable(false);
                mDeleteDialog.show();
                //end  点击删除,弹出确认提示框
            }
        });

        // Both sex labels work as a two-way toggle: each sets sexStr and paints itself blue and
        // the other label grey.
        address_add_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexStr = 1;
                address_add_man.setTextColor(getColor(R.color.colorBlue));
                address_add_woman.setTextColor(getColor(R.color.colorGray));
            }
        });
        address_add_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexStr = 2;
                address_add_woman.setTextColor(getColor(R.color.colorBlue));
                address_add_man.setTextColor(getColor(R.color.colorGray));
            }
        });

        all_day_switch = findViewById(R.id.all_day_switch);
        all_day_switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                // A checked switch maps to 1 and an unchecked one to 2, the same encoding edit
                // mode reads from the "isDefault" extra.
                if (isChecked)//为 true
                    isDefault = 1;
                else
                    isDefault = 2;
            }
        });//end SwitchButton

        address_add_sumbit = findViewById(R.id.address_add_sumbit);
        address_add_sumbit.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      //提交数据
                                                      Map<String, String> paramMap = new HashMap<>();
                                                      paramMap.put("name", address_add_name_edt.getText().toString());
                                                      paramMap.put("sex", sexStr + "");
                                                      paramMap.put("phone", address_add_number_edt.getText().toString());
                                                      paramMap.put("province", province);
                                                      paramMap.put("city", city);
                                                      paramMap.put("area", area);
                                                      paramMap.put("address", address_add_detailed_edt.getText().toString());
                                                      // If no accountId is stored, an empty string is sent
                                                      // in its place.
                                                      paramMap.put("accountId", sharedPreferences.getString("accountId", ""));
                                                      paramMap.put("isDefault", isDefault + "");

                                                      String url = "";
                                                      // Add posts to the add path; edit also adds
                                                      // receiptInfoId so that the update is applied to the
                                                      // record it was opened with.
                                                      if (type.equals("add")) {
                                                          url = "/receiptInfo/add";
                                                      } else if (type.equals("edit")) {
                                                          paramMap.put("receiptInfoId", receiptInfoId);
                                                          url = "/receiptInfo/update";
                                                      }

                                                      //提交到服务器
                                                      String Cookie = "";
                                                      // The cookie is read again on each click and passed
                                                      // explicitly to postCookie.
                                                      Cookie = sharedPreferences.getString("cookie", "");
                                                      UtilsOKHttp.getInstance(AddressAddActivity.this).postCookie(
                                                              Cookie, url,
                                                              paramMap, new UtilsOKHttp.OKCallback() {
                                                                  @Override
                                                                  public void onProcess(int process) {

                                                                  }

                                                                  @Override
                                                                  public void onSuccess(String result) {
                                                                      Log.i("tyy", "add地址=" + result);
                                                                      // The reply is parsed as a JSON object and its
                                                                      // "code" read as an int; only 200 shows the success
                                                                      // toast and closes the screen, and any other code
                                                                      // leaves the form open without a message.
                                                                      JsonObject jsObj = new JsonParser().parse(result).getAsJsonObject();
                                                                      int code = jsObj.get("code").getAsInt();
                                                                      if (code == 200) {
                                                                          Toast.makeText(AddressAddActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                                                                          finish();
                                                                      }

                                                                  }

                                                                  @Override
                                                                  public void onSuccessHeader(String header) {

                                                                  }

                                                                  @Override
                                                                  public void onFail(String error) {
                                                                      // The same "添加失败" text is shown for a failed update
                                                                      // as for a failed add.
                                                                      Toast.makeText(AddressAddActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                                                                  }
                                                              });
                                                      //end  提交到服务器
                                                  }
                                              }

        );//end address_add_sumbit.setOnClickListener
    }

    /**
     * Posts receiptInfoId and accountId to the delete path, then treats the reply like submit
     * does: code 200 shows a toast and finishes, and onFail shows a failure toast. It is reached
     * only from the confirm button of the delete dialog.
     */
    private void deleteAddress() {
        // /receiptInfo/delete
        String Cookie = sharedPreferences.getString("cookie", "");
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("receiptInfoId", receiptInfoId);
        paramMap.put("accountId", sharedPreferences.getString("accountId", ""));
        UtilsOKHttp.getInstance(AddressAddActivity.this).postCookie(
                Cookie, "/receiptInfo/delete",
                paramMap, new UtilsOKHttp.OKCallback() {
                    @Override
                    public void onProcess(int process) {

                    }

                    @Override
                    public void onSuccess(String result) {

                        Log.i("tyy", "删除：" + result);
                        JsonObject jsObj = new JsonParser().parse(result).getAsJsonObject();
                        int code = jsObj.get("code").getAsInt();
                        if (code == 200) {
                            Toast.makeText(AddressAddActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    }

                    @Override
                    public void onSuccessHeader(String header) {

                    }

                    @Override
                    public void onFail(String error) {
                        Toast.makeText(AddressAddActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * A new picker is built on each click and attached to address_root_view, so it is drawn inside
     * this page's layout; the listener receives one index per level.
     */
    private void showPickerView() {// 弹出选择器
        // Waits for initJsonData to finish, so the picker gets the three lists whole.
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String provinceStr = "", cityStr = "", areaStr = "";
                // Each level is read only when its list is non-empty, otherwise it stays "". For
                // example, indices (2, 0, 1) give options1Items[2], then options2Items[2][0], then
                // options3Items[2][0][1].
                if (options1Items.size() > 0) {
                    provinceStr = options1Items.get(options1);
                }

                if (options2Items.size() > 0
                        && options2Items.get(options1).size() > 0) {
                    cityStr = options2Items.get(options1).get(option2);
                }

                if (options2Items.size() > 0
                        && options3Items.get(options1).size() > 0
                        && options3Items.get(options1).get(option2).size() > 0) {
                    areaStr = options3Items.get(options1).get(option2).get(options3);
                }

                // The fields are overwritten even when a level came back empty, so a later submit
                // sends exactly what is shown.
                String region = provinceStr + cityStr + areaStr;
                province = provinceStr;
                city = cityStr;
                area = areaStr;

                address_add_region_edt.setText(region);
            }
        })
                .setDecorView((RelativeLayout) findViewById(R.id.address_root_view))
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();

        // The three lists must be index-aligned: the picker shows the cities in
        // options2Items.get(i) for province i, and the areas in options3Items.get(i).get(j) for
        // city j of that province.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }


    //解析
    private void initJsonData() {//解析json数据

        // The asset is read through GetJsonDataUtil and is expected to hold a JSON array of
        // province objects.
        String JsonData = GetJsonDataUtil.getJson(this, "province.json");//获取json文件数据

        ArrayList<CityListBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            options1Items.add(jsonBean.get(i).getName());
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）
            for (int j = 0; j < jsonBean.get(i).getCityList().size(); j++) {//遍历该省份的所有城市
                CityList.add(jsonBean.get(i).getCityList().get(j).getName());
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                // The areas are copied into a fresh ArrayList, so the picker lists hold their own
                // list objects rather than the one the bean returns.
                City_AreaList.addAll(jsonBean.get(i).getCityList().get(j).getArea());
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }
            options2Items.add(CityList);
            options3Items.add(Province_AreaList);

        }


    }


    /**
     * Each array element is turned back into a JSON string and mapped to CityListBean with Gson.
     * Any exception, including a null from optJSONObject when an element is not an object, ends
     * the loop; the stack trace is printed and the entries parsed so far are returned, possibly
     * none.
     */
    public ArrayList<CityListBean> parseData(String result) {//Gson 解析
        ArrayList<CityListBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                CityListBean entity = gson.fromJson(data.optJSONObject(i).toString(), CityListBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }


    /**
     * These three lists hold the province, city and area levels; they are created empty with the
     * activity, filled by initJsonData and read by showPickerView.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Holds the background parse thread started in onCreate.
     */
    private Thread thread;
}
