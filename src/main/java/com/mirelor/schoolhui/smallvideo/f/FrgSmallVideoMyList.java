/*
 * Paged grid of short videos for one account in one of three modes: its posts, its private posts
 * or its liked posts. newInstance sets the mode, the account and isMy, and doUpdate can later
 * switch to another account. Each load posts to /shortVideo/list. Every returned item gets a
 * VidSts source, a top-level accountId, this fragment's tag and listType. The index of the item
 * matching Key.videoIdCur is stored in pos; when it is past 9, a 1012 message goes to
 * FrgSmallVideoProfile, and goJust scrolls there.
 */
package com.mirelor.schoolhui.smallvideo.f;

import talvovik.constants.LittleVideoParamConfig;
import talvovik.sts.StsInfoManager;
import talvovik.sts.StsTokenInfo;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aliyun.player.source.VidSts;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.smallvideo.a.ActSmallVideoPlayList;
import com.mirelor.schoolhui.smallvideo.ad.AdFrgSmallVideoMyList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrgSmallVideoMyList extends FrgList {
    private int type;
    public static final int TYPE_MY = 1;//我的发布
    public static final int TYPE_PRIVATE = 2;//私密作品
    public static final int TYPE_LIKE = 3;//我的喜欢
    private String accountId;
    /**
     * Starts at -1; loadListData uses it for the index of the item matching Key.videoIdCur.
     */
    int pos = -1;
    boolean isMy;
    TextView tv;
    /**
     * Value stored in each item and passed to ActSmallVideoPlayList: 3 or 4 for posts, 6 for
     * private, 5 or 7 for likes.
     */
    private int listType;

    public static FrgSmallVideoMyList newInstance(int type, String accountId) {
        FrgSmallVideoMyList frg = new FrgSmallVideoMyList();
        frg.type = type;
        frg.accountId = accountId;
        // Here isMy is true for any accountId other than "aa"; doUpdate later compares against
        // Key.accountId instead.
        frg.isMy = !"aa".equals(accountId);
        // The tag is the mode number as text, for example "2" for TYPE_PRIVATE.
        frg.setTag(type + "");
        return frg;
    }

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdFrgSmallVideoMyList(this, isMy);
    }

    @Override
    protected void initView() {
        super.initView();
        setEmptyImg(R.mipmap.empty_small_video_list);

        int padding = ScreenUtils.dp2px(act, 3);
        // Passes 3 and a 3 dp gap to the shared layout-manager helper.
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerG1(recyclerView, 3, ScreenUtils.dp2px(act, 3)));

        adapter.setOnItemClickListener(new OnItemClickListenerImp() {

            @Override
            public void onItemClick(View convertView, int position) {
                super.onItemClick(convertView, position);
                // Opens the player with the whole loaded list, the tapped index and the current
                // page, so playback can start from the tapped video.
                startActivity(ActSmallVideoPlayList.getIntent(act, accountId, listType, adapter.getmData(), position,page));
            }


        });
        Log.e(TAG);
        // Own lists use 3 for posts and 5 for likes; other accounts use 4 and 7; private always
        // uses 6.
        switch (type) {
            case TYPE_MY:
                listType = isMy ? FrgSmallVideoPlayList.TYPE_MY : FrgSmallVideoPlayList.TYPE_OTHER;
                recyclerView.setPadding(0, 0, padding, padding);
                break;
            case TYPE_PRIVATE:
                listType = FrgSmallVideoPlayList.TYPE_MY_PRIVATE;
                if (isMy) {
                    Log.e(TAG);
                    recyclerView.setPadding(0, padding, padding, padding);
                    // Only own private and like lists get a header note, so tv stays null
                    // otherwise.
                    tv = (TextView) LayoutInflater.from(act).inflate(R.layout.top_small_video_list_my, null);
                    tv.setText("只有你能看到设为私密的作品");
                    addTopView(tv);
                }
                break;
            case TYPE_LIKE:
                listType = isMy ? FrgSmallVideoPlayList.TYPE_MY_LIKE : FrgSmallVideoPlayList.TYPE_OTHER_LIKE;
                if (isMy) {
                    Log.e(TAG);
                    recyclerView.setPadding(0, 0, padding, padding);
                    tv = (TextView) LayoutInflater.from(act).inflate(R.layout.top_small_video_list_my, null);
                    tv.setText("只有你能看到自己的喜欢列表");
                    addTopView(tv);
                }
                break;
        }
    }

    @Override
    public void onMessageReceived(int what, Bundle b) {
        super.onMessageReceived(what, b);
        // Messages 13 and 16 both reload from the first page.
        if (what == Key.SMALL_VIDEO_UPLOAD_SUC || what == Key.SMALL_VIDEO_PROFILE_LIST_UPDATE) {
            refresh(true);
        }
    }

    /**
     * Switches the fragment to another account. isMy is recomputed against Key.accountId, the same
     * listType table is applied, and the header and adapter are updated.
     */
    public void doUpdate(String accountId) {
        this.isMy = Key.accountId.equals(accountId);
        switch (type) {
            case TYPE_MY:
                listType = !isMy ? FrgSmallVideoPlayList.TYPE_OTHER : FrgSmallVideoPlayList.TYPE_MY;
                break;
            case TYPE_PRIVATE:
                listType = FrgSmallVideoPlayList.TYPE_MY_PRIVATE;
                break;
            case TYPE_LIKE:
                listType = isMy ? FrgSmallVideoPlayList.TYPE_MY_LIKE : FrgSmallVideoPlayList.TYPE_OTHER_LIKE;
                break;
        }

        Utils.setVisible(isMy, tv);
        if (adapter != null)
            ((AdFrgSmallVideoMyList) adapter).setMy(isMy);
        // Set before refresh so the new request carries the new account.
        this.accountId = accountId;
        // Reloads only once the view exists; otherwise the first normal load picks up the new
        // account.
        if (isCreateView)
            refresh(true);
    }

    public void loadListData() {
        super.loadListData();
        // When accountId is "aa", loading stops after the base class call and no request is sent.
        if ("aa".equals(accountId)) {
            return;
        }
        Map p = new HashMap();
        p.put("otherAccountId", accountId);
        p.put("pageNum", getPageIndex());
        p.put("pageSize", pageSize);
        p.put("accountId", Key.accountId);
        // Request type is 4 for private, 5 for own likes and 3 for posts or any other mode.
        switch (type) {
            case TYPE_PRIVATE:
                p.put("type", 4);
                break;
            case TYPE_LIKE:
                if (!isMy) {
                    // Another account's likes are never requested: an empty list and the empty
                    // text are shown, with the empty image hidden.
                    tvEmpty.setText(Html.fromHtml(getString(R.string.empty_small_video_like_other)));
                    updateListData(new ArrayList());
                    ivEmpty.setVisibility(View.GONE);
                    return;
                } else {
                    p.put("type", 5);
                    break;
                }
            case TYPE_MY:
            default:
                p.put("type", 3);
                break;
        }

        post(new OKTask("/shortVideo/list", p, new OKCallbackImp() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);

                Map m = Utils.getResponseMap(json);

                boolean found = false;
                List list;
                if (Utils.getInt(m, "code") == 200) {
                    // The token is read once per reply; if it is null, items get a source with
                    // only vid and title.
                    StsTokenInfo stsTokenInfo = StsInfoManager.getInstance().getStsToken();
                    list = (List) m.get("data");
                    for (int i = 0; i < list.size(); i++) {
                        Map m1 = (Map) list.get(i);
                        VidSts vidSts = new VidSts();
                        if (stsTokenInfo != null) {
                            vidSts.setAccessKeyId(stsTokenInfo.getAccessKeyId());
                            vidSts.setAccessKeySecret(stsTokenInfo.getAccessKeySecret());
                            vidSts.setSecurityToken(stsTokenInfo.getSecurityToken());
                            vidSts.setRegion(LittleVideoParamConfig.Player.REGION);
                        }
                        if (getText(m1,"videoId").equals(Key.videoIdCur)){
                            Key.isShowJust=true;
                            found = true;
                            pos=list.size()-i;
                        }
                        vidSts.setVid(getText(m1, "videoId"));
                        vidSts.setTitle(getText(m1, "title"));
                        m1.put("sts", vidSts);
                        // Copies account.accountId to the top level of each item.
                        m1.put("accountId", getText((Map) m1.get("account"), "accountId"));
                        m1.put("tag", TAG);
                        m1.put("listType", listType);
                    }

                } else
                    list = new ArrayList();
                updateListData(list);
                // The empty image is hidden whenever the adapter has no data.
                if (adapter.mData.isEmpty()) {
                    ivEmpty.setVisibility(View.GONE);
                }
                // Continuing the example: 20 items minus 15 gives 5. When a page is appended to
                // earlier ones, the result is still the match's index across all loaded items.
                if (found)
                    pos=adapter.getItemCount()-pos;
                // Message 1012 goes out only when the flag is set and the target lies past the
                // first ten items.
                if (found&&Key.isShowJust&&pos>9){
                    MyApplication.getInstance().sendMessage(FrgSmallVideoProfile.class, KeyBroadcast.SMALL_VIDEO_SHOW_JUST, null);
                }
            }
        }).setType(OKTask.TYPE_SMALL_VIDEO));
    }

    public void goJust(){
        // Scrolls only under the same pos > 9 condition used for the 1012 message.
        if (pos>9)
        recyclerView.scrollToPosition(pos);
    }
}
