/*
 * Shows one of four tabs in the flMain container, each tab backed by its own fragment. A tap goes
 * to onClick, which marks that tab view selected, turns its id into a string tag and passes the
 * tag to doSelectedMenu. doSelectedMenu reuses the fragment registered under that tag or creates
 * one, and doReplaceFragment then commits the swap. initData must run before initView, since
 * initView fills the list that initData creates.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.fragment.practice.FrgChatPractice;
import com.mirelor.schoolhui.fragment.practice.FrgCompanyList;
import com.mirelor.schoolhui.fragment.practice.FrgDesc;
import com.mirelor.schoolhui.fragment.practice.FrgPosition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActPosition extends BaseActivity {
    private TextView tvPosition;
    private TextView tvCompany;
    private TextView tvChat;
    private TextView tvDesc;
    private View curFrgView;
    List<View> list;
    Map data ;
    BaseFragment frg;
    /**
     * The passed Map must be Serializable, or this cast throws ClassCastException.
     */
    public static Intent getIntent(Context context, Map map) {
        Intent intent = new Intent(context, ActPosition.class);
        intent.putExtra("data", (Serializable) map);
        return intent;
    }
    private String tagCur;
    private final String tagPosition="position";
    private final String tagCompany="company";
    private final String tagChat="chat";
    private final String tagDesc="desc";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*初始化*/
        setContentView(R.layout.act_position);
        initData();
        initView();
    }
    public void initData() {
        list = new ArrayList<>();
        data = (Map) getIntent().getSerializableExtra("data");
    }
    public void initView() {
        tvPosition=findViewById(R.id.tvPosition);
        tvCompany=findViewById(R.id.tvCompany);
        tvChat=findViewById(R.id.tvChat);
        tvDesc=findViewById(R.id.tvDesc);
        list.clear();
        list.add(tvPosition);
        list.add(tvCompany);
        list.add(tvChat);
        list.add(tvDesc);
        setOnClickListener(new View[]{tvPosition,tvChat,tvCompany,tvDesc});
        // Opens the first tab at startup; curFrgView is still null, so the guard in onClick lets
        // it through.
        onClick(tvPosition);

    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Re-tapping the current tab does nothing, so its fragment is not replaced again.
        if (curFrgView == view) return;
        for (View v : list) {
            v.setSelected(view == v);
        }
        curFrgView = view;
        switch (view.getId()) {
            case R.id.tvPosition: tagCur = tagPosition; break;
            case R.id.tvCompany: tagCur = tagCompany; break;
            case R.id.tvChat: tagCur = tagChat; break;
            case R.id.tvDesc: tagCur = tagDesc; break;
        }
        doSelectedMenu(tagCur);
    }
    private void doSelectedMenu(String tag) {
        // A fragment already added under this tag is already on screen; one found but not added is
        // swapped back in without a tag.
        Fragment fragment = fm.findFragmentByTag(tag);
        if (null != fragment) {
            if (fragment.isAdded()) {
                return;
            }
            doReplaceFragment(fragment, null);
        } else {
            // The tag maps to a number, which picks the class: "company" gives 1 and a new
            // FrgCompanyList.
            int type = -1;
            switch (tag) {
                case tagPosition: type = 0; break;
                case tagCompany: type = 1; break;
                case tagChat: type = 2; break;
                case tagDesc: type = 3; break;
            }
            switch (type) {
                case 0: fragment = new FrgPosition(); break;
                case 1: fragment = new FrgCompanyList();break;
                case 2: fragment = new FrgChatPractice(); break;
                case 3: fragment = new FrgDesc(); break;
            }
            doReplaceFragment(fragment, tagCur);
        }
    }
    public void doReplaceFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = fm.beginTransaction();
        // An empty tag swaps a reused fragment in untagged and without a back-stack entry;
        // otherwise the new fragment is registered under the tag and the transaction is pushed on
        // the back stack.
        if (TextUtils.isEmpty(tag)) {
            transaction.replace(R.id.flMain, fragment);
            if (fragment instanceof BaseFragment) {
                frg = (BaseFragment) fragment;
            }
        } else {
            transaction.replace(R.id.flMain, fragment, tag);
            if (fragment instanceof BaseFragment) {
                frg = (BaseFragment) fragment;
            }
            transaction.addToBackStack(tag);
        }
        // Does not throw if state is already saved, but the swap may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity at once rather than popping the fragment transactions pushed
        // in doReplaceFragment.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
