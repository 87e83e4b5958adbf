/*
 * Presents a form for adding or editing a shipping address and sends it to the server. The "type"
 * extra picks the mode, and in "edit" mode the other extras prefill the form. The region dialog
 * and onActivityResult fill province, city, area, the location prefix and the coordinates. The
 * detailed-address watcher keeps the field text current and drops the location prefix once the
 * user edits it away. doSubmit then splits that text into locationAddress plus address and posts
 * it to the add or update endpoint, while the title's right image leads to a confirmed delete. A
 * keyboard listener swaps the form for a search list and is unregistered in onDestroy.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdAddressSearchList;
import com.mirelor.schoolhui.fragment.dialog.FrgAddressSelectDialog;
import com.mirelor.schoolhui.myui.emotion.SoftKeyBoardListener;
import com.mirelor.schoolhui.myui.other.BorderLabelTextView;
import com.mirelor.schoolhui.myui.other.DeleteDialog;
import com.mirelor.schoolhui.myui.other.SwitchButton;
import com.mirelor.schoolhui.pojo.ShippingAddressListBean;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.ArrayList;
import java.util.HashMap;

public class AddressAddActivity1 extends BAct {

    private View address_add_body1;
    private EditText address_add_name_edt;
    private EditText address_add_number_edt;
    private TextView address_add_region_edt;
    private EditText address_add_detailed_edt;
    private BorderLabelTextView address_add_man;
    private BorderLabelTextView address_add_woman;
    private SwitchButton all_day_switch;
    private TextView address_add_sumbit;
    private SharedPreferences sharedPreferences;
    private String type;
    Intent intent;
    private String name;
    /**
     * 1 means male and 2 means female, matching the two sex buttons in onClick; add mode starts at
     * 1.
     */
    private int sexStr = 1;
    private String phone;
    private String address;
    private String province;
    private String city;
    private String area;
    /**
     * 1 when the default switch is on and 2 when it is off; it is sent to the server as text.
     */
    private int isDefault = 2;
    private DeleteDialog mDeleteDialog;
    private String receiptInfoId;
    /**
     * The prefix of the detailed-address text that came from a picked location; an empty value
     * means the whole text is the user's own address.
     */
    private String locationAddress = "";
    /**
     * Stay 0 unless set by the edit data or a 110 result; sent as Java double strings, so 0
     * becomes "0.0".
     */
    double latitude, longitude;
    ShippingAddressListBean.DataBean dataBean;
    private View line;
    private TextView contact_default_tv;
    public AdAddressSearchList adapter = null;
    private RecyclerView recyclerView;

    /**
     * Only "data" is put here, but initView also calls equals on the "type" extra, so a caller
     * must add "type" to this Intent.
     */
    public static Intent getIntent(Context context, ShippingAddressListBean.DataBean dataBean) {
        Intent intent = new Intent(context, AddressAddActivity1.class);
        intent.putExtra("data", dataBean);
        return intent;
    }

    /**
     * 未选完整的省市区时清空详细地址并弹出行政区划选择窗口
     */
    private void doSearchAddress( ) {

        // Clearing the detailed field fires its watcher again with empty text, which only empties
        // the search list, so no dialog opens twice.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(area)) {
            toast("请选择所在地区完整的行政区划信息");
            address_add_detailed_edt.setText("");
            doShowAddressDialog();
            return;
        }
    }

    @Override
    public void initView() {
        super.initView();
        // The "Cookie" preferences supply the "cookie" and "accountId" values that every request
        // below sends.
        sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);
        intent = getIntent();
        type = intent.getStringExtra("type");
        Log.i("tyy", "跳转过来的type" + intent.getStringExtra("type"));
        // In edit mode the coordinate strings of this bean are parsed, so an edit launch needs the
        // "data" extra as well.
        dataBean = (ShippingAddressListBean.DataBean) intent.getSerializableExtra("data");

        adapter = new AdAddressSearchList(this);

        recyclerView = findViewById(R.id.recyclerView);
        line = findViewById(R.id.line);
        contact_default_tv = findViewById(R.id.contact_default_tv);
        address_add_body1 = findViewById(R.id.address_add_body1);
        address_add_name_edt = findViewById(R.id.address_add_name_edt);
        address_add_number_edt = findViewById(R.id.address_add_number_edt);
        address_add_region_edt = findViewById(R.id.address_add_region_edt);
        address_add_detailed_edt = findViewById(R.id.address_add_detailed_edt);
        address_add_man = findViewById(R.id.address_add_man);
        address_add_woman = findViewById(R.id.address_add_woman);
        all_day_switch = findViewById(R.id.all_day_switch);
        address_add_sumbit = findViewById(R.id.address_add_sumbit);

        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);

            }
        });

        // These views route their clicks to onClick below.
        setOnClickListener(new View[]{address_add_region_edt, address_add_man, address_add_woman, address_add_sumbit});


        address_add_detailed_edt.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                Log.e(tag);
                // Stores the trimmed text in the shared field that doSubmit reads, so a submit
                // always uses the latest edit.
                text= s.toString().trim();
                // The location prefix is dropped as soon as the text stops starting with it.
                // Example: prefix "A St" edited to "B St 5" clears the prefix and rechecks the
                // region, while "A St 5" keeps it.
                if(!TextUtils.isEmpty(text)&&(TextUtils.isEmpty(locationAddress)||!text.startsWith(locationAddress))){
                    locationAddress="";


                    // When Utils.isFastClick reports a rapid repeat, this change skips the region
                    // check.
                    if (Utils.isFastClick()) {
                        return;
                    }

                    doSearchAddress();
                }else{
                    if(TextUtils.isEmpty(text)){
                        adapter.replace(new ArrayList<>());
                    }

                }
            }
        });


        all_day_switch.setOnCheckedChangeListener((button, b) -> {
            if (b) {
                isDefault = 1;
            } else {
                isDefault = 2;
            }
        });

        // type must be "add" or "edit"; only edit reads the prefilled extras and shows the delete
        // image.
        if (type.equals("add")) {
            setTitle("新增收货地址");
        } else if (type.equals("edit")) {
            setTitle("修改地址");
            setRightImg(R.mipmap.delete_icon);
            name = intent.getStringExtra("name");
            // A missing "sex" extra gives 0, which falls to the else branch and becomes 2.
            sexStr = intent.getIntExtra("sex", 0);
            phone = intent.getStringExtra("phone");
            province = intent.getStringExtra("province");
            city = intent.getStringExtra("city");
            area = intent.getStringExtra("area");
            address = intent.getStringExtra("address");
            isDefault = intent.getIntExtra("isDefault", 0);
            receiptInfoId = intent.getStringExtra("receiptInfoId");
            locationAddress = intent.getStringExtra("locationAddress");
            // Empty coordinate strings become 0; any other text goes through Double.parseDouble.
            latitude = TextUtils.isEmpty(dataBean.getLatitude()) ? 0 : Double.parseDouble(dataBean.getLatitude());
            longitude = TextUtils.isEmpty(dataBean.getLongitude()) ? 0 : Double.parseDouble(dataBean.getLongitude());


            address_add_name_edt.setText(name);
            if (sexStr == 1) {
                sexStr = 1;
                address_add_man.setTextColor(getColor(R.color.colorBlue));
                address_add_woman.setTextColor(getColor(R.color.colorGray));
            } else {
                sexStr = 2;
                address_add_woman.setTextColor(getColor(R.color.colorBlue));
                address_add_man.setTextColor(getColor(R.color.colorGray));
            }
            address_add_number_edt.setText(phone);
            // Joined without separators here, while the region dialog joins the parts with
            // newlines.
            address_add_region_edt.setText(province + city + area);
            // Rebuilds the text as prefix plus address and omits address when it equals the
            // prefix. Example: "A St" and "No. 3" give "A StNo. 3". Because the watcher is already
            // attached, this also sets text while keeping the prefix.
            address_add_detailed_edt.setText((TextUtils.isEmpty(locationAddress)?"":locationAddress) + (address.equals(locationAddress)?"":address));
            if (isDefault == 1) {
                all_day_switch.setChecked(true);
            } else {
                all_day_switch.setChecked(false);
            }

        }

        // Focus on the detailed field shows the search list and hides the other form rows.
        address_add_detailed_edt.setOnFocusChangeListener((view, b) -> {
            if (b) {
                recyclerView.setVisibility(View.VISIBLE);
                Utils.setVisible(false, address_add_body1, contact_default_tv, all_day_switch, line);
            }
        });

        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if (address_add_detailed_edt.hasFocus()) {
                    recyclerView.setVisibility(View.VISIBLE);
                    Utils.setVisible(false, address_add_body1, contact_default_tv, all_day_switch, line);
                }
            }

            @Override
            public void keyBoardHide(int height) {
                // Hiding the keyboard always restores the form, whichever field had focus.
                recyclerView.setVisibility(View.GONE);
                Utils.setVisible(true, address_add_body1, contact_default_tv, all_day_switch, line);
            }
        });
    }

    /**
     * Latest trimmed detailed-address text, written only by the watcher; it starts empty, so
     * submitting before typing is rejected.
     */
    String text="";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Result 110 replaces the region parts, the location prefix and the coordinates;
            // missing doubles default to 0.
            if (requestCode == 110) {
                data.getParcelableExtra("pos");
                province = data.getStringExtra("province");
                city = data.getStringExtra("city");
                province = data.getStringExtra("province");
                area = data.getStringExtra("area");
                locationAddress = data.getStringExtra("locationAddress");
                latitude =data.getDoubleExtra("latitude",0);
                longitude = data.getDoubleExtra("longitude",0);

            }
        }
    }

    private void deleteAddress() {
        // Posts the record id and account id with the saved cookie. Only code 200 closes the
        // screen with RESULT_OK, and other codes show nothing.
        String cookie = sharedPreferences.getString("cookie", "");
        HashMap<String, String> map = new HashMap<>();
        map.put("receiptInfoId", receiptInfoId);
        map.put("accountId", sharedPreferences.getString("accountId", ""));
        Log.i("tyy", "cookie==" + cookie);
        UtilsOKHttp.getInstance(this).postCookie(cookie, "/receiptInfo/delete", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Log.i("tyy", "删除：" + result);
                JsonParser jp = new JsonParser();
                JsonObject jb = jp.parse(result).getAsJsonObject();
                int code = jb.get("code").getAsInt();
                if (code == 200) {
                    toast("删除成功");
                    setResult(RESULT_OK);
                    finish();
                }

            }

            @Override
            public void onFail(String result) {
                toast("删除失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // ivRight is the right title image that edit mode sets through setRightImg.
        switch (v.getId()) {
            //男
            case R.id.address_add_man:
                sexStr = 1;
                address_add_man.setTextColor(getColor(R.color.colorBlue));
                address_add_woman.setTextColor(getColor(R.color.colorGray));

                break;
            //所在地区
            case R.id.address_add_region_edt:
                doShowAddressDialog();
                break;
            //提交
            case R.id.address_add_sumbit:

                doSubmit();
                break;
            //女
            case R.id.address_add_woman:
                sexStr = 2;
                address_add_woman.setTextColor(getColor(R.color.colorBlue));
                address_add_man.setTextColor(getColor(R.color.colorGray));

                break;
            //删除地址
            case R.id.ivRight:
                // The dialog is not cancelable, so only its two buttons close it; confirm starts
                // the delete and then dismisses.
                mDeleteDialog = new DeleteDialog(this, 0, 0, R.style.DialogTheme,
                        "确定要删除该地址", dialogView -> {
                    switch (dialogView.getId()) {
                        case R.id.tvCancel:
                            mDeleteDialog.dismiss();
                            break;
                        case R.id.tvConfirm:
                            deleteAddress();
                            mDeleteDialog.dismiss();
                            break;

                    }
                });
                mDeleteDialog.setCancelable(false);
                mDeleteDialog.show();

                break;


        }

    }

    /**
     * 选择行政区划窗口
     */
    private void doShowAddressDialog() {
        // All three parts are stored even when province is empty, but the label only changes when
        // province is present. Example: "P", "C", "" shows "P\nC".
        FrgAddressSelectDialog.newInstance(province, city, area, (provinceName, cityName, areaName) -> {
            province = provinceName;
            city = cityName;
            area = areaName;
            if (TextUtils.isEmpty(province)) {
                return;
            }
            String region = province;
            if (!TextUtils.isEmpty(city)) {
                region = region + "\n" + city;
            }
            if (!TextUtils.isEmpty(area)) {
                region = region + "\n" + area;
            }
            address_add_region_edt.setText(region);
        }).show(fm, "address");
    }

    private void doSubmit() {

        // Removes the prefix by its length, which works because the watcher clears a prefix the
        // text no longer starts with. Example: prefix "A St" and text "A StNo. 3" give "No. 3". If
        // the text equals the prefix, the whole text becomes address and the prefix is cleared.
        if (!TextUtils.isEmpty(text)) {
            if(TextUtils.isEmpty(locationAddress)){
                address=text;
            }else{
                address=text.substring(locationAddress.length());
                if(TextUtils.isEmpty(address)){
                    address=text;
                    locationAddress="";
                }
            }
        }else{
            toast("请完善详细地址");
            return;
        }

        // A true result from Utils.isEmptyEdit ends the submit.
        String name = address_add_name_edt.getText().toString().trim();
        if (Utils.isEmptyEdit(address_add_name_edt, "没填姓名哟")) {
            return;
        }
        if (Utils.isEmptyEdit(address_add_number_edt, "没填手机号码哟")) {
            return;
        }

        phone = address_add_number_edt.getText().toString().trim();
        // Only the length is checked: exactly 11 characters, with no digit check.
        if (phone.length() != 11) {
            toast("请输入正确的手机号码");
            return;
        }

        // All three region parts are required before anything is sent.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(area)) {
            toast("请选择所在地区");
            return;
        }

        if(TextUtils.isEmpty(locationAddress)&&TextUtils.isEmpty(address)){
            toast("请完善详细地址");
            return;
        }

        String url = "";
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("sex", sexStr + "");
        map.put("phone", phone);
        map.put("locationAddress", locationAddress);
        map.put("province", province);
        map.put("city", city);
        map.put("area", TextUtils.isEmpty(area)?"":area);
        // Coordinates go out as double strings such as "0.0".
        map.put("latitude", latitude + "");
        map.put("longitude", longitude + "");
        map.put("address", address);
        map.put("accountId", sharedPreferences.getString("accountId", ""));
        map.put("isDefault", isDefault + "");

        // Edit mode also sends receiptInfoId and posts to the update endpoint instead of the add
        // endpoint.
        if (type.equals("add")) {
            url = "/receiptInfo/add";
        } else if (type.equals("edit")) {
            map.put("receiptInfoId", receiptInfoId);
            url = "/receiptInfo/update";
        }
        String cookie = sharedPreferences.getString("cookie", "");
        UtilsOKHttp.getInstance(this).postCookie(cookie, url, map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                JsonParser jp = new JsonParser();
                JsonObject jb = jp.parse(result).getAsJsonObject();
                int code = jb.get("code").getAsInt();
                // Same handling as delete: only code 200 returns RESULT_OK and closes the screen.
                if (code == 200) {
                    toast("操作成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFail(String result) {
                toast("添加失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the keyboard listener registered in initView.
        SoftKeyBoardListener.urRegistListener();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_address_add1;
    }
}
