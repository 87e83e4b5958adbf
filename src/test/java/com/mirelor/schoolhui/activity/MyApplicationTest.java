/*
 * Checks application start-up and its message routing. The first test writes a session into the
 * Cookie preferences and clears the static copies, then restarts the app and expects them restored
 * with the official base URL. The second saves a base URL pointing at a local Backend and checks
 * that a request after restart reaches it. The last test registers two destinations and checks
 * that a message addressed to one class reaches only that class, while "*" reaches both.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Bundle;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.listener.MessageDestination;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.UPreferenceConfig;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    /**
     * Gives the local Backend a fresh directory that is removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startRestoresStoredSessionAndOfficialServerByDefault() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, and the statics are then reset, so the assertions only
        // pass if the restart reads the preferences back.
        app.getSharedPreferences("Cookie", Context.MODE_PRIVATE).edit()
                .putBoolean("isLogin", true).putString("accountId", "42").putString("cookie", "SESSION=s")
                .putString("schoolName", "North Campus").commit();
        Key.isLogin = false;
        Key.accountId = "";
        Key.cookie = "";
        // With baseURL nulled and none saved, the restart must set it to the url_official string
        // resource.
        UtilsOKHttp.baseURL = null;

        AppHost.restart();

        assertEquals(true, Key.isLogin);
        assertEquals("42", Key.accountId);
        assertEquals("SESSION=s", Key.cookie);
        assertEquals("North Campus", Key.schoolName);
        assertEquals(app.getString(R.string.url_official), UtilsOKHttp.baseURL);
    }

    @Test
    public void baseUrlSavedAsSettingsSavesItIsUsedAfterRestart() throws Exception {
        // start() returns the backend's URL, and shutdown sits in finally so a failed assertion
        // still stops it.
        Backend backend = new Backend(folder.newFolder(), null);
        String url = backend.start();
        try {
            UPreferenceConfig.put("baseURL", url); // as SettingsActivity saves it
            // Set to another host so the restart has to replace it with the saved value.
            UtilsOKHttp.baseURL = "http://elsewhere.example";

            AppHost.restart();
            assertEquals(url, UtilsOKHttp.baseURL);
            OKCallbackImp callback = new OKCallbackImp();
            // OKTask is given /tip/list, yet the backend records /news/tip/list, so a request
            // after restart goes to the saved URL with that path.
            UtilsOKHttp1.getInstance(RuntimeEnvironment.getApplication()).post(new OKTask("/tip/list", null, callback));
            AppHost.idleUntil(() -> !backend.calls.isEmpty());
            assertEquals("/news/tip/list", backend.calls.get(0).path);
        } finally {
            backend.shutdown();
        }
    }

    /** A registered screen: what it was sent. */
    static class Destination implements MessageDestination {
        /**
         * -1 and null mean nothing has been delivered yet.
         */
        int boxId = -1;
        Bundle letter;

        @Override
        public void onMessageReceived(int messageType, Bundle msg) {
            boxId = messageType;
            letter = msg;
        }
    }

    /**
     * A subclass used to show that a message addressed to Destination.class is not handed to
     * subclass instances.
     */
    static class OtherDestination extends Destination {
    }

    @Test
    public void messageReachesItsDestinationAndNoOther() throws Exception {
        MyApplication app = MyApplication.getInstance();
        Destination target = new Destination();
        OtherDestination other = new OtherDestination();
        app.notifier.register(target);
        app.notifier.register(other);

        Bundle letter = new Bundle();
        letter.putString("orderId", "9");
        // Only the exact Destination receives type 1013 and its bundle; the subclass keeps -1 and
        // null.
        app.sendMessage(Destination.class, 1013, letter);
        AppHost.idleUntil(() -> target.boxId == 1013);
        assertEquals("9", target.letter.getString("orderId"));
        assertEquals(-1, other.boxId);
        assertNull(other.letter);

        // "*" reaches every registered destination: both end with 997 and a null bundle.
        app.sendMessage("*", 997, null);
        AppHost.idleUntil(() -> other.boxId == 997);
        assertEquals(997, target.boxId);
    }
}
