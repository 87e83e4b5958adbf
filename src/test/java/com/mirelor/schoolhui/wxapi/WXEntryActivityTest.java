/*
 * Feeds WeChat SDK responses straight to WXEntryActivity.onResp, with canned login answers. An
 * authorised response posts the code with type 1. An account with a phone is then signed in, its
 * cookie and profile are stored and the open login screen closes, while an account without a phone
 * is sent to bind one. A cancelled authorisation only toasts, and a mini-program response without
 * extMsg just closes the screen.
 */
package com.mirelor.schoolhui.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.activity.ActBindPhoneAli;
import com.mirelor.schoolhui.activity.LoginActivity;
import com.mirelor.schoolhui.util.Key;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** WeChat login: the SDK hands the authorisation result to WXEntryActivity.onResp, over the open login screen. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * The fixed code wx-code-1 is what both the login request and the bind screen are expected to
     * pass on.
     */
    private static SendAuth.Resp auth(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "wx-code-1";
        return resp;
    }

    /**
     * Login answer for account 88 at school 12; an empty phone is what sends the user to the bind
     * screen.
     */
    private static String account(String phone) {
        return "{\"code\":200,\"data\":[{\"iconInfo\":{},\"bindAlipay\":0,\"account\":{\"accountId\":\"88\",\"schoolId\":\"12\","
                + "\"school\":\"North Campus\",\"phone\":\"" + phone + "\",\"nickname\":\"Wei\",\"sex\":2,\"icon\":\"http://img.example/a.png\"}}]}";
    }

    @Test
    public void aWeChatAccountWithPhoneAndSchoolIsSignedIn() throws Exception {
        // Set first so that the sign-in can be seen clearing it.
        Key.isNeedLogin = true;
        // The login answer also sets a session cookie, which the sign-in is expected to store and
        // keep in Key.cookie.
        server.answer("/weiXinApp/login", account("13900139000")).cookie("/weiXinApp/login", "SESSION=wx88");
        // The login screen is opened first so that its closing on sign-in can be checked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();

        wx.onResp(auth(BaseResp.ErrCode.ERR_OK));

        Map<String, String> form = server.call("/weiXinApp/login").form;
        assertEquals("wx-code-1", form.get("code"));
        assertEquals("1", form.get("type"));
        // Sign-in completes after the answer arrives, so the test waits for Key.accountId to
        // become 88.
        AppHost.idleUntil(() -> "88".equals(Key.accountId));
        // The Cookie preferences file holds the login flag, the nickname and the session cookie.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("Cookie", 0).getBoolean("isLogin", false));
        assertEquals("Wei", RuntimeEnvironment.getApplication().getSharedPreferences("Cookie", 0).getString("nickname", ""));
        // the session the server set goes with later requests
        assertEquals("SESSION=wx88", RuntimeEnvironment.getApplication().getSharedPreferences("Cookie", 0).getString("cookie", ""));
        assertEquals("SESSION=wx88", Key.cookie);
        assertFalse(Key.isNeedLogin);
        assertTrue(login.isFinishing());
        assertTrue(wx.isFinishing());
    }

    @Test
    public void aWeChatAccountWithoutPhoneIsSentToBindOneAndACancelSendsNothing() throws Exception {
        server.answer("/weiXinApp/login", account(""));
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // A cancel shows a toast, and after a wait no request at all has been logged.
        wx.onResp(auth(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
        AppHost.idle(300);
        assertTrue(server.backend.calls.isEmpty());

        WXEntryActivity again = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        again.onResp(auth(BaseResp.ErrCode.ERR_OK));
        server.call("/weiXinApp/login");
        // The bind screen starts only after the login answer comes back, so the test waits for it.
        AppHost.idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent bind = shadowOf(again).getNextStartedActivity();
        assertEquals(ActBindPhoneAli.class.getName(), bind.getComponent().getClassName());
        assertEquals("wx-code-1", bind.getStringExtra("wxCode"));
        // Being sent to bind a phone is not a sign-in, so the login flag stays false.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("Cookie", 0).getBoolean("isLogin", false));
    }

    @Test
    public void aPaymentMiniProgramThatReturnsNoResultJustCloses() throws Exception {
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // Closing without starting anything is the expected outcome when extMsg is null.
        WXLaunchMiniProgram.Resp back = new WXLaunchMiniProgram.Resp(); // extMsg left null
        wx.onResp(back);
        assertTrue(wx.isFinishing());
        assertNull(shadowOf(wx).getNextStartedActivity());
    }
}
