/*
 * Drives the order details screen through Robolectric with backend answers queued per path, then
 * checks the requests the screen sent and what it shows. Each test signs in first, queues answers
 * with server.answer before building the activity, and reads sent requests back with server.call.
 * The helpers order and fromList build the order list reply and the launch intent;
 * PaySuccessOrderActivityTest reuses order as well. The tests cover paying an unpaid order, the
 * WeChat pay result, a refused load, and a checkout order that is not ready on the first request.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.myui.other.PayDialog;
import com.mirelor.schoolhui.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailsActivityTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own rule and its
     * own answers.
     */
    @Rule
    public BackendRule server = new BackendRule();

    /** An order of the signed-in user, placed two minutes ago, as /order/list answers it. */
    static String order(int status) {
        return order(status, "");
    }

    /** The same order with more fields (",\"key\":value..."). */
    static String order(int status, String more) {
        // Taken from the clock on every call, 120 000 ms back, so the order is always two minutes
        // old whenever the test runs.
        String created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(System.currentTimeMillis() - 120_000);
        // more is spliced right after the status value, so it must start with a comma: order(2,
        // ",\"x\":1") gives ...\"status\":2,\"x\":1,\"deliveryMode\"... .
        return "{\"code\":200,\"data\":[{\"orderId\":\"O1\",\"orderNumber\":\"N100\",\"status\":" + status + more
                + ",\"deliveryMode\":2,\"payType\":2,\"totalPrice\":23.5,\"createDate\":\"" + created + "\","
                + "\"nopayAutoCancelTime\":900,\"phone\":\"13900000000\",\"shop\":{\"accountId\":\"SA1\",\"name\":\"Noodle House\","
                + "\"address\":\"Canteen 1\",\"school\":{\"schoolId\":\"12\",\"name\":\"North Campus\"}},"
                + "\"orderDetailList\":[{\"merId\":\"7\",\"name\":\"Beef noodles\",\"number\":2,\"totalPrice\":23.5}]}]}";
    }

    /** The intent the food order list builds for a row. */
    static Intent fromList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class);
        intent.putExtra("orderNumber", "N100");
        // orderType, deliveryMode and totalprice go in as strings and the two fees as doubles, so
        // code reading these extras must use the matching getter types.
        intent.putExtra("orderType", "2");
        intent.putExtra("boxFee", 0d);
        intent.putExtra("deliveryFee", 0d);
        intent.putExtra("deliveryMode", "2");
        // The same 23.5 the order reply carries; the paid page is later expected to receive this
        // string unchanged.
        intent.putExtra("totalprice", "23.5");
        return intent;
    }

    @Test
    public void unpaidOrderShowsAndAsksTheServerToPayWithTheChosenChannel() throws Exception {
        // Account A1 later shows up both as accountId in forms and in the SESSION cookie.
        AppHost.signIn("A1", "12", "North Campus");
        server.answer("/order/list", order(2));
        server.answer("/paymentChannel/list", "{\"code\":200,\"data\":[{\"type\":2}]}");
        // The pay call is refused so the test can check that the screen stays open and toasts the
        // server's msg.
        server.answer("/order/unifiedOrder", "{\"code\":40001,\"msg\":\"Order already closed\"}");

        OrderDetailsActivity act = Robolectric.buildActivity(OrderDetailsActivity.class, fromList()).setup().get();

        // The load must carry the intent's orderNumber and the signed-in account.
        Backend.Call load = server.call("/order/list");
        assertEquals("N100", load.form.get("orderNumber"));
        assertEquals("A1", load.form.get("accountId"));
        TextView status = act.findViewById(R.id.order_details_paystatus);
        // The reply is bound asynchronously, so the test waits for the status text rather than
        // asserting at once.
        AppHost.idleUntil(() -> "待支付".contentEquals(status.getText()));
        assertEquals("Noodle House", ((TextView) act.findViewById(R.id.order_details_goods_store_tv)).getText().toString());

        // The unpaid order opens the pay dialog with no tap, and the dialog asks for payment
        // channels using the shop's accountId SA1 from the reply.
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof PayDialog && pay.isShowing());
        Backend.Call channels = server.call("/paymentChannel/list");
        assertEquals("1", channels.form.get("channel"));
        assertEquals("SA1", channels.form.get("accountId"));
        RecyclerView rv = pay.findViewById(R.id.my_pay_rv);
        AppHost.idleUntil(() -> rv.getAdapter() != null);
        // The channel list is measured and laid out by hand at 1000 by 1000 pixels so its rows are
        // bound before the submit label is read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 1000);
        TextView submit = pay.findViewById(R.id.my_pay_submit);
        assertEquals("微信付款¥23.5", submit.getText().toString());

        AppHost.idle(1100); // the pay button takes one click a second
        AppHost.tap(submit);
        Backend.Call unified = server.call("/order/unifiedOrder");
        // businessId is the order's orderId O1, not its orderNumber N100.
        assertEquals("O1", unified.form.get("businessId"));
        assertEquals("1", unified.form.get("businessType"));
        // type echoes the only channel offered, type 2.
        assertEquals("2", unified.form.get("type"));
        assertEquals("3", unified.form.get("subType"));
        assertEquals("SESSION=A1", unified.cookie);
        AppHost.idleUntil(() -> "Order already closed".equals(ShadowToast.getTextOfLatestToast()));
        // A refused pay call leaves the screen open.
        assertFalse(act.isFinishing());
    }

    @Test
    public void weChatPayResultOpensThePaidPageOnlyOnSuccess() throws Exception {
        AppHost.signIn("A1", "12", "North Campus");
        server.answer("/order/list", order(2));
        OrderDetailsActivity act = Robolectric.buildActivity(OrderDetailsActivity.class, fromList()).setup().get();
        server.call("/order/list");
        // The pay result reaches the app through WXPayEntryActivity, while the details screen
        // stays alive to react to it.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();

        PayResp cancel = new PayResp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A user cancel must leave the details screen open; idle(100) lets any posted work run
        // before the check.
        entry.onResp(cancel);
        AppHost.idle(100);
        assertFalse(act.isFinishing());

        PayResp ok = new PayResp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(ok);
        // Only ERR_OK finishes the screen and starts PaySuccessOrderActivity, with the order
        // number as extra no and the intent's totalprice.
        AppHost.idleUntil(act::isFinishing);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(PaySuccessOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("N100", next.getStringExtra("no"));
        assertEquals("23.5", next.getStringExtra("totalprice"));
    }

    @Test
    public void refusedOrderLoadShowsTheMessageAndCloses() throws Exception {
        AppHost.signIn("A1", "12", "North Campus");
        // Code 500 with a msg makes the screen toast that msg and finish without starting another
        // screen.
        server.answer("/order/list", "{\"code\":500,\"msg\":\"No such order\"}");
        OrderDetailsActivity act = Robolectric.buildActivity(OrderDetailsActivity.class, fromList()).setup().get();
        AppHost.idleUntil(act::isFinishing);
        assertEquals("No such order", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void newOrderFromCheckoutIsWaitedForThenOfferedForPayment() throws Exception {
        AppHost.signIn("A1", "12", "North Campus");
        // The first reply carries no order, so the screen has to ask again.
        server.answer("/order/list", "{\"code\":30002,\"msg\":\"not yet\"}");
        server.answer("/paymentChannel/list", "{\"code\":200,\"data\":[{\"type\":2}]}");
        Intent intent = fromList();
        intent.putExtra("checkFlag", "checkFlag"); // as the food checkout opens its new order
        OrderDetailsActivity act = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        server.call("/order/list");
        AppHost.idle(300); // the first answer has gone out; the app asks again a second after it
        // Queued after the first request went out, so only a later request can receive the order.
        server.answer("/order/list", order(2));
        TextView status = act.findViewById(R.id.order_details_paystatus);
        AppHost.idleUntil(() -> "待支付".contentEquals(status.getText()));
        // At least two loads: the first one, which got no order, and the later one that did.
        assertTrue(server.backend.calls.stream().filter(c -> c.path.equals("/order/list")).count() >= 2);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        assertFalse(act.isFinishing());
    }
}
