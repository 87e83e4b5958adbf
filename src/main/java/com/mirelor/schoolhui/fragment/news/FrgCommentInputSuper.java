/*
 * Drives the comment bar at the bottom of a detail screen. A menu row (like, comment count, share,
 * jump to comments) swaps with an input row that holds the text field, an emoji grid and at most
 * one attached picture. The int type picks the endpoints and request keys for liking, sharing and
 * posting, and which icons are hidden. data is the item's field map: those requests read it, and
 * the collection flag is written back into it. Tapping send posts directly when no picture is
 * attached. Otherwise loadOSSinfo fetches upload credentials, uploads the picked file on a worker
 * thread, and calls submitComment once every upload has come back. Callers must supply scrollView
 * and scrollViewParent before use, because dismiss, resetCommentData and the height locking all
 * dereference them.
 */
package com.mirelor.schoolhui.fragment.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActCommentEdit1;
import com.mirelor.schoolhui.activity.ActNewsDetail;
import com.mirelor.schoolhui.activity.ActNewsVideoPlay;
import com.mirelor.schoolhui.activity.ActPicDetail;
import com.mirelor.schoolhui.activity.ActQAReplyDetail;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.adapter.AdCommentPicList;
import com.mirelor.schoolhui.adapter.AdEmotionList;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.myui.emotion.EmotionManager;
import com.mirelor.schoolhui.myui.emotion.SoftKeyBoardListener;
import com.mirelor.schoolhui.myui.emotion.SpanStringUtils;
import com.mirelor.schoolhui.myui.other.FullyGridLayoutManager;
import com.mirelor.schoolhui.util.AliyunUploadFile;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.WeChatShareUtils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

//type  1文章评论，2文章评论回复，3视频评论，4视频评论回复，5图片评论，6图片评论回复，7问答评论，8问答评论回复
public class FrgCommentInputSuper extends BaseFragment {

    public View ll;
    CheckBox chb;
    /**
     * menu and input are shown one at a time: tapping R.id.edt shows input, while dismiss and
     * resetCommentData show menu again.
     */
    public View menu;
    public View input;
    TextView tvSend;
    ImageView ivLike;
    ImageView ivComment;
    ImageView ivShare;
    EditText edtComment;
    TextView tvCommentCount;
    ImageView ivSmile;
    RecyclerView recyclerViewPic;
    RecyclerView recyclerViewEmotion;
    public Window window;
    /**
     * Item fields as a raw map, read with getText under keys chosen by type. Its "isCollection"
     * entry is kept in step with the like icon. The ivZoom tap also writes type, list and comment
     * into it before handing it to the full editor.
     */
    public Map data;
    /**
     * Per the class comment, 1 to 8 are article, video, picture and Q&A comments and replies.
     * Values 9 and 10 appear only in doDeel's visibility switch.
     */
    int type;
    OnCommentSuc onCommentSuc;

    public void setOnCommentSuc(OnCommentSuc onCommentSuc) {
        this.onCommentSuc = onCommentSuc;
    }

    /**
     * Request code for ActCommentEdit1. An OK result clears the bar in the same way a successful
     * post does.
     */
    public static final int REQUEST_SEND_COMMENT = 115;
    /**
     * Trimmed text captured when send is tapped, so typing during an upload does not change what
     * is posted.
     */
    private String comment;
    // 阿里云对象存储
    private String dir, expire, AccessKeyId, AccessKeySecret,
            SecurityToken, RequestId, endpoint, bucket, url;
    /**
     * Media picked through PictureSelector, capped at one item by setSelectMax(1) and
     * maxSelectNum(1). It is replaced wholesale on result 188, and its size is the number of
     * uploads submitComment waits for.
     */
    private List<LocalMedia> selectList;
    private PopupWindow pop;
    private AdCommentPicList adapterPic;
    AdEmotionList adapterEmotion;
    private SharedPreferences sharedPreferences;
    /**
     * Addresses returned by finished uploads. When its size equals selectList's, the comment is
     * posted, with these joined by commas into imgAddress.
     */
    private List<String> ossImgList;

    /**
     * Factory used when the item map is already known; initView then calls doDeel to set the like
     * state and the count. The two views are needed for scroll-to-dismiss, the comment jump and
     * the height locking used when the emoji grid swaps with the keyboard.
     */
    public static FrgCommentInputSuper newInstance(int type, Map data, View scrollView, View scrollViewParent) {
        FrgCommentInputSuper fcis = new FrgCommentInputSuper();
        fcis.data = data;
        fcis.type = type;
        fcis.scrollView = scrollView;
        fcis.scrollViewParent = scrollViewParent;
        return fcis;
    }

    /**
     * Factory without data: setData must be called later, once views exist, because doDeel touches
     * ivLike and tvCommentCount.
     */
    public static FrgCommentInputSuper newInstance(int type, View scrollView, View scrollViewParent) {
        FrgCommentInputSuper fcis = new FrgCommentInputSuper();
        fcis.scrollView = scrollView;
        fcis.type = type;
        fcis.scrollViewParent = scrollViewParent;
        return fcis;
    }

    /**
     * Chainable setter for hosts that create the fragment first and attach views afterwards.
     */
    public FrgCommentInputSuper setScrollView(View scrollView, View scrollViewParent) {
        this.scrollView = scrollView;
        this.scrollViewParent = scrollViewParent;
        return this;
    }

    public FrgCommentInputSuper setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Binds views, then builds the picture and emoji grids, which need recyclerViewPic and
     * recyclerViewEmotion found first. doDeel runs only when data was supplied through the
     * factory.
     */
    @Override
    protected void initView() {
        super.initView();
        ll = findViewById(R.id.ll);
        chb = findViewById(R.id.chb);
        menu = findViewById(R.id.menu);
        input = findViewById(R.id.input);
        tvSend = findViewById(R.id.tvSend);
        ivLike = findViewById(R.id.ivLike);
        ivSmile = findViewById(R.id.ivSmile);
        ivComment = findViewById(R.id.ivComment);
        ivShare = (ImageView) findViewById(R.id.ivShare);
        edtComment = findViewById(R.id.edtComment);
        tvCommentCount = findViewById(R.id.tvCommentCount);
        recyclerViewEmotion = findViewById(R.id.recyclerViewEmotion);
        recyclerViewPic = findViewById(R.id.recyclerViewPic);

        sharedPreferences = act.getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        window = act.getWindow();

        initPic();
        initEmotion();

        /**
         * 底部评论的输入框设置监听 变换发送按钮的颜色
         */
        edtComment.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Only the send button's color reacts here: non-blank text gives
                // c_news_empty_text, blank gives text_normal. The blank check is repeated when
                // send is tapped.
                tvSend.setTextColor(getResources().getColor(s.toString().trim().length() > 0
                        ? R.color.c_news_empty_text : R.color.text_normal));
            }
        });

        // Until the content root has a measured height, returning true swallows every touch on the
        // field. Once measured, lifting a finger while the emoji grid is shown swaps it back to
        // the keyboard, and returning false lets the EditText handle the touch as usual.
        edtComment.setOnTouchListener((v, event) -> {
                    if (rootViewHeight == 0) {
                        return true;
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP && recyclerViewEmotion.isShown()) {
                        hideEmotionLayout();
                    }
                    return false;
                }
        );

        if (data != null) {
            doDeel();
        }

        // All listed ids go to onClick below, which dispatches on the view id.
        setOnClickListener(R.id.edt, R.id.ivComment, R.id.ivLike, R.id.ivShare, R.id.ivA, R.id.ivPic, R.id.ivSmile, R.id.tvSend, R.id.ivZoom);
    }

    /**
     * Last known collection flag; nonzero means collected.
     */
    int isCollection;

    /**
     * Replaces the item map and refreshes the icons; it must run after initView, since doDeel uses
     * the bound views.
     */
    public void setData(Map data) {
        this.data = data;
        doDeel();
    }

    /**
     * The flag may sit at the top level or be nested under "news_detail" or "video". When the top
     * level lacks it, the nested map is read and the value is copied up, so later reads use one
     * place. Example: {news_detail:{isCollection:1}} gives isCollection 1, data gains
     * isCollection=1, and the like icon is selected.
     */
    private void doDeel() {
        Map data1 = data;
        if (!data.containsKey("isCollection") && data.containsKey("news_detail")) {
            data1 = (Map) data.get("news_detail");
        } else if (!data.containsKey("isCollection") && data.containsKey("video")) {
            data1 = (Map) data.get("video");
        }
        isCollection = Utils.getInt(data1, "isCollection");
        data.put("isCollection", isCollection);
        ivLike.setSelected(isCollection != 0);
        // The count is read from the top-level map even when the flag came from a nested one.
        tvCommentCount.setText(getText(data, "commentNumber"));
        // Reply types hide the count, the comment jump, share and like. Type 7 hides only share,
        // and type 9 also hides ivZoom. Every other type keeps all icons.
        switch (type) {
            case Key.TYPE_COMMENT_NEWS_COMMENT://文章评论回复
            case Key.TYPE_COMMENT_VIDEO_COMMENT://视频评论回复
            case Key.TYPE_COMMENT_PIC_COMMENT://图片评论回复
            case Key.TYPE_COMMENT_QA_COMMENT://问答评论回复
            case Key.TYPE_COMMENT_SMALL_VIDEO_COMMENT:
                Utils.setVisible(false, tvCommentCount, ivComment, ivShare, ivLike);
                break;
            case Key.TYPE_COMMENT_QA://问答评论
                ivShare.setVisibility(View.GONE);
                break;
            case Key.TYPE_COMMENT_SMALL_VIDEO:
                Utils.setVisible(false, findViewById(R.id.ivZoom), tvCommentCount, ivComment, ivShare, ivLike);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on resume and cleared on pause, so only a visible fragment reacts to keyboard
        // changes.
        bindKeyboardListener(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        bindKeyboardListener(false);
    }

    /**
     * 绑定键盘监听
     */
    public void bindKeyboardListener(boolean isRegister) {
        // Measures screen and content heights first, which opens the rootViewHeight gate in the
        // field's touch listener. Passing null to setListener clears the listener.
        checkHasHintNavigationBar();
        SoftKeyBoardListener.setListener(act, !isRegister ? null : new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // With the keyboard up, the icon offers the emoji grid; when the keyboard hides,
                // the icon changes to a keyboard glyph for switching back.
                ivSmile.setImageResource(R.mipmap.smile_black_small);
                isFromClick = false;
            }

            @Override
            public void keyBoardHide(int height) {
                ivSmile.setImageResource(R.mipmap.chat_page_keyboard);
            }
        });
    }

    //屏幕高度与内容根布局高度
    private int screenHeight, rootViewHeight;

    private void checkHasHintNavigationBar() {
        // Measures only once; after both heights are nonzero, later calls return at once.
        if (screenHeight != 0 && rootViewHeight != 0) return;
        screenHeight = ScreenUtils.getScreenHeight(act);
        // Falls back to the display metrics when ScreenUtils reports no height.
        if (screenHeight <= 0) {
            WindowManager windowManager = act.getWindowManager();
            Display d = windowManager.getDefaultDisplay();
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            d.getMetrics(realDisplayMetrics);
            screenHeight = realDisplayMetrics.heightPixels;
        }
        final View rootView = act.findViewById(android.R.id.content);
        rootViewHeight = rootView.getHeight();
        // A content view that has not been laid out reports 0, so the height is read again after
        // the next layout pass.
        if (rootViewHeight <= 0) {
            rootView.post(() -> rootViewHeight = rootView.getHeight());
        }
    }

    /**
     * The adapter holds the selectList reference. onActivityResult swaps in a new list and passes
     * it to the adapter again, so both stay on the same list.
     */
    private void initPic() {
        selectList = new ArrayList<>();
        ossImgList = new ArrayList<>();
        adapterPic = new AdCommentPicList(act, onAddPicClickListener);
        adapterPic.setList(selectList);
        adapterPic.setSelectMax(1);
        adapterPic.isFromInput = true;
        adapterPic.setOnItemClickListener((v, position) -> {
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                // The case labels follow the code's own comments: TYPE_IMAGE previews an image, TYPE_VIDEO a video
                // and TYPE_AUDIO an audio file. Other values do nothing.
                switch (PictureMimeType.getMimeType(media.getMimeType())) {
                    case PictureConfig.TYPE_IMAGE:
                        // 预览图片
                        PictureSelector.create(FrgCommentInputSuper.this).externalPicturePreview(position, selectList, 0);
                        break;
                    case PictureConfig.TYPE_VIDEO:
                        // 预览视频
                        PictureSelector.create(FrgCommentInputSuper.this).externalPictureVideo(media.getPath());
                        break;
                    case PictureConfig.TYPE_AUDIO:
                        // 预览音频
                        PictureSelector.create(FrgCommentInputSuper.this).externalPictureAudio(media.getPath());
                        break;
                }
            }
        });
        // Three picture cells per row.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(act, 3, LinearLayoutManager.VERTICAL, false);
        recyclerViewPic.setLayoutManager(manager);
        recyclerViewPic.setAdapter(adapterPic);
    }

    /**
     * Fills a seven-column grid with EmotionManager's emoji entries. The grid height is set before
     * the adapter is attached, so the first layout already matches the keyboard's size.
     */
    private void initEmotion() {
        ArrayList<String> strings = new ArrayList<>();
        Collections.addAll(strings, EmotionManager.getInstance().EMOJI_TEXT_ARRAY);
        adapterEmotion = new AdEmotionList(this, 7);
        recyclerViewEmotion.setPadding(0, 0, 0, 0);
        recyclerViewEmotion.setLayoutManager(new GridLayoutManager(act, 7, LinearLayoutManager.VERTICAL, false));
        setEmotionHeight();
        recyclerViewEmotion.setAdapter(adapterEmotion);
        adapterEmotion.replace(strings);

        adapterEmotion.setOnEmotionItemClick(setEmotionItemClick());
    }

    /**
     * The last cell acts as backspace: it sends a DEL key to the field, which removes the
     * character before the cursor. Any other cell inserts its name at the cursor and rebuilds the
     * spans over the whole text. The cursor then moves past the inserted name; for example, a
     * cursor at 2 plus a four-character name ends at 6.
     */
    public AdEmotionList.OnEmotionItemClick setEmotionItemClick() {
        return (adapter, view, position) -> {
            if (position == adapter.getItemCount() - 1) {
                edtComment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                return;
            }

            String emotionName = (String) adapter.getItem(position);
            int curPosition = edtComment.getSelectionStart();
            StringBuilder sb = new StringBuilder(edtComment.getText().toString());
            sb.insert(curPosition, emotionName);

            edtComment.setText(SpanStringUtils.getEmotionContent(EmotionManager.EMOTION_TYPE_NORMAL, edtComment.getContext(), (int) edtComment.getTextSize(), sb.toString()));
            edtComment.setSelection(curPosition + emotionName.length());
        };
    }

    /**
     * Storage permission is requested on every tap. Granting opens the photo chooser, while
     * denying only shows a toast.
     */
    private void checkPermission() {
        new RxPermissions(act).requestEach("android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe(permission -> {
                    if (permission.granted) {
                        showPop();
                        // 用户已经同意该权限
                    } else {
                        // 用户拒绝了该权限
                        toast("拒绝");
                    }
                });
    }

    /**
     * The chooser popup is built on the first call and shown again on later calls.
     */
    private void showPop() {
        if (pop != null) {
            pop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            return;
        }

        View bottomView = View.inflate(act, R.layout.bottom_pic, null);
        TextView albumtv = (TextView) bottomView.findViewById(R.id.tv_album);
        TextView camertv = (TextView) bottomView.findViewById(R.id.tv_camera);
        TextView cancelTV = (TextView) bottomView.findViewById(R.id.tv_cancel);
        pop = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        pop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        // Camera and gallery both report through request 188, which onActivityResult handles. The
        // gallery is given selectList, so the current pick comes up already selected. Every
        // choice, cancel included, closes the popup.
        View.OnClickListener listener = view -> {
            switch (view.getId()) {
                case R.id.tv_camera:
                    PictureSelector.create(this).openCamera(PictureMimeType.ofImage()).forResult(PictureConfig.CHOOSE_REQUEST);
                    break;
                case R.id.tv_album:
                    PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(1)// 最大图片选择数量
                            .minSelectNum(1)// 最小选择数量
                            .selectionMedia(selectList)  // 传入已选图片
                            .imageSpanCount(4)// 每行显示个数
                            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                    break;
                case R.id.tv_cancel:
                    break;
            }
            closePopupWindow();
        };
        albumtv.setOnClickListener(listener);
        camertv.setOnClickListener(listener);
        cancelTV.setOnClickListener(listener);
    }

    /**
     * The adapter's add-picture cell starts the same permission flow as the ivPic button.
     */
    private AdCommentPicList.onAddPicClickListener onAddPicClickListener = this::checkPermission;

    public void closePopupWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    /**
     * 获取OSS信息
     */
    private void loadOSSinfo() {
        // Posts type "2" to fetch temporary upload credentials, the upload directory and the
        // expiry, then uploads the picked files.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "2");
        UtilsOKHttp.getInstance(act).post("/tool/img/addOss", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String str) {
                JsonParser parser = new JsonParser();
                JsonObject object = parser.parse(str).getAsJsonObject();
                AccessKeyId = object.get("AccessKeyId").getAsString();
                AccessKeySecret = object.get("AccessKeySecret").getAsString();
                SecurityToken = object.get("SecurityToken").getAsString();
                RequestId = object.get("RequestId").getAsString();
                endpoint = object.get("endpoint").getAsString();
                bucket = object.get("bucket").getAsString();
                dir = object.get("dir").getAsString();
                expire = object.get("expire").getAsString();
                AliyunUploadFile aliyunUploadFile = new AliyunUploadFile(new AliyunUploadFile.AliyunUploadView() {
                    @Override
                    public void UploadSuccess(String str) {
                        // Each finished upload adds its address. When the count reaches
                        // selectList's size the comment is posted, so with one picked image the
                        // first success sends it.
                        ossImgList.add(str);
                        Log.i("tyyd", "UploadSuccess=" + str + "   selectList.size=" + selectList.size() + " ossImgList.size=" + ossImgList.size());
                        if (selectList.size() == ossImgList.size()) {
                            submitComment();
                        }
                    }

                    @Override
                    public void Uploaddefeated(String info) {
                        Log.i("tyyd", "Uploaddefeated" + info);
                        // A failed upload empties the list of collected addresses, closes the
                        // loading dialog and tells the user.
                        ossImgList.clear();
                        act.runOnUiThread(() -> {
                            dismissDialog();
                            toast("图片上传失败");
                        });
                    }
                });
                // Uploads run off the main thread. Each object key is dir, then a random UUID,
                // then the picture's extension, so "/x/a.jpg" gives dir + uuid + ".jpg".
                new Thread(() -> {
                    for (int i = 0; i < selectList.size(); i++) {
                        Log.i("tyyd", "---------" + selectList.get(i).getPath());
                        aliyunUploadFile.UploadFile(FrgCommentInputSuper.this.act, AccessKeyId, AccessKeySecret, SecurityToken, endpoint, bucket, dir + UUID.randomUUID() + Utils.extension(selectList.get(i), selectList.get(i).getPath()), selectList.get(i).getPath());
                    }
                }).start();
            }
        });
    }

    //发布评论
    private void submitComment() {
        // Picks the endpoint and id keys by type and stores the path in the url field. Type 6
        // sends commentId as pictureCommentId. Type 8 uses commentId if present, else
        // comprehensiveCollectionId, else comprehensiveBussinessId.
        HashMap<String, String> map = new HashMap<>();

        switch (type) {
            case Key.TYPE_COMMENT_NEWS:
                url = "/articleComment/add";
                map.put("articleId", getText(data, "articleId"));
                break;
            case Key.TYPE_COMMENT_NEWS_COMMENT:
                url = "/articleCommentReply/add";
                map.put("articleId", getText(data, "articleId"));
                map.put("articleCommentId", getText(data, "articleCommentId"));
                break;
            case Key.TYPE_COMMENT_VIDEO:
                url = "/videoComment/add";
                map.put("videoId", getText(data, "videoId"));
                break;
            case Key.TYPE_COMMENT_VIDEO_COMMENT:
                url = "/videoCommentReply/add";
                map.put("videoId", getText(data, "videoId"));
                map.put("videoCommentId", getText(data, "videoCommentId"));
                break;
            case Key.TYPE_COMMENT_PIC:
                url = "/pictureComment/add";
                map.put("pictureId", getText(data, "pictureId"));
                break;
            case Key.TYPE_COMMENT_PIC_COMMENT:
                url = "/pictureCommentReply/add";
                map.put("pictureId", getText(data, "pictureId"));
                map.put("pictureCommentId", getText(data, "commentId"));
                break;
            case Key.TYPE_COMMENT_QA:
                url = "/qAndAComment/add";
                map.put("qAndAId", getText(data, "qandAId"));
                break;
            case Key.TYPE_COMMENT_QA_COMMENT:
                url = "/qAndACommentReply/add";
                map.put("qAndACommentId", getText(data, data.containsKey("commentId") ? "commentId" : (data.containsKey("comprehensiveCollectionId") ? "comprehensiveCollectionId" : "comprehensiveBussinessId")));
                break;
        }
        // Author and text are added for every type.
        map.put("accountId", Key.accountId);
        map.put("content", comment);
        StringBuffer ossImgbufffer = new StringBuffer();

        // Joins addresses with commas, so ["a","b"] gives "a,b". The imgAddress key is left out
        // when nothing was uploaded.
        if (ossImgList.size() != 0) {
            for (int i = 0; i < ossImgList.size(); i++) {
                if (i == 0) {
                    ossImgbufffer.append(ossImgList.get(i));
                } else {
                    ossImgbufffer.append("," + ossImgList.get(i));
                }
            }
            map.put("imgAddress", ossImgbufffer.toString());
        }

        UtilsOKHttp1.getInstance(act).post(new OKTask(url, map, new OKCallbackImp() {
            @Override
            public void onSuccess(String data) {
                Map<String, ?> map = Utils.getResponseMap(data);
                // The loading dialog is closed in the success callback. Code 200 clears the bar
                // and notifies the host; any other code shows the server's msg.
                dismissDialog();
                if (getCode(map) == 200) {
                    toast("评论成功");
                    resetCommentData();
                } else {
                    toast(getText(map, "msg"));
                }
            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SEND_COMMENT:
                resetCommentData();
                break;
            case PictureConfig.CHOOSE_REQUEST:
                // The selector result replaces the pick list, and the picture grid shows only when
                // it is non-empty. The keyboard is reopened after 100 ms so it appears once the
                // fragment is back in front.
                selectList = PictureSelector.obtainMultipleResult(data);
                recyclerViewPic.setVisibility(selectList.size() > 0 ? View.VISIBLE : View.GONE);
                adapterPic.setList(selectList);
                adapterPic.notifyDataSetChanged();
                edtComment.postDelayed(() -> {
                    edtComment.requestFocus();
                    Utils.showSoftInput(act, edtComment);
                }, 100);
                break;
        }
    }

    /**
     * The host is notified first. The bar then goes back to the menu row, and the text, picked
     * media, uploaded addresses, scroll listener and emoji grid are all cleared.
     */
    private void resetCommentData() {
        if (onCommentSuc != null) {
            onCommentSuc.onSuc();
        }
        menu.setVisibility(View.VISIBLE);
        input.setVisibility(View.GONE);
        edtComment.setText("");
        adapterPic.replace(new ArrayList<>());
        selectList.clear();
        ossImgList.clear();
        Utils.hideSoftInput(act, edtComment);
        //取消监听滑动
        scrollView.setOnScrollChangeListener(null);
        //隐藏表情键盘
        recyclerViewEmotion.setVisibility(View.GONE);
    }

    /**
     * Collapses the bar the way a successful post does, but keeps the typed text and the picked
     * image for later.
     */
    public void dismiss() {
        Utils.hideSoftInput(act, edtComment);
        input.setVisibility(View.GONE);
        menu.setVisibility(View.VISIBLE);
        recyclerViewEmotion.setVisibility(View.GONE);
        scrollView.setOnScrollChangeListener(null);
    }

    public interface OnCommentSuc {
        void onSuc();
    }

    @Override
    public void onClick(View view) {
        // Every click except ivSmile hides the keyboard first; switchSmileVisible decides for
        // itself whether the keyboard shows.
        super.onClick(view);
        if (view.getId() != R.id.ivSmile) {
            Utils.hideSoftInput(act, edtComment);
        }
        switch (view.getId()) {
            case R.id.edt:
                menu.setVisibility(View.GONE);
                input.setVisibility(View.VISIBLE);
                edtComment.requestFocus();
                Utils.showSoftInput(act, edtComment);
                // While the input row is open, any vertical scroll of the page collapses it. A
                // zero vertical delta is ignored, so purely horizontal scrolls keep it open.
                scrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    if (input.getVisibility() != View.VISIBLE || scrollY - oldScrollY == 0) {
                        return;
                    }
                    dismiss();
                });
                break;
            case R.id.ivComment:
                // A NestedScrollView jumps to its bottom; otherwise the view is cast to
                // RecyclerView and scrolled to its first item.
                if (scrollView instanceof NestedScrollView) {
                    ((NestedScrollView) scrollView).fullScroll(NestedScrollView.FOCUS_DOWN);
                } else {
                    ((RecyclerView) scrollView).scrollToPosition(0);
                }
                break;
            case R.id.ivLike:
                showLoadingDialog("处理中...");
                Map<String, String> map = new HashMap<>();
                map.put("accountId", Key.accountId);
                String url = "";
                // Types 1 to 6 collect the item by its own id. Types 7 and 8 both use the Q&A
                // endpoint, but type 8 sends shareId as qAndAId.
                switch (type) {
                    case Key.TYPE_COMMENT_NEWS:
                    case Key.TYPE_COMMENT_NEWS_COMMENT:
                        map.put("articleId", getText(data, "articleId"));
                        url = "/article/collection";
                        break;
                    case Key.TYPE_COMMENT_VIDEO:
                    case Key.TYPE_COMMENT_VIDEO_COMMENT:
                        map.put("videoId", getText(data, "videoId"));
                        url = "/video/collection";
                        break;
                    case Key.TYPE_COMMENT_PIC:
                    case Key.TYPE_COMMENT_PIC_COMMENT:
                        map.put("pictureId", getText(data, "pictureId"));
                        url = "/picture/collection";
                        break;
                    case Key.TYPE_COMMENT_QA:
                        url = "/qAndA/collection";
                        map.put("qAndAId", getText(data, "qandAId"));
                        break;
                    case Key.TYPE_COMMENT_QA_COMMENT:
                        url = "/qAndA/collection";
                        map.put("qAndAId", getText(data, "shareId"));
                        break;
                }
                UtilsOKHttp1.getInstance(act).post(new OKTask(url, map, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        dismissDialog();
                        Map<String, ?> map = Utils.getResponseMap(data);
                        // The response data is a list, and its first entry's isCollection is the
                        // new state: above 0 means collected, 0 means not. The icon and data are
                        // updated, then the host. Article and video hosts also broadcast 1000 or
                        // 1001 to "*", picture and Q&A hosts refresh their people list, and any
                        // other host gets 1006 sent to its own tag.
                        if (getCode(map) == 200) {
                            //cancel=0，取消收藏；cancel>0，收藏状态
                            int cancel = Utils.getInt(
                                    ((List<Map<String, ?>>) map.get("data")).get(0), "isCollection");
                            ivLike.setSelected(cancel > 0);
                            FrgCommentInputSuper.this.data.put("isCollection", cancel);
                            if (act instanceof ActNewsDetail) {//文章
                                ((ActNewsDetail) act).frg.updateLike(cancel);
                                MyApplication.getInstance().sendMessage("*", KeyBroadcast.UPDATE_NEWS_LIST, null);
                            } else if (act instanceof ActNewsVideoPlay) {//视频
                                ((ActNewsVideoPlay) act).frg.updateLike(cancel);
                                MyApplication.getInstance().sendMessage("*", KeyBroadcast.UPDATE_VIDEO_LIST, null);
                            } else if (act instanceof ActPicDetail) {//图片
                                ((ActPicDetail) act).frg.updateLike(cancel);
                                ((ActPicDetail) act).updatePeopleList(true);
                            } else if (act instanceof ActQAReplyDetail) {//问答
                                ((ActQAReplyDetail) act).frg.updateLike(cancel);
                                ((ActQAReplyDetail) act).updatePeopleList(true);
                            } else {//问答下面回复
                                MyApplication.getInstance().sendMessage(act.tag, KeyBroadcast.UPDATE_PRAISE_STATUS, null);
                            }
                        } else {
                            toast(getText(map, "msg"));
                        }
                    }
                }));
                break;
            case R.id.ivPic:
                checkPermission();
                break;
            case R.id.ivShare:
                // When the share app check fails, the tap does nothing.
                if (!WeChatShareUtils.isWXAppInstalled(act, "YOUR_WECHAT_APP_ID"))
                    return;
                // Builds the share on a worker thread. Types map to share kinds 1 (article), 4
                // (video), 2 (picture) and 3 (Q&A). Pictures send no category id, and Q&A uses
                // shareId as the id.
                new Thread(() -> {
                    int shareType = 0;
                    String id = "";
                    String catageId = "";
                    //1文章(图文)，4视频，2图片，3问答，
                    switch (type) {
                        case Key.TYPE_COMMENT_NEWS:
                        case Key.TYPE_COMMENT_NEWS_COMMENT:
                            shareType = WeChatShareUtils.TYPE_NEWS;
                            id = getText(data, "articleId");
                            catageId = getText(data, "articleCateId");
                            break;
                        case Key.TYPE_COMMENT_VIDEO://视频评论
                        case Key.TYPE_COMMENT_VIDEO_COMMENT://视频评论回复
                            shareType = WeChatShareUtils.TYPE_VIDEO;
                            id = getText(data, "videoId");
                            catageId = getText(data, "videoCateId");
                            break;
                        case Key.TYPE_COMMENT_PIC://图片评论
                        case Key.TYPE_COMMENT_PIC_COMMENT://图片评论回复
                            shareType = WeChatShareUtils.TYPE_PIC;
                            id = getText(data, "pictureId");
                            break;
                        case Key.TYPE_COMMENT_QA://问答评论
                        case Key.TYPE_COMMENT_QA_COMMENT://问答评论回复
                            shareType = WeChatShareUtils.TYPE_QA;
                            id = getText(data, "shareId");
                            Log.e("shareId   " + id);
                            break;
                    }
                    // Uses img when present, else imgAddress. A comma list keeps only its first
                    // entry, so "a.jpg,b.jpg" gives "a.jpg".
                    String img = getText(data, data.containsKey("img") ? "img" : "imgAddress").trim();
                    String image = TextUtils.isEmpty(img) || !img.contains(",") ? img
                            : img.split(",")[0];
                    WeChatShareUtils.shareSmall(fm, shareType, id, catageId, getText(data, "title"), "", image);
                }).start();
                break;
            case R.id.ivSmile:
                switchSmileVisible();
                break;
            case R.id.ivZoom:
                // Hands the type, the picked media and the current text to the full editor through
                // data; its result comes back under REQUEST_SEND_COMMENT.
                data.put("type", type);
                data.put("list", selectList);
                data.put("comment", edtComment.getText().toString());
                startActivityForResult(ActCommentEdit1.getIntent(act, data), REQUEST_SEND_COMMENT);
                break;
            case R.id.tvSend://确定
                // Blank text stops here before any dialog opens. With a picked image the upload
                // path runs; otherwise the comment posts at once.
                comment = edtComment.getText().toString().trim();
                if (TextUtils.isEmpty(comment)) {
                    toast("评论内容不能为空");
                    return;
                }
                showLoadingDialog("处理中...");
                if (selectList.size() > 0) {
                    ossImgList.clear();
                    loadOSSinfo();
                } else {
                    submitComment();
                }
                break;
        }
    }

    /**
     * Lets a host push a collection change made elsewhere, keeping the icon and data's flag in
     * step.
     */
    public void updateLike(int cancel) {//cancel 1是收藏, 取消收藏是0
        ivLike.setSelected(cancel > 0);
        data.put("isCollection", cancel);
    }

    /**
     * A count of "0" hides the label; any other string is shown as it is.
     */
    public void updateCommentCount(String count) {
        tvCommentCount.setVisibility(count.equals("0") ? View.GONE : View.VISIBLE);
        tvCommentCount.setText(count);
    }

    /**
     * 以下是表情的键盘切换逻辑！
     **/
    boolean isFromClick;

    /**
     * Three cases: keyboard up swaps to the emoji grid; keyboard down with the grid hidden opens
     * the keyboard; grid shown swaps back to the keyboard. isFromClick is set here and cleared
     * when the keyboard appears.
     */
    public void switchSmileVisible() {
        isFromClick = true;
        if (isSoftInputShown()) {//软键盘已显示
            showEmotionLayout();
            return;
        }
        edtComment.requestFocus();
        if (recyclerViewEmotion.getVisibility() == View.GONE) {
            Utils.showSoftInput(act, edtComment);
        } else {
            hideEmotionLayout();
        }
    }

    /**
     * Freezes the content height before the grid appears and the keyboard hides, so the page does
     * not stretch and then shrink. The freeze is released 200 ms later.
     */
    private void showEmotionLayout() {
        lockContentHeight();
        recyclerViewEmotion.setVisibility(View.VISIBLE);
        Utils.hideSoftInput(act, edtComment);
        unlockContentHeightDelayed();
    }

    //表情面板高度取软键盘高度，取不到时使用 ScreenUtils.getKeyBoardHeight
    private void setEmotionHeight() {
        // The grid takes the current keyboard height, or ScreenUtils.getKeyBoardHeight when that
        // reads 0, so it fills exactly the keyboard's space.
        int h = ScreenUtils.getSupportSoftInputHeight(act);
        h = h == 0 ? ScreenUtils.getKeyBoardHeight(act) : h;
        recyclerViewEmotion.getLayoutParams().height = h;
    }

    /**
     * 隐藏表情布局
     */
    private void hideEmotionLayout() {
        // Mirror of showEmotionLayout: the height is frozen while the keyboard returns and the
        // grid hides.
        lockContentHeight();
        Utils.showSoftInput(act, edtComment);
        recyclerViewEmotion.setVisibility(View.GONE);
        unlockContentHeightDelayed();
    }


    private boolean isSoftInputShown() {
        // The keyboard counts as shown whenever ScreenUtils reports a nonzero height for it.
        return ScreenUtils.getSupportSoftInputHeight(act) != 0;
    }

    private View scrollViewParent, scrollView;

    private void lockContentHeight() {
        // Requires scrollViewParent to sit in a LinearLayout. It fixes the current pixel height
        // and drops the weight to 0, so the layout stops resizing it while the keyboard and grid
        // swap.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollViewParent.getLayoutParams();
        //锁定高度
        params.height = scrollViewParent.getHeight();
        params.weight = 0.0f;
    }

    /**
     * 显示的时候一下子就放出来，恢复的时候要慢一点
     */
    private void unlockContentHeightDelayed() {
        // Restores weight 1 after 200 ms so the parent shares free space again once the swap has
        // settled.
        edtComment.postDelayed(() ->
                ((LinearLayout.LayoutParams) scrollViewParent.getLayoutParams()).weight = 1.0f, 200L);
    }

    @Override
    public boolean onFrgKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG + "    keycode   =  " + keyCode);
        // Back with the input row open collapses it and consumes the key. Otherwise the host is
        // finished, and the event still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (input.getVisibility() == View.VISIBLE) {
                dismiss();
                return true;
            } else {
                finish();
            }
        }
        return super.onFrgKeyDown(keyCode, event);
    }

    /**
     * @return true 代表已处理返回键
     */
    public boolean onKey(int keyCode, KeyEvent event) {
        // Same collapse as onFrgKeyDown, but it never finishes the host. It returns false when
        // nothing was collapsed, so the caller handles back.
        Log.d(TAG + "    keycode   =  " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (input.getVisibility() == View.VISIBLE) {
                dismiss();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the keyboard listener for good, in case the fragment is destroyed without pausing
        // through onPause.
        SoftKeyBoardListener.setListener(act, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_comment_input_super;
    }
}
