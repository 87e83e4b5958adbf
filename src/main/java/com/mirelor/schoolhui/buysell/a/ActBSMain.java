/*
 * Hosts the buy-and-sell section: a bottom radio bar swaps a home fragment and a personal fragment
 * in one container, and a third button opens an add dialog. At start-up two requests run in
 * parallel, one for banners and one for article categories. A successful banner response then
 * starts the goods category request. Only when goods categories arrive is the home button checked,
 * which shows the first fragment. The add and personal tabs require a logged-in account; otherwise
 * they open the login screen and restore the previous tab. curId holds the last content tab and is
 * used to check that button again.
 */
package com.mirelor.schoolhui.buysell.a;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.activity.LoginActivity;
import com.mirelor.schoolhui.buysell.f.FrgBSAddDialog;
import com.mirelor.schoolhui.buysell.f.FrgBSFirst;
import com.mirelor.schoolhui.buysell.f.FrgBSMy;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActBSMain extends BAct {
    private RadioGroup rg;
    FrgBSAddDialog dialog;
    /**
     * Request kinds for doSearch; each one picks the endpoint and how the response is stored.
     */
    private static final int TYPE_GOODS = 1;
    private static final int TYPE_GOODS_BANNER = 2;
    private static final int TYPE_ARTICLE = 3;
    private static final int TYPE_ARTICLE_BANNER = 4;
    private BaseFragment frgCur, frgMy, frgFirst;
    /**
     * Filled from the banner response according to each entry's type field.
     */
    public List<Map> listGoodsBanner;  // banner 商品
    public List<Map> listArticleBanner;// banner 博文
    public List<Map> listSchoolBanner;// banner 学校
    public List<Map> listGoods;  // 商品类型
    public List<Map> listArticle;//博文类型

    int curId;
    /**
     * Message type that re-checks the button saved in curId.
     */
    public static final int REST = 110;

    @Override
    public void initView() {
        super.initView();
        rlTop.setVisibility(View.GONE);
        rg = findViewById(R.id.rg);
        rg.setOnCheckedChangeListener(new RadioGroupOnCheckedChangeListener());
        // The goods category request is not issued here; it follows a successful banner response,
        // so banners are filled before the first tab is selected.
        doSearch(TYPE_GOODS_BANNER);
        doSearch(TYPE_ARTICLE);
        setOnClickListener(R.id.ivBack1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack1:
                finish();
                break;
        }
    }

    private final class RadioGroupOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Log.e(tag);
            switch (checkedId) {
                // Hides frgCur if set, then adds the home fragment the first time or shows it
                // again.
                case R.id.tvFirst:
                    curId = checkedId;
                    if (frgCur != null) {
                        fm.beginTransaction().hide(frgCur).commit();
                    }
                    if (frgFirst == null) {
                        frgFirst = new FrgBSFirst();
                        fm.beginTransaction().add(R.id.fl, frgFirst).commit();
                    } else {

                        fm.beginTransaction().show(frgFirst).commit();
                    }
                    frgCur = frgFirst;
                    break;
                case R.id.tvAdd:
                    // Without an account id the user is sent to login with Key.isNeedLogin set,
                    // and the button at curId is checked again (or the selection cleared if no
                    // tab was shown yet) so the add tab does not stay selected.
                    if (StringUtils.isEmpty(Key.accountId)) {
                        Intent intent=new Intent(activity, LoginActivity.class);
                        Key.isNeedLogin=true;
                        startActivity(intent);
                        if (frgFirst != null) {
                            frgCur = frgFirst;
                            frgCur.onFrgSelected();
                        }
                        checkCurTab();
                        return;
                    }
                    // The dialog is created once with the category lists held at that moment;
                    // later reassignments of those fields are not passed to it.
                    if (dialog == null) {
                        dialog = FrgBSAddDialog.newInstance(listGoods, listArticle);
                    }
                    // curId is not changed here, so a later REST message returns the selection to
                    // the previous content tab.
                    dialog.show(fm, "add");
                    break;
                case R.id.tvMy:
                    if (StringUtils.isEmpty(Key.accountId)) {
                        Intent intent=new Intent(activity, LoginActivity.class);
                        Key.isNeedLogin=true;
                        startActivity(intent);
                        if (frgFirst != null) {
                            frgCur = frgFirst;
                            frgCur.onFrgSelected();
                        }
                        checkCurTab();
                        return;
                    }
                    // Saved only after the login check, so a redirected tap leaves curId on the
                    // earlier tab.
                    curId = checkedId;
                    if (frgCur != null) {
                        fm.beginTransaction().hide(frgCur).commit();
                    }
                    if (frgMy == null) {
                        frgMy = new FrgBSMy();
                        fm.beginTransaction().add(R.id.fl, frgMy).commit();
                    } else {

                        fm.beginTransaction().show(frgMy).commit();
                    }
                    frgCur = frgMy;
                    frgCur.onFrgSelected();
                    break;
            }
        }
    }

    /**
     * Posts a first-page request for up to 100 entries with status 1; the endpoint defaults to
     * article categories and is switched for goods categories and for both banner kinds.
     */
    private void doSearch(int type) {
        Map param = new HashMap();
        param.put("status", 1);
        param.put("pageNum", 1);
        param.put("pageSize", 100);
        String api = "/articleCate/list";
        switch (type) {
            case TYPE_GOODS:
                api = "/platformMerCate/list";
                break;
            case TYPE_GOODS_BANNER:
            case TYPE_ARTICLE_BANNER:
                api = "/banner/list";
                break;
        }
        post(new OKTask(api, param, new OKCallbackImp() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                Map res = Utils.getResponseMap(data);
                // Non-200 responses leave the lists unchanged and, for banners, stop the chain
                // before goods categories load.
                if (getCode(res) == 200) {
                    List list = (List) res.get("data");
                    switch (type) {
                        case TYPE_ARTICLE:
                            listArticle = list;
                            break;
                        case TYPE_GOODS_BANNER:
                        case TYPE_ARTICLE_BANNER:
                            // Banner lists are rebuilt on each response; entries with type 1, 2 or
                            // 3 go to goods, article or school, and other types are dropped.
                            listGoodsBanner = new ArrayList<>();
                            listArticleBanner = new ArrayList<>();
                            listSchoolBanner = new ArrayList<>();
                            for (Object temp : list) {
                                Map map = (Map) temp;
                                switch (Utils.getInt(map, "type")) {
                                    case 1:
                                        listGoodsBanner.add(map);
                                        break;
                                    case 2:
                                        listArticleBanner.add(map);
                                        break;
                                    case 3:
                                        listSchoolBanner.add(map);
                                        break;
                                }
                            }
                            doSearch(TYPE_GOODS);
                            break;
                        case TYPE_GOODS:
                            listGoods = list;
                            // Checking tvFirst fires the radio listener, which shows the home
                            // fragment.
                            curId = R.id.tvFirst;
                            ((RadioButton) findViewById(curId)).setChecked(true);
                            break;
                    }
                }
            }
        }).setType(OKTask.TYPE_MARKET));
    }

    @Override
    public void onMessageReceived(int type, Bundle data) {
        super.onMessageReceived(type, data);
        switch (type) {
            // Re-checking curId restores the last content tab, for example after the add dialog
            // has left tvAdd selected; the selection is cleared if no tab was shown yet.
            case REST:
                checkCurTab();
                break;
        }
    }

    /** Checks the button at curId again, or clears the selection if no tab was shown yet. */
    private void checkCurTab() {
        if (curId != 0) {
            ((RadioButton) findViewById(curId)).setChecked(true);
        } else {
            rg.clearCheck();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_bs_main;
    }
}
