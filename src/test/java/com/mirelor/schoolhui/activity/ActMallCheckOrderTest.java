/*
 * Tests the mall check-out screen, ActMallCheckOrder, using an intent shaped like the one the cart
 * sends and canned backend answers. Opening the screen posts the goods for pricing and shows the
 * returned total. Submitting places the order, looks it up by number, then opens a PayDialog whose
 * pay button calls the unified-order endpoint. Other cases: refused pricing leaves submit
 * unclickable, a coupon chosen in SelectCouponActivity goes with the next pricing, and two paths
 * end on MallOrderActivity: closing the payment and confirming, or losing the network while the
 * order lookup waits.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.myui.other.PayDialog;
import com.mirelor.schoolhui.pojo.SelectMerBean;
import com.mirelor.schoolhui.pojo.ShippingAddressListBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActMallCheckOrderTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Canned pricing for one shop (id 5) holding two notebooks at 29.5 each, so both totals are
     * 59.00 (2 x 29.5). Other tests derive variants by replacing the coupon list or the total
     * string.
     */
    static final String PRICED = "{\"code\":200,\"data\":[{\"paymentTotalPrice\":\"59.00\",\"totalPreferential\":\"0\",\"couponTip\":\"No coupon\","
            + "\"couponList\":[],\"orderList\":[{\"shop\":{\"shopId\":\"5\",\"name\":\"Book Shop\"},\"deliveryFee\":\"0\","
            + "\"fullReductionMoney\":\"0\",\"totalPrice\":\"59.00\",\"boxFeeNumber\":2,\"orderDetailList\":[{\"name\":\"Notebook\","
            + "\"unitPrice\":\"29.5\",\"number\":2}]}]}]}";

    /** The intent the mall cart builds on check-out. */
    static Intent fromCart() {
        // The one cart entry. Its id and count come back in the merList the screen sends, as merId
        // 9 with number 2.
        SelectMerBean notebook = new SelectMerBean();
        notebook.setMerId("9");
        notebook.setMerName("Notebook");
        notebook.setMerPrice(29.5);
        notebook.setCount(2);
        List<SelectMerBean> goods = new ArrayList<>();
        goods.add(notebook);
        // The address is parsed from JSON by Gson, so only its receipt id, name, phone and address
        // fields are set.
        ShippingAddressListBean.DataBean address = new Gson().fromJson("{\"receiptInfoId\":\"R1\",\"name\":\"Li\","
                + "\"phone\":\"13800000000\",\"address\":\"Room 101\"}", ShippingAddressListBean.DataBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActMallCheckOrder.class);
        intent.putExtra("source", "ShoppingCat");
        intent.putExtra("checkMallOrder", "checkMallOrder");
        intent.putExtra("shopId", "5");
        intent.putExtra("shopName", "Book Shop");
        // The list is put as a Serializable extra, so the screen reads it back with
        // getSerializableExtra.
        intent.putExtra("MallOrderList", (Serializable) goods);
        intent.putExtra("cartAddress", address);
        return intent;
    }

    @Test
    public void cartOrderIsPlacedAndPaymentRequested() throws Exception {
        AppHost.signIn("A1", "12", "North Campus");
        server.answer("/mall/order/orderActivityInfo", PRICED);
        server.answer("/mall/mer/turnOrderBatch", "{\"code\":200,\"data\":[{\"orderNumber\":\"M300\"}]}");
        server.answer("/mall/order/list", "{\"code\":200,\"data\":[]}");
        server.answer("/mall/paymentChannel/list", "{\"code\":200,\"data\":[{\"type\":2}]}");
        // The unified-order answer has a non-200 code, so payment is refused and the test can
        // check what stays open.
        server.answer("/mall/order/unifiedOrder", "{\"code\":40001,\"msg\":\"Pay channel closed\"}");

        ActMallCheckOrder act = Robolectric.buildActivity(ActMallCheckOrder.class, fromCart()).setup().get();
        // Pricing is requested as the screen opens. merList carries merId as a number, although
        // the cart entry holds it as the string "9".
        assertEquals("[{\"merId\":9,\"number\":2}]", server.call("/mall/order/orderActivityInfo").form.get("merList"));
        TextView total = act.findViewById(R.id.check_mall_order_totalPrice);
        // The total text changes only after the pricing answer arrives, so the test waits for it
        // instead of reading it at once.
        AppHost.idleUntil(() -> total.getText().toString().contains("59.00"));

        AppHost.tap(act.findViewById(R.id.check_mall_order_submit));
        Backend.Call order = server.call("/mall/mer/turnOrderBatch");
        assertEquals("R1", order.form.get("receiptInfoId"));
        assertEquals("13800000000", order.form.get("phone"));
        // The order carries origin 2 and one mark per shop; here that is shop 5, taken from the
        // intent's shopId.
        assertEquals("2", order.form.get("origin"));
        assertEquals("[{\"merId\":9,\"number\":2}]", order.form.get("merList"));
        assertEquals("[{\"shopId\":5}]", order.form.get("userMarks"));
        // After placing the order, the screen looks it up by the number from the batch answer,
        // M300.
        assertEquals("M300", server.call("/mall/order/list").form.get("orderNumber"));

        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        Dialog pay = ShadowDialog.getLatestDialog();
        server.call("/mall/paymentChannel/list");
        RecyclerView rv = pay.findViewById(R.id.my_pay_rv);
        AppHost.idleUntil(() -> rv.getChildCount() > 0);
        AppHost.idle(1100); // the pay button takes one click a second
        AppHost.tap(pay.findViewById(R.id.my_pay_submit));
        Backend.Call unified = server.call("/mall/order/unifiedOrder");
        // The unified order names M300 with type 2, the same value as the only channel listed
        // above, and subType 3.
        assertEquals("M300", unified.form.get("orderNumbers"));
        assertEquals("2", unified.form.get("type"));
        assertEquals("3", unified.form.get("subType"));
        AppHost.idleUntil(() -> "Pay channel closed".equals(ShadowToast.getTextOfLatestToast()));
        // A refused payment closes neither the pay dialog nor the check-out screen; the server's
        // message is only toasted.
        assertTrue(pay.isShowing());
        assertFalse(act.isFinishing());
    }

    @Test
    public void refusedPricingKeepsTheOrderFromBeingPlaced() throws Exception {
        AppHost.signIn("A1", "12", "North Campus");
        server.answer("/mall/order/orderActivityInfo", "{\"code\":30000,\"msg\":\"Notebook is sold out\"}");
        ActMallCheckOrder act = Robolectric.buildActivity(ActMallCheckOrder.class, fromCart()).setup().get();
        AppHost.idleUntil(() -> "Notebook is sold out".equals(ShadowToast.getTextOfLatestToast()));
        View submit = act.findViewById(R.id.check_mall_order_submit);
        // With pricing refused, the submit view stays unclickable, so turnOrderBatch cannot be
        // reached from it.
        assertFalse(submit.isClickable());
    }

    @Test
    public void pickedCouponIsSentWithTheNextPricing() throws Exception {
        AppHost.signIn("A1", "12", "North Campus");
        // Coupon K1 takes 5 off once the total reaches 50, which the 59.00 order does.
        server.answer("/mall/order/orderActivityInfo", PRICED.replace("\"couponList\":[]",
                "\"couponList\":[{\"couponId\":\"K1\",\"name\":\"Five off\",\"type\":1,\"status\":1,\"reductionMoney\":5,"
                        + "\"fullMoney\":50,\"startDate\":\"2026-01-01 00:00:00\",\"endDate\":\"2027-01-01 00:00:00\"}]"));
        ActMallCheckOrder act = Robolectric.buildActivity(ActMallCheckOrder.class, fromCart()).setup().get();
        TextView total = act.findViewById(R.id.check_mall_order_totalPrice);
        AppHost.idleUntil(() -> total.getText().toString().contains("59.00"));

        AppHost.tap(act.findViewById(R.id.RlCoupon));
        // Tapping the coupon row starts SelectCouponActivity for a result. Robolectric does not
        // launch started activities, so the test builds that activity itself from the captured
        // intent.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(SelectCouponActivity.class.getName(), pick.intent.getComponent().getClassName());
        SelectCouponActivity coupons = Robolectric.buildActivity(SelectCouponActivity.class, pick.intent).setup().get();
        RecyclerView rv = coupons.findViewById(R.id.select_coupon_rv);
        AppHost.tap(AppHost.row(rv, 0).findViewById(R.id.item_select_coupon_checkbox));
        AppHost.tap(coupons.findViewById(R.id.select_coupon_submit));
        // The coupon screen sets result code 288 after a confirmed choice, and the same code is
        // handed back to the check-out screen below.
        assertEquals(288, shadowOf(coupons).getResultCode());

        // The answer is swapped before the result is delivered, so the repricing it triggers shows
        // 54.00 (59.00 less the coupon's 5).
        server.answer("/mall/order/orderActivityInfo", PRICED.replace("59.00", "54.00"));
        shadowOf(act).receiveResult(pick.intent, 288, shadowOf(coupons).getResultIntent());
        AppHost.idleUntil(() -> total.getText().toString().contains("54.00"));
        // Takes the last pricing call, the one made after the coupon result, and checks that it
        // named the chosen coupon.
        assertEquals("K1", server.backend.calls.stream().filter(c -> c.path.equals("/mall/order/orderActivityInfo"))
                .reduce((a, b) -> b).get().form.get("couponId"));
    }

    @Test
    public void closingThePaymentAfterConfirmingLeadsToTheMallOrders() throws Exception {
        AppHost.signIn("A1", "12", "North Campus");
        server.answer("/mall/order/orderActivityInfo", PRICED);
        server.answer("/mall/mer/turnOrderBatch", "{\"code\":200,\"data\":[{\"orderNumber\":\"M300\"}]}");
        server.answer("/mall/order/list", "{\"code\":200,\"data\":[]}");
        server.answer("/mall/paymentChannel/list", "{\"code\":200,\"data\":[{\"type\":2}]}");
        ActMallCheckOrder act = Robolectric.buildActivity(ActMallCheckOrder.class, fromCart()).setup().get();
        TextView total = act.findViewById(R.id.check_mall_order_totalPrice);
        AppHost.idleUntil(() -> total.getText().toString().contains("59.00"));
        AppHost.tap(act.findViewById(R.id.check_mall_order_submit));
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        Dialog pay = ShadowDialog.getLatestDialog();

        // Closing the pay dialog shows a second, confirmation dialog while the pay dialog stays
        // up. Only confirming with tvOk finishes the screen.
        AppHost.tap(pay.findViewById(R.id.my_payway_close));
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != pay && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(pay.isShowing());
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvOk));
        AppHost.idleUntil(act::isFinishing);
        assertFalse(pay.isShowing());
        // On confirmation the pay dialog is dismissed, and the screen starts MallOrderActivity
        // with mall_order_flag set to 1.
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(MallOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("mall_order_flag", 0));
    }

    @Test
    public void networkLossWhileWaitingForTheOrderLeadsToTheMallOrders() throws Exception {
        AppHost.signIn("A1", "12", "North Campus");
        server.answer("/mall/order/orderActivityInfo", PRICED);
        server.answer("/mall/mer/turnOrderBatch", "{\"code\":200,\"data\":[{\"orderNumber\":\"M300\"}]}");
        server.answer("/mall/order/list", "{\"code\":30002,\"msg\":\"No data\"}"); // not listed yet: the app asks again
        ActMallCheckOrder act = Robolectric.buildActivity(ActMallCheckOrder.class, fromCart()).setup().get();
        TextView total = act.findViewById(R.id.check_mall_order_totalPrice);
        AppHost.idleUntil(() -> total.getText().toString().contains("59.00"));
        AppHost.tap(act.findViewById(R.id.check_mall_order_submit));
        // Right after submit, the latest dialog is the wait shown while the order lookup runs.
        Dialog wait = ShadowDialog.getLatestDialog();
        server.call("/mall/order/list");
        AppHost.idleUntil(wait::isShowing); // waiting to ask again
        server.backend.shutdown(); // the network is lost before the next ask

        // With the backend shut down, the next lookup gets no answer. The screen then dismisses
        // the wait and moves to the orders screen, as in the closed-payment case.
        AppHost.idleUntil(act::isFinishing);
        assertFalse(wait.isShowing());
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(MallOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("mall_order_flag", 0));
    }
}
