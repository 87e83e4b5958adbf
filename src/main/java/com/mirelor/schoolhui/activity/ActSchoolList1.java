/*
 * A school picker centred on the current school. It first loads the school for Key.schoolId from
 * /school/load and shows its name, then lists up to 200 schools in the same city with that school
 * removed. Locating (via tvAgain or a return from settings) reads the most accurate last known fix
 * and converts WGS84 to GCJ-02 to BD-09. It sends the result to /school/load, whose first result
 * becomes localSchool and reloads the city list; GPS updates continue until one more fix arrives.
 * A search screen opened under code 110 can return a school directly. Back asks for confirmation
 * when localSchool differs from Key.schoolId: cancelling sets isCancel so finish() exits without
 * saving, and otherwise finish() saves and returns localSchool.
 */
package com.mirelor.schoolhui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdSchoolList1;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.myui.other.DeleteDialog;
import com.mirelor.schoolhui.pojo.Gps;
import com.mirelor.schoolhui.util.GPSConverterUtils;
import com.mirelor.schoolhui.util.GpsUtil;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.UPreferenceConfig;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActSchoolList1 extends BAct {

    TextView tvName;
    TextView tvEmpty;
    TextView tvSearchSchool;
    TextView tvAgain;
    RecyclerView recyclerView;

    AdSchoolList1 adapter;
    /**
     * The city list from the last successful /school/list call; doShowList copies it rather than
     * changing it.
     */
    List<Map> list;
    private DeleteDialog mDeleteDialog;


    private SharedPreferences sharedPreferences;


    @Override
    public void initView() {
        super.initView();

        setTitle("请选择学校");
        sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);

        tvTitle.setTextColor(Color.WHITE);
        rlTop.setBackgroundResource(R.color.colorAccent);
        ivBack.setImageResource(R.mipmap.back_white);


        tvName = (TextView) findViewById(R.id.tvName);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        tvSearchSchool = (TextView) findViewById(R.id.tvSearchSchool);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvAgain = (TextView) findViewById(R.id.tvAgain);
        setOnClickListener(new View[]{tvAgain, tvName, tvSearchSchool});

        // Starts empty, so finish() sees an empty list rather than null before the first load.
        list = new ArrayList<>();


        // Any non-empty locationStatus extra shows the manual-choice toast and hides the retry
        // button.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("locationStatus"))) {
            toast("位置权限定位失败，请手动选择您的学校");
            tvAgain.setVisibility(View.GONE);
        }

        adapter = new AdSchoolList1(this);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        adapter.setOnItemClickListener(new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                isComfirm = true;
                localSchool = (Map) adapter.getItem(position);
                finish();
            }
        });
        recyclerView.setAdapter(adapter);


        // Starts the chain: current school, then its city list. Location runs only on tvAgain or
        // on a return from settings.
        loadNearSchool(Key.schoolId);
    }

    private Map localSchool;

    boolean isFirst = true;

    private void openGPS() {

        // Cancel finishes through finish(), so the fallback applies. Confirm opens the location
        // settings under code 887, handled in onActivityResult.
        mDeleteDialog = new DeleteDialog(this, 0, 0, R.style.DialogTheme, "是否开启定位?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tvCancel:
                        mDeleteDialog.dismiss();
                        finish();
                        break;

                    case R.id.tvConfirm:
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), Key.OPEN_GPS);
                        mDeleteDialog.dismiss();
                        break;
                }
            }
        });
        mDeleteDialog.setCancelable(false);

        mDeleteDialog.show();
    }


    @Override
    public void onStop() {
        super.onStop();

        // Removing the listener here stops GPS updates while hidden. They are not re-registered on
        // restart unless locating runs again.
        Log.i("tyy", "home onStop");

        //移除监听器
        removeListener();
    }


    private void requestLocation() {
        // On API 23 and later, a missing permission is requested under code 110. The permission
        // result arrives in onRequestPermissionsResult, separate from the search screen's 110 in
        // onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //校验是否已具有精确定位权限
            if (ContextCompat.checkSelfPermission(ActSchoolList1.this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.e(tag);
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 110);
            } else {
                doLocation();
            }
        } else {
            doLocation();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e(tag);
        // 定位授权
        if (requestCode == 110) {
            // Denial shows a toast and stops; a grant runs doLocation, and an empty result array
            // does nothing.
            if (grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Log.e(tag + "申请定位权限失败，请手动选择学校！");
                    toast("申请定位权限失败，请手动选择学校！");
                    return;
                } else {
                    Log.e(tag);
                }

                doLocation();
            }
        }
    }


    private void doLocation() {
        // After a return from settings with location still off, this shows one toast and clears
        // the flag instead of locating.
        if (isFrom887) {
            toast("定位失败，请手动选择学校！");
            isFrom887 = false;
            return;
        }
        Log.e(tag);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("location_schoolId", "");
        editor.putString("location_schoolName", "");
        editor.commit();

        // With no last known fix, upDataLocation shows a toast and the search waits for the
        // first GPS update. With a fix, that fix is searched at once. Either way GPS updates are
        // registered.
        Location location = getLastKnownLocation();
        upDataLocation(location);

        //监听位置变化,时间间隔为5秒，位置变化为10米.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, gpsListener);
    }


    private void goLocationSetting() {
        isGoLocationSetting = true;
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), Key.OPEN_GPS);
    }

    boolean isGoLocationSetting;
    /**
     * Latest BD-09 position stored by upDataLocation.
     */
    Gps locNow;

    /**
     * Set in getLastKnownLocation; stays null until the first locate, which removeListener checks.
     */
    public LocationManager mLocationManager;


    private void doSearchSchoolList(final String city) {
        Map params = new HashMap();
        params.put("pageNum", 1);
        // City-scoped query with a page of 200; city comes from the current or located school.
        params.put("pageSize", 200);
        params.put("city", city);
        UtilsOKHttp1.getInstance(this).post(new OKTask("/school/list", params, new OKCallbackImp() {

            @Override
            public void onFail(String result) {
                super.onFail(result);

                // Each failure reissues the same city request immediately, with no limit on
                // retries.
                doSearchSchoolList(city);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                if (getCode(map) == 200) {
                    list = (List<Map>) map.get("data");


                    Log.e("isOPen  " + GpsUtil.isOPen(ActSchoolList1.this));
                    // With GPS off, the dialog is shown but the list is still displayed below it.
                    if (!GpsUtil.isOPen(ActSchoolList1.this)) {
                        Log.e(tag);
                        openGPS();
                    }

                    doShowList();

                }
            }
        }).setType(OKTask.TYPE_CORE));
    }

    private void doShowList() {
        // Works on a copy so that list keeps the full city set for finish()'s fallback.
        List<Map> otherSchools = new ArrayList<>();
        otherSchools.addAll(list);

        // 列表中去掉当前学校
        for (Map map : otherSchools) {
            // Removes the first row whose schoolId equals the current choice: localSchool if set,
            // else Key.schoolId. For example, with localSchool id 12, row 12 is dropped. The break
            // is required because continuing the for-each after remove would throw
            // ConcurrentModificationException.
            if (getText(map, "schoolId").equals(localSchool == null ? Key.schoolId : getText(localSchool, "schoolId"))) {
                otherSchools.remove(map);
                break;
            }
        }

        adapter.replace(otherSchools);

        // tvEmpty shows when the current school was the only one in its city.
        tvEmpty.setVisibility(otherSchools.isEmpty() ? View.VISIBLE : View.GONE);

        if (localSchool != null) {
            tvName.setText(getText(localSchool, "name"));
        }
    }


    private void loadNearSchool(final String schoolId) {
        Map params = new HashMap();
        params.put("schoolId", schoolId);
        // Each failure retries with the same id. On success the first entry of data becomes
        // localSchool, and its city drives the list request.
        post(new OKTask("/school/load", params, new OKCallbackImp() {


            @Override
            public void onFail(String result) {
                super.onFail(result);

                loadNearSchool(schoolId);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                if (getCode(map) == 200) {
                    localSchool = ((List<Map>) map.get("data")).get(0);
                    tvName.setText(getText(localSchool, "name"));

                    doSearchSchoolList(getText(localSchool, "city"));
                }
            }
        }).setType(OKTask.TYPE_CORE));
    }

    boolean isComfirm;


    @Override
    public int getLayoutId() {
        return R.layout.act_school_list1;
    }


    @Override
    public void onClick(View view) {
        // ivBack and the back key share the confirmation path; tvName confirms whatever
        // localSchool holds.
        switch (view.getId()) {

            case R.id.ivBack:
                doShowConfirmDialog();
                break;
            case R.id.tvAgain:
                requestLocation();
                break;
            case R.id.tvName:
                isComfirm = true;
                finish();
                break;
            case R.id.tvSearchSchool:
                // The search screen returns its pick under code 110 in onActivityResult.
                startActivityForResult(new Intent(activity, ActSchoolSearch.class), 110);
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doShowConfirmDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {

        // Set only by the dialog's Cancel: the activity closes without saving or setting a result.
        if (isCancel) {
            super.finish();
            return;
        }

        // The fallback runs only when localSchool is still null, e.g. when both /school/load calls
        // failed but a list exists.
        if (localSchool == null && !isComfirm && list != null && list.size() > 0) {
            if (!Utils.isEmpty(Key.schoolId)) {
                for (Map m : list) {
                    if (getText(m, "schoolId").equals(Key.schoolId)) {
                        localSchool = m;
                        break;
                    }
                }
            } else {
                localSchool = list.get(0);
            }
        }
        if (localSchool != null) {
            Key.schoolId = getText(localSchool, "schoolId");
            Key.schoolName = getText(localSchool, "name");
            UPreferenceConfig.put("schoolId", Key.schoolId);
            UPreferenceConfig.put("schoolName", Key.schoolName);

            Intent intent = new Intent();
            intent.putExtra("data", (Serializable) localSchool);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    boolean isCancel;

    boolean isFrom887;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 110:

                // Only RESULT_OK is used; the returned "data" map becomes the choice and the
                // activity finishes immediately.
                if (resultCode == RESULT_OK) {
                    isComfirm = true;
                    localSchool = (Map) data.getSerializableExtra("data");
                    finish();
                }

                break;
            case Key.OPEN_GPS:

                // resultCode is ignored; when location is still off, the flag turns the next
                // doLocation call into a single toast.
                isFrom887 = !GpsUtil.isOPen(ActSchoolList1.this);
                requestLocation();

                break;

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * GPS定位监听
     */
    LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // A null fix keeps listening (upDataLocation shows a toast). The first non-null fix is
            // searched, and then the listener removes itself.
            if (!upDataLocation(location)) return;

            //移除监听器
            removeListener();
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * 移除监听器以停止耗电
     */
    public void removeListener() {
        if (mLocationManager != null) {
            // Safe to call before any locate because of the null check; removing an unregistered
            // listener is allowed by LocationManager.
            mLocationManager.removeUpdates(gpsListener);
        }
    }

    // WGS84 坐标转换为百度坐标后查询附近学校
    private boolean upDataLocation(Location location) {
        // Returns false only for a null location, which callers use to skip registering or
        // removing the listener.
        if (location != null) {

            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            // Both conversions run on the same input, so lat and lon come from one GCJ-02 point
            // before the BD-09 step.
            double lat = GPSConverterUtils.gps84_To_Gcj02(latitude, longitude).getLat();
            double lon = GPSConverterUtils.gps84_To_Gcj02(latitude, longitude).getLon();

            Gps gps = GPSConverterUtils.gcj02_To_Bd09(lat, lon);

            locNow = new Gps(gps.getLat(), gps.getLon());

            doSearchSchoolLoad(gps.getLat(), gps.getLon());
        } else {
            toast("获取不到经纬度，请稍后再试");
            return false;
        }
        return true;
    }

    private void doSearchSchoolLoad(Double latitude, Double longitude) {

        Map params = new HashMap();
        params.put("latitude", latitude);
        params.put("longitude", longitude);

        // Sends coordinates instead of a schoolId. The first result becomes localSchool and
        // reloads the city list, where doShowList shows its name. A failure leaves everything as
        // it was.
        UtilsOKHttp1.getInstance(this).post(new OKTask("/school/load", params, new OKCallbackImp() {
            @Override
            public void onFail(String result) {
                super.onFail(result);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                if (getCode(map) == 200) {
                    localSchool = ((List<Map>) map.get("data")).get(0);

                    doSearchSchoolList(getText(localSchool, "city"));
                }
            }
        }).setType(OKTask.TYPE_CORE));
    }

    //取各定位源中精度最高的最后已知位置
    @SuppressLint("MissingPermission")
    private Location getLastKnownLocation() {

        // Checks only enabled providers and keeps the fix with the smallest accuracy radius. For
        // example, network at 30 m and GPS at 8 m yields the GPS fix. Returns null when no
        // provider has a fix.
        mLocationManager = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            if (location == null) continue;
            if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy())
                bestLocation = location;
        }
        return bestLocation;
    }


    private void doShowConfirmDialog() {
        // Without a choice, finish() applies its fallback. An unchanged school closes directly. A
        // different school asks first: OK saves it through finish(), while Cancel sets isCancel so
        // nothing is saved.
        if (localSchool == null) {
            finish();
            return;
        }

        if (getText(localSchool, "schoolId").equals(Key.schoolId)) {
            finish();
        } else {

            FrgTipDialog.newInstance("确定将学校切换为" + getText(localSchool, "name") + "吗？", "确定", "取消", new FrgTipDialog.DialogBtnClickListener() {

                @Override
                public void onCancel(View view) {
                    isCancel = true;
                    finish();
                }

                @Override
                public void onOk(View view) {
                    finish();
                }
            }).show(fm, "tip");
        }

    }
}
