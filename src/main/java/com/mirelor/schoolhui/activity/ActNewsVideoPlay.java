/*
 * Shows a video news item. It takes the news map from the launching Intent, fetches the video
 * detail from "/video/load" and plays its URL in an IjkVideoView, while paged comments from
 * "/videoComment/list" fill a RecyclerView below it. onCreate builds the views and starts both
 * requests, and the first onResume adds the comment-input fragment. That fragment's success
 * callback, and message codes 1004 and 997, re-run the comment refresh. The fields refreshType,
 * page and isCanLoadMore are shared by the scroll listener, getPageIndex and the comment callback,
 * and they decide whether a response replaces the list or extends it. Lifecycle methods pause,
 * resume and finally release the player, and rotation switches between a full-screen landscape
 * layout and a fixed-height portrait one.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdNewsVideoCommentList;
import com.mirelor.schoolhui.fragment.news.FrgCommentInputSuper;
import com.mirelor.schoolhui.pojo.AndroidMediaController;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.widget.media.IjkVideoView;

/**
 * getText, getCode, showLoadingDialog, dismissDialog, displayImage, setOnClickListener, fm and
 * onMessageReceived are not declared here, so they come from BaseActivity.
 */
public class ActNewsVideoPlay extends BaseActivity {    ////视频新闻详情
    /**
     * Set once from the Intent extra, then attached to every comment map so each row carries the
     * whole news item.
     */
    Map data;             //////新闻数据
    /**
     * Holds the first element of the "data" list from /video/load and is replaced each time code
     * 997 reloads the detail.
     */
    Map detail;           /////视频详情数据
    IjkVideoView mIjvideo;             ///视频播放控制

    private ImageView ivPreview;
    private ImageView ivPlayCenter;
    private ProgressBar progressBar;
    private ImageView ivBack;
    private TextView tvName;
    private ImageView ivPhoto;
    private View top;
    private View tvEmpty;
    private RecyclerView recyclerView;

    AdNewsVideoCommentList adapter;      //////评论列表Adapter
    public FrgCommentInputSuper frg;     /////评论框Frg
    /**
     * Stays true through the first onResume, so playback is auto-resumed only on later resumes,
     * after the player has been set up.
     */
    boolean isFirst = true;//////是否第一次加载
    int page = 1;             /////第几页评论
    /**
     * True means the next comment response asks for page 1 and replaces the adapter contents;
     * false, set by the scroll listener, means the response is appended.
     */
    boolean refreshType = true;//////列表加载更多标志，默认为第一次加载
    /**
     * Cleared when a response brings fewer than 10 comments, which stops the scroll listener from
     * asking for more.
     */
    boolean isCanLoadMore = true; //////是否还能加载更多
    public int pageSize = 10;               ///////每页评论个数
    /**
     * Makes onResume create and add the input fragment only once per Activity instance.
     */
    boolean isAddFrg = false;    ///////评论框是否已添加

    /**
     * The cast to Serializable throws ClassCastException if the given Map implementation is not
     * Serializable.
     */
    public static Intent getIntent(Context context, Map data) {     ///////跳转Intent
        Intent intent = new Intent(context, ActNewsVideoPlay.class);
        intent.putExtra("data", (Serializable) data);/////进行数据携带传递
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {    ///////////重写父类onCreate方法
        isNormal = false;  ///在super.onCreate之前设置页面类型
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_news_video_play);////将Activity页面显示在对应内容View上
        initData();     ////////初始化数据
        initView();     //////初始化界面View
    }

    private void initData() {
        data = (Map) getIntent().getSerializableExtra("data");     ////新闻数据
    }

    private void initView() {       /////视频播放界面初始化
        ivBack = (ImageView) findViewById(R.id.ivBack);      /////界面返回键View，同时设置了OnClick监听事件
        ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
        top = findViewById(R.id.top);
        tvEmpty = findViewById(R.id.tvEmpty);
        progressBar = (ProgressBar) findViewById(R.id.progress);    ////////加载进度条View
        ivPlayCenter = (ImageView) findViewById(R.id.ivPlayCenter);  ///////播放中间播放键View，同时设置了OnClick监听事件 
        mIjvideo = (IjkVideoView) findViewById(R.id.ijvideo);  ////视频播放界面View
        tvName = (TextView) findViewById(R.id.tvName);     ////新闻来源文本View
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);  ///////评论列表View
        ivPreview = (ImageView) findViewById(R.id.ivPreview);   ///////预览图片界面View，同时设置了OnClick监听事件
        // Trimming makes a source made only of spaces also fall back to the default name.
        String resource = getText(data, "resource").trim();/////获取新闻来源
        tvName.setText(TextUtils.isEmpty(resource) ? "校源汇" : resource);      //////////////显示新闻来源，为空时显示默认名称

        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(this));  //////评论列表View布局管理器设置
        adapter = new AdNewsVideoCommentList(this, 1);  ///////评论显示Adapter设置，1为新闻下方评论信息
        recyclerView.setAdapter(adapter);     /////评论列表View，与评论显示Adapter进行绑定

        // The dialog is dismissed only in the comment-list callback, not in the video-detail
        // callback.
        showLoadingDialog();      //////加载动图显示
        // refreshList sets refreshType to true before the first request, so the first page
        // replaces the still empty adapter.
        refreshList();     ////重新加载评论
        initScrollView();//////评论列表加载滚动监听事件初始化
        doSearchVideoDetail();////视频详情访问
        setOnClickListener(new int[]{R.id.ivBack, R.id.ivPlayCenter, R.id.ivPreview});     //////左上角回退、视频播放键、预览图----增加OnClick监听事件
    }

    /**
     * 视频详情访问
     */
    private void doSearchVideoDetail() {      /////视频详情访问
        Map param = new HashMap();          //////加载参数新建
        param.put("accountId", Key.accountId);  ////添加用户id
        param.put("videoId", getText(data, "videoId"));  ////添加视频id
        // Only onSuccess is overridden here, so nothing in this class reacts to a failed detail
        // request.
        UtilsOKHttp1.getInstance(this).post(new OKTask("/video/load", param, new OKCallbackImp() {
            @Override
            public void onSuccess(String responseEntity) {         ///////功能请求成功时响应方法
                // Expects a response shaped like {"data":[{...}]}. Only the first element is used
                // and any further ones are ignored.
                detail = (Map) ((List) (Utils.getResponseMap(responseEntity).get("data"))).get(0); ////获取视频详情数据
                data.put("isCollection", data.get("isCollection"));     ///是否收藏
                // frg is assigned in onResume, so this line relies on onResume having run before
                // the response arrives.
                frg.setData(detail);                 ///设置Frg数据
                initVideo(detail);               ////视频界面数据初始化
            }
        }));
    }

    /**
     * 评论列表滚动加载
     */
    private void initScrollView() {        ////////滚动加载监听事件初始化
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();       ///获取view布置类型管理器
                int count = recyclerView.getAdapter().getItemCount() - 1;    ////////列表中最后一个item的位置
                int pos = manager.findLastVisibleItemPosition(); ///////最后一个可见view位置
                int len = recyclerView.getChildCount();
                // Loading more fires only when scrolling stops with the last item visible, and len
                // > 0 keeps an empty list from triggering it. Example: with 10 items, count is 9,
                // so an idle state with the last visible position at 9 loads more.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && pos == count && len > 0) {   ///////条件判断，可以进行加载更多---最后一个是否显示、可显示界面的是否大于0
                    if (!isCanLoadMore)       ///////列表不能加载更多时返回
                        return;
                    // Setting false makes getPageIndex move past page 1 and makes the callback
                    // append instead of replace.
                    refreshType = false;      ////重置刷新类型
                    doSearchCommentList();///////调用加载评论
                }
            }
        });
    }

    /**
     * 视频评论列表
     */
    public void doSearchCommentList() {       ///////视频评论列表访问
        Map param = new HashMap();          ///////访问参数新建
        param.put("videoId", getText(data, "videoId"));      ////添加视频id
        // getPageIndex also writes the page field, so each call advances it and must be made
        // exactly once per request.
        param.put("pageNum", getPageIndex());      //////当前评论页数
        param.put("pageSize", pageSize);         //////每页评论个数
        param.put("status", 1);         ////文章评论列表状态
        param.put("accountId", Key.accountId);        ////访问用户id
        UtilsOKHttp1.getInstance(this).post(new OKTask("/videoComment/list", param, new OKCallbackImp() {
            @Override
            public void onSuccess(String responseEntity) {         ///////功能请求成功时响应方法
                super.onSuccess(responseEntity);        //////调用父类访问成功方法
                dismissDialog();   ////缓存条取消
                Map responseMap = Utils.getResponseMap(responseEntity);     ////评论访问结果
                List arrayList = null;
                // A code other than 200, or a missing data list, is handled as an empty page, so a
                // refresh then clears the adapter.
                if (getCode(responseMap) == 200)     ///判断访问是否成功
                    arrayList = (List) responseMap.get("data");     ////获取访问结果中的评论数据
                if (arrayList == null)     ///////刷新列表数据为空
                    arrayList = new ArrayList();  ////新建评论列表数据
                // Every comment map gets the news map, its title and its cover image, so each row
                // holds the news data next to the comment.
                for (Object obj : arrayList) {
                    Map comment = (Map) obj;      /////所有访问评论
                    comment.put("news_detail", data);     ///////将新闻数据传递至评论数据
                    comment.put("title", getText(data, "title"));    ///////新闻的标题置于评论信息中
                    comment.put("img", getText(data, "imgAddress"));   ////新闻的视频图片置于评论数据中
                }
                if (refreshType)       ///////刷新数据，用评论新数据
                    adapter.replace(arrayList);       ///进行刷新，替换刷新数据
                else    ///////数据加载更多，用评论新数据
                    adapter.append(arrayList);    ///进行追加
                tvEmpty.setVisibility(adapter.getmData().isEmpty() ? View.VISIBLE : View.GONE);     ////字符View显示
                recyclerView.setVisibility(adapter.getmData().isEmpty() ? View.GONE : View.VISIBLE);    /////列表View显示
                // count is read from the top-level response, not from the list size, so the shown
                // total also covers comments on pages not loaded yet.
                frg.updateCommentCount(Utils.getInt(responseMap, "count") + "");/////更新评论数
                // Compares against 10, the value pageSize starts with. For example, a page of 10
                // keeps loading enabled, and 7 returned comments disable it.
                isCanLoadMore = arrayList.size() >= 10;    ////列表是否可加载更多
            }
        }));
    }

    /**
     * 视频界面数据初始化
     *
     * @param videoData 视频数据
     */
    private void initVideo(Map videoData) {     ////////视频界面数据初始化
        String videoUrl, imgUrl;
        // The detail may nest the URLs inside a "video" map or hold them at top level, and both
        // shapes are accepted.
        if (videoData.containsKey("video")) {     /////是否包含video数据
            videoUrl = getText((Map) videoData.get("video"), "videoUrl");    ////获取播放地址
            imgUrl = getText((Map) videoData.get("video"), "imgAddress");  ////获取播放封面
        } else {
            videoUrl = getText(videoData, "videoUrl");     ////获取播放地址
            imgUrl = getText(videoData, "imgAddress");    ////获取封面
        }
        displayImage(ivPreview, imgUrl);      ///////界面View布局，设置封面图片URL

        mIjvideo.changeAspectRaito(4);     //ijkplayer显示比例
        IjkMediaPlayer.loadLibrariesOnce(null);     //加载native库
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);     ////ijkplayer日志级别
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");  ////ijkplayer程序状态数据开始记录

        AndroidMediaController mediaController = new AndroidMediaController(this, false);   ///播放控制类View加载
        mIjvideo.setMediaController(mediaController);  ////////媒体设置加载
        mIjvideo.setVideoURI(Uri.parse(videoUrl));  /////设置视频播放地址
        // The preview image, centre play icon and progress bar stay visible until the stream is
        // prepared. Then playback starts on its own and they are hidden. The zoom button sits
        // inside the player layout and gets its click listener only at this point.
        mIjvideo.setOnPreparedListener(iMediaPlayer -> {    ///////设置监听事件
            setOnClickListener(new View[]{mIjvideo.findViewById(R.id.ivZoom)});    ///全屏按键
            iMediaPlayer.start();
            ivPreview.setVisibility(View.GONE);
            ivPlayCenter.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        });
    }

    /**
     * 获取评论列表的页面信息
     */
    public int getPageIndex() {   ////获取列表的页面信息
        page = refreshType ? 1 : page + 10;
        return page;
    }

    @Override
    public void onClick(View v) {      ///重写父类界面view上点击事件
        switch (v.getId()) {
            case R.id.ivBack:         ////返回键
                doFinish();        ///结束当前Activity
                break;
            // ivZoom is registered in the prepared listener, so this case can fire only after a
            // video has loaded.
            case R.id.ivZoom:      /////横竖屏切换
                switvhOrientation();
                break;
        }
    }

    private void doFinish() {          ///结束当前Activity
        // In landscape, back first returns to portrait, and only a back press in portrait closes
        // the screen.
        if (isLandscape())
            switvhOrientation();       ////横屏时切回竖屏
        else
            finish();     /////Activity结束
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {    /////手机设备回退键监听事件
            // The back key works in order: it closes an open comment input, then leaves landscape,
            // then finishes.
            if (frg.input.getVisibility() == View.VISIBLE) {    /////输入框是否显示
                frg.dismiss();  ///底下弹窗消失
            } else
                doFinish();      ///结束当前Activity
            // Returning true consumes the back key, so the default handling in super never runs
            // for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 旋转切换
     */
    private void switvhOrientation() {       ///手机屏幕横竖屏切换设置
        // A fixed requested orientation locks the screen, so after the first toggle it no longer
        // follows the device sensor.
        setRequestedOrientation(isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {       ////调整方向
        super.onConfigurationChanged(newConfig);
        Utils.setVisible(!isLandscape(), new View[]{tvName, top, tvName, ivPhoto, frg.getView()});      ///横屏时隐藏标题、顶部栏、头像和评论框
        // Shows the list only when the adapter holds data, the same rule the comment callback
        // applies.
        recyclerView.setVisibility(adapter.getmData().isEmpty() ? View.GONE : View.VISIBLE);      ////调整列表View显示
        if (isLandscape()) {      ///横屏时，播放界面调整
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);      ///全屏
            mIjvideo.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;          ////播放View高度
            ((View) mIjvideo.getParent()).setBackgroundResource(R.color.black);    /////父界面背景色
        } else {      ////竖屏时，播放界面调整
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 210 dp is the portrait player height, and ScreenUtils converts it to pixels for the
            // current density.
            mIjvideo.getLayoutParams().height = ScreenUtils.dp2px(this, 210);
            ((View) mIjvideo.getParent()).setBackgroundResource(R.color.transparent);
        }
    }

    /**
     * 是否横屏
     */
    public boolean isLandscape() {       /////判断手机是否处于横屏状态
        // Reads the current resource configuration, so it reflects an orientation switch once that
        // switch has been applied.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void refreshList() {      ////重新加载评论数据
        refreshType = true;     /////设置刷新状态，并加载评论数据
        doSearchCommentList();
    }

    @Override
    public void onMessageReceived(int code, Bundle send) {  ///接收信息
        super.onMessageReceived(code, send);
        switch (code) {
            case KeyBroadcast.UPDATE_COMMENT_LIST:         ///刷新列表
                refreshList();
                break;
            // Reloads both the detail and the comments, so initVideo runs again and sets a fresh
            // URI on the same player view.
            case KeyBroadcast.NEED_REFRESH_DATA:      //数据刷新
                doSearchVideoDetail();
                refreshList();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isAddFrg) {    //判断是否添加了评论框
            // The fragment is created here rather than in onCreate, so every callback that touches
            // frg depends on this having run.
            frg = FrgCommentInputSuper.newInstance(3, data, recyclerView, recyclerView);     /////评论输入框
            // A posted comment triggers a full refresh from page 1.
            frg.setOnCommentSuc(() -> refreshList());   ////设置评论成功监听事件
            Utils.doReplaceFragment(R.id.flInput, fm, frg, "input");    ///添加底部评论框
            isAddFrg = true;
        }
        // Skipped on the first resume because the video is still being prepared. Later resumes
        // restart playback that onPause stopped.
        if (!isFirst && mIjvideo != null && !mIjvideo.isPlaying()) {  //////从后台恢复,从停止状态恢复播放
            mIjvideo.start();
            ivPlayCenter.setVisibility(View.GONE);
        }
        isFirst = false;    ////只获取一次
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing video is paused, and the centre play icon is shown again to mark the
        // stopped state.
        if (mIjvideo.isPlaying()) {     ////当activity暂停时候调用视频的暂停
            mIjvideo.pause();
            ivPlayCenter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopPlayback and then release(true) free the player, and profileEnd closes the profiling
        // that initVideo began.
        if (mIjvideo != null) {     ////activity销毁后调用视频的停止和释放
            mIjvideo.stopPlayback();
            mIjvideo.release(true);
        }
        IjkMediaPlayer.native_profileEnd();  ///结束ijkplayer程序状态数据记录
    }
}
