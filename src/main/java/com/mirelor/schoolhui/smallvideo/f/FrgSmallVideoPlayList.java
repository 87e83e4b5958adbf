/*
 * Shows one scrollable short-video feed in an AlivcVideoPlayView. The feed is either fetched page
 * by page from /shortVideo/list or seeded with a list and start position passed to newInstance.
 * type chooses the request's filter and whether the feed autoplays. isFirst guards the first load,
 * which shows a loading dialog and starts playback when the response arrives. Lifecycle callbacks,
 * tab selection and messages all funnel into doPause and doResume, with isPlaying remembering
 * whether a video was running when it was paused. Refresh, load-more and STS callbacks go through
 * static listeners holding weak references, so they do not keep the fragment alive.
 */
package com.mirelor.schoolhui.smallvideo.f;

import talvovik.constants.LittleVideoParamConfig;
import talvovik.net.LittleHttpManager;
import talvovik.net.data.LittleUserInfo;
import talvovik.sts.OnStsResultListener;
import talvovik.sts.StsInfoManager;
import talvovik.sts.StsTokenInfo;
import talvovik.view.mine.AlivcLittleUserManager;
import talvovik.view.video.OnStsInfoExpiredListener;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.player.source.VidSts;
import com.aliyun.svideo.common.utils.ScreenUtils;
import com.aliyun.svideo.common.widget.AlivcCustomAlertDialog;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActFrg;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.smallvideo.a.ActSmallVideoMain;
import com.mirelor.schoolhui.smallvideo.a.ActSmallVideoPlayList;
import com.mirelor.schoolhui.smallvideo.v.AlivcVideoListView;
import com.mirelor.schoolhui.smallvideo.v.AlivcVideoPlayView;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放列表
 */
public class FrgSmallVideoPlayList extends BaseFragment {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_ONE = -1;
    public static final int TYPE_FOLLOW = 1;
    public static final int TYPE_RECOMMEND = 2;
    public static final int TYPE_HOT = 8;
    public static final int TYPE_MY = 3;
    public static final int TYPE_OTHER = 4;
    public static final int TYPE_MY_LIKE = 5;
    public static final int TYPE_OTHER_LIKE = 7;
    public static final int TYPE_VOTE = 9;
    public static final int TYPE_MY_PRIVATE = 6;
    /**
     * This variant is for tabbed feeds under FrgSmallVideoFirst. The tag is the type as a string;
     * it is written into every loaded item and matched by message 14.
     */
    public static FrgSmallVideoPlayList newInstance(int type, FrgSmallVideoFirst frgFirst) {
        FrgSmallVideoPlayList frg = new FrgSmallVideoPlayList();
        frg.type = type;
        frg.frgFirst = frgFirst;
        frg.setTag(type + "");
        return frg;
    }

    /**
     * With a non-null videoList, onViewCreated shows this list at pos instead of requesting one.
     * page is where later load-more requests continue from.
     */
    public static FrgSmallVideoPlayList newInstance(String accountId, int type, List<Map> videoList, int pos, int page) {
        FrgSmallVideoPlayList frg = new FrgSmallVideoPlayList();
        frg.accountId = accountId;
        frg.type = type;
        frg.page = page;
        frg.pos = pos;
        frg.videoList = videoList;
        frg.setTag(type + "");
        return frg;
    }

    public AlivcVideoPlayView videoPlayView;
    private boolean isLoadMoreData = false;
    int pos, type;
    FrgSmallVideoFirst frgFirst;
    /**
     * isFirst stays true until the first response. isPlaying records a running video at pause.
     * isReload, set by message 997, makes the next selection refetch. isOne turns off refreshing.
     */
    boolean isFirst = true, isPlaying = false, isReload, isOne;
    String accountId;
    public int page = 1;
    List<Map> videoList;

    public void setOne(boolean one) {
        isOne = one;
    }

    @Override
    public int getLayoutId() {
        // No layout resource is used; the view is built in code in onCreate.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is created in onCreate, before onViewCreated, so all listener setup below can
        // rely on it being non-null.
        videoPlayView = new AlivcVideoPlayView(act);
        videoPlayView.setBackgroundColor(act.getColor(R.color.alivc_common_bg_black));
        setContentView(videoPlayView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (act instanceof ActFrg) {
            ((ActFrg) act).rlTop.setVisibility(View.GONE);
        }
        videoPlayView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        videoPlayView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The follow feed does not autoplay, which matches loadPlayList skipping the dialog and
        // the first doResume for that type.
        videoPlayView.setAutoPlay(type != TYPE_FOLLOW);
        // In single-video mode the pull-to-refresh is disabled and no refresh listener is set, so
        // no gesture can trigger a request.
        if (isOne) {
            videoPlayView.videoListView.refreshView.setEnabled(false);
        }
        videoPlayView.setOnRefreshDataListener(isOne ? null : new MyRefreshDataListener(this));

        videoPlayView.setOnStsInfoExpiredListener(new OnStsInfoExpiredListener() {
            @Override
            public void onTimeExpired() {
                // The asynchronous refresh delivers the new token to MyStsResultListener, which
                // pushes it into the view only if the fragment still exists.
                StsInfoManager.getInstance().refreshStsToken(new MyStsResultListener(FrgSmallVideoPlayList.this));
            }

            @Override
            public StsTokenInfo refreshSts() {
                // The synchronous variant returns the token straight to the caller in the view.
                return StsInfoManager.getInstance().refreshStsToken();
            }
        });
        videoPlayView.setOnVideoDeleteListener(bean -> {
            // Only the logged-in user's own videos can be deleted, by comparing their user id with
            // the video owner's; other videos are ignored silently.
            if (!AlivcLittleUserManager.getInstance().getUserInfo(act).getUserId().equals(bean.getUser().getUserId())) {
                return;
            }
            showDeleteConfirmDialog(bean.getVideoId());
        });
        float width = ScreenUtils.getWidth(act);
        float height = ScreenUtils.getRealHeight(act);
        // Only screens taller than 2:1 get their layout params reapplied.
        if (height / width > 2) {
            ScreenUtils.getNavigationHeight(act);
            ViewGroup.LayoutParams layoutParams = videoPlayView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoPlayView.setLayoutParams(layoutParams);
        }

        if (videoList != null) {
            videoPlayView.refreshVideoList(videoList, pos);
        } else {
            loadPlayList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG + "  isPlaying " + isPlaying);
        // Playback state is recorded before pausing, so onResume or message 10 can restart it.
        // doResume is the only place that clears isPlaying.
        if (videoPlayView != null && videoPlayView.isPlaying()) {
            isPlaying = true;
        }
        doPause();
    }

    public void doPause() {
        Log.e(TAG + "  isPlaying " + isPlaying);
        if (videoPlayView != null && videoPlayView.isPlaying()) {
            videoPlayView.onPause();
        }
    }

    public void doResume() {
        Log.e(TAG + "  isPlaying " + videoPlayView.isPlaying());
        if (videoPlayView != null) {
            isPlaying = false;
            videoPlayView.onResume();
        }
    }

    @Override
    public void onResume() {
        Log.e(TAG + "  isPlaying " + isPlaying);
        if (act instanceof ActSmallVideoMain) {
            Log.e(TAG);

            // In the main activity the very first onResume does nothing, because playback first
            // starts from loadPlayList's response. Later resumes restart only when tab tvFirst is
            // current, this feed is selected and it was playing when paused.
            if (!isFirst) {
                if (((ActSmallVideoMain) act).index == R.id.tvFirst && isSelected && isPlaying) {
                    Log.e(TAG + "  frgFirst   " + frgFirst + "frgFirst.isSelected  " + frgFirst.isSelected);
                    doResume();
                }
            }
        } else if (act instanceof ActSmallVideoPlayList) {
            // Inside ActSmallVideoPlayList the feed always resumes.
            doResume();
        }
        super.onResume();
    }

    /**
     * A failure is ignored, so the view keeps its previous token.
     */
    private static class MyStsResultListener implements OnStsResultListener {
        WeakReference<FrgSmallVideoPlayList> weakReference;

        MyStsResultListener(FrgSmallVideoPlayList activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(final StsTokenInfo stsTokenInfo) {
            FrgSmallVideoPlayList frg = weakReference.get();
            if (frg != null) {
                frg.videoPlayView.refreshStsInfo(stsTokenInfo);
            }
        }

        @Override
        public void onFail() {

        }
    }

    /**
     * Both callbacks only set isLoadMoreData before calling loadPlayList. That flag decides
     * whether the page resets and whether results replace or append.
     */
    private static class MyRefreshDataListener implements AlivcVideoListView.OnRefreshDataListener {
        WeakReference<FrgSmallVideoPlayList> weakReference;

        MyRefreshDataListener(FrgSmallVideoPlayList activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onRefresh() {
            FrgSmallVideoPlayList frg = weakReference.get();
            if (frg != null) {
                frg.isLoadMoreData = false;
                frg.loadPlayList();
            }
        }

        @Override
        public void onLoadMore() {
            FrgSmallVideoPlayList frg = weakReference.get();
            if (frg != null) {
                frg.isLoadMoreData = true;
                frg.loadPlayList();
            }
        }
    }

    private void showDeleteConfirmDialog(String videoId) {
        new AlivcCustomAlertDialog.Builder(act).setNoIcon(true).setMessage(getResources().getString(R.string.alivc_little_main_dialog_content_delete)).setDialogClickListener("", "", new AlivcCustomAlertDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                requestDeleteVideo(videoId);
            }

            @Override
            public void onCancel() {

            }
        }).create().show();
    }

    private void requestDeleteVideo(String videoId) {
        LittleUserInfo userInfo = AlivcLittleUserManager.getInstance().getUserInfo(act);
        // On success the currently playing video is removed from the view; otherwise the server
        // message is shown as a toast.
        LittleHttpManager.getInstance().requestDeleteVideo(userInfo.getToken(), userInfo.getUserId(), videoId, (success, msg, data) -> {
            if (success) {
                videoPlayView.removeCurrentPlayVideo();
            } else {
                toast(msg);
            }
        });
    }

    /**
     * The call also updates page as a side effect. Example: a refresh gives 1, then two load-mores
     * give 11 and 21.
     */
    public int getPageIndex() {
        if (!isLoadMoreData) {
            page = 1;
        } else {
            page += 10;
        }
        return page;
    }

    private void loadPlayList() {
        // The loading dialog shows only on the first load and never for the follow feed.
        if (isFirst && type != TYPE_FOLLOW) {
            showLoadingDialog();
        }
        // Maps the feed type to the server filter: follow 1, own or other uploads 3, own or other
        // likes 5, private 4. Every other type, including recommend, hot, vote, one and normal,
        // gets 2.
        int checkType = 0;
        switch (type) {
            case TYPE_FOLLOW:
                checkType = 1;
                break;
            case TYPE_MY:
            case TYPE_OTHER:
                checkType = 3;
                break;
            case TYPE_MY_LIKE:
            case TYPE_OTHER_LIKE:
                checkType = 5;
                break;
            case TYPE_MY_PRIVATE:
                checkType = 4;
                break;
            default:
                checkType = 2;
                break;
        }
        final boolean loadMore = isLoadMoreData;
        Map map = new HashMap();
        map.put("otherAccountId", accountId);
        map.put("pageNum", getPageIndex());
        map.put("accountId", Key.accountId);
        map.put("pageSize", 10);
        // Every feed except recommend is limited to Key.schoolId.
        if (type != TYPE_RECOMMEND) {
            map.put("schoolId", Key.schoolId);
        }
        map.put("type", checkType);
        UtilsOKHttp1.getInstance(getContext()).post(new OKTask("/shortVideo/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                if (Utils.getInt(map, "code") == 200) {
                    // Each item is enriched with a VidSts carrying the cached STS credentials
                    // (none if no token is cached) plus its vid and title. It also gets the
                    // uploader's accountId flattened out, this fragment's tag for message 14, and
                    // the list type.
                    videoList = (List) map.get("data");
                    StsTokenInfo stsTokenInfo = StsInfoManager.getInstance().getStsToken();
                    for (Map item : videoList) {
                        VidSts vidSts = new VidSts();
                        if (stsTokenInfo != null) {
                            vidSts.setAccessKeyId(stsTokenInfo.getAccessKeyId());
                            vidSts.setAccessKeySecret(stsTokenInfo.getAccessKeySecret());
                            vidSts.setSecurityToken(stsTokenInfo.getSecurityToken());
                            vidSts.setRegion(LittleVideoParamConfig.Player.REGION);
                        }
                        vidSts.setVid(getText(item, "videoId"));
                        vidSts.setTitle(getText(item, "title"));
                        item.put("sts", vidSts);
                        item.put("accountId", getText((Map) item.get("account"), "accountId"));
                        item.put("tag", TAG);
                        item.put("listType", type);
                    }
                } else {
                    // For any code other than 200 the view is told of the failure and videoList
                    // becomes empty. The update below then clears the feed or adds nothing, and
                    // message 997 can flag it for reload.
                    if (videoPlayView != null) {
                        videoPlayView.loadFailure();
                    }
                    videoList = new ArrayList<>();
                }
                // Only on the first response: the flag is cleared, the dialog closed and playback
                // started, except for the follow feed, which waits for selection.
                if (isFirst) {
                    isFirst = false;
                    if (type != TYPE_FOLLOW) {
                        dismissDialog();
                        doResume();
                    }
                }
                // A refresh replaces the whole list, while load-more appends to it.
                if (!loadMore) {
                    Log.e(TAG);
                    videoPlayView.refreshVideoList(videoList);
                } else {
                    videoPlayView.addMoreData(videoList);
                }
            }
        }).setType(OKTask.TYPE_SMALL_VIDEO));
    }

    @Override
    public void onFrgSelected() {
        super.onFrgSelected();
        // Before the first response, selection does nothing. After it, a feed flagged by 997
        // refetches from page 1 instead of resuming.
        if (!isFirst) {
            if (isReload) {
                loadPlayList();
                isReload = false;
            } else {
                doResume();
            }
        }
    }

    @Override
    public void onFrgUnSelected() {
        super.onFrgUnSelected();
        Log.e(TAG);
        doPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPlayView != null) {
            // The player view is released together with the fragment.
            videoPlayView.onDestroy();
        }
    }

    @Override
    public void onMessageReceived(int code, Bundle bundle) {
        super.onMessageReceived(code, bundle);
        switch (code) {
            case 14:// 删除视频
                // Only feeds whose tag matches, which is the type string set in newInstance,
                // remove their current video.
                if (TAG.equals(bundle.get("tag"))) {
                    videoPlayView.videoListView.removeCurrentPlayVideo();
                }
                break;
            case Key.SMALL_VIDEO_PLAY:// 恢复之前的播放
                // Playback resumes only if message 9 or onPause recorded it as playing.
                if (isPlaying) {
                    doResume();
                }
                break;
            case Key.SMALL_VIDEO_PAUSE:// 暂停播放并记住播放状态
                Log.e(TAG + "  isPlaying " + isPlaying);
                if (videoPlayView.isPlaying()) {
                    isPlaying = true;
                }
                doPause();
                break;
            case KeyBroadcast.NEED_REFRESH_DATA:
                // An already loaded but empty feed is flagged to refetch on its next selection and
                // reset to page 1. loadVideoInfo is called in every case.
                isReload = videoList != null && videoList.isEmpty();
                if (isReload) {
                    isLoadMoreData = false;
                }
                videoPlayView.videoListView.loadVideoInfo();
                break;
            case Key.SMALL_VIDEO_PROFILE_UPDATE_FOCUS_STATUS:// 更新关注
                // The bundle must carry a serializable Map under "data".
                videoPlayView.videoListView.doUpdateFocus((Map) bundle.getSerializable("data"));
                break;
        }
    }
}
