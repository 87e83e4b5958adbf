/*
 * Changes the price of one of the user's own second-hand listings (opened from the "on sale" list
 * of FrgBSMyPublishList with the listing's map). It shows the goods and its current prices, takes
 * a new price and original price, and saves them to /mer/update (module 7) as a "mer" JSON like
 * /mer/add of ActBSGoodsPublish. On success the on-sale list is told to reload (message 1007).
 */
package com.mirelor.schoolhui.buysell.a;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.buysell.f.FrgBSMyPublishList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

//修改价格
public class ActEditPrice extends BAct {
    /**
     * The listing as passed in. After initData it is never null; the picture, texts, prices and
     * merId are all read from it.
     */
    private Map data;
    private EditText edtPrice, edtOrginalPrice;

    public static Intent getIntent(Context context, Map data) {
        Intent intent = new Intent(context, ActEditPrice.class);
        // The map must itself be Serializable, such as a HashMap, or this cast throws
        // ClassCastException.
        intent.putExtra("data", (Serializable) data);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_edit_price;
    }

    @Override
    public void initData() {
        super.initData();
        data = (Map) getIntent().getSerializableExtra("data");
        // With no extra, an empty map is used, so the getText reads below always get a map.
        if (data == null) {
            data = new HashMap();
        }
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("修改价格");
        ImageView itemPic = findViewById(R.id.item_pic);
        // The header shows the listing's imgAddress, name and unitPrice as received, before any
        // edit.
        Utils.displayImageRound(itemPic, getText(data, "imgAddress"));
        ((TextView) findViewById(R.id.item_title)).setText(getText(data, "name"));
        ((TextView) findViewById(R.id.item_price)).setText("¥" + getText(data, "unitPrice"));
        edtPrice = findViewById(R.id.edtPrice);
        edtOrginalPrice = findViewById(R.id.edtOrginalPrice);
        // Both fields get the same price filter, so they accept the same kind of input.
        Utils.addInputFilterPrice(edtPrice, edtOrginalPrice);
        // Both fields start with the current prices, so a user can change just one of them.
        edtPrice.setText(getText(data, "unitPrice"));
        edtOrginalPrice.setText(getText(data, "oldUnitPrice"));
        // Puts the cursor after the prefilled price, ready for deleting or appending.
        edtPrice.setSelection(edtPrice.length());
        setOnClickListener(R.id.tvSubmit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvSubmit) {
            doSubmit();
        }
    }

    private void doSubmit() {
        // Price is checked before original price. The first invalid field gets focus, and nothing
        // is sent until both parse.
        Double price = parsePrice(edtPrice);
        if (price == null) {
            toast("请输入价格");
            edtPrice.requestFocus();
            return;
        }
        Double orginalPrice = parsePrice(edtOrginalPrice);
        if (orginalPrice == null) {
            toast("请输入原价");
            edtOrginalPrice.requestFocus();
            return;
        }
        // Only merId and the two prices are sent. For example, price 25.5 and original 40 make a
        // Gson JSON object with merId, unitPrice 25.5 and oldUnitPrice 40.0, passed as the single
        // "mer" string.
        Map<String, Object> mer = new HashMap<>();
        mer.put("merId", getText(data, "merId"));
        mer.put("unitPrice", price);
        mer.put("oldUnitPrice", orginalPrice);
        Map<String, Object> params = new HashMap<>();
        params.put("accountId", Key.accountId);
        params.put("mer", Utils.getGson().toJson(mer));
        showLoadingDialog("提交中...");
        post(new OKTask("/mer/update", params, new OKCallbackImp(this) {
            @Override
            public void onSuccess(String result) {
                // The dialog is closed for every response code before the code is checked.
                dismissDialog();
                Map map = Utils.getResponseMap(result);
                // Only code 200 counts. Then the on-sale list is told to reload, RESULT_OK is set
                // and the screen closes. Any other code shows the server's msg and keeps the form
                // for another try.
                if (getCode(map) == 200) {
                    toast("修改成功");
                    MyApplication.getInstance().sendMessage(FrgBSMyPublishList.class, KeyBroadcast.UPDATE_BS_MY_PUBLISH_LIST, null);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    toast(getText(map, "msg"));
                }
            }
        }).setType(OKTask.TYPE_MARKET));
    }

    /**
     * The entered price, or null when it is empty, not a number or not above zero.
     */
    private Double parsePrice(EditText edt) {
        String text = edt.getText().toString().trim();
        try {
            // "12.5" gives 12.5. "0" and "-3" parse but are not above zero, so they give null. An
            // empty or non-numeric field throws NumberFormatException, which is caught and also
            // gives null.
            double value = Double.parseDouble(text);
            return value > 0 ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
