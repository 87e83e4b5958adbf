/*
 * Both tests reach the private listener by reflection and call onComplete themselves, which stands
 * in for the SDK's callback without any QQ app. They then check the /qqApp/login form, and either
 * the account stored in Key and the "Cookie" preferences with MainActivity opened, or the server
 * message shown with nothing stored.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.util.Key;
import com.tencent.tauth.IUiListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/** QQ login: the QQ SDK hands its token to the screen's listener, which signs in with /qqApp/login. */
@RunWith(RobolectricTestRunner.class)
public class LoginQqAuthActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** What the QQ SDK does when the user has authorised: onComplete with the token. */
    private static void qqAuthorises(LoginQqAuthActivity qq) throws Exception {
        // The test depends on the field name "iUiListener": renaming the field makes
        // getDeclaredField throw NoSuchFieldException and both tests fail.
        Field f = LoginQqAuthActivity.class.getDeclaredField("iUiListener");
        f.setAccessible(true);
        ((IUiListener) f.get(qq)).onComplete("{\"access_token\":\"qq-token-1\"}");
    }

    @Test
    public void aQqAccountWithPhoneAndSchoolOpensHome() throws Exception {
        // With no screen waiting for a login, success opens MainActivity, unlike the LoginActivity
        // case that finishes back.
        Key.isNeedLogin = false;
        server.answer("/qqApp/login", "{\"code\":200,\"data\":[{\"iconInfo\":{},\"bindAlipay\":0,\"account\":{\"accountId\":\"99\","
                + "\"schoolId\":\"12\",\"school\":\"North Campus\",\"phone\":\"13700137000\",\"nickname\":\"Qin\",\"sex\":1,\"icon\":\"\"}}]}");
        LoginQqAuthActivity qq = Robolectric.buildActivity(LoginQqAuthActivity.class).setup().get();
        qqAuthorises(qq);

        Map<String, String> form = server.call("/qqApp/login").form;
        // The access_token from the callback is forwarded as qqAccessToken, along with type "1".
        assertEquals("qq-token-1", form.get("qqAccessToken"));
        assertEquals("1", form.get("type"));
        // The start happens after the asynchronous reply, so the test waits on peek before
        // consuming the intent.
        AppHost.idleUntil(() -> shadowOf(qq).peekNextStartedActivity() != null);
        Intent next = shadowOf(qq).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("99", Key.accountId);
        assertEquals("99", RuntimeEnvironment.getApplication().getSharedPreferences("Cookie", 0).getString("accountId", ""));
    }

    @Test
    public void aRefusedQqLoginShowsTheMessage() throws Exception {
        server.answer("/qqApp/login", "{\"code\":500,\"msg\":\"QQ account banned\"}");
        LoginQqAuthActivity qq = Robolectric.buildActivity(LoginQqAuthActivity.class).setup().get();
        qqAuthorises(qq);
        server.call("/qqApp/login");
        AppHost.idleUntil(() -> "QQ account banned".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(qq).getNextStartedActivity());
        // A refused login leaves the accountId preference at its default.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("Cookie", 0).getString("accountId", ""));
    }
}
