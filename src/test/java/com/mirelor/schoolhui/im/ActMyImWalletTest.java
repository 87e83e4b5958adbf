/*
 * Tests the wallet and its recharge page. The wallet loads its balance when opened and opens
 * ActRecharge from tvRecharge. On the recharge page the amount is keyed on an on-screen pad whose
 * keys are found by their text, and the pay type is chosen in a "cate" dialog. OK sends the order.
 * A posted MessageWXPay "successful" event then closes the page with RESULT_OK. Handing that
 * result back to the wallet makes it request the balance again. The second test checks the amount
 * and pay-type checks, and that the page stays open on a refusal.
 */
package com.mirelor.schoolhui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.im.finance.a.ActRecharge;
import com.mirelor.schoolhui.util.eventbug.MessageWXPay;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActMyImWalletTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Searches depth-first and returns the first TextView whose text equals the given string
     * exactly, or null if none does; this lets a test press pad keys by their labels.
     */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = withText(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    private long calls(String path) {
        return server.backend.calls.stream().filter(c -> c.path.equals(path)).count();
    }

    /** Opens the pay-type dialog and picks the row at position (0 Alipay, 1 WeChat). */
    static void pickPayType(ActRecharge page, int position) throws Exception {
        AppHost.tap(page.findViewById(R.id.tvRechargeType));
        AppHost.idleUntil(() -> page.getSupportFragmentManager().findFragmentByTag("cate") != null);
        DialogFragment types = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("cate");
        AppHost.idleUntil(() -> types.getView() != null);
        RecyclerView rv = types.getView().findViewById(R.id.recyclerView);
        // Exactly two pay types are offered.
        assertEquals(2, rv.getAdapter().getItemCount());
        // After the adapter is filled, the rows still need a layout pass before they can be
        // tapped, so the test idles and then waits for two children.
        AppHost.idle(100);
        AppHost.idleUntil(() -> rv.getChildCount() == 2);
        AppHost.tap(rv.getChildAt(position));
    }

    @Test
    public void walletShowsTheBalanceAndAPaidRechargeReloadsIt() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        server.answer("/capital/userWallet/list", "{\"code\":200,\"data\":[{\"money\":\"88.50\"}]}");
        ActMyImWallet wallet = Robolectric.buildActivity(ActMyImWallet.class).setup().get();
        Backend.Call list = server.call("/capital/userWallet/list");
        // The balance request carries the signed-in account id and its session cookie.
        assertEquals("7", list.form.get("accountId"));
        assertEquals("SESSION=7", list.cookie);
        TextView balance = wallet.findViewById(R.id.tvBalance);
        AppHost.idleUntil(() -> "88.50".contentEquals(balance.getText()));

        AppHost.tap(wallet.findViewById(R.id.tvRecharge));
        Intent recharge = shadowOf(wallet).getNextStartedActivity();
        assertEquals(ActRecharge.class.getName(), recharge.getComponent().getClassName());
        ActRecharge page = Robolectric.buildActivity(ActRecharge.class, recharge).setup().get();

        // pick WeChat in the pay-type dialog, type an amount on the pad, press OK
        pickPayType(page, 1);
        TextView type = page.findViewById(R.id.tvRechargeType);
        // The WeChat row sets the label to "微信支付" followed by two spaces.
        assertEquals("微信支付  ", type.getText().toString());
        View pad = page.getWindow().getDecorView();
        // Each key press appends its digit, so pressing "5" then "0" gives "50".
        AppHost.tap(withText(pad, "5"));
        AppHost.tap(withText(pad, "0"));
        assertEquals("50", ((EditText) page.findViewById(R.id.edtMoney)).getText().toString());
        // The order reply is a set of payment parameters with no code field.
        server.answer("/capital/userWallet/userRechargeOrder", "{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pp1\","
                + "\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
        AppHost.tap(withText(pad, "确定"));
        Backend.Call order = server.call("/capital/userWallet/userRechargeOrder");
        assertEquals("50", order.form.get("money"));
        // Picking row 1 sends type "2" and subType "3".
        assertEquals("2", order.form.get("type"));
        assertEquals("3", order.form.get("subType"));
        assertEquals("SESSION=7", order.cookie);

        // WeChat reports the payment: the page closes with OK and the wallet asks again
        AppHost.idle(200);
        EventBus.getDefault().post(MessageWXPay.getInstance("successful"));
        AppHost.idleUntil(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Handing RESULT_OK back to the wallet makes it send a second balance request.
        shadowOf(wallet).receiveResult(recharge, Activity.RESULT_OK, null);
        AppHost.idleUntil(() -> calls("/capital/userWallet/list") == 2);
    }

    @Test
    public void rechargeNeedsAnAmountAndAPayTypeAndShowsARefusal() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        // The recharge page is opened directly, with no amount and no pay type.
        ActRecharge page = Robolectric.buildActivity(ActRecharge.class).setup().get();
        View pad = page.getWindow().getDecorView();
        AppHost.tap(withText(pad, "确定"));
        // An empty amount is rejected first, with the zero-amount toast.
        assertEquals("充值金额不能为0", ShadowToast.getTextOfLatestToast());
        AppHost.tap(withText(pad, "9"));
        AppHost.tap(withText(pad, "确定"));
        // With the amount 9 keyed in, the next check to fail is the missing pay type.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        AppHost.idle(200);
        // Neither rejected press sent an order.
        assertEquals(0, calls("/capital/userWallet/userRechargeOrder"));

        pickPayType(page, 1);
        server.answer("/capital/userWallet/userRechargeOrder", "{\"code\":500,\"msg\":\"Recharge is paused\"}");
        AppHost.tap(withText(pad, "确定"));
        server.call("/capital/userWallet/userRechargeOrder");
        // The server's msg is shown as a toast and the page stays open.
        AppHost.idleUntil(() -> "Recharge is paused".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
    }
}
