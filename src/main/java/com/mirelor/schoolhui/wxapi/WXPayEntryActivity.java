/*
 * Receives WeChat payment responses, handed over by api.handleIntent from onCreate or onNewIntent.
 * onResp maps the SDK errCode to a MessageWXPay event ("successful", "failure" or "cancel") posted
 * on EventBus for the screens waiting on payment, then finishes.
 */
package com.mirelor.schoolhui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.eventbug.MessageWXPay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so getIntent returns it, then dispatches it like onCreate.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("tyywx", "onPayFinish, errCode ==" + resp.errCode);

		// A mini-program extMsg is only logged; the outcome is always taken from errCode.
		if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			Log.i("tyywx", "小程序==" + ((WXLaunchMiniProgram.Resp) resp).extMsg);
		}

		// Any other errCode posts no event and leaves the activity open, since only the three
		// handled cases call finish().
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
				Log.i("tyywx", "支付成功");
				EventBus.getDefault().post(MessageWXPay.getInstance("successful"));
				finish();
				break;
			case BaseResp.ErrCode.ERR_COMM:
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
				Log.i("tyywx", "支付失败");
				EventBus.getDefault().post(MessageWXPay.getInstance("failure"));
				finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Toast.makeText(this, "您已取消支付", Toast.LENGTH_SHORT).show();
				Log.i("tyywx", "您已取消支付");
				EventBus.getDefault().post(MessageWXPay.getInstance("cancel"));
				finish();
				break;
		}
	}
}
