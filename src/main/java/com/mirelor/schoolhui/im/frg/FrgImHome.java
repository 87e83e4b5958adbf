/*
 * Builds the chat home screen: it fills the name labels and the selected-school label, and routes
 * taps to the chat screen, the match screen or the school picker, or closes the host activity. A
 * school picked in the picker comes back through onActivityResult under request code 100. There
 * the school's city, province, address and name are copied into the shared Key fields. They are also
 * saved to preferences, together with the school's id and name.
 */
package com.mirelor.schoolhui.im.frg;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActSchoolList1;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.im.ActGoMatch;
import com.mirelor.schoolhui.im.ActGoTalk;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.UPreferenceConfig;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrgImHome extends BaseFragment {

    TextView tvGoChat;
    TextView tvFind;
    TextView tvName;
    TextView tvName1;
    TextView tvName2;
    TextView tvName3;
    TextView tvName4;
    TextView tvName5;
    TextView tvName6;
    TextView tvPositionSchool;
    /**
     * Holds the last school map returned by the picker; it stays null until a pick returns
     * RESULT_OK with data.
     */
    private Map localSchoolMap;

    @Override
    public int getLayoutId() {
        return R.layout.frg_im_home;
    }

    @Override
    protected void initView() {
        super.initView();
        setLineVisible(false);
        setLeftImg(R.mipmap.back_gray);
        setTitleTextColorRes(R.color.colorWhite);

        tvName = (TextView) findViewById(R.id.tvName);
        tvName1 = (TextView) findViewById(R.id.tvName1);
        tvName2 = (TextView) findViewById(R.id.tvName2);
        tvName3 = (TextView) findViewById(R.id.tvName3);
        tvName4 = (TextView) findViewById(R.id.tvName4);
        tvName5 = (TextView) findViewById(R.id.tvName5);
        tvName6 = (TextView) findViewById(R.id.tvName6);
        tvName.setText(Html.fromHtml("Mire<font color='#CDCBCB'><small> &lt;800m </small></font>"));

        tvPositionSchool = (TextView) findViewById(R.id.tvPositionSchool);
        tvPositionSchool.setText(Key.schoolName);
        setOnClickListener(R.id.tvGoChat, R.id.tvFind, R.id.ivBack, R.id.tvPositionSchool);
    }

    /**
     * Gives the tab a text custom view the first time and reuses it afterwards. The view is cast
     * to TextView, so the inflated layout's root must be one. keepUp true applies the bold style
     * and false applies the normal style.
     */
    public void changeTabTextView(TabLayout.Tab tab, boolean keepUp) {
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.design_layout_tab_text);
        }

        TextView tabTextView = (TextView) tab.getCustomView();
        tabTextView.setText(tab.getText());
        tabTextView.setTextAppearance(act, keepUp ? R.style.TabLayoutBoldTextSizeSnapUp : R.style.TabLayoutNormalTextSizeSnapUp);
    }

    private void doSearch() {
        Map map = new HashMap();
        map.put("accountId", Key.accountId);
        // Posts the account id to the limited-time activity endpoint. On code 200 it takes the
        // first entry of the data list.
        post("/limitedtimeActivity/limitedtimeActivityPage", map, OKTask.TYPE_GOODS, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                if (getCode(map) == 200) {
                    List<Map> list = (List<Map>) map.get("data");
                    Map m = list.get(0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvGoChat:
                startActivity(new Intent(act, ActGoTalk.class));
                break;
            case R.id.tvFind:
                startActivity(new Intent(act, ActGoMatch.class));
                break;
            case R.id.ivBack:
                act.finish();
                break;
            case R.id.tvPositionSchool:
                // Request code 100 ties this launch to the branch in onActivityResult. The picker
                // must return RESULT_OK with a serializable map under "data".
                startActivityForResult(new Intent(act, ActSchoolList1.class), 100);
                break;
        }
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or a cancelled pick leaves Key and the preferences untouched. A
        // null map also returns before anything is written.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            localSchoolMap = (Map) data.getSerializableExtra("data");
            if (localSchoolMap == null) {
                return;
            }
            Log.i("--------------------------------"+localSchoolMap.toString());
            // The Key fields are updated in memory first and then saved with UPreferenceConfig, so
            // code reading Key sees the new values right away and the saved values hold them
            // beyond this screen.
            Key.city = getText(localSchoolMap, "city");
            Key.province = getText(localSchoolMap, "province");
            Key.address = getText(localSchoolMap, "address");
            Key.schoolName = getText(localSchoolMap, "name");
            UPreferenceConfig.put("city", Key.city);
            UPreferenceConfig.put("province", Key.province);
            UPreferenceConfig.put("address", Key.address);
            tvPositionSchool.setText(" "+Key.schoolName);
            // String.valueOf turns a missing schoolId or name into the text "null" instead of
            // throwing.
            UPreferenceConfig.putString("location_schoolId",
                    String.valueOf(localSchoolMap.get("schoolId")));
            UPreferenceConfig.putString("location_schoolName",
                    String.valueOf(localSchoolMap.get("name")));
        }
    }
}
