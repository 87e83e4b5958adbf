/*
 * Screen shown after Alipay binding fails: the user can leave, or retry authorisation through
 * AliPayLogin.openAuthScheme under this class name. When message 1010 arrives, the screen closes
 * itself.
 */
package com.mirelor.schoolhui.buysell.a;

import android.os.Bundle;
import android.view.View;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BaseActivity;
import com.mirelor.schoolhui.buysell.utils.AliPayLogin;
import com.mirelor.schoolhui.util.KeyBroadcast;

public class ActBSBindAlipayFail extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bs_bind_alipay_fail);
        setOnClickListener(new int[]{R.id.ivBack, R.id.tvAgain});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvAgain:
                // Passes className so the authorisation result can be routed back to this screen.
                AliPayLogin.openAuthScheme(activity, className);
                break;
        }
    }

    @Override
    public void onMessageReceived(int what, Bundle bundle) {
        super.onMessageReceived(what, bundle);
        // Any other message is left to the base class only.
        if (what == KeyBroadcast.BS_BIND_ALIPAY_SUC) {
            finish();
        }
    }
}
