/*
 * Checks the order tab of MainActivity: a signed-in user gets the food order list, with shopType
 * "1", from /order/list, while a user with no session is sent to LoginActivity with a "请登录" toast.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Key;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The middle tab of the main screen (MainOrderFragment): the user's orders. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityOrdersTabTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void ordersTabListsTheFoodOrders() throws Exception {
        // The account id here is not numeric; nothing in this flow needs it to be.
        AppHost.signIn("A1", "12", "North Campus");
        // Reuses the order JSON from OrderListActivityTest, so one order should give one row.
        server.answer("/order/list", "{\"code\":200,\"data\":[" + OrderListActivityTest.ORDER + "]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        AppHost.tap(main.findViewById(R.id.navigation_order));

        // The list is requested only once the tab is tapped, and with shopType "1".
        assertEquals("1", server.call("/order/list").form.get("shopType"));
        RecyclerView rv = main.findViewById(R.id.take_all_order_rv);
        AppHost.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
    }

    @Test
    public void ordersTabWithoutASessionAsksToSignIn() throws Exception {
        Key.clear(); // a new process holds no session
        AppHost.restart();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // whatever home opened at start

        AppHost.tap(main.findViewById(R.id.navigation_order));
        // Gives the tab time to react to the missing session before the started intent is read.
        AppHost.idle(200);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
    }
}
