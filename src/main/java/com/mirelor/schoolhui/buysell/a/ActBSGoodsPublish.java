/*
 * Collects a second-hand item listing and submits it. The caller passes category maps, which
 * become selectable tags. The user fills in a description, an address, a postage choice and two
 * prices, entering the prices on a custom numeric keyboard panel. Publishing runs in two steps:
 * doSubmit validates the form and hands the chosen pictures to Utils.loadOSSinfo, then the
 * uploaded image addresses arrive as message 1002 in onMessageReceived, which calls publish.
 * Picked pictures arrive as message 1003 and are kept in selectList with a trailing empty
 * placeholder. The fields details, address, cateId, price and orginalPrice are filled during
 * validation and read later by publish.
 */
package com.mirelor.schoolhui.buysell.a;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BaseActivity;
import com.mirelor.schoolhui.buysell.ad.AdPicAddList;
import com.mirelor.schoolhui.buysell.v.KeyBoardViewXianYu;
import com.mirelor.schoolhui.buysell.v.KeyboardXianYuUtil;
import com.mirelor.schoolhui.myui.tag.TagStackLabel;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActBSGoodsPublish extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Pictures shown by the adapter; while below the adapter's maximum, the last entry is an empty
     * LocalMedia placeholder, which doSubmit drops before uploading.
     */
    List<LocalMedia> selectList = new ArrayList<>();
    private AdPicAddList adapter;
    /**
     * Image addresses returned by the upload step in message 1002; publish sends the first as the
     * cover and all of them as the picture list.
     */
    private List<String> ossImgList = new ArrayList<>();
    private EditText edt;
    private TextView tvPostage;
    private TextView tvPrice;
    private EditText edtAddress;
    TagStackLabel stackLabel;
    List<Map> list;
    private List<String> labels = new ArrayList<>();
    RadioGroup radioGroup;
    RadioButton rbFreeShipping, rbAuto;
    /**
     * Starts at 0, meaning not chosen, which validate rejects.
     */
    int postageType;//1包邮  2到付
    String cateId, details, address, price,orginalPrice;
    EditText edtPrice,edtOrginalPrice;
    LinearLayout llPrice;
    KeyBoardViewXianYu keyboardView;
    KeyboardXianYuUtil keyboardUtil;

    /**
     * Builds the launch intent; each map's "name" becomes a tag label and its "platformMerCateId"
     * is sent on publish, and the list must be Serializable at runtime because of the cast.
     */
    public static Intent getIntent(Context context, List<Map> list) {
        Intent intent = new Intent(context, ActBSGoodsPublish.class);
        intent.putExtra("data", (Serializable) list);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bs_goods_publish);
        initView();
    }

    public void initView() {
        list = (List<Map>) getIntent().getSerializableExtra("data");
        // Labels are added in list order, so a tag's index is also its index in list, which the
        // label click listener relies on.
        for (Map map : list) {
            labels.add(getText(map, "name"));
        }
        stackLabel = findViewById(R.id.stackLabel);
        recyclerView = findViewById(R.id.recyclerView);
        edt = findViewById(R.id.edt);
        tvPrice = findViewById(R.id.tvPrice);
        edtAddress = findViewById(R.id.edtAddress);
        tvPostage = findViewById(R.id.tvPostage);
        radioGroup = findViewById(R.id.radioGroup);
        rbFreeShipping = findViewById(R.id.rbFreeShipping);
        rbAuto = findViewById(R.id.rbAuto);
        edtPrice = findViewById(R.id.edtPrice);
        edtOrginalPrice = findViewById(R.id.edtOrginalPrice);
        keyboardView = findViewById(R.id.keyboardView);
        llPrice = findViewById(R.id.llPrice);

        // Only the two known button ids change postageType, and the same choice sets the postage
        // text shown beside the price.
        radioGroup.setOnCheckedChangeListener((group, curId) -> {
            switch (curId) {
                case R.id.rbAuto:
                    tvPostage.setText("到付");
                    postageType = 2;
                    break;
                case R.id.rbFreeShipping:
                    tvPostage.setText("包邮");
                    postageType = 1;
                    break;
            }
        });

        keyboardUtil = new KeyboardXianYuUtil(this);
        // OK on the custom keyboard validates the prices and postage; on success it hides the
        // panel and writes a summary built from the price string and postage label, while
        // returning false keeps the panel open.
        keyboardUtil.setOnOkClick(() -> {
            if (validate()) {
                llPrice.setVisibility(View.GONE);
                tvPrice.setText(Html.fromHtml(activity.getString(R.string.bs_goods_publish_price, price,postageType==1?"包邮":"到付")));
                return true;
            } else return false;
        });
        // The address is prefilled from the shared Key value and can still be edited.
        edtAddress.setText(Key.address);
        keyboardUtil.setOnCancelClick(() -> llPrice.setVisibility(View.GONE));
        Utils.addInputFilterPrice(edtPrice,edtOrginalPrice);
        // Both price fields attach the custom keyboard on focus and on touch; the touch listeners
        // return false so the EditText still handles the touch itself.
        edtPrice.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) keyboardUtil.attachTo(edtPrice);
        });
        edtPrice.setOnTouchListener((v, event) -> {
            keyboardUtil.attachTo(edtPrice);
            return false;
        });
        edtOrginalPrice.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) keyboardUtil.attachTo(edtOrginalPrice);
        });
        edtOrginalPrice.setOnTouchListener((v, event) -> {
            keyboardUtil.attachTo(edtOrginalPrice);
            return false;
        });
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerH(activity));
        adapter = new AdPicAddList(this, ActBSGoodsPublish.class);
        adapter.setRightMargin(ScreenUtils.dp2px(this, 3));
        // Starts with one empty placeholder so the list shows an add-picture item before anything
        // is chosen.
        selectList.add(new LocalMedia());
        adapter.replace(selectList);
        recyclerView.setAdapter(adapter);
        stackLabel.setLabels(labels);
        stackLabel.setSelectMode(true);
        // Tapping a tag stores that category's id; until one is tapped cateId stays null and
        // doSubmit stops.
        stackLabel.setOnLabelClickListener((index, v, data) -> cateId = getText(list.get(index), "platformMerCateId"));
        setOnClickListener(R.id.tvBack, R.id.tvPublish,R.id.tvPrice,R.id.tvPriceLabel);
    }

    /**
     * Reads the two price fields into price and orginalPrice and requires a postage choice,
     * focusing the first failing field; only an empty value or the literal text "0" counts as
     * missing.
     */
    public boolean validate() {
        price=edtPrice.getText().toString().trim();
        if (Utils.isEmpty(price)||price.equals("0")) {
            toast("价格不能为空");
            edtPrice.requestFocus();
            return false;
        }
        orginalPrice=edtOrginalPrice.getText().toString().trim();
        if (Utils.isEmpty(orginalPrice)||orginalPrice.equals("0")) {
            toast("原价不能为空");
            edtOrginalPrice.requestFocus();
            return false;
        }
        if (postageType==0) {
            toast("请选择运费方式");
            return false;
        }
        return true;
    }

    //点击手机回退按钮的响应事件：
    @Override
    public void onBackPressed() {
        // Back first closes an open price panel and leaves the screen only when the panel is
        // hidden.
        if(llPrice.getVisibility()==View.VISIBLE){
            llPrice.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onMessageReceived(int type, Bundle data) {
        super.onMessageReceived(type, data);
        switch (type) {
            case KeyBroadcast.SELECT_PIC:
                List<LocalMedia> temp = (List<LocalMedia>) data.getSerializable("data");
                Log.e(temp.toString());
                // A camera result replaces the last entry, normally the placeholder, with the
                // single new picture; a gallery result replaces the whole list with the returned
                // selection.
                if (data.getBoolean("isCamera")) {
                    if (selectList.size() > 1) {
                        selectList.remove(selectList.get(selectList.size() - 1));
                    } else if (selectList.size() == 1) {
                        selectList.remove(0);
                    }
                    selectList.add(temp.get(0));
                } else selectList = temp;
                if (selectList == null || selectList.isEmpty()) return;
                // Re-adds the placeholder only while there is room; with a maximum of 9, three
                // pictures give four entries, while nine pictures give nine and no add item.
                if (selectList.size() < adapter.getSelectMax()) {
                    selectList.add(new LocalMedia());
                }
                adapter.replace(selectList);
                break;
            case KeyBroadcast.UPLOAD_PIC:
                // 1002 carries the uploaded image addresses; an empty result resets the list and
                // shows a failure toast instead of publishing.
                ossImgList = (List<String>) data.getSerializable("data");
                if (ossImgList == null || ossImgList.isEmpty()) {
                    ossImgList = new ArrayList<>();
                    dismissDialog();
                    toast("发布失败，请重试~");
                    return;
                }
                publish();
                break;
        }
    }

    private void publish() {
        Map param = new HashMap();
        param.put("schoolId", Key.schoolId);
        param.put("publisherAccountId", Key.accountId);
        // The name is the description cut to 10 characters: a 25-character description gives its
        // first 10, and a 6-character one is kept whole.
        param.put("name", details.length() < 10 ? details : details.substring(0, 10));
        param.put("details", details);
        param.put("publishAddress", address);
        param.put("recommend", 1);
        param.put("platformMerCateId", cateId);
        param.put("unitPrice", Double.parseDouble(price));
        param.put("oldUnitPrice",Double.parseDouble(orginalPrice));
        // Free shipping is sent as a fee of 0 and pay on delivery as -1.
        param.put("deliveryFee", Double.parseDouble((postageType == 1 ? "0" : "-1")));
        param.put("status", 2);
        param.put("imgAddress", ossImgList.get(0));
        List merImgList = new ArrayList();
        for (int i = 0; i < ossImgList.size(); i++) {
            Map img = new HashMap();
            img.put("imgAddress", ossImgList.get(i));
            merImgList.add(img);
        }
        param.put("merImgList", merImgList);
        Map map = new HashMap();
        map.put("accountId", Key.accountId);
        // The listing is sent as a single JSON string under "mer" alongside the account id.
        map.put("mer", Utils.getGson().toJson(param));
        post(new OKTask("/mer/add", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                Map res = Utils.getResponseMap(data);
                // On code 200 the screen reports RESULT_OK and closes; the server message is
                // toasted either way.
                if (getCode(res) == 200) {
                    setResult(RESULT_OK);
                    finish();
                }
                toast(getText(res, "msg"));
            }
        }).setType(OKTask.TYPE_MARKET));
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.tvPublish:
                doSubmit();
                break;
            case R.id.tvPrice://价格
            case R.id.tvPriceLabel:
                keyboardUtil.attachTo(edtPrice);
                // Tapping the price row makes edtPrice focusable and focused so the custom
                // keyboard edits it, then shows the panel.
                edtPrice.setFocusable(true);
                edtPrice.setFocusableInTouchMode(true);
                edtPrice.requestFocus();
                llPrice.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Checks description, category, address and then prices in that order, stopping at the first
     * failure with a toast.
     */
    private void doSubmit() {
        details = edt.getText().toString().trim();
        if (Utils.isEmpty(details)) {
            toast("说说你的闲置原因吧～");
            edt.requestFocus();
            return;
        }
        if (Utils.isEmpty(cateId)) {
            toast("请选择分类");
            return;
        }
        address = edtAddress.getText().toString().trim();
        if (Utils.isEmpty(address)) {
            toast("请输入发货地址");
            edtAddress.requestFocus();
            return;
        }
        // price, original price and postage are needed by publish()
        if (!validate()) {
            return;
        }
        int selectSize = selectList.size();
        // Works on a shallow copy so removing the placeholder does not change the list the adapter
        // shows; three pictures plus the placeholder give size 4 and a copy of 3.
        List clone = (List) ((ArrayList) selectList).clone();
        // drop the trailing "add picture" placeholder
        if (selectSize > 0 && Utils.isEmpty(selectList.get(selectSize - 1).getPath())) {
            clone.remove(selectSize - 1);
        }
        Log.e("list.size  " + clone.size());
        if (clone.isEmpty()) {
            toast("请选择图片");
            return;
        }
        showLoadingDialog("处理中...");
        // Passes this class and tag with the copies; the uploaded addresses are then consumed by
        // the 1002 case of onMessageReceived.
        Utils.loadOSSinfo(this, clone, ActBSGoodsPublish.class, tag);
    }
}
