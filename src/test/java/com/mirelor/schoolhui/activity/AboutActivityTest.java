/*
 * Tests the About screen's update check against the /appVersion/list answer written through
 * BackendRule. Each test builds AboutActivity, taps the check button and waits on the main looper
 * for the outcome. A listed version newer than the installed 1.0 must show an AppUpdateDialog, and
 * that holds even when the listed name has more dot-separated parts (1.0.1). An equal version must
 * show the 已是最新版本 toast and no update dialog.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.AppUpdateDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** About: the installed version, and "check for updates" against /appVersion/list. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void checkOffersANewerVersion() throws Exception {
        server.answer("/appVersion/list", "{\"code\":200,\"data\":[{\"name\":\"1.3\",\"content\":\"Faster\",\"link\":\"http://downloads.example/a.apk\"}]}");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The installed version is expected to read 1.0, the value each test's listed version is
        // compared against.
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_app_version)).getText().toString());

        AppHost.tap(about.findViewById(R.id.about_app_check));
        // server.call waits until the request arrives; the form must carry platform 1.
        assertEquals("1", server.call("/appVersion/list").form.get("platform"));
        // The dialog appears only after the answer is handled on the main looper, so the test
        // polls for it instead of asserting at once.
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void checkSaysUpToDateWhenNotNewer() throws Exception {
        server.answer("/appVersion/list", "{\"code\":200,\"data\":[{\"name\":\"1.0\",\"content\":\"\",\"link\":\"\"}]}");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        AppHost.tap(about.findViewById(R.id.about_app_check));
        // Waits for the request to reach the server before it waits for the toast that follows its
        // answer.
        server.call("/appVersion/list");
        AppHost.idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog may be null or of another kind, so the check is on its type rather
        // than on null.
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof AppUpdateDialog));
    }

    @Test
    public void checkOffersANewerVersionWithMorePartsThanTheInstalledOne() throws Exception {
        // Compared part by part with 1.0, the extra third part makes 1.0.1 newer, so the test
        // expects the dialog even though the lengths differ.
        server.answer("/appVersion/list", "{\"code\":200,\"data\":[{\"name\":\"1.0.1\",\"content\":\"Fixes\",\"link\":\"http://downloads.example/a.apk\"}]}");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        AppHost.tap(about.findViewById(R.id.about_app_check));
        server.call("/appVersion/list");
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
