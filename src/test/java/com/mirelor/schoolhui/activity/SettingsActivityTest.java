/*
 * Covers switching the app's server from the settings screen, which logs out first: the logout
 * request, and which state changes only when the server agrees. Both tests read the stored base
 * URL back from the Cookie shared preferences to check what persists beyond memory.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Empty string when no baseURL has been stored.
     */
    private static String savedBaseUrl() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Cookie", 0).getString("baseURL", "");
    }

    @Test
    public void switchingServerLogsOutThenSavesTheNewBaseUrl() throws Exception {
        AppHost.signIn("5", "12", "North Campus");
        server.answer("/account/loginout", "{\"code\":200,\"msg\":\"ok\"}");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // tvTest chooses the test server; the logout request is expected before anything else
        // changes.
        AppHost.tap(settings.findViewById(R.id.tvTest));

        Backend.Call call = server.call("/account/loginout");
        assertEquals("5", call.form.get("accountId"));
        assertEquals("SESSION=5", call.cookie);
        AppHost.idleUntil(settings::isFinishing);
        // On success the account is cleared both in memory and in preferences, and the new base
        // URL is set in UtilsOKHttp and stored.
        assertEquals("", Key.accountId);
        assertEquals("http://test.campus-app.example", UtilsOKHttp.baseURL);
        assertEquals("http://test.campus-app.example", savedBaseUrl());
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("Cookie", 0).getString("accountId", ""));
    }

    @Test
    public void aRefusedLogoutKeepsTheSessionTheServerAndTheScreen() throws Exception {
        AppHost.signIn("5", "12", "North Campus");
        // Captured before the tap so the test can show the URL is untouched afterwards.
        String before = UtilsOKHttp.baseURL;
        server.answer("/account/loginout", "{\"code\":500,\"msg\":\"busy\"}");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // The refused logout must leave sign-in, base URL and screen as they were.
        AppHost.tap(settings.findViewById(R.id.tvRelease));
        server.call("/account/loginout");
        // A fixed wait, since a refusal brings no visible change to wait for.
        AppHost.idle(500);

        assertFalse(settings.isFinishing());
        assertEquals("5", Key.accountId);
        assertEquals(before, UtilsOKHttp.baseURL);
        assertEquals(before, savedBaseUrl());
        assertTrue(Key.isLogin);
    }
}
