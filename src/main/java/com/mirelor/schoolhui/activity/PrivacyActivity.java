/*
 * Account and privacy settings menu with three entries. The privacy entry opens AgreementActivity
 * with the policy page address in the "agreementUrl" extra. The password entry opens
 * UpdatePwdActivity, and logout shows a CallMsgDialog.
 */
package com.mirelor.schoolhui.activity;

import android.content.Intent;
import android.view.View;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.myui.other.CallMsgDialog;

public class PrivacyActivity extends BAct {
    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("账号与隐私");
        // These three ids are the cases handled in onClick below.
        setOnClickListener(new int[]{R.id.privacy_school_layout, R.id.update_pwd_layout, R.id.tvLogout});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.privacy_school_layout:
                Intent intent = new Intent(PrivacyActivity.this, AgreementActivity.class);
                intent.putExtra("agreementUrl", "http://server.example/home/privacy_policy.html");
                startActivity(intent);
                break;
            case R.id.update_pwd_layout:
                startActivity(new Intent(this, UpdatePwdActivity.class));
                break;
            case R.id.tvLogout:
                new CallMsgDialog(this).show();
                break;
        }
    }
}
