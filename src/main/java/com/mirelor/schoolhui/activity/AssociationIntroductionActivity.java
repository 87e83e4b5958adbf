/*
 * Presents one association: a header with its image, name and summary, and a tab strip that
 * switches between an introduction page and an activities page. onCreate hides the action bar,
 * makes the status bar transparent, sets the layout and reads associationId from the intent. It
 * then runs initView, initData and initTab in that order. initView must come first, because the
 * other two use the views it finds. initData fills the header from an asynchronous request, while
 * initTab builds the pager directly.
 */
package com.mirelor.schoolhui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.MyPagerAdapter;
import com.mirelor.schoolhui.fragment.ActivitiesFragment;
import com.mirelor.schoolhui.fragment.IntroductionFragment;
import com.mirelor.schoolhui.pojo.AssociationBean;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AssociationIntroductionActivity extends BaseActivity {
    private ImageView association_introduction_head_img;
    private ImageView association_introduction_back_iv;
    private TextView association_introduction_name;
    private TextView association_introduction_introduction;
    private TabLayout association_introduction_tab;
    private ViewPager association_introduction_viewpager;
    private String associationId;
    /**
     * Parallel to fragment_list: the title at each index labels the fragment at the same index.
     */
    private ArrayList<String> tab_title_list = new ArrayList<>();
    private ArrayList<Fragment> fragment_list = new ArrayList<>();
    private IntroductionFragment mIntroductionFragment;
    private ActivitiesFragment mActivitiesFragment;
    private MyPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        // The transparent status bar is applied only on API 21 and above; earlier versions keep
        // the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_association_introduction);
        //获取传过来的参数
        associationId = getIntent().getStringExtra("associationId");
        // Must precede both calls below, since the request callback and initTab use the views it
        // assigns.
        initView();//view初始化
        initData();//数据初始化
        initTab();//tab初始化
    }

    private void initTab() {
        // initTab appends to the field lists, so it must run only once per activity instance; a
        // second call would duplicate the tabs.
        tab_title_list.add("社团简介");
        tab_title_list.add("社团活动");
        mActivitiesFragment = new ActivitiesFragment();
        mIntroductionFragment = new IntroductionFragment();
        // The order here fixes the page order: introduction at position 0 and activities at
        // position 1, matching the titles above.
        fragment_list.add(mIntroductionFragment);
        fragment_list.add(mActivitiesFragment);
        //加载适配器
        adapter = new MyPagerAdapter(getSupportFragmentManager(), tab_title_list, fragment_list);
        association_introduction_viewpager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the pager's adapter and takes their titles from
        // its page titles, so the adapter must be set first.
        association_introduction_tab.setupWithViewPager(association_introduction_viewpager);
    }

    private void initView() {
        association_introduction_head_img = (ImageView) findViewById(R.id.association_introduction_head_img);
        association_introduction_back_iv = (ImageView)findViewById(R.id.association_introduction_back_iv);
        // The action bar is hidden, so this image is the screen's back control; it just finishes
        // the activity.
        association_introduction_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AssociationIntroductionActivity.this.finish();
            }
        });
        association_introduction_name = (TextView) findViewById(R.id.association_introduction_name);
        association_introduction_introduction = (TextView) findViewById(R.id.association_introduction_introduction);
        association_introduction_tab = (TabLayout) findViewById(R.id.association_introduction_tab);
        association_introduction_viewpager = (ViewPager) findViewById(R.id.association_introduction_viewpager);
    }

    private void initData() {
        HashMap<String, String> map = new HashMap<>();
        // associationId is read in onCreate before initData runs; a missing extra puts null into
        // the request.
        map.put("associationId", associationId);
        UtilsOKHttp.getInstance(this).post("/association/load", map, new OKCallbackImp() {
            @Override

            public void onSuccess(String s) {
                Gson gson = new Gson();
                AssociationBean associationBean = gson.fromJson(s, AssociationBean.class);
                List<AssociationBean.DataBean> data = associationBean.getData();
                // Each item overwrites the header views, so the last item wins. An empty list
                // leaves the layout's initial content.
                for (AssociationBean.DataBean dataBean : data) {
                    association_introduction_name.setText(dataBean.getName());
                    association_introduction_introduction.setText(dataBean.getSummary());
                    // The same default image shows while loading and when the icon fails to load.
                    RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.goods).error(R.mipmap.goods);
                    Glide.with(AssociationIntroductionActivity.this).load(dataBean.getIcon()).apply(requestOptions).into(association_introduction_head_img);
                }
            }
        });
    }

}
