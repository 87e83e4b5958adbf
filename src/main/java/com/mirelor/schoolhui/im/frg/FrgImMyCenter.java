/*
 * Builds the chat profile center: it loads the account's icon, name, gender and summary from the
 * account info endpoint, and switches between a data tab and a photo album tab below them. The
 * profile loads once in initView and again whenever an EventBus message with the text
 * imSetAccountInfo arrives, so other screens can trigger a refresh. The subscription starts in
 * initView and ends in onDestroy. Tab changes go through RadioGroupOnCheckedChangeListener, which
 * keeps one child fragment per tab in the container.
 */
package com.mirelor.schoolhui.im.frg;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.im.ActImSettings;
import com.mirelor.schoolhui.im.ActMyImWallet;
import com.mirelor.schoolhui.im.finance.a.ActConsumeRecordList;
import com.mirelor.schoolhui.im.finance.a.ActGiftRecordList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.UPreferenceConfig;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.eventbug.MessageWrap;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FrgImMyCenter extends BaseFragment {

    TextView tvGift;
    TextView tvConsume;
    TextView tvWallet;
    TextView tvSummary;
    TextView tvName;
    ImageView ivIcon;
    ImageView ivSettings;
    RadioButton tvMyData;
    RadioButton tvPhotoAlbum;
    private RadioGroup rgMyCenter;
    /**
     * Holds the checked radio button id, not a zero-based tab position.
     */
    private int index;
    /**
     * frgCur points at whichever child fragment is visible, so a tab change knows which one to
     * hide. frgMyData and frgPhotoAlbum are created only on their first selection.
     */
    public Fragment frgCur;
    public Fragment frgMyData;
    public Fragment frgPhotoAlbum;

    @Override
    public int getLayoutId() {
        return R.layout.frg_im_mycenter;
    }

    @Override
    protected void initView() {
        super.initView();

        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        ivSettings = (ImageView) findViewById(R.id.ivSettings);
        tvName = (TextView) findViewById(R.id.tvName);
        tvWallet = (TextView) findViewById(R.id.tvWallet);
        tvGift = (TextView) findViewById(R.id.tvGift);
        tvConsume = (TextView) findViewById(R.id.tvConsume);
        tvSummary = (TextView) findViewById(R.id.tvSummary);

        rgMyCenter = (RadioGroup) findViewById(R.id.rgMyCenter);
        tvMyData = (RadioButton) findViewById(R.id.tvMyData);
        tvPhotoAlbum = (RadioButton) findViewById(R.id.tvPhotoAlbum);

        // The listener is attached before setChecked(true), so checking the data tab fires it and
        // adds the first child fragment. In the reverse order the container would stay empty until
        // a tab is tapped.
        rgMyCenter.setOnCheckedChangeListener(new RadioGroupOnCheckedChangeListener());
        tvMyData.setChecked(true);

        // Registered here and unregistered in onDestroy. Keeping this pairing stops EventBus from
        // delivering to this fragment after it is destroyed.
        EventBus.getDefault().register(this);
        loadData();
        setOnClickListener(ivSettings, tvWallet, tvGift, tvConsume);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivSettings:
                startActivity(new Intent(act, ActImSettings.class));
                break;
            case R.id.tvWallet:
                startActivity(new Intent(act, ActMyImWallet.class));
                break;
            case R.id.tvGift:
                startActivity(new Intent(act, ActGiftRecordList.class));
                break;
            case R.id.tvConsume:
                startActivity(new Intent(act, ActConsumeRecordList.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, and any message other than imSetAccountInfo is ignored. Because
     * equals is called on mw.message, that field must be non-null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWrap mw) {
        if (mw.message.equals("imSetAccountInfo")) {
            loadData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void loadData() {
        HashMap map = new HashMap();
        map.put("accountId", Key.accountId);

        UtilsOKHttp.getInstance(act).postCookie(Key.cookie, "/friend/accountInfo/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Map map = Utils.getResponseMap(result);
                if (getCode(map) == 200) {
                    List<Map> list = (List<Map>) map.get("data");
                    Map m = list.get(0);

                    // An empty icon keeps the previous Key.im_icon and shows the app logo instead.
                    // A non-empty icon is stored globally before it is drawn as a circle.
                    if (!StringUtils.isEmpty(getText(m, "icon"))) {
                        Key.im_icon = getText(m, "icon");
                        Utils.displayImageCircle(ivIcon, Key.im_icon);
                    } else {
                        ivIcon.setImageResource(R.mipmap.logo);
                    }

                    // gender icon to the right of the name
                    int sex = Utils.getInt(m, "sex");
                    Key.im_sex = sex;
                    UPreferenceConfig.put("im_sex", Key.im_sex);
                    // setBounds is needed because setCompoundDrawables draws a drawable at its
                    // preset bounds, and without them the icon would not appear. A sex of 3 clears
                    // the icon; any unlisted value leaves the previous drawable in place.
                    switch (sex) {
                        case 1:
                            Drawable boy = getResources().getDrawable(R.mipmap.gender_boy_blue_20);
                            boy.setBounds(0, 0, boy.getMinimumWidth(), boy.getMinimumHeight());
                            tvName.setCompoundDrawables(null, null, boy, null);
                            break;
                        case 2:
                            Drawable girl = getResources().getDrawable(R.mipmap.girl_red_20);
                            girl.setBounds(0, 0, girl.getMinimumWidth(), girl.getMinimumHeight());
                            tvName.setCompoundDrawables(null, null, girl, null);
                            break;
                        case 3:
                            tvName.setCompoundDrawables(null, null, null, null);
                            break;
                    }

                    tvName.setText(getText(m, "nickname") + " ");
                    tvSummary.setText(getText(m, "summary"));
                    // When the summary is empty, the fallback text replaces the value set on the
                    // line above.
                    tvSummary.setText(StringUtils.isEmpty(getText(m, "summary")) ? "TA还没有简介哦~" : getText(m, "summary"));


                }
            }
        });
    }

    private final class RadioGroupOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.tvMyData:
                    if (frgCur != null) {
                        fm.beginTransaction().hide(frgCur).commit();
                    }
                    index = checkedId;
                    // The fragment is created once and added to R.id.container. Later selections
                    // only show it, so it is never added twice.
                    if (frgMyData == null) {
                        frgMyData = new FrgMyData();
                        FragmentTransaction fr = fm.beginTransaction();
                        fr.add(R.id.container, frgMyData).commit();
                    } else {
                        fm.beginTransaction().show(frgMyData).commit();
                    }
                    frgCur = frgMyData;
                    break;
                case R.id.tvPhotoAlbum:
                    if (frgCur != null) {
                        fm.beginTransaction().hide(frgCur).commit();
                    }
                    index = checkedId;
                    if (frgPhotoAlbum == null) {
                        frgPhotoAlbum = new FrgPhotoAlbum();
                        FragmentTransaction fr = fm.beginTransaction();
                        fr.add(R.id.container, frgPhotoAlbum).commit();
                    } else {
                        fm.beginTransaction().show(frgPhotoAlbum).commit();
                    }
                    frgCur = frgPhotoAlbum;
                    break;

            }
        }
    }
}
