/*
 * Drives the recharge page end to end under Robolectric. The test signs in, picks the first
 * payment type from the "cate" dialog, types 50 on the page's keypad and confirms, while
 * BackendRule answers the recharge-order request. The assertions follow the order string from that
 * canned answer into the SDK's log callback and then to the failure toast. The log callback is
 * static, so it is set before the page starts and cleared in the finally block, which keeps later
 * tests from inheriting it.
 */
package com.mirelor.schoolhui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.im.finance.a.ActRecharge;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;

/**
 * An Alipay top-up hands the server's order string to the served Alipay SDK (PayTask.payV2) on the
 * pay thread. No Alipay app is installed and the SDK's gateway is out of reach here, so the SDK
 * answers 4000 and the page says the pay failed.
 */
@RunWith(RobolectricTestRunner.class)
public class ActRechargeAlipayTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Opaque order string returned as the order body; the test only checks that it reaches the SDK
     * unchanged, shown by its "pay prepared" log line.
     */
    static final String ORDER = "app_id=2021000000000001&biz_content=%7B%22out_trade_no%22%3A%22R100%22%7D&sign=c2lnbg";

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the given
     * string, used to press keypad keys and the confirm button by their labels; returns null when
     * no view matches.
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

    @Test
    public void anAlipayTopUpPassesTheOrderToTheSdkAndShowsWhatItAnswers() throws Exception {
        // the SDK refuses a pay within 3 s of SystemClock.elapsedRealtime() 0; a phone has been on longer
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        // Copy-on-write list because the SDK logs from the pay thread while the test thread reads
        // it.
        List<String> sdkLog = new CopyOnWriteArrayList<>();
        com.alipay.sdk.interior.Log.setupLogCallback(sdkLog::add);
        try {
            AppHost.signIn("7", "12", "North Campus");
            ActRecharge page = Robolectric.buildActivity(ActRecharge.class).setup().get();
            AppHost.tap(page.findViewById(R.id.tvRechargeType));
            // The type picker is a DialogFragment added under the tag "cate"; the test waits for
            // it to be attached and then for its view to exist before reading its list.
            AppHost.idleUntil(() -> page.getSupportFragmentManager().findFragmentByTag("cate") != null);
            DialogFragment types = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("cate");
            AppHost.idleUntil(() -> types.getView() != null);
            RecyclerView rv = types.getView().findViewById(R.id.recyclerView);
            AppHost.tap(AppHost.row(rv, 0));
            // Row 0 of the picker is the Alipay option, and its label keeps two trailing spaces.
            assertEquals("支付宝支付  ", ((TextView) page.findViewById(R.id.tvRechargeType)).getText().toString());

            View pad = page.getWindow().getDecorView();
            AppHost.tap(withText(pad, "5"));
            AppHost.tap(withText(pad, "0"));
            // The answer is registered before the confirm tap, so the order request finds it.
            server.answer("/capital/userWallet/userRechargeOrder", "{\"body\":\"" + ORDER + "\"}");
            AppHost.tap(withText(pad, "确定"));
            Backend.Call order = server.call("/capital/userWallet/userRechargeOrder");
            // Typing 5 then 0 sends money as "50", and type 1 goes with the Alipay choice made
            // above.
            assertEquals("50", order.form.get("money"));
            assertEquals("1", order.form.get("type"));

            // The toast comes from the pay thread's result, so the test polls for it instead of
            // asserting at once.
            AppHost.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败:"));
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("resultStatus={4000}"));
            assertTrue(sdkLog.stream().anyMatch(line -> line.contains("pay prepared: " + ORDER)));
            // A failed pay leaves the page open.
            assertFalse(page.isFinishing());
        } finally {
            com.alipay.sdk.interior.Log.setupLogCallback(null);
        }
    }
}
