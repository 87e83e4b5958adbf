/*
 * Supplies a ViewPager with fragments and tab titles from two caller-supplied lists, where page i
 * uses fragment_list[i] and title_list[i]. getItemPosition always returns POSITION_NONE, so every
 * notifyDataSetChanged makes the pager drop and re-fetch all pages. That is what makes the add,
 * delete, retitle and replace methods take effect.
 */
package com.mirelor.schoolhui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

public class MyPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * When true, each page takes 0.9 of the pager width, so part of the next page shows.
     */
    boolean isPREVIEW = false;
    FragmentManager fm;
    private ArrayList<String> title_list;
    private ArrayList<Fragment> fragment_list;
    public MyPagerAdapter(FragmentManager fm, ArrayList<String> title_list, ArrayList<Fragment> fragment_list) {
        super(fm);
        this.fm = fm;
        this.title_list = title_list;
        this.fragment_list = fragment_list;
    }


    public MyPagerAdapter(FragmentManager fm, ArrayList<String> title_list, ArrayList<Fragment> fragment_list, boolean isPREVIEW) {
        super(fm);
        this.fm = fm;
        this.title_list = title_list;
        this.fragment_list = fragment_list;
        this.isPREVIEW = isPREVIEW;
    }

    @Override
    public Fragment getItem(int position) {
        return fragment_list.get(position);
    }

    @Override
    public int getCount() {
        return fragment_list.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
    @Override
    public float getPageWidth(int position) {
        if (isPREVIEW) {
            return 0.9f;
        }
        return super.getPageWidth(position);
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return title_list.get(position);
    }
    /**
     * Out-of-range positions are ignored instead of throwing.
     */
    public void setPageTitle(int position, String title) {
        if (position < 0 || position >= title_list.size()) {
            return;
        }
        title_list.set(position, title);
        notifyDataSetChanged();
    }


    /**
     * Only the fragment list grows here and no title is added. getPageTitle for the new index
     * therefore needs the caller to keep title_list in step.
     */
    public void addPage(int position, Fragment fragment) {
        fragment_list.add(position, fragment);
        notifyDataSetChanged();
    }
    public void addPage(Fragment fragment) {
        fragment_list.add(fragment);
        notifyDataSetChanged();
    }
    public void deletePage(int position) {
        fragment_list.remove(position);
        notifyDataSetChanged();
    }
    /**
     * The old fragments are removed from the FragmentManager and the transaction runs at once,
     * before the lists are swapped. This way the manager no longer holds them when the pager asks
     * for the new pages.
     */
    public void replacePage(ArrayList<Fragment> fragment_list, ArrayList<String> title_list) {
        if (this.fragment_list != null) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : this.fragment_list) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        this.fragment_list = fragment_list;
        this.title_list = title_list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
