/*
 * Chat screen with three tabs ("全部消息", "沟通中", "未读"), each backed by a FrgChatPracticeList page in
 * a ViewPager that is linked to a TabLayout. The tab titles and page fragments are built only once
 * per instance, and the adapter is then attached again each time the view is created. The back
 * icon closes the screen.
 */
package com.mirelor.schoolhui.fragment.practice;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.MyPagerAdapter;
import com.mirelor.schoolhui.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * 职聊（实习）
 */
public class FrgChatPractice extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private ArrayList<String> listTabs = new ArrayList<>();
    private ArrayList<Fragment> listFrgs = new ArrayList<>();
    private MyPagerAdapter adapter;

    private FrgChatPracticeList frgAll;
    private FrgChatPracticeList frgIng;
    private FrgChatPracticeList frgUnread;

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        setOnClickListener(findViewById(R.id.ivBack));

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("聊天");
        tvTitle.setTextColor(getResources().getColor(R.color.color_3));

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        // initView can run again on the same instance when the view is rebuilt; this guard stops
        // the titles and fragments from being added a second time, which would double the tabs.
        if (listTabs.isEmpty()) {
            listTabs.add("全部消息");
            listTabs.add("沟通中");
            listTabs.add("未读");

            frgAll = FrgChatPracticeList.newInstance(FrgChatPracticeList.TYPE_ALL);
            frgIng = FrgChatPracticeList.newInstance(FrgChatPracticeList.TYPE_ING);
            frgUnread = FrgChatPracticeList.newInstance(FrgChatPracticeList.TYPE_UNREAD);

            // Fragments are added in the same order as listTabs, because MyPagerAdapter receives
            // the two lists side by side.
            listFrgs.add(frgAll);
            listFrgs.add(frgIng);
            listFrgs.add(frgUnread);

            adapter = new MyPagerAdapter(fm, listTabs, listFrgs);
        }

        // The adapter is set on every initView because the ViewPager is a new view each time,
        // while the adapter and its fragments are kept.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_chat_practice;
    }
}
