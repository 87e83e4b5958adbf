/*
 * Publish-type picker for the signed-in user: it shows their avatar and name, then sends each
 * button to the draft box, the article editor, the Q&A publisher or the image gallery. Article and
 * draft screens start plainly and leave the dialog open. Q&A and image publishing start for a
 * result, so the dialog can close itself once they succeed. Image publishing takes two trips
 * through onActivityResult: the gallery returns the picked images under
 * PictureConfig.CHOOSE_REQUEST, that launches ActPicPublish under PIC_PUBLISH, and an OK result
 * from there closes the dialog.
 */
package com.mirelor.schoolhui.fragment.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActFrg;
import com.mirelor.schoolhui.activity.ActNewsEdit;
import com.mirelor.schoolhui.activity.ActPicPublish;
import com.mirelor.schoolhui.activity.ActQAPublish;
import com.mirelor.schoolhui.fragment.news.FrgDraftBoxList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Utils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * 选择发布类型
 */
public class FrgNewsPushTypeDialog extends FrgDialog {
    /**
     * Request codes for the publish screens, matched in onActivityResult next to
     * PictureConfig.CHOOSE_REQUEST; they must differ from it so each result reaches its own
     * branch.
     */
    private static final int PIC_PUBLISH = 110;
    private static final int QA_PUBLISH = 111;
    private PopupWindow pop;

    @Override
    public int getLayoutId() {
        return R.layout.frg_news_push_type_dialog1;
    }

    @Override
    protected void initView() {
        super.initView();
        Utils.displayImageCircle((ImageView) findViewById(R.id.iv), Key.icon);
        ((TextView) findViewById(R.id.tvName)).setText("用户" + (TextUtils.isEmpty(Key.nickname) ? Key.accountId : Key.nickname));
        setOnClickListener(new int[]{R.id.ivClose, R.id.tvDraftBox, R.id.tvPushArticle, R.id.tvPushVideo, R.id.tvPushFaq, R.id.tvPushPic});

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.tvDraftBox:
                // Opens the draft box hosted inside ActFrg; the dialog stays open underneath.
                startActivity(ActFrg.getIntent(activity, new FrgDraftBoxList()));
                break;
            case R.id.tvPushArticle:
                startActivity(new Intent(activity, ActNewsEdit.class));
                break;
            case R.id.tvPushFaq:
                // Started for a result so that a successful publish comes back as QA_PUBLISH and
                // closes this dialog.
                startActivityForResult(new Intent(activity, ActQAPublish.class), QA_PUBLISH);
                break;
            // Gallery pick of one to nine images in a four-column grid; the choice comes back to
            // onActivityResult under PictureConfig.CHOOSE_REQUEST.
            case R.id.tvPushPic:
                //选择图片
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(9)
                        .minSelectNum(1)
                        .imageSpanCount(4)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
        }
    }

    private void showPop() {
        if (pop != null) {
            pop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        } else {
            //获取自定义布局文件的视图
            View customView = View.inflate(activity, R.layout.bottom_pic, null);
            //各控件的点击响应
            TextView tv_album = (TextView) customView.findViewById(R.id.tv_album);
            TextView tv_camera = (TextView) customView.findViewById(R.id.tv_camera);
            TextView btnCancel = customView.findViewById(R.id.tv_cancel);
            //自定义控件创建PopupWindow
            pop = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            //设置白色背景
            pop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            //设置点击外边区域可以进行关闭
            pop.setOutsideTouchable(true);
            //获取焦点
            pop.setFocusable(true);

            //设置动画效果
            pop.setAnimationStyle(R.style.main_menu_photo_anim);

            //在底部显示
            pop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
            View.OnClickListener menuOnClick = v -> {
                switch (v.getId()) {
                    case R.id.tv_album:
                        //相册
                        PictureSelector.create(this)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(9)
                                .minSelectNum(1)
                                .imageSpanCount(4)
                                .selectionMode(PictureConfig.MULTIPLE)
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        break;
                    case R.id.tv_camera:
                        // 单独拍照
                        PictureSelector.create(this)
                                .openCamera(PictureMimeType.ofImage())
                                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                        break;
                }
                closePopupWindow();
            };
            tv_album.setOnClickListener(menuOnClick);
            tv_camera.setOnClickListener(menuOnClick);
            btnCancel.setOnClickListener(menuOnClick);
        }
    }

    /**
     * Dismisses only when the popup exists and is showing, so a call before it is built, or a
     * second call, does nothing.
     */
    public void closePopupWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so backing out of any launched screen leaves
        // this dialog open.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // The picked images go straight to ActPicPublish, and its own result comes
                    // back below as PIC_PUBLISH.
                    List<LocalMedia> opPicSelectList = PictureSelector.obtainMultipleResult(data);
                    startActivityForResult(ActPicPublish.getIntent(activity, opPicSelectList), PIC_PUBLISH);
                    break;

                // Either publish screen closes this dialog only after it returns RESULT_OK.
                case PIC_PUBLISH:
                case QA_PUBLISH:
                    dismiss();
                    break;
            }
        }
    }
}
