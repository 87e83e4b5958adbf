/*
 * Checks the food order list screen: the request it sends on open, the row it binds, the hand-off
 * to the details screen, the redirect to login when no one is signed in, and cancelling an unpaid
 * order through a confirm dialog. Each test queues JSON answers per path and then builds the
 * activity. Rows are bound only after the reply arrives, so the tests wait on the RecyclerView's
 * adapter and item count before tapping anything.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * One unpaid order with its shop and one dish; each test wraps it in a code 200 reply.
     */
    static final String ORDER = "{\"orderId\":\"O1\",\"orderNumber\":\"N100\",\"shopId\":\"S1\",\"status\":2,\"deliveryMode\":1,"
            + "\"totalPrice\":23.5,\"shop\":{\"name\":\"Noodle House\"},"
            + "\"orderDetailList\":[{\"merId\":\"7\",\"name\":\"Beef noodles\",\"number\":2,\"totalPrice\":23.5}]}";

    @Test
    public void signedInUserSeesFoodOrdersAndOpensOne() throws Exception {
        AppHost.signIn("A1", "12", "North Campus");
        server.answer("/order/list", "{\"code\":200,\"data\":[" + ORDER + "]}");

        OrderListActivity act = Robolectric.buildActivity(OrderListActivity.class).setup().get();

        Backend.Call call = server.call("/order/list");
        assertEquals("A1", call.form.get("accountId"));
        assertEquals("1", call.form.get("shopType"));
        // The first request asks for page 1.
        assertEquals("1", call.form.get("pageNum"));
        RecyclerView rv = act.findViewById(R.id.take_all_order_rv);
        // Waits until the single order is bound, not merely until an adapter is set.
        AppHost.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        TextView status = AppHost.row(rv, 0).findViewById(R.id.item_order_list_status);
        assertEquals("待支付", status.getText().toString());

        AppHost.tap(AppHost.row(rv, 0).findViewById(R.id.item_order_list_layout));
        // A tap on the row's layout starts the details screen with the order's orderNumber as
        // extra.
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("N100", next.getStringExtra("orderNumber"));
    }

    @Test
    public void signedOutUserIsSentToLogin() throws Exception {
        // restart leaves no signed-in account, so opening the list finishes at once and starts
        // LoginActivity.
        AppHost.restart();
        OrderListActivity act = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        assertTrue(act.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancellingAnUnpaidOrderAsksFirstAndDropsItOnlyWhenTheServerAgrees() throws Exception {
        AppHost.signIn("A1", "12", "North Campus");
        server.answer("/order/list", "{\"code\":200,\"data\":[" + ORDER + "]}");
        // The first cancel is refused, so the row must stay and the msg must show as a toast.
        server.answer("/order/cancelOrder", "{\"code\":500,\"msg\":\"Already accepted\"}");
        OrderListActivity act = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        RecyclerView rv = act.findViewById(R.id.take_all_order_rv);
        AppHost.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);

        AppHost.tap(AppHost.row(rv, 0).findViewById(R.id.item_order_list_cancel));
        // The cancel tap only opens a confirm dialog; nothing is sent until tvOk is tapped.
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvOk));
        Backend.Call cancel = server.call("/order/cancelOrder");
        // The cancel is keyed by orderId, not by orderNumber.
        assertEquals("O1", cancel.form.get("orderId"));
        assertEquals("SESSION=A1", cancel.cookie);
        AppHost.idleUntil(() -> "Already accepted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rv.getAdapter().getItemCount());

        // Now the cancel succeeds and the list answers code 30002, so the screen must end with no
        // rows, the RecyclerView gone and tvEmpty visible.
        server.answer("/order/cancelOrder", "{\"code\":200}");
        server.answer("/order/list", "{\"code\":30002,\"msg\":\"none\"}");
        AppHost.tap(AppHost.row(rv, 0).findViewById(R.id.item_order_list_cancel));
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvOk));
        View empty = act.findViewById(R.id.tvEmpty);
        AppHost.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, rv.getVisibility());
    }
}
