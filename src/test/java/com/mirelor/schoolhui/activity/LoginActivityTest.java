/*
 * Robolectric tests for LoginActivity: the QQ and WeChat entry buttons, SMS-code login, password
 * login, input validation and a refused login. Replies come from BackendRule. The WeChatApi shadow
 * replaces the WeChat SDK factory so the WeChat request can be captured. A successful login shows
 * up in Key.accountId and in the "Cookie" shared preferences, which prefs() reads back.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Key;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Mode 0 is MODE_PRIVATE. This is the store that the login writes accountId, nickname and
     * isLogin into.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Cookie", 0);
    }

    /**
     * A successful login reply. Only schoolId varies: "12" finishes back to the screen that asked
     * for the login, while "0" is treated as having no school and leads to CompleteActivity.
     */
    private static String account(String schoolId) {
        return "{\"code\":200,\"msg\":\"ok\",\"data\":[{\"iconInfo\":{},\"bindAlipay\":0,\"account\":{\"accountId\":\"77\","
                + "\"schoolId\":\"" + schoolId + "\",\"school\":\"North Campus\",\"phone\":\"13800138000\","
                + "\"nickname\":\"Lee\",\"sex\":1,\"inviteCode\":\"AB12\"}}]}";
    }

    /** The served WeChat SDK's factory hands out an IWXAPI that records the request the app gives it; nothing answers. */
    @Implements(WXAPIFactory.class)
    public static class WeChatApi {
        /**
         * Static, so it persists across tests in the same JVM; the test resets it to null before
         * tapping.
         */
        static BaseReq sent;

        @Implementation
        protected static IWXAPI createWXAPI(Context context, String appId) {
            // A dynamic proxy implements every IWXAPI method. sendReq stores its request, methods
            // returning boolean answer true so any such check the app makes passes, and every
            // other method returns null.
            return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (api, method, args) -> {
                if (method.getName().equals("sendReq")) sent = (BaseReq) args[0];
                return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
            });
        }
    }

    /**
     * The shadow applies only to this test; other tests run with the real factory.
     */
    @Test
    @Config(shadows = WeChatApi.class)
    public void theQqEntryOpensQqLoginAndTheWeChatEntryAsksWeChatToAuthorise() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppHost.tap(login.findViewById(R.id.new_login_qq_btn));
        assertEquals(LoginQqAuthActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // Cleared first, so the assertion proves that this tap sent the request.
        WeChatApi.sent = null;
        AppHost.tap(login.findViewById(R.id.new_login_wx_btn));
        assertTrue(WeChatApi.sent instanceof SendAuth.Req);
        // The scope is what asks WeChat for the user's profile rather than just a silent
        // authorisation.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WeChatApi.sent).scope);
    }

    @Test
    public void smsCodeLoginStoresTheAccountAndReturns() throws Exception {
        // Set true here and asserted false after the login, so the login is shown to reset it.
        Key.isNeedLogin = true;
        server.answer("/account/validCode", "{\"code\":200,\"msg\":\"sent\"}");
        server.answer("/account/weblogin", account("12"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView codeBtn = login.findViewById(R.id.new_login_auth_submitcode_btn);

        ((EditText) login.findViewById(R.id.new_login_authcode_username_input)).setText("13800138000");
        AppHost.tap(codeBtn);
        // The send-code tap posts the typed phone as adminName with type "1".
        Map<String, String> sent = server.call("/account/validCode").form;
        assertEquals("13800138000", sent.get("adminName"));
        assertEquals("1", sent.get("type"));
        // The code button becomes disabled once a code has been requested.
        AppHost.idleUntil(() -> !codeBtn.isEnabled());

        ((EditText) login.findViewById(R.id.new_login_auth_code_input)).setText("432198");
        // Ticking the agreement is what enables the submit button, as asserted next.
        AppHost.tap(login.findViewById(R.id.ChkAgree));
        TextView submit = login.findViewById(R.id.new_login_auth_submit_btn);
        assertTrue(submit.isEnabled());
        AppHost.idle(1000); // a tap within 1 s of the last one is dropped
        AppHost.tap(submit);

        Map<String, String> form = server.call("/account/weblogin").form;
        assertEquals("13800138000", form.get("adminName"));
        assertEquals("432198", form.get("validCode"));
        // A code login sends validCode and no password field at all.
        assertFalse(form.containsKey("password"));
        // opened by a screen that needed a login (Key.isNeedLogin): back to that screen
        AppHost.idleUntil(login::isFinishing);
        assertFalse(Key.isNeedLogin);
        assertEquals("77", Key.accountId);
        assertEquals("77", prefs().getString("accountId", ""));
        assertEquals("Lee", prefs().getString("nickname", ""));
        assertTrue(prefs().getBoolean("isLogin", false));
    }

    @Test
    public void anAccountWithoutSchoolIsSentToCompleteItsProfile() throws Exception {
        Key.isNeedLogin = true;
        // schoolId "0" is the value that counts as an account with no school.
        server.answer("/account/weblogin", account("0"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The switch button moves from the SMS-code form to the password form, whose inputs are
        // filled next.
        AppHost.tap(login.findViewById(R.id.new_login_switch_btn));
        ((EditText) login.findViewById(R.id.new_login_username_input)).setText("13800138000");
        ((EditText) login.findViewById(R.id.new_login_password_input)).setText("secret1");
        AppHost.tap(login.findViewById(R.id.ChkAgree));
        AppHost.idle(1000); // a tap within 1 s of the last one is dropped
        AppHost.tap(login.findViewById(R.id.new_login_submit_btn));

        Map<String, String> form = server.call("/account/weblogin").form;
        assertEquals("13800138000", form.get("adminName"));
        assertEquals("secret1", form.get("password"));
        // peek does not consume the intent, so the getNextStartedActivity on the next line still
        // returns it.
        AppHost.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(CompleteActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void badInputOrARefusedLoginSignsNobodyIn() throws Exception {
        server.answer("/account/weblogin", "{\"code\":500,\"msg\":\"wrong password\"}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // a phone number too short asks for no code
        ((EditText) login.findViewById(R.id.new_login_authcode_username_input)).setText("1380013800");
        AppHost.tap(login.findViewById(R.id.new_login_auth_submitcode_btn));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        // without the agreement ticked nothing is sent
        AppHost.tap(login.findViewById(R.id.new_login_switch_btn));
        ((EditText) login.findViewById(R.id.new_login_username_input)).setText("13800138000");
        ((EditText) login.findViewById(R.id.new_login_password_input)).setText("badpass");
        TextView submit = login.findViewById(R.id.new_login_submit_btn);
        AppHost.idle(1000); // a tap within 1 s of the last one is dropped
        AppHost.tap(submit);
        assertEquals("请阅读并勾选页面协议", ShadowToast.getTextOfLatestToast());
        AppHost.idle(300);
        // After a pause, no /account/ path of any kind has been called, neither validCode nor
        // weblogin.
        assertTrue(server.backend.calls.stream().noneMatch(c -> c.path.startsWith("/account/")));

        // the server's refusal is shown and nothing is stored
        AppHost.idle(1000);
        AppHost.tap(login.findViewById(R.id.ChkAgree));
        AppHost.tap(submit);
        // Waits for the refused request to be on record before looking for its toast.
        server.call("/account/weblogin");
        // The toast shows the server's msg text exactly as sent.
        AppHost.idleUntil(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", prefs().getString("accountId", ""));
        // A refused login starts no activity and stores no accountId.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
