/*
 * Collects a user's review of a delivered order and sends it to the server. The review has three
 * star ratings (overall, flavor, packaging), an optional thumbs-style rider score with tag labels,
 * free text, an anonymity toggle and up to three photos. initData reads the order extras and
 * initView builds the widgets. The submit view starts gray with no listener and is switched on by
 * the overall rating listener or by initRiderComment once the required scores exist. On submit,
 * onClick validates the scores, then either submits at once or goes through loadOSSinfo, which
 * uploads every photo to OSS and calls submitComment after the last upload succeeds.
 */
package com.mirelor.schoolhui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.GridImageAdapter;
import com.mirelor.schoolhui.myui.other.FullyGridLayoutManager;
import com.mirelor.schoolhui.myui.tag.OnTagLabelClickListener;
import com.mirelor.schoolhui.myui.tag.TagStackLabel1;
import com.mirelor.schoolhui.util.AliyunUploadFile;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.SoftHideKeyBoardUtil;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.eventbug.MessageWrap;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import per.wsj.library.AndRatingBar;

public class CommentActivity extends BAct {
    /**
     * Opened on the "Cookie" preferences file; submitComment reads the accountId and cookie values
     * from it.
     */
    private SharedPreferences sharedPreferences;
    private RelativeLayout rlHidden, distribution_layout;
    private TagStackLabel1 stackLabel;
    private TextView tvArriveDate, tvShopScoreDes, tvShopFlavorScoreDes, tvShopBoxScoreDes, tvAnonymous, comment_shop_name,
            comment_submit, tvCount;
    private AndRatingBar shop_score_ratingbar, shop_flavor_score_ratingbar, shop_box_score_ratingbar;
    private EditText add_content;
    private ImageView distributionscore_1_iv, distributionscore_5_iv;
    /**
     * distributionScore is "0" until a rider face is tapped, then "1.0" or "5.0"; a null, blank or
     * "0" value counts as "rider not rated" in every check.
     */
    private String orderId, shopname, shopIcon, arriveDate, deliveryMode, distributionScore;
    /**
     * paramMap is created once and kept across submit attempts, so a "shopIcons" value stored by
     * one attempt is still present on the next one, until new photos are picked.
     */
    private HashMap<String, String> paramMap;
    /**
     * submitView is inflated at the end of initView, but the overall rating listener dereferences
     * it, so no rating callback may fire before that point.
     */
    private View submitView;

    @Override
    public void initData() {
        super.initData();
        // Read at submit time rather than cached, so the account and cookie values are the ones
        // current when the comment is posted.
        sharedPreferences = getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        SoftHideKeyBoardUtil.assistActivity(this);
        // Any extra that was not passed comes back as null; arriveDate and deliveryMode are later
        // guarded with StringUtils.isEmpty.
        orderId = getIntent().getStringExtra("orderId");
        shopname = getIntent().getStringExtra("shopName");
        shopIcon = getIntent().getStringExtra("shopIcon");
        arriveDate = getIntent().getStringExtra("arriveDate");
        deliveryMode = getIntent().getStringExtra("deliveryMode");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment;
    }

    public static final int RC_CHOOSE_PHOTO = 2;          //相册
    private PopupWindow pop;
    private GridImageAdapter adapter;
    private RecyclerView oss_add_recycler;
    //oss
    private String AccessKeyId;
    private String AccessKeySecret;
    private String SecurityToken;
    private String RequestId;
    private String endpoint;
    private String bucket;
    private String dir;
    private String expire;
    private String mPicturePath = "";
    /**
     * selectList is shared with the adapter by reference; onActivityResult replaces it with a new
     * list, so the adapter has to be given the new reference each time.
     */
    private List<LocalMedia> selectList;
    /**
     * Caps the number of cells the image grid offers; the gallery picker in showPop separately
     * limits selection to 3.
     */
    private int maxSelectNum = 3;
    /**
     * Holds the URLs of finished uploads in completion order; its size is compared with selectList
     * to detect that every photo has been uploaded.
     */
    private List<String> ossImgList;

    @Override
    public void initView() {
        super.initView();
        setTitle("评价");
        // The lists must exist before initWidget, because the adapter is handed selectList there.
        selectList = new ArrayList<>();
        ossImgList = new ArrayList<>();
        paramMap = new HashMap<>();

        initWidget();

        // Starts as the "not rated" sentinel so the rider check fails until a face is tapped.
        distributionScore = "0";
        stackLabel = findViewById(R.id.stackLabel);
        //是否能多选
        stackLabel.setSelectMode(true);//多选模式

        rlHidden = findViewById(R.id.rlHidden);
        // The arrival label is only looked up and filled when an arrival time was passed.
        if (!StringUtils.isEmpty(arriveDate)) {
            tvArriveDate = findViewById(R.id.tvArriveDate);
            tvArriveDate.setText(arriveDate + "送达");
        }

        tvShopScoreDes = findViewById(R.id.tvShopScoreDes);
        tvShopFlavorScoreDes = findViewById(R.id.tvShopFlavorScoreDes);
        tvShopBoxScoreDes = findViewById(R.id.tvShopBoxScoreDes);
        distribution_layout = findViewById(R.id.distribution_layout);
        // The rider section is shown only for delivery modes "1" and "4"; its visibility then
        // decides whether a rider score is required to enable and to pass submission.
        if (!StringUtils.isEmpty(deliveryMode)) {
            if (deliveryMode.equals("1") || deliveryMode.equals("4")) {
                distribution_layout.setVisibility(View.VISIBLE);
            }
        }

        tvAnonymous = findViewById(R.id.tvAnonymous);
        comment_submit = findViewById(R.id.comment_submit);
        shop_flavor_score_ratingbar = findViewById(R.id.shop_flavor_score_ratingbar);
        // The rating is reset before the listener is attached, so this reset triggers no callback.
        shop_flavor_score_ratingbar.setRating(0);
        shop_flavor_score_ratingbar.setOnRatingChangeListener((ratingBar, rating) -> {
            // Half-star values are rounded, e.g. 3.5 becomes 4 and shows the "满意" text; 0 clears
            // the description.
            switch (Math.round(rating)) {
                case 0:
                    tvShopFlavorScoreDes.setText("");
                    break;
                case 1:
                    tvShopFlavorScoreDes.setText("非常差");
                    break;
                case 2:
                    tvShopFlavorScoreDes.setText("差");
                    break;
                case 3:
                    tvShopFlavorScoreDes.setText("一般");
                    break;
                case 4:
                    tvShopFlavorScoreDes.setText("满意");
                    break;
                case 5:
                    tvShopFlavorScoreDes.setText("非常满意");
                    break;
            }
        });

        shop_box_score_ratingbar = findViewById(R.id.shop_box_score_ratingbar);
        shop_box_score_ratingbar.setRating(0);
        shop_box_score_ratingbar.setOnRatingChangeListener((ratingBar, rating) -> {
            switch (Math.round(rating)) {
                case 0:
                    tvShopBoxScoreDes.setText("");
                    break;
                case 1:
                    tvShopBoxScoreDes.setText("非常差");
                    break;
                case 2:
                    tvShopBoxScoreDes.setText("差");
                    break;
                case 3:
                    tvShopBoxScoreDes.setText("一般");
                    break;
                case 4:
                    tvShopBoxScoreDes.setText("满意");
                    break;
                case 5:
                    tvShopBoxScoreDes.setText("非常满意");
                    break;
            }
        });

        shop_score_ratingbar = findViewById(R.id.shop_score_ratingbar);
        shop_score_ratingbar.setRating(0);
        shop_score_ratingbar.setOnRatingChangeListener((ratingBar, rating) -> {
            Log.i("tyy", "rating=" + rating);
            // While the flavor and packaging section is still hidden, the first overall rating is
            // copied into both, e.g. tapping 4 stars presets them to 4. Once the section is
            // visible, later changes leave them alone.
            if (rlHidden.getVisibility() == View.GONE) {
                shop_flavor_score_ratingbar.setRating(rating);
                shop_box_score_ratingbar.setRating(rating);
            }
            rlHidden.setVisibility(View.VISIBLE);
            //有无配送员評論
            if (rating > 0) {
                if (distribution_layout.getVisibility() == View.VISIBLE) {//需要评论配送员
                    if (distributionScore != null && !distributionScore.trim().equals("") && !distributionScore.trim().equals("0")) {
                        submitView.setOnClickListener(click);
                        submitView.setBackgroundResource(R.drawable.round_blue_4ab4ff_full);
                    }
                } else {
                    submitView.setOnClickListener(click);
                    submitView.setBackgroundResource(R.drawable.round_blue_4ab4ff_full);
                }

                switch (Math.round(rating)) {
                    case 0:
                        tvShopScoreDes.setText("");
                        break;
                    case 1:
                        tvShopScoreDes.setText("非常差");
                        break;
                    case 2:
                        tvShopScoreDes.setText("差");
                        break;
                    case 3:
                        tvShopScoreDes.setText("一般");
                        break;
                    case 4:
                        tvShopScoreDes.setText("满意");
                        break;
                    case 5:
                        tvShopScoreDes.setText("非常满意");
                        break;
                }
            } else {
                // Dropping the overall rating to zero greys out submit again and removes its
                // listener.
                tvShopScoreDes.setText("");
                submitView.setBackgroundResource(R.drawable.round_gray_full);
                submitView.setOnClickListener(null);
            }
        });

        tvCount = findViewById(R.id.tvCount);
        comment_shop_name = findViewById(R.id.comment_shop_name);
        comment_shop_name.setText("  " + shopname);
        add_content = findViewById(R.id.add_content);
        add_content.setText("");
        add_content.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String content = s.toString();
                // Shows the current length against 100, e.g. "12/100"; the 100 is only displayed
                // here and does not limit the input.
                tvCount.setText(content.length() + "/" + 100);
            }
        });

        distributionscore_1_iv = findViewById(R.id.distributionscore_1_iv);
        distributionscore_5_iv = findViewById(R.id.distributionscore_5_iv);
        distributionscore_1_iv.setImageResource(R.mipmap.distributionscore_1_unselect);
        distributionscore_5_iv.setImageResource(R.mipmap.distributionscore_5_unselect);

        // Anonymous starts selected, which submitComment sends as "2".
        tvAnonymous.setSelected(true);

        // Inflated with a null parent and handed to the title bar through setRightView; it
        // replaces nothing until a rating enables it.
        submitView = LayoutInflater.from(this).inflate(R.layout.submit_btn, null);
        submitView.setBackgroundResource(R.drawable.round_gray_full);
        submitView.setOnClickListener(null);
        setRightView(submitView);
        // Registers the rider faces and the anonymity toggle with the base class so their taps
        // reach onClick.
        setOnClickListener(distributionscore_1_iv, tvAnonymous, distributionscore_5_iv);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The two rider faces act as a pair: selecting one resets the other's image, sets the
            // score and reloads the matching tag set.
            case R.id.distributionscore_1_iv://非常差
                distributionscore_1_iv.setImageResource(R.mipmap.distributionscore_1_select);
                distributionscore_5_iv.setImageResource(R.mipmap.distributionscore_5_unselect);
                distributionScore = "1.0";
                initRiderComment(2);//标签
                break;
            case R.id.distributionscore_5_iv://非常满意
                distributionscore_5_iv.setImageResource(R.mipmap.distributionscore_5_select);
                distributionscore_1_iv.setImageResource(R.mipmap.distributionscore_1_unselect);
                distributionScore = "5.0";
                initRiderComment(1);//标签
                break;
            case R.id.tvAnonymous:
                // Toggles the anonymity flag that is read only at submit time.
                v.setSelected(!v.isSelected());
                break;
            case R.id.tvSubmit://提交
                // Checks run in a fixed order (rider, flavor, packaging, overall) and the first
                // missing score shows its toast and stops submission.
                if (distribution_layout.getVisibility() == View.VISIBLE
                        && (distributionScore == null || distributionScore.trim().equals("") || distributionScore.trim().equals("0"))) {//需要评论配送员
                    toast("请对配送进行评分");
                    return;
                }
                if (shop_flavor_score_ratingbar.getRating() == 0) {
                    toast("请对口味进行评分");
                    return;
                }
                if (shop_box_score_ratingbar.getRating() == 0) {
                    toast("请对包装进行评分");
                    return;
                }
                if (shop_score_ratingbar.getRating() == 0) {
                    toast("请对总体评价进行评分");
                    return;
                }
                // Photos are uploaded only when some are chosen and no "shopIcons" value is stored
                // yet; after a server-side failure on an attempt with photos, a retry with the same
                // photos posts the same URLs without uploading again.
                if (selectList.size() != 0 && StringUtils.isEmpty(paramMap.get("shopIcons"))) {//评价有图片时
                    loadOSSinfo();
                } else {
                    submitComment();
                }
                break;
        }
    }

    /**
     * Sets up a three-column grid whose add cell calls onAddPicClickListener and whose image cells
     * open a preview.
     */
    private void initWidget() {
        oss_add_recycler = findViewById(R.id.oss_add_recycler);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        oss_add_recycler.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        oss_add_recycler.setAdapter(adapter);
        adapter.setOnItemClickListener((position, v) -> {
            // Guards against a tap arriving when the list is empty, since get(position) would
            // otherwise fail.
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                String pictureType = media.getMimeType();
                int mediaType = PictureMimeType.getMimeType(pictureType);
                // The media type selects the preview: case 1 previews images starting at the
                // tapped position, cases 2 and 3 play the file at its path.
                switch (mediaType) {
                    case PictureConfig.TYPE_IMAGE:
                        // 预览图片
                        PictureSelector.create(this).externalPicturePreview(position, selectList, 0);
                        break;
                    case PictureConfig.TYPE_VIDEO:
                        // 预览视频
                        PictureSelector.create(this).externalPictureVideo(media.getPath());
                        break;
                    case PictureConfig.TYPE_AUDIO:
                        // 预览音频
                        PictureSelector.create(this).externalPictureAudio(media.getPath());
                        break;
                }
            }
        });
    }

    /**
     * Runs when the add cell is tapped; the chooser pop-up is shown only after storage permission
     * is granted, and a refusal shows a toast.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = () -> {
        //权限判断
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(permission -> { //权限请求
            if (permission.granted) {//同意
                showPop();
            } else {//拒绝
                toast("拒绝");
            }
        });

    };

    /**
     * Shows a bottom chooser for album, camera or cancel. The window is dimmed to half alpha while
     * the pop-up is shown, and the dismiss listener restores it.
     */
    private void showPop() {
        View bottomView = View.inflate(this, R.layout.layout_bottom_dialog, null);
        TextView mAlbum = bottomView.findViewById(R.id.tv_album);
        TextView mCamera = bottomView.findViewById(R.id.tv_camera);
        TextView mCancel = bottomView.findViewById(R.id.tv_cancel);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        pop = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a tap outside the pop-up
        // dismiss it, which also runs the dim-restoring dismiss listener.
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = 0.5f;
        this.getWindow().setAttributes(lp);
        pop.setOnDismissListener(() -> {
            WindowManager.LayoutParams lp1 = this.getWindow().getAttributes();
            lp1.alpha = 1f;
            this.getWindow().setAttributes(lp1);
        });
        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        pop.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Shared by all three buttons; every branch, including cancel, ends by closing the pop-up.
        View.OnClickListener click = v1 -> {
            switch (v1.getId()) {
                case R.id.tv_album:
                    // 进入相册
                    PictureSelector.create(CommentActivity.this)
                            .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                            .maxSelectNum(3)// 最大图片选择数量
                            .minSelectNum(1)// 最小选择数量
                            .imageSpanCount(4)// 每行显示个数
                            .selectionMedia(selectList)// 是否传入已选图片
                            .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                            .selectionMode(PictureConfig.MULTIPLE)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                    break;
                case R.id.tv_camera:
                    // 单独拍照
                    PictureSelector.create(CommentActivity.this)
                            .openCamera(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                            .selectionMedia(selectList)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                    break;
                case R.id.tv_cancel:
                    // 取消
                    break;
            }
            closePopupWindow();
        };
        mAlbum.setOnClickListener(click);
        mCamera.setOnClickListener(click);
        mCancel.setOnClickListener(click);
    }

    //相册选择图片
    private void showAlbum() {
        PictureSelector.create(CommentActivity.this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(maxSelectNum)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE) // 多选 or 单选
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(true)// 是否裁剪
                .compress(true)
                .withAspectRatio(1, 1)
                .rotateEnabled(false) // 裁剪是否可旋转图片
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 关闭popupWindow
     */
    public void closePopupWindow() {
        // Nulling pop after dismissing means each showPop builds a fresh window, and repeated
        // calls are harmless.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled picker leaves the current selection as
        // it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST: // 图片选择结果回调
                    // The picker returns a new list, so both the field and the adapter are pointed
                    // at it before the grid is redrawn.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // A new selection is uploaded afresh on the next submit.
                    ossImgList.clear();
                    paramMap.remove("shopIcons");
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches temporary OSS upload credentials (type "2") from the server, then uploads each
     * selected photo with them.
     */
    private void loadOSSinfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "2");
        UtilsOKHttp.getInstance(this).post("/tool/img/addOss", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                // Each field is read straight from the top-level JSON object of the response and
                // stored for the upload loop below.
                JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                AccessKeyId = jsonObject.get("AccessKeyId").getAsString();
                AccessKeySecret = jsonObject.get("AccessKeySecret").getAsString();
                SecurityToken = jsonObject.get("SecurityToken").getAsString();
                RequestId = jsonObject.get("RequestId").getAsString();
                endpoint = jsonObject.get("endpoint").getAsString();
                bucket = jsonObject.get("bucket").getAsString();
                dir = jsonObject.get("dir").getAsString();
                expire = jsonObject.get("expire").getAsString();
                AliyunUploadFile file = new AliyunUploadFile(new AliyunUploadFile.AliyunUploadView() {
                    @Override
                    public void UploadSuccess(String accessUrl) {
                        ossImgList.add(accessUrl);
                        Log.i("tyyd", "UploadSuccess=" + accessUrl + "   selectList.size=" + selectList.size() + " ossImgList.size=" + ossImgList.size());
                        // Submission starts only when every photo has a URL, e.g. with 3 photos
                        // the third success calls submitComment.
                        if (selectList.size() == ossImgList.size()) {
                            submitComment();
                        }
                    }

                    @Override
                    public void Uploaddefeated(String message) {
                        Log.i("tyyd", "Uploaddefeated" + message);
                        // A failed upload clears the collected URLs; the counts then no longer
                        // match, so this round does not submit.
                        ossImgList.clear();
                    }
                });
                // The uploads run one after another on a single new thread, keeping the network
                // work off the UI thread.
                new Thread(() -> {
                    for (int i = 0; i < selectList.size(); i++) {
                        Log.i("tyyd", "---------" + selectList.get(i).getPath());
                        file.UploadFile(CommentActivity.this,
                                AccessKeyId,//id
                                AccessKeySecret,//秘钥
                                SecurityToken,//令牌
                                endpoint,
                                bucket,
                                dir + UUID.randomUUID() + Utils.extension(selectList.get(i), selectList.get(i).getPath()),
                                selectList.get(i).getPath());//文件地址
                    }
                }).start();
            }
        });

    }

    /**
     * Fills paramMap from the current widget state and posts it with the stored cookie; on success
     * it notifies listeners and closes the screen with result code 293.
     */
    private void submitComment() {
        paramMap.put("accountId", sharedPreferences.getString("accountId", ""));
        paramMap.put("orderId", orderId);
        paramMap.put("distributionScore", distributionScore);
        // The selected rider tags are sent in ArrayList.toString form, e.g. two tags become
        // "[准时送达, 送餐快]"; no tags give "[]".
        paramMap.put("distributionContent", text.toString());
        // One anonymity toggle drives both flags: selected gives "2", unselected gives "1".
        paramMap.put("distributionAnonymous", tvAnonymous.isSelected() ? "2" : "1");
        paramMap.put("shopAnonymous", tvAnonymous.isSelected() ? "2" : "1");
        // Float ratings become strings such as "4.0" or "3.5".
        paramMap.put("shopScore", String.valueOf(shop_score_ratingbar.getRating()));
        paramMap.put("shopFlavorScore", String.valueOf(shop_flavor_score_ratingbar.getRating()));
        paramMap.put("shopBoxScore", String.valueOf(shop_box_score_ratingbar.getRating()));
        paramMap.put("shopContent", add_content.getText().toString().trim());


        // Joins the uploaded URLs with commas, e.g. "u1,u2,u3". With no uploads the key is not
        // written, so any earlier value stays.
        StringBuffer stringBuffer = new StringBuffer();
        if (ossImgList.size() != 0) {
            for (int i = 0; i < ossImgList.size(); i++) {
                if (i == 0) {
                    stringBuffer.append(ossImgList.get(i));
                } else {
                    stringBuffer.append("," + ossImgList.get(i));
                }
            }
            paramMap.put("shopIcons", stringBuffer.toString());
        }
        UtilsOKHttp.getInstance(this).postCookie(sharedPreferences.getString("cookie", ""), "/orderComment/distributionShopComment", paramMap, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                // Only code 200 counts as success; it posts two EventBus refresh messages before
                // setting result 293 and finishing. Any other code shows the server's msg.
                if (jsonObject.get("code").getAsInt() == 200) {
                    toast("评论成功");
                    EventBus.getDefault().post(MessageWrap.getInstance("update_order_comment"));
                    EventBus.getDefault().post(MessageWrap.getInstance("update_order_all"));
                    setResult(293);
                    finish();
                } else {
                    toast(jsonObject.get("msg").getAsString());
                }
                Log.i("tyy", "评价提交=" + result);
            }
        });

    }

    /**
     * 获取图片类型
     */
    public static String getImgMimeType(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options.outMimeType;
    }

    /**
     * Tapping a tag toggles its text in the selected list, looked up by position in labels, so
     * positions must match the label set last passed to stackLabel.
     */
    OnTagLabelClickListener clickLabel = new OnTagLabelClickListener() {

        @Override
        public void onClick(int position, View stackLabel, String label) {
            if (text.contains(labels.get(position))) {
                text.remove(labels.get(position));
            } else {
                text.add(labels.get(position));
            }
            Log.i("tyy0515", text.toString());
        }
    };
    /**
     * labels holds the tag set currently shown, and text holds the subset the user has selected
     * from it.
     */
    private List<String> labels = new ArrayList<>();
    private List<String> text = new ArrayList<>();

    /**
     * number 1 loads the positive tag set and any other value loads the negative one. Both lists
     * are cleared first, so switching faces drops earlier tag picks.
     */
    private void initRiderComment(int number) {
        text.clear();
        labels.clear();
        stackLabel.setVisibility(View.VISIBLE);
        if (number == 1) {
            labels.add("配送员很细心");
            labels.add("准时送达");
            labels.add("服务态度好");
            labels.add("餐品完好");
            labels.add("送餐快");
            stackLabel.setLabels(labels);
            stackLabel.setOnLabelClickListener(clickLabel);
        } else {
            labels.add("餐品送错或少送");
            labels.add("餐品洒了");
            labels.add("餐具不齐");
            labels.add("送达超时");
            labels.add("态度不好");
            stackLabel.setLabels(labels);
            stackLabel.setOnLabelClickListener(clickLabel);
        }
        // Covers the case where all three star ratings were given before the rider face; picking
        // the face then enables submit.
        if (shop_box_score_ratingbar.getRating() > 0 && shop_flavor_score_ratingbar.getRating() > 0 && shop_score_ratingbar.getRating() > 0) {
            submitView.setOnClickListener(click);
            submitView.setBackgroundResource(R.drawable.round_blue_4ab4ff_full);
        }

    }

}
