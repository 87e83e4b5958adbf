/*
 * Exercises the mall order list from the me tab through cancelling, reviewing and paying, against
 * canned backend answers. Each test signs in, sets the order counts and order list answers, opens
 * the me tab, then follows one entry into MallOrderActivity built from the started intent. Cancel
 * goes through a confirmation dialog whose OK posts the order id. The review test swaps the list
 * answer for an error before sending a review, so the reload fails. The last test runs without
 * signing in and expects a hand-off to login.
 */
package com.mirelor.schoolhui.activity;

import static com.mirelor.schoolhui.activity.MallMainActivityTest.count;
import static com.mirelor.schoolhui.AppHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.myui.other.PayDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MallOrderActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Builds one order's JSON with total 12.5 and one line of two units of goods 501; status 2 is
     * drawn as 待付款 with a pay button, and status 5 as 待评价 with a comment button.
     */
    static String order(String id, int status) {
        return "{\"orderId\":\"" + id + "\",\"orderNumber\":\"N" + id + "\",\"status\":" + status + ",\"totalPrice\":12.5,"
                + "\"shop\":{\"name\":\"Tea shop\"},\"orderDetailList\":[{\"merId\":\"501\",\"name\":\"Green tea\",\"number\":2}],"
                + "\"orderReceiptInfoList\":[]}";
    }

    @Test
    public void mallMeShowsOrderCountsAndOpensTheOrdersWhereAPendingOrderIsCancelled() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        // Counts 1, 0, 120, 0 and 0 are expected to give a pay badge of 1, a take badge capped at
        // 99+ and a hidden send badge.
        server.answer("/mall/order/count", "{\"code\":200,\"data\":[{\"status2\":1,\"status3\":0,\"status4\":120,\"status5\":0,\"status9\":0}]}");
        server.answer("/mall/order/list", "{\"code\":200,\"data\":[" + order("81", 2) + "," + order("82", 5) + "]}");
        server.answer("/mall/order/cancelOrder", "{\"code\":200,\"msg\":\"ok\"}");
        MallMainActivity mall = Robolectric.buildActivity(MallMainActivity.class).setup().get();

        AppHost.tap(mall.tvMy);
        // The count request carries shopType 2.
        assertEquals("2", server.call("/mall/order/count").form.get("shopType"));
        TextView waitPay = mall.findViewById(R.id.tvMallWaitingPay_Count);
        TextView waitTake = mall.findViewById(R.id.tvMallWaitingTake_Count);
        AppHost.idleUntil(() -> "1".contentEquals(waitPay.getText()));
        assertEquals("99+", waitTake.getText().toString());
        assertEquals(View.GONE, mall.findViewById(R.id.tvMallWaitingSend_Count).getVisibility());

        AppHost.tap(mall.findViewById(R.id.tvAllOrder));
        Intent next = shadowOf(mall).getNextStartedActivity();
        assertEquals(MallOrderActivity.class.getName(), next.getComponent().getClassName());
        MallOrderActivity orders = Robolectric.buildActivity(MallOrderActivity.class, next).setup().get();

        // The list request carries accountId 7 from the sign-in and shopType 2.
        backend.Backend.Call list = server.call("/mall/order/list");
        assertEquals("7", list.form.get("accountId"));
        assertEquals("2", list.form.get("shopType"));
        RecyclerView rv = orders.findViewById(R.id.take_all_mall_order_rv);
        AppHost.idleUntil(() -> count(rv) == 2);
        View pending = row(rv, 0);
        assertEquals("待付款", ((TextView) pending.findViewById(R.id.item_order_list_status)).getText().toString());
        assertEquals(View.VISIBLE, pending.findViewById(R.id.item_order_list_pay).getVisibility());

        // Cancel opens a dialog fragment tagged "tip" in the child manager of the activity's first
        // fragment, and the order is only cancelled on its OK, which posts orderId 81.
        AppHost.tap(pending.findViewById(R.id.item_order_list_cancel));
        AppHost.idle(200);
        Fragment page = orders.getSupportFragmentManager().getFragments().get(0);
        DialogFragment tip = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("tip");
        AppHost.tap(tip.requireView().findViewById(R.id.tvOk));
        assertEquals("81", server.call("/mall/order/cancelOrder").form.get("orderId"));
        AppHost.idle(300); // the list redraws its rows once the answer is in

        // The list answer still holds both orders, so row 1 is order 82 in status 5.
        View toReview = row(rv, 1);
        assertEquals("待评价", ((TextView) toReview.findViewById(R.id.item_order_list_status)).getText().toString());
        // The comment button opens the score screen with orderId 82.
        AppHost.tap(toReview.findViewById(R.id.item_order_list_comment));
        Intent score = shadowOf(orders).getNextStartedActivity();
        assertEquals(ActMallOrderScore.class.getName(), score.getComponent().getClassName());
        assertEquals("82", score.getStringExtra("orderId"));
    }

    @Test
    public void aReviewSentWhileTheReviewListCannotReloadLeavesTheListEmptyAndTouchable() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        // A count of 1 in status5 with one status-5 order; the waiting-comment entry opens the
        // orders on the comment page's list.
        server.answer("/mall/order/count", "{\"code\":200,\"data\":[{\"status2\":0,\"status3\":0,\"status4\":0,\"status5\":1,\"status9\":0}]}");
        server.answer("/mall/order/list", "{\"code\":200,\"data\":[" + order("82", 5) + "]}");
        server.answer("/mall/orderComment/merComment", "{\"code\":200,\"msg\":\"ok\"}");
        MallMainActivity mall = Robolectric.buildActivity(MallMainActivity.class).setup().get();
        AppHost.tap(mall.tvMy);
        AppHost.idleUntil(() -> mall.findViewById(R.id.tvMallWaitingComment) != null);
        AppHost.tap(mall.findViewById(R.id.tvMallWaitingComment));
        MallOrderActivity orders = Robolectric.buildActivity(MallOrderActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
        RecyclerView rv = orders.findViewById(R.id.take_comment_order_rv);
        // Waits on attached child views rather than the adapter count, because the later check is
        // also on child views.
        AppHost.idleUntil(() -> rv.getChildCount() == 1);

        // From here the list answer is an error with msg Busy, so any reload after the review
        // fails.
        server.answer("/mall/order/list", "{\"code\":500,\"msg\":\"Busy\"}");
        AppHost.tap(row(rv, 0).findViewById(R.id.item_order_list_comment));
        ActMallOrderScore score = Robolectric.buildActivity(ActMallOrderScore.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        // The right button sends the review (merComment answers ok); the failed reload then toasts
        // Busy and the list is left with no child views.
        AppHost.tap(score.tvRightMallBtn);
        AppHost.idleUntil(() -> "Busy".equals(ShadowToast.getTextOfLatestToast()));
        AppHost.idleUntil(() -> rv.getChildCount() == 0);
        // A synthetic down event at (10,10): the list's touch listener must return false, so it
        // does not swallow touches on the empty list.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertFalse(shadowOf(rv).getOnTouchListener().onTouch(rv, down));
    }

    @Test
    public void cancellingATickedUnpaidOrderTakesItsPriceOutOfTheAmountToPay() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        // Two unpaid orders, 81 at 12.5 and 82 at 7.5 (the replace changes only its total), with a
        // pay count of 2.
        server.answer("/mall/order/count", "{\"code\":200,\"data\":[{\"status2\":2,\"status3\":0,\"status4\":0,\"status5\":0,\"status9\":0}]}");
        server.answer("/mall/order/list", "{\"code\":200,\"data\":[" + order("81", 2) + "," + order("82", 2).replace("12.5", "7.5") + "]}");
        server.answer("/mall/order/cancelOrder", "{\"code\":200,\"msg\":\"ok\"}");
        MallMainActivity mall = Robolectric.buildActivity(MallMainActivity.class).setup().get();

        AppHost.tap(mall.tvMy);
        AppHost.idleUntil(() -> mall.findViewById(R.id.tvMallWaitingPay_Count) != null
                && "2".contentEquals(((TextView) mall.findViewById(R.id.tvMallWaitingPay_Count)).getText()));
        AppHost.tap(mall.findViewById(R.id.tvMallWaitingPay));
        MallOrderActivity orders = Robolectric.buildActivity(MallOrderActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
        RecyclerView rv = orders.findViewById(R.id.take_wait_pay_order_rv);
        AppHost.idleUntil(() -> count(rv) == 2);
        // Ticking both makes the amount 12.5 + 7.5 = 20.
        AppHost.tap(row(rv, 0).findViewById(R.id.item_order_list_chb));
        AppHost.tap(row(rv, 1).findViewById(R.id.item_order_list_chb));

        // Here the cancel dialog is found through ShadowDialog; confirming posts orderId 81 and
        // the list drops to one row.
        AppHost.tap(row(rv, 0).findViewById(R.id.item_order_list_cancel));
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvOk) != null);
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvOk));
        assertEquals("81", server.call("/mall/order/cancelOrder").form.get("orderId"));
        AppHost.idleUntil(() -> count(rv) == 1);

        AppHost.tap(orders.findViewById(R.id.counts_pay)); // order 82 is still ticked
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        // The pay dialog shows 20 - 12.5 = 7.5, the price of the order still ticked.
        assertEquals("¥7.5", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.my_pay_price)).getText().toString());
    }

    @Test
    public void signedOutTheOrdersHandOnToLoginAndClose() throws Exception {
        // No sign-in here: opening the orders with mall_order_flag 1 must start login and finish
        // the activity.
        MallOrderActivity orders = Robolectric.buildActivity(MallOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MallOrderActivity.class).putExtra("mall_order_flag", 1)).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
        assertTrue(orders.isFinishing());
    }
}
