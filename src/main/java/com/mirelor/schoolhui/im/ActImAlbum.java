/*
 * Lists the signed-in account's photo album in a three-column staggered grid and lets the user add
 * a photo. loadData requests pages from /friend/accountAlbum/list, and load-more fetches further
 * pages while the last page was full. The add button opens a bottom popup for gallery or camera,
 * and the picked image returns in onActivityResult. That method fetches temporary storage
 * credentials from /tool/img/addOss and uploads each selected file on a background thread through
 * AliyunUploadFile. On success, doAdd registers the uploaded URL with /friend/accountAlbum/add,
 * inserts the returned entries at the top and broadcasts an imSetAlbum event.
 */
package com.mirelor.schoolhui.im;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.im.ad.AdPhotoAlbum;
import com.mirelor.schoolhui.myui.other.WaitDialog;
import com.mirelor.schoolhui.util.AliyunUploadFile;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.eventbug.MessageWrap;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class ActImAlbum extends BAct {
    ImageView ivBack;
    RecyclerView recyclerView;
    RefreshLayout refreshLayout;
    AdPhotoAlbum adapter;
    /**
     * Album entries shown by adapter; initView creates it before loadData so loadListData can
     * clear or append to it.
     */
    List<Map> list;

    /**
     * Entries per request, and also the threshold that load-more compares addListSize against to
     * decide whether another page may exist.
     */
    public int pageSize = 12;

    @Override
    public int getLayoutId() {
        return R.layout.act_im_album;
    }

    /**
     * Page number sent as pageNum; it starts at 1 and grows by pageSize after each successful
     * response, so it goes 1, 13, 25.
     */
    int page = 1;
    boolean refreshType;
    boolean mIsRefreshing;
    /**
     * oldListSize and newListSize are the list sizes before and after a response; addListSize is
     * their difference and drives both the notify ranges and the load-more check.
     */
    private int oldListSize, newListSize, addListSize;
    /**
     * Media from the last pick; onActivityResult clears and refills it, and the upload thread
     * reads it.
     */
    private List<LocalMedia> selectList;
    private PopupWindow pop;
    TextView tvRight, tvLeft;
    /**
     * Storage credentials and target from the addOss response; they are filled before the upload
     * thread starts reading them.
     */
    private String AccessKeyId;
    private WaitDialog mWaitDialog;
    private String SecurityToken;
    private String RequestId;
    private String endpoint;
    private String bucket;
    private String dir;
    private String expire;
    /**
     * URL of the last uploaded file, set in UploadSuccess and sent by doAdd.
     */
    private String iconUrl;
    private String AccessKeySecret;


    @Override
    public void initView() {
        super.initView();
        this.list = new ArrayList<>();
        setShowTop(false);
        mWaitDialog = new WaitDialog(activity);
        tvRight = findViewById(R.id.tvAdd1);
        ivBack = findViewById(R.id.ivBack1);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        // The adapter is created here but attached to the grid only when a list or add response
        // arrives.
        adapter = new AdPhotoAlbum(activity, true);
        loadData();
        setOnClickListener(ivBack, tvRight);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack1:
                finish();
                break;
            case R.id.tvAdd1:
                showPop();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Gallery and camera both request CHOOSE_REQUEST, so either path lands here.
                case PictureConfig.CHOOSE_REQUEST:
                    if (selectList == null) {
                        selectList = new ArrayList<>();
                    }
                    selectList.clear();
                    // This local shadows the field; this.selectList below is the field, refilled
                    // with the picked media after the previous pick was cleared.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    this.selectList.addAll(selectList);
                    // The wait dialog stays up until the uploader reports success or failure.
                    mWaitDialog.show();
                    loadOSSinfo();
                    break;
            }
        }
    }


    /**
     * 获取OSS token
     */
    private void loadOSSinfo() {
        // The response is read as a flat JSON object with the credential fields at its top level,
        // not through getResponseMap like the other calls.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "2");
        UtilsOKHttp.getInstance(this).post("/tool/img/addOss", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                JsonElement element = new JsonParser().parse(result);
                JsonObject datas = element.getAsJsonObject();
                AccessKeyId = datas.get("AccessKeyId").getAsString();
                AccessKeySecret = datas.get("AccessKeySecret").getAsString();
                SecurityToken = datas.get("SecurityToken").getAsString();
                RequestId = datas.get("RequestId").getAsString();
                endpoint = datas.get("endpoint").getAsString();
                bucket = datas.get("bucket").getAsString();
                dir = datas.get("dir").getAsString();
                expire = datas.get("expire").getAsString();
                // Each successful upload stores its URL and calls doAdd, so every uploaded file
                // leads to its own add request.
                AliyunUploadFile aliyunUploadFile = new AliyunUploadFile(new AliyunUploadFile.AliyunUploadView() {
                    @Override
                    public void UploadSuccess(String url) {
                        mWaitDialog.dismiss();
                        Log.i("tyyd", "UploadSuccess=" + url + "   selectList.size=" + selectList.size());
                        iconUrl = url;
                        doAdd();
                    }

                    @Override
                    public void Uploaddefeated(String error) {
                        mWaitDialog.dismiss();
                        ToastUtils.showToastShort(activity, error);
                    }

                });
                // Uploads run off the main thread, one per selected item. The object key is dir,
                // then a random UUID, then the picture's extension; for example, /a/b.jpg gives
                // dir + uuid + .jpg.
                new Thread(() -> {
                    for (int i = 0; i < selectList.size(); i++) {
                        aliyunUploadFile.UploadFile(activity, AccessKeyId, AccessKeySecret, SecurityToken, endpoint, bucket,
                                dir + UUID.randomUUID() + Utils.extension(selectList.get(i), selectList.get(i).getPath()), selectList.get(i).getPath());
                    }
                }).start();
            }

        });
    }

    /**
     * Registers iconUrl as a new album entry for Key.accountId; on code 200 the returned entries
     * are added at position 0, so the new photo appears first.
     */
    private void doAdd() {
        HashMap<String, String> map = new HashMap<>();
        map.put("accountId", Key.accountId);//用户ID
        map.put("icon", iconUrl);
        UtilsOKHttp.getInstance(activity).postCookie(Key.cookie, "/friend/accountAlbum/add", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Map map = Utils.getResponseMap(result);
                if (getCode(map) == 200) {
                    List<Map> data = (List<Map>) map.get("data");
                    // The size check holds for any list, so the grid setup runs on every
                    // successful add and attaches the adapter even when no list response has done
                    // so.
                    if (list.size() >= 0) {
                        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                        // disable gap handling
                        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                        // The count check adds the empty decoration only once, so repeated setups
                        // do not stack decorations; item offsets stay unchanged.
                        if (recyclerView.getItemDecorationCount() < 1) {
                            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                                @Override
                                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                    super.getItemOffsets(outRect, view, parent, state);

                                }

                            });

                        }
                        recyclerView.setLayoutManager(manager);
                        recyclerView.setAdapter(adapter);
                    }
                    adapter.addData(0, data);
                    toast("上传成功");
                    // Posted on the default EventBus so subscribers can react to the album change.
                    EventBus.getDefault().post(MessageWrap.getInstance("imSetAlbum"));
                } else {
                    toast(getText(map, "msg"));
                }
            }
        });
    }

    /**
     * Builds a new bottom popup on each call and dims the window to half opacity while it shows;
     * the dismiss listener restores full opacity.
     */
    private void showPop() {
        View inflate = View.inflate(this, R.layout.layout_bottom_dialog, null);
        TextView album = inflate.findViewById(R.id.tv_album);
        TextView camera = inflate.findViewById(R.id.tv_camera);
        TextView cancel = inflate.findViewById(R.id.tv_cancel);
        pop = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置 点击外面 和 Back键 关闭PopWindow
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        pop.setOnDismissListener(() -> {
            WindowManager.LayoutParams lp1 = getWindow().getAttributes();
            lp1.alpha = 1f;
            getWindow().setAttributes(lp1);
        });
        // 设置 弹入弹出动画
        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Every option, cancel included, closes the popup after its action, which also triggers
        // the opacity restore.
        View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {
                case R.id.tv_album:
                    PictureSelector.create(activity)
                            .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                            .maxSelectNum(1)// 最大图片选择数量 int
                            .minSelectNum(1)// 最小选择数量 int
                            .imageSpanCount(4)// 每行显示个数 int
                            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                            .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code

                    break;
                case R.id.tv_camera:
                    PictureSelector.create(activity)
                            .openCamera(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()、默认为ofImage()
                            .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                    break;
                case R.id.tv_cancel:

                    break;
                default:
                    break;
            }
            closePopupWindow();
        };
        album.setOnClickListener(onClickListener);
        camera.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
    }

    /**
     * pop is cleared after dismissing; showPop always creates a new popup.
     */
    public void closePopupWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    /**
     * Sets up a first-page load: pull-down refresh off, load-more on, page reset to 1 with
     * refreshType true, then the listener registered for later pages.
     */
    private void loadData() {
        refreshLayout.setEnableAutoLoadMore(true);//是否启用列表惯性滑动到底部时自动加载更多
        refreshLayout.setEnableRefresh(false);//禁止下拉
        refreshType = true;
        mIsRefreshing = true;
        page = 1;
        loadListData();
        //加载更多
        refreshLayout.resetNoMoreData();
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The check runs after a one-second delay. If the last response added fewer than
                // pageSize entries (for example, 7 of 12), load-more ends without a request; a
                // full page requests the next one in append mode.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshType = false;
                        if (addListSize < pageSize) {
                            refreshlayout.finishLoadMore(true);
                            return;
                        }
                        loadListData();
                        refreshlayout.setEnableLoadMore(true);
                        refreshlayout.finishLoadMore();
                    }
                }, 1000);
            }
        });
        refreshLayout.autoRefresh();
    }

    /**
     * Requests the page at page and merges it into list; refresh mode empties the list first so
     * that addListSize counts only this response.
     */
    private void loadListData() {
        if ((refreshType && list != null)) {
            list.clear();
            oldListSize = 0;
        } else {
            oldListSize = list.size();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("accountId", Key.accountId);
        map.put("pageSize", pageSize + "");
        map.put("pageNum", page + "");
        post("/friend/accountAlbum/list", map, OKTask.TYPE_STUDENT, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                if (getCode(map) == 200) {
                    List<Map> data = (List<Map>) map.get("data");
                    for (Map m : data) {
                        list.add(m);
                    }
                    newListSize = list.size();
                    addListSize = newListSize - oldListSize;
                    // Refresh mode rebuilds the grid and replaces the adapter's data. Append mode
                    // notifies only the new tail; for example, 12 old plus 12 new gives start 12
                    // and count 12.
                    if (refreshType) {
                        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                        // disable gap handling
                        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                        if (recyclerView.getItemDecorationCount() < 1) {
                            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                                @Override
                                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                    super.getItemOffsets(outRect, view, parent, state);

                                }

                            });

                        }
                        recyclerView.setLayoutManager(manager);
                        recyclerView.setAdapter(adapter);
                        mIsRefreshing = false;
                        adapter.replace(list);
                    } else {
                        adapter.notifyItemRangeInserted(
                                list.size() - addListSize, addListSize);
                        adapter.notifyItemRangeChanged(
                                list.size() - addListSize, addListSize);
                    }
                    page = page + pageSize;
                } else {
                    toast(getText(map, "msg"));
                }
            }
        });

    }


    @Override
    public void finish() {
        super.finish();
    }
}
