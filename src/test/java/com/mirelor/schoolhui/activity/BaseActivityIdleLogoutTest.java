/*
 * Robolectric tests for the idle logout a screen performs when it comes back from the background.
 * backAfter sets Key.TIME_TRIM to a past time between stop and restart, so on resume the screen
 * sees how long it was away. Past thirty minutes it calls /account/loginout, and on a 200 reply it
 * clears Key.accountId, resets TIME_TRIM to 0 and shows a "tip" dialog that leads to
 * LoginActivity. A shorter absence or a refused logout also resets TIME_TRIM but keeps the
 * session.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Key;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityIdleLogoutTest {
    @Rule
    public BackendRule server = new BackendRule();

    private long logouts() {
        return server.backend.calls.stream().filter(c -> c.path.equals("/account/loginout")).count();
    }

    /** A screen that goes to the background at trimMillisAgo (as MainActivity.onTrimMemory records) and comes back. */
    private ActivityController<ActivitiesSignUpActivity> backAfter(long trimMillisAgo) {
        ActivityController<ActivitiesSignUpActivity> c = Robolectric.buildActivity(ActivitiesSignUpActivity.class).setup();
        // Pausing and stopping first makes the restart below a real return from the background.
        c.pause().stop();
        // Written while the screen is stopped, so the resume that follows reads it.
        Key.TIME_TRIM = System.currentTimeMillis() - trimMillisAgo;
        c.restart().start().resume();
        return c;
    }

    @Test
    public void thirtyIdleMinutesLogOutAndAskForANewLogin() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        server.answer("/account/loginout", "{\"code\":200}");
        // Thirty-one minutes is just past the thirty-minute limit.
        ActivitiesSignUpActivity screen = backAfter(31 * 60 * 1000).get();

        Backend.Call call = server.call("/account/loginout");
        assertEquals("7", call.form.get("accountId"));
        // The logout call carries the signed-in accountId and is sent with module "0".
        assertEquals("0", call.module);
        AppHost.idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("tip") != null);
        // A successful logout empties accountId and resets TIME_TRIM.
        assertEquals("", Key.accountId);
        assertEquals(0, Key.TIME_TRIM);
        DialogFragment tip = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("tip");
        AppHost.idleUntil(() -> tip.getView() != null);
        assertTrue(((TextView) tip.getView().findViewById(R.id.tvMsg)).getText().toString().contains("30分钟"));
        // OK on the tip starts LoginActivity and finishes the screen.
        AppHost.tap(tip.getView().findViewById(R.id.tvOk));
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aShortPauseOrARefusedLogoutKeepsTheSession() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        // After ten minutes away no logout is sent, yet TIME_TRIM is still reset to 0.
        ActivitiesSignUpActivity screen = backAfter(10 * 60 * 1000).get();
        // Idles 300 ms so that a logout, if one were sent, would be recorded.
        AppHost.idle(300);
        assertEquals(0, logouts());
        assertEquals(0, Key.TIME_TRIM);

        // A refused logout: TIME_TRIM still resets, but accountId is kept and no tip is shown.
        server.answer("/account/loginout", "{\"code\":500}");
        screen = backAfter(31 * 60 * 1000).get();
        server.call("/account/loginout");
        AppHost.idleUntil(() -> Key.TIME_TRIM == 0);
        // The extra 200 ms gives a dialog time to be added before the test checks that there is
        // none.
        AppHost.idle(200);
        assertEquals("7", Key.accountId);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("tip"));
    }
}
