/*
 * Checks that Utils.doGoInitClick sends a "module=9" link to KitchenAcvitity, and that this screen
 * then loads a fixed page under the test host into its WebView.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KitchenAcvitityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void aModule9LinkOpensTheKitchenPage() {
        // A bare Activity serves as the launching context, so the intent it starts can be read
        // from its shadow.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.doGoInitClick(home, "module=9");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(KitchenAcvitity.class.getName(), next.getComponent().getClassName());

        // The kitchen screen is built from the captured intent, so anything that doGoInitClick put
        // into the intent reaches it.
        KitchenAcvitity kitchen = Robolectric.buildActivity(KitchenAcvitity.class, next).setup().get();
        WebView web = kitchen.findViewById(R.id.kitchen_webview);
        // Robolectric records the URL the WebView was asked to load; nothing is actually fetched.
        assertEquals("http://server.example/home/hkswlist.html", shadowOf(web).getLastLoadedUrl());
    }
}
