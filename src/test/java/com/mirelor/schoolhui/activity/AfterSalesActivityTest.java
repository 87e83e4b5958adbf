/*
 * Robolectric test of the refund flow from a completed order to AfterSalesActivity. It reuses
 * OrderDetailsActivityTest's order reply with status 8 and its list intent, then follows the
 * refund button to the intent started for a result. The refund form is submitted three times:
 * first without a reason, which is stopped on the device; then with a reason the server refuses;
 * then accepted, which finishes with result code 294. withText searches the view tree by text and
 * count counts recorded calls to one path.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AfterSalesActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Depth-first search for the first TextView, including buttons, whose text equals text;
     * returns null if none matches. Unlike ActVoteTest.find it does not skip hidden views.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private int count(String path) {
        return (int) server.backend.calls.stream().filter(c -> c.path.equals(path)).count();
    }

    @Test
    public void completedOrderAsksForARefundWithAReason() throws Exception {
        AppHost.signIn("A1", "12", "North Campus");
        // order(8) is expected to show 订单已完成, and the test waits for that before checking the
        // refund button.
        server.answer("/order/list", OrderDetailsActivityTest.order(8));
        OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class, OrderDetailsActivityTest.fromList()).setup().get();
        TextView status = detail.findViewById(R.id.order_details_paystatus);
        AppHost.idleUntil(() -> "订单已完成".contentEquals(status.getText()));
        View refund = detail.findViewById(R.id.order_details_after_sales_tv);
        assertEquals(View.VISIBLE, refund.getVisibility());
        AppHost.tap(refund);
        // The refund screen is started for a result, so its intent comes from
        // getNextStartedActivityForResult.
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(AfterSalesActivity.class.getName(), intent.getComponent().getClassName());

        // Scripted before the form is built; the first submit must never reach it.
        server.answer("/afterSale/refund", "{\"code\":500,\"msg\":\"Refund window closed\"}");
        AfterSalesActivity act = Robolectric.buildActivity(AfterSalesActivity.class, intent).setup().get();
        assertEquals("￥23.5", ((TextView) act.findViewById(R.id.after_sales_price)).getText().toString());
        AppHost.tap(act.findViewById(R.id.after_sales_submit));
        // Idles 200 ms so that any request would be recorded; zero refund calls shows that the
        // missing-reason check happens on the device.
        AppHost.idle(200);
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("/afterSale/refund"));

        // Opens the reason options and confirms with the button whose text is 确定, leaving the
        // option preselected there. The content sent is that reason followed by a space.
        AppHost.tap(act.findViewById(R.id.after_sales_options));
        AppHost.tap(withText(act.findViewById(R.id.after_sales_root), "确定"));
        AppHost.tap(act.findViewById(R.id.after_sales_submit));
        Backend.Call sent = server.call("/afterSale/refund");
        assertEquals("O1", sent.form.get("orderId"));
        assertEquals("A1", sent.form.get("accountId"));
        assertEquals("配送时间过长 ", sent.form.get("content"));
        AppHost.idleUntil(() -> "Refund window closed".equals(ShadowToast.getTextOfLatestToast()));
        // A refused refund keeps the screen open, so the same form can be sent again.
        assertFalse(act.isFinishing());

        // The server now accepts the refund, and the next submit finishes the screen with result
        // code 294.
        server.answer("/afterSale/refund", "{\"code\":200}");
        AppHost.tap(act.findViewById(R.id.after_sales_submit));
        AppHost.idleUntil(act::isFinishing);
        assertEquals(294, shadowOf(act).getResultCode());
    }
}
