/*
 * Shows a searchable list of part-time positions split over four tabs. Each tab is a
 * FrgPositionList created with its own category number. The TabLayout is bound to the ViewPager,
 * so titles and pages stay in step. Every change to the search box is trimmed and sent to the
 * fragment of the tab currently showing.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.MyPagerAdapter;
import com.mirelor.schoolhui.fragment.practice.FrgPositionList;
import com.mirelor.schoolhui.util.TextWatcherImp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 职位列表
 */
public class ActPluralism extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MyPagerAdapter adapter;
    private ArrayList<String> listTabs = new ArrayList<>();
    private ArrayList<Fragment> listFrgs = new ArrayList<>();

    FrgPositionList frgHot, frgDay, frgShot, frgHome;
    /**
     * Map passed in through getIntent. initData reads it before initView runs.
     */
    Map data;
    private EditText edt;
    private String text;

    public static Intent getIntent(Context c, Map data) {
        Intent i = new Intent(c, ActPluralism.class);
        i.putExtra("data", (Serializable) data);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pluralism);
        initData();
        initView();
    }

    public void initData() {
        Intent i = getIntent();
        data = (Map) i.getSerializableExtra("data");
    }

    public void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        edt = (EditText) findViewById(R.id.edt);
        viewPager = (ViewPager) findViewById(R.id.viewPager);


        // Builds the tabs and fragments once per instance. Titles and fragments are added in the
        // same index order, so the fragment at the current page index matches the visible tab.
        if (listTabs.isEmpty()) {
            listTabs.add("热门");
            listTabs.add("日结兼职");
            listTabs.add("短期兼职");
            listTabs.add("在家兼职");
            // Values 3 to 6 pair with the four titles in order.
            frgHot = FrgPositionList.newInstance(3);
            frgDay = FrgPositionList.newInstance(4);
            frgShot = FrgPositionList.newInstance(5);
            frgHome = FrgPositionList.newInstance(6);

            listFrgs.add(frgHot);
            listFrgs.add(frgDay);
            listFrgs.add(frgShot);
            listFrgs.add(frgHome);


            adapter = new MyPagerAdapter(fm, listTabs, listFrgs);
        }
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);//设置TabLayout与ViewPager进行联动

        setOnClickListener(new int[]{R.id.ivBack});

        edt.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);

                // Search runs after every edit, and only the visible tab's fragment receives the
                // text. Other tabs are not sent it unless the text changes again while they are
                // shown.
                text = editable.toString().trim();

                ((FrgPositionList) listFrgs.get(viewPager.getCurrentItem())).search(text);


            }
        });


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The back icon simply closes the screen, with no confirmation.
            case R.id.ivBack:
                finish();
                break;

        }

    }
}
