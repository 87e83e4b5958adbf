/*
 * A school picker that fetches up to 1000 schools from /school/list, tags each with the first
 * letter of its name's spelling and sorts them with SortComparator. It shows them in a list, and a
 * side letter bar jumps to the first row of the touched letter. Once the list arrives, it either
 * offers to open the system location settings (if GPS is off) or asks for fine-location permission
 * and clears the stored location school. Every exit goes through finish(), which settles on a
 * school (the tapped row, or a fallback), writes it to Key and UPreferenceConfig, and returns it
 * as the "data" extra with RESULT_OK. isComfirm marks an explicit choice. isFrom887 marks a return
 * from the settings screen, so the next location attempt only shows a toast.
 */
package com.mirelor.schoolhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdSchoolList;
import com.mirelor.schoolhui.myui.other.DeleteDialog;
import com.mirelor.schoolhui.myui.sidebar.SideBar;
import com.mirelor.schoolhui.myui.sidebar.SortComparator;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActSchoolList extends BAct {

    TextView tvName;
    TextView tvAgain;
    SideBar bar;
    RecyclerView recyclerView;

    AdSchoolList adapter;
    /**
     * Full server list; stays null until a code-200 response, and finish() uses it for the
     * fallback choice.
     */
    List<Map> list;
    private DeleteDialog mDeleteDialog;


    private SharedPreferences sharedPreferences;


    @Override
    public void initView() {
        super.initView();

        setTitle("请选择学校");
        // The "Cookie" preferences that doLocation overwrites with empty location_schoolId and
        // location_schoolName.
        sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);

        tvTitle.setTextColor(Color.WHITE);
        rlTop.setBackgroundResource(R.color.colorAccent);
        ivBack.setImageResource(R.mipmap.back_white);


        tvName = (TextView) findViewById(R.id.tvName);
        bar = (SideBar) findViewById(R.id.bar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvAgain = (TextView) findViewById(R.id.tvAgain);
        setOnClickListener(new View[]{tvAgain, tvName});


        // Linear scan for the first row whose key, upper-cased, equals the touched letter. For
        // example, touching "B" scrolls to the first school keyed "b" or "B". A letter with no
        // school does nothing.
        bar.setOnStrSelectCallBack((index, selectStr) -> {
            for (int i = 0; i < adapter.mData.size(); i++) {
                if (getText((Map) adapter.mData.get(i), "key").toUpperCase().equals(selectStr)) {
                    recyclerView.smoothScrollToPosition(i);
                    break;
                }
            }
        });

        adapter = new AdSchoolList(this);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        adapter.setOnItemClickListener(new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                // Setting isComfirm makes finish() keep this row instead of replacing it with the
                // fallback.
                isComfirm = true;
                localSchool = (Map) adapter.getItem(position);
                finish();
            }
        });
        recyclerView.setAdapter(adapter);


        // The location flow starts only from this request's success callback.
        doSearchSchoolList();
    }

    /**
     * The school finish() saves and returns; it stays null until a row is tapped or the fallback
     * fills it.
     */
    private Map localSchool;

    boolean isFirst = true;

    private void openGPS() {

        // Cancel closes the picker through finish(), so the fallback still applies. Confirm opens
        // the location settings under request code 887, which onActivityResult handles.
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
        // Not cancelable, so the user must pick one of the two buttons.
        mDeleteDialog.setCancelable(false);

        mDeleteDialog.show();
    }


    @Override
    public void onStop() {
        super.onStop();

        Log.i("tyy", "home onStop");
    }


    private void requestLocation() {
        // On API 23 and later, a missing permission is requested under code 110 and handled in
        // onRequestPermissionsResult. Older versions call doLocation directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //校验是否已具有精确定位权限
            if (ContextCompat.checkSelfPermission(ActSchoolList.this,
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
            // An empty grantResults array (an interrupted request) does nothing. A denial only
            // adds a toast; doLocation runs either way.
            if (grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Log.e(tag + "申请定位权限失败，请手动选择学校！");
                    toast("申请定位权限失败，请手动选择学校！");
                } else {
                    Log.e(tag);
                }

                doLocation();
            }
        }
    }


    private void doLocation() {
        // After a return from settings, this path shows one toast and clears the flag instead of
        // locating.
        if (isFrom887) {
            toast("定位失败，请手动选择学校！");
            isFrom887 = false;
            return;
        }
        Log.e(tag);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("location_schoolId", "");
        editor.putString("location_schoolName", "");
        // commit() writes synchronously before locating continues.
        editor.commit();

        initLocation();
    }


    private void goLocationSetting() {
        // Marks that settings were opened from here; the result still arrives under code 887.
        isGoLocationSetting = true;
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), Key.OPEN_GPS);
    }

    boolean isGoLocationSetting;


    private void initLocation() {
    }


    private void doSearchSchoolList() {
        Map params = new HashMap();
        params.put("pageNum", 1);
        // Asks for one page of 1000 so the whole list comes back at once.
        params.put("pageSize", 1000);
        UtilsOKHttp1.getInstance(this).post(new OKTask("/school/list", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                // Any other code leaves list null and the adapter empty, and no location step
                // runs.
                if (getCode(map) == 200) {
                    list = (List<Map>) map.get("data");

                    // 按学校名称拼音首字母分组排序
                    for (Map m : list) {
                        String spells = StringUtils.getSpells(getText(m, "name"));
                        // The key is the first character of the spelling, e.g. "b" for a spelling
                        // starting with "b"; an empty spelling gets "#". The side bar matches
                        // against this key.
                        m.put("key", TextUtils.isEmpty(spells) ? "#" : spells.substring(0, 1));
                    }
                    Collections.sort(list, new SortComparator());

                    adapter.replace(list);


                    Log.e("isOPen  " + GpsUtil.isOPen(ActSchoolList.this));
                    // The GPS check runs only after the list is shown, so the dialog appears over
                    // a filled list.
                    if (!GpsUtil.isOPen(ActSchoolList.this)) {
                        Log.e(tag);
                        openGPS();
                    } else {
                        Log.e(tag);
                        requestLocation();
                    }
                }
            }
        }).setType(OKTask.TYPE_CORE));
    }


    boolean isComfirm;


    @Override
    public int getLayoutId() {
        return R.layout.act_school_list;
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvAgain:
                requestLocation();
                break;
            // Because isComfirm is set, finish() skips the fallback and returns only a school
            // already held in localSchool.
            case R.id.tvName:
                isComfirm = true;
                finish();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finish() so that the fallback and the result are applied.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Fallback when nothing was chosen explicitly: the row whose schoolId equals Key.schoolId,
        // otherwise the first row. If Key.schoolId is set but not in the list, localSchool stays
        // null and no result is set.
        if (!isComfirm && list != null && list.size() > 0) {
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
            // The choice goes to the Key statics and to UPreferenceConfig; the map itself goes
            // back as the "data" extra.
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


    boolean isFrom887;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == Key.OPEN_GPS) {
            // resultCode is ignored. The flag makes the following doLocation call show its toast
            // once instead of locating.
            isFrom887 = true;
            requestLocation();

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
