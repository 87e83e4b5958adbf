/*
 * News center with three top tabs: index for article categories, video for video categories, and
 * my. On start it fetches both category lists, and each category becomes a tab name plus a list
 * fragment. Once the article categories arrive, the index tab is selected. Tapping a tab marks it
 * selected and shows its fragment in flMain, either found by tag or built from the collected tabs.
 * Back always closes the activity.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.fragment.dialog.FrgNewsChannelDialog;
import com.mirelor.schoolhui.fragment.news.FrgNews;
import com.mirelor.schoolhui.fragment.news.FrgNewsList;
import com.mirelor.schoolhui.fragment.news.FrgNewsMy;
import com.mirelor.schoolhui.fragment.news.FrgNewsVideoList;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资讯中心
 */
public class ActNewsCenter extends BAct {
    /**
     * Tag of the selected tab, used when a newly built fragment is added.
     */
    private String tagCur;
    private final String tagIndex = "index", tagVideo = "video", tagMy = "my";
    private TextView tvIndex, tvVideo, tvMy;
    //资讯与视频的标签及页面
    ArrayList<String> tabsNews = new ArrayList<>();
    /**
     * Kept in step with tabsNews: each category appends its name and its fragment together, so
     * position i of one matches position i of the other; the video pair follows the same rule.
     */
    ArrayList<Fragment> frgsNews = new ArrayList<>();
    ArrayList<String> tabsVideos = new ArrayList<>();
    ArrayList<Fragment> frgsVideos = new ArrayList<>();
    /**
     * Last tapped tab view; tapping it again is ignored.
     */
    private View curFrgView;
    BaseFragment frg;
    /**
     * The three tab views, used to move the selected state.
     */
    List<View> list;
    Map data;

    /**
     * The map must be Serializable, since it is cast for putExtra.
     */
    public static Intent getIntent(Context context, Map data) {
        Intent intent = new Intent(context, ActNewsCenter.class);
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
        setCenterView(LayoutInflater.from(this).inflate(R.layout.news_center_top, null));
        tvIndex = findViewById(R.id.tvIndex);
        tvVideo = findViewById(R.id.tvVideo);
        tvMy = findViewById(R.id.tvMy);
        list.clear();
        list.add(tvIndex);
        list.add(tvVideo);
        list.add(tvMy);
        setOnClickListener(new View[]{tvIndex, tvMy, tvVideo});
        // Both requests start together, and whichever response arrives first dismisses the loading
        // dialog.
        showLoadingDialog();
        doSearchTabs(true);//资讯标签
        doSearchTabs(false);//视频标签
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A repeated tap on the current tab does nothing; otherwise only the tapped view is marked
        // selected.
        if (curFrgView == v) {
            return;
        }
        for (View view : list) {
            view.setSelected(v == view);
        }
        curFrgView = v;
        switch (v.getId()) {
            case R.id.tvIndex:
                tagCur = tagIndex;
                doSelectedMenu(tagCur);
                break;
            case R.id.tvVideo:
                tagCur = tagVideo;
                doSelectedMenu(tagCur);
                break;
            case R.id.tvMy:
                tagCur = tagMy;
                doSelectedMenu(tagCur);
                break;
        }
    }

    /**
     * Both lists use the same query: status 1, first page, 100 items; isNews picks the endpoint.
     */
    private void doSearchTabs(boolean isNews) {
        Map param = new HashMap();
        param.put("status", 1);
        param.put("pageSize", 100);
        param.put("pageNum", 1);
        UtilsOKHttp1.getInstance(ActNewsCenter.this).post(new OKTask(isNews ? "/articleCate/list" : "/videoCate/list", param, new OKCallbackImp() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                Map res = Utils.getResponseMap(json);
                dismissDialog();
                if (getCode(res) == 200) {
                    List<Map> data = (List<Map>) res.get("data");
                    doCreateTabs(data, isNews);
                    // The index tab is opened only after the article categories have been added,
                    // so FrgNews is built with filled tab lists.
                    if (isNews) onClick(tvIndex);
                } else {
                    toast(getText(res, "msg"));
                }
            }
        }));
    }

    /**
     * Appends without clearing; the id key differs by kind, articleCateId for articles and
     * videoCateId for videos.
     */
    private void doCreateTabs(List<Map> data, boolean isNews) {
        for (Map tag : data) {
            String name = getText(tag, "name");
            if (isNews) {
                tabsNews.add(name);
                frgsNews.add(FrgNewsList.newInstance(getText(tag, "articleCateId"), name));
            } else {
                tabsVideos.add(name);
                frgsVideos.add(FrgNewsVideoList.newInstance(getText(tag, "videoCateId"), name));
            }
        }
    }

    /**
     * A fragment already held under this tag is reused: if it is still added nothing happens,
     * otherwise it is put back without a tag or back-stack entry. If none is found, a new one is
     * built for the tag, with tagMy getting a plain FrgNewsMy.
     */
    private void doSelectedMenu(String tag) {
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null) {
            if (fragment.isAdded()) return;
            doReplaceFragment(fragment, null);
        } else {
            switch (tag) {
                case tagIndex:
                    // The menu button opens the channel dialog with the article tab names.
                    fragment = FrgNews.newInstance("", tabsNews, frgsNews).setTabLayoutIndicatorColor(R.color.c_news_tab_selected).setOnMenuClick(v -> FrgNewsChannelDialog.newInstance(tabsNews).show(fm, "menu")).setTabTextColors(R.color.color_3, R.color.c_news_tab_selected);//资讯
                    break;
                case tagVideo:
                    fragment = FrgNews.newInstance("", tabsVideos, frgsVideos).setTabLayoutIndicatorColor(R.color.c_news_tab_selected).setTabTextColors(R.color.color_3, R.color.c_news_tab_selected);//视频
                    break;
                case tagMy:
                    fragment = new FrgNewsMy();//我的
                    break;
                default:
                    break;
            }
            doReplaceFragment(fragment, tagCur);
        }
    }

    /**
     * 切换frg
     *
     * @param frg
     * @param tag
     */
    public void doReplaceFragment(Fragment frg, String tag) {
        // An empty tag means reattaching, so the fragment replaces without tag or back stack. A
        // tag replaces under that tag and pushes a back-stack entry, which keeps the fragment
        // findable by findFragmentByTag later. commitAllowingStateLoss lets the switch run even
        // after state is saved.
        FragmentTransaction ft = fm.beginTransaction();
        if (TextUtils.isEmpty(tag)) {
            ft.replace(R.id.flMain, frg);
            if (frg instanceof BaseFragment) this.frg = (BaseFragment) frg;
        } else {
            ft.replace(R.id.flMain, frg, tag);
            if (frg instanceof BaseFragment) this.frg = (BaseFragment) frg;
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the activity at once instead of popping the tab back stack.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            case KeyEvent.KEYCODE_MENU:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_news_center;
    }
}
