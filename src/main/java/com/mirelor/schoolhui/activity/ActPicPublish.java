/*
 * Lets the user pick up to nine images and write a caption, then publishes them as a new picture
 * post or updates an existing one. The extra's runtime type sets the mode. A Map loads an existing
 * post for editing, and a List of LocalMedia starts a new one. selectList drives the grid and ends
 * with an empty LocalMedia, used as the add button, whenever it holds fewer than nine images. On
 * submit, local images are uploaded with credentials fetched from the server and remote URLs are
 * kept as they are. Once every image has a name, publish() sends the post, and the back path can
 * send it as a draft.
 */
package com.mirelor.schoolhui.activity;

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
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdNewsPicItemList;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.myui.other.FullyGridLayoutManager;
import com.mirelor.schoolhui.myui.other.GridSpaceItemDecoration;
import com.mirelor.schoolhui.util.AliyunUploadFile;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 发布/修改图片
 */
public class ActPicPublish extends BaseActivity {
    /**
     * Non-null only in edit mode. It supplies title, imgAddress and pictureId, and it switches
     * publish() to the update endpoint.
     */
    Map data;
    /**
     * Images shown in the grid. Below nine images the last entry is an empty LocalMedia acting as
     * the add button, so 3 photos give size 4, while 9 photos give size 9 with no button.
     */
    List<LocalMedia> selectList;
    AdNewsPicItemList adapter;
    private RecyclerView recyclerView;
    private PopupWindow pop;
    /**
     * Trimmed caption, refreshed by the text watcher on every change. It is null until the text
     * first changes.
     */
    private String content;
    public TextView tvRight;
    private EditText edt;
    /**
     * Remote names or URLs of the images to publish, filled by the upload thread and the upload
     * callbacks in the order they arrive. publish() joins it into imgAddress, and a non-empty list
     * makes doSubmit skip uploading.
     */
    private List<String> ossImgList = new ArrayList<>();
    /**
     * Upload credentials and target, read from the /tool/img/addOss response. The key, secret,
     * token, endpoint, bucket and dir are passed to AliyunUploadFile for each local image.
     */
    private String AccessKeyId;
    private String AccessKeySecret;
    private String SecurityToken;
    private String endpoint;
    private String bucket;
    private String dir;
    private String expire;
    private String RequestId;
    /**
     * Number of real images the upload thread expects, which is the selectList size without the
     * add button.
     */
    int size;
    /**
     * isFromBack marks a submit started from the save-draft dialog, which sends status 4 instead
     * of 2. isCamera tells onActivityResult to append a single camera shot instead of replacing
     * the list.
     */
    boolean isFromBack, isCamera = false;

    /**
     * Starts a new post from images already picked. The list object must itself be Serializable,
     * or the cast throws.
     */
    public static Intent getIntent(Context c, List<LocalMedia> data) {
        Intent intent = new Intent(c, ActPicPublish.class);
        intent.putExtra("data", (Serializable) data);
        return intent;
    }

    /**
     * Opens an existing post for editing. The map is later read for its imgAddress, title and
     * pictureId entries.
     */
    public static Intent getIntent(Context c, Map data) {
        Intent intent = new Intent(c, ActPicPublish.class);
        intent.putExtra("data", (Serializable) data);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pic_publish);
        initView();
    }


    public void initView() {
        tvRight = (TextView) findViewById(R.id.tvRight);
        edt = (EditText) findViewById(R.id.edt);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        Serializable intentData = getIntent().getSerializableExtra("data");

        // A Map extra means editing an existing post, and a List extra means a new post.
        if (intentData instanceof Map) {
            data = (Map) intentData;
            selectList = new ArrayList<>();
            String url = getText(data, "imgAddress");

            if (!TextUtils.isEmpty(url)) {
                // imgAddress holds comma-separated addresses, so "a,b" becomes two LocalMedia
                // items with paths a and b.
                if (url.contains(",")) {//处理多张
                    String[] urls = url.split(",");

                    for (String item : urls) {
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setPath(item);
                        selectList.add(localMedia);
                    }
                } else {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(url);
                    selectList.add(localMedia);
                }
            }

        } else if (intentData instanceof List) {
            selectList = (List<LocalMedia>) intentData;
        }

        // Covers a missing or unrecognised extra, so the list is non-null from here on.
        if (selectList == null) {
            selectList = new ArrayList<>();
        }
        // Appends the add-button placeholder while there is room for more images.
        if (selectList.size() < 9) {
            selectList.add(new LocalMedia());
        }

        edt.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                content = s.toString().trim();
                doSetTvRightEnable();
            }
        });

        // Three columns, with 8dp spacing horizontally and vertically between cells.
        recyclerView.setLayoutManager(new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(3, ScreenUtils.dp2px(activity, 8), ScreenUtils.dp2px(activity, 8)));

        adapter = new AdNewsPicItemList(this);
        recyclerView.setAdapter(adapter);

        adapter.replace(selectList);
        adapter.setOnItemClickListener((v, position) -> {
            // An empty path marks the add button, which opens the album/camera popup. A real image
            // opens the preview at the tapped position.
            if (Utils.isEmpty(selectList.get(position).getPath()))
                showPop();
            else {
                List<LocalMedia> selectMedia = Utils.getPreviewList(selectList);

                PictureSelector.create(this)
                        .externalPicturePreview(position, selectMedia, 0);
            }

        });


        // Setting the text fires the watcher, so content and the publish button state are filled
        // in from the existing post.
        if (data != null) {
            edt.setText(getText(data, "title"));
        }


        doSetTvRightEnable();
        setOnClickListener(new int[]{R.id.tvLeft, R.id.tvRight});

    }


    public void doSetTvRightEnable() {
        // Example: with an empty caption and only the add button (size 1) the button is disabled.
        // Any text, or any image, enables it.
        tvRight.setEnabled(!Utils.isEmpty(content) || selectList.size() != 1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvLeft:
                doBack();
                break;

            case R.id.tvRight:
                // A direct submit is never a draft, even if the back dialog set the flag earlier.
                isFromBack = false;
                doSubmit();
                break;


        }
    }

    private void doSubmit() {


        if (selectList.isEmpty()) {
            toast("请选择要发布的图片");
            return;
        }


        // The dialog is shown only after the empty check, so an early return leaves nothing to
        // dismiss.
        showLoadingDialog("处理中...");

        // Size 1 means only the add button, so there is nothing to upload. A non-empty ossImgList
        // holds names collected by an earlier attempt, and publish() reuses them.
        if (selectList.size() <= 1 || !ossImgList.isEmpty()) {
            publish();
        } else {
            loadOSSinfo();
        }
    }

    private void loadOSSinfo() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("type", "2");
        // Requests temporary upload credentials. The callback stores them and then uploads every
        // real image on a background thread.
        UtilsOKHttp.getInstance(this).post("/tool/img/addOss", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                JsonObject json = new JsonParser().parse(result).getAsJsonObject();
                AccessKeyId = json.get("AccessKeyId").getAsString();
                AccessKeySecret = json.get("AccessKeySecret").getAsString();
                SecurityToken = json.get("SecurityToken").getAsString();
                RequestId = json.get("RequestId").getAsString();
                endpoint = json.get("endpoint").getAsString();
                bucket = json.get("bucket").getAsString();
                dir = json.get("dir").getAsString();
                expire = json.get("expire").getAsString();


                // Each successful upload appends its object name. When the count reaches the
                // number of real images, this callback starts publish().
                AliyunUploadFile file = new AliyunUploadFile(new AliyunUploadFile.AliyunUploadView() {
                    @Override
                    public void UploadSuccess(String name) {
                        ossImgList.add(name);
                        Log.i("UploadSuccess=" + name + "   selectList.size=" + selectList.size() + " ossImgList.size=" + ossImgList.size());

                        // 不足9张时最后一项是“+”，不计入
                        // The add button has no path, so it is counted out: [a, b, c, +] makes 3
                        // images, and publish runs on the third success.
                        int size = Utils.getPreviewList(selectList).size();
                        if (size == ossImgList.size()) {
                            publish();
                        }
                    }

                    @Override
                    public void Uploaddefeated(String name) {
                        Log.i("Uploaddefeated" + name);
                        // A failed upload discards all names collected so far and closes the
                        // loading dialog.
                        ossImgList.clear();
                        dismissDialog();
                        toast("图片上传失败");
                    }
                });

                new Thread(() -> {
                    // Applies the same rule as the upload callback: the add button is counted out.
                    size = Utils.getPreviewList(selectList).size();
                    for (int i = 0; i < size; i++) {
                        // A local file uploads under dir plus a random UUID plus the original
                        // extension. For example, /sdcard/a.jpg becomes dir + uuid + ".jpg", which
                        // keeps object names distinct.
                        String path = selectList.get(i).getPath();
                        Log.i("---------" + path);

                        // Paths starting with http are already remote, as when editing, so they
                        // are kept without uploading. If every image is remote, this loop itself
                        // triggers publish().
                        if (path.startsWith("http")) {
                            ossImgList.add(path);

                            if (size == ossImgList.size()) {
                                publish();
                            }

                        } else
                            file.UploadFile(ActPicPublish.this, AccessKeyId, AccessKeySecret, SecurityToken,
                                    endpoint, bucket, dir + UUID.randomUUID() + Utils.extension(selectList.get(i), path),
                                    selectList.get(i).getPath());
                    }


                }).start();
            }
        });
    }

    private void publish() {
        Map params = new HashMap<>();
        params.put("accountId", Key.accountId);
        params.put("publisherAccountId", Key.accountId);
        params.put("title", content);
        // Status is 4 when sent from the save-draft dialog and 2 from the publish button.
        params.put("status", isFromBack ? 4 : 2);

        // In edit mode, pictureId tells the update endpoint which post to change.
        if (data != null)
            params.put("pictureId", getText(data, "pictureId"));

        // Joins the names in list order with commas, so [u1, u2] gives "u1,u2". With no images,
        // imgAddress is left out of the request.
        if (!ossImgList.isEmpty()) {
            StringBuffer path = new StringBuffer();
            for (int i = 0; i < ossImgList.size(); i++) {
                if (i == 0)
                    path.append(ossImgList.get(i));
                else
                    path.append("," + ossImgList.get(i));
            }

            params.put("imgAddress", path.toString());

        }


        // Uses the update endpoint when editing and the add endpoint otherwise.
        post(data != null ? "/picture/update" : "/picture/add", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                JsonObject json = new JsonParser().parse(result).getAsJsonObject();
                // The dialog is dismissed and the server's msg is toasted whatever the code. Only
                // code 200 returns RESULT_OK to the caller and closes the screen.
                dismissDialog();
                if (json.get("code").getAsInt() == 200) {
                    setResult(RESULT_OK);
                    finish();
                }
                toast(json.get("msg").getAsString());
            }
        });


    }

    private void showPop() {

        // The popup is built once and then reused, so later calls just show it again at the bottom
        // of the content view.
        if (pop != null) {
            pop.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
            return;
        }

        View view = View.inflate(activity, R.layout.bottom_pic, null);
        TextView tv_album = view.findViewById(R.id.tv_album);
        TextView tv_camera = view.findViewById(R.id.tv_camera);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);

        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        pop.setOutsideTouchable(true);
        // Being focusable and outside-touchable lets a tap outside the popup dismiss it.
        pop.setFocusable(true);
        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        pop.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);

        View.OnClickListener click = v -> {
            switch (v.getId()) {
                case R.id.tv_album:
                    // The album allows up to nine images, pre-selecting the list that
                    // Utils.getPreviewList builds from selectList. The returned list replaces
                    // selectList in onActivityResult.
                    isCamera = false;
                    PictureSelector.create(ActPicPublish.this)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(9)
                            .minSelectNum(1)
                            .selectionMedia(Utils.getPreviewList(selectList))
                            .imageSpanCount(4)
                            .selectionMode(PictureConfig.MULTIPLE)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                    break;
                case R.id.tv_camera:
                    // The flag is set before the camera opens, so onActivityResult appends the
                    // single shot rather than replacing the list.
                    isCamera = true;
                    PictureSelector.create(ActPicPublish.this)
                            .openCamera(PictureMimeType.ofImage())
                            .forResult(PictureConfig.CHOOSE_REQUEST);

                    break;

            }

            // Runs for every button, so cancel only closes the popup.
            closePopupWindow();
        };


        tv_album.setOnClickListener(click);
        tv_camera.setOnClickListener(click);
        tv_cancel.setOnClickListener(click);


    }

    public void closePopupWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    private void doBack() {
        // Any caption, or at least one image (size above the placeholder's 1), prompts to save a
        // draft. Otherwise the screen closes at once.
        if (!Utils.isEmpty(content) || selectList.size() > 1) {
            // Set before the dialog, so saving through doSubmit sends draft status 4.
            isFromBack = true;
            FrgTipDialog.newInstance("是否保存草稿？", "保存草稿", "不保存", new FrgTipDialog.DialogBtnClickListener() {
                @Override
                public void onCancel(View v) {
                    finish();
                }

                @Override
                public void onOk(View v) {
                    doSubmit();
                }
            })
                    .setColorOk(Color.parseColor("#396696"))
                    .setColorCancel(Color.parseColor("#396696"))
                    .show(fm, "tip");
        } else
            finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Routes the hardware back key through the same draft prompt and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                // A new selection is uploaded afresh on the next submit.
                ossImgList.clear();

                // A camera shot takes the place of the trailing add button and keeps the earlier
                // picks. For example, [a, +] becomes [a, b] before the button is re-added.
                if (isCamera) {
                    if (selectList.size() > 0) //列表末尾带有“+”，此时移除最后的+
                        selectList.remove(selectList.get(selectList.size() - 1));

                    selectList.add(result.get(0)); //把拍的照片加到列表末尾

                    isCamera = false;
                } else
                    selectList = result;

                // Either path may have dropped the add button, so it is restored whenever there
                // are fewer than nine images.
                if (this.selectList.size() < 9) {
                    selectList.add(new LocalMedia());
                }

                doSetTvRightEnable();

                // Hands the rebuilt list to the adapter so the grid shows the new selection.
                adapter.replace(selectList);
            }
        }
    }
}
