/*
 * At start, MainActivity requests /appVersion/list with platform "1" and status "1". It offers an
 * update through its dialog field only when the returned name is newer, and not on a day already
 * recorded under "checkTime" in the "Cookie" preferences. In that case the request is still made
 * and only the offer is skipped. Tests read main.dialog directly and idle a fixed time when they
 * expect it to stay null.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/** The update check at start: /appVersion/list, compared with the installed version (1.0). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityUpdateCheckTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Version 1.2 against the installed 1.0, so it counts as newer.
     */
    private static final String NEWER = "{\"code\":200,\"data\":[{\"name\":\"1.2\",\"content\":\"Faster menus\","
            + "\"link\":\"http://downloads.example/app.apk\"}]}";

    @Test
    public void aNewerVersionOffersTheUpdate() throws Exception {
        server.answer("/appVersion/list", NEWER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Map<String, String> form = server.call("/appVersion/list").form;
        assertEquals("1", form.get("platform"));
        assertEquals("1", form.get("status"));
        AppHost.idleUntil(() -> main.dialog != null);
        assertTrue(main.dialog.isShowing());
    }

    @Test
    public void noUpdateOfferOnceCheckedTodayOrWhenNotNewer() throws Exception {
        // Today's date in yyyy-MM-dd form counts as already checked today.
        RuntimeEnvironment.getApplication().getSharedPreferences("Cookie", 0).edit()
                .putString("checkTime", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date())).commit();
        server.answer("/appVersion/list", NEWER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        server.call("/appVersion/list");
        AppHost.idle(500);
        assertNull(main.dialog);

        // Removing the mark leaves version equality as the only reason for no offer in the second
        // half.
        RuntimeEnvironment.getApplication().getSharedPreferences("Cookie", 0).edit().remove("checkTime").commit();
        // Name "1.0" equals the installed version, so no dialog is offered.
        server.answer("/appVersion/list", "{\"code\":200,\"data\":[{\"name\":\"1.0\",\"content\":\"\",\"link\":\"\"}]}");
        // Clearing the record makes the lookup below find the second activity's request, not the
        // first one's.
        server.backend.calls.clear();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        server.call("/appVersion/list");
        AppHost.idle(500);
        assertNull(again.dialog);
    }

    @Test
    public void aNewerVersionWithMorePartsThanTheInstalledOneOffersTheUpdate() throws Exception {
        // "1.0.1" has one more part than "1.0" and still has to count as newer.
        server.answer("/appVersion/list", "{\"code\":200,\"data\":[{\"name\":\"1.0.1\",\"content\":\"Fixes\","
                + "\"link\":\"http://downloads.example/app.apk\"}]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        server.call("/appVersion/list");
        AppHost.idleUntil(() -> main.dialog != null);
        assertTrue(main.dialog.isShowing());
    }
}
