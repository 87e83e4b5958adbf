/*
 * Tests the invoice flow from a completed order: the order screen's invoice button opens
 * ActBillingInfo only once the payment is old enough, and ActBillingInfo requests a personal
 * invoice and then locks into its in-progress state. Each test registers canned replies on the
 * server rule with answer() before the screen asks for them. It then reads back the recorded
 * request with call() to check the form fields the screen sent. Both tests sign in before opening
 * any screen.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActBillingInfoTest {
    /**
     * JUnit builds a new test instance per test method, so each test gets its own BackendRule and
     * no answers or recorded calls carry over between tests.
     */
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Subtracts whole days of 86,400,000 ms from now and formats the result in the order's date
     * pattern; for example, 3 gives a time 259,200,000 ms earlier. The L suffix keeps the product
     * in long arithmetic, because an int would overflow past about 24 days.
     */
    private static String daysAgo(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(System.currentTimeMillis() - days * 86_400_000L);
    }

    /**
     * Opens the order detail screen for an order paid the given number of days ago, waits for the
     * completed-order status, checks that the invoice button is shown and taps it. The wait is
     * needed because the order arrives asynchronously, and tapping earlier would act on an
     * unfilled screen. It returns the activity so the caller can read which activity the tap
     * started.
     */
    private OrderDetailsActivity completedOrderPaid(int daysAgo) throws Exception {
        server.answer("/order/list", OrderDetailsActivityTest.order(8, ",\"paymentDate\":\"" + daysAgo(daysAgo) + "\""));
        OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class, OrderDetailsActivityTest.fromList()).setup().get();
        TextView status = detail.findViewById(R.id.order_details_paystatus);
        AppHost.idleUntil(() -> "订单已完成".contentEquals(status.getText()));
        View invoice = detail.findViewById(R.id.order_details_invoice_tv);
        assertEquals(View.VISIBLE, invoice.getVisibility());
        AppHost.tap(invoice);
        return detail;
    }

    @Test
    public void invoiceOpensOnlyTwoDaysAfterPayment() throws Exception {
        AppHost.signIn("A1", "12", "North Campus");
        OrderDetailsActivity recent = completedOrderPaid(1);
        // Gives a delayed start a chance to happen, so the null check below really means that
        // nothing was opened.
        AppHost.idle(100);
        assertNull(shadowOf(recent).getNextStartedActivity());

        // Each call re-answers /order/list with a new payment date and builds a fresh detail
        // screen, so the two cases do not share state.
        Intent intent = shadowOf(completedOrderPaid(3)).getNextStartedActivity();
        assertEquals(ActBillingInfo.class.getName(), intent.getComponent().getClassName());
        assertEquals("O1", intent.getStringExtra("orderId"));
        assertEquals("N100", intent.getStringExtra("orderNumber"));
    }

    @Test
    public void personalInvoiceIsAppliedForAndThenShownInProgress() throws Exception {
        AppHost.signIn("A1", "12", "North Campus");
        // A non-200 code means no invoice exists yet, which leaves the form open for a first
        // application.
        server.answer("/invoice/list", "{\"code\":30002,\"msg\":\"none\"}");
        ActBillingInfo act = Robolectric.buildActivity(ActBillingInfo.class,
                ActBillingInfo.getIntent(org.robolectric.RuntimeEnvironment.getApplication(), "O1", "N100", "23.5")).setup().get();
        // The lookup uses the order number passed in through getIntent, not the order id.
        assertEquals("N100", server.call("/invoice/list").form.get("orderNumber"));
        TextView submit = act.findViewById(R.id.tvSubmit);
        AppHost.idle(300); // the answer (no invoice yet) arrives
        assertEquals("提交", submit.getText().toString());

        // A company header with a name and an email but no tax number must keep submit disabled.
        AppHost.tap(act.findViewById(R.id.rbCompany));
        ((EditText) act.findViewById(R.id.edtName)).setText("Acme Ltd");
        ((EditText) act.findViewById(R.id.edtEmail)).setText("li@example.com");
        assertFalse(submit.isEnabled()); // a company needs its tax number first

        AppHost.tap(act.findViewById(R.id.rbPersonal));
        ((EditText) act.findViewById(R.id.edtName)).setText("Li Lei");
        // Both replies are set before the tap: the apply call succeeds, and the list that is
        // re-read afterwards returns an invoice with status 1, which drives the screen into its
        // in-progress state.
        server.answer("/invoice/applyInvoice", "{\"code\":200,\"data\":[{\"totalPrice\":\"23.5\"}]}");
        server.answer("/invoice/list", "{\"code\":200,\"data\":[{\"name\":\"Li Lei\",\"email\":\"li@example.com\","
                + "\"money\":\"23.5\",\"status\":1,\"invoiceType\":1,\"headerType\":1}]}");
        AppHost.tap(submit);
        Backend.Call sent = server.call("/invoice/applyInvoice");
        assertEquals("O1", sent.form.get("orderId"));
        // The personal header is sent as "1", and no tax number field is sent at all.
        assertEquals("1", sent.form.get("headerType"));
        assertEquals("Li Lei", sent.form.get("name"));
        assertEquals("li@example.com", sent.form.get("email"));
        assertNull(sent.form.get("taxNumber"));
        AppHost.idleUntil(() -> "正在开票，请耐心等待...".contentEquals(submit.getText()));
        // Once an invoice is in progress, the form fields are locked against edits.
        assertFalse(act.findViewById(R.id.edtName).isEnabled());
    }
}
