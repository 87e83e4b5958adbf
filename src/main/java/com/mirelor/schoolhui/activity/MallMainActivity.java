/*
 * Hosts the mall's home, shopping cart and personal center tabs as fragments in one container,
 * switched by a radio group. onCreate registers the group's listener and then checks the home
 * button, which makes the listener add the home fragment; it also requests one advertisement
 * popup. The listener keeps frgCur pointing at the visible fragment. On each switch it hides that
 * fragment and then either adds the target or shows it again, so each tab fragment is created once
 * and kept. The cart and personal tabs require a non-empty Key.accountId; without one the listener
 * opens LoginActivity and falls back to the home tab.
 */
package com.mirelor.schoolhui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.dialog.FrgPopupDialog;
import com.mirelor.schoolhui.fragment.mallhome.MallHomeFragment;
import com.mirelor.schoolhui.fragment.mallhome.MallMyCenterFragment;
import com.mirelor.schoolhui.fragment.mallhome.MallShoppingCartFragment1;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.UPreferenceConfig;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.eventbug.MessageWrap;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商城首页
 */
public class MallMainActivity extends BaseActivity {
    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static MallMainActivity mallMainActivity;
    public Fragment frgFirst, frgMy;
    /**
     * The fragment currently shown in the container; it is null only until the first tab is
     * selected, which is why every branch checks it before hiding.
     */
    public Fragment frgCur;
    private int index;
    private RadioGroup rg;
    RadioButton tvFirst, ivAdd, tvMy;
    /**
     * 购物车fragment
     */
    private MallShoppingCartFragment1 mMallShoppingCartFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_main);
        if (null != savedInstanceState) {
            for (Fragment f : fm.getFragments()) {
                if (f.getId() == R.id.container) {
                    fm.beginTransaction().remove(f).commit();
                }
            }
        }
        mallMainActivity = this;
        rg = (RadioGroup) findViewById(R.id.rg);
        tvFirst = (RadioButton) findViewById(R.id.tvFirst);
        ivAdd = (RadioButton) findViewById(R.id.ivAdd);
        tvMy = (RadioButton) findViewById(R.id.tvMy);
        // The listener must be registered before the next line, because checking tvFirst is what
        // triggers it to add the home fragment.
        rg.setOnCheckedChangeListener(new RadioGroupOnCheckedChangeListener());
        tvFirst.setChecked(true);
        getPopup();
    }



    /**
     * Handles a MessageWrap whose message is "mall_main_cart" by checking the cart button. That
     * fires the group listener, so the cart tab is shown, or login is opened if no account is set;
     * other messages are ignored.
     */
    public void onEvent(MessageWrap mw) {
        if (mw.message.equals("mall_main_cart")) {
            ivAdd.setChecked(true);
        }
    }


    /**
     * 广告弹窗
     */
    private void getPopup() {
        // accountId falls back to "0" when no account is stored, so the parameter is always sent;
        // type is fixed at "3".
        HashMap<String, String> map = new HashMap<>();
        if (!StringUtils.isEmpty(Key.accountId)) {
            map.put("accountId", Key.accountId);
        } else {
            map.put("accountId", "0");
        }
        map.put("type", "3");
        map.put("schoolId", Key.schoolId);
        UtilsOKHttp.getInstance(this).post("/activity/popup/getPopup", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onFail(String str) {

            }

            @Override
            public void onSuccess(String str) {
                Map map = Utils.getResponseMap(str);
                switch (Utils.getInt(map, "code")) {
                    case 200:
                        // Only the first popup in the returned data list is used.
                        if (((List<Map>) map.get("data")).isEmpty()) {
                            break;
                        }
                        final Map data = ((List<Map>) map.get("data")).get(0);
                        // Popup ids already shown are kept in preferences as a comma-terminated
                        // string. An id found there ends the callback; otherwise it is appended
                        // and saved before the dialog opens. Example: with "12," stored and
                        // popupId "7", the value becomes "12,7," and the dialog appears, while a
                        // later response carrying "7" shows nothing.
                        Key.PopupGoodsID = UPreferenceConfig.getString("PopupGoodsID", "");
                        if (("," + Key.PopupGoodsID).contains("," + getText(data, "popupId") + ",")) {
                            return;
                        }
                        Key.PopupGoodsID += getText(data, "popupId") + ",";
                        UPreferenceConfig.putString("PopupGoodsID", Key.PopupGoodsID);
                        FrgPopupDialog.newInstance(getText(data, "imgAddress"), new FrgPopupDialog.DialogBtnClickListener() {
                            @Override
                            public void onJumpLink(View v) {
                                // The link is followed only when the popup has a non-empty image
                                // address.
                                if (!StringUtils.isEmpty(getText(data, "imgAddress"))) {
                                    Utils.doGoInitClick(MallMainActivity.this, getText(data, "link"));
                                }
                            }

                            @Override
                            public void onClose(View v) {
                            }
                        }).show(fm, "tag");
                        break;
                }
            }

            @Override
            public void onProcess(int process) {

            }

            @Override
            public void onSuccessHeader(String str) {

            }

        });
    }

    private final class RadioGroupOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each branch hides frgCur, then either adds the target fragment on first use or shows
            // the existing one, and finally makes it frgCur. The hide must come first, or the old
            // fragment would stay visible under the new one.
            switch (checkedId) {
                case R.id.tvFirst:
                    if (null != frgCur) {
                        fm.beginTransaction().hide(frgCur).commit();
                    }
                    index = checkedId;
                    if (null == frgFirst) {
                        frgFirst = new MallHomeFragment();
                        fm.beginTransaction().add(R.id.container, frgFirst).commit();
                    } else {
                        fm.beginTransaction().show(frgFirst).commit();
                    }
                    frgCur = frgFirst;
                    break;
                case R.id.tvMy:
                    // Without an account the tab is refused. frgCur is set to frgFirst before
                    // tvFirst is checked again, so the re-entrant listener call hides and re-shows
                    // the home fragment instead of leaving this tab selected.
                    if (StringUtils.isEmpty(Key.accountId)) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        Key.isNeedLogin = true;
                        startActivity(intent);
                        frgCur = frgFirst;
                        tvFirst.setChecked(true);
                    } else {
                        if (null != frgCur) {
                            fm.beginTransaction().hide(frgCur).commit();
                        }
                        index = checkedId;
                        if (null == frgMy) {
                            frgMy = new MallMyCenterFragment();
                            fm.beginTransaction().add(R.id.container, frgMy).commit();
                        } else {
                            fm.beginTransaction().show(frgMy).commit();
                        }
                        frgCur = frgMy;
                    }

                    break;
                case R.id.ivAdd:
                    // Same login gate as the personal tab: Key.isNeedLogin is set before
                    // LoginActivity starts, and the selection falls back to the home tab.
                    if (StringUtils.isEmpty(Key.accountId)) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        Key.isNeedLogin = true;
                        startActivity(intent);
                        frgCur = frgFirst;
                        tvFirst.setChecked(true);
                    } else {
                        if (null != frgCur) {
                            fm.beginTransaction().hide(frgCur).commit();
                        }
                        index = checkedId;
                        if (mMallShoppingCartFragment == null) {
                            mMallShoppingCartFragment = new MallShoppingCartFragment1();
                            fm.beginTransaction().add(R.id.container, mMallShoppingCartFragment).commit();
                        } else {
                            fm.beginTransaction().show(mMallShoppingCartFragment).commit();
                        }
                        frgCur = mMallShoppingCartFragment;
                    }


                    break;

            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mallMainActivity == this) {
            mallMainActivity = null;
        }
    }

}
