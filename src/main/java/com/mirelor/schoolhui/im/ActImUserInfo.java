/*
 * Shows an IM user's profile screen: it reads the target account id from the launching intent,
 * fetches the profile and then the album, and uses the two lock values they return to decide which
 * of two tabs, profile data or photo album, can be opened. The profile callback always starts the
 * album request, so lockInfo is filled in before the album callback compares it with lockAlbum.
 * Tab switching goes through an inner checked-change listener that adds each fragment to the
 * container once and afterwards only hides and shows them, tracking the visible one in frgCur. An
 * event-bus message runs the whole load again.
 */
package com.mirelor.schoolhui.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.im.finance.a.ActConsumeRecordList;
import com.mirelor.schoolhui.im.finance.a.ActGiftRecordList;
import com.mirelor.schoolhui.im.frg.FrgMyData;
import com.mirelor.schoolhui.im.frg.FrgPhotoAlbum;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.eventbug.MessageWrap;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActImUserInfo extends BAct {

    /**
     * Builds the launch intent; an empty or missing accountId makes both requests below fall back
     * to Key.accountId.
     */
    public static Intent getIntent(Context activity, String accountId) {
        Intent intent = new Intent(activity, ActImUserInfo.class);
        intent.putExtra("accountId", accountId);
        return intent;
    }
    String accountId;
    public Fragment frgCur;
    public Fragment frgMyData;
    public Fragment frgPhotoAlbum;
    ImageView ivIcon, ivSettings, ivBack1;
    TextView tvName, tvWallet, tvGift, tvConsume, tvSummary;
    RadioButton tvMyData, tvPhotoAlbum;
    private RadioGroup rgMyCenter;
    private int index;
    /**
     * Starts as 2, so the listener blocks the album tab until an album response with a lock value
     * arrives; lockInfo starts at 0, which matches neither 1 nor 2 in the branches below.
     */
    private int lockAlbum=2;
    private int lockInfo;
    @Override
    public void initView() {
        super.initView();
        setShowTop(false);
        // Paired with the unregister in onDestroy, so onEvent receives messages only while this
        // activity exists.
        EventBus.getDefault().register(this);//订阅
        accountId = getIntent().getStringExtra("accountId");
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        ivSettings = (ImageView) findViewById(R.id.ivSettings);
        ivBack1 = (ImageView) findViewById(R.id.ivBack1);
        tvName = (TextView) findViewById(R.id.tvName);
        tvWallet = (TextView) findViewById(R.id.tvWallet);
        tvGift = (TextView) findViewById(R.id.tvGift);
        tvConsume = (TextView) findViewById(R.id.tvConsume);
        tvSummary = (TextView) findViewById(R.id.tvSummary);
        rgMyCenter = (RadioGroup) findViewById(R.id.rgMyCenter);
        tvMyData = (RadioButton) findViewById(R.id.tvMyData);
        tvPhotoAlbum = (RadioButton) findViewById(R.id.tvPhotoAlbum);
        // Runs after every view is bound, because the asynchronous callbacks write straight into
        // these fields.
        loadData();
        setOnClickListener(new View[]{ivBack1, ivSettings, tvWallet, tvGift, tvConsume});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack1:
                finish();
                break;
            case R.id.ivSettings:
                startActivity(new Intent(activity, ActImSettings.class));
                break;
            case R.id.tvWallet:
                startActivity(new Intent(activity, ActMyImWallet.class));
                break;
            case R.id.tvGift:
                startActivity(new Intent(activity, ActGiftRecordList.class));
                break;
            case R.id.tvConsume:
                startActivity(new Intent(activity, ActConsumeRecordList.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//取消订阅
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public int getLayoutId() {
        return R.layout.act_im_user_info;
    }

    public void loadData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("accountId", StringUtils.isEmpty(accountId) ? Key.accountId : accountId);
        UtilsOKHttp.getInstance(activity).postCookie(Key.cookie, "/friend/accountInfo/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String json) {
                Map map = Utils.getResponseMap(json);
                // A non-200 response leaves the views and lockInfo unchanged, but loadAlbum still
                // runs after this block.
                if (getCode(map) == 200) {
                    List<Map> list = (List<Map>) map.get("data");
                    // Only the first record of the data list is used.
                    Map map1 = list.get(0);
                    if(!StringUtils.isEmpty(getText(map1, "icon"))){
                        // The icon URL is also kept in the static Key.im_icon field, outside this
                        // activity.
                        Key.im_icon=getText(map1, "icon");
                        Utils.displayImageCircle(ivIcon, Key.im_icon);
                    }else {
                        ivIcon.setImageResource(R.mipmap.logo);
                    }
                    tvName.setText(getText(map1, "nickname") + " ");
                    tvSummary.setText(getText(map1, "summary"));
                    // Overwrites the text set on the previous line, substituting a placeholder
                    // when the summary is empty.
                    tvSummary.setText(StringUtils.isEmpty(getText(map1,"summary"))?"TA还没有简介哦~" : getText(map1, "summary") );
                    int sex = Utils.getInt(map1, "sex");
                    // Values 1 and 2 put a gender drawable right of the name and 3 clears it; any
                    // other value leaves whatever drawable was there before, which matters when
                    // loadData reruns.
                    switch (sex) {
                        case 1:
                            Drawable drawableBoy = getResources().getDrawable(R.mipmap.gender_boy_blue_20);//性别
                            // setCompoundDrawables draws nothing without bounds, so the bounds are
                            // set to the drawable's minimum size first.
                            drawableBoy.setBounds(0, 0, drawableBoy.getMinimumWidth(), drawableBoy.getMinimumHeight());
                            tvName.setCompoundDrawables(null, null, drawableBoy, null);
                            break;
                        case 2:
                            Drawable drawableGirl = getResources().getDrawable(R.mipmap.girl_red_20);//性别
                            drawableGirl.setBounds(0, 0, drawableGirl.getMinimumWidth(), drawableGirl.getMinimumHeight());
                            tvName.setCompoundDrawables(null, null, drawableGirl, null);
                            break;
                        case 3:
                            tvName.setCompoundDrawables(null, null, null, null);
                            break;
                    }
                    // Stored before loadAlbum is called, so the album callback can combine it with
                    // the album's own lock value.
                    lockInfo= Utils.getInt(map1,"lock");
                }
                // Placed outside the code check, so the album request is made even when the
                // profile request returns a non-200 code.
                loadAlbum();
            }
        });
    }
    private void loadAlbum() {
        Map map=new HashMap<>();
        map.put("accountId", StringUtils.isEmpty(accountId) ? Key.accountId : accountId);
        post("/friend/accountAlbum/list", map, OKTask.TYPE_STUDENT, new OKCallbackImp() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                Map map = Utils.getResponseMap(json);
                if (getCode(map) == 200) {
                    List<Map> list = (List<Map>) map.get("data");
                    Map map1 = list.get(0);
                    lockAlbum=Utils.getInt(map1,"lock");
                    //lock == 1 表示公开, lock == 2 表示锁定
                    if(lockInfo==1){
                        // The listener has to be attached before setChecked, otherwise checking
                        // the button would not add the first fragment.
                        rgMyCenter.setOnCheckedChangeListener(new RadioGroupOnCheckedChangeListener());
                        tvMyData.setChecked(true);//my data is open, album opens only if its lock is 1
                    }else if(lockInfo==2&&lockAlbum==1){//my data close and album is open
                        rgMyCenter.setOnCheckedChangeListener(new RadioGroupOnCheckedChangeListener());
                        tvPhotoAlbum.setChecked(true);
                        Drawable drawable = getResources().getDrawable(R.mipmap.im_lock_off);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tvMyData.setCompoundDrawables(null, null, drawable, null);//my data is closed
                    }else if(lockInfo==2&&lockAlbum==2){//my data and album is closed
                        Drawable drawable = getResources().getDrawable(R.mipmap.im_lock_off);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tvPhotoAlbum.setCompoundDrawables(null, null, drawable, null);
                        tvMyData.setCompoundDrawables(null, null, drawable, null);//my data is closed


                    }
                }else {
                    // Here lockAlbum keeps its previous value (2 on the first load); both tabs get
                    // the lock icon and the profile tab is checked, which the listener then
                    // rejects because lockInfo is 2, so nothing is shown.
                    if(lockInfo==2){//没有相册数据时, 如果资料的lock是2, 资料和相册都显示锁定
                        Drawable drawable = getResources().getDrawable(R.mipmap.im_lock_off);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tvMyData.setCompoundDrawables(null, null, drawable, null);
                        tvPhotoAlbum.setCompoundDrawables(null, null, drawable, null);//album is closed
                        rgMyCenter.setOnCheckedChangeListener(new RadioGroupOnCheckedChangeListener());
                        tvMyData.setChecked(true);

                    }else if(lockInfo==1){
                        rgMyCenter.setOnCheckedChangeListener(new RadioGroupOnCheckedChangeListener());
                        tvMyData.setChecked(true);
                    }
                }
            }
        });
    }

    /**
     * Runs on the main thread; only the message "imSetAccountInfo" reloads profile and album so
     * the labels and lock states are refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWrap event) {
        if (event.message.equals("imSetAccountInfo"))
            loadData();
    }
    /**
     * Switches the visible fragment; each branch returns early when its lock value is 2, leaving
     * the radio button checked while the previous fragment, if any, stays on screen.
     */
    private final class RadioGroupOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.tvMyData://我的资料

                                if (lockInfo == 2) {//资料已锁定
                                    return;
                                }
                                // Hides the current fragment first so only one fragment in the
                                // container is visible at a time.
                                if (frgCur != null)
                                    fm.beginTransaction().hide(frgCur).commit();
                                index = checkedId;
                                // Created and added only on the first selection; later selections
                                // show the same instance that the fragment manager already holds.
                                if (frgMyData == null) {
                                    frgMyData = FrgMyData.newInstance(accountId);
                                    fm.beginTransaction().add(R.id.container, frgMyData).commit();
                                } else
                                    fm.beginTransaction().show(frgMyData).commit();
                                frgCur = frgMyData;
                                break;
                        case R.id.tvPhotoAlbum://相册
                            //相册已锁定
                            if(lockAlbum==2){
                                return;
                            }
                             if (frgCur != null)
                                fm.beginTransaction().hide(frgCur).commit();
                            index = checkedId;
                            // Same lazy add-once, then show, pattern as the profile tab, keyed on
                            // its own field.
                            if (frgPhotoAlbum == null) {
                                frgPhotoAlbum = FrgPhotoAlbum.newInstance(accountId);
                                fm.beginTransaction().add(R.id.container, frgPhotoAlbum).commit();
                            } else
                                fm.beginTransaction().show(frgPhotoAlbum).commit();
                            frgCur = frgPhotoAlbum;
                    }
                }
            }
}
