/*
 * Bottom sheet for sending a gift: it loads the gift's image, name and unit price by giftId and
 * the account's wallet balance, lets the user pick a quantity, and shows a running total. initView
 * starts both requests independently, so unitPrice stays 0 until the gift response arrives. Minus
 * and plus change count (never below 1) and recompute totalPrice = unitPrice × count. Recharge
 * opens ActRecharge and reloads the balance on success. Send hands count and the dialog itself to
 * the listener's onJump and does not close the dialog here.
 */
package com.mirelor.schoolhui.im.finance.f;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.dialog.FrgDialog;
import com.mirelor.schoolhui.im.finance.a.ActRecharge;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrgImSendGiftDialog extends FrgDialog {

    private DialogBtnClickListener dialogBtnClickListener;
    /**
     * Self-reference filled in by newInstance, passed to onJump so the listener can act on this
     * dialog.
     */
    FrgImSendGiftDialog giftDialog;
    @Override
    public int getLayoutId() {
        return R.layout.frg_im_send_gift_dialog;
    }
    String giftId;
    /**
     * Quantity starts at 1, and onClick enforces it as the floor.
     */
    int count = 1;
    public static FrgImSendGiftDialog newInstance(String giftId,DialogBtnClickListener dialogBtnClickListener) {
        FrgImSendGiftDialog dialog = new FrgImSendGiftDialog();
        dialog.giftDialog = dialog;
        dialog.giftId = giftId;
        dialog.dialogBtnClickListener = dialogBtnClickListener;
        return dialog;
    }


    ImageView ivLess;
    ImageView ivAdd;
    TextView tvCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anchors the dialog to the bottom of the screen; set in onCreate, before the dialog
        // window is shown.
        setGravity(Gravity.BOTTOM);
    }
    @Override
    protected void initView() {
        super.initView();
        ivImgAddress = findViewById(R.id.ivImgAddress);
        tvTotalPrice = findViewById(R.id.tvTotalPrice);
        ivLess = findViewById(R.id.ivLess);
        ivAdd = findViewById(R.id.ivAdd);
        tvBalance = findViewById(R.id.tvBalance);
        tvRecharge = findViewById(R.id.tvRecharge);
        tvSend = findViewById(R.id.tvSend);
        tvCount = findViewById(R.id.tvCount);
        tvCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Parses the displayed text, which onClick always writes as plain digits; the
                // minus icon turns white exactly at 1, the lowest allowed count.
                if (Integer.parseInt(s.toString()) == 1) {
                    ivLess.setImageResource(R.mipmap.less_white_small);
                } else {
                    ivLess.setImageResource(R.mipmap.less_black_small_im);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvName = findViewById(R.id.tvName);
        loadData(giftId);
        doSearch();
        setOnClickListener(ivLess, ivAdd, tvCount, tvRecharge, tvSend);
    }

    double unitPrice;
    double totalPrice;

    private void loadData(String giftId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("status", "1");
        params.put("giftId", giftId);
        UtilsOKHttp.getInstance(activity).postCookie(Key.cookie, "/friend/gift/list", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String msg) {
                Map map = Utils.getResponseMap(msg);
                if (getCode(map) == 200) {
                    List<Map> list = (List<Map>) map.get("data");
                    if (list.isEmpty()) return;
                    // Only the first entry is used; the response is expected to contain the
                    // requested gift at index 0.
                    Map map1 = list.get(0);
                    displayImage(ivImgAddress, getText(map1, "imgAddress"));
                    tvName.setText(getText(map1, "name"));
                    unitPrice = Utils.getDouble(map1,"unitPrice");
                    // The total uses the current count, which may have changed before this arrived.
                    totalPrice = BigDecimal.valueOf(unitPrice).multiply(BigDecimal.valueOf(count)).doubleValue();
                    tvTotalPrice.setText("总计：" + totalPrice + "元");
                }
            }
        });

    }
    Map dataMoney;
    TextView tvBalance;
    TextView tvRecharge;
    TextView tvSend;
    TextView tvName;
    ImageView ivImgAddress;
    TextView tvTotalPrice;
    private void doSearch() {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", Key.accountId);
        UtilsOKHttp.getInstance(activity).postCookie(Key.cookie, "/capital/userWallet/list", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String msg) {
                Map map = Utils.getResponseMap(msg);
                List<Map> list = new ArrayList<>();
                // Any code other than 200 leaves list as the empty ArrayList created above, so the
                // fallback below applies.
                if (Utils.getInt(map,"code")==200) {
                    list = (List<Map>) map.get("data");
                    if (!list.isEmpty()) {
                        dataMoney = list.get(0);
                    }
                }
                // An empty or unsuccessful response shows a balance of 0 rather than a stale or
                // missing value.
                if (list.isEmpty()){
                    dataMoney = new HashMap<>();
                    dataMoney.put("money", 0);
                }
                tvBalance.setText("余额：" + getText(dataMoney, "money") + "元");
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivLess:
                // At 1 the tap is ignored, so count never drops below 1.
                if (count == 1) return;
                count--;
                tvCount.setText("" + count);
                // The total is recomputed from unitPrice rather than adjusted step by step; for
                // example, unitPrice 2.5 with count 3 gives 7.5, shown as "总计：7.5元".
                totalPrice = BigDecimal.valueOf(unitPrice).multiply(BigDecimal.valueOf(count)).doubleValue();
                tvTotalPrice.setText("总计：" + (totalPrice) + "元");
                break;
            case R.id.ivAdd:
                count++;
                tvCount.setText("" + count);
                totalPrice = BigDecimal.valueOf(unitPrice).multiply(BigDecimal.valueOf(count)).doubleValue();
                tvTotalPrice.setText("总计：" + (totalPrice) + "元");
                break;
            case R.id.tvRecharge:
                // Request code 257 is matched in onActivityResult to refresh the balance after a
                // recharge.
                startActivityForResult(new Intent(activity, ActRecharge.class), 257);
                break;
            case R.id.tvSend:
                if (dialogBtnClickListener!=null){
                    // Send only reports the choice; any dismissal is left to the listener through
                    // the passed dialog.
                    dialogBtnClickListener.onJump(count,giftDialog);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 257:
                // Only a successful recharge triggers a new wallet request; a cancelled one leaves
                // the shown balance as is.
                if (activity.RESULT_OK == resultCode) {
                    doSearch();
                }
                break;
        }
    }

    public FrgImSendGiftDialog setDialogBtnClickListener(DialogBtnClickListener dialogBtnClickListener) {
        this.dialogBtnClickListener = dialogBtnClickListener;
        return this;
    }

    public interface DialogBtnClickListener {

        void onJump(int count,FrgImSendGiftDialog giftDialog);

        void onClose(View view);

    }


}
