/*
 * Lets the user write a comment or reply with optional pictures and post it to a server endpoint
 * chosen by the launch map's "type". onCreate reads the launch map in initData, then binds views
 * in initView. Tapping tvRight checks the text and shows a loading dialog. If pictures are picked
 * and none are uploaded yet, loadOSSinfo fetches upload credentials and uploads each file on a
 * background thread; each UploadSuccess callback adds to ossImgList, and the last one calls
 * submitComment. Otherwise submitComment posts at once. selectList and ossImgList are shared by
 * the adapter, the picker result and both network callbacks.
 */
package com.mirelor.schoolhui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdCommentPicList;
import com.mirelor.schoolhui.fragment.news.FrgEmotion1;
import com.mirelor.schoolhui.myui.other.FullyGridLayoutManager;
import com.mirelor.schoolhui.util.AliyunUploadFile;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 评论（回复）
 *
 */
public class ActCommentEdit1 extends BaseActivity {

    /**
     * Read from the "type" key of the launch map; submitComment maps each value from 1 to 8 to an
     * endpoint and its id keys, and no other value assigns url.
     */
    int type; //评论功能类型:1=在文章详情页往文章里添加评论；2=在文章详情页下的评论列表中往评论下添加回复
    /**
     * Launch map passed through getIntent; besides the target ids it may hold "comment" (prefilled
     * text), "list" (preselected media) and "type".
     */
    Map data;
    private String comment;
    private View flSmile;
    private RecyclerView recyclerView;
    private EditText edt;
    private TextView tvTitleLabel;
    private CheckBox chb;
    String url;
    private PopupWindow pop;
    /**
     * Starts as the launch map's "list" or an empty list; onActivityResult replaces it whole with
     * the picker result, and its size is the number of uploads submitComment waits for.
     */
    private List<LocalMedia> selectList;
    /**
     * Object names of uploaded images in completion order; once its size equals selectList's size
     * the comment is sent, and a non-empty list makes a later submit skip uploading.
     */
    private List<String> ossImgList;
    private AdCommentPicList adapter;
    public Window window;

    // OSS 上传凭证，由服务端下发
    private String AccessKeyId;
    private String AccessKeySecret;
    private String SecurityToken;
    private String RequestId;
    private String endpoint;
    private String bucket;
    private String dir;
    private String expire;

    /**
     * The map goes into the Intent as a Serializable extra, so at runtime it must be a
     * Serializable map such as HashMap, or the cast throws ClassCastException.
     */
    public static Intent getIntent(Context mContext, Map data) {
        Intent intent = new Intent(mContext, ActCommentEdit1.class);        
        intent.putExtra("data", (Serializable) data);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that any use of the flag inside BaseActivity's own
        // onCreate already sees false.
        isNormal = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_comment_edit1);
        // initData must run first, because initView installs the adapter and fills the text box
        // from the comment that initData creates.
        initData();
        initView();
    }

    public void initData() {        
        Log.d(tag);
        window = getWindow();
        data = (Map) getIntent().getSerializableExtra("data");
        comment = getText(data, "comment");
        type = Utils.getInt(data, "type");

        // Unchecked cast; the caller's list instance is used directly, so the adapter and this
        // activity edit the same list.
        selectList = (List<LocalMedia>) data.get("list");
        if (selectList == null) {
            selectList = new ArrayList<>();
        }
        ossImgList = new ArrayList<>();
        adapter = new AdCommentPicList(this, onAddPicClickListener);
        adapter.setList(selectList);       
        // The adapter is capped at one tile, while the album picker in showPop allows up to nine
        // selections.
        adapter.setSelectMax(1);
        adapter.setOnItemClickListener((view, position) -> {
            // Opens the matching preview from the tapped media's MIME type: case 1 shows the
            // picture gallery starting at position, case 2 plays a video and case 3 plays audio,
            // both from the file path.
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                int mediaType = PictureMimeType.getMimeType(media.getMimeType());
                switch (mediaType) {
                    case PictureConfig.TYPE_IMAGE:
                        PictureSelector.create(this).externalPicturePreview(position, selectList, 0);
                        break;
                    case PictureConfig.TYPE_VIDEO:
                        PictureSelector.create(this).externalPictureVideo(media.getPath());
                        break;
                    case PictureConfig.TYPE_AUDIO:
                        PictureSelector.create(this).externalPictureAudio(media.getPath());
                        break;
                }
            }
        });
    }

    public void initView() {
        Log.d(tag);
        Log.d(tag, "    ");
        tvTitleLabel = (TextView) findViewById(R.id.tvTitleLabel);
        flSmile = (View) findViewById(R.id.flSmile);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        chb = (CheckBox) findViewById(R.id.chb);
        edt = (EditText) findViewById(R.id.edt);
        edt.setText(comment);
        // With no nickname the label is not left empty but shrunk to an 8dp strip, which keeps a
        // small gap above the text box.
        if (TextUtils.isEmpty(Key.nickname)) {
            ViewGroup.LayoutParams lp = tvTitleLabel.getLayoutParams();
            lp.height = ScreenUtils.dp2px(this, 8.0F);
        } else {
            tvTitleLabel.setText(Key.nickname);
        }
        // Four thumbnails per row, laid out top to bottom.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        // The emotion panel gets the edit box so it can insert into it; it is placed in flSmile
        // under the tag "input".
        Utils.doReplaceFragment(R.id.flSmile, fm, FrgEmotion1.newInstance(edt, null, true), "input");
        setOnClickListener(new int[]{R.id.tvLeft, R.id.tvRight, R.id.ivSmile, R.id.ivA, R.id.click});
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvLeft:
                Utils.hideSoftInput(this, edt);
                finish();
                break;
            case R.id.tvRight: {
                // Trimmed first, so text made only of spaces counts as empty and is rejected
                // before any network call.
                comment = edt.getText().toString().trim();
                if (TextUtils.isEmpty(comment)) {
                    toast("评论内容不能为空");
                    return;
                }
                showLoadingDialog("处理中...");
                // Example: two pictures picked and none uploaded gives size 2 and an empty
                // ossImgList, so the upload path runs; after both uploads succeed, ossImgList
                // holds two names and a later tap posts directly.
                if (selectList.size() > 0 && ossImgList.isEmpty()) {
                    loadOSSinfo();
                } else {
                    submitComment();
                }
                break;
            }
            case R.id.click:
                flSmile.requestFocus();
                Utils.hideSoftInput(this, edt);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Posts type "2" to the credential endpoint and expects a flat JSON object whose fields
     * AccessKeyId through expire are all present; a missing field makes get return null, and
     * getAsString then throws.
     */
    private void loadOSSinfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "2");
        UtilsOKHttp.getInstance(this).post("/tool/img/addOss", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                JsonParser parser = new JsonParser();
                JsonElement el = parser.parse(result);
                JsonObject data = el.getAsJsonObject();
                AccessKeyId = data.get("AccessKeyId").getAsString();
                AccessKeySecret = data.get("AccessKeySecret").getAsString();
                SecurityToken = data.get("SecurityToken").getAsString();
                RequestId = data.get("RequestId").getAsString();
                endpoint = data.get("endpoint").getAsString();
                bucket = data.get("bucket").getAsString();
                dir = data.get("dir").getAsString();
                expire = data.get("expire").getAsString();

                // Each success appends its name and compares counts. With three pictures, only the
                // third callback finds 3 == 3 and calls submitComment. A failure empties
                // ossImgList, so the next submit tap uploads every picture again.
                AliyunUploadFile phUtil = new AliyunUploadFile(new AliyunUploadFile.AliyunUploadView() {
                    @Override
                    public void UploadSuccess(String name) {
                        ossImgList.add(name);
                        Log.i("UploadSuccess=" + name +
                                "   selectList.size=" + selectList.size() + " ossImgList.size=" + ossImgList.size());
                        if (selectList.size() == ossImgList.size()) {
                            submitComment();
                        }
                    }

                    @Override
                    public void Uploaddefeated(String message) {
                        Log.i("Uploaddefeated" + message);
                        ossImgList.clear();
                        dismissDialog();
                        toast("图片上传失败");
                    }
                });

                // Uploads run one after another on a single new thread. Each object key is dir
                // plus a random UUID plus the file's extension (Utils.extension), so
                // "/sdcard/a.jpg" becomes dir + uuid + ".jpg".
                new Thread(() -> {
                    for (int i = 0; i < selectList.size(); i++) {
                        Log.i("---------" + selectList.get(i).getPath());
                        phUtil.UploadFile(ActCommentEdit1.this, AccessKeyId, AccessKeySecret,
                                SecurityToken, endpoint, bucket,
                                dir + UUID.randomUUID() + Utils.extension(selectList.get(i), selectList.get(i).getPath()),
                                selectList.get(i).getPath());
                    }
                }).start();
            }
        });
    }

    /**
     * Builds the request from the account id, the trimmed text and the type-specific ids in the
     * launch map; url is set here and nowhere else.
     */
    private void submitComment() {
        Map map = new HashMap();
        map.put("accountId", Key.accountId);
        map.put("content", comment);
        switch (type) {
            case Key.TYPE_COMMENT_NEWS:
                map.put("articleId", getText(data, "articleId"));
                url = "/articleComment/add";
                break;
            case Key.TYPE_COMMENT_NEWS_COMMENT:
                map.put("articleId", getText(data, "articleId"));
                map.put("articleCommentId", getText(data, "articleCommentId"));
                url = "/articleCommentReply/add";
                break;
            case Key.TYPE_COMMENT_VIDEO:
                map.put("videoId", getText(data, "videoId"));
                url = "/videoComment/add";
                break;
            case Key.TYPE_COMMENT_VIDEO_COMMENT:
                map.put("videoId", getText(data, "videoId"));
                map.put("videoCommentId", getText(data, "videoCommentId"));
                url = "/videoCommentReply/add";
                break;
            case Key.TYPE_COMMENT_PIC:
                map.put("pictureId", getText(data, "pictureId"));
                url = "/pictureComment/add";
                break;
            case Key.TYPE_COMMENT_PIC_COMMENT:
                map.put("pictureId", getText(data, "pictureId"));
                map.put("pictureCommentId", getText(data, "commentId"));
                url = "/pictureCommentReply/add";
                break;
            case Key.TYPE_COMMENT_QA:
                url = "/qAndAComment/add";
                map.put("qAndAId", getText(data, "qandAId"));
                break;
            case Key.TYPE_COMMENT_QA_COMMENT:
                url = "/qAndACommentReply/add";
                // Reply target for type 8: "commentId" when present; otherwise
                // "comprehensiveCollectionId" when present; otherwise "comprehensiveBussinessId".
                map.put("qAndACommentId", !data.containsKey("commentId") ? data.containsKey("comprehensiveCollectionId") ? getText(data, "comprehensiveCollectionId") : getText(data, "comprehensiveBussinessId") : getText(data, "commentId"));
                break;
        }

        StringBuffer stringBuffer = null;
        // Joins names with commas and no trailing separator, e.g. ["x.jpg","y.jpg"] gives
        // "x.jpg,y.jpg"; with no uploads the imgAddress key is left out.
        if (ossImgList.size() != 0) {
            stringBuffer = new StringBuffer();
            for (int i = 0; i < ossImgList.size(); i++) {
                if (i == 0) {
                    stringBuffer.append(ossImgList.get(i));
                } else {
                    stringBuffer.append("," + ossImgList.get(i));
                }
            }
            map.put("imgAddress", stringBuffer.toString());
        }

        UtilsOKHttp1.getInstance(this).post(new OKTask(url, map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                JsonParser parser = new JsonParser();
                JsonElement el = parser.parse(result);
                JsonObject jsonObject = el.getAsJsonObject();
                // The loading dialog is dismissed before the code check, so it closes on both
                // success and a server error message.
                dismissDialog();
                if (jsonObject.get("code").getAsInt() == 200) {
                    toast("评论成功");
                    // RESULT_OK tells the calling screen that a comment was added before this
                    // activity closes.
                    setResult(RESULT_OK);
                    finish();
                } else
                    toast(jsonObject.get("msg").getAsString());
            }
        }));
    }

    //点击图片添加按钮 实现接口
    private AdCommentPicList.onAddPicClickListener onAddPicClickListener = new AdCommentPicList.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            checkPermission();
        }
    };

    /**
     * 检查 写入内存卡权限
     */
    private void checkPermission() {
        // Asks for storage write permission each time the add tile is tapped; the picker sheet
        // opens only when it is granted.
        RxPermissions permissions = new RxPermissions(this);
        permissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    if (permission.granted) { // 用户已经同意该权限
                        showPop();
                    } else {
                        toast("拒绝");
                    }
                });
    }

    /**
     * 显示对话框
     */
    private void showPop() {
        // The sheet is built once and reused; its click listeners are attached only on this first
        // build.
        if (pop != null) {
            //显示PopupWindow
            pop.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);
        } else {
            //加载popupWindow的布局文件
            View contentView = View.inflate(ActCommentEdit1.this, R.layout.bottom_pic, null);
            TextView tv_album = contentView.findViewById(R.id.tv_album);
            TextView tv_camera = contentView.findViewById(R.id.tv_camera);
            TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
            pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));// 设置背景, 经过这一步点击外面可以关闭
            pop.setOutsideTouchable(true);// 设置点击外面可以关闭
            pop.setFocusable(true);
            pop.setAnimationStyle(R.style.main_menu_photo_anim);// 设置动画
            //显示PopupWindow
            pop.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);

            View.OnClickListener listener = (View view) -> {
                switch (view.getId()) {
                    case R.id.tv_album:
                        // The current selection is passed in so earlier picks stay ticked; the
                        // picker returns the full new selection, not an addition.
                        PictureSelector.create(ActCommentEdit1.this)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(9)// 最大图片选择数量
                                .minSelectNum(1)// 最小选择数量
                                .selectionMedia(selectList)// 传入已选图片
                                .imageSpanCount(4)// 每行显示个数
                                .selectionMode(PictureConfig.MULTIPLE)// 多选
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        break;
                    case R.id.tv_camera:
                        PictureSelector.create(ActCommentEdit1.this)
                                .openCamera(PictureMimeType.ofImage())
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        break;
                    case R.id.tv_cancel:
                        break;
                }
                // Runs for every option, so cancel and both picker choices all close the sheet.
                closePopupWindow();
            };
            tv_album.setOnClickListener(listener);
            tv_camera.setOnClickListener(listener);
            tv_cancel.setOnClickListener(listener);
        }
    }

    public void closePopupWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // A new selection is uploaded afresh on the next submit.
                    ossImgList.clear();
                    recyclerView.setVisibility(selectList.size() > 0 ? View.VISIBLE : View.GONE);
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's ACTION_UP is intercepted: when a keydown handler is registered it
        // gets the event and the event is consumed, otherwise normal back handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keydown != null) {
                    Log.d(tag);
                    keydown.onFrgKeyDown(event.getKeyCode(), event);
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
