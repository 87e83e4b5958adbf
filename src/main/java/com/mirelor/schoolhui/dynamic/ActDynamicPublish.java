/*
 * Lets a user write a post with trimmed text, one category picked from tag labels and up to six
 * images taken from the gallery or the camera. selectList holds the chosen images. While it has
 * fewer than six, it also ends with an empty LocalMedia, which the grid adapter shows as the add
 * slot, so most steps remove or re-append that placeholder. When images are chosen and none are
 * uploaded yet, the submit tap first runs loadOSSinfo, which fetches upload credentials and
 * uploads every image on a background thread. submit runs once all returned URLs are collected; it
 * posts the text, category and joined URLs, opens the created post and notifies FrgDynamicList.
 */
package com.mirelor.schoolhui.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.activity.EditDataActivity;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.myui.other.FullyGridLayoutManager;
import com.mirelor.schoolhui.myui.tag.OnTagLabelClickListener;
import com.mirelor.schoolhui.myui.tag.TagStackLabel;
import com.mirelor.schoolhui.util.AliyunUploadFile;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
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

public class ActDynamicPublish extends BAct {
    /**
     * Chosen images in display order; when fewer than six are chosen, the last entry has an empty
     * path and acts as the add-image slot.
     */
    private List<LocalMedia> selectList;
    private AdDynamicPublishPic adapter;
    private List<String> labels = new ArrayList<>();
    /**
     * tagDynamic is the category id set by clickLabel and comment is the trimmed text kept by the
     * watcher; onClick refuses to submit while either is empty.
     */
    private String tagDynamic, comment;
    /**
     * Map from the launching intent; null selects the publish title and fills the category labels,
     * otherwise the other title is shown and no labels are built.
     */
    Map data;
    EditText edt;
    TextView tvCount;
    Window window;
    /**
     * Set just before the camera is opened, so the next result 188 is appended to the selection
     * instead of replacing it.
     */
    boolean isCamera = false;
    private PopupWindow pop;
    TagStackLabel stackLabel;
    RecyclerView recyclerView;
    /**
     * Maps the clicked label back to its category id by matching names in Key.listTagDynamic, the
     * same list the labels were built from; the first match wins, and if no name matches, the
     * previous tagDynamic stays.
     */
    OnTagLabelClickListener clickLabel = (pos, view, text) -> {
        for (Map m : Key.listTagDynamic) {
            if (getText(m, "name").equals(labels.get(pos))) {
                tagDynamic = getText(m, "starPeiCateId");
                break;
            }
        }
    };

    /**
     * The map is cast to Serializable, so a map that is not serializable fails here with
     * ClassCastException; passing null gives publish mode.
     */
    public static Intent getIntent(Context context, Map data) {
        Intent intent = new Intent(context, ActDynamicPublish.class);
        intent.putExtra("data", (Serializable) data);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_dynamic_publish;
    }

    @Override
    public void initView() {
        super.initView();
        data = (Map) getIntent().getSerializableExtra("data");
        setTitle(data == null ? "发布动态" : "举报");
        window = getWindow();
        stackLabel = findViewById(R.id.stackLabel);
        edt = findViewById(R.id.edt);
        tvCount = findViewById(R.id.tvCount);
        recyclerView = findViewById(R.id.recyclerView);

        edt.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // Trimming makes whitespace-only text count as empty; the counter shows the
                // trimmed length, so "  hi " shows 2/500.
                comment = editable.toString().trim();
                tvCount.setText(comment.length() + "/500");
            }
        });

        if (data == null) {
            for (Map m : Key.listTagDynamic) {
                labels.add(getText(m, "name"));
            }
            stackLabel.setSelectMode(true);
            stackLabel.setLabels(labels);
            stackLabel.setOnLabelClickListener(clickLabel);
        }

        if (selectList == null) {
            selectList = new ArrayList<>();
        }

        // Starts with no uploaded URLs, so the first submit with images always goes through
        // loadOSSinfo.
        ossImgList = new ArrayList<>();

        adapter = new AdDynamicPublishPic(this);
        // On a fresh screen this adds the single placeholder, so the grid shows only the add slot.
        if (selectList.size() < 6) {
            selectList.add(new LocalMedia());
        }

        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        adapter.setSelectMax(6);
        adapter.setOnItemClickListener((view, position) -> {
            // Restores a placeholder if the list was emptied, so the lookup below has an entry to
            // read.
            if (selectList.isEmpty()) {
                selectList.add(new LocalMedia());
            }
            // An empty path marks the add slot, which leads to the permission check and picker; a
            // real image opens a preview at the tapped position of the list built by
            // Utils.getPreviewList.
            if (Utils.isEmpty(selectList.get(position).getPath())) {
                checkPermission();
            } else {
                List<LocalMedia> list = Utils.getPreviewList(selectList);
                PictureSelector.create(this).externalPicturePreview(position, list, 0);
            }
        });

        adapter.replace(selectList);
        setOnClickListener(new int[]{R.id.tvSubmit});
    }

    /**
     * The picker popup opens only when storage write permission is granted; a denial shows a toast
     * and nothing else.
     */
    private void checkPermission() {
        new RxPermissions(this)
                .requestEach("android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe(permission -> {
                    if (permission.granted) {
                        showPop();
                    } else {
                        toast("拒绝");
                    }
                });
    }

    /**
     * The popup is inflated once and kept in pop; later calls only show it again at the bottom of
     * the window.
     */
    private void showPop() {
        if (pop != null) {
            pop.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);
            return;
        }
        View view = View.inflate(this, R.layout.bottom_pic, null);
        TextView tvAlbum = view.findViewById(R.id.tv_album);
        TextView tvCamera = view.findViewById(R.id.tv_camera);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);

        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Color.WHITE is the ARGB int 0xFFFFFFFF, an opaque white background.
        pop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        pop.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);
        View.OnClickListener clickPop = v -> {
            switch (v.getId()) {
                case R.id.tv_album: {
                    // Drops the last entry, the placeholder when fewer than six are chosen, from a
                    // copy handed to the picker as its preselection, so a cancelled picker leaves
                    // the grid as it was.
                    List<LocalMedia> chosen = new ArrayList<>(selectList);
                    int size = chosen.size();
                    if (size > 0) {
                        chosen.remove(size - 1);
                    }
                    isCamera = false;
                    // Opens a multi-select image gallery, 1 to 6 items, preselected with the
                    // current images; the result comes back to onActivityResult with request code
                    // 188.
                    PictureSelector.create(activity)
                            .openGallery(PictureMimeType.ofImage())//指定加载图片
                            .maxSelectNum(6)
                            .minSelectNum(1)
                            .selectionMedia(chosen)
                            .imageSpanCount(4)
                            .selectionMode(PictureConfig.MULTIPLE)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                    break;
                }
                case R.id.tv_camera: {
                    // The flag must be set before launching, because onActivityResult reads it to
                    // choose between appending and replacing.
                    isCamera = true;
                    PictureSelector.create(activity)
                            .openCamera(PictureMimeType.ofImage())
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                    break;
                }
            }
            // Every popup button, Cancel included, dismisses the popup after its action.
            closePopupWindow();
        };

        tvAlbum.setOnClickListener(clickPop);
        tvCamera.setOnClickListener(clickPop);
        tvCancel.setOnClickListener(clickPop);
    }

    public void closePopupWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and other request codes leave the selection unchanged.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            // A new selection is uploaded afresh on the next submit.
            ossImgList.clear();
            // The camera returns one photo. The trailing entry is removed and the photo appended,
            // so [a, b, placeholder] becomes [a, b, c] and then gets a new placeholder below.
            if (isCamera) {
                if (selectList.size() > 0) {
                    selectList.remove(selectList.get(selectList.size() - 1));
                }
                selectList.add(result.get(0));
                isCamera = false;
            } else {
                // The gallery was preselected with the earlier images, so its result is the full
                // new selection and replaces the list.
                selectList = result;
            }
            // Re-adds the add slot whenever there is room; with six images none is added.
            if (selectList.size() < 6) {
                selectList.add(new LocalMedia());
            }
            adapter.replace(selectList);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Checks run in order: nickname, then category, then text; only the first failure is
        // reported.
        if (id == R.id.tvSubmit) {
            if (TextUtils.isEmpty(Key.nickname)) {
                toast("请先完善昵称");
                startActivity(new Intent(this, EditDataActivity.class));
            } else if (TextUtils.isEmpty(tagDynamic)) {
                toast("请选择分类");
            } else if (TextUtils.isEmpty(comment)) {
                toast("评论内容不能为空");
            } else {
                showLoadingDialog("处理中...");
                // More than one entry means at least one real image besides the placeholder. A
                // non-empty ossImgList means the uploads already finished, so their URLs are
                // reused and nothing is uploaded again.
                if (selectList.size() > 1 && ossImgList.isEmpty()) {//此属性判断是否有选择图片 ,>1 说明有图片
                    loadOSSinfo();
                } else {
                    submit();
                }
            }
        }
    }

    /**
     * Sends the post. The image URLs must already be in ossImgList, because this method does not
     * upload anything.
     */
    private void submit() {
        String url = "/starPei/comment";
        Map listData = new HashMap<>();
        listData.put("accountId", Key.accountId);
        listData.put("schoolId", Key.schoolId);
        listData.put("content", comment);
        listData.put("starPeiCateId", tagDynamic);
        // Joins the URLs with commas, so [u1, u2] becomes "u1,u2"; when there are no URLs, the
        // imgAddress key is left out.
        StringBuffer sb = new StringBuffer();
        if (ossImgList.size() != 0) {
            for (int i = 0; i < ossImgList.size(); i++) {
                if (i == 0) {
                    sb.append(ossImgList.get(i));
                } else {
                    sb.append("," + ossImgList.get(i));
                }
            }
            listData.put("imgAddress", sb.toString());
        }
        post(new OKTask(url, listData, new OKCallbackImp() {
            @Override
            public void onSuccess(String resultBody) {
                dismissDialog();
                Map map = Utils.getResponseMap(resultBody);
                // On code 200 the response's data list is expected to hold the created post first;
                // any other code shows the server's msg and keeps the screen open.
                if (getCode(map) == 200) {
                    List list = (List) map.get("data");
                    startActivity(ActDynamicDetail.getIntent(activity, (Map) list.get(0)));
                    setResult(RESULT_OK);
                    // Message 1018 goes to FrgDynamicList before this screen finishes.
                    MyApplication.getInstance().sendMessage(FrgDynamicList.class, KeyBroadcast.UPDATE_DYNAMIC_LIST, null);
                    finish();
                } else {
                    toast(getText(map, "msg"));
                }
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                dismissDialog();
            }
        }));
    }

    /**
     * URLs of uploaded images, added as each upload succeeds; submit runs when their count reaches
     * the number of images.
     */
    private List<String> ossImgList;
    /**
     * Upload credentials and target location, filled from the credentials response and passed to
     * every UploadFile call.
     */
    private String AccessKeyId;
    private String AccessKeySecret;
    private String SecurityToken;
    private String endpoint;
    private String bucket;
    private String dir;

    private void loadOSSinfo() {
        Map<String, String> listData = new HashMap<String, String>();
        listData.put("type", "2");
        //获取oss上传凭证
        // The pictures: the add cell, which has no path, is counted out.
        int finalSize = Utils.getPreviewList(selectList).size();
        UtilsOKHttp.getInstance(this).post("/tool/img/addOss", listData, new OKCallbackImp() {
            @Override
            public void onFail(String error) {
                super.onFail(error);
                dismissDialog();
                toast("上传失败，请稍后再试");
            }

            @Override
            public void onSuccess(String resultBody) {
                // The response body is read as a flat JSON object holding the six credential
                // fields.
                JsonObject jsonData = new JsonParser().parse(resultBody).getAsJsonObject();
                AccessKeyId = jsonData.get("AccessKeyId").getAsString();
                AccessKeySecret = jsonData.get("AccessKeySecret").getAsString();
                SecurityToken = jsonData.get("SecurityToken").getAsString();
                endpoint = jsonData.get("endpoint").getAsString();
                bucket = jsonData.get("bucket").getAsString();
                dir = jsonData.get("dir").getAsString();
                AliyunUploadFile upload = new AliyunUploadFile(new AliyunUploadFile.AliyunUploadView() {
                    @Override
                    public void UploadSuccess(String imgUrl) {
                        // Each success adds one URL; only the upload that brings the count to
                        // finalSize starts submit.
                        ossImgList.add(imgUrl);
                        Log.i("UploadSuccess=" + imgUrl + "   selectList.size=" + selectList.size() + " ossImgList.size=" + ossImgList.size());
                        if (finalSize == ossImgList.size()) submit();
                    }

                    @Override
                    public void Uploaddefeated(String message) {
                        Log.i("Uploaddefeated" + message);
                        // A failed upload clears the collected URLs, so the next submit tap goes
                        // through loadOSSinfo and uploads everything again, and closes the dialog.
                        ossImgList.clear();
                        dismissDialog();
                        toast("图片上传失败");
                    }
                });
                // Uploads run one after another on a new thread; their results arrive through the
                // callbacks above.
                new Thread(() -> {
                    for (int i = 0; i < finalSize; i++) {
                        // The object name is dir plus a random UUID plus the file's extension, so
                        // "/x/a.jpg" becomes dir + uuid + ".jpg".
                        String img = dir + UUID.randomUUID() + Utils.extension(selectList.get(i), selectList.get(i).getPath());
                        upload.UploadFile(activity, AccessKeyId, AccessKeySecret, SecurityToken, endpoint, bucket, img, selectList.get(i).getPath());
                    }
                }).start();
            }
        });
    }
}
