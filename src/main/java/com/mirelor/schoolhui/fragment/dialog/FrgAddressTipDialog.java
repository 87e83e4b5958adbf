/*
 * Shows a centred confirmation dialog with a recipient's name, phone, area and address, and waits
 * for the user to cancel or confirm. newInstance stores the four strings and the callback in
 * fields, and initView copies the strings into the layout's text views. Confirming runs the
 * callback and then dismisses the dialog. Cancelling only dismisses it.
 */
package com.mirelor.schoolhui.fragment.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.ScreenUtils;

public class FrgAddressTipDialog extends FrgDialog {

    String name, phone, area, address;
    CallBack callBack;

    public static FrgAddressTipDialog newInstance(String name, String phone, String area, String address, CallBack callBack) {
        FrgAddressTipDialog frg = new FrgAddressTipDialog();
        frg.name = name;
        frg.phone = phone;
        frg.area = area;
        frg.address = address;
        frg.callBack = callBack;
        return frg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // The width is capped at 80% of the screen width. For example, a 1080px-wide screen gives
        // a cap of 864px.
        setMaxWidth((int) (0.8 * ScreenUtils.getScreenWidth(activity)));
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.tvName)).setText(name);
        ((TextView) findViewById(R.id.tvPhone)).setText(phone);
        ((TextView) findViewById(R.id.tvArea)).setText(area);
        ((TextView) findViewById(R.id.tvAddress)).setText(address);
        // Sets the window's y offset to -15dp, converted to pixels for the current screen density,
        // so the centred dialog is offset from the middle.
        window.getAttributes().y = -ScreenUtils.dp2px(activity, 15.0F);
        setOnClickListener(R.id.tvCancel, R.id.tvOk);
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_address_tip_dialog;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;
            case R.id.tvOk:
                // The callback may be null if newInstance received null. In that case OK only
                // dismisses the dialog.
                if (callBack != null) {
                    callBack.onCallBack();
                }
                dismiss();
                break;
        }
    }

    public interface CallBack {
        void onCallBack();
    }
}
