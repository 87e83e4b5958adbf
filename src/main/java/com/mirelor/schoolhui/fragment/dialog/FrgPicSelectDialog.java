/*
 * Bottom sheet that lets the user take images from the gallery or the camera and hands them to
 * another screen as a message instead of a return value. A caller builds it with newInstance,
 * naming the receiving class, a box id and a tag, then tunes the picker with the chainable setters
 * before showing it. Those settings are read only when a button is tapped. On opening it asks for
 * camera and storage permission and, for each refusal, offers a jump to the app's system settings.
 * A finished pick is packed into a Bundle with the tag and camera flag, sent through
 * MyApplication.sendMessage, and the sheet closes.
 */
package com.mirelor.schoolhui.fragment.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.Utils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片
 */
public class FrgPicSelectDialog extends FrgDialog {
    /**
     * Set when the camera path is taken and sent with the result, so the receiver can tell a photo
     * from a gallery pick.
     */
    boolean isCamera = false;
    boolean isEnableCrop = false;

    public boolean isEnableCrop() {
        return isEnableCrop;
    }

    public FrgPicSelectDialog setEnableCrop(boolean enableCrop) {
        isEnableCrop = enableCrop;
        return this;
    }

    /**
     * Requested one by one in checkPermission; each refusal brings up the settings prompt.
     */
    String[] permission = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Picker defaults: one to nine images, four columns, multiple selection; the setters below
     * override them.
     */
    int max = 9;
    int min = 1;
    int spanCount = 4;
    int selectionMode = PictureConfig.MULTIPLE;
    /**
     * Crop aspect ratio used by both gallery and camera; stays 0 unless withAspectRatio is called.
     */
    int x;
    int y;
    /**
     * Routing data for the result: tag, boxId and c are passed unchanged to
     * MyApplication.sendMessage.
     */
    String tag;
    int boxId;
    Class c;

    public static FrgPicSelectDialog newInstance(Class c, int boxId, String tag) {
        FrgPicSelectDialog newInstance = new FrgPicSelectDialog();
        newInstance.tag = tag;
        newInstance.boxId = boxId;
        newInstance.c = c;
        return newInstance;
    }

    /**
     * Variant that preselects earlier images: selectList is shown as already chosen when the
     * gallery opens.
     */
    public static FrgPicSelectDialog newInstance(List<LocalMedia> selectList, Class c, int boxId, String tag) {
        FrgPicSelectDialog newInstance = new FrgPicSelectDialog();
        newInstance.selectList = selectList;
        newInstance.tag = tag;
        newInstance.boxId = boxId;
        newInstance.c = c;
        return newInstance;
    }

    List<LocalMedia> selectList;

    public FrgPicSelectDialog setMax(int max) {
        this.max = max;
        return this;
    }

    public FrgPicSelectDialog setMin(int min) {
        this.min = min;
        return this;
    }

    public FrgPicSelectDialog setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        return this;
    }

    public FrgPicSelectDialog selectionMode(int mode) {
        this.selectionMode = mode;
        return this;
    }

    public FrgPicSelectDialog withAspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bottom_pic;
    }

    @Override
    protected void initView() {
        super.initView();
        // The first newInstance leaves selectList null; an empty list keeps a null from being
        // passed to Utils.getPreviewList.
        if (selectList == null)
            selectList = new ArrayList<>();
        setOnClickListener(new int[]{R.id.tv_album, R.id.tv_camera, R.id.tv_cancel});
        // Permissions are requested again each time the view is built.
        checkPermission();
    }

    private void checkPermission() {
        // requestEach reports every permission on its own, so several refusals can call
        // showPermissionDialog several times.
        new RxPermissions(activity).requestEach(permission).subscribe(permission -> {
            if (!permission.granted) {
                showPermissionDialog();
            }
        });
    }

    /**
     * Cached so repeated refusals reuse one prompt, and it is shown only when not already visible.
     */
    AlertDialog openAppDetDialog = null;

    //权限被拒绝时提示去设置中开启
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(getString(R.string.app_name) + getResources().getString(R.string.alivc_recorder_record_dialog_permission_remind));
        builder.setPositiveButton(getResources().getString(R.string.alivc_record_request_permission_positive_btn_text), (dialog, which) -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Points the system settings screen at this app's own details page, where the refused
            // permissions can be granted.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
        });
        // Back and outside taps do nothing; the prompt can only be left through its button.
        builder.setCancelable(false);
        //弹窗展示
        if (openAppDetDialog == null) {
            openAppDetDialog = builder.create();
        }

        if (!openAppDetDialog.isShowing()) {
            openAppDetDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_album:
                //相册
                isCamera = false;
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(max)
                        .minSelectNum(min)
                        .enableCrop(isEnableCrop)// 是否裁剪
                        .withAspectRatio(x, y) //裁剪长宽比
                        .freeStyleCropEnabled(false)
                        .scaleEnabled(true)// 裁剪是否可放大缩小图片
                        .rotateEnabled(false) // 裁剪是否可旋转图片
                        .showCropGrid(false) // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .selectionMedia(Utils.getPreviewList(selectList))
                        .imageSpanCount(spanCount)
                        .selectionMode(selectionMode)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            case R.id.tv_camera:
                // 单独拍照
                isCamera = true;
                PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())
                        .enableCrop(isEnableCrop)// 是否裁剪
                        .withAspectRatio(x, y) //裁剪长宽比
                        .freeStyleCropEnabled(false)
                        .scaleEnabled(true)// 裁剪是否可放大缩小图片
                        .rotateEnabled(false) // 裁剪是否可旋转图片
                        .showCropGrid(false) // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(resultCode + "   data  " + PictureSelector.obtainMultipleResult(data).toString());
        // Only an OK result for the picker request is forwarded; any other result
        // leaves the sheet open.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            selectList = PictureSelector.obtainMultipleResult(data);
            Bundle bundle = new Bundle();
            // The cast needs a Serializable List at runtime, or a ClassCastException is thrown
            // here.
            bundle.putSerializable("data", (Serializable) selectList);
            bundle.putSerializable("tag", tag);
            bundle.putSerializable("isCamera", isCamera);
            // The bundle goes to MyApplication.sendMessage, addressed by c and boxId, and then the
            // sheet closes.
            MyApplication.getInstance().sendMessage(c, boxId, bundle);
            dismiss();
        }
    }
}
