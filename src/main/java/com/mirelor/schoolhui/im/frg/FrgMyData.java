/*
 * Shows one account's profile: age, height, birthday, school, summary and the world, life and
 * value views. initView binds the text views, registers with EventBus and runs doSearch once.
 * doSearch posts the account id and fills the views from the first record of the response. An
 * "imSetAccountInfo" message re-runs doSearch on the main thread, so whatever posts that message
 * gets the shown data reloaded until onDestroy unregisters the fragment.
 */
package com.mirelor.schoolhui.im.frg;

import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.eventbug.MessageWrap;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FrgMyData extends BaseFragment {
    TextView tvAge;
    TextView tvHeight;
    TextView tvBirthday;
    TextView tvSchool;
    TextView tvWorldView;
    TextView tvLifeView;
    TextView tvValueView;
    TextView tvSummary;

    /**
     * Account whose data is shown, set only through newInstance; when it is null or empty the
     * query falls back to Key.accountId.
     */
    String accountId;

    /**
     * Factory that stores the account id straight into the new fragment's field.
     */
    public static FrgMyData newInstance(String accountId) {
        FrgMyData frgMyData = new FrgMyData();
        frgMyData.accountId = accountId;
        return frgMyData;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_my_data;
    }

    @Override
    protected void initView() {
        super.initView();
        setLineVisible(false);
        tvAge = (TextView) findViewById(R.id.tvAge);
        tvHeight = (TextView) findViewById(R.id.tvHeight);
        tvBirthday = (TextView) findViewById(R.id.tvBirthday);
        tvSchool = (TextView) findViewById(R.id.tvSchool);
        tvWorldView = (TextView) findViewById(R.id.tvWorldView);
        tvLifeView = (TextView) findViewById(R.id.tvLifeView);
        tvValueView = (TextView) findViewById(R.id.tvValueView);
        tvSummary = (TextView) findViewById(R.id.tvSummary);

        // Registered here and unregistered in onDestroy, so onEvent can fire at any point between
        // view setup and destruction.
        EventBus.getDefault().register(this);
        doSearch();
    }

    /**
     * 查询
     */
    private void doSearch() {
        HashMap<String, String> map = new HashMap<>();
        map.put("accountId", StringUtils.isEmpty(accountId) ? Key.accountId : accountId);
        // Sends the cookie held in Key.cookie; only onSuccess is overridden, so failures are left
        // to OKCallbackImp.
        UtilsOKHttp.getInstance(act).postCookie(Key.cookie,"/friend/accountInfo/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String s) {
                Map map = Utils.getResponseMap(s);
                if (getCode(map) == 200) {
                    // Only the first record of the data list is read; the response is expected to
                    // hold at least one.
                    Map m = ((List<Map>) map.get("data")).get(0);

                    // Empty age, height or birthday values show the placeholder "未知" instead.
                    tvAge.setText(StringUtils.isEmpty(getText(m, "age")) ? "未知" : getText(m, "age"));
                    tvHeight.setText(StringUtils.isEmpty(getText(m, "height")) ? "未知" : getText(m, "height"));
                    // The birthday keeps only its first 10 characters.
                    tvBirthday.setText(StringUtils.isEmpty(getText(m, "birthday")) ? "未知" : getText(m, "birthday").substring(0, 10));
                    // school comes as an object; its name is shown, as ActSettingsInfo shows it.
                    tvSchool.setText(getText((Map) m.get("school"), "name"));
                    tvSummary.setText(getText(m, "summary"));
                    // These three views are written only when the server sends non-empty text, so
                    // otherwise they keep what the layout or an earlier query set.
                    if (!StringUtils.isEmpty(getText(m, "worldView")))
                        tvWorldView.setText(getText(m, "worldView"));
                    if (!StringUtils.isEmpty(getText(m, "valueView")))
                        tvValueView.setText(getText(m, "valueView"));
                    if (!StringUtils.isEmpty(getText(m, "lifeView")))
                        tvLifeView.setText(getText(m, "lifeView"));

                } else {
                    // Any code other than 200 shows the server's msg as a toast and leaves every
                    // view unchanged.
                    toast(getText(map, "msg"));
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWrap messageWrap) {
        // Only "imSetAccountInfo" triggers a reload; every other MessageWrap is ignored.
        if (messageWrap.message.equals("imSetAccountInfo")) {
            doSearch();
        }
    }

}
