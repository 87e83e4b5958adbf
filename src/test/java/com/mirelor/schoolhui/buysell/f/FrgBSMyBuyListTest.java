/*
 * Covers the "my buys" order list shown inside ActFrg. The list is loaded from /idle/order/list
 * for the signed-in account; each row shows a status text and offers a confirm-receipt button only
 * for status 4. Confirming goes through a FrgTipDialog, posts /idle/order/sureReceivedOrder and,
 * with the status 5 that comes back, relabels the row 待评价. Deleting also goes through the dialog
 * and drops the row from the list.
 */
package com.mirelor.schoolhui.buysell.f;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActFrg;
import com.mirelor.schoolhui.buysell.ActBsOrderDetails;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class FrgBSMyBuyListTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Searches a fragment manager and, depth-first, the child managers of every added fragment,
     * and returns the first instance of cls or null; the tip dialog can be nested inside the list
     * fragment.
     */
    private static Fragment find(FragmentManager fm, Class<?> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return f;
            Fragment inner = f.isAdded() ? find(f.getChildFragmentManager(), cls) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void myBuysListTheOrdersAndConfirmReceipt() throws Exception {
        AppHost.signIn("u7", "12", "North Campus");
        // One order in status 4, which the row shows as 待收货 with the confirm button visible.
        server.answer("/idle/order/list", "{\"code\":200,\"data\":[{\"orderId\":\"o5\",\"orderNumber\":\"IDL001\",\"status\":4,\"accountId\":\"u7\","
                + "\"account\":{\"nickname\":\"Ann\",\"icon\":\"\"},\"orderDetailList\":[{\"name\":\"Calculus textbook\",\"totalPrice\":\"12.5\",\"imgAddress\":\"\"}]}]}");
        // The confirm answer returns status 5, which the row then shows as 待评价.
        server.answer("/idle/order/sureReceivedOrder", "{\"code\":200,\"data\":[{\"status\":5}]}");
        // "My buys" as the market's My tab opens it
        Intent intent = ActFrg.getIntent(RuntimeEnvironment.getApplication(), FrgBSMyBuyList.newInstance(true));
        ActFrg act = Robolectric.buildActivity(ActFrg.class, intent).setup().get();

        Backend.Call list = server.call("/idle/order/list");
        // Requests carry the market's module "7" and the signed-in account id.
        assertEquals("7", list.module);
        assertEquals("u7", list.form.get("accountId"));
        RecyclerView rv = act.findViewById(R.id.new_order_manage_rv);
        AppHost.idleUntil(() -> rv.getAdapter().getItemCount() == 1);
        View row = AppHost.row(rv, 0);
        assertEquals("待收货", ((TextView) row.findViewById(R.id.item_desc)).getText().toString());
        assertEquals("Calculus textbook", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        // The row price is "¥" followed by the first item's totalPrice as served, so "12.5"
        // becomes "¥12.5".
        assertEquals("¥12.5", ((TextView) row.findViewById(R.id.item_count)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvCommit).getVisibility());

        AppHost.tap(row);
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(ActBsOrderDetails.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the order number and the account id.
        assertEquals("IDL001", detail.getStringExtra("orderNumber"));
        assertEquals("u7", detail.getStringExtra("accountId"));

        AppHost.tap(row.findViewById(R.id.tvCommit));
        AppHost.idle(300);
        // Confirming receipt first shows a tip dialog; the request is sent only after its OK is
        // tapped.
        Fragment tip = find(act.getSupportFragmentManager(), com.mirelor.schoolhui.fragment.dialog.FrgTipDialog.class);
        AppHost.tap(tip.getView().findViewById(R.id.tvOk));
        Backend.Call sure = server.call("/idle/order/sureReceivedOrder");
        assertEquals("o5", sure.form.get("orderId"));
        // The confirm request carries the session cookie of account u7.
        assertEquals("SESSION=u7", sure.cookie);
        AppHost.idleUntil(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));
        AppHost.idleUntil(() -> "待评价".contentEquals(((TextView) AppHost.row(rv, 0).findViewById(R.id.item_desc)).getText()));
    }

    @Test
    public void aConfirmedOrderNoLongerOffersToConfirmReceipt() throws Exception {
        AppHost.signIn("u7", "12", "North Campus");
        String detail = "\"account\":{\"nickname\":\"Ann\",\"icon\":\"\"},\"orderDetailList\":[{\"name\":\"Calculus textbook\",\"totalPrice\":\"12.5\",\"imgAddress\":\"\"}]";
        // Row 0 is o6 in status 6 and row 1 is o5 in status 4, so only row 1 offers confirmation
        // and the delete below acts on row 0.
        server.answer("/idle/order/list", "{\"code\":200,\"data\":[{\"orderId\":\"o6\",\"orderNumber\":\"IDL000\",\"status\":6," + detail + "},"
                + "{\"orderId\":\"o5\",\"orderNumber\":\"IDL001\",\"status\":4," + detail + "}]}");
        server.answer("/idle/order/sureReceivedOrder", "{\"code\":200,\"data\":[{\"status\":5}]}");
        server.answer("/idle/order/delete", "{\"code\":200}");
        ActFrg act = Robolectric.buildActivity(ActFrg.class, ActFrg.getIntent(RuntimeEnvironment.getApplication(), FrgBSMyBuyList.newInstance(true))).setup().get();
        RecyclerView rv = act.findViewById(R.id.new_order_manage_rv);
        AppHost.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);

        AppHost.tap(AppHost.row(rv, 1).findViewById(R.id.tvCommit)); // o5 is received
        AppHost.idle(300);
        AppHost.tap(find(act.getSupportFragmentManager(), com.mirelor.schoolhui.fragment.dialog.FrgTipDialog.class).getView().findViewById(R.id.tvOk));
        // The confirmed o5 is relabelled in place at position 1.
        AppHost.idleUntil(() -> "待评价".contentEquals(((TextView) AppHost.row(rv, 1).findViewById(R.id.item_desc)).getText()));
        AppHost.tap(AppHost.row(rv, 0).findViewById(R.id.tvDelete)); // the cancelled o6 is deleted
        AppHost.idle(300);
        AppHost.tap(find(act.getSupportFragmentManager(), com.mirelor.schoolhui.fragment.dialog.FrgTipDialog.class).getView().findViewById(R.id.tvOk));
        // After o6 is deleted one row is left and o5 moves to position 0.
        AppHost.idleUntil(() -> rv.getAdapter().getItemCount() == 1);
        View row = AppHost.row(rv, 0);
        assertEquals("待评价", ((TextView) row.findViewById(R.id.item_desc)).getText().toString());
        // Once an order reaches status 5 its confirm button is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.tvCommit).getVisibility());
    }
}
