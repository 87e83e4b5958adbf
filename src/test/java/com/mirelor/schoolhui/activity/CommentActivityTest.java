/*
 * Robolectric tests drive the order review screen the way a user would and check the form it posts
 * to /orderComment/distributionShopComment. Each test registers canned answers on the BackendRule
 * before opening an activity, then reads back the recorded calls, so an answer must be in place
 * before the tap that triggers its request. The rate helper taps a real star with touch events
 * instead of setting the rating, so the bar's own touch handling decides the score. The tests
 * cover three cases: reaching the screen from a delivered order, needing a rider score for a
 * delivery order, and uploading pictures again after a refused submission.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.Album;
import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import backend.Backend;
import per.wsj.library.AndRatingBar;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** A tap on the given star of a shown rating bar, as a user makes it. */
    private static void rate(AndRatingBar bar, int stars) throws InterruptedException {
        // Waits briefly so the bar is laid out, and fails with a clear message if it is hidden or
        // has no size, since a touch at a computed position would otherwise hit nothing.
        AppHost.idle(100);
        assertTrue("a user can't tap the rating bar", bar.isShown() && bar.getWidth() > 0 && bar.getHeight() > 0);
        int inner = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // Aims three quarters of the way into the target star so the touch lands inside it, not on
        // a boundary: with an inner width of 500, no padding and 5 stars, 4 stars gives x = 500 ×
        // 3.75 / 5 = 375, inside the fourth star's span of 300 to 400.
        float x = bar.getPaddingLeft() + inner * (stars - 0.25f) / bar.getNumStars();
        float y = bar.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at the same point make one tap; the assert then checks
        // the bar settled on exactly the whole number of stars asked for.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(stars, bar.getRating(), 0.01);
    }

    @Test
    public void deliveredOrderIsReviewedWithAllThreeScores() throws Exception {
        AppHost.signIn("A1", "12", "North Campus");
        // Answers must exist before the order page opens; the comment tap then queries
        // /orderComment/list for the order before the review screen starts.
        server.answer("/order/list", OrderDetailsActivityTest.order(42));
        server.answer("/orderComment/list", "{\"code\":200,\"data\":[]}");
        server.answer("/orderComment/distributionShopComment", "{\"code\":200}");
        OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class, OrderDetailsActivityTest.fromList()).setup().get();
        // Waits for the delivered status text so the comment entry acts on a loaded order.
        AppHost.idleUntil(() -> "订单已送达".contentEquals(((android.widget.TextView) detail.findViewById(R.id.order_details_paystatus)).getText()));

        AppHost.tap(detail.findViewById(R.id.order_details_comment_tv));
        assertEquals("O1", server.call("/orderComment/list").form.get("orderId"));
        // The review screen is started for a result, so the test polls for it and reuses that
        // intent to build the activity with the extras the order page sent.
        AppHost.idleUntil(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());

        CommentActivity act = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        View submit = act.findViewById(R.id.tvSubmit);
        AppHost.tap(submit); // no overall score yet: the button does nothing
        AppHost.idle(200);
        // Counting the recorded calls after the idle period shows that nothing was posted.
        assertEquals(0, server.backend.calls.stream().filter(c -> c.path.equals("/orderComment/distributionShopComment")).count());

        rate(act.findViewById(R.id.shop_score_ratingbar), 4); // the first overall score also scores taste and packing
        rate(act.findViewById(R.id.shop_flavor_score_ratingbar), 5);
        ((EditText) act.findViewById(R.id.add_content)).setText("Hot and fresh");
        AppHost.tap(submit);
        Backend.Call sent = server.call("/orderComment/distributionShopComment");
        // Still exactly one post, so the earlier tap without a score did not send a late copy.
        assertEquals(1, server.backend.calls.stream().filter(c -> c.path.equals("/orderComment/distributionShopComment")).count());
        assertEquals("O1", sent.form.get("orderId"));
        assertEquals("4.0", sent.form.get("shopScore"));
        assertEquals("5.0", sent.form.get("shopFlavorScore"));
        // Packing was never tapped yet carries 4.0, taken from the first overall rating; taste,
        // rated after it, carries its own 5.0.
        assertEquals("4.0", sent.form.get("shopBoxScore"));
        assertEquals("Hot and fresh", sent.form.get("shopContent"));
        // shopAnonymous is expected as 2 when no anonymous option is touched.
        assertEquals("2", sent.form.get("shopAnonymous"));
        // Success finishes the screen with result code 293, read from the shadow once it is
        // finishing.
        AppHost.idleUntil(act::isFinishing);
        assertEquals(293, shadowOf(act).getResultCode());
    }

    @Test
    public void deliveredOrderNeedsARiderScoreBeforeItCanBeSent() throws Exception {
        AppHost.signIn("A1", "12", "North Campus");
        // Built directly with the order page's extras; with deliveryMode 1 the rider section is
        // expected to be visible.
        server.answer("/orderComment/distributionShopComment", "{\"code\":200}");
        // as the order page opens it for a delivered order
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("shopId", "S1").putExtra("orderId", "O1").putExtra("shopName", "Noodle House")
                .putExtra("deliveryMode", "1");
        CommentActivity act = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, act.findViewById(R.id.distribution_layout).getVisibility());
        View submit = act.findViewById(R.id.tvSubmit);
        rate(act.findViewById(R.id.shop_score_ratingbar), 5);
        AppHost.tap(submit);
        AppHost.idle(200);
        // A full overall score alone is not enough here: without a rider score nothing is posted.
        assertEquals(0, server.backend.calls.stream().filter(c -> c.path.equals("/orderComment/distributionShopComment")).count());

        // Tapping the fifth rider icon gives a rider score of 5.0; with no rider remarks chosen,
        // distributionContent goes out as an empty list, written [].
        AppHost.tap(act.findViewById(R.id.distributionscore_5_iv));
        AppHost.tap(submit);
        Backend.Call sent = server.call("/orderComment/distributionShopComment");
        assertEquals("5.0", sent.form.get("distributionScore"));
        assertEquals("5.0", sent.form.get("shopScore"));
        assertEquals("[]", sent.form.get("distributionContent"));
    }

    @Test
    public void picturesPickedAgainAfterARefusedReviewAreAllUploadedAndSent() throws Exception {
        AppHost.signIn("A1", "12", "North Campus");
        // Upload answers are set up before any picture is picked, and the first review post is
        // refused with code 500 and message Busy.
        server.oss("pic/");
        server.answer("/orderComment/distributionShopComment", "{\"code\":500,\"msg\":\"Busy\"}");
        String a = Album.put("a.jpg");
        String b = Album.put("b.jpg");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("shopId", "S1").putExtra("orderId", "O1").putExtra("shopName", "Noodle House");
        ActivityController<CommentActivity> screen = Robolectric.buildActivity(CommentActivity.class, intent).setup();
        CommentActivity act = screen.get();
        RecyclerView grid = act.findViewById(R.id.oss_add_recycler);
        rate(act.findViewById(R.id.shop_score_ratingbar), 5);
        // The first picture goes into grid row 0; after it, row 1 is where the next pick is added.
        Album.pickFromMenu(screen, AppHost.row(grid, 0), "a.jpg");
        AppHost.tap(act.findViewById(R.id.tvSubmit));
        // The refusal's msg is shown as a toast and the screen stays open for another try.
        AppHost.idleUntil(() -> "Busy".equals(ShadowToast.getTextOfLatestToast()));

        server.answer("/orderComment/distributionShopComment", "{\"code\":200}");
        Album.pickFromMenu(screen, AppHost.row(grid, 1), "b.jpg");
        AppHost.tap(act.findViewById(R.id.tvSubmit));
        AppHost.idleUntil(act::isFinishing);
        // Three uploads are expected, a on the first try and then both a and b on the retry; the
        // map links each uploaded key to the album file it came from.
        Map<String, String> uploaded = server.uploads(3); // a, then a and b
        // The reduce keeps the last review post, the successful one; its comma-separated shopIcons
        // must map back to a then b, in pick order.
        String[] sent = server.backend.calls.stream().filter(c -> c.path.equals("/orderComment/distributionShopComment"))
                .reduce((first, second) -> second).get().form.get("shopIcons").split(",");
        assertEquals(Arrays.asList(a, b), Arrays.stream(sent).map(uploaded::get).collect(Collectors.toList()));
    }
}
