/*
 * Shows short videos as a full-screen vertical pager in which one list player and one
 * texture-backed player view are shared by every page. When the pager settles on a page, startPlay
 * binds that row's widgets, moves the shared player container into the row, builds STS credentials
 * and tells the list player which video to move to. Releasing a page stops playback and takes the
 * container back out of the row. Refresh and load-more are handed to an OnRefreshDataListener,
 * whose results come back through refreshData and addMoreData; these keep the player's vid list in
 * the same order as the adapter data. The same view also runs a comment bottom sheet with paged
 * loading, a comment input dialog, and like, follow, share and menu actions on the current video.
 * Fields such as video, holder, position and the row widgets are overwritten by every startPlay
 * and read later by click handlers and network callbacks.
 */
package com.mirelor.schoolhui.smallvideo.v;

import talvovik.constants.LittleVideoParamConfig;
import talvovik.sts.StsInfoManager;
import talvovik.sts.StsTokenInfo;
import talvovik.view.video.videolist.OnTimeExpiredErrorListener;
import talvovik.view.video.videolist.PagerLayoutManager;
import talvovik.view.video.videolist.RecyclerViewEmptySupport;
import talvovik.view.video.videolist.VideoQuality;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aliyun.common.utils.ToastUtil;
import com.aliyun.player.AliListPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.StsInfo;
import com.aliyun.player.source.VidSts;
import com.aliyun.svideo.common.utils.ToastUtils;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BaseActivity;
import com.mirelor.schoolhui.activity.LoginActivity;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.fragment.dialog.FrgShareDialog;
import com.mirelor.schoolhui.smallvideo.a.ActSmallVideoReport;
import com.mirelor.schoolhui.smallvideo.ad.AdSmallVideoCommentList;
import com.mirelor.schoolhui.smallvideo.d.BottomSheetDialogMy;
import com.mirelor.schoolhui.smallvideo.d.FrgSmallVideoCommentInputDialog;
import com.mirelor.schoolhui.smallvideo.d.FrgSmallVideoMenuDialog;
import com.mirelor.schoolhui.smallvideo.f.FrgSmallVideoMyList;
import com.mirelor.schoolhui.smallvideo.f.FrgSmallVideoPlayContainer;
import com.mirelor.schoolhui.smallvideo.f.FrgSmallVideoPlayList;
import com.mirelor.schoolhui.smallvideo.f.FrgSmallVideoProfile;
import com.mirelor.schoolhui.smallvideo.u.USmallVideo;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.WeChatShareUtils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The only public way to build this view is the constructor that takes a play view, because the
 * XML constructor always throws.
 */
public  class AlivcVideoListView extends FrameLayout {

    /**
     * Load-more threshold used when the pager first lays out: with 12 items and first visible
     * position 8, 12 - 8 = 4 < 5, so more data is requested.
     */
    private static final int DEFAULT_PRELOAD_NUMBER = 5;
    private Context mContext;
    public AlivcVideoPlayView playView;
    /**
     * Set by pausePlay, and also when autoplay is off. The prepared listener only starts playback
     * while this is false, and a tap on the like layout toggles on it.
     */
    private boolean isPause = false;
    private View mPlayerViewContainer;
    private TextureView mTextureView;
    private Surface mSurface;
    /**
     * Adapter position of the page the player is on. doPlay compares it with the newly requested
     * position to choose next, previous or a direct move.
     */
    private int mCurrentPosition;
    private ImageView mPlayIcon;
    public AliListPlayer mListPlayer;
    private RecyclerView.RecycledViewPool mRecycledViewPool;
    private BaseAdapter adapter;
    private OnTimeExpiredErrorListener mTimeExpiredErrorListener;
    private IPlayer.OnLoadingStatusListener mLoadingListener;
    private static String TAG = AlivcVideoListView.class.getSimpleName();
    private RecyclerViewEmptySupport recycler;
    private PagerLayoutManager pagerLayoutManager;
    public SwipeRefreshLayout refreshView;
    /**
     * isEnd stops further load-more requests. isLoadingData blocks duplicate requests until
     * refreshData or addMoreData clears it.
     */
    private boolean isEnd;
    private boolean isLoadingData;

    private OnRefreshDataListener onRefreshDataListener;
    /**
     * Position given to the latest startPlay, or set through setPos. The error listener restarts
     * this position and loadVideoInfo merges server data into it.
     */
    int position;
    /**
     * Data map of the page bound by the latest startPlay. Most click handlers act on this map, not
     * on the tapped row's tag.
     */
    Map video;
    private List<Map> list;
    String videoId;
    BaseRecyclerHolder holder;
    private LikeLayout likeLayout;
    AdSmallVideoCommentList adapterComment;
    AdSmallVideoCommentList adapterReply;
    BottomSheetDialogMy dialogComment;
    TextView tvLabel;
    TextView tvDesc;
    TextView tvMusic;
    boolean isNeedLogin;
    View rlRight;
    TextView tvTime;
    TextView tvCount;
    TextView tvTimeCount;
    LikeButton likeBtn;
    View rlTime;
    SeekBar seekBar;

    FrgShareDialog shareDialog;
    ImageView ivAdd;

    VidSts vidSts;
    StsInfo stsInfo;
    /**
     * Position last released while it was playing, or -1. It lets onPageSelected start a page
     * again even when it equals mCurrentPosition.
     */
    private int mLastStopPosition = -1;
    /**
     * Set just before startPlay, which clears it again unless it returns early. While it stays
     * true, the next tap is swallowed instead of pausing.
     */
    boolean isPageSelected;
    /**
     * True reloads comments from the first page and replaces them; false appends the next page.
     */
    public boolean refreshType=true;

    /**
     * Cleared once a comment page comes back with fewer than 10 items, which stops
     * scroll-triggered paging.
     */
    boolean isCanLoadMore=true;
    TextView tvEmpty;

    /**
     * Elapsed seconds shown by the one-second ticker. It is also set when the user drags the seek
     * bar.
     */
    int duration = 0;
    /**
     * False while the user drags the seek bar, so the ticker doesn't move the thumb under the
     * finger.
     */
    boolean isUpdateSeekBar = true;
    int time;
    boolean isLike;

    RecyclerView recyclerView;
    String shortVideoCommentId;
    FrgSmallVideoCommentInputDialog inputDialog;
    public int page=1;

    /**
     * Set by removeCurrentPlayVideo so that the next direct move in doPlay rebuilds the player's
     * vid list first.
     */
    boolean isDelete;

    /**
     * True only while the ticker sets the seek bar progress, so onProgressChanged can tell timer
     * updates from user seeks.
     */
    boolean isFromPost;
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e( "onDetachedFromWindow");
        Log.d( TAG+"   "+Utils.getText(video,"tag"));
        if (mListPlayer != null) {
            mListPlayer.release();
        }
        if (mRecycledViewPool != null) {
            mRecycledViewPool.clear();
            mRecycledViewPool = null;
        }
    }

    /**
     * Always throws, so this view is never inflated from XML.
     */
    private AlivcVideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 防止误使用
        throw new IllegalArgumentException("this view isn't allow create by xml");
    }

    public void setAutoPlay(boolean autoPlay) {
        isAutoPlay = autoPlay;
    }

    /**
     * When false, startPlay only marks the page paused. The first resumePlay then switches
     * autoplay on and loads the video through doPlay.
     */
    private boolean isAutoPlay = true;

    /**
     * @param context
     * @param playView 播放器view
     */
    public AlivcVideoListView(Context context, AlivcVideoPlayView playView) {
        // initPlayer must run before init, because the pager callbacks registered in init call
        // startPlay, which uses the player and its container.
        super(context);
        mContext = context;
        this.playView=playView;
        initPlayer();
        init();
    }

    /**
     * 播放器初始化
     */
    private void initPlayer() {
        // Inflated once with no parent. startPlay moves this single container into whichever row
        // is current.
        mPlayerViewContainer = View.inflate(getContext(), R.layout.layout_player_view, null);
        mTextureView = mPlayerViewContainer.findViewById(R.id.video_textureview);
        likeLayout = mPlayerViewContainer.findViewById(R.id.likeLayout);
        // A double-tap like only clicks the like button when the video isn't liked yet, so it
        // never unlikes.
        likeLayout.setCallBack(new LikeLayout.LikeCallBack() {
            @Override
            public void onLike() {
                if (!isLike) {
                    isLike = true;
                    likeBtn.performClick();
                }
            }

            @Override
            public void onPause(boolean isLongPress) {
                // Long presses are ignored, and so are taps while the view isn't shown, so a
                // hidden list can't be resumed by accident.
                if (isLongPress) return;
                Log.e( TAG+"   "+Utils.getText(video,"tag"));
                if (!isShown()) return;
                if (isPause) {
                    resumePlay();
                } else {
                    if (isPageSelected) {
                        isPageSelected = false;
                        return;
                    }
                    pausePlay();
                }
            }
        });
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // A new Surface is wrapped around the texture each time it becomes available.
                // redraw repaints the current frame, which matters while paused.
                Surface s = new Surface(surface);
                mSurface = s;
                if (mListPlayer != null) {
                    mListPlayer.setSurface(s);
                    mListPlayer.redraw();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                if (mListPlayer != null) {
                    mListPlayer.redraw();
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (mListPlayer != null) {
                    mListPlayer.setSurface(null);
                }
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                // Returning true hands release of the SurfaceTexture to the TextureView after the
                // player has been detached from it.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        // One list player serves every page. Pages switch by moving between registered vids, not
        // by creating players.
        mListPlayer = AliPlayerFactory.createAliListPlayer(mContext);

        //设置日志
        mListPlayer.enableLog(LittleVideoParamConfig.Player.LOG_ENABLE);

        //播放策略配置
        PlayerConfig config = mListPlayer.getConfig();
        // Clears the last frame on stop, so a released row doesn't keep showing the previous
        // video's picture.
        config.mClearFrameWhenStop=true;

        mListPlayer.setConfig(config);
        // Looping with autoplay off means playback only starts in the prepared listener, after the
        // pause and visibility checks.
        mListPlayer.setLoop(true);
        mListPlayer.setAutoPlay(false);
        //清晰度设置
        mListPlayer.setDefinition(VideoQuality.PLAY.getValue());
        //缓存配置
        CacheConfig cacheConfig = new CacheConfig();
        cacheConfig.mEnable = true;
        // Caches at most 10 seconds per video and 200 MB in total.
        cacheConfig.mMaxDurationS = 10;//缓存时长
        cacheConfig.mDir = mContext.getCacheDir().getAbsolutePath();
        cacheConfig.mMaxSizeMB = 200;//缓存大小
        mListPlayer.setCacheConfig(cacheConfig);
        //监听：
        mListPlayer.setOnPreparedListener(() -> {
            //准备完成时触发
            List<TrackInfo> trackInfoList = mListPlayer.getMediaInfo().getTrackInfos();
            // Only the track whose definition matches the play quality decides the scale mode; if
            // none matches, the mode is left unchanged. A 720x1280 video gives 0.5625 < 0.6 and
            // fills the screen, while a 1280x720 video gives 1.78 and is fitted.
            for (TrackInfo trackInfo : trackInfoList) {
                if (trackInfo.getVodDefinition().equals(VideoQuality.PLAY.getValue())) {
                    float width = (float) trackInfo.getVideoWidth()/(float) trackInfo.getVideoHeight();
                    if (width < 0.6f) {
                        mListPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
                    } else {
                        mListPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
                    }
                    break;
                }
            }
            // Drops any pending ticker before possibly posting a new one, so two tickers never run
            // at once.
            removeCallbacks(runnable);
            if (!isPause&&isShown()) {
                // Duration in milliseconds is turned into whole seconds: 42500 ms gives 42. The
                // seek bar only appears for videos longer than 15 seconds.
                time=(int) (mListPlayer.getDuration() / 1000);
                if (time > 15) {
                    seekBar.setVisibility(VISIBLE);
                    seekBar.setMax(time);
                    seekBar.setProgress(0);
                    tvTimeCount.setText(Utils.formatTime(time));
                    tvTime.setText(Utils.formatTime(0));
                    postDelayed(runnable, 1000);
                }else {
                    seekBar.setVisibility(GONE);
                }
                // Playback starts only when the page isn't paused and the view is on screen;
                // otherwise it waits for resumePlay.
                mListPlayer.start();
            }
        });
        // On the first rendered frame the current row's cover image is hidden. The row is looked
        // up by mCurrentPosition, and if it isn't laid out the cover stays.
        mListPlayer.setOnRenderingStartListener(() -> {
            //首帧渲染完成
            BaseRecyclerHolder baseRecyclerHolder = (BaseRecyclerHolder) recycler.findViewHolderForLayoutPosition(mCurrentPosition);
            if (baseRecyclerHolder != null) {
                baseRecyclerHolder.getView(R.id.item_pic).setVisibility(GONE);
            }
            if (mLoadingListener != null) {
                mLoadingListener.onLoadingEnd();
            }
        });
        // Loading events are only passed on to the listener set through setLoadingListener.
        mListPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                if (mLoadingListener != null) {
                    mLoadingListener.onLoadingBegin();
                }
            }

            @Override
            public void onLoadingProgress(int percent, float netSpeed) {
                if (mLoadingListener != null) {
                    mLoadingListener.onLoadingProgress(percent, netSpeed);
                }
            }

            @Override
            public void onLoadingEnd() {
                if (mLoadingListener != null) {
                    mLoadingListener.onLoadingEnd();
                }
            }
        });
        mListPlayer.setOnErrorListener(errorInfo -> {
            Log.e("videoId  "+videoId+"   errorInfo.getCode()  "+errorInfo.getCode()+"    "+errorInfo.getMsg()+"   "+Utils.getText(video,"tag"));
            // An expired token is handed to the external listener so it can renew credentials. Any
            // other error calls startPlay on the same position, which rebuilds the STS data and
            // moves the player again.
            if (errorInfo.getCode() == ErrorCode.ERROR_SERVER_POP_TOKEN_EXPIRED) {
                if (mTimeExpiredErrorListener != null) {
                    mTimeExpiredErrorListener.onTimeExpiredError();
                    Log.i(TAG, "刷新鉴权");
                }
            }else {
                startPlay(position);
            }

            
        });

    }

    /**
     * 设置播放器时间过期监听
     * @param listener
     */
    public void setTimeExpiredErrorListener(OnTimeExpiredErrorListener listener) {
        mTimeExpiredErrorListener = listener;
    }

    /**
     * 初始化内容view
     */
    private void init() {
        // Starts empty; setAdapter and startPlay replace it with the adapter's own data list.
        list=new ArrayList<>();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_video_list, this, true);
        recycler = view.findViewById(R.id.recycler);
        refreshView = view.findViewById(R.id.refresh_view);

        refreshView.setColorSchemeColors(Color.YELLOW, Color.GREEN, Color.BLUE, Color.RED);

        // Pull-to-refresh sets isLoadingData so the pager can't start a load-more at the same
        // time. Nothing happens without a refresh listener.
        refreshView.setOnRefreshListener(() -> {
            if (onRefreshDataListener != null) {
                isLoadingData = true;
                onRefreshDataListener.onRefresh();
            }
        });

        recycler.setHasFixedSize(true);
        mRecycledViewPool = new RecyclerView.RecycledViewPool();
        // Keeps up to 50 recycled rows of view type 0.
        mRecycledViewPool.setMaxRecycledViews(0, 50);
        recycler.setRecycledViewPool(mRecycledViewPool);
        pagerLayoutManager = new PagerLayoutManager(mContext);
        pagerLayoutManager.setItemPrefetchEnabled(true);
        recycler.setLayoutManager(pagerLayoutManager);
        recycler.setEmptyView(view.findViewById(R.id.ll_empty_view));
        pagerLayoutManager.setOnViewPagerListener(new PagerLayoutManager.OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                //第一个视频资源加载出来后，手动调用播放
                Log.e( "onInitComplete mCurrentPosition= " + mCurrentPosition+"   "+Utils.getText(video,"tag"));
                // findFirstVisibleItemPosition returns -1 when nothing is laid out. In that case
                // the existing mCurrentPosition, for example one set by refreshData with a
                // position, is kept.
                int position = pagerLayoutManager.findFirstVisibleItemPosition();
                if (position != RecyclerView.NO_POSITION) {
                    mCurrentPosition = position;
                }

                // When isAutoLoadMore is false, which refreshData with a position sets, this first
                // check doesn't load and turns auto load-more back on instead.
                if (adapter.getItemCount() - position < DEFAULT_PRELOAD_NUMBER && !isLoadingData && !isEnd) {
                    if (isAutoLoadMore) {
                        isLoadingData = true;
                        loadMore();
                    }else {
                        isAutoLoadMore = true;
                    }

                }
                // Clears the stop marker so the first selection of this page isn't treated as a
                // restart.
                startPlay(mCurrentPosition);
                mLastStopPosition = -1;
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                Log.e( TAG+"   "+Utils.getText(video,"tag"));
                // Only releasing the page that is playing stops the player. Its cover is shown
                // again and the play icon hidden, so scrolling back shows the thumbnail until the
                // first frame.
                if (mCurrentPosition == position) {
                    mLastStopPosition = position;
                    stopPlay();
                    BaseRecyclerHolder baseRecyclerHolder = (BaseRecyclerHolder) recycler.findViewHolderForLayoutPosition(position);
                    if (baseRecyclerHolder != null) {
                        if(baseRecyclerHolder.getView(R.id.item_pic)!=null) baseRecyclerHolder.getView(R.id.item_pic).setVisibility(VISIBLE);
                        if(baseRecyclerHolder.getView(R.id.ivPlay)!=null) baseRecyclerHolder.getView(R.id.ivPlay).setVisibility(GONE);
                    }
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                Log.e( TAG);
                // A repeated selection of the page already playing is ignored, unless that page
                // was released in between.
                if (mCurrentPosition == position && mLastStopPosition != position) {
                    return;
                }


                int itemCount = adapter.getItemCount();
                // Same threshold as the first layout: with 20 items,
                // position 16 leaves 4, so more are requested. Unlike the first layout, auto
                // load-more being off just skips the call.
                if (itemCount - position < DEFAULT_PRELOAD_NUMBER && !isLoadingData && !isEnd) {
                    isLoadingData = true;
                    if (isAutoLoadMore) {
                        loadMore();
                    }

                }
                // Toast on the last item only when the listener has reported the end of data.
                if (itemCount == position + 1 && isEnd) {
                    ToastUtils.show(getContext(), R.string.alivc_little_play_tip_last_video);
                }
                isPageSelected = true;
                // startPlay runs before mCurrentPosition is updated, so doPlay still sees the
                // previous page and can pick moveToNext or moveToPrev.
                startPlay(position);
                mCurrentPosition = position;
            }
        });
    }

    /**
     * Takes the shared container out of its row, then stops the player and detaches its surface.
     */
    private void stopPlay() {
        Log.e(TAG+"   "+Utils.getText(video,"tag"));
        //释放加载前一个视频了
        ViewParent parent = mPlayerViewContainer.getParent();
        if (parent != null && parent instanceof FrameLayout) {
            ((FrameLayout) parent).removeView(mPlayerViewContainer);
        }
        mListPlayer.stop();
        mListPlayer.setSurface(null);
    }

    /**
     * Only applies when the list was opened from a profile, through refreshData with a position.
     * It then sends message 16 to FrgSmallVideoMyList.
     */
    private void doUpdateList() {
        Log.e( TAG+"   "+Utils.getText(video,"tag"));
        if (!isFromProfile) return;
        MyApplication.getInstance().sendMessage(FrgSmallVideoMyList.class,Key.SMALL_VIDEO_PROFILE_LIST_UPDATE,null);
    }
    /**
     * An empty Key.accountId counts as logged out. The global flag is set, playback is paused
     * through USmallVideo and LoginActivity is opened. Callers return on true.
     */
    private boolean isNeedLogin() {
        isNeedLogin=Utils.isEmpty(Key.accountId);
        Log.e("isNeedLogin  "+isNeedLogin+"   Key.accountId   "+ Key.accountId);
        if (isNeedLogin) {
            Log.e("isNeedLogin  "+isNeedLogin);
            Key.isNeedLogin=true;
            USmallVideo.pausePlay();
            getContext().startActivity(new Intent(getContext(),LoginActivity.class));
        }
        return isNeedLogin;
    }

    /**
     * The bottom sheet is built once and reused, at 80% of the screen height. Every call reloads
     * comments from the first page before showing it.
     */
    private void doShowComment() {
        if (dialogComment == null) {
            dialogComment = new BottomSheetDialogMy(getContext(),R.style.dialog_transparent);
            dialogComment.getWindow().setWindowAnimations(R.style.main_menu_animStyle);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_small_video_comment, null);
            dialogComment.setContentView(view);
            view.getLayoutParams().height = (int) (ScreenUtils.getScreenHeight(getContext()) * 0.8);
            tvCount = view.findViewById(R.id.tvCount);
            recyclerView = view.findViewById(R.id.recyclerView);
            tvEmpty = view.findViewById(R.id.tvEmpty);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // The next comment page is requested when scrolling stops with the last item
                    // visible, unless the previous page was short.
                    LinearLayoutManager layoutManager=(LinearLayoutManager)recyclerView.getLayoutManager();
                    int lastItem=recyclerView.getAdapter().getItemCount()-1;
                    int lastVisibleItem=layoutManager.findLastVisibleItemPosition();
                    int visibleItemCount=recyclerView.getChildCount();
                    if(newState==RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem==lastItem&&visibleItemCount>0){
                        if(!isCanLoadMore) return;
                        isCanLoadMore=false;
                        refreshType=false;
                        refresh(false);
                    }
                }
            });
            adapterComment = new AdSmallVideoCommentList(getContext(),AdSmallVideoCommentList.TYPE_COMMENT);
            recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(getContext()));
            recyclerView.setAdapter(adapterComment);

            adapterComment.setOnItemClickListener(new OnItemClickListenerImp() {
                @Override
                public void onItemClick(View view, int position) {
                    super.onItemClick(view, position);
                    // Tapping a comment switches the input to reply mode and remembers which
                    // comment is being replied to.
                    type = 2;
                    Map map = (Map) adapterComment.getItem(position);
                    shortVideoCommentId = Utils.getText(map,"shortVideoCommentId");
                    doShowInput();
                }
            });
            tvCount.setOnClickListener(click);
            view.findViewById(R.id.llBottom).setOnClickListener(click);

        }
        refresh(true);
        dialogComment.show();
    }
    /**
     * One listener shared by the row controls and the comment sheet. Row data and position come
     * from the tags that setClick sets.
     */
    View.OnClickListener click=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.llBottom:
                    type=1;
                    doShowInput();
                    break;
                case R.id.tvCount:
                    dialogComment.dismiss();
                    break;
                case R.id.ivPhoto:
                    // The avatar action depends on the row's listType. Type 1 sends the author's
                    // account id to the play container as message 15, type 2 sends message 15 with
                    // no bundle, types 3 and 4 finish the host activity, and other values do
                    // nothing.
                    Map data = (Map) view.getTag(R.id.item_data);
                    int listType = Utils.getInt(data, "listType");
                    switch (listType) {
                        case FrgSmallVideoPlayList.TYPE_FOLLOW:
                            Bundle bundle = new Bundle();
                            Map account=(Map)data.get("account");
                            bundle.putString("data",Utils.getText(account,"accountId"));
                            MyApplication.getInstance().sendMessage(FrgSmallVideoPlayContainer.class,Key.SMALL_VIDEO_PROFILE_DISPLAY,bundle);
                            break;
                        case FrgSmallVideoPlayList.TYPE_RECOMMEND:
                            MyApplication.getInstance().sendMessage(FrgSmallVideoPlayContainer.class,Key.SMALL_VIDEO_PROFILE_DISPLAY,null);
                            break;
                        case FrgSmallVideoPlayList.TYPE_MY:
                        case FrgSmallVideoPlayList.TYPE_OTHER:
                            ((Activity)getContext()).finish();
                             break;
                    }
                    break;
                case R.id.rlOther:
                    type=1;
                    doShowInput();
                    break;
                case R.id.tvSettings:
                    if(isNeedLogin())return;
                    FrgSmallVideoMenuDialog.newInstance(video, new FrgSmallVideoMenuDialog.CallBack() {
                        @Override
                        public void callBack(Map map) {
                            doUpdateList();
                            if(map==null){
                                removeCurrentPlayVideo();
                            }else{
                                video=map;
                            }

                        }
                    }).show(((BaseActivity)getContext()).fm,"menu");
                    break;
                case R.id.tvShare:
                    // Sharing silently does nothing unless the video's status is 1.
                    if(Utils.getInt(video,"status")!=1) return;
                    Map data1 = (Map) view.getTag(R.id.item_data);
                    shareDialog = FrgShareDialog.newInstance(WeChatShareUtils.getShareUrl(WeChatShareUtils.TYPE_SMALL_VIDEO, Utils.getText(data1, "shortVideoId")), Utils.getText(data1, "title"), "", Utils.getText(data1, "imageUrl"), new FrgShareDialog.Callback() {
                        @Override
                        public void onCallBack(boolean isReport) {
                            // Reporting puts reportType 2 into the row map and opens the report
                            // screen. The other action downloads through the play view, using the
                            // vidSts built by the latest startPlay.
                            if(isReport){
                                data1.put("reportType",2);
                                getContext().startActivity(ActSmallVideoReport.getIntent(getContext(),data1));
                                shareDialog.dismiss();
                            }else{
                                playView.downloadVideo(vidSts);
                            }

                        }
                    });
                    shareDialog.show(((BaseActivity)getContext()).fm,"share");

                    break;
                case R.id.tvComment:
                    if(isNeedLogin())return;
                    // Comments need a logged-in user and a video with status 1; otherwise a toast
                    // explains why.
                    if(Utils.getInt(video,"status")!=1) {
                        ToastUtil.showToast(getContext(),"视频审核未通过，无法操作");
                        return;
                    }
                    doShowComment();
                    break;
                case R.id.ivAdd:
                    if(isNeedLogin()){
                        Log.e("ivAdd   isNeedLogin "+isNeedLogin);
                        return;
                    };
                    Log.e("ivAdd   isNeedLogin "+isNeedLogin);
                    int pos = (int) view.getTag(R.id.item_pos);
                    Map data2 = (Map) view.getTag(R.id.item_data);
                    Map account = (Map) data2.get("account");
                    // A follow request for the row's author. On code 200 the first data entry is
                    // broadcast to the profile fragment as message 18 along with the tag. The
                    // button is hidden when isFocus > 0 and the row map keeps the new isFocus. The
                    // server message is shown as a toast whatever the code.
                    USmallVideo.deelRelationship(getContext(), Utils.getText(account,"accountId"), USmallVideo.RELATIONSHIP_TYPE_FOCUS, new OKCallbackImp() {
                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            Map map2=Utils.getResponseMap(response);
                            if(Utils.getInt(map2,"code")==200){
                                Map map = (Map) ((List)map2.get("data")).get(0);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("data", (Serializable) map);
                                bundle.putSerializable("tag",Utils.getText(video,"tag"));
                                MyApplication.getInstance().sendMessage(FrgSmallVideoProfile.class, Key.SMALL_VIDEO_PROFILE_UPDATE_FOCUS_STATUS, bundle);
                                view.setVisibility(Utils.getInt(map,"isFocus")>0?GONE:VISIBLE);
                                data2.put("isFocus",Utils.getInt(map,"isFocus"));
                                view.setTag(R.id.item_data,data2);
                            }
                            ToastUtil.showToast(getContext(),Utils.getText(map2,"msg"));

                        }
                    });
                    break;
                case R.id.likeBtn:
                    if(isNeedLogin())return;
                    if(Utils.getInt(video,"status")!=1) {
                        ToastUtil.showToast(getContext(),"视频审核未通过，无法操作");
                        return;
                    }
                    int pos2 = (int) view.getTag(R.id.item_pos);
                    Map data3 = (Map) view.getTag(R.id.item_data);
                    Map map = new HashMap<>();
                    map.put("accountId", Key.accountId);
                    map.put("shortVideoId", Utils.getText(data3,"shortVideoId"));
                    // The server decides the new like state. isPoint > 0 means liked and is
                    // written back into the row map and isLike. The count shows "赞" when it is 0,
                    // so 0 gives "赞" and 1250 gives the formatted number.
                    UtilsOKHttp1.getInstance(getContext()).post(new OKTask("/shortVideo/like", map, new OKCallbackImp() {
                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            Map map = Utils.getResponseMap(response);
                            if(Utils.getInt(map,"code")==200){
                                Map map1 = (Map) ((List)map.get("data")).get(0);
                                int isPoint=Utils.getInt(map1,"isPoint");
                                data3.put("isPoint",isPoint);
                                isLike=isPoint>0;
                                likeBtn.setLikedByAnimator(isLike);
                                int pointNumber=Utils.getInt(map1,"pointNumber");
                                likeBtn.setText(pointNumber>0?StringUtils.formatNum(pointNumber+""):"赞");
                                doUpdateList();
                            }
                        }
                    }).setType(OKTask.TYPE_SMALL_VIDEO));
                    break;
            }
        }
    };

    /**
     * Type 1, set by the bottom bar of the comment sheet, posts a top-level comment.
     */
    int type=1;//2回复根评论 3回复自己的回复
    /**
     * Taken from the first video bound by startPlay and never reset afterwards. The value 2 makes
     * loadVideoInfo update the author's profile.
     */
    int listType=-1;
    /**
     * Set by refreshData with a position, and enables the list update message sent by
     * doUpdateList.
     */
    boolean isFromProfile=false;
    boolean isAutoLoadMore=true;
    /**
     * The dialog is created once with the video that is current at that moment. Its callback reads
     * video, type and shortVideoCommentId only at send time.
     */
    private void doShowInput() {
        if(inputDialog==null){
            inputDialog = FrgSmallVideoCommentInputDialog.newInstance(video, new FrgSmallVideoCommentInputDialog.CallBack() {
                @Override
                public void callBack(String msg) {
                    Map map = new HashMap<>();
                    map.put("shortVideoId", Utils.getText(video,"shortVideoId"));
                    map.put("accountId", Key.accountId);
                    map.put("content", msg);
                    String url = "/shortVideoComment/add";
                    // Type 1 keeps the comment endpoint. Types 2 and 3 post to the reply endpoint
                    // and carry the comment id.
                    switch (type) {
                        case 2://回复根评论
                            url = "/shortVideoCommentReply/add";
                            map.put("shortVideoCommentId", shortVideoCommentId);
                            break;
                        case 3:
                            url = "/shortVideoCommentReply/add";
                            map.put("shortVideoCommentId", shortVideoCommentId);
                            break;
                    }

                    UtilsOKHttp1.getInstance(getContext()).post(new OKTask(url, map, new OKCallbackImp() {
                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            Map map = Utils.getResponseMap(response);
                            if (Utils.getInt(map, "code") == 200) {
                                // Only a top-level comment bumps commentNumber in the video map
                                // and the current row's label. Every successful post then reloads
                                // comments from the first page.
                                if(type==1){
                                    video.put("commentNumber",Utils.getInt(video, "commentNumber")+1);
                                    TextView tvComment = holder.getView(R.id.tvComment);
                                    tvComment.setText(Utils.getText(video,"commentNumber"));
                                }
                                refresh(true);

                            }else{
                                ToastUtil.showToast(getContext(),Utils.getText(map,"msg"));
                            }
                        }
                    }).setType(OKTask.TYPE_SMALL_VIDEO));
                }
            });
        }
        inputDialog.show(((BaseActivity)getContext()).fm,"input");
    }

    /**
     * Sets the paging mode before loading, because getPageIndex reads refreshType.
     */
    public void refresh(boolean isRefresh){
        Log.d( TAG+"   "+Utils.getText(video,"tag"));
        refreshType=isRefresh;
        loadListData();
    }

    public void loadListData(){
        Log.d( TAG+"   "+Utils.getText(video,"tag"));
        doSearchNewsCommentList();
    }

    /**
     * Requests 10 comments with status 1 and type 2 for the current video. The page number comes
     * from getPageIndex, so calling it also advances page.
     */
    private void doSearchNewsCommentList() {
        Map map = new HashMap();
        map.put("accountId", Key.accountId);
        map.put("pageNum", getPageIndex());
        map.put("pageSize", 10);
        map.put("status",1);
        map.put("type",2);
        map.put("shortVideoId",Utils.getText(video,"shortVideoId"));
        UtilsOKHttp1.getInstance(getContext()).post(new OKTask("/shortVideoComment/list", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Map map = com.mirelor.schoolhui.util.Utils.getResponseMap(response);
                deelListResult(response);
                // The header shows the server's total count followed by "条回复".
                tvCount.setText(Utils.getInt(map,"count")+"条回复");
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                // A failed load-more may be tried again.
                if (!refreshType) isCanLoadMore = true;
            }
        }).setType(OKTask.TYPE_SMALL_VIDEO));
    }

    /**
     * Refresh resets to 1; each append adds 10, giving 1, then 11, then 21.
     */
    public int getPageIndex(){
        page=refreshType?1:page+10;
        return page;
    }

    /**
     * A non-200 response is treated as an empty list. On a refresh that shows the empty state, and
     * on an append it stops further paging.
     */
    public void deelListResult(String response){
        Log.d( TAG+"   "+Utils.getText(video,"tag"));
        Map map = com.mirelor.schoolhui.util.Utils.getResponseMap(response);
        if (Utils.getInt(map, "code") == 200) {
            updateListData((List<Map>) map.get("data"));
        }else{
            updateListData(new ArrayList<Map>());
        }
    }
    /**
     * The parameter hides the list field. A page of 10 keeps paging on and a page of 7 turns it
     * off. The empty view and list are only toggled on a refresh.
     */
    public void updateListData(List<Map> list){
        Log.d( TAG+"   "+Utils.getText(video,"tag"));
        if(refreshType){//刷新 包括首次加载
             adapterComment.replace(list);
            tvEmpty.setVisibility(list.isEmpty()? VISIBLE:GONE);
            recyclerView.setVisibility(list.isEmpty()? GONE:VISIBLE);
        }else{
            adapterComment.append(list);
        }
        if(list.size()<10){
            isCanLoadMore=false;
        }else{
            isCanLoadMore=true;
        }

    }
    /**
     * Null views are skipped. Each view gets the shared click listener plus the data and position
     * tags the listener reads.
     */
    private void setClick(Map data,int pos,View... views){
        for(View view : views){
            if(view==null) continue;
            view.setOnClickListener(click);
            view.setTag(R.id.item_data, data);
            view.setTag(R.id.item_pos, pos);
        }
    }
    /**
     * Only sets the position field; nothing is played.
     */
    public void setPos(int pos){
        position=pos;
    }
    /**
     * Binds the given page: it reads the row's data and widgets, moves the player container into
     * the row, builds credentials and either plays the video or marks it paused. Playing is done
     * by doPlay, which relies on mCurrentPosition still holding the previous page.
     */
    private void startPlay(int position) {
        Log.e("pos  "+this.position+"  position  "+position+"   list  "+(list==null?"null":list.size())+" videoId  "+videoId+"  size  "+adapter.getmData().size());
        this.position=position;

        list = adapter.getmData();
        // An empty list or a position out of range returns before any field tied to the row is
        // replaced, apart from position itself.
        if(list.isEmpty()||position<0||position>=list.size()) return;

        holder = (BaseRecyclerHolder) recycler.findViewHolderForLayoutPosition(position);
        video = (Map) adapter.getItem(position);
        if(listType==-1){
            listType=Utils.getInt(video,"listType");
        }
        videoId = Utils.getText(video,"videoId");
        String info = Utils.getText(video,"title");
        Log.e(videoId+"   "+Utils.getText(video,"tag"));
        // Details are loaded and the view count increased only for videos with status 1.
        if(Utils.getInt(video,"status")==1){
            loadVideoInfo();
            USmallVideo.addCount(1,Utils.getText(video,"shortVideoId"));
        }
        int adType=Utils.getInt(video,"adType");

        // Every newly bound page starts as not paused. A page selection that reaches this point
        // doesn't swallow the next tap.
        isPause = false;
        isPageSelected=false;
        holder.itemView.setOnClickListener(null);
        mPlayIcon = holder.getView(R.id.ivPlay);
        ivAdd = holder.getView(R.id.ivAdd);
        TextView tvAddress=holder.getView(R.id.tvAddress);
        tvLabel = holder.getView(R.id.tvLabel);
        tvDesc = holder.getView(R.id.tvDesc);
        tvMusic = holder.getView(R.id.tvMusic);
        rlRight = holder.getView(R.id.rlRight);
        rlTime=holder.getView(R.id.rlTime);
        tvTime=holder.getView(R.id.tvTime);
        tvTimeCount=holder.getView(R.id.tvTimeCount);
        seekBar=holder.getView(R.id.seekBar);
        // The listener is replaced on each bind so it acts on the current row. A user move to 30
        // seconds seeks to 30000 ms.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 计时器更新进度时不跳转
                if(isFromPost) return;
                    duration=progress;
                    tvTime.setText(Utils.formatTime(duration));
                    mListPlayer.seekTo(duration*1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While dragging, the bar grows to 15 dp with a large thumb and the time row
                // replaces the side controls. Releasing the bar restores 5 dp and the ticker.
                isUpdateSeekBar=false;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)seekBar.getLayoutParams();
                lp.height = ScreenUtils.dp2px(getContext(),15);
                seekBar.setLayoutParams(lp);
                seekBar.setThumb(getContext().getDrawable(R.mipmap.seekbar_thumb_big));
                doShowOther(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar mSeekBar) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mSeekBar.getLayoutParams();
                lp.height = ScreenUtils.dp2px(getContext(),5);
                mSeekBar.setLayoutParams(lp);
                mSeekBar.setThumb(getContext().getDrawable(R.drawable.seekbar_thumb_circle));
                isUpdateSeekBar=true;
                doShowOther(true);
            }
        });
        String address=Utils.getText(video,"address");
        Utils.setVisible(!Utils.isEmpty(address),tvAddress);
        if(!Utils.isEmpty(address))tvAddress.setText(address);

        // Rows with adType 1 contain an inner recycler whose adapter is kept as the reply adapter;
        // other rows clear it.
        if(adType==AdSmallVideoCommentList.TYPE_COMMENT){
            adapterReply = (AdSmallVideoCommentList)((RecyclerView)holder.getView(R.id.recyclerView)).getAdapter();
        }else{
            adapterReply=null;
        }

        likeBtn=holder.getView(R.id.likeBtn);
        isLike=Utils.getInt(video,"isPoint")>0;
        setClick(video,position,holder.getView(R.id.tvSettings),holder.getView(R.id.rlOther),holder.getView(R.id.tvShare)
                ,holder.getView(R.id.ivPhoto),holder.getView(R.id.ivAdd),holder.getView(R.id.tvComment),holder.getView(R.id.likeBtn));

        // The container is taken from its previous row and added at index 0 of the item, so it
        // sits below the row's overlays.
        ViewParent parent = mPlayerViewContainer.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mPlayerViewContainer);
        }
        if(holder!=null) ((ViewGroup)holder.getView(R.id.item)).addView(mPlayerViewContainer, 0);

        // Without a token only the vid and title are set on the VidSts.
        StsTokenInfo stsToken = StsInfoManager.getInstance().getStsToken();
        VidSts vidSts = new VidSts();
        if (stsToken != null) {
            vidSts.setAccessKeyId(stsToken.getAccessKeyId());
            vidSts.setAccessKeySecret(stsToken.getAccessKeySecret());
            vidSts.setSecurityToken(stsToken.getSecurityToken());
            vidSts.setRegion(LittleVideoParamConfig.Player.REGION);
        }
        vidSts.setVid(videoId);
        vidSts.setTitle(info);
        this.vidSts = vidSts;
        // The same credentials are copied into an StsInfo, which the player's move calls take.
        stsInfo=new StsInfo();
        stsInfo.setAccessKeyId(vidSts.getAccessKeyId());
        stsInfo.setAccessKeySecret(vidSts.getAccessKeySecret());
        stsInfo.setSecurityToken(vidSts.getSecurityToken());
        stsInfo.setRegion(vidSts.getRegion());
        // With autoplay on, the play icon is hidden and doPlay moves the player. Otherwise the
        // page waits, paused, for resumePlay.
        if (isAutoPlay) {
            mPlayIcon.setVisibility(GONE);
            doPlay();

        }else{

            isPause = true;
        }

    }

    /**
     * Switches between the info overlay and the time row; exactly one of the two is visible.
     */
    private void doShowOther(boolean isShow) {
        Utils.setVisible(isShow,tvDesc,tvMusic,tvLabel,rlRight);
        Utils.setVisible(!isShow,rlTime);
    }

    /**
     * Fetches fresh details for the current video. The first data entry is merged into the
     * requested video's entry and, if that video is still current, the row's address, follow,
     * like and comment widgets are updated.
     */
    public void loadVideoInfo(){
        Map curVideo = video;
        Map map = new HashMap<>();
        map.put("accountId", Key.accountId);
        map.put("shortVideoId",Utils.getText(video,"shortVideoId"));
        UtilsOKHttp1.getInstance(getContext()).post(new OKTask("/shortVideo/load", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Map map = com.mirelor.schoolhui.util.Utils.getResponseMap(response);
                if (Utils.getInt(map, "code") == 200) {
                    List<Map> data1 = (List<Map>) map.get("data");
                    Map data = data1.get(0);

                    Map account = (Map) data.get("account");

                    curVideo.putAll(data);
                    if (curVideo != video) return;
                    TextView tvAddress=holder.getView(R.id.tvAddress);
                    String address=Utils.getText(data,"address");
                    accountId=Utils.getText(account,"accountId");
                    // For lists of type 2, the author's account id and the tag are passed to
                    // USmallVideo.updateProfile.
                    if(listType==FrgSmallVideoPlayList.TYPE_RECOMMEND){
                        USmallVideo.updateProfile(accountId,Utils.getText(data,"tag"));
                    }
                    Utils.setVisible(!Utils.isEmpty(address),tvAddress);
                    if(!Utils.isEmpty(address))tvAddress.setText(address);
                    View ivAdd = holder.getView(R.id.ivAdd);
                    LikeButton likeBtn = (LikeButton) holder.getView(R.id.likeBtn);
                    TextView tvComment = holder.getView(R.id.tvComment);
                    // The follow button is hidden when the user already follows the author or is
                    // the author.
                    ivAdd.setVisibility(Utils.getInt(data,"isFocus")>0||Utils.getText(account,"accountId").equals(Key.accountId)?GONE:VISIBLE);
                    likeBtn.setLiked(Utils.getInt(data,"isPoint")>0);
                    int pointNumber=Utils.getInt(data,"pointNumber");
                    likeBtn.setText(pointNumber>0?StringUtils.formatNum(pointNumber+""):"赞");
                    int commentNumber=Utils.getInt(data,"commentNumber");
                    // Zero comments shows "评论" instead of a number.
                    tvComment.setText(commentNumber>0?StringUtils.formatNum(commentNumber+""):"评论");
                }
            }
        }).setType(OKTask.TYPE_SMALL_VIDEO));
    }

    /**
     * Applies a follow change from elsewhere. The button stays visible when the account is blocked
     * or not followed, and the new isFocus is written into the current video map and tag.
     */
    public void doUpdateFocus(Map data){
        if(ivAdd!=null) {
            ivAdd.setVisibility(Utils.getInt(data,"isBlock")<=0&&Utils.getInt(data,"isFocus")>0?GONE:VISIBLE);
            video.put("isFocus",Utils.getInt(data,"isFocus"));
            ivAdd.setTag(R.id.item_data,video);
        }
    }
    String accountId;

    /**
     * Picks the player move from the gap between the requested page and the previous one: with
     * mCurrentPosition 3, position 4 calls moveToNext, 2 calls moveToPrev, and anything else, such
     * as a first play or a jump, moves by videoId.
     */
    private void doPlay() {
        Log.e("video  "+video);
        Log.e("isNeedLogin  "+isNeedLogin+"   tag  "+Utils.getText(video,"tag"));
        if(isNeedLogin) isNeedLogin=false;

        if(position-mCurrentPosition==1){
            mListPlayer.moveToNext(stsInfo);
        }else if(position-mCurrentPosition==-1){
            mListPlayer.moveToPrev(stsInfo);
        }else {
            // After a deletion the vid list is rebuilt from the adapter and the pager is scrolled
            // back, so the direct move finds the video among the remaining sources.
            if(isDelete){
                isDelete = false;
                replaceVideoIdList(adapter.getmData());
                recycler.scrollToPosition(mCurrentPosition);
            }
            mListPlayer.moveTo(videoId, stsInfo);
        }
        // Records the playing video id in the shared Key state.
        Key.videoIdCur=videoId;
    }

    /**
     * Only asks the listener; isLoadingData stays set until addMoreData or refreshData answers.
     */
    private void loadMore() {
        Log.d( TAG+"   "+Utils.getText(video,"tag"));
        if (onRefreshDataListener != null) {
            onRefreshDataListener.onLoadMore();
        }
    }

    /**
     * Stops the refresh spinner and rebuilds the player's vid list before the adapter gets the
     * same list, so player uids and rows line up. Both loading flags are reset.
     */
    public void refreshData(List<Map> list) {
        Log.d( TAG+"   "+Utils.getText(video,"tag"));
        if (refreshView != null && refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }
        replaceVideoIdList(list);
        isEnd = false;
        isLoadingData = false;
        adapter.replace(list);
    }

    /**
     * Each map must hold a VidSts under "sts". Its vid is registered with the map's videoId as
     * uid, and doPlay later moves to that uid.
     */
    private void replaceVideoIdList(List<Map> list) {
        if (mListPlayer != null) {
            mListPlayer.clear();
            for (Map liveBean : list) {
                VidSts sts = (VidSts) liveBean.get("sts");
                mListPlayer.addVid(sts.getVid(), Utils.getText(liveBean,"videoId"));
            }
        }
    }

    /**
     * Opens the list at a given item. A negative pos becomes 0 and a pos beyond the end is
     * clamped, so size 5 and pos 7 give 4. It also marks the list as coming from a profile and
     * skips the first automatic load-more.
     */
    public void refreshData(List<Map> list, int pos) {
        Log.d( TAG+"   "+Utils.getText(video,"tag"));
        isFromProfile=true;
        isAutoLoadMore=false;
        int size=list.size();
        if(pos<0) pos=0;
        mCurrentPosition=size<=pos?size-1:pos;
        refreshData(list);
        recycler.scrollToPosition(mCurrentPosition);
    }

    /**
     * New items go to the adapter and the player in the same order, so positions keep matching
     * player uids.
     */
    public void addMoreData(List<Map> list) {
        Log.d( TAG+"   "+Utils.getText(video,"tag"));
        if (list != null&&list.size()>0) {
            isEnd = false;
        } else {
            isEnd = true;
        }
        isLoadingData = false;
        if (adapter != null && list != null) {
            adapter.append(list);
        }
        if (mListPlayer != null && list != null) {
            for (Map liveBean : list) {
                VidSts sts = (VidSts) liveBean.get("sts");
                mListPlayer.addVid(sts.getVid(), Utils.getText(liveBean,"videoId"));
            }
        }
        if (refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }
    }

    public void setLoadingListener(IPlayer.OnLoadingStatusListener loadingListener) {
        mLoadingListener = loadingListener;
    }

    public void setOnRefreshDataListener(OnRefreshDataListener onRefreshDataListener) {
        this.onRefreshDataListener = onRefreshDataListener;
    }

    /**
     * Stops the progress ticker and shows the play icon before pausing the player.
     */
    public void pausePlay() {
        removeCallbacks(runnable);
        Log.d( TAG+"   "+Utils.getText(video,"tag"));
        isPause = true;
        if (mPlayIcon != null) {
            mPlayIcon.setVisibility(VISIBLE);
        }
        mListPlayer.pause();
    }

    /**
     * The ticker restarts after one second. If autoplay was off, the first resume turns it on and
     * loads the video through doPlay; otherwise the prepared player just starts.
     */
    public void resumePlay() {
        Log.d( TAG+"   "+Utils.getText(video,"tag")+"   this  "+this);
        isPause = false;
        if (mPlayIcon != null) {
            mPlayIcon.setVisibility(GONE);
        }
        postDelayed(runnable,1000);
        if (!isAutoPlay) {
            Log.d( TAG+"   "+Utils.getText(video,"tag"));
            isAutoPlay = true;
            doPlay();
        }else{
            Log.d( TAG+"   "+Utils.getText(video,"tag"));
            mListPlayer.start();
        }
    }

    /**
     * Reflects only the pause flag, not the player's own state.
     */
    public boolean isPlaying() {
        return !isPause;
    }

    /**
     * Implemented by the host. Answers must come back through refreshData, addMoreData or
     * loadFailure, so the loading flags and spinner are reset.
     */
    public interface OnRefreshDataListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Number of vids the list player preloads around the current one.
     */
    public void setPlayerCount(int count) {
        Log.d( TAG+"   "+Utils.getText(video,"tag"));
        mListPlayer.setPreloadCount(count);
    }

    /**
     * Must be called before the pager lays out, because its callbacks and startPlay read the
     * adapter and its data list.
     */
    public void setAdapter(BaseAdapter adapter) {
        Log.d( TAG+"   "+Utils.getText(video,"tag"));
        this.adapter = adapter;
        recycler.setAdapter(adapter);
        list = adapter.getmData();
    }

    /**
     * Advances the shown time once a second and wraps to 0 on reaching the video length, so with
     * time 20 the twentieth tick shows 0, matching the looping playback.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            duration++;

            isFromPost=true;
            if(duration==time) duration=0;
            if(seekBar!=null&&isUpdateSeekBar) seekBar.setProgress(duration);;
            if(tvTime!=null) tvTime.setText(Utils.formatTime(duration));
            isFromPost=false;
            postDelayed(runnable,1000);
        }
    };

    /**
     * Stops playback, drops the current uid from the player and removes the row. When the last of
     * at least two rows is removed, the pager first scrolls up one: with 5 rows at index 4 it
     * scrolls to 3 and then removes index 4. isDelete makes the next direct move rebuild the vid
     * list.
     */
    public void removeCurrentPlayVideo() {
        Log.d( TAG+"   "+Utils.getText(video,"tag"));
        stopPlay();
        mListPlayer.removeSource(videoId);
        boolean isNeedUp = mCurrentPosition==list.size()-1&&list.size()>=2;
        if (isNeedUp) {//最后一个位置
            recycler.scrollToPosition(mCurrentPosition-1);
        }
        list.remove(mCurrentPosition);
        isDelete=true;
        adapter.notifyDataSetChanged();

    }

    /**
     * Stops the refresh spinner and clears the loading flag.
     */
    public void loadFailure() {
        isLoadingData = false;
        if (refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }
    }

    /**
     * Returns an empty string when there is no player.
     */
    public String getCurrentUid() {
        if (mListPlayer != null) {
            return mListPlayer.getCurrentUid();
        }
        return "";
    }

    /**
     * Moves the shared player directly, without binding any row or changing mCurrentPosition.
     */
    public void moveTo(String currentUid, StsInfo stsInfo) {
        if (mListPlayer != null) {
            mListPlayer.moveTo(currentUid, stsInfo);
        }
    }

}
