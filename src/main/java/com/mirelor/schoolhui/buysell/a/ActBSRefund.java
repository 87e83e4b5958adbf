/*
 * Collects a refund request for an order. It shows the goods and total, lets the user pick a
 * reason and up to three photos, uploads the photos to object storage and then posts the refund.
 * initData reads the goods list, order id and total from the intent, and initView builds its views
 * from them. Submitting shows a wait dialog. With photos, loadOSSinfo fetches upload credentials
 * and uploads each file, and the upload that completes the set triggers doRefund; without photos,
 * doRefund runs at once. doRefund joins the uploaded names, requires a reason, and on success
 * notifies EventBus subscribers, sets the result and finishes.
 */
package com.mirelor.schoolhui.buysell.a;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.adapter.GridImageAdapter;
import com.mirelor.schoolhui.adapter.MallCheckOrderAdapter;
import com.mirelor.schoolhui.fragment.dialog.FrgBsRefundDialog;
import com.mirelor.schoolhui.myui.other.FullyGridLayoutManager;
import com.mirelor.schoolhui.myui.other.WaitDialog;
import com.mirelor.schoolhui.pojo.OrderListBean;
import com.mirelor.schoolhui.util.AliyunUploadFile;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.StringUtils;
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
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class ActBSRefund extends BAct {

    // 商品列表适配器
    private MallCheckOrderAdapter mMallCheckOrderAdapter;
    /**
     * Goods of the order, listed in bs_refund_rv. It must arrive in the intent as orderDetailList,
     * because initView hands it straight to the adapter.
     */
    private List<OrderListBean.DataBean.OrderDetailListBean> mOrderDetailListBean;
    private String orderId;
    /**
     * Reason picked in the reason dialog. It is stored with a trailing space so the typed details
     * follow it, and doRefund refuses to submit while it is empty.
     */
    private String refundReason;
    /**
     * Order total as text. initView parses it with Double.parseDouble, so it must be a numeric
     * string.
     */
    private String totalPrice;

    private RecyclerView bs_refund_rv;

    private TextView tvMoney, tvSubmit;
    private EditText edt;

    private GridImageAdapter adapter;
    /**
     * Matches the picker's maxSelectNum(3) in showPop, so the grid and the picker allow the same
     * number of photos.
     */
    private int maxSelectNum = 3;// 最大图片选择数量
    /**
     * Photos picked for upload. onActivityResult replaces the whole list, so the new list has to
     * be handed to the adapter again each time.
     */
    private List<LocalMedia> selectList;
    /**
     * Names collected from UploadSuccess. When its size reaches selectList's size, all uploads are
     * done.
     */
    private List<String> ossImgList;
    private RecyclerView bs_oss_recycler;
    private PopupWindow pop;
    private WaitDialog mWaitDialog;

    /**
     * Credentials and target for the upload. loadOSSinfo fills these from the /tool/img/addOss
     * response before any file is sent.
     */
    private String AccessKeyId;
    private String AccessKeySecret;
    private String RequestId;
    private String SecurityToken;
    private String endpoint;
    private String bucket;
    private String dir;
    private String expire;

    private TextView tvReason;

    /**
     * 点击回调
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener =
            () -> {
                // Runs when the add tile in the photo grid is tapped. It asks for storage write
                // permission and opens the picker popup only once permission is granted.
                RxPermissions rxPermissions = new RxPermissions(ActBSRefund.this);
                rxPermissions.requestEach("android.permission.WRITE_EXTERNAL_STORAGE")
                        .subscribe(permission -> {
                            if (permission.granted) {
                                showPop();
                            } else {
                                toast("拒绝");
                            }
                        });
            };


    @Override
    public void initData() {
        super.initData();
        // initView reads mOrderDetailListBean and totalPrice directly, so these extras have to be
        // read before it runs.
        mOrderDetailListBean = (List<OrderListBean.DataBean.OrderDetailListBean>)
                getIntent().getSerializableExtra("orderDetailList");
        orderId = getIntent().getStringExtra("orderId");
        totalPrice = getIntent().getStringExtra("totalPrice");
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("申请退款");
        mWaitDialog = new WaitDialog(this);

        selectList = new ArrayList<>();
        ossImgList = new ArrayList<>();
        edt = (EditText) findViewById(R.id.edt);

        bs_refund_rv = (RecyclerView) findViewById(R.id.bs_refund_rv);
        mMallCheckOrderAdapter =
                new MallCheckOrderAdapter(this, mOrderDetailListBean, 1);
        bs_refund_rv.setAdapter(mMallCheckOrderAdapter);
        bs_refund_rv.setLayoutManager(Utils.getLinearLayoutManagerV(this));

        tvMoney = (TextView) findViewById(R.id.tvMoney);
        // Shows the total through StringUtils.numberFormat. A null totalPrice throws
        // NullPointerException here, and a non-numeric one throws NumberFormatException.
        tvMoney.setText(StringUtils.numberFormat(Double.parseDouble(totalPrice)));
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this::onClick);


        bs_oss_recycler = (RecyclerView) findViewById(R.id.bs_oss_recycler);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3,
                GridLayoutManager.VERTICAL, false);
        bs_oss_recycler.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        bs_oss_recycler.setAdapter(adapter);

        adapter.setOnItemClickListener((position, v) -> {
            // position indexes selectList, the same list the adapter shows. The picture type
            // decides whether the image, video or audio previewer opens.
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                String mimeType = media.getMimeType();
                switch (PictureMimeType.getMimeType(mimeType)) {
                    case PictureConfig.TYPE_IMAGE:
                        // 预览图片
                        PictureSelector.create(ActBSRefund.this)
                                .externalPicturePreview(position, selectList, 0);
                        break;
                    case PictureConfig.TYPE_VIDEO:
                        // 预览视频
                        PictureSelector.create(ActBSRefund.this)
                                .externalPictureVideo(media.getPath());
                        break;
                    case PictureConfig.TYPE_AUDIO:
                        // 预览音频
                        PictureSelector.create(ActBSRefund.this)
                                .externalPictureAudio(media.getPath());
                        break;
                }
            }
        });

        tvReason = (TextView) findViewById(R.id.tvReason);
        setOnClickListener(new int[]{R.id.tvReason});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvSubmit:
                // The wait dialog stays up until doRefund dismisses it, either because no reason
                // is set or after the server replies.
                mWaitDialog.show();
                if (selectList.size() != 0) {
                    // With photos, submitting goes through the upload first, and doRefund is then
                    // called from UploadSuccess.
                    ossImgList.clear();
                    loadOSSinfo();
                } else {
                    doRefund();
                }
                break;
            case R.id.tvReason:
                FrgBsRefundDialog.newInstance(null, click, 1)
                        .show(fm, "reason");
                break;
            case R.id.tvPay:
                // A tvPay click carries the chosen reason in its item_data tag. A space is
                // appended so the typed details stay separated; for example, a tag of Damaged and
                // the text Cracked screen become Damaged Cracked screen.
                refundReason = v.getTag(R.id.item_data) + " ";
                tvReason.setText(refundReason);
                break;
        }

    }

    private void showPop() {
        final View popupView = View.inflate(ActBSRefund.this,
                R.layout.layout_bottom_dialog, null);
        TextView tvAlbum = (TextView) popupView.findViewById(R.id.tv_album);
        TextView tvCamera = (TextView) popupView.findViewById(R.id.tv_camera);
        TextView tvCancel = (TextView) popupView.findViewById(R.id.tv_cancel);
        pop = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // A transparent background, together with outside-touchable and focusable, lets a tap
        // outside the popup dismiss it.
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity to half opacity while the popup is open; the dismiss listener sets
        // alpha back to 1.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        pop.setOnDismissListener(() -> {
            WindowManager.LayoutParams lp1 = getWindow().getAttributes();
            lp1.alpha = 1f;
            getWindow().setAttributes(lp1);
        });
        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        View.OnClickListener click = (View v) -> {
            switch (v.getId()) {
                case R.id.tv_album://相册
                    // Seeding the album with selectList keeps earlier picks selected, so the
                    // result replaces the set of photos rather than adding to it.
                    PictureSelector.create(ActBSRefund.this)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(3)
                            .minSelectNum(1)
                            .imageSpanCount(4)
                            .selectionMedia(selectList)
                            .previewEggs(true)
                            .selectionMode(PictureConfig.MULTIPLE)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                    break;
                case R.id.tv_camera://相机
                    PictureSelector.create(ActBSRefund.this)
                            .openCamera(PictureMimeType.ofImage())
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                    break;
                case R.id.tv_cancel:
                    break;
            }
            // Every button, including cancel, closes the popup after its action.
            closePopupWindow();
        };
        tvAlbum.setOnClickListener(click);
        tvCamera.setOnClickListener(click);
        tvCancel.setOnClickListener(click);
    }

    public void closePopupWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            // Clearing pop means the next showPop builds a fresh window.
            pop = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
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

    private void loadOSSinfo() {
        Map params = new HashMap();
        params.put("type", "2");
        UtilsOKHttp.getInstance(ActBSRefund.this).post("/tool/img/addOss", params,
                new OKCallbackImp() {
                    @Override
                    public void onSuccess(String result) {
                        JsonParser parser = new JsonParser();
                        JsonObject data = parser.parse(result).getAsJsonObject();
                        // All eight keys must be present in the response. A missing key makes get
                        // return null, and getAsString then throws.
                        AccessKeyId = data.get("AccessKeyId").getAsString();
                        AccessKeySecret = data.get("AccessKeySecret").getAsString();
                        SecurityToken = data.get("SecurityToken").getAsString();
                        RequestId = data.get("RequestId").getAsString();
                        endpoint = data.get("endpoint").getAsString();
                        bucket = data.get("bucket").getAsString();
                        dir = data.get("dir").getAsString();
                        expire = data.get("expire").getAsString();
                        final AliyunUploadFile alf = new AliyunUploadFile(
                                new AliyunUploadFile.AliyunUploadView() {
                                    @Override
                                    public void UploadSuccess(String erro) {
                                        // The value passed to UploadSuccess is kept as-is for
                                        // refundIcons. With three photos, the third success makes
                                        // the sizes equal and submits the refund.
                                        ossImgList.add(erro);
                                        if (selectList.size() == ossImgList.size()) {
                                            doRefund();
                                        }
                                    }

                                    @Override
                                    public void Uploaddefeated(String erro) {
                                        // A failed upload empties the names collected so far
                                        // and closes the wait dialog.
                                        ossImgList.clear();
                                        mWaitDialog.dismiss();
                                        toast("图片上传失败");
                                    }
                                }
                        );
                        // The files are uploaded one after another on a new background thread
                        // instead of the UI thread.
                        new Thread(() -> {
                            for (int i = 0; i < selectList.size(); i++) {
                                String dot = ".";
                                Log.i("tyy0804", "---------" + selectList.get(i).getPath());
                                // The object key is dir plus a random UUID plus the extension
                                // taken from the last dot of the local path. For example,
                                // /sdcard/a.jpg under dir refund/ becomes refund/<uuid>.jpg.
                                alf.UploadFile(ActBSRefund.this, AccessKeyId, AccessKeySecret,
                                        SecurityToken, endpoint, bucket,
                                        dir + UUID.randomUUID()
                                                + selectList.get(i).getPath().substring(
                                                selectList.get(i).getPath().lastIndexOf(dot)),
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

    private void doRefund() {
        Map params = new HashMap();
        params.put("accountId", Key.accountId);
        params.put("orderId", orderId);
        StringBuffer buffer = new StringBuffer();
        // Uploaded names are joined with commas, so [x.jpg, y.jpg] becomes x.jpg,y.jpg. With no
        // photos, the refundIcons key is left out.
        if (ossImgList.size() > 0) {
            for (int i = 0; i < ossImgList.size(); i++) {
                if (i == 0) {
                    buffer.append(ossImgList.get(i));
                } else {
                    buffer.append("," + ossImgList.get(i));
                }
            }
            params.put("refundIcons", buffer.toString());
        }
        // The reason is checked only here, after any photos are uploaded. A missing reason
        // dismisses the dialog and stops before posting.
        if (StringUtils.isEmpty(refundReason)) {
            toast("请选择商品状态及原因");
            mWaitDialog.dismiss();
            return;
        }
        // content is the reason followed by the trimmed free text; with empty text it is just the
        // reason and its trailing space.
        params.put("content", refundReason + edt.getText().toString().trim());
        // Sent with the stored cookie through postCookie, unlike the other requests in these
        // screens.
        UtilsOKHttp.getInstance(ActBSRefund.this)
                .postCookie(Key.cookie,
                        "/idle/afterSale/refund",
                        params,
                        new UtilsOKHttp.OKCallback() {
                            @Override
                            public void onSuccess(String result) {
                                JsonParser parser = new JsonParser();
                                JsonObject rootObject = parser.parse(result).getAsJsonObject();
                                int code = rootObject.get("code").getAsInt();
                                if (code == 200) {
                                    // Broadcasts update_order_mall_refund to any EventBus
                                    // subscribers before this screen closes.
                                    EventBus.getDefault().post(
                                            MessageWrap.getInstance("update_order_mall_refund")
                                    );
                                    toast("申请成功，请耐心等待审核结果");
                                    // Returns result code 296 to the screen that started this one.
                                    setResult(296);
                                    finish();
                                } else {
                                    toast(rootObject.get("msg").getAsString());
                                }
                                // Runs for both the 200 and non-200 replies, so the dialog goes
                                // away once onSuccess handles a reply.
                                mWaitDialog.dismiss();
                            }

                            @Override
                            public void onFail(String string) {
                                mWaitDialog.dismiss();
                                toast("申请失败，请重试~");
                            }

                            @Override
                            public void onProcess(int currentBytes) {

                            }

                            @Override
                            public void onSuccessHeader(String string) {

                            }
                        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_bs_refund;
    }

}
