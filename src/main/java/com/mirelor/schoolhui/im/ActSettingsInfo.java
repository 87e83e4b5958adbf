/*
 * Profile-editing screen. On start it fetches the current account record and fills the name, age,
 * height, birthday, school, summary, avatar and three-view fields. Clicks open a date picker, an
 * avatar source popup, the school list (request 100) or the three-view picker (request 101). Their
 * results come back through onActivityResult into the fields and into the localSchoolMap or
 * selectList state. On commit, a newly chosen avatar goes first: loadOSSinfo fetches upload
 * credentials, uploads on a background thread, stores the returned address in iconUrl and then
 * calls submitData. With no new avatar, submitData runs directly. A successful submit updates
 * Key.im_icon, posts an EventBus message and closes the screen.
 */
package com.mirelor.schoolhui.im;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActSchoolList1;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.myui.MyEditText;
import com.mirelor.schoolhui.myui.other.CustomDatePicker;
import com.mirelor.schoolhui.util.AliyunUploadFile;
import com.mirelor.schoolhui.util.DateFormatUtils;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.eventbug.MessageWrap;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能:修改资料
 */
public class ActSettingsInfo extends BAct {
    /**
     * Images picked for the avatar, refilled on each picker result. A non-empty list at commit is
     * what routes submission through the upload path instead of straight to submitData.
     */
    private List<LocalMedia> selectList;

    /**
     * School chosen in the school list screen. It stays null until a result arrives, and only then
     * is a schoolId sent on submit.
     */
    private Map localSchoolMap;
    ImageView ivIcon;
    TextView tvWorldView,tvLifeView,tvValueView;
    TextView edtAge;
    EditText edtName;
    MyEditText edtHeight;
    EditText edtSummary;
    TextView tvBirthday;
    TextView tvSchool;
    private CustomDatePicker birthDate;
    private PopupWindow pop;
    /**
     * Address of the uploaded avatar, set by the upload callback. While it is empty, the icon
     * parameter is left out of the submit.
     */
    private String iconUrl;
    /**
     * Upload credentials and target details filled from the addOss response. RequestId and expire
     * are stored, but only the others are passed to UploadFile.
     */
    private String AccessKeyId;
    private String AccessKeySecret;
    private String SecurityToken;
    private String RequestId;
    private String endpoint,bucket,dir,expire;

    @Override
    public int getLayoutId() {
        return R.layout.act_settings_info;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("设置");
        setLineVisible(false);
        selectList = new ArrayList<>();
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        tvBirthday = (TextView) findViewById(R.id.tvBirthday);
        tvSchool = (TextView) findViewById(R.id.tvSchool);
        tvWorldView=(TextView)findViewById(R.id.tvWorldView);
        edtAge=(TextView) findViewById(R.id.edtAge);
        tvLifeView=(TextView)findViewById(R.id.tvLifeView);
        tvValueView=(TextView)findViewById(R.id.tvValueView);
        edtSummary = (EditText) findViewById(R.id.edtSummary);
        edtName = (EditText) findViewById(R.id.edtName);
        edtHeight = (MyEditText) findViewById(R.id.edtHeight);
        // Height field limits are passed to MyEditText as given, and their exact effect is inside
        // that class.
        edtHeight.setIntergerFilter(120);
        edtHeight.setMaxmumFilter(240.0, 0);
        // The picker must exist before any click reaches the birthday case, which calls
        // birthDate.show without a null check.
        initDatePicker();
        // Runs asynchronously, so the fields are filled only when the response arrives, possibly
        // after the user has started typing.
        doSearch();
        setOnClickListener(new int[]{
            R.id.ivBack,
            R.id.ivIcon,
            R.id.tvBirthday,
            R.id.tvSchool,
            R.id.tvWorldView,
            R.id.tvLifeView,
            R.id.tvValueView,
                R.id.tvCommit
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivIcon://选择头像
                showPop();
                break;
            case R.id.tvBirthday://选择生日
                // With no birthday shown yet, the picker opens on today's date. Otherwise it opens
                // on the displayed date, which keeps the date-only form produced by long2Str.
                if (StringUtils.isEmpty(tvBirthday.getText().toString())) {
                    birthDate.show(DateFormatUtils.long2Str(System.currentTimeMillis(), false));
                } else {
                    birthDate.show(tvBirthday.getText().toString());
                }
                break;

            case R.id.tvCommit:// 提交

                // The nickname is checked before any upload starts, so a rejected form never sends
                // an image.
                if(TextUtils.isEmpty(edtName.getText().toString().trim())){
                    toast("昵称不能为空");
                    return;
                }
                if (selectList.size() > 0) {
                    loadOSSinfo();
                }else {
                    submitData();
                }
                break;

            case R.id.tvWorldView:
            case R.id.tvLifeView:
            case R.id.tvValueView:
                // All three view labels open the same picker and pass the current values so it can
                // preselect them. The results return under request code 101 with lowercase keys.
                Intent intent = new Intent(activity, ActThreeView.class);
                intent.putExtra("WorldView",tvWorldView.getText().toString().trim());
                intent.putExtra("LifeView",tvLifeView.getText().toString().trim());
                intent.putExtra("ValueView",tvValueView.getText().toString().trim());
                startActivityForResult(intent, 101);
                break;
            case R.id.tvSchool:

                startActivityForResult(new Intent(activity, ActSchoolList1.class), 100);
                break;
        }

    }


    /**
     * 功能:后台接口 查询数据
     */
    private void doSearch() {
        HashMap<String, String> param = new HashMap<>();
        param.put("accountId", Key.accountId);
        UtilsOKHttp.getInstance(activity).postCookie(Key.cookie,"/friend/accountInfo/list", param, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Map map = Utils.getResponseMap(result);
                if (getCode(map) == 200) {
                    // Expects data to hold at least one record, and only the first one is used.
                    Map item = ((List<Map>) map.get("data")).get(0);

                    edtAge.setText(getText(item,"age"));
                    edtHeight.setText(getText(item,"height"));
                    if(!StringUtils.isEmpty(getText(item,"birthday")))
                    {
                        // The server value carries a time part that is cut to the first ten
                        // characters, e.g. "2000-05-01 02:00:00" becomes "2000-05-01".
                        tvBirthday.setText(getText(item,"birthday").substring(0,10));
                    }
                    // This first writes the raw school value. When school is a map, the next block
                    // overwrites it with that map's name.
                    tvSchool.setText(getText(item,"school"));
                    edtSummary.setText(getText(item,"summary"));
                    edtName.setText(getText(item,"nickname"));
                    if((Map) item.get("school")!=null) {
                        tvSchool.setText(getText((Map) item.get("school"),"name"));
                    }
                    if (!StringUtils.isEmpty(getText(item, "icon"))) {
                        // Key.im_icon is shared across screens, so the avatar loaded here becomes
                        // the current icon elsewhere too.
                        Key.im_icon = getText(item, "icon");
                        Utils.displayImageCircle(ivIcon,Key.im_icon);
                    }
                    // Each view label keeps its layout text when the server sends an empty value.
                    if(!StringUtils.isEmpty(getText(item,"worldView")))
                    {
                        tvWorldView.setText(getText(item,"worldView"));
                    }
                    if(!StringUtils.isEmpty(getText(item,"lifeView")))
                    {
                        tvLifeView.setText(getText(item,"lifeView"));
                    }
                    if(!StringUtils.isEmpty(getText(item,"valueView")))
                    {
                        tvValueView.setText(getText(item,"valueView"));
                    }



                } else {
                    toast(getText(map, "msg"));
                }
            }
        });
    }


    /**
     * 功能:后台接口 提交资料
     */
    private void submitData() {
        HashMap<String, String> param = new HashMap<>();
        param.put("accountId", Key.accountId);

        param.put("nickname", edtName.getText().toString());
        // A fixed time is appended to the date-only text, e.g. "2000-05-01" is sent as "2000-05-01
        // 02:00:00".
        if (!StringUtils.isEmpty(tvBirthday.getText().toString())) {
            param.put("birthday", tvBirthday.getText().toString() + " 02:00:00");
        }
        param.put("height", edtHeight.getText().toString());
        if (!StringUtils.isEmpty(iconUrl)) {
            param.put("icon", iconUrl);
        }
        param.put("worldView", tvWorldView.getText().toString().trim());
        param.put("lifeView", tvLifeView.getText().toString().trim());
        param.put("valueView", tvValueView.getText().toString().trim());

        if (localSchoolMap != null) {
            // Requires the map returned by the school list to contain a schoolId entry.
            param.put("schoolId", localSchoolMap.get("schoolId").toString());
        }
        param.put("summary", edtSummary.getText().toString().trim());
        // This nickname check repeats the one in onClick because submitData is also reached from
        // the upload callback.
        if(StringUtils.isEmpty(edtName.getText().toString().trim())){
            toast("请填写昵称");
            return;
        }
        UtilsOKHttp.getInstance(activity).postCookie(Key.cookie,"/friend/accountInfo/perfect", param, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Map map = Utils.getResponseMap(result);
                if (getCode(map) == 200) {
                    // The global icon is replaced only after the server accepts the change.
                    if (!StringUtils.isEmpty(iconUrl)) {
                        Key.im_icon = iconUrl;
                    }

                    // Tells EventBus subscribers that the account info changed before this screen
                    // closes.
                    EventBus.getDefault().post(MessageWrap.getInstance("imSetAccountInfo"));//发送消息:im更新个人资料

                    activity.finish();

                } else {
                    toast(getText(map, "msg"));
                }
            }
        });
    }


    @Override
    public void finish() {

        super.finish();
    }

    /**
     * 功能:获得阿里OSS信息
     */
    private void loadOSSinfo() {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", "2");
        // Unlike the other requests here, this one is sent with post rather than postCookie.
        UtilsOKHttp.getInstance(this).post("/tool/img/addOss", param, new OKCallbackImp() {
            @Override
            public void onSuccess(String text) {
                // Each listed key must be present in the response, since getAsString is called on
                // every lookup.
                JsonObject obj = new JsonParser().parse(text).getAsJsonObject();
                //获得阿里OSS信息
                AccessKeyId = obj.get("AccessKeyId").getAsString();
                AccessKeySecret = obj.get("AccessKeySecret").getAsString();
                SecurityToken = obj.get("SecurityToken").getAsString();
                RequestId = obj.get("RequestId").getAsString();
                endpoint = obj.get("endpoint").getAsString();
                bucket = obj.get("bucket").getAsString();
                dir = obj.get("dir").getAsString();
                expire = obj.get("expire").getAsString();
                AliyunUploadFile file = new AliyunUploadFile(new AliyunUploadFile.AliyunUploadView() {
                    @Override
                    public void UploadSuccess(String str) {


                        Log.i("tyyd", "UploadSuccess=" + str + "   selectList.size=" + selectList.size());
                        // Stores the uploaded address so submitData includes it as the icon
                        // parameter.
                        iconUrl = str;
                        submitData();

                    }

                    @Override
                    public void Uploaddefeated(String str) {
                        ToastUtils.showToastShort(activity,str);
                    }
                });
                // The upload runs on a new thread to keep network work off the main thread.
                new Thread(()->{

                    // Each successful upload triggers its own submitData, and the album picker
                    // limits the selection to one image. Object names are dir plus a random UUID
                    // plus the file's extension, e.g. path "/x/a.jpg" gives dir followed by the
                    // UUID and ".jpg".
                    for (int i = 0; i < selectList.size(); i++) {
                        file.UploadFile(activity, AccessKeyId, AccessKeySecret, SecurityToken, endpoint,
                                bucket, dir + (UUID.randomUUID() + Utils.extension(selectList.get(i), selectList.get(i).getPath())), selectList.get(i).getPath());

                    }

                }).start();

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and the fields keep their current values.
        if (resultCode == RESULT_OK) {

            if (requestCode == 100) {
                // The school list returns its selection as a serializable map under the "data"
                // extra.
                localSchoolMap = (Map) data.getSerializableExtra("data");
                if (localSchoolMap == null) {
                    return;
                }
                tvSchool.setText(localSchoolMap.get("name").toString());


            } else if (requestCode == 101) {

               // These keys match the lowercase extras set by ActThreeView.commitDate.
               tvWorldView.setText(data.getStringExtra("worldView"));
               tvLifeView.setText(data.getStringExtra("lifeView"));
                tvValueView.setText(data.getStringExtra("valueView"));

            } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                //图片选择结果回调
                selectList.clear();
                // Replaces rather than adds to the earlier selection, so only the latest pick is
                // uploaded.
                List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);

                selectList.addAll(list);
                // Shows the first picked image as a local preview. A non-empty result is assumed.
                Utils.displayImageCircle(ivIcon,selectList.get(0).getPath());

            }
        }
    }


    /**
     * 功能:弹窗
     */
    private void showPop() {
        // Bottom popup offering album, camera or cancel as avatar sources.
        View view = View.inflate(this, R.layout.layout_bottom_dialog, null);
        TextView tv_album = view.findViewById(R.id.tv_album);
        TextView tv_camera = view.findViewById(R.id.tv_camera);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);

        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The transparent background drawable, together with outside-touchable and focusable, lets
        // a tap outside or the back key dismiss the popup.
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        //设置半透明
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Dims the activity window while the popup is open, and the dismiss listener below
        // restores full opacity.
        layoutParams.alpha = 0.5f;
        getWindow().setAttributes(layoutParams);

        //关闭时恢复窗口透明度
        pop.setOnDismissListener(()->{
            WindowManager.LayoutParams layoutParams1 = getWindow().getAttributes();
            layoutParams1.alpha = 1f;
            getWindow().setAttributes(layoutParams1);
        });
        //设置popupwindow的显示位置 底部
        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // One listener serves all three buttons. Cancel matches no case and only closes the popup.
        View.OnClickListener listener = v -> {
            switch (v.getId()) {
                case R.id.tv_album:
                    // Both album and camera report back through onActivityResult with
                    // PictureConfig.CHOOSE_REQUEST.
                    PictureSelector.create(activity)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(1)
                            .minSelectNum(1)

                            .imageSpanCount(4)
                            .selectionMode(PictureConfig.MULTIPLE)
                            .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                    break;
                case R.id.tv_camera:

                    PictureSelector.create(activity)
                            .openCamera(PictureMimeType.ofImage())
                            .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                    break;
            }
            closePopupWindow();
        };
        tv_album.setOnClickListener(listener);
        tv_camera.setOnClickListener(listener);
        tv_cancel.setOnClickListener(listener);

    }


    /**
     * The null and isShowing checks make repeated calls harmless. Clearing pop lets the next
     * showPop build a fresh window.
     */
    public void closePopupWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }



    private void initDatePicker() {
        // Birthdays can be chosen only between 1975-01-01 and the current moment, so future dates
        // are excluded.
        long beginTimestamp = DateFormatUtils.str2Long("1975-01-01 00:00:00", false);
        long endTimestamp = System.currentTimeMillis();

        // 通过时间戳初始化日期，毫秒级别
        birthDate = new CustomDatePicker(this, time -> {
            tvBirthday.setText(DateFormatUtils.long2Str(time, false));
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



}
