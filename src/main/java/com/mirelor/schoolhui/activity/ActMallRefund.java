/*
 * Lets a user file an after-sale request for one order. The order's line items and total arrive
 * through the Intent. The user picks a refund type, a goods status and a reason, writes up to 200
 * characters and attaches up to three images. Picking a refund type hides the service chooser and
 * reveals the form. On submit the request is posted at once, or upload credentials are fetched
 * first, every selected image is uploaded in a background thread, and the request is posted only
 * when the number of returned URLs equals the number of selected images. selectList is shared by
 * the grid adapter, the picker result and the uploader, while ossImgList collects the uploaded
 * addresses that doRefund joins.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.GridImageAdapter;
import com.mirelor.schoolhui.adapter.MallCheckOrderAdapter;
import com.mirelor.schoolhui.fragment.dialog.FrgMallRefundDialog;
import com.mirelor.schoolhui.fragment.mallhome.FrgMallOrderCommentList;
import com.mirelor.schoolhui.myui.other.FullyGridLayoutManager;
import com.mirelor.schoolhui.myui.other.WaitDialog;
import com.mirelor.schoolhui.pojo.OrderListBean;
import com.mirelor.schoolhui.util.AliyunUploadFile;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.eventbug.MessageWrap;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class ActMallRefund extends BAct {
    //初始化图片
    private GridImageAdapter adapter;

    //选中集合
    private List<LocalMedia> selectList;
    //OSS集合
    private List<String> ossImgList;
    //最多加三张
    private int maxSelectNum = 3;

    /**
     * Folder prefix from the credential response; each uploaded object key is this prefix, then a
     * random UUID, then the local file's extension.
     */
    private String dir;
    /**
     * Set by the two refund-type buttons to a label with a trailing space; it is the first piece
     * of the content string built in doRefund.
     */
    private String refundType;
    /**
     * Reason picked in the dialog opened with type 1, stored with a trailing space so the joined
     * content stays separated; doRefund will not submit while it is empty.
     */
    private String refundReason;
    private String addReason;
    /**
     * Goods status picked in the dialog opened with type 2, stored with a trailing space like
     * refundReason, and also required by doRefund.
     */
    private String merStatus;
    private PopupWindow pop;
    private RecyclerView mall_oss_add_recycler, mall_refund_rv;
    /**
     * Remembers which dialog was opened last (1 for reason, 2 for goods status) so the shared
     * tvPay click handler knows which field the tapped option fills.
     */
    private int type;

    private SharedPreferences sharedPreferences;
    /**
     * Asks for storage write permission each time the add tile is tapped; the picker popup opens
     * only when it is granted, otherwise a short toast is shown.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = () -> new RxPermissions(ActMallRefund.this).requestEach("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(permission -> {
        if (permission.granted) {
            showPop();
        } else {
            toast("拒绝");
        }
    });
    /**
     * Order line items from the Intent, shown in mall_refund_rv through MallCheckOrderAdapter.
     */
    private List<OrderListBean.DataBean.OrderDetailListBean> mList;
    private MallCheckOrderAdapter mMallCheckOrderAdapter;
    private TextView tvGoodsStatus, tvReason, tvSubmit, tvCount, tvMoneyDesc, tvMoney;
    private EditText edt;
    boolean isServer;
    private View rlServer, llSubmit, rlPic, rlRefundInfo;

    private TextView tvGoodsName;
    private TextView tvGoodsDesc;
    private ImageView iv;
    private String totalprice;
    private String orderId;
    private WaitDialog mWaitDialog;
    /**
     * Upload credentials and target returned by /tool/img/addOss; they are refreshed on every
     * submit that has images and read by the upload thread.
     */
    private String AccessKeyId;
    private String AccessKeySecret;
    private String SecurityToken;
    private String RequestId;
    private String endpoint;
    private String bucket;
    private String expire;

    @Override
    public void initData() {
        super.initData();
        // The caller must put a serializable List of OrderDetailListBean under orderDetailList;
        // the cast is unchecked.
        mList = (List<OrderListBean.DataBean.OrderDetailListBean>) getIntent().getSerializableExtra("orderDetailList");
        orderId = getIntent().getStringExtra("orderId");
        // Parsed with Double.parseDouble in initView, so a missing or non-numeric extra makes
        // initView throw.
        totalprice = getIntent().getStringExtra("totalprice");
        // The same Cookie preferences supply accountId and the session cookie in doRefund.
        sharedPreferences = getSharedPreferences("Cookie", Context.MODE_PRIVATE);
    }

    @Override
    public void initView() {
        super.initView();
        mWaitDialog = new WaitDialog(this);
        // The adapter keeps this very list object after setList, so it has to exist before the
        // adapter is built.
        selectList = new ArrayList<>();
        ossImgList = new ArrayList<>();
        setTitle(isServer ? "选择服务" : "申请售后");
        mall_oss_add_recycler = findViewById(R.id.mall_oss_add_recycler);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(ActMallRefund.this, 3, GridLayoutManager.VERTICAL, false);
        mall_oss_add_recycler.setLayoutManager(manager);
        adapter = new GridImageAdapter(ActMallRefund.this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        mall_oss_add_recycler.setAdapter(adapter);
        // Previews the tapped item; PictureMimeType.getMimeType gives the media kind, and 1, 2
        // and 3 pick image, video or audio preview, while any other value does nothing.
        adapter.setOnItemClickListener((position, v) -> {
            // The size guard keeps get(position) from running on an empty selection.
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                String pictureType = media.getMimeType();
                int mediaType = PictureMimeType.getMimeType(pictureType);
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
                    default:
                        break;
                }
            }
        });
        mall_refund_rv = findViewById(R.id.mall_refund_rv);
        mMallCheckOrderAdapter = new MallCheckOrderAdapter(this, mList, 1);
        mall_refund_rv.setAdapter(mMallCheckOrderAdapter);
        mall_refund_rv.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        tvGoodsStatus = findViewById(R.id.tvGoodsStatus);
        tvReason = findViewById(R.id.tvReason);
        tvMoneyDesc = findViewById(R.id.tvMoneyDesc);
        // The limit label and the amount both show the full order total through
        // StringUtils.numberFormat; the amount is never edited on this screen.
        tvMoneyDesc.setText("不可修改，最多退款" + StringUtils.numberFormat(Double.valueOf(Double.parseDouble(totalprice))));
        tvSubmit = findViewById(R.id.tvSubmit);
        tvMoney = findViewById(R.id.tvMoney);
        tvMoney.setText(StringUtils.numberFormat(Double.valueOf(Double.parseDouble(totalprice))));
        tvCount = findViewById(R.id.tvCount);
        edt = findViewById(R.id.edt);
        // Input is capped at 200 characters, the same limit the counter shows.
        edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        edt.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The counter uses trimmed text, so spaces at the ends are not counted; for
                // example "  ab " shows 2/200.
                String str = s.toString().trim();
                if (str.length() <= 200) {
                    tvCount.setText(str.length() + "/200");
                }
            }
        });
        rlServer = findViewById(R.id.rlServer);
        llSubmit = findViewById(R.id.llSubmit);
        rlRefundInfo = findViewById(R.id.rlRefundInfo);
        rlPic = findViewById(R.id.rlPic);
        // Starts on the service chooser: rlServer is visible and the form sections are hidden.
        switchView(true);//默认显示售后
        setOnClickListener(new int[]{R.id.tvNoGoodsClick, R.id.tvSubmit, R.id.tvGoodsMoneyClick, R.id.llSubmit, R.id.tvGoodsStatus, R.id.tvReason});
    }

    /**
     * true shows only the service chooser; false hides it and shows the refund info, the picture
     * grid and the llSubmit row, so only one of the two groups is visible at a time.
     */
    private void switchView(boolean isSale) {
        Utils.setVisible(isSale, rlServer);
        Utils.setVisible(!isSale, rlRefundInfo, rlPic, llSubmit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both refund-type buttons only store their label and move to the form; nothing else
            // about the request differs between them.
            case R.id.tvNoGoodsClick:
                refundType = "退款 ";
                switchView(false);
                break;
            case R.id.tvGoodsMoneyClick:
                refundType = "退款退货 ";
                switchView(false);
                break;
            // With no images the request goes out at once; otherwise the images upload first and
            // doRefund is called from the upload callback.
            case R.id.tvSubmit:
                mWaitDialog.show();
                if (selectList.size() == 0) {
                    doRefund();
                } else {
                    loadOSSinfo();
                }
                break;
            case R.id.llSubmit:
                startActivity(ActFrg.getIntent(this, new FrgMallOrderCommentList()));
                break;
            // Opens the option dialog in goods-status mode; the chosen option comes back as a
            // tvPay click through the click listener handed to the dialog.
            case R.id.tvGoodsStatus:
                type = 2;
                FrgMallRefundDialog.newInstance(null, click, type).show(fm, "status");
                break;
            case R.id.tvReason:
                type = 1;
                FrgMallRefundDialog.newInstance(null, click, type).show(fm, "reason");
                break;
            // Clicks from the dialog's option views arrive here; the chosen text is read from the
            // item_data tag and routed by type.
            case R.id.tvPay:
                switch (type) {
                    case 1:
                        refundReason = v.getTag(R.id.item_data) + " ";
                        tvReason.setText(refundReason);
                        break;
                    case 2:
                        merStatus = v.getTag(R.id.item_data) + " ";
                        tvGoodsStatus.setText(merStatus);
                        break;
                }
                break;
        }
    }

    /*
     * 请求OSS信息
     * */
    private void loadOSSinfo() {
        //清空上次上传得到的地址
        ossImgList.clear();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "2");
        // ossImgList was cleared just before, so a repeated submit does not count old URLs against
        // selectList.
        UtilsOKHttp.getInstance(ActMallRefund.this).post("/tool/img/addOss", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String response) {
                // Every key is read without a presence check, so a response missing any of them
                // throws inside this callback.
                JsonObject object = new JsonParser().parse(response).getAsJsonObject();
                AccessKeyId = object.get("AccessKeyId").getAsString();
                AccessKeySecret = object.get("AccessKeySecret").getAsString();
                SecurityToken = object.get("SecurityToken").getAsString();
                RequestId = object.get("RequestId").getAsString();
                endpoint = object.get("endpoint").getAsString();
                bucket = object.get("bucket").getAsString();
                dir = object.get("dir").getAsString();
                expire = object.get("expire").getAsString();
                // Each success appends one URL, and when the count equals the number of selected
                // images the refund is posted; with three images doRefund runs after the third
                // success. A failure empties the list, so a batch of three with one failure ends
                // with fewer than three URLs and doRefund is not called from here.
                AliyunUploadFile aliyunUploadFile = new AliyunUploadFile(new AliyunUploadFile.AliyunUploadView() {
                    @Override
                    public void UploadSuccess(String urlData) {
                        ossImgList.add(urlData);
                        if (selectList.size() == ossImgList.size()) {
                            doRefund();
                        }
                    }

                    @Override
                    public void Uploaddefeated(String ErrorMsg) {
                        ossImgList.clear();
                        mWaitDialog.dismiss();
                        toast("图片上传失败");
                    }
                });
                // 在子线程中逐张上传选中的图片
                new Thread(() -> {
                    // One key per image, built as dir + UUID + the picture's extension; for
                    // example photo.jpg keeps .jpg.
                    for (int i = 0; i < selectList.size(); i++) {
                        aliyunUploadFile.UploadFile(ActMallRefund.this, AccessKeyId, AccessKeySecret, SecurityToken,
                                endpoint, bucket, dir + UUID.randomUUID() + Utils.extension(selectList.get(i), selectList.get(i).getPath()),
                                selectList.get(i).getPath());
                    }
                }).start();
            }

            @Override
            public void onFail(String error) {
                mWaitDialog.dismiss();
                toast("图片上传失败");
            }
        });
    }

    /**
     * 退款提交请求
     */
    private void doRefund() {
        // Builds the form from accountId in preferences, orderId, the optional joined image URLs
        // and the content text.
        HashMap<String, String> map = new HashMap<>();
        map.put("accountId", sharedPreferences.getString("accountId", ""));
        map.put("orderId", orderId);
        StringBuffer buffer = new StringBuffer();
        // Joins without a trailing comma, so [u1, u2, u3] becomes u1,u2,u3; refundIcons is left
        // out entirely when nothing was uploaded.
        if (ossImgList.size() > 0) {
            for (int i = 0; i < ossImgList.size(); i++) {
                if (i == 0) {
                    buffer.append(ossImgList.get(i));
                } else {
                    buffer.append("," + ossImgList.get(i));
                }
            }
            map.put("refundIcons", buffer.toString());
        }
        // This check runs after any uploads, so attached images are already uploaded when a
        // missing status or reason stops the request; the wait dialog is closed here because no
        // response will close it.
        if (StringUtils.isEmpty(merStatus) || StringUtils.isEmpty(refundReason)) {
            toast("请选择商品状态及原因");
            mWaitDialog.dismiss();
            return;
        }
        // The trailing spaces stored on the first three parts separate them; for example type "退款
        // ", status "A ", reason "B " and note "x" give "退款 A B x".
        map.put("content", refundType + merStatus + refundReason + edt.getText().toString().trim());
        // Sent with the session cookie saved in preferences.
        UtilsOKHttp.getInstance(ActMallRefund.this).postCookie(sharedPreferences.getString("cookie", ""), "/mall/afterSale/refund", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String s) {
                JsonObject object = new JsonParser().parse(s).getAsJsonObject();
                int code = object.get("code").getAsInt();
                // On code 200 other screens are told through EventBus with
                // update_order_mall_refund, result code 296 is set for the caller and the activity
                // closes; any other code shows the server's msg.
                if (code == 200) {
                    EventBus.getDefault().post(MessageWrap.getInstance("update_order_mall_refund"));
                    toast("申请成功，请耐心等待审核结果");
                    setResult(296);
                    finish();
                } else {
                    toast(object.get("msg").getAsString());
                }
                mWaitDialog.dismiss();
            }

            @Override
            public void onFail(String s) {
                mWaitDialog.dismiss();
                toast("申请失败，请重试~");
            }

            @Override
            public void onSuccessHeader(String s) {

            }

            @Override
            public void onProcess(int i) {

            }
        });
    }

    /**
     * Bottom sheet with album, camera and cancel. The window behind is dimmed to half alpha while
     * it shows, and the dismiss listener restores full alpha, so every close has to go through
     * dismiss.
     */
    private void showPop() {
        View bottomView = View.inflate(this, R.layout.layout_bottom_dialog, null);
        TextView mAlbum = (TextView) bottomView.findViewById(R.id.tv_album);
        TextView mCamera = (TextView) bottomView.findViewById(R.id.tv_camera);
        TextView mCancel = (TextView) bottomView.findViewById(R.id.tv_cancel);

        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        pop = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background together with outside-touchable lets a tap outside the sheet close it.
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // Every option closes the popup afterwards; album and camera both use request code 188,
        // which onActivityResult handles.
        View.OnClickListener listener = v -> {
            switch (v.getId()) {
                case R.id.tv_album:
                    // The gallery opens with the current selection already checked and a cap of
                    // maxSelectNum, so its result replaces the whole list rather than adding to
                    // it.
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(maxSelectNum)
                            .minSelectNum(1)
                            .imageSpanCount(4)
                            .selectionMedia(selectList)
                            .previewEggs(true)
                            .selectionMode(PictureConfig.MULTIPLE)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                    break;
                case R.id.tv_camera:
                    PictureSelector.create(this)
                            .openCamera(PictureMimeType.ofImage())
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                    break;
                case R.id.tv_cancel:

                    break;
            }
            closePopupWindow();
        };
        mAlbum.setOnClickListener(listener);
        mCamera.setOnClickListener(listener);
        mCancel.setOnClickListener(listener);
    }

    /**
     * pop is nulled after dismiss, so a second call does nothing.
     */
    public void closePopupWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_mall_refund;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results with code 188 replace selectList; the new list object is handed
        // to the adapter because the adapter still holds the old one.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
