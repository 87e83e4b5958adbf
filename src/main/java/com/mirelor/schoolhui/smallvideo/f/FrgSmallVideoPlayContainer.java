/*
 * Hosts a two-page ViewPager inside ActSmallVideoMain. Page 0 is the FrgSmallVideoFirst feed and
 * page 1 is the FrgSmallVideoProfile. frgCur follows the selected page. Playback through
 * USmallVideo is paused whenever the feed page is left, and is resumed on selection or resume only
 * while the feed page is current. Incoming messages drive back navigation and the jump to the
 * profile page with fresh data.
 */
package com.mirelor.schoolhui.smallvideo.f;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.MyPagerAdapter;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.listener.OnPageChangeListenerImpl;
import com.mirelor.schoolhui.smallvideo.a.ActSmallVideoMain;
import com.mirelor.schoolhui.smallvideo.u.UPhone;
import com.mirelor.schoolhui.smallvideo.u.USmallVideo;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;

//小视频主页
public class FrgSmallVideoPlayContainer extends BaseFragment {
    @Override
    public int getLayoutId() {
        return R.layout.frg_small_video_play_container;
    }

    public ViewPager viewPager;
    private MyPagerAdapter adapter;
    private ArrayList<String> listTabs = new ArrayList<>();
    private ArrayList<Fragment> listFrgs = new ArrayList<>();
    ActSmallVideoMain actMain;
    /**
     * frgFirst and frgMy are created once in initView. frgCur always points at one of them and is
     * compared by identity to decide whether to play.
     */
    public BaseFragment frgFirst;
    public BaseFragment frgCur;
    public BaseFragment frgMy;

    @Override
    protected void initView() {
        super.initView();
        // The cast requires the host activity to be ActSmallVideoMain; any other host throws
        // ClassCastException here.
        actMain = (ActSmallVideoMain) act;
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Two empty titles keep listTabs the same size as listFrgs, one entry per page, so the
        // pager shows no tab text.
        listTabs.add("");
        listTabs.add("");
        frgMy = FrgSmallVideoProfile.newInstance("aa");
        frgCur = frgFirst = new FrgSmallVideoFirst();
        listFrgs.add(frgFirst);
        listFrgs.add(frgMy);
        adapter = new MyPagerAdapter(fm, listTabs, listFrgs);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new OnPageChangeListenerImpl(listFrgs) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // position indexes listFrgs, so 0 maps to frgFirst and 1 to frgMy.
                frgCur = (BaseFragment) listFrgs.get(position);
                if (frgCur != frgFirst) {
                    USmallVideo.pausePlay();
                }
            }
        });
    }

    boolean isNeedPlay;

    @Override
    public void onPause() {
        super.onPause();
        // Key.isNeedLogin is captured at pause time and decides whether the next onResume restarts
        // playback.
        isNeedPlay = Key.isNeedLogin;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after use, so only the first resume after a flagged pause restarts
        // the video.
        if (frgCur == frgFirst && isNeedPlay) {
            isNeedPlay = false;
            USmallVideo.resumePlay();
        }
    }

    @Override
    public void onFrgSelected() {
        super.onFrgSelected();
        if (act != null) {
            Log.e(TAG);
            UPhone.setStatusBarDarkMode(act);
        }
        // Reselecting this container restarts the video only if the feed page, not the profile
        // page, is showing.
        if (frgCur == frgFirst) {
            USmallVideo.resumePlay();
        }
    }

    public void doShowFirst() {
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onMessageReceived(int code, Bundle bundle) {
        super.onMessageReceived(code, bundle);
        switch (code) {
            case Key.SMALL_VIDEO_PROFILE_BACK:// 返回：先回到第一页，已在第一页则关闭
                // Back goes to the feed page first; only when already on page 0 does it close the
                // screen.
                if (viewPager.getCurrentItem() > 0) {
                    doShowFirst();
                } else {
                    finish();
                }
                break;
            case Key.SMALL_VIDEO_PROFILE_DISPLAY:// 切换到个人资料页
                Log.e(TAG);
                USmallVideo.pausePlay();
                viewPager.setCurrentItem(1);
                // Code 15 needs a non-null bundle, because getString is called on it without a
                // check; an empty "data" just switches pages.
                String data = bundle.getString("data");
                if (!Utils.isEmpty(data)) {
                    Log.e(TAG);
                    ((FrgSmallVideoProfile) frgMy).doUpdateProfile(data);
                }
                break;
        }
    }
}
