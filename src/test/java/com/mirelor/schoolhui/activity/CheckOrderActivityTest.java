/*
 * Robolectric tests for order checkout. Before each test cartWithTwoBowls signs in, puts two of
 * one item into the static StoreDetailsActivity.selectedList, and scripts a default meal address
 * and a price reply. fromMenu builds the intent the store menu sends. The tests cover pricing,
 * submitting and the hand-off to OrderDetailsActivity for delivery. They also cover switching to
 * pick-up with its phone check and a refused order, and the coupon picker, whose choice is checked
 * with the server before the order is repriced.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.pojo.SelectMerBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class CheckOrderActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void cartWithTwoBowls() throws Exception {
        AppHost.signIn("A1", "12", "North Campus");
        // Unit price 11.75 and count 2 give the goods total of 23.50 that the first test asserts.
        SelectMerBean bowl = new SelectMerBean();
        bowl.setMerId("7");
        bowl.setMerName("Beef noodles");
        bowl.setMerPrice(11.75);
        bowl.setCount(2);
        // The list is static, so it is cleared first to keep items from an earlier test out of the
        // cart.
        StoreDetailsActivity.selectedList.clear();
        StoreDetailsActivity.selectedList.add(bowl);
        // A single address marked as default: its meal point is expected in tvAddress and its id
        // in the delivery submit.
        server.answer("/mealReceiptInfo/list", "{\"code\":200,\"data\":[{\"mealReceiptInfoId\":\"M1\",\"name\":\"Li\","
                + "\"phone\":\"13800000000\",\"mealPoint\":\"Dorm 3\",\"address\":\"Room 101\",\"isDefault\":1,"
                + "\"school\":{\"schoolId\":\"12\",\"name\":\"North Campus\"}}]}");
        // The shown total comes from this paymentTotalPrice: 25.50 is the goods 23.50 plus the
        // 2.00 delivery fee.
        server.answer("/order/orderActivityInfo", "{\"code\":200,\"data\":[{\"paymentTotalPrice\":\"25.50\","
                + "\"totalPreferential\":\"0\",\"couponList\":[],\"orderList\":[{\"deliveryFee\":\"2.00\",\"boxFeeNumber\":0}]}]}");
    }

    /** The intent the store menu (DiancanFragment) builds once the cart passes its check. */
    private static Intent fromMenu() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckOrderActivity.class);
        intent.putExtra("shopId", "S1");
        intent.putExtra("schoolId", "12");
        intent.putExtra("schoolName", "North Campus");
        intent.putExtra("name", "Noodle House");
        intent.putExtra("boxFee", 0d);
        intent.putExtra("deliveryFee", 2d);
        intent.putExtra("specialDeliveryFee", 5d);
        intent.putExtra("shopAddress", "Canteen 1");
        // Both modes are offered: the first price request sends "1" (delivery), and choosing
        // pick-up sends "2".
        intent.putExtra("deliveryMode", "1,2");
        intent.putExtra("canteenBusinessType", 1);
        return intent;
    }

    private int count(String path) {
        // Locks the recorded-calls list while streaming over it.
        synchronized (server.backend.calls) {
            return (int) server.backend.calls.stream().filter(c -> c.path.equals(path)).count();
        }
    }

    @Test
    public void deliveryOrderIsPricedSubmittedAndOpenedForPayment() throws Exception {
        server.answer("/mer/turnOrderBatch", "{\"code\":200,\"data\":[{\"orderNumber\":\"N200\"}]}");
        CheckOrderActivity act = Robolectric.buildActivity(CheckOrderActivity.class, fromMenu()).setup().get();

        Backend.Call price = server.call("/order/orderActivityInfo");
        // The cart is sent as a JSON array of merId and number pairs, here id 7 with 2 items.
        assertEquals("[{\"merId\":7,\"number\":2}]", price.form.get("merList"));
        assertEquals("1", price.form.get("deliveryMode"));
        TextView total = act.findViewById(R.id.tvTotal);
        TextView address = act.findViewById(R.id.tvAddress);
        // Waits for both the priced total and the default address, since they come from separate
        // replies.
        AppHost.idleUntil(() -> "¥25.50".contentEquals(total.getText()) && address.getText().toString().contains("Dorm 3"));
        assertEquals("¥23.50", ((TextView) act.findViewById(R.id.tvGoodsTotal)).getText().toString());

        AppHost.tap(act.findViewById(R.id.tvSubmit));
        Backend.Call submit = server.call("/mer/turnOrderBatch");
        assertEquals("S1", submit.form.get("shopId"));
        // Delivery sends the default address's id and phone.
        assertEquals("M1", submit.form.get("mealReceiptInfoId"));
        assertEquals("13800000000", submit.form.get("phone"));
        assertEquals("1", submit.form.get("deliveryMode"));
        AppHost.idleUntil(act::isFinishing);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("N200", next.getStringExtra("orderNumber"));
        // The payment screen gets the checkFlag extra and the total text from the price reply.
        assertEquals("checkFlag", next.getStringExtra("checkFlag"));
        assertEquals("25.50", next.getStringExtra("totalprice"));
    }

    @Test
    public void pickUpNeedsAPhoneAndARefusedOrderStaysOnTheScreen() throws Exception {
        server.answer("/mer/turnOrderBatch", "{\"code\":500,\"msg\":\"Sold out\"}");
        CheckOrderActivity act = Robolectric.buildActivity(CheckOrderActivity.class, fromMenu()).setup().get();
        server.call("/order/orderActivityInfo");
        // Choosing pick-up triggers a second price request; reduce((a, b) -> b) keeps the last
        // such call to read its deliveryMode.
        AppHost.tap(act.findViewById(R.id.tvModeSelf));
        AppHost.idleUntil(() -> count("/order/orderActivityInfo") == 2);
        assertEquals("2", server.backend.calls.stream().filter(c -> c.path.equals("/order/orderActivityInfo"))
                .reduce((a, b) -> b).get().form.get("deliveryMode"));
        // Submit is tapped only once it is enabled after repricing.
        AppHost.idleUntil(() -> act.findViewById(R.id.tvSubmit).isEnabled());

        ((EditText) act.findViewById(R.id.edtPhone)).setText("1380");
        // A four-digit phone is rejected on the device with a toast, and no order request is sent.
        AppHost.tap(act.findViewById(R.id.tvSubmit));
        AppHost.idle(300);
        assertEquals(0, count("/mer/turnOrderBatch"));
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        ((EditText) act.findViewById(R.id.edtPhone)).setText("13900000000");
        AppHost.tap(act.findViewById(R.id.tvSubmit));
        Backend.Call submit = server.call("/mer/turnOrderBatch");
        assertEquals("13900000000", submit.form.get("phone"));
        // A pick-up order sends the typed phone and no address id.
        assertNull(submit.form.get("mealReceiptInfoId"));
        AppHost.idleUntil(() -> "Sold out".equals(ShadowToast.getTextOfLatestToast()));
        // A refused order toasts the server msg, stays open with no next screen, and submit is
        // enabled again.
        assertFalse(act.isFinishing());
        assertNull(shadowOf(act).getNextStartedActivity());
        assertTrue(act.findViewById(R.id.tvSubmit).isEnabled());
    }

    @Test
    public void couponPickerChecksTheCouponWithTheServerThenTheOrderIsRepriced() throws Exception {
        // One coupon, repeated in every price reply so the picker and the checkout both list it.
        String coupon = "\"couponList\":[{\"couponId\":\"K2\",\"name\":\"Five off\",\"type\":1,\"status\":1,"
                + "\"reductionMoney\":5,\"fullMoney\":20,\"startDate\":\"2026-01-01 00:00:00\",\"endDate\":\"2027-01-01 00:00:00\"}]";
        server.answer("/order/orderActivityInfo", "{\"code\":200,\"data\":[{\"paymentTotalPrice\":\"25.50\",\"couponTip\":\"\","
                + coupon + ",\"orderList\":[]}]}");
        CheckOrderActivity act = Robolectric.buildActivity(CheckOrderActivity.class, fromMenu()).setup().get();
        TextView couponText = act.findViewById(R.id.tvCoupon);
        // The coupon line shows how many coupons can be used once the first price reply is bound.
        AppHost.idleUntil(() -> "1张可用".contentEquals(couponText.getText()));

        AppHost.tap(act.findViewById(R.id.llCoupon));
        // The picker is started for a result, so its intent and request code are kept to deliver
        // the result later.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(SelectGoodsCouponActivity.class.getName(), pick.intent.getComponent().getClassName());
        SelectGoodsCouponActivity picker = Robolectric.buildActivity(SelectGoodsCouponActivity.class, pick.intent).setup().get();
        androidx.recyclerview.widget.RecyclerView rv = picker.findViewById(R.id.select_coupon_rv);
        // Checking row 0's checkbox selects the only coupon.
        AppHost.tap(AppHost.row(rv, 0).findViewById(R.id.item_select_coupon_checkbox));

        // A reply with a non-empty couponTip: the picker toasts it and stays open.
        server.answer("/order/orderActivityInfo", "{\"code\":200,\"data\":[{\"paymentTotalPrice\":\"25.50\","
                + "\"couponTip\":\"该券不能与满减同享\"," + coupon + "}]}");
        int before = count("/order/orderActivityInfo");
        AppHost.tap(picker.findViewById(R.id.select_coupon_submit));
        AppHost.idleUntil(() -> "该券不能与满减同享".equals(ShadowToast.getTextOfLatestToast()));
        // The last recorded call is the picker's check and carries the selected couponId.
        assertEquals("K2", server.backend.calls.get(server.backend.calls.size() - 1).form.get("couponId"));
        assertFalse(picker.isFinishing());

        // This reply prices the order at 20.50 with 5 off and the tip 已选1张; the picker then
        // finishes with result code 288.
        server.answer("/order/orderActivityInfo", "{\"code\":200,\"data\":[{\"paymentTotalPrice\":\"20.50\","
                + "\"totalPreferential\":\"5\",\"couponTip\":\"已选1张\"," + coupon + "}]}");
        AppHost.tap(picker.findViewById(R.id.select_coupon_submit));
        AppHost.idleUntil(picker::isFinishing);
        assertEquals(288, shadowOf(picker).getResultCode());
        // Robolectric does not link the two activities, so the picker's result is handed to the
        // checkout by hand.
        shadowOf(act).receiveResult(pick.intent, 288, shadowOf(picker).getResultIntent());
        TextView total = act.findViewById(R.id.tvTotal);
        AppHost.idleUntil(() -> "¥20.50".contentEquals(total.getText()));
        // Three more price calls: two from the picker's submits and one repricing request that the
        // checkout sends after it receives the result.
        assertEquals(before + 3, count("/order/orderActivityInfo"));
        assertEquals("K2", server.backend.calls.stream().filter(c -> c.path.equals("/order/orderActivityInfo"))
                .reduce((a, b) -> b).get().form.get("couponId"));
        // After the result the coupon line shows the couponTip from the latest reply.
        assertEquals("已选1张", couponText.getText().toString());
    }
}
