/*
 * Runs the profile-completion screen, where a signed-in user sets nickname, sex, avatar and school
 * and posts them to "/account/updateInfo". On start it fills the form from intent extras and loads
 * the school list. Once the list arrives, it checks GPS and the location permission, maps the
 * device position to a nearby school and may submit silently. A picked avatar is first uploaded to
 * object storage using temporary credentials fetched from the server. The uploaded URL is stored
 * in iconUrl, which submitData sends. Submitting with type 1 or 2 updates the "Cookie" preferences
 * and the static Key fields, broadcasts message 997 and closes the screen.
 */
package com.mirelor.schoolhui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.myui.other.DeleteDialog;
import com.mirelor.schoolhui.myui.other.ShadowImageView;
import com.mirelor.schoolhui.myui.other.WaitDialog;
import com.mirelor.schoolhui.pojo.Gps;
import com.mirelor.schoolhui.pojo.SchoolBean;
import com.mirelor.schoolhui.util.AliyunUploadFile;
import com.mirelor.schoolhui.util.GPSConverterUtils;
import com.mirelor.schoolhui.util.GpsUtil;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.PermissionsUtils;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.UPreferenceConfig;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Lays out the screen and handles its taps itself. Callbacks from the network, picture picker,
 * permission helper and location manager share the fields below.
 */
public class CompleteActivity extends BaseActivity implements View.OnClickListener {
    private ImageView complete_back;//返回
    private EditText complete_nikename;
    private TextView complete_submit;//提交

    private TextView complete_sex_man;//性别男
    private TextView complete_sex_woman;//性别女
    private ShadowImageView complete_head_iv;//头像

    private TextView complete_school;//学校
    private TextView complete_hint;

    /**
     * Holds the avatar-source popup only while it is showing; closePopupWindow resets it to null.
     */
    private PopupWindow pop;
    /**
     * Pictures returned by the picker, replaced on each pick. maxSelectNum(1) keeps it at one item
     * at most; a non-empty list makes submit upload before posting.
     */
    private List<LocalMedia> selectList;

    private WaitDialog mWaitDialog;
    //阿里云oss配置
    private String AccessKeyId;
    private String AccessKeySecret;
    private String SecurityToken;
    private String RequestId;
    //oss
    private String endpoint;
    private String bucket;
    private String dir;
    private String expire;
    private String nickname;
    private String mSchooleName;
    /**
     * School id sent as "schoolId". It is set by the school-list result, the permission-denied
     * fallback, or the located school when none was stored before.
     */
    private String mSchooleId;
    /**
     * 1 for male and 2 for female, as in switchSex; it stays 1 unless the "sex" extra is non-empty
     * and not "0".
     */
    private int sex = 1;
    /**
     * Avatar URL sent as "icon". It comes from the intent, an upload callback, or a stored or
     * default URL chosen in submitData.
     */
    private String iconUrl;
    private DeleteDialog mDeleteDialog;
    /**
     * Filled from "/school/list"; every entry is the same mSchoolMap instance, which maps school
     * name to id, so a repeated name keeps the last id.
     */
    private List<HashMap<String, String>> mSchoolList;
    private HashMap<String, String> mSchoolMap;
    private ArrayList<String> mSchoolNameList;
    private List<SchoolBean.DataBean> schoolList;
    private SharedPreferences sharedPreferences;
    /**
     * A field rather than a local, so each submitData call overwrites the same keys before
     * posting.
     */
    HashMap<String, String> paramMap = new HashMap<>();
    /**
     * localSchool is the first entry returned by "/school/load"; localSchoolMap is the map
     * returned by the school picker under "data".
     */
    private Map localSchool, localSchoolMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete);
        initView();
    }

    /**
     * Binds views and applies the intent extras "sex", "icon" and "nickname". It then starts the
     * school-list request, which in turn drives the location flow.
     */
    public void initView() {
        mWaitDialog = new WaitDialog(this);
        sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);
        complete_back = (ImageView) findViewById(R.id.complete_back);
        complete_nikename = (EditText) findViewById(R.id.complete_nikename);
        complete_submit = (TextView) findViewById(R.id.complete_submit);

        complete_sex_man = (TextView) findViewById(R.id.complete_sex_man);
        complete_sex_woman = (TextView) findViewById(R.id.complete_sex_woman);

        complete_head_iv = (ShadowImageView) findViewById(R.id.complete_head_iv);
        complete_school = (TextView) findViewById(R.id.complete_school);
        complete_hint = (TextView) findViewById(R.id.complete_hint);
        complete_hint.setText(Html.fromHtml("<font color=\"#FF7272\">*</font>注册成功后性别不可更改"));

        complete_head_iv.setOnClickListener(this);
        complete_sex_man.setOnClickListener(this);
        complete_sex_woman.setOnClickListener(this);
        complete_school.setOnClickListener(this);
        complete_submit.setOnClickListener(this);
        complete_back.setOnClickListener(this);

        selectList = new ArrayList<>();

        // A missing, empty or "0" extra leaves sex at its default of 1, so Integer.parseInt only
        // sees other values.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("sex")) && !getIntent().getStringExtra("sex").equals("0")) {
            sex = Integer.parseInt(getIntent().getStringExtra("sex"));
        }
        if (!StringUtils.isEmpty(getIntent().getStringExtra("icon"))) {
            iconUrl = getIntent().getStringExtra("icon");
            Glide.with(getApplication()).load(iconUrl).into(complete_head_iv);
            // Type 0 only refreshes the storage credentials; its upload loop runs over an empty
            // selectList, so nothing is sent and nothing is submitted.
            loadOSSinfo(0);
        }
        if (!StringUtils.isEmpty(getIntent().getStringExtra("nickname"))) {
            complete_nikename.setText(getIntent().getStringExtra("nickname"));
        } else {
            // The default nickname is "用户" plus the last four characters of Key.phone and of
            // Key.accountId. For example, a phone ending "5678" and an id ending "ab12" give
            // "用户5678ab12". Both values must be at least four characters long for substring to
            // succeed.
            complete_nikename.setText("用户" + Key.phone.substring(Key.phone.length() - 4, Key.phone.length()) + Key.accountId.substring(Key.accountId.length() - 4, Key.accountId.length()));
        }

        // The location flow depends on schoolList, so it starts only inside this request's success
        // callback.
        initSchoolOptionPicker();
    }

    /**
     * Restyles both sex buttons for the chosen value and stores it. Any value other than 1 is
     * styled as female.
     */
    private void switchSex(int sex) {
        this.sex = sex;
        if (this.sex == 1) {//男
            complete_sex_man.setTextColor(getColor(R.color.colorWhite));
            complete_sex_man.setBackgroundResource(R.drawable.all_round_90d5ff_noline);
            Drawable drawable = getResources().getDrawable(R.mipmap.sex_select_man, null);//获取drawable
            complete_sex_man.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            Drawable drawable1 = getResources().getDrawable(R.mipmap.sex_unselect_woman, null);//获取drawable
            complete_sex_woman.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
            complete_sex_woman.setTextColor(getColor(R.color.color_9));
            complete_sex_woman.setBackgroundResource(R.drawable.all_round_f7f4f8_noline);
            // The default avatar for the sex is shown only when no picture was picked and no
            // "icon" extra was given, so a chosen or inherited avatar is never replaced.
            if (selectList.size() <= 0 && StringUtils.isEmpty(getIntent().getStringExtra("icon"))) {
                complete_head_iv.setImageResource(R.mipmap.headman_img);
            }

        } else {//女
            complete_sex_woman.setTextColor(getColor(R.color.colorWhite));
            Drawable drawable = getResources().getDrawable(R.mipmap.sex_select_woman, null);//获取drawable
            complete_sex_woman.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            complete_sex_woman.setBackgroundResource(R.drawable.all_round_ffaaad_noline);

            Drawable drawable1 = getResources().getDrawable(R.mipmap.sex_unselect_man, null);//获取drawable
            complete_sex_man.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
            complete_sex_man.setTextColor(getColor(R.color.color_9));
            complete_sex_man.setBackgroundResource(R.drawable.all_round_f7f4f8_noline);
            if (selectList.size() <= 0 && StringUtils.isEmpty(getIntent().getStringExtra("icon"))) {
                complete_head_iv.setImageResource(R.mipmap.headwoman_img);
            }
        }
    }

    /**
     * The back icon and the submit button share the same school check and upload step. Without a
     * picked picture they differ only in the submitData type: 2 closes without a toast, 1 shows
     * one. With a picked picture both upload and then submit with type 1.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.complete_back:
                nickname = complete_nikename.getText().toString().trim();
                if (TextUtils.isEmpty(complete_school.getText().toString().trim())) {
                    toast("未选择学校");
                    return;
                }
                mWaitDialog.show();
                if (selectList.size() > 0) {
                    loadOSSinfo(1);
                } else {
                    submitData(2);
                }
                break;
            case R.id.complete_head_iv:
                showPop();
                break;
            case R.id.complete_school:
                // Request code 101 brings the chosen school back in onActivityResult.
                startActivityForResult(new Intent(this, ActSchoolList1.class), 101);
                break;
            case R.id.complete_sex_man:
                switchSex(1);
                break;
            case R.id.complete_sex_woman:
                switchSex(2);
                break;
            case R.id.complete_submit:
                nickname = complete_nikename.getText().toString().trim();
                if (TextUtils.isEmpty(complete_school.getText().toString().trim())) {
                    toast("未选择学校");
                    return;
                }
                mWaitDialog.show();
                if (selectList.size() > 0) {
                    loadOSSinfo(1);
                } else {
                    submitData(1);
                }

                break;
        }
    }

    /**
     * Fetches temporary storage credentials, then uploads every picked file on a background
     * thread. Each success stores the returned path in iconUrl; only type 1 then goes on to
     * submit, so type 0 prepares the avatar URL ahead of time. On failure the wait dialog closes
     * and the error is toasted.
     */
    private void loadOSSinfo(int type) {
        HashMap<String, String> paramsMap = new HashMap<>();
        // The literal "type" = "2" request parameter is unrelated to the method's own type
        // argument.
        paramsMap.put("type", "2");
        UtilsOKHttp.getInstance(this).post("/tool/img/addOss", paramsMap, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(result).getAsJsonObject();
                // Every key is read with get(...).getAsString(), so the response must contain all
                // eight fields as JSON values.
                AccessKeyId = jsonObject.get("AccessKeyId").getAsString();
                AccessKeySecret = jsonObject.get("AccessKeySecret").getAsString();
                SecurityToken = jsonObject.get("SecurityToken").getAsString();
                RequestId = jsonObject.get("RequestId").getAsString();
                endpoint = jsonObject.get("endpoint").getAsString();
                bucket = jsonObject.get("bucket").getAsString();
                dir = jsonObject.get("dir").getAsString();
                expire = jsonObject.get("expire").getAsString();
                AliyunUploadFile aliyunUploadFile = new AliyunUploadFile(new AliyunUploadFile.AliyunUploadView() {
                    @Override
                    public void UploadSuccess(String imgpath) {
                        Log.i("tyyd", "UploadSuccess=" + imgpath + "   selectList.size=" + selectList.size());
                        iconUrl = imgpath;
                        if (type == 1) {
                            submitData(type);
                        }
                    }

                    @Override
                    public void Uploaddefeated(String error) {
                        Log.i("tyyd", "Uploaddefeated" + error);
                        mWaitDialog.dismiss();
                        ToastUtils.showToastShort(CompleteActivity.this, error);
                    }
                });
                new Thread(() -> {
                    for (int v = 0; v < selectList.size(); v++) {
                        Log.i("tyyd", "---------" + selectList.get(v).getPath());
                        // The object key is dir + a random UUID + the file's extension. For
                        // example, dir "img/" and path "/sdcard/a.jpg" give "img/<uuid>.jpg".
                        aliyunUploadFile.UploadFile(CompleteActivity.this, AccessKeyId, AccessKeySecret, SecurityToken, endpoint, bucket,
                                dir + UUID.randomUUID() + Utils.extension(selectList.get(v), selectList.get(v).getPath()),
                                selectList.get(v).getPath());
                    }
                }).start();

            }

            @Override
            public void onFail(String error) {
                mWaitDialog.dismiss();
                ToastUtils.showToastShort(CompleteActivity.this, error);
            }
        });
    }

    /**
     * Posts the profile with the stored cookie. type 0 is a silent auto-submit that keeps the
     * screen open; type 1 shows a toast and closes; type 2 closes silently. Both closing cases do
     * so only after a reply with code 200.
     */
    private void submitData(final int type) {
        nickname = complete_nikename.getText().toString().trim();
        SharedPreferences sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);
        // accountId is read from the "Cookie" preferences, not from Key; a missing value is sent
        // as an empty string.
        paramMap.put("accountId", sharedPreferences.getString("accountId", ""));
        paramMap.put("nickname", nickname);
        paramMap.put("schoolId", mSchooleId);
        if (!StringUtils.isEmpty(iconUrl)) {
            paramMap.put("icon", iconUrl);
        } else {//默认头像
            // Without an avatar, the stored "manPic" or "womanPic" URL is used, falling back to a
            // built-in default. The choice is written back into iconUrl so the same value is saved
            // on success.
            if (sex == 1) {
                iconUrl = sharedPreferences.getString("manPic", "http://img.campus.example/img/20210224/3KmSDSQ5BE.png");
            } else {
                iconUrl = sharedPreferences.getString("womanPic", "http://img.campus.example/img/20210224/AjArzCWhXz.png");
            }
            paramMap.put("icon", iconUrl);
        }
        paramMap.put("sex", sex + "");
        UtilsOKHttp.getInstance(this).postCookie(sharedPreferences.getString("cookie", ""), "/account/updateInfo", paramMap, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Log.i("tyy1130", "提交结果：" + result);
                Gson gson = new Gson();
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(result).getAsJsonObject();
                // Any other code leaves preferences and Key untouched and the screen open; only
                // the wait dialog is dismissed.
                if (jsonObject.get("code").getAsInt() == 200) {
                    SharedPreferences.Editor eEditor = sharedPreferences.edit();
                    eEditor.putString("nickname", nickname);
                    if (sex == 1) {
                        eEditor.putString("sex", "1");
                        Key.sex = "1";
                    } else {
                        Key.sex = "2";
                        eEditor.putString("sex", "2");
                    }
                    eEditor.putString("icon", iconUrl);
                    eEditor.commit();
                    Key.icon = iconUrl;
                    Key.nickname = nickname;
                    // The location listener is removed before finishing, so no fix arrives after
                    // the screen closes.
                    if (type == 1 || type == 2) {
                        if (type == 1) {
                            toast("完善成功");
                        }
                        removeListener();
                        // Broadcasts message 997 to "*" through MyApplication before finishing.
                        MyApplication.getInstance().sendMessage("*", KeyBroadcast.NEED_REFRESH_DATA, null);
                        finish();
                    }
                }

                // This is the only place the wait dialog opened by onClick is dismissed, and it
                // runs only when the request reaches onSuccess.
                mWaitDialog.dismiss();
            }
        });
    }

    /**
     * Stops GPS updates whenever the screen leaves the foreground.
     */
    @Override
    public void onStop() {
        super.onStop();
        removeListener();
    }

    /**
     * mLocationManager is set only by getLastKnownLocation, so before the first location attempt
     * it is null and nothing is removed.
     */
    public void removeListener() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(gpsListener);
        }
    }

    /**
     * Shows a bottom sheet offering album, camera or cancel. The window is dimmed to half opacity
     * while the sheet is shown. Both picker paths report back with request code 188.
     */
    private void showPop() {
        View bottomView = View.inflate(this, R.layout.layout_bottom_dialog, null);
        TextView mAlbum = (TextView) bottomView.findViewById(R.id.tv_album);
        TextView mCamera = (TextView) bottomView.findViewById(R.id.tv_camera);
        TextView mCancel = (TextView) bottomView.findViewById(R.id.tv_cancel);

        pop = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//要为popwindow设置一个背景才有效
        pop.setOutsideTouchable(true);//点击外部区域关闭popupwindow
        pop.setFocusable(true);
        //弹窗显示时背景变暗
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window alpha is changed directly, so the dismiss listener below must restore it to
        // 1.0.
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        //关闭时恢复背景
        pop.setOnDismissListener(() -> {
            WindowManager.LayoutParams params1 = getWindow().getAttributes();
            params1.alpha = 1.0f;
            getWindow().setAttributes(params1);
        });
        //设置popupwindow显示的动画
        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // Every option, including cancel, ends by closing the popup, which fires the dismiss
        // listener that restores the dimmed window.
        View.OnClickListener listener = v -> {
            switch (v.getId()) {
                case R.id.tv_album:
                    // Multiple mode with a maximum and minimum of 1 still returns exactly one
                    // picture, which onActivityResult relies on when it reads index 0.
                    PictureSelector.create(CompleteActivity.this)
                            .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                            .maxSelectNum(1)// 最大图片选择数量 int
                            .minSelectNum(1)// 最小选择数量 int
                            .imageSpanCount(4)// 每行显示个数 int
                            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                            .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                    break;

                case R.id.tv_camera:
                    //拍照
                    PictureSelector.create(CompleteActivity.this)
                            .openCamera(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                            .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                    break;
                case R.id.tv_cancel:
                    break;
            }
            closePopupWindow();
        };

        mAlbum.setOnClickListener(listener);
        mCamera.setOnClickListener(listener);
        mCancel.setOnClickListener(listener);
    }

    /**
     * 关闭弹窗
     */
    public void closePopupWindow() {
        //关闭弹窗
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            // Resetting to null makes a second call a no-op, because the isShowing check is
            // skipped.
            pop = null;
        }
    }

    /**
     * Handles three results. 887 re-runs the location flow, 188 takes a picked picture, and 101
     * takes a picked school.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The location-settings screen is checked without looking at resultCode, so returning
            // from it in any way retries the permission and location request.
            case Key.OPEN_GPS:
                requestLocation();
                break;
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST: //图片选择
                    // A new pick replaces any earlier one rather than adding to it.
                    selectList.clear();
                    List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                    selectList.addAll(images);
                    Glide.with(getApplication()).load(selectList.get(0).getPath()).into(complete_head_iv);
                    // Uploads right away with type 0, so iconUrl already holds the uploaded path
                    // by the time the user submits without a new pick.
                    loadOSSinfo(0);
                    break;
                case 101://学校选择
                    // The picker returns a Map under "data"; a null map leaves the current school
                    // unchanged.
                    localSchoolMap = (Map) data.getSerializableExtra("data");
                    if (localSchoolMap == null) return;
                    Log.i("tyyd", localSchoolMap.toString());
                    // The map must contain "schoolId" and "name", since toString is called on both
                    // values.
                    mSchooleId = localSchoolMap.get("schoolId").toString();
                    complete_school.setText(localSchoolMap.get("name").toString());
                    // The picked school is also kept through UPreferenceConfig under the same
                    // "location_*" keys used by the location flow.
                    UPreferenceConfig.putString("location_schoolId", String.valueOf(localSchoolMap.get("schoolId")));
                    UPreferenceConfig.putString("location_schoolName", String.valueOf(localSchoolMap.get("name")));
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads up to 1000 schools in one page and fills the lookup lists. It then starts location: if
     * GPS is off it asks the user to turn it on, otherwise it requests the permission.
     */
    private void initSchoolOptionPicker() {//条件选择器初始化 学校
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("pageNum", "1");
        paramsMap.put("pageSize", "1000");
        mSchoolNameList = new ArrayList<String>();
        mSchoolList = new ArrayList<>();
        mSchoolMap = new HashMap<>();
        schoolList = new ArrayList<>();
        UtilsOKHttp.getInstance(this).post("/school/list", paramsMap, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                SchoolBean bean = gson.fromJson(result, SchoolBean.class);
                if (bean.getCode() == 200) {
                    for (SchoolBean.DataBean dataBean : bean.getData()) {
                        schoolList.add(dataBean);
                        mSchoolNameList.add(dataBean.getName());
                        // A school name seen twice keeps the id of its last occurrence in
                        // mSchoolMap.
                        mSchoolMap.put(dataBean.getName(), dataBean.getSchoolId());
                        mSchoolList.add(mSchoolMap);
                    }
                    // Runs only when the list request returns code 200, so a failed list load
                    // starts no location lookup at all.
                    if (!GpsUtil.isOPen(CompleteActivity.this)) {
                        openGPS();
                    } else {
                        requestLocation();
                    }
                }
            }
        });
    }

    /**
     * Shows a dialog the user cannot dismiss without choosing. Cancel opens the school picker with
     * code 101. Confirm opens the system location settings with code 887, whose return calls
     * requestLocation again.
     */
    private void openGPS() {
        mDeleteDialog = new DeleteDialog(this, 0, 0, R.style.DialogTheme, "是否开启定位?",
                view -> {
                    int id = view.getId();
                    switch (id) {
                        case R.id.tvCancel:
                            mDeleteDialog.dismiss();
                            startActivityForResult(new Intent(this, ActSchoolList1.class), 101);
                            break;
                        case R.id.tvConfirm:
                            startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), Key.OPEN_GPS);//GPS
                            mDeleteDialog.dismiss();
                            break;
                        default:
                            break;
                    }
                });
        mDeleteDialog.setCancelable(false);
        mDeleteDialog.show();
    }

    /**
     * Callback for the fine-location permission. Granting leads to locating the device; denial
     * falls back to a default school and may auto-submit.
     */
    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
        @SuppressLint("MissingPermission")
        @Override
        public void passPermissions() {
            // Clearing the stored location school makes doShowList treat the located school as
            // new, adopt it and auto-submit.
            SharedPreferences.Editor eEditor = sharedPreferences.edit();
            eEditor.putString("location_schoolId", "");
            eEditor.putString("location_schoolName", "");
            eEditor.commit();

            // Must run before requestLocationUpdates, because it is what assigns mLocationManager.
            Location location = getLastKnownLocation();
            // With no last known position, the toast is shown and the lookup waits for the first
            // GPS update.
            upDataLocation(location);
            // Asks for GPS fixes at least 5000 ms and 10 m apart; gpsListener removes itself after
            // the first usable fix.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, gpsListener);
        }

        @Override
        public void noPassPermissions() {
            SharedPreferences.Editor eEditor = sharedPreferences.edit();
            // Denial selects the first school from the loaded list. If the list is empty or null,
            // a fixed id and name are used instead.
            if (schoolList != null && schoolList.size() > 0) {
                eEditor.putString("location_schoolId", schoolList.get(0).getSchoolId());
                eEditor.putString("location_schoolName", schoolList.get(0).getName());
                eEditor.commit();
                mSchooleId = schoolList.get(0).getSchoolId();
                complete_school.setText(schoolList.get(0).getName());
            } else {
                eEditor.putString("location_schoolId", "1282242073634512897");
                eEditor.putString("location_schoolName", "湖南财政经济学院");
                eEditor.commit();
                complete_school.setText("湖南财政经济学院");
                mSchooleId = "1282242073634512897";
            }
            // The silent auto-submit (type 0) fires only when both school and nickname are
            // non-empty and sex is 1 or 0, so a female selection is never auto-submitted.
            if (!StringUtils.isEmpty(complete_school.getText().toString().trim()) && !StringUtils.isEmpty(complete_nikename.getText().toString().trim())) {
                if (sex == 1 || sex == 0) {
                    submitData(0);
                }
            }
        }
    };

    /**
     * Passes results to the PermissionsUtils singleton, which requestLocation gave the
     * permissionsResult callback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Checks or requests ACCESS_FINE_LOCATION; the outcome reaches permissionsResult.
     */
    private void requestLocation() {
        PermissionsUtils.getInstance().checkPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, permissionsResult);
    }

    /**
     * The back key is consumed and submits with type 2 without checking the school. The screen
     * closes only after the server replies with code 200.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                submitData(2);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set when the location settings were opened through goLocationSetting.
     */
    boolean isGoLocationSetting;

    /**
     * Opens the system location settings with the same code 887 as openGPS, so returning also
     * re-runs requestLocation.
     */
    private void goLocationSetting() {
        isGoLocationSetting = true;
        startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), Key.OPEN_GPS);//GPS
    }

    /**
     * list holds the schools returned by "/school/load"; locNow holds the last position converted
     * to BD09.
     */
    List<Map> list;
    Gps locNow;

    /**
     * Sends the converted coordinates as numbers to "/school/load" through the OKTask and
     * UtilsOKHttp1 path instead of UtilsOKHttp.
     */
    private void doSearchSchoolLoad(Double lat, Double lng) {
        Map listParams = new HashMap<>();
        listParams.put("latitude", lat);
        listParams.put("longitude", lng);
        OKTask task = new OKTask("/school/load", listParams, new OKCallbackImp() {
            @Override
            public void onFail(String error) {
                super.onFail(error);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map resultMap = Utils.getResponseMap(result);
                // On code 200 the first returned entry becomes localSchool, so "data" must be a
                // non-empty list of maps.
                if (getCode(resultMap) == 200) {
                    list = (List) resultMap.get("data");
                    localSchool = ((List<Map>) resultMap.get("data")).get(0);
                    com.mirelor.schoolhui.util.Log.e("isOPen  " + GpsUtil.isOPen(CompleteActivity.this));
                    // If GPS was turned off during the lookup, the enable dialog is shown again,
                    // but the result is still applied below.
                    if (!GpsUtil.isOPen(CompleteActivity.this)) {
                        com.mirelor.schoolhui.util.Log.e(tag);
                        openGPS();
                    }
                    doShowList();
                }
            }
        });
        task.setType(OKTask.TYPE_CORE);
        UtilsOKHttp1.getInstance(this).post(task);
    }

    /**
     * Applies the located school. It stores it as "BDschoolId"/"BDschoolName" and stops location
     * updates. When no location school was stored yet, it also adopts the located school as the
     * current selection and may auto-submit.
     */
    private void doShowList() {
        List<Map> otherSchools = new ArrayList<>();
        otherSchools.addAll(list);
        // Removes from the copy only the first entry whose id matches localSchool, or Key.schoolId
        // when localSchool is null, and then stops.
        for (Map map : otherSchools) {
            String schoolId = getText(map, "schoolId");
            String currentSchoolId = localSchool == null ? Key.schoolId : getText(localSchool, "schoolId");
            if (schoolId.equals(currentSchoolId)) {
                otherSchools.remove(map);
                break;
            }
        }
        if (localSchool != null) {
            complete_school.setText(getText(localSchool, "name"));
            sharedPreferences = MyApplication.getInstance().getSharedPreferences("Cookie", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Written to the application's "Cookie" preferences, the same file name that the
            // activity field and submitData use.
            editor.putString("BDschoolId", getText(localSchool, "schoolId"));
            editor.putString("BDschoolName", getText(localSchool, "name"));
            editor.commit();
            removeListener();
            // Empty only after passPermissions has cleared it, or when it was never stored. In
            // that case the located school replaces the selection.
            if (sharedPreferences.getString("location_schoolId", "").equals("")) {
                if (!sharedPreferences.getString("BDschoolId", "").equals("")) {
                    complete_school.setText("  " + sharedPreferences.getString("BDschoolName", ""));
                    mSchooleId = sharedPreferences.getString("BDschoolId", "");
                    editor.putString("location_schoolId", mSchooleId);
                    editor.putString("location_schoolName", sharedPreferences.getString("BDschoolName", ""));
                    editor.commit();
                    if (!StringUtils.isEmpty(complete_school.getText().toString().trim()) && !StringUtils.isEmpty(complete_nikename.getText().toString().trim())) {
                        if (sex == 1 || sex == 0) {
                            // Uses the same auto-submit rule as the permission-denied path: school
                            // and nickname both set, and sex 1 or 0.
                            submitData(0);
                        }
                    }
                }
            } else {
                // Here only the label changes; mSchooleId keeps whatever value was set before.
                complete_school.setText("  " + sharedPreferences.getString("location_schoolName", "湖南财政经济学院"));
            }
        }
    }

    /**
     * Returns false and shows a toast when there is no position. Otherwise it converts the
     * position and starts the school lookup.
     */
    private boolean upDataLocation(Location location) {
        if (null != location) {
            final double latitude = location.getLatitude();
            final double longitude = location.getLongitude();
            // WGS84 -> GCJ02 -> BD09
            Gps gps = GPSConverterUtils.gcj02_To_Bd09(GPSConverterUtils.gps84_To_Gcj02(latitude, longitude).getLat(),
                    GPSConverterUtils.gps84_To_Gcj02(latitude, longitude).getLon());
            // Both conversions use the same WGS84 input, so the two gps84_To_Gcj02 calls return
            // the same point.
            locNow = new Gps(gps.getLat(), gps.getLon());
            doSearchSchoolLoad(gps.getLat(), gps.getLon());
            return true;
        } else {
            toast("获取不到经纬度，请稍后再试");
            return false;
        }
    }

    /**
     * Assigned only in getLastKnownLocation; removeListener and passPermissions rely on that call
     * having run first.
     */
    public LocationManager mLocationManager;
    /**
     * Receives the updates registered in passPermissions.
     */
    LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // A null fix keeps the listener registered; the first usable fix runs a lookup and
            // then unregisters, so each registration yields at most one lookup.
            if (!upDataLocation(location)) return;
            removeListener();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };


    private void initLocation() {
    }

    /**
     * Looks at every enabled provider's cached fix and keeps the most accurate.
     * Location.getAccuracy is a radius in metres, so smaller is better: a GPS fix of 12 m beats a
     * network fix of 40 m. It returns null when no provider has a cached fix.
     */
    @SuppressLint("MissingPermission")
    private Location getLastKnownLocation() {
        mLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Passing true limits the scan to enabled providers, so a disabled GPS adds no cached fix.
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            if (location == null) {
                continue;
            }
            // 取精度最高的位置
            if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = location;
            }
        }
        return bestLocation;
    }

}
