/*
 * Builds intents shaped like those the WeChat app sends back after a payment and launches
 * WXPayEntryActivity with them. The test checks that a failed payment and a cancelled payment each
 * show their own toast and close the screen.
 */
package com.mirelor.schoolhui.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.mirelor.schoolhui.BackendRule;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat hands a pay result to WXPayEntryActivity; the user reads what came of it. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The intent the WeChat app starts WXPayEntryActivity with, carrying a pay result. */
    private static Intent fromWeChat(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "pp1";
        Bundle result = new Bundle();
        // toBundle writes the errCode and prepayId into the extras, to be read back as a PayResp.
        resp.toBundle(result);
        String content = "weixin://sendresp", wechat = "com.tencent.mm";
        int version = 0x27000D00;
        // The message extras hold the content, SDK version and sending package that the checksum
        // is computed from, and the command type marks the response as a payment.
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(result)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", wechat)
                // the checksum the SDK checks, made by its own helper as the WeChat app makes it
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, version, wechat))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX);
    }

    @Test
    public void aFailedOrCancelledWeChatPayTellsTheUser() {
        // ERR_COMM is treated as a failed payment: a toast, then the screen finishes.
        WXPayEntryActivity failed = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(BaseResp.ErrCode.ERR_COMM)).setup().get();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(failed.isFinishing());

        // A second screen with ERR_USER_CANCEL shows the cancel toast instead, so the latest toast
        // tells the two cases apart.
        WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL)).setup().get();
        assertEquals("您已取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());
    }
}
