/*
 * Covers the "my accounts" page shown inside ActFrg: it asks /authAccount/list for the signed-in
 * account's bound accounts, then offers one row to add an Alipay account. Tapping that row starts
 * the Alipay authorisation; with no Alipay app installed it ends in an "error" dialog asking to
 * install the app, and no binding request is sent. The clock is moved forward first so the
 * authorisation is not refused for running too soon after a zero start time.
 */
package com.mirelor.schoolhui.buysell.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActFrg;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** My accounts: adding an Alipay account runs the served SDK's OpenAuthTask, which answers 4001 without the Alipay app. */
@RunWith(RobolectricTestRunner.class)
public class FrgBSAccountListTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void addingAnAlipayAccountWithoutTheAlipayAppSaysToInstallIt() throws Exception {
        // the SDK refuses an auth within 3 s of SystemClock.elapsedRealtime() 0; a phone has been on longer
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        // Account id "7" is the value the list request is expected to send.
        AppHost.signIn("7", "12", "North Campus");
        // Code 30000 carries no list data, yet one row still appears, the row used to add an
        // account.
        server.answer("/authAccount/list", "{\"code\":30000}");
        ActFrg page = Robolectric.buildActivity(ActFrg.class,
                ActFrg.getIntent(RuntimeEnvironment.getApplication(), new FrgBSAccountList())).setup().get();
        assertEquals("7", server.call("/authAccount/list").form.get("accountId"));
        RecyclerView rv = page.findViewById(R.id.new_order_manage_rv);
        AppHost.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);

        AppHost.tap(AppHost.row(rv, 0));
        // The dialog is added asynchronously, so the test waits for the tag and then for its view.
        AppHost.idleUntil(() -> page.getSupportFragmentManager().findFragmentByTag("error") != null);
        DialogFragment tip = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("error");
        AppHost.idleUntil(() -> tip.getView() != null);
        assertEquals("您尚未安装支付宝，请安装后再添加账号。", ((TextView) tip.getView().findViewById(R.id.tvMsg)).getText().toString());
        assertEquals("知道了", ((TextView) tip.getView().findViewById(R.id.tvOk)).getText().toString());
        AppHost.idle(300);
        // The binding request is never made when authorisation fails this way.
        assertNull(server.backend.calls.stream().filter(c -> c.path.equals("/alipay/bindAlipay")).findFirst().orElse(null));
    }
}
