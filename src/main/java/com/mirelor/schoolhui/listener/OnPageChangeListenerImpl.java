/*
 * Turns ViewPager page selection into selection callbacks on the fragments behind the pages. The
 * pager position indexes listFrgs directly, so the list must be in page order. Scroll and
 * scroll-state events are only logged.
 */
package com.mirelor.schoolhui.listener;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.util.Log;

import java.util.List;

/**
 * 监听ViewPager 操作
 */
public class OnPageChangeListenerImpl implements ViewPager.OnPageChangeListener {

    List<Fragment> listFrgs;

    /**
     * Keeps the caller's list itself, so fragments added to it later are covered too.
     */
    public OnPageChangeListenerImpl(List<Fragment> listFrgs) {
        this.listFrgs = listFrgs;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.d("");
    }

    @Override
    public void onPageSelected(int position) {
        Log.d("position  " + position);
        // Fragments that are not BaseFragment, or whose view is not yet created, are skipped. The
        // shown fragment gets onFrgSelected when it is not already marked selected. In every other
        // case, a fragment marked selected gets onFrgUnSelected.
        if (listFrgs != null && !listFrgs.isEmpty()) {
            Fragment showFrg = listFrgs.get(position);
            for (Fragment frg : listFrgs) {
                if (frg instanceof BaseFragment) {
                    BaseFragment baseFrg = (BaseFragment) frg;
                    if (!baseFrg.isCreateView) continue;
                    if (frg == showFrg && !baseFrg.isSelected) {
                        baseFrg.onFrgSelected();
                    } else {
                        if (baseFrg.isSelected) {
                            baseFrg.onFrgUnSelected();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.d("state   " + state);
    }
}
