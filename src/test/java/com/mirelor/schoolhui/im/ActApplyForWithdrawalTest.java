/*
 * Tests the withdrawal page as it is reached from the wallet, against a scripted backend.
 * openWithCard prepares a stored phone, a balance of 100 and withdrawal data, and opens the page
 * through the wallet's tvWithdrawals button. It then hands back a picked bank card, as
 * ActSelectAccount would. The getWithdrawalData request is sent again on each change: once on
 * opening, once when the account is picked and once when an amount is typed. The tests count these
 * requests to know when each step has been handled. The tests then check the fee quote, the apply
 * form, the local checks that block sending, and asking again for a code after a failed request.
 */
package com.mirelor.schoolhui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.im.finance.a.ActApplyForWithdrawal;
import com.mirelor.schoolhui.im.finance.a.ActSelectAccount;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.HashMap;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActApplyForWithdrawalTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Counts every recorded request whose path matches exactly; the tests use it to wait for the
     * n-th getWithdrawalData request.
     */
    private long calls(String path) {
        return server.backend.calls.stream().filter(c -> c.path.equals(path)).count();
    }

    /** The wallet (balance 100) opens the withdrawal page; a personal bank card is picked. */
    private ActApplyForWithdrawal openWithCard() throws Exception {
        // The phone stored in the "Cookie" preferences is shown masked, with the first 3 and last
        // 4 digits kept ("138****5678"), and is sent in full as adminName when applying.
        RuntimeEnvironment.getApplication().getSharedPreferences("Cookie", 0).edit().putString("phone", "13812345678").commit();
        AppHost.signIn("7", "12", "North Campus");
        server.answer("/capital/userWallet/list", "{\"code\":200,\"data\":[{\"money\":\"100\"}]}");
        // This single reply serves every getWithdrawalData request, including the fee quote:
        // brokerage 0.5 and actualMoney 49.5 for an amount of 50.
        server.answer("/capital/userCapitalWithdrawalRecord/getWithdrawalData", "{\"code\":200,\"data\":[{\"content\":\"<p>rules</p>\","
                + "\"brokerage\":\"0.5\",\"actualMoney\":\"49.5\",\"userCollectionAccount\":{\"userCollectionAccountId\":\"31\","
                + "\"realName\":\"Lin Wei\",\"accountName\":\"6222 0000 1111\"}}]}");
        ActMyImWallet wallet = Robolectric.buildActivity(ActMyImWallet.class).setup().get();
        TextView balance = wallet.findViewById(R.id.tvBalance);
        // Waiting for "100" ensures the withdrawal page is opened after the balance has loaded, so
        // it can show "¥100" in tvAll.
        AppHost.idleUntil(() -> "100".contentEquals(balance.getText()));
        AppHost.tap(wallet.findViewById(R.id.tvWithdrawals));
        ActApplyForWithdrawal page = Robolectric.buildActivity(ActApplyForWithdrawal.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();
        assertEquals("¥100", ((TextView) page.findViewById(R.id.tvAll)).getText().toString());
        assertEquals("138****5678", ((TextView) page.findViewById(R.id.tvPhone)).getText().toString());
        // This is the data request sent when the page opens, before any account is chosen.
        server.call("/capital/userCapitalWithdrawalRecord/getWithdrawalData");

        AppHost.tap(page.findViewById(R.id.tvType));
        Intent select = shadowOf(page).getNextStartedActivity();
        assertEquals(ActSelectAccount.class.getName(), select.getComponent().getClassName());
        HashMap<String, Object> card = new HashMap<>();
        card.put("type", 3);
        card.put("userCollectionAccountId", "31");
        card.put("accountName", "6222 0000 1111");
        card.put("realName", "Lin Wei");
        // The card map mimics the row that ActSelectAccount returns under "data"; type 3 makes
        // tvType read as a personal bank card.
        shadowOf(page).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("data", (Serializable) card));
        assertEquals("提现到个人银行卡 >", ((TextView) page.findViewById(R.id.tvType)).getText().toString());
        // Picking the account triggers the second data request; waiting for it keeps its reply
        // from landing during a later step.
        AppHost.idleUntil(() -> calls("/capital/userCapitalWithdrawalRecord/getWithdrawalData") == 2);
        return page;
    }

    @Test
    public void aWithdrawalToABankCardIsPricedAndApplied() throws Exception {
        ActApplyForWithdrawal page = openWithCard();
        ((EditText) page.findViewById(R.id.tvWithdrawalAmount)).setText("50");
        // Typing 50 triggers the third data request, and skip(2) picks out that one as the fee
        // quote.
        AppHost.idleUntil(() -> calls("/capital/userCapitalWithdrawalRecord/getWithdrawalData") == 3);
        Backend.Call fee = server.backend.calls.stream()
                .filter(c -> c.path.equals("/capital/userCapitalWithdrawalRecord/getWithdrawalData")).skip(2).findFirst().get();
        assertEquals("50", fee.form.get("money"));
        // The quote's method is the picked card's type, 3.
        assertEquals("3", fee.form.get("method"));
        TextView real = page.findViewById(R.id.tvReal);
        // The quoted actualMoney is shown with a 元 suffix once the reply is handled.
        AppHost.idleUntil(() -> "49.5元".contentEquals(real.getText()));

        ((EditText) page.findViewById(R.id.edtSMS)).setText("123456");
        server.answer("/capital/userCapitalWithdrawalRecord/applyWithdrawal", "{\"code\":200}");
        AppHost.tap(page.findViewById(R.id.tvApply));
        Backend.Call apply = server.call("/capital/userCapitalWithdrawalRecord/applyWithdrawal");
        assertEquals("50", apply.form.get("money"));
        assertEquals("31", apply.form.get("userCollectionAccountId"));
        assertEquals("123456", apply.form.get("validCode"));
        assertEquals("13812345678", apply.form.get("adminName"));
        // The session cookie is built from the signed-in account id, 7.
        assertEquals("SESSION=7", apply.cookie);
        AppHost.idleUntil(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("提现申请成功，请等待审核", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWithdrawalAboveTheBalanceOrWithoutACodeIsNotSent() throws Exception {
        ActApplyForWithdrawal page = openWithCard();
        EditText amount = page.findViewById(R.id.tvWithdrawalAmount);
        // 100.5 exceeds the balance of 100, so the balance check fires before the code check.
        amount.setText("100.5");
        AppHost.tap(page.findViewById(R.id.tvApply));
        assertEquals("提现金额大于余额！", ShadowToast.getTextOfLatestToast());
        // 80 is within the balance, so the next check to fail is the missing SMS code.
        amount.setText("80");
        AppHost.tap(page.findViewById(R.id.tvApply));
        assertEquals("请输入提现验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.edtSMS)).setText("123456");
        server.answer("/capital/userCapitalWithdrawalRecord/applyWithdrawal", "{\"code\":500,\"msg\":\"Wrong code\"}");
        AppHost.tap(page.findViewById(R.id.tvApply));
        server.call("/capital/userCapitalWithdrawalRecord/applyWithdrawal");
        AppHost.idleUntil(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one apply request was sent: the two rejected taps sent nothing.
        assertEquals(1, calls("/capital/userCapitalWithdrawalRecord/applyWithdrawal"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void aCodeCanBeAskedAgainAfterTheRequestFailed() throws Exception {
        ActApplyForWithdrawal page = openWithCard();
        ((EditText) page.findViewById(R.id.tvWithdrawalAmount)).setText("50");
        // With no reply registered, the first code request fails; the second tap must send again,
        // so a failure must not leave the countdown button locked.
        AppHost.tap(page.findViewById(R.id.tvCountdown)); // no answer for it: the request fails
        server.call("/account/validCode");
        server.answer("/account/validCode", "{\"code\":200}");
        AppHost.tap(page.findViewById(R.id.tvCountdown));
        AppHost.idleUntil(() -> calls("/account/validCode") == 2);
    }
}
