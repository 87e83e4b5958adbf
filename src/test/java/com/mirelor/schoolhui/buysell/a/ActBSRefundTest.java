/*
 * Covers the refund screen, opened with an order id, an empty item list and a total price.
 * Submitting first requires a reason picked from the "reason" dialog; then the reason label and
 * the typed text are joined into the content sent to /idle/afterSale/refund. A first send with no
 * registered answer fails, closes the wait dialog and toasts; the same form resent after the
 * answer is registered succeeds and finishes the screen.
 */
package com.mirelor.schoolhui.buysell.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActBSRefundTest {
    /**
     * No answer for the refund path is registered at first, so the first real submit fails.
     */
    @Rule
    public BackendRule server = new BackendRule();

    /** The intent the order detail's refund button builds. */
    private static Intent refundIntent() {
        // totalPrice arrives as the string "25.5" and is shown with two decimals as "25.50".
        return new Intent(RuntimeEnvironment.getApplication(), ActBSRefund.class)
                .putExtra("orderId", "o5").putExtra("orderDetailList", new ArrayList<>()).putExtra("totalPrice", "25.5");
    }

    @Test
    public void aRefundNeedsAReasonThenSendsItWithTheTextAgainAfterAFailedSend() throws Exception {
        AppHost.signIn("u7", "12", "North Campus");
        ActBSRefund act = Robolectric.buildActivity(ActBSRefund.class, refundIntent()).setup().get();
        assertEquals("25.50", ((TextView) act.findViewById(R.id.tvMoney)).getText().toString());

        // Without a chosen reason the submit only toasts and sends nothing.
        AppHost.tap(act.findViewById(R.id.tvSubmit));
        assertEquals("请选择商品状态及原因", ShadowToast.getTextOfLatestToast());
        AppHost.idle(200);
        // Passes when no call was recorded or none of the recorded calls is a refund.
        assertTrue(server.backend.calls.isEmpty() || server.backend.calls.stream().noneMatch(c -> c.path.equals("/idle/afterSale/refund")));

        AppHost.tap(act.findViewById(R.id.tvReason));
        AppHost.idle(600);
        // The reason picker is a fragment tagged "reason"; the idle lets it attach before its view
        // is read.
        Fragment dialog = act.getSupportFragmentManager().findFragmentByTag("reason");
        RecyclerView reasons = dialog.getView().findViewById(R.id.recyclerView);
        // Five reasons are offered; row 1 is picked and confirmed with tvPay.
        assertEquals(5, reasons.getAdapter().getItemCount());
        AppHost.tap(AppHost.row(reasons, 1));
        AppHost.tap(dialog.getView().findViewById(R.id.tvPay));
        // The chosen reason is shown with a trailing space, which later separates it from the
        // typed text.
        assertEquals("商品与描述不符 ", ((TextView) act.findViewById(R.id.tvReason)).getText().toString());

        ((EditText) act.findViewById(R.id.edt)).setText(" cover torn ");
        AppHost.tap(act.findViewById(R.id.tvSubmit)); // the server fails to answer: the wait closes and says so
        // The wait dialog shown by the submit is kept so it can be checked after the failure.
        Dialog wait = ShadowDialog.getLatestDialog();
        AppHost.idleUntil(() -> "申请失败，请重试~".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wait.isShowing());
        server.answer("/idle/afterSale/refund", "{\"code\":200,\"msg\":\"ok\"}");
        AppHost.tap(act.findViewById(R.id.tvSubmit));
        Backend.Call sent = server.call("/idle/afterSale/refund");
        assertEquals("o5", sent.form.get("orderId"));
        // Content is the reason label plus the trimmed text: "商品与描述不符 " + "cover torn" gives
        // "商品与描述不符 cover torn".
        assertEquals("商品与描述不符 cover torn", sent.form.get("content"));
        // The session cookie carries the signed-in account u7.
        assertEquals("SESSION=u7", sent.cookie);
        AppHost.idleUntil(act::isFinishing);
        assertEquals("申请成功，请耐心等待审核结果", ShadowToast.getTextOfLatestToast());
    }
}
