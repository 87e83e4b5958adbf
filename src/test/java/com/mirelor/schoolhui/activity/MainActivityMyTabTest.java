/*
 * Opens MainActivity, switches to the My tab and checks what it shows and where its entries lead,
 * both signed in and signed out. myTab finds the tab's fragment after the navigation tap. opens()
 * clears every intent started so far, taps a view and returns the class name of the screen that
 * the tap alone started, which lets several entries be checked in a row on one activity.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.home.MyCenterFragment2;
import com.mirelor.schoolhui.util.Key;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The My tab (MyCenterFragment2) of MainActivity and the entries it opens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMyTabTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Taps the bottom navigation item, then searches the support fragments by type and returns the
     * tab's root view. It throws AssertionError if no such fragment was added.
     */
    private static View myTab(MainActivity main) throws InterruptedException {
        AppHost.tap(main.findViewById(R.id.navigation_mycenter));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyCenterFragment2) return f.getView();
        }
        throw new AssertionError("no My tab");
    }

    /** The screen the click opens (the GPS settings page home may ask for is passed over). */
    private static String opens(MainActivity main, View view) throws InterruptedException {
        AppHost.idle(600); // clicks closer than 500 ms are dropped
        while (shadowOf(main).getNextStartedActivity() != null) ;
        AppHost.tap(view);
        Intent i = shadowOf(main).getNextStartedActivity();
        // null means the tap started nothing.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void signedInShowsTheAccountUnreadCountAndFollowsItsEntries() throws Exception {
        AppHost.signIn("5", "12", "North Campus");
        // count 150 is above what the badge displays: the test expects "99", so larger counts are
        // capped at 99.
        server.answer("/notice/message/list", "{\"code\":200,\"count\":150,\"data\":[]}");
        // module=3 in the link is what leads to the news screen when the shortcut is tapped.
        server.answer("/banner/list", "{\"code\":200,\"data\":[{\"name\":\"News\",\"imgAddress\":\"\",\"link\":\"module=3\"}]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View my = myTab(main);

        assertEquals("ID: 5", ((TextView) my.findViewById(R.id.my_id_tv)).getText().toString());
        TextView badge = my.findViewById(R.id.my_msg_numb);
        AppHost.idleUntil(() -> badge.getVisibility() == View.VISIBLE && "99".contentEquals(badge.getText()));
        // The message list may be requested with other forms, so only the request with readStatus
        // "1" is taken as the unread-count query.
        Backend.Call unread = server.backend.calls.stream()
                .filter(c -> c.path.equals("/notice/message/list") && "1".equals(c.form.get("readStatus")))
                .findFirst().orElseThrow(AssertionError::new);
        assertEquals("5", unread.form.get("accountId"));
        // The shortcut list is requested with type "120".
        assertEquals("120", server.call("/banner/list").form.get("type"));

        // a shortcut from /banner/list is followed by its link (module 3: news)
        RecyclerView fast = my.findViewById(R.id.recyclerView);
        // Both the adapter count and the laid-out child count must be 1, because the tap needs a
        // real child view.
        AppHost.idleUntil(() -> fast.getAdapter().getItemCount() == 1 && fast.getChildCount() == 1);
        assertEquals(View.VISIBLE, my.findViewById(R.id.rlFast).getVisibility());
        assertEquals(ActNewsCenter1.class.getName(), opens(main, fast.getChildAt(0)));
        assertEquals(ActFAQMain.class.getName(), opens(main, my.findViewById(R.id.tvCustom)));
        assertEquals(OrderListActivity.class.getName(), opens(main, my.findViewById(R.id.my_allorder_btn)));
        assertEquals(SettingsActivity.class.getName(), opens(main, my.findViewById(R.id.tvSettings)));
    }

    @Test
    public void signedOutEntriesAskForLoginFirst() throws Exception {
        // Key.clear leaves no account, so entries that need one go to LoginActivity.
        Key.clear(); // nobody signed in
        server.answer("/banner/list", "{\"code\":200,\"data\":[{\"name\":\"Invite\",\"imgAddress\":\"\",\"link\":\"module=100\"}]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View my = myTab(main);

        // a shortcut to a page that needs an account (module 100: invite friends) asks for login
        RecyclerView fast = my.findViewById(R.id.recyclerView);
        AppHost.idleUntil(() -> fast.getChildCount() == 1);
        assertEquals(LoginActivity.class.getName(), opens(main, fast.getChildAt(0)));

        // Signed out, the ID text is empty, with no "ID: " prefix, and the unread badge is hidden.
        assertEquals("", ((TextView) my.findViewById(R.id.my_id_tv)).getText().toString());
        assertEquals(View.GONE, my.findViewById(R.id.my_msg_numb).getVisibility());
        assertEquals(LoginActivity.class.getName(), opens(main, my.findViewById(R.id.tvSettings)));
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        // Signed out, the unread count is never requested.
        assertTrue(server.backend.calls.stream()
                .noneMatch(c -> c.path.equals("/notice/message/list") && "1".equals(c.form.get("readStatus"))));
    }
}
