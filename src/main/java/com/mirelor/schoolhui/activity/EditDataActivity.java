/*
 * Profile editing screen: fields are filled from the "Cookie" shared preferences and the Key
 * statics, the user can choose a birthday and a new avatar, and submitting posts the form to
 * /account/updateInfo. When an avatar was picked, submitting first requests upload parameters from
 * /tool/img/addOss, uploads the image on a background thread, and only the upload success callback
 * calls submitData with the returned object name as iconUrl. On a code 200 reply the new values
 * are written back to preferences and Key, message 997 is broadcast, and the activity finishes;
 * this screen also answers 997 by reloading its fields.
 */
package com.mirelor.schoolhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.myui.other.CustomDatePicker;
import com.mirelor.schoolhui.pojo.SchoolBean;
import com.mirelor.schoolhui.util.AliyunUploadFile;
import com.mirelor.schoolhui.util.DateFormatUtils;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class EditDataActivity extends BAct {
    private PopupWindow pop;
    /**
     * Images returned by the picker with request code 188. A non-empty list is what makes a submit
     * upload first; each new result replaces the previous contents.
     */
    private List<LocalMedia> selectList;

    private TextView birth_tv;
    private RadioGroup radiogroup_sex;
    private EditText idcard_tv;
    private EditText grade_tv;
    private EditText major_tv;
    private EditText nickname_et;
    private ImageView icon_et;
    private EditText studentid_tv;
    private TextView edit_data_sumbit;
    /**
     * Same preferences file that holds both the stored profile values and the session cookie read
     * in submitData.
     */
    private SharedPreferences sharedPreferences;

    private TextView school_tv;
    private CustomDatePicker birthDate;
    private OptionsPickerView mSchoolPickerView;
    private List<HashMap<String, String>> mSchoolList;
    private ArrayList<String> mSchoolNameList;
    private HashMap<String, String> mSchoolMap;
    private String mSchooleId;
    private String mSchooleName;
    /**
     * Upload parameters from the addOss response, overwritten on every submit that has an image.
     */
    private String AccessKeyId;
    private String AccessKeySecret;
    private String SecurityToken;
    private String RequestId;
    private String endpoint;
    private String bucket;
    private String dir;
    private String expire;
    /**
     * Trimmed nickname captured when submit is tapped, then reused by submitData and its success
     * callback, possibly after an upload has finished.
     */
    String  nickname;
    /**
     * A field rather than a local, so entries put by an earlier submit, such as icon, stay in the
     * map unless overwritten.
     */
    HashMap<String, String> paramMap = new HashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_data;
    }

    @Override
    public void initView() {
        super.initView();
        // Must be assigned before the avatar display and showData below, which both read it.
        sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);

        setTitle("编辑资料");
        selectList = new ArrayList<>();
        icon_et = findViewById(R.id.icon_et);
        birth_tv = findViewById(R.id.birth_tv);
        radiogroup_sex = findViewById(R.id.radiogroup_sex);
        idcard_tv = findViewById(R.id.idcard_tv);
        nickname_et = findViewById(R.id.nickname_et);
        major_tv = findViewById(R.id.major_tv);
        grade_tv = findViewById(R.id.grade_tv);
        studentid_tv = findViewById(R.id.studentid_tv);
        edit_data_sumbit = findViewById(R.id.edit_data_sumbit);
        school_tv = findViewById(R.id.school_tv);

        setOnClickListener(new int[]{R.id.headport_layout, R.id.birth_tv,
                R.id.school_tv, R.id.edit_data_sumbit});
        // An empty string is passed when no icon has been stored.
        Utils.displayPhotoCircle(icon_et, sharedPreferences.getString("icon", ""));
        showData();
        // Creates birthDate; the birth_tv click handler depends on it being non-null.
        initDatePicker();
        initSchoolOptionPicker();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.headport_layout: {
                showPop();
            }
            break;
            case R.id.birth_tv: {
                // Passes the displayed text so the picker opens at the date currently shown.
                birthDate.show(birth_tv.getText().toString());

            }
            break;
            case R.id.school_tv:
                mSchoolPickerView.show();
                break;
            case R.id.edit_data_sumbit: {
                nickname = nickname_et.getText().toString().trim();
                // An empty or all-space nickname stops the submit before any network call.
                if (TextUtils.isEmpty(nickname)) {
                    toast("昵称不能为空");
                    return;
                }
                // With an image chosen, the submit is deferred to the upload success callback;
                // otherwise the form is sent at once and no icon key is added by this submit.
                if (selectList.size() > 0) {
                    loadOSSinfo();

                } else {
                    submitData();
                }
            }

            break;
            default:
                break;

        }
    }

    /**
     * Fills the form from preferences. Called at start-up and again whenever message 997 arrives,
     * so it must not depend on any state set by the user.
     */
    public void showData() {
        nickname_et.setText(sharedPreferences.getString("nickname", ""));
        // With no stored birthday, today's date is shown. substring(0, 10) keeps only the date
        // part and assumes the text has at least 10 characters.
        if (sharedPreferences.getString("birthday", "").equals("")) {
            String birthday = DateFormatUtils.long2Str(System.currentTimeMillis(), true).substring(0, 10);
            birth_tv.setText(birthday);
        } else {
            birth_tv.setText(sharedPreferences.getString("birthday", "").substring(0, 10));

        }
        idcard_tv.setText(sharedPreferences.getString("identityCards", ""));
        // The school name comes from the Key static, not from preferences.
        school_tv.setText(Key.schoolName);
        major_tv.setText(sharedPreferences.getString("major", ""));
        studentid_tv.setText(sharedPreferences.getString("sid", ""));
        grade_tv.setText(sharedPreferences.getString("grade", ""));

        // "1" checks the man button and "2" the woman button; any other value leaves the group as
        // the layout set it.
        String sex = sharedPreferences.getString("sex", "");
        if (sex.equals("1")) {
            radiogroup_sex.check(R.id.radio_man);
        }
        if (sex.equals("2")) {
            radiogroup_sex.check(R.id.radio_woman);
        }

    }

    /**
     * Fetches upload parameters, then uploads every selected image; the form is sent only from the
     * upload success callback.
     */
    private void loadOSSinfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "2");
        UtilsOKHttp.getInstance(this).post("/tool/img/addOss", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String s) {
                JsonParser parser = new JsonParser();  //创建JSON解析器
                JsonObject object = parser.parse(s).getAsJsonObject();  //创建JsonObject对象
                // Each key is read with get().getAsString(), so a reply missing any of these keys
                // throws inside this callback and no upload starts.
                AccessKeyId = object.get("AccessKeyId").getAsString();
                AccessKeySecret = object.get("AccessKeySecret").getAsString();
                SecurityToken = object.get("SecurityToken").getAsString();
                RequestId = object.get("RequestId").getAsString();
                endpoint = object.get("endpoint").getAsString();
                bucket = object.get("bucket").getAsString();
                dir = object.get("dir").getAsString();
                expire = object.get("expire").getAsString();


                // On success the object name becomes iconUrl and the form is submitted; on failure
                // only a toast with the message is shown and nothing is submitted.
                AliyunUploadFile aliyunUploadFile = new AliyunUploadFile(new AliyunUploadFile.AliyunUploadView() {
                    @Override
                    public void UploadSuccess(String objectName) {
                        Log.i("tyyd", "UploadSuccess=" + objectName+"   selectList.size="+selectList.size());
                        iconUrl = objectName;
                        // Runs once per successful upload; the album allows one image and the
                        // camera returns one, so one submit normally follows.
                        submitData();
                    }

                    @Override
                    public void Uploaddefeated(String message) {
                        Log.i("tyyd", "Uploaddefeated" + message);
                        ToastUtils.showToastShort(EditDataActivity.this, message);
                    }
                });

                    // Uploads run off the calling thread, one file after another in selection
                    // order.
                    new Thread(() -> {
                        for (int i = 0; i < selectList.size(); i++) {
                            Log.i("tyyd", "---------" + selectList.get(i).getPath());
                            // Object name is dir + a random UUID + the picture's extension, e.g.
                            // a path ending in "photo.jpg" (or a content address of a JPEG) gives
                            // dir + uuid + ".jpg".
                            aliyunUploadFile.UploadFile(EditDataActivity.this, AccessKeyId, AccessKeySecret, SecurityToken,
                                    endpoint, bucket, dir+UUID.randomUUID()+
                                            Utils.extension(selectList.get(i), selectList.get(i).getPath()), selectList.get(i).getPath());
                        }


                    }).start();

            }
        });
    }

    /**
     * Set only by the upload success callback; while it is empty, submitData adds no icon to the
     * request or to preferences.
     */
    private String iconUrl;

    /**
     * Builds the update request from the current form and, on a code 200 reply, persists the same
     * values and closes the screen.
     */
    private void submitData() {
        paramMap.put("accountId", sharedPreferences.getString("accountId", ""));
        paramMap.put("nickname", nickname);
        // Only the date is shown, so a midnight time is appended before sending.
        paramMap.put("birthday", birth_tv.getText().toString().trim() + " 00:00:00");
        paramMap.put("identityCards", idcard_tv.getText().toString().trim());
        // mSchooleId is only assigned inside initSchoolOptionPicker's callbacks, so this sends
        // whatever value those callbacks last set.
        paramMap.put("schoolId", mSchooleId);
        Log.i("tyy", "提交学校：" + mSchooleId);
        paramMap.put("major", major_tv.getText().toString().trim());
        paramMap.put("grade", grade_tv.getText().toString().trim());
        paramMap.put("sid", studentid_tv.getText().toString().trim());
        if (!StringUtils.isEmpty(iconUrl)) {
            paramMap.put("icon", iconUrl);
        }
        // Requires a checked button; with none checked, getCheckedRadioButtonId is -1 and no view
        // is found.
        RadioButton rb = (RadioButton) this.findViewById(radiogroup_sex.getCheckedRadioButtonId());
        // Only the label "男" sends "1"; any other checked label sends "2".
        if (rb.getText().toString().trim().equals("男")) {
            paramMap.put("sex", "1");
        } else {
            paramMap.put("sex", "2");
        }

        // Local copy of the same "Cookie" preferences, used for the cookie and for the writes
        // below.
        SharedPreferences sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);
        String cookie = sharedPreferences.getString("cookie", "");
        UtilsOKHttp.getInstance(this).postCookie(cookie, "/account/updateInfo", paramMap, new OKCallbackImp() {
            @Override
            public void onSuccess(String s) {
                Log.i("tyy", "提交结果：" + s);
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();  //创建JSON解析器
                JsonObject object = parser.parse(s).getAsJsonObject();  //创建JsonObject对象
                int code = object.get("code").getAsInt();
                // Only code 200 has an effect; any other code leaves the screen open with no
                // message.
                if (code == 200) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("nickname", nickname);
                    // Uses the same radio button read before the request, so the stored sex
                    // matches what was sent.
                    if (rb.getText().toString().trim().equals("男")) {
                        editor.putString("sex", "1");
                        Key.sex = "1";
                    } else {
                        Key.sex = "2";
                        editor.putString("sex", "2");
                    }
                    // Stored as the 10-character date without time, which satisfies showData's
                    // substring(0, 10).
                    editor.putString("birthday", birth_tv.getText().toString().trim());
                    editor.putString("identityCards", idcard_tv.getText().toString().trim());
                    editor.putString("grade", grade_tv.getText().toString().trim());
                    editor.putString("sid", studentid_tv.getText().toString().trim());
                    editor.putString("major", major_tv.getText().toString().trim());
                    if (!StringUtils.isEmpty(iconUrl)) {
                        editor.putString("icon", iconUrl);
                        Key.icon=iconUrl;
                    }
                    // commit writes synchronously, so listeners reloading from preferences after
                    // the broadcast below see the new values.
                    editor.commit();
                    Key.nickname=nickname;
                    Key.birthday=birth_tv.getText().toString().trim();
                    Key.identityCards=idcard_tv.getText().toString().trim();
                    // NEED_REFRESH_DATA is what onMessageReceived answers by calling showData.
                    MyApplication.getInstance().sendMessage("*", KeyBroadcast.NEED_REFRESH_DATA, null);

                    toast("修改成功");
                    finish();
                }

            }
        });


    }

    /**
     * Birthday picker limited to dates from 1975-01-01 up to the moment it is built.
     */
    private void initDatePicker() {
        long beginTimestamp = DateFormatUtils.str2Long("1975-01-01 00:00:00", false);
        long endTimestamp = System.currentTimeMillis();
        // 通过时间戳初始化日期，毫秒级别
        birthDate = new CustomDatePicker(this, timestamp -> {
                // The chosen timestamp is written back to birth_tv as text, which later becomes
                // the submitted birthday.
                birth_tv.setText(DateFormatUtils.long2Str(timestamp, false));
        }, beginTimestamp, endTimestamp);
        // 允许点击屏幕或物理返回键关闭
        birthDate.setCancelable(true);
        // 不显示时和分
        birthDate.setCanShowPreciseTime(false);
        // 不允许循环滚动
        birthDate.setScrollLoop(false);
        // 不允许滚动动画
        birthDate.setCanShowAnim(false);
    }

    /**
     * Requests the first page of up to 100 schools and fills the name list and name-to-id map from
     * the reply. The picker is built immediately with mSchoolNameList, the same list the reply
     * fills later, so its entries appear only once the response has arrived.
     */
    private void initSchoolOptionPicker() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNum", "1");
        params.put("pageSize", "100");
        mSchoolNameList=new ArrayList<>();
        mSchoolList=new ArrayList<>();
        mSchoolMap=new HashMap<>();
        UtilsOKHttp.getInstance(this).post("/school/list", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String s) {
                String schoolId = sharedPreferences.getString("schoolId", "");
                Gson gson = new Gson();
                SchoolBean schoolBean = gson.fromJson(s, SchoolBean.class);
                for (SchoolBean.DataBean data : schoolBean.getData()) {
                    Log.i("tyy", "name =" + data.getName() + "  id=" + data.getSchoolId());
                    // Preselects the school whose id equals Key.schoolIdRegister and takes its id
                    // as the one to submit.
                    if(Key.schoolIdRegister.equals(data.getSchoolId())){
                        school_tv.setText(data.getName());
                        mSchooleId=data.getSchoolId();
                    }
                    mSchoolNameList.add(data.getName());
                    mSchoolMap.put(data.getName(), data.getSchoolId());
                    // The same map instance is appended once per school, so every entry of
                    // mSchoolList can resolve any school name.
                    mSchoolList.add(mSchoolMap);
                }


            }
        });

        mSchoolPickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            // 返回的分别是三个级别的选中位置
            mSchooleName = mSchoolNameList.get(options1);
            school_tv.setText(mSchooleName);
            // The id is looked up by name; when two schools share a name, the id put last wins.
            mSchooleId = mSchoolList.get(options1).get(mSchooleName);
        }).setTitleText("选择学校")
                .setTitleSize(20)
                .setTitleColor(getResources().getColor(R.color.colorBlue))
                .setCancelText("取消")
                .setCancelColor(getResources().getColor(R.color.colorBlue))
                .setSubmitText("确定")
                .setSubmitColor(getResources().getColor(R.color.colorBlue))
                .setContentTextSize(20)
                .setTextColorCenter(getResources().getColor(R.color.colorBlack))
                .setLineSpacingMultiplier(1.8f)
                .setDividerColor(getResources().getColor(R.color.font_hint))
                .setSelectOptions(0)//默认选中项
                .build();

        mSchoolPickerView.setPicker(mSchoolNameList);
    }

    /**
     * Shows a bottom menu for album, camera or cancel and dims the window to half opacity while it
     * is open.
     */
    private void showPop() {
        View bottomView = View.inflate(this, R.layout.layout_bottom_dialog, null);
        TextView mAlbum = bottomView.findViewById(R.id.tv_album);
        TextView mCamera = bottomView.findViewById(R.id.tv_camera);
        TextView mCancel = bottomView.findViewById(R.id.tv_cancel);

        pop = new PopupWindow(bottomView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        // Restores full opacity on any dismissal, whether by an outside touch or by
        // closePopupWindow.
        pop.setOnDismissListener(() -> {
            WindowManager.LayoutParams lp1 = getWindow().getAttributes();
            lp1.alpha = 1f;
            getWindow().setAttributes(lp1);
        });
        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        View.OnClickListener listener = v -> {
            switch (v.getId()) {
                case R.id.tv_album:
                    // Album selection of exactly one image; request code 188 is the one
                    // onActivityResult handles.
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(1)//最大选择数量
                            .minSelectNum(1)//最小选择数量
                            .imageSpanCount(4)// 每行显示个数
                            .selectionMode(PictureConfig.MULTIPLE)
                            .forResult(PictureConfig.CHOOSE_REQUEST);

                    break;
                case R.id.tv_camera:
                    PictureSelector.create(this)
                            .openCamera(PictureMimeType.ofImage())
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                    break;
                case R.id.tv_cancel:
                    break;
            }
            // Every button, including cancel, closes the menu after its action.
            closePopupWindow();
        };
        mAlbum.setOnClickListener(listener);
        mCamera.setOnClickListener(listener);
        mCancel.setOnClickListener(listener);
    }

    /**
     * Clearing pop makes repeated calls do nothing.
     */
    public void closePopupWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result is handled; a cancelled picker keeps the earlier selection.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST: {
                    // Replaces the whole selection; get(0) below assumes the picker returned at
                    // least one item.
                    selectList.clear();

                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    selectList.addAll(list);
                    // Shows the new image in the avatar view immediately, before anything is
                    // uploaded.
                    displayImage(icon_et, selectList.get(0).getPath());

                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMessageReceived(int what, Bundle bundle) {
        super.onMessageReceived(what, bundle);
        // Reloads the form when the profile-updated message arrives, including the one this screen
        // sends.
        if (what == KeyBroadcast.NEED_REFRESH_DATA) {
          showData();
        }
    }
}
