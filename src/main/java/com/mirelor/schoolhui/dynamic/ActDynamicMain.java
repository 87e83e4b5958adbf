/*
 * Builds the school's 星球派 feed screen: a collapsing header with a banner, a hot-post marquee and
 * an icon row above a TabLayout and ViewPager of FrgDynamicList pages, plus a floating panel for
 * publishing, own posts and messages. initView binds the views and then fires four requests, and
 * each callback fills only its own section, so they may finish in any order. The list fields carry
 * response data from those callbacks to the click listeners. onResume adds an unread-message check
 * whenever an account is logged in.
 */
package com.mirelor.schoolhui.dynamic;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActFrg;
import com.mirelor.schoolhui.activity.BaseActivity;
import com.mirelor.schoolhui.activity.LoginActivity;
import com.mirelor.schoolhui.adapter.AdBanner;
import com.mirelor.schoolhui.adapter.MyPagerAdapter;
import com.mirelor.schoolhui.newcomergift.UPMarqueeView;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActDynamicMain extends BaseActivity {

    Toolbar toolbar;
    AppBarLayout appBarLayout;
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * listBanner stays a field because the banner click listener looks items up by position when
     * the click happens, not when the list is loaded.
     */
    List<Map> listTag, listBanner, listHot;
    Banner banner;
    /**
     * Pixel distance over which the toolbar fades in, taken from ll's top on the first offset
     * callback; zero means it has not been measured yet.
     */
    int height;
    /**
     * Toolbar background alpha on the 0–255 scale used by Color.argb.
     */
    float alpha;
    TextView tvNotice, tvIconCount, tvTitle;
    RecyclerView recyclerViewIcon;
    AdDynamicMainHotIcon adapterIcon;
    UPMarqueeView flip;
    View ll, ivHotLabel, tvHotLabel;
    private MyPagerAdapter adapter;
    /**
     * listTabs and listFrgs are parallel lists: the title at index i belongs to the fragment at
     * index i, and both are filled only in doLoadConfig.
     */
    private ArrayList<String> listTabs = new ArrayList();
    private ArrayList<Fragment> listFrgs = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, because every findViewById there needs it.
        setContentView(R.layout.act_dynamic_main);
        initView();
    }

    public void initView() {
        ivHotLabel = findViewById(R.id.ivHotLabel);
        tvHotLabel = findViewById(R.id.tvHotLabel);
        ll = findViewById(R.id.ll);
        toolbar = findViewById(R.id.toolbar);
        appBarLayout = findViewById(R.id.appBarLayout);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        banner = findViewById(R.id.banner);
        tvNotice = findViewById(R.id.tvNotice);
        tvIconCount = findViewById(R.id.tvIconCount);
        recyclerViewIcon = findViewById(R.id.recyclerViewIcon);
        tvTitle = findViewById(R.id.tvTitle);
        flip = findViewById(R.id.flip);

        tvTitle.setText("星球派-" + Key.schoolName);
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            // Measured lazily because ll's top is only known after layout, which has happened by
            // the time offsets are reported.
            if (height == 0)
                height = ll.getTop();
            // verticalOffset is 0 when expanded and grows negative while collapsing, so negating
            // it gives the pixels scrolled.
            ScrollUnm = -verticalOffset;
            if (ScrollUnm <= 0) {
                alpha = 0;
                toolbar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
            } else if (ScrollUnm <= height) {
                // Example: height 300 and 150 px scrolled gives 150/300*255 = 127.5, cast to 127,
                // a half-opaque white. Past height no branch runs, so the last colour stays.
                alpha = ((float) ScrollUnm) / height * 255;
                toolbar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
            }
            // At full expansion the background is reset to Color.TRANSPARENT, overriding the
            // alpha-0 white set just above.
            if (verticalOffset == 0) {
                toolbar.setBackgroundColor(Color.TRANSPARENT);
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                // fully collapsed
                Log.e(tag);
            }
        });
        recyclerViewIcon.setLayoutManager(Utils.getLinearLayoutManagerH(this));
        adapterIcon = new AdDynamicMainHotIcon(this);
        recyclerViewIcon.setAdapter(adapterIcon);
        // Tabs take their titles from the pager adapter, so they stay empty until doLoadConfig
        // sets one.
        tabLayout.setupWithViewPager(viewPager);

        // The floating panel is inflated without a parent, so point, ivIcon, tvMsg and tvPublish
        // live outside the content view and findViewById cannot reach them.
        View view = LayoutInflater.from(this).inflate(R.layout.dynamic_float, null);
        point = view.findViewById(R.id.point);
        ivIcon = view.findViewById(R.id.ivIcon);
        tvMsg = view.findViewById(R.id.tvMsg);
        tvPublish = view.findViewById(R.id.tvPublish);
        // CURRENT_ACTIVITY limits the float to this screen; it sits at the bottom right, raised
        // 100 dp, and the tag names it within EasyFloat.
        EasyFloat.with(this)
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setImmersionStatusBar(true)
                .setShowPattern(ShowPattern.CURRENT_ACTIVITY)
                .setGravity(Gravity.RIGHT | Gravity.BOTTOM, 0, -ScreenUtils.dp2px(this, 100))
                .setLayout(view)
                .setTag("dynamic_main")
                .show();
        // Falls back to the bundled head image when Key.icon is empty.
        Utils.displayImageWithCircleBorder(ivIcon, Utils.isEmpty(Key.icon) ? R.mipmap.headman_img : Key.icon);
        // The float's views are passed as objects, while the content view's controls are passed by
        // id.
        setOnClickListener(new View[]{tvPublish, ivIcon, tvMsg});
        setOnClickListener(new int[]{R.id.ivBack, R.id.tvNotice});
        // The four requests run independently; each callback touches only its own views.
        doLoadIconList();
        doLoadHot();
        doLoadConfig();
        loadBanner();
    }

    @Override
    public void onClick(View view) {
        // Back works without an account. Every other target first needs Key.accountId, and
        // otherwise sets Key.isNeedLogin and opens LoginActivity.
        if (view.getId() == R.id.ivBack) {
            finish();
            return;
        }
        if (Utils.isEmpty(Key.accountId)) {
            Key.isNeedLogin = true;
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        switch (view.getId()) {
            case R.id.tvNotice:
                startActivity(new Intent(this, ActDynamicNotice.class));
                break;
            case R.id.ivIcon:
                startActivity(ActFrg.getIntent(this, new FrgDynamicMyList()));
                break;
            case R.id.tvMsg:
                startActivity(ActFrg.getIntent(this, new FrgDynamicMsgList()));
                break;
            case R.id.tvPublish:
                startActivity(ActDynamicPublish.getIntent(this, null));
                break;
        }
    }

    private void loadBanner() {
        Map<String, String> map = new HashMap();
        // This request sends every value as a string and is the only one here sent with TYPE_CORE.
        map.put("type", "40");
        map.put("status", "1");
        map.put("pageNum", "1");
        map.put("pageSize", "10");
        map.put("schoolId", Key.schoolId);
        post(new OKTask("/banner/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String msgCode) {
                Map map = Utils.getResponseMap(msgCode);
                if (getCode(map) == 200) {
                    listBanner = (List<Map>) map.get("data");
                    AdBanner adapter = new AdBanner(activity, listBanner);
                    banner.setIndicator(new RectangleIndicator(activity));
                    banner.setAdapter(adapter);
                    banner.setOnBannerListener((data, position) -> Utils.doGoInitClick(activity, listBanner.get(position)));
                } else {
                    // A failed banner response hides ll.
                    ll.setVisibility(View.GONE);
                }
            }
        }).setType(OKTask.TYPE_CORE));
    }

    private void doLoadHot() {
        Map<String, Object> map = new HashMap();
        map.put("pageNum", 0);
        map.put("pageSize", 10);
        map.put("schoolId", Key.schoolId);
        post(new OKTask("/starPei/hotList", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String msgCode) {
                super.onSuccess(msgCode);
                Map map = Utils.getResponseMap(msgCode);
                // On success the marquee is built and flip and ivHotLabel are shown; any other
                // code hides both.
                if (getCode(map) == 200) {
                    listHot = (List<Map>) map.get("data");
                    setUpView(listHot);
                    flip.setVisibility(View.VISIBLE);
                    ivHotLabel.setVisibility(View.VISIBLE);
                } else {
                    flip.setVisibility(View.GONE);
                    ivHotLabel.setVisibility(View.GONE);
                }
            }
        }));
    }

    private void doLoadIconList() {
        Map<String, String> map = new HashMap();
        map.put("schoolId", Key.schoolId);
        post(new OKTask("/starPeiConfig/iconList", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String msgCode) {
                super.onSuccess(msgCode);
                Map map = Utils.getResponseMap(msgCode);
                if (getCode(map) == 200) {
                    List<Map> list = (List) map.get("data");
                    adapterIcon.replace(list);
                    // The count is read from the top level of the response, beside data, and shown
                    // as "N条动态".
                    tvIconCount.setText(Utils.getInt(map, "count") + "条动态");
                }
            }
        }));
    }

    View tvMsg;
    private int ScrollUnm = 0;
    View point, tvPublish;
    ImageView ivIcon;

    @Override
    protected void onResume() {
        super.onResume();
        if (!Utils.isEmpty(Key.accountId)) {
            // Runs on every return to this screen, so the dot refreshes after visiting the message
            // list; when logged out it is not touched.
            doLoadMsgList();
        }
    }

    private void doLoadMsgList() {
        Map<String, Object> params = new HashMap<>();
        params.put("schoolId", Key.schoolId);
        params.put("readType", 2);
        params.put("pageNum", 0);
        // Only one item is requested, because the dot depends only on whether any item comes back.
        params.put("pageSize", 1);
        params.put("accountId", Key.accountId);
        post(new OKTask("/starPeiMyMessage/list", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String msgCode) {
                super.onSuccess(msgCode);
                Map map = Utils.getResponseMap(msgCode);
                if (getCode(map) == 200) {
                    List<Map> list = (List<Map>) map.get("data");
                    if (list == null || list.isEmpty()) {
                        point.setVisibility(View.GONE);
                    } else {
                        point.setVisibility(View.VISIBLE);
                    }
                } else {
                    point.setVisibility(View.GONE);
                }
            }
        }));
    }

    private void doLoadConfig() {
        Map<String, Object> map = new HashMap<>();
        map.put("accountId", Key.accountId);
        map.put("schoolId", Key.schoolId);
        post(new OKTask("/starPeiCate/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String msgCode) {
                super.onSuccess(msgCode);
                Map map = Utils.getResponseMap(msgCode);
                if (getCode(map) == 200) {
                    listTag = (List<Map>) map.get("data");
                    // The categories are also stored in Key.listTagDynamic.
                    Key.listTagDynamic = listTag;
                    for (Map m : listTag) {
                        String name = getText(m, "name");
                        listTabs.add(name);
                        listFrgs.add(FrgDynamicList.newInstance(getText(m, "starPeiCateId")));
                    }
                    // The all-categories tab and its FrgDynamicList with an empty category id go
                    // in at index 0 of both lists, keeping them aligned. Example: categories A and
                    // B give tabs [星球全貌, A, B] and fragments [all, A, B].
                    listTabs.add(0, "星球全貌");
                    String last = listTabs.get(listTabs.size() - 1);
                    // Padding the last title with spaces widens the last tab. With no categories
                    // the last title is 星球全貌 itself.
                    listTabs.set(listTabs.size() - 1, last + "         ");
                    listFrgs.add(0, FrgDynamicList.newInstance(""));
                    adapter = new MyPagerAdapter(fm, listTabs, listFrgs);
                    viewPager.setAdapter(adapter);
                }
            }
        }));
    }

    public void setUpView(List<Map> data) {
        List<View> views = new ArrayList<>();
        // Each hot post becomes one label view, numbered from 1, with its content cut to the first
        // 13 characters; a 20-character post shows characters 0–12.
        for (int i = 0; i < data.size(); i++) {
            Map map = data.get(i);
            String content = getText(map, "content");
            View view = LayoutInflater.from(this).inflate(R.layout.item_dynamic_hot_label, null);
            TextView tvContent = view.findViewById(R.id.tvContent);
            TextView tvCount = view.findViewById(R.id.tvCount);
            tvCount.setText(getText(map, "readingNumber") + "人围观");
            // The string resource is formatted with the number and text, then rendered as HTML
            // markup.
            tvContent.setText(Html.fromHtml(getString(R.string.dynamic_main_hot_label, (i + 1) + ".", content.length() > 13 ? content.substring(0, 13) : content)));
            // The post's map rides on the view's tag, so the click listener gets the item from the
            // view rather than from an index.
            view.setTag(R.id.data, map);
            views.add(view);
        }
        flip.setViews(views);
        // A click opens FrgDynamicHotList for the clicked post inside ActFrg.
        flip.setOnItemClickListener((position, view) -> {
            startActivity(ActFrg.getIntent(activity, FrgDynamicHotList.newInstance((Map) view.getTag(R.id.data))));
        });
    }

}
