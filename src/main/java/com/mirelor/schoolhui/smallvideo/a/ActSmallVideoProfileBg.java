/*
 * Shows the current profile background and lets the user replace it. The image URL arrives as the
 * "data" extra, and a bundled image is shown when it is empty. Tapping tv opens FrgPicSelectDialog
 * limited to one cropped 4:3 picture. The choice comes back as message 1003 and is uploaded
 * through Utils.loadOSSinfo, whose result returns as message 1002. The first uploaded URL is then
 * posted to /userHome/updateUser, and on success the activity returns with that URL under "data".
 */
package com.mirelor.schoolhui.smallvideo.a;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BaseActivity;
import com.mirelor.schoolhui.fragment.dialog.FrgPicSelectDialog;
import com.mirelor.schoolhui.smallvideo.u.UPhone;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActSmallVideoProfileBg extends BaseActivity {

    /**
     * Pictures chosen so far; message 1003 either edits this list or replaces it before the upload
     * starts.
     */
    List<LocalMedia> selectList = new ArrayList<>();
    private List<String> ossImgList = new ArrayList<>();

    public static Intent getIntent(Context context, String bgUrl) {
        Intent intent = new Intent(context, ActSmallVideoProfileBg.class);
        intent.putExtra("data", bgUrl);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_small_video_profile_bg);
        initView();
    }

    private void initView() {
        UPhone.setStatusBarDarkMode(this);
        String data = getIntent().getStringExtra("data");
        setOnClickListener(R.id.tv, R.id.ivBack);
        PhotoView photoView = findViewById(R.id.photoView);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.placeholder_img)
                .error(R.mipmap.placeholder_img);
        // Glide first shows a thumbnail at 20% of full size, then crossfades to the full image;
        // placeholder_img covers both the loading and the error state.
        Glide.with(this)
                .load(Utils.isEmpty(data) ? R.mipmap.top_small_video_profile : data)
                .apply(options)
                .thumbnail(0.2f)
                .transition(new DrawableTransitionOptions().crossFade())
                .into(photoView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ivBack) {
            finish();
        } else if (id == R.id.tv) {
            FrgPicSelectDialog.newInstance(ActSmallVideoProfileBg.class, KeyBroadcast.SELECT_PIC, tag)
                    .setMax(1)
                    .setEnableCrop(true)
                    .withAspectRatio(4, 3)
                    .show(fm, "pic");
        }
    }

    @Override
    public void onMessageReceived(int what, Bundle data) {
        super.onMessageReceived(what, data);
        switch (what) {
            case KeyBroadcast.SELECT_PIC://图片选择
                List<LocalMedia> selects = (List<LocalMedia>) data.getSerializable("data");
                boolean isCamera = data.getBoolean("isCamera");
                // A camera shot replaces only the last entry: [a, b] becomes [a, shot], while [a]
                // or [] becomes [shot]. Gallery results replace the list outright.
                if (isCamera) {
                    if (selectList.size() > 1)
                        selectList.remove(selectList.get(selectList.size() - 1));
                    else if (selectList.size() == 1)
                        selectList.remove(0);
                    selectList.add(selects.get(0));
                } else {
                    selectList = selects;
                }
                // Nothing is uploaded when the picker returned no pictures, and no loading dialog
                // is shown in that case.
                if (selectList == null || selectList.isEmpty())
                    return;
                showLoadingDialog("正在上传...");
                Utils.loadOSSinfo(this, selectList, ActSmallVideoProfileBg.class, tag);
                break;

            case KeyBroadcast.UPLOAD_PIC://图片上传结果

                ossImgList = (List) data.getSerializable("data");

                // A missing or empty upload result resets the list to an empty one so later reads
                // never meet null, and closes the loading dialog before the retry toast.
                if (ossImgList == null || ossImgList.isEmpty()) {
                    ossImgList = new ArrayList<>();
                    toast("上传失败，请重试~");
                    dismissDialog();
                } else {
                    showLoadingDialog("正在上传...");
                    //只使用第一张
                    Map<String, Object> params = new HashMap<>();
                    params.put("accountId", Key.accountId);
                    // Only the first URL is sent; the picker was capped at one picture by
                    // setMax(1).
                    params.put("bgicon", ossImgList.get(0));
                    post(new OKTask("/userHome/updateUser", params, new OKCallbackImp() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            Map map = Utils.getResponseMap(result);
                            dismissDialog();
                            // Only code 200 returns RESULT_OK, carrying the new URL so the caller
                            // can display it; any other code leaves this screen open.
                            if (getCode(map) == 200) {
                                toast("替换成功");
                                setResult(RESULT_OK, new Intent().putExtra("data", ossImgList.get(0)));
                                finish();
                            }
                        }
                    }).setType(OKTask.TYPE_SMALL_VIDEO));
                }
                break;
        }
    }
}
