/*
 * Shows a short-video user profile, either the viewer's own or another account's, with a
 * collapsing header, a tab pager of video lists, follow and block actions, and background image
 * changes. newInstance fixes isTab and isMy, initView binds views and builds the pager, and
 * doUpdateProfile posts to /userHome/accountInfo, caches the first data entry in map and hands it
 * to doShowDetail for rendering. isBlack decides whether the blocked panel or the tabs are shown,
 * and isLight remembers the status bar mode so onFrgSelected can restore it. onMessageReceived
 * reloads the profile, syncs follow state and description, and drives the two-step background
 * upload from message 1003 to message 1002.
 */
package com.mirelor.schoolhui.smallvideo.f;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActFrg;
import com.mirelor.schoolhui.activity.LoginActivity;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.adapter.MyPagerAdapter;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.fragment.FrgViewPager;
import com.mirelor.schoolhui.fragment.dialog.FrgShareDialog;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.myui.other.ExpandableTextView;
import com.mirelor.schoolhui.smallvideo.a.ActEditProfileDesc;
import com.mirelor.schoolhui.smallvideo.a.ActSmallVideoProfileBg;
import com.mirelor.schoolhui.smallvideo.a.ActSmallVideoReport;
import com.mirelor.schoolhui.smallvideo.d.FrgSmallVideoReportDialog;
import com.mirelor.schoolhui.smallvideo.u.UPhone;
import com.mirelor.schoolhui.smallvideo.u.USmallVideo;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrgSmallVideoProfile extends BaseFragment {
    private ImageView ivBack;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * True for the viewer's own profile; newInstance also treats an empty accountId as own, while
     * doUpdateProfile recomputes it by equality alone.
     */
    boolean isMy;
    /**
     * Set only in newInstance, when no accountId is given; such an instance ignores message 11
     * account switches.
     */
    boolean isTab;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ArrayList<String> listTabs = new ArrayList<>();
    private ArrayList<Fragment> listFrgs = new ArrayList<>();
    private MyPagerAdapter adapter;
    public String accountId;
    private ImageView ivMore;
    private TextView tvGender;
    private TextView tvAddress;
    private TextView tvSchool;
    private TextView tvNameLabel;
    private TextView tvName;
    private TextView tvFollow;
    private TextView tvCountFans;
    private TextView tvCountFollow;
    private TextView tvCount;
    private ImageView ivPhoto;
    private ImageView ivBg;
    private TextView tvLabelRecommend;
    String icon, name, desc, bgicon;
    private TextView tvFollowTitle, tvNameTitle;
    private AppBarLayout appBarLayout;
    /**
     * ScrollUnm is the last app bar scroll distance as a positive number; height is the distance
     * over which the toolbar fades in, read once from ll.getTop() on the first real offset change.
     */
    private int ScrollUnm = 0, height;
    /**
     * isBlack is the server's isBlock flag as a boolean; isLight records whether the status bar
     * was last put in light mode.
     */
    boolean isBlack, isLight;
    /**
     * Passed to USmallVideo.deelRelationship: 1 from the follow buttons and 2 from the block
     * choice in the more menu.
     */
    int type;
    private View llBlack, ll;
    private TextView tvJust;
    /**
     * Last selected tab position, read again when message 1012 decides whether tvJust stays
     * visible.
     */
    private int index;

    /**
     * Request code that links the background editor launch in onClick to onActivityResult.
     */
    public static final int UPDATE_BG = 110;
    List<LocalMedia> selectList = new ArrayList<>();
    private List<String> ossImgList = new ArrayList<>();
    boolean isActFrg;
    /**
     * First entry of the accountInfo response data; it stays null until that response arrives, and
     * it is reused for reports and description updates.
     */
    Map map;
    FrgSmallVideoMyList frgFirst;
    ExpandableTextView tvDesc;
    /**
     * Taken from message 11 and forwarded with message 18, so the receiver can tell where the
     * change came from.
     */
    String tag;
    FrgShareDialog shareDialog;

    @Override
    public int getLayoutId() {
        return R.layout.frg_small_video_my;
    }

    /**
     * Example: a null id gives isTab true, isMy true and tag "my"; an id that differs from
     * Key.accountId gives isTab false, isMy false and tag "other".
     */
    public static FrgSmallVideoProfile newInstance(String accountId) {
        FrgSmallVideoProfile frg = new FrgSmallVideoProfile();
        frg.isTab = Utils.isEmpty(accountId);
        frg.accountId = accountId;
        frg.isMy = Utils.isEmpty(accountId) || Key.accountId.equals(accountId);
        frg.setTag(frg.isMy ? "my" : "other");
        return frg;
    }

    @Override
    protected void initView() {
        super.initView();
        tvJust = findViewById(R.id.tvJust);
        ivMore = findViewById(R.id.ivMore);
        ivBack = findViewById(R.id.ivBack);
        tvNameTitle = findViewById(R.id.tvNameTitle);
        tvFollowTitle = findViewById(R.id.tvFollowTitle);
        tvSchool = findViewById(R.id.tvSchool);
        tvGender = findViewById(R.id.tvGender);
        tvAddress = findViewById(R.id.tvAddress);
        llBlack = findViewById(R.id.llBlack);
        ivBg = findViewById(R.id.ivBg);
        tvNameLabel = findViewById(R.id.tvNameLabel);
        recyclerView = findViewById(R.id.recyclerView);
        tvFollow = findViewById(R.id.tvFollow);
        tvLabelRecommend = findViewById(R.id.tvLabelRecommend);
        tvCountFans = findViewById(R.id.tvCountFans);
        tvCount = findViewById(R.id.tvCount);
        tvCountFollow = findViewById(R.id.tvCountFollow);
        tabLayout = findViewById(R.id.tabLayout);
        tvName = findViewById(R.id.tvName);
        viewPager = findViewById(R.id.viewPager);
        ivPhoto = findViewById(R.id.ivPhoto);
        toolbar = findViewById(R.id.toolbar);
        appBarLayout = findViewById(R.id.appBarLayout);
        ll = findViewById(R.id.rl);
        tvDesc = findViewById(R.id.tvDesc);

        // isBlack is still false here, so the tabs show and the pager built below is visible.
        showBlack();

        tvDesc.setOpenSuffix(" 更多");
        tvDesc.setCloseSuffix(" 收起");
        // Wrap width for the collapsing text, which is the screen width less 40dp; if dp2px
        // returns 120 on a 1080-pixel screen, lines wrap at 960 pixels.
        tvDesc.initWidth(ScreenUtils.getScreenWidth(act) - ScreenUtils.dp2px(act, 40));
        tvDesc.setMaxLines(4);
        tvDesc.setHasAnimation(true);
        tvDesc.setCloseInNewLine(false);
        tvDesc.setOpenSuffixColor(Color.parseColor("#707070"));
        tvDesc.setCloseSuffixColor(Color.parseColor("#707070"));

        appBarLayout.addOnOffsetChangedListener((appBarLayout1, verticalOffset) -> {
            // AppBarLayout can report the same offset repeatedly, so unchanged offsets skip all
            // restyling.
            if (ScrollUnm == -verticalOffset) {
                return;
            }
            // Measured lazily because ll has no position until layout; if its top is 0, every
            // scrolled state skips the fade branch.
            if (height == 0)
                height = ll.getTop();

            ScrollUnm = -verticalOffset;
            // Fully expanded header: dark status bar, hidden toolbar titles, white icons and a
            // transparent toolbar.
            if (ScrollUnm <= 0) {
                Log.e(TAG);
                UPhone.setStatusBarDarkMode(act);
                Utils.setVisible(false, tvFollowTitle, tvNameTitle);
                ivMore.setImageResource(R.mipmap.menu_gray_cicle_66);
                ivBack.setImageResource(R.mipmap.back_circle_white);
                isLight = false;
                toolbar.setBackgroundColor(Color.argb(0, 255, 255, 255));
            } else if (ScrollUnm <= height) {
                // Switches the status bar only once per entry into this range, using isLight as
                // the guard.
                if (!isLight) {
                    Log.e(TAG);
                    UPhone.setStatusBarLightMode(act);
                    isLight = true;
                }
                double scale = ScrollUnm / (double) height;
                double alpha = 255 * scale;
                toolbar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                Utils.setVisible(true, tvNameTitle);
                Utils.setVisible(!isMy, tvFollowTitle);
                ivMore.setImageResource(R.mipmap.menu_black_66);
                ivBack.setImageResource(R.mipmap.back_black_66);

            }

            // Runs after the branches above and overrides their toolbar background: at offset 0 it
            // uses the header image, and at full collapse it uses opaque white.
            if (verticalOffset == 0) {
                toolbar.setBackgroundResource(R.mipmap.top_small_video_main);
            } else if (Math.abs(verticalOffset) >= appBarLayout1.getTotalScrollRange()) {
                toolbar.setBackgroundColor(Color.argb(255, 255, 255, 255));
            }
        });

        initViewPager();
        // Inside ActFrg the given account loads right away; elsewhere only the viewer's own
        // profile loads now, and another account waits for message 11.
        if (act instanceof ActFrg) {
            isActFrg = true;
            ((ActFrg) act).setShowTop(false);
            doUpdateProfile(accountId);
        } else if (isMy) {
            doUpdateProfile(Key.accountId);
        }

        Utils.setVisible(!isMy, tvFollow);
        // Every id listed here is dispatched through onClick.
        setOnClickListener(new int[]{R.id.ivMore, R.id.ivBack, R.id.tvDesc, R.id.ivBg, R.id.rlTop, R.id.tvFollow,
                R.id.tvJust, R.id.tvFollowTitle, R.id.llFollow, R.id.llFans, R.id.llCount});
    }


    /**
     * The blocked panel and the tab pager are always shown in turn, never together.
     */
    private void showBlack() {
        Utils.setVisible(isBlack, llBlack);
        Utils.setVisible(!isBlack, tabLayout, viewPager);
    }


    /**
     * Returns early only when isBlack is set; initView calls this while isBlack is still false, so
     * the pager is always built there.
     */
    private void initViewPager() {
        if (isBlack)
            return;
        // The null check keeps the tab and fragment lists from being appended again when the view
        // is rebuilt; listTabs and listFrgs must stay aligned index by index.
        if (adapter == null) {
            listTabs.add("作品");
            // Own profile gets three tabs with list types 1, 2 and 3; other accounts get two, with
            // types 1 and 3.
            if (isMy) {
                listTabs.add("私密");
            }
            listTabs.add("喜欢");

            frgFirst = FrgSmallVideoMyList.newInstance(FrgSmallVideoMyList.TYPE_MY, accountId);
            listFrgs.add(frgFirst);
            if (isMy) {
                listFrgs.add(FrgSmallVideoMyList.newInstance(FrgSmallVideoMyList.TYPE_PRIVATE, accountId));
            }
            listFrgs.add(FrgSmallVideoMyList.newInstance(FrgSmallVideoMyList.TYPE_LIKE, accountId));

            adapter = new MyPagerAdapter(fm, listTabs, listFrgs);
        }

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Reaches into TabLayout's views: child 0 is the tab strip, and child 1 of each tab view
        // is its TextView. Every tab after the first gets the private_gray_24 icon with 5dp
        // padding.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            LinearLayout linearLayout1 = (LinearLayout) linearLayout.getChildAt(i);
            TextView textView = (TextView) linearLayout1.getChildAt(1);
            if (i > 0) {
                textView.setCompoundDrawablePadding(ScreenUtils.dp2px(act, 5));
                Utils.setTextDrawable(textView, R.mipmap.private_gray_24, 5);
            }
        }

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stored so that message 1012 can apply the same visibility rule later.
                index = tab.getPosition();
                changeTabTextView(tab, true);
                // tvJust stays visible only on the first tab of another account's profile while
                // Key.isShowJust is set, and the flag is then cleared, so it is shown once.
                if (tab.getPosition() != 0 || isMy || !Key.isShowJust) {
                    tvJust.setVisibility(View.GONE);
                } else {
                    Key.isShowJust = false;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabTextView(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // setupWithViewPager selects tab 0 before the listener exists, so the first tab gets its
        // bold style here.
        changeTabTextView(tabLayout.getTabAt(0), true);
    }


    @Override
    public void onFrgUnSelected() {
        super.onFrgUnSelected();
        Log.e(TAG);
        // Leaving this page always returns the status bar to dark mode.
        UPhone.setStatusBarDarkMode(act);
    }

    @Override
    public void onFrgSelected() {
        super.onFrgSelected();
        // act may not be set yet if selection arrives before attachment; isLight then picks the
        // mode that matches the current scroll state.
        if (act != null) {
            if (isLight) {
                Log.e(TAG);
                UPhone.setStatusBarLightMode(act);
            } else {
                Log.e(TAG);
                UPhone.setStatusBarDarkMode(act);
            }
        }
    }

    /**
     * Reads the Tab's private "view" field by reflection to restyle its label. Any failure, such
     * as a missing field, is only printed, and the tab keeps its old style.
     */
    public void changeTabTextView(TabLayout.Tab tab, boolean isSelected) {
        try {
            Field field = tab.getClass().getDeclaredField("view");
            field.setAccessible(true);
            final View view = (View) field.get(tab);
            TextView tv = (TextView) ((ViewGroup) view).getChildAt(1);
            tv.setText(tab.getText());
            tv.setTextAppearance(act, isSelected ? R.style.TabLayoutBoldTextSize : R.style.TabLayoutNormalTextSmallVideoMy);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivMore:
                // An empty Key.accountId means nobody is logged in, so the login screen opens with
                // Key.isNeedLogin set.
                if (Utils.isEmpty(Key.accountId)) {
                    Key.isNeedLogin = true;
                    getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                    break;
                }
                // Own profile opens FrgSmallVideoBlackList; for others a dialog offers reporting
                // or blocking, and its block label reflects the current isBlack.
                if (isMy) {
                    startActivity(ActFrg.getIntent(act, new FrgSmallVideoBlackList()));
                } else {
                    FrgSmallVideoReportDialog.newInstance().setBlackText(isBlack ? "取消拉黑" : "拉黑").setCallBack(new FrgSmallVideoReportDialog.SmallVideoReportCallBack() {
                        @Override
                        public void report() {
                            // The cached profile map, with reportType 1 added, becomes the report
                            // screen's input.
                            if (map == null)
                                return;
                            map.put("reportType", 1);
                            startActivity(ActSmallVideoReport.getIntent(getContext(), map));
                        }

                        @Override
                        public void black() {
                            doShowBlackDialog(false);
                        }
                    }).show(fm, "report");
                }
                break;
            case R.id.ivBack:
                // Inside ActFrg the host activity is closed; otherwise USmallVideo.doShowFirst
                // takes over with isMy.
                if (isActFrg)
                    finish();
                else
                    USmallVideo.doShowFirst(isMy);
                break;
            case R.id.ivBg:
            case R.id.rlTop:
                // Only the owner can edit the background; the result returns through
                // onActivityResult under UPDATE_BG.
                if (isMy)
                    startActivityForResult(ActSmallVideoProfileBg.getIntent(act, bgicon), UPDATE_BG);
                break;
            case R.id.tvDesc:
                if (isMy)
                    startActivity(ActEditProfileDesc.getIntent(act, desc));
                break;
            case R.id.tvJust:
                // Clears the flag before frgFirst.goJust so the tab listener will not show the
                // view again.
                Key.isShowJust = false;
                v.setVisibility(View.GONE);
                frgFirst.goJust();
                break;
            case R.id.tvFollow:
            case R.id.tvFollowTitle:
                // While blocked, following must go through the unblock confirmation; otherwise a
                // follow request with type 1 is sent at once.
                if (isBlack) {
                    doShowBlackDialog(true);
                } else {
                    type = USmallVideo.RELATIONSHIP_TYPE_FOCUS;
                    deelRelationship();
                }
                break;
            case R.id.llFans:
            case R.id.llFollow:
                // Only the owner can open the follow and fan lists.
                if (!isMy)
                    return;
                ArrayList<String> listTitle = new ArrayList<>();
                listTitle.add("关注");
                listTitle.add("粉丝");
                // This local list shadows the field of the same name; the first page is the follow
                // list (false) and the second is the fans list (true).
                ArrayList<Fragment> listFrgs = new ArrayList<>();
                listFrgs.add(FrgSmallVideoFansList.newInstance(accountId, false));
                listFrgs.add(FrgSmallVideoFansList.newInstance(accountId, true));
                FrgViewPager frgViewPager = FrgViewPager.newInstance(isMy ? Key.nickname : "", listTitle, listFrgs);
                // Tapping fans opens index 1 and tapping follow opens index 0, which matches the
                // order of listTitle.
                frgViewPager.setFirstIndex(v.getId() == R.id.llFans ? 1 : 0);
                frgViewPager.setTabTextColors(R.color.color_9, R.color.black);
                frgViewPager.setTabLayoutIndicatorColor(R.color.tab_small_video_fans);
                startActivity(ActFrg.getIntent(act, frgViewPager));
                break;

        }
    }

    /**
     * The message and OK label depend on isBlack. Confirming sends type 1 when the dialog came
     * from the follow button and type 2 when it came from the menu; cancel does nothing.
     */
    private void doShowBlackDialog(boolean isFromFocus) {
        FrgTipDialog.newInstance(isBlack ? "您确定要解除拉黑该用户，并关注TA吗？" :
                "拉黑后，您将无法看到该用户的视频。是否继续拉黑？", isBlack ? "确认" : "确认拉黑", "取消",
                new FrgTipDialog.DialogBtnClickListener() {
                    @Override
                    public void onOk(View v) {
                        type = isFromFocus ? USmallVideo.RELATIONSHIP_TYPE_FOCUS : USmallVideo.RELATIONSHIP_TYPE_BLACK;
                        deelRelationship();
                    }

                    @Override
                    public void onCancel(View v) {

                    }
                }).setColorOk(R.color.report_btn).show(fm, "black");
    }

    /**
     * Sends accountId and the current type; responses other than 200 are ignored without a
     * message.
     */
    private void deelRelationship() {
        USmallVideo.deelRelationship(act, accountId, type, new OKCallbackImp() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Map map = Utils.getResponseMap(response);
                if (Utils.getInt(map, "code") == 200) {
                    // Assumes data is a non-empty list and uses its first entry.
                    Map map1 = (Map) ((List) map.get("data")).get(0);
                    doShowFollow(map1);
                    // doShowFollow calls showBlack with the old isBlack, so showBlack runs again
                    // here with the new value.
                    isBlack = Utils.getInt(map1, "isBlock") > 0;
                    showBlack();

                    tvCountFans.setText(Utils.getInt(map1, "relationAccountFansNumber") + "");

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", (Serializable) map1);
                    bundle.putSerializable("tag", tag);
                    // Broadcasts message 18 with the relation map and tag so FrgSmallVideoPlayList
                    // can update.
                    MyApplication.getInstance().sendMessage(FrgSmallVideoPlayList.class, Key.SMALL_VIDEO_PROFILE_UPDATE_FOCUS_STATUS, bundle);

                    toast(getText(map, "msg"));
                }
            }
        });
    }

    private void doShowFollow(Map map) {
        // isFocus above 0 means followed; both follow buttons take opposite label and colour pairs
        // from it.
        boolean isFollow = Utils.getInt(map, "isFocus") > 0;
        Map auth = (Map) map.get("account");
        // When the map names an account, the button is hidden on the viewer's own profile; without
        // one, its visibility is left as it is.
        if (auth != null) {
            boolean isMy1 = getText(auth, "accountId").equals(Key.accountId);
            tvFollow.setVisibility(isMy1 ? View.GONE : View.VISIBLE);
        }
        tvFollow.setText(isFollow ? "已关注" : "+ 关注");
        tvFollow.setTextColor(act.getColor(isFollow ? R.color.color_3 : R.color.white));
        tvFollow.setBackgroundResource(isFollow ? R.drawable.round_gray_full_f4f4f4_5 : R.mipmap.btn_red);

        tvFollowTitle.setText(!isFollow ? "关注" : "已关注");
        tvFollowTitle.setTextColor(act.getColor(!isFollow ? R.color.white : R.color.color_3));
        tvFollowTitle.setBackgroundResource(!isFollow ? R.mipmap.btn_red : R.drawable.round_gray_full_f4f4f4_5);

        showBlack();
    }

    public void doUpdateProfile(String accountId) {
        // Each list fragment gets the new id before the request, so the lists refresh even if the
        // profile request fails.
        this.accountId = accountId;
        // Plain equality here, so an empty id counts as own only when Key.accountId is empty too.
        isMy = Key.accountId.equals(accountId);
        for (Fragment frg : listFrgs) {
            ((FrgSmallVideoMyList) frg).doUpdate(accountId);
        }

        Map map = new HashMap();
        // accountId is always the viewer and otherAccountId is the profile being shown.
        map.put("accountId", Key.accountId);
        map.put("otherAccountId", accountId);
        post(new OKTask("/userHome/accountInfo", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Map map = Utils.getResponseMap(response);
                if (getCode(map) == 200) {
                    FrgSmallVideoProfile.this.map = (Map) ((List) map.get("data")).get(0);
                    doShowDetail(FrgSmallVideoProfile.this.map);
                }
            }
        }).setType(OKTask.TYPE_SMALL_VIDEO));
    }


    private void doShowDetail(Map map) {
        // Reads isBlock from the cached field, which the accountInfo callback has just set to the
        // same map passed in.
        isBlack = Utils.getInt(this.map, "isBlock") > 0;
        showBlack();

        Map svideoUser = (Map) map.get("svideoUser");
        this.bgicon = getText(svideoUser, "bgicon");
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.placeholder_img)
                .error(R.mipmap.placeholder_img);

        // An empty bgicon falls back to the bundled header image; thumbnail(0.2f) first shows a
        // 20%-size preview, then cross-fades to the full image.
        Glide.with(this).load(Utils.isEmpty(bgicon) ? R.mipmap.top_small_video_profile : bgicon)
                .apply(options).thumbnail(0.2f)
                .transition(new DrawableTransitionOptions().crossFade()).into(ivBg);

        tvCountFollow.setText(getText(map, "focusNumber"));
        tvCountFans.setText(getText(map, "fansNumber"));
        tvCount.setText(getText(map, "pointNumber"));

        Map account = (Map) map.get("account");
        // account must be present in the response. A null school hides the address and school
        // lines, and a present one shows them again.
        Map school = (Map) account.get("school");

        if (school == null) {
            tvAddress.setVisibility(View.GONE);
            tvSchool.setVisibility(View.GONE);
        } else {
            tvAddress.setText(getText(school, "province") + " " + getText(school, "city"));
            tvSchool.setText(getText(school, "name"));
            Utils.setVisible(true, tvAddress, tvSchool);
        }

        // A missing sex defaults to 1; 1 selects the boy label and icon, and any other value
        // selects the girl ones.
        int sex = Utils.getInt(account, "sex", 1);
        tvGender.setText(sex == 1 ? "男" : "女");
        Utils.setTextDrawable(tvGender, sex == 1 ? R.mipmap.gender_boy_blue_20 : R.mipmap.girl_red_20, 3);

        Map accountExtend = (Map) map.get("accountExtend");
        desc = getText(accountExtend, "summary");
        // An empty summary shows an add prompt to the owner and a filler line to other viewers.
        tvDesc.setOriginalText(Utils.isEmpty(desc) ? (isMy ? "你还没有填写个人介绍，点击添加…" : "这个人很懒，什么也没留下") : desc);

        icon = getText(account, "icon");
        name = getText(account, "nickname");

        Utils.displayImageWithCircleBorder(ivPhoto, icon);
        tvName.setText(name);
        tvNameTitle.setText(name);
        tvNameLabel.setText("用户ID:" + getText(account, "accountId"));

        // The whole profile map is passed, so its "account" decides whether the follow button is
        // hidden.
        doShowFollow(map);
    }

    @Override
    public void onMessageReceived(int eventCode, Bundle data) {
        super.onMessageReceived(eventCode, data);
        switch (eventCode) {
            case KeyBroadcast.NEED_REFRESH_DATA:
                doUpdateProfile(accountId);
                break;
            case Key.SMALL_VIDEO_PROFILE_UPDATE:
                // Instances opened with no accountId ignore account switches; the others take the
                // tag and a new account id from the bundle.
                if (!isTab) {
                    tag = data.getString("tag");
                    doUpdateProfile((String) data.get("data"));

                }
                break;
            case Key.SMALL_VIDEO_PROFILE_UPDATE_DESC:
                if (isMy) {
                    // Key.summary wins when it is non-empty. The cached map is also updated so a
                    // later report carries the new text.
                    desc = Utils.isEmpty(Key.summary) ? data.getString("summary") : Key.summary;
                    tvDesc.setOriginalText(desc);
                    Map map1 = map == null ? null : (Map) map.get("accountExtend");
                    if (map1 != null)
                        map1.put("summary", desc);
                }
                break;
            case Key.SMALL_VIDEO_PROFILE_UPDATE_FOCUS_STATUS:
                // Follow and block state changed elsewhere is applied only when showing another
                // account.
                if (!isMy) {
                    Map map1 = (Map) data.get("data");
                    isBlack = Utils.getInt(map1, "isBlock") > 0;
                    doShowFollow(map1);
                }
                break;
            case KeyBroadcast.SMALL_VIDEO_SHOW_JUST:
                // Same hiding rule as the tab listener, but Key.isShowJust is left unchanged.
                if (index != 0 || isMy || !Key.isShowJust) {
                    tvJust.setVisibility(View.GONE);
                }
                break;
            //选择图片
            case KeyBroadcast.SELECT_PIC:
                // Only bundles whose tag matches this fragment's TAG, the one passed to
                // loadOSSinfo, are handled.
                if (!TAG.equals(data.get("tag")))
                    return;
                List list = (List) data.getSerializable("data");
                if (data.getBoolean("isCamera")) {
                    // a camera shot replaces the last selected item
                    if (selectList.size() > 1) {
                        selectList.remove(selectList.get(selectList.size() - 1));
                    } else if (selectList.size() == 1) {
                        selectList.remove(0);
                    }
                    ((List) selectList).add(list.get(0));
                } else {
                    selectList = list;
                }
                if (selectList != null && !selectList.isEmpty()) {
                    showLoadingDialog("正在上传...");
                    // Uploads the selection; the resulting URLs come back as message 1002 under
                    // the same TAG.
                    Utils.loadOSSinfo(act, selectList, FrgSmallVideoProfile.class, TAG);
                }
                break;
            //oss上传后 图片
            case KeyBroadcast.UPLOAD_PIC:
                if (!TAG.equals(data.get("tag")))
                    return;

                ossImgList = (List<String>) data.getSerializable("data");
                if (ossImgList != null && !ossImgList.isEmpty()) {
                    showLoadingDialog("正在上传...");
                    Map map = new HashMap();
                    map.put("accountId", Key.accountId);
                    // Only the first uploaded URL becomes the new background.
                    map.put("bgicon", ossImgList.get(0));
                    post(new OKTask("/userHome/updateUser", map, new OKCallbackImp() {
                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            Map map = Utils.getResponseMap(response);
                            // The dialog closes before the code check, so it closes whether or not
                            // the update succeeds.
                            dismissDialog();
                            if (getCode(map) == 200) {
                                displayImage(ivBg, ossImgList.get(0));
                            }
                        }
                    }).setType(OKTask.TYPE_SMALL_VIDEO));

                } else {
                    // An empty or missing URL list resets the list, shows an upload-failed toast
                    // and closes the loading dialog.
                    ossImgList = new ArrayList<>();
                    toast("上传失败，请重试~");
                    dismissDialog();
                }
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the background editor is handled; its "data" extra becomes
        // bgicon, which the next editor launch receives.
        if (resultCode == Activity.RESULT_OK && requestCode == UPDATE_BG) {
            bgicon = data.getStringExtra("data");
            displayImage(ivBg, bgicon);
        }
    }
}
