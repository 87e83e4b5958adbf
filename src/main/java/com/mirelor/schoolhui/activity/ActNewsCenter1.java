/*
 * Hosts the three-tab news center (news, short video, my) that swaps fragments into one container.
 * Starting up, it requests the news and video category lists in parallel; each reply fills a pair
 * of parallel title and fragment lists. When the news reply arrives, it selects the news tab
 * through the same click path a user tap takes. Tab clicks keep one selected view, create each
 * tab's fragment on first use under its tag, and reuse that fragment afterwards.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.fragment.dialog.FrgNewsChannelDialog;
import com.mirelor.schoolhui.fragment.news.FrgNews;
import com.mirelor.schoolhui.fragment.news.FrgNewsList1;
import com.mirelor.schoolhui.fragment.news.FrgNewsMyCenter;
import com.mirelor.schoolhui.fragment.news.FrgNewsVideoList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActNewsCenter1 extends BAct {

    Map data;
    BaseFragment frg;
    List<View> list;
    private View curFrgView;
    private TextView tvVideo, tvMy, tvIndex;
    /**
     * These are constant variables because they are final and initialized with literals, which
     * lets the switch in doSelectedMenu use them as case labels.
     */
    private final String tagIndex = "index", tagVideo = "video", tagMy = "my";
    private String tagCur;

    public static Intent getIntent(Context context, Map data) {
        Intent intent = new Intent(context, ActNewsCenter1.class);
        // The cast throws ClassCastException if the map is not Serializable; initData reads it
        // back under the same "data" key.
        intent.putExtra("data", (Serializable) data);
        return intent;
    }

    @Override
    public void initData() {
        super.initData();
        list = new ArrayList<>();
        data = (Map) getIntent().getSerializableExtra("data");
    }

    @Override
    public void initView() {
        super.initView();
        tvIndex = findViewById(R.id.tvIndex);
        tvVideo = findViewById(R.id.tvVideo);
        tvMy = findViewById(R.id.tvMy);
        rlTop.setVisibility(View.GONE);

        list.clear();
        list.add(tvIndex);
        list.add(tvVideo);
        list.add(tvMy);

        // The order given here does not matter; the list above fixes which views take part in the
        // selection toggle.
        setOnClickListener(new View[]{tvIndex, tvMy, tvVideo});

        // Both requests below call dismissDialog on success, so the first reply to arrive closes
        // the loading dialog.
        showLoadingDialog();
        doSearchTabs(true);
        doSearchTabs(false);
    }


    @Override
    public int getLayoutId() {
        return R.layout.act_news_center;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.tvMy) {
            // Without a logged-in account the "my" tab is never selected; login opens instead and
            // the current tab stays as it was.
            if (StringUtils.isEmpty(Key.accountId)) {
                Intent intent = new Intent(activity, LoginActivity.class);
                Key.isNeedLogin = true;
                startActivity(intent);
                return;
            }
        }


        // Tapping the tab that is already current does nothing, so its fragment is not rebuilt or
        // replaced.
        if (curFrgView == v) return;

        for (View view : list) {
            // Exactly one tab, the clicked one, ends up selected.
            view.setSelected(v == view);
        }

        curFrgView = v;
        int id = v.getId();
        if (id == R.id.tvIndex) {
            tagCur = tagIndex;
            doSelectedMenu(tagCur);
        } else if (id == R.id.tvVideo) {
            tagCur = tagVideo;
            doSelectedMenu(tagCur);
        } else if (id == R.id.tvMy) {
            tagCur = tagMy;
            doSelectedMenu(tagCur);
        }
    }

    /**
     * @param isNews true:新闻 false:短视频
     */
    private void doSearchTabs(boolean isNews) {
        Map params = new HashMap();
        params.put("status", 1);
        // Asks for the first page of up to 100 active categories, so all tabs are expected to
        // arrive in a single reply.
        params.put("pageSize", 100);
        params.put("pageNum", 1);
        post(isNews ? "/comprehensiveCate/list" : "/videoCate/list", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                Map map = Utils.getResponseMap(json);

                dismissDialog();
                if (getCode(map) == 200) {
                    doCreateTabs((List<Map>) map.get("data"), isNews);
                    if (isNews) {
                        // Resetting the shared click timestamp keeps the debounce in the click
                        // handling from ignoring this programmatic click.
                        Utils.lastClickTime = 0L;//防止双击
                        onClick(tvIndex);
                    }
                } else {
                    toast(getText(map, "msg"));
                }
            }
        });

    }

    /**
     * Each tab list is index-aligned with the fragment list below it: entry i of tabsNews titles
     * entry i of frgsNews. Replies only append to these lists and never clear them.
     */
    ArrayList<String> tabsNews = new ArrayList<>();
    ArrayList<Fragment> frgsNews = new ArrayList<>();
    ArrayList<String> tabsVideos = new ArrayList<>();
    ArrayList<Fragment> frgsVideos = new ArrayList<>();

    private void doCreateTabs(List<Map> data, boolean isNews) {
        for (Map map : data) {
            String name = getText(map, "name");
            if (isNews) {
                tabsNews.add(name);
                // News categories are keyed by cateId and also pass their type; video categories
                // use videoCateId instead.
                frgsNews.add(FrgNewsList1.newInstance(getText(map, "cateId"), name, getText(map, "type")));
            } else {
                tabsVideos.add(name);
                frgsVideos.add(FrgNewsVideoList.newInstance(getText(map, "videoCateId"), name));
            }
        }

    }


    /**
     * 选择底部导航
     *
     * @param selectedMenu
     */
    private void doSelectedMenu(String selectedMenu) {
        // A fragment that exists but is not added is put back without a tag, so that replace adds
        // no back stack entry. An added fragment is left as it is.
        Fragment fragment = fm.findFragmentByTag(selectedMenu);
        if (fragment != null) {
            if (fragment.isAdded()) {
                return;
            }
            doReplaceFragment(fragment, null);
        } else {
            switch (selectedMenu) {
                case tagIndex:
                    fragment = FrgNews.newInstance("", tabsNews, frgsNews)
                            .setHasMenu(true)
                            .setTabLayoutIndicatorColor(R.color.c_news_tab_selected)
                            .setOnMenuClick(v -> {
                                FrgNewsChannelDialog.newInstance(tabsNews).show(fm, "menu");
                            }).setTabTextColors(R.color.color_3, R.color.c_news_tab_selected);
                    break;
                case tagVideo:
                    fragment = FrgNews.newInstance("", tabsVideos, frgsVideos)
                            .setTabLayoutIndicatorColor(R.color.c_news_tab_selected)
                            .setTabTextColors(R.color.color_3, R.color.c_news_tab_selected);
                    break;
                case tagMy:
                    fragment = new FrgNewsMyCenter();
                    break;

            }
            // tagCur equals selectedMenu here because every caller sets tagCur just before
            // calling.
            doReplaceFragment(fragment, tagCur);
        }
    }

    public void doReplaceFragment(Fragment fragment, String tag) {
        FragmentTransaction ft = fm.beginTransaction();
        if (TextUtils.isEmpty(tag)) {
            ft.replace(R.id.flMain, fragment);
            if (fragment instanceof BaseFragment) {
                frg = (BaseFragment) fragment;
            }
        } else {
            ft.replace(R.id.flMain, fragment, tag);
            if (fragment instanceof BaseFragment) {
                frg = (BaseFragment) fragment;
            }
            ft.addToBackStack(tag);
        }

        // commitAllowingStateLoss also commits after the activity state is saved, but that change
        // can be lost if the state is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the whole activity at once, so tab entries pushed by addToBackStack are
            // never popped one by one.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
