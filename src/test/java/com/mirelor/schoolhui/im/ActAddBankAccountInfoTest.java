/*
 * Tests the page that binds a payout account, driving it through Robolectric against a scripted
 * backend. The number given to ActAddBankAccountInfo.getIntent picks which form shows: 1 shows the
 * rlZfb fields and 3 the rlBank fields, and the same number goes out as the bind request's type.
 * Each test fills fields, taps tvAddAccount, and checks either a validation toast with no request
 * sent, or the bind form. The bank case also walks through ActBankSearch twice, first for the head
 * bank and then for the branch. Each search's result is handed back to the page with
 * receiveResult.
 */
package com.mirelor.schoolhui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.im.finance.a.ActAddBankAccountInfo;
import com.mirelor.schoolhui.im.finance.a.ActBankSearch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActAddBankAccountInfoTest {
    /**
     * Each test registers a reply for a path with server.answer before the tap that triggers it,
     * and reads back the request the page sent with server.call.
     */
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void anAlipayAccountIsCheckedThenBound() throws Exception {
        // The first signIn argument, "7", comes back later as the bind form's accountId.
        AppHost.signIn("7", "12", "North Campus");
        ActAddBankAccountInfo page = Robolectric.buildActivity(ActAddBankAccountInfo.class,
                ActAddBankAccountInfo.getIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rlZfb).getVisibility());

        // On an empty form the name is checked before the account number, so the first toast asks
        // for the name; only after the name is filled does the second toast ask for the account.
        AppHost.tap(page.findViewById(R.id.tvAddAccount));
        assertEquals("请输入支付宝实名认证姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.edtZfbName)).setText("Lin Wei");
        AppHost.tap(page.findViewById(R.id.tvAddAccount));
        assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());
        // Idling 200 ms and then finding no recorded calls shows that a failed check never reaches
        // the backend.
        AppHost.idle(200);
        assertEquals(0, server.backend.calls.size());

        ((EditText) page.findViewById(R.id.edtZfbNumber)).setText("lin@example.com");
        // The reply is registered before the tap so that the request the tap sends finds it.
        server.answer("/capital/userCollectionAccount/bind", "{\"code\":200}");
        AppHost.tap(page.findViewById(R.id.tvAddAccount));
        Backend.Call bind = server.call("/capital/userCollectionAccount/bind");
        assertEquals("1", bind.form.get("type"));
        assertEquals("Lin Wei", bind.form.get("realName"));
        assertEquals("lin@example.com", bind.form.get("accountName"));
        assertEquals("7", bind.form.get("accountId"));
        // A code of 200 closes the page, and it closes with RESULT_OK so the opener can tell that
        // an account was bound.
        AppHost.idleUntil(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void aBankCardNeedsItsBranchAndARefusalKeepsThePage() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        ActAddBankAccountInfo page = Robolectric.buildActivity(ActAddBankAccountInfo.class,
                ActAddBankAccountInfo.getIntent(RuntimeEnvironment.getApplication(), 3)).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rlBank).getVisibility());
        ((EditText) page.findViewById(R.id.edtBankNumber)).setText("6222000011112222");
        ((EditText) page.findViewById(R.id.edtName)).setText("Lin Wei");
        // The card number and name are filled but no head bank is picked, so validation stops at
        // the head-bank toast and nothing is sent.
        AppHost.tap(page.findViewById(R.id.tvAddAccount));
        assertEquals("请选择开户总行", ShadowToast.getTextOfLatestToast());
        AppHost.idle(200);
        assertEquals(0, server.backend.calls.size());

        // The refusal is checked on a fresh type-1 page, because a bank-card page can't pass its
        // checks without going through both searches.
        page = Robolectric.buildActivity(ActAddBankAccountInfo.class,
                ActAddBankAccountInfo.getIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        ((EditText) page.findViewById(R.id.edtZfbName)).setText("Lin Wei");
        ((EditText) page.findViewById(R.id.edtZfbNumber)).setText("lin@example.com");
        server.answer("/capital/userCollectionAccount/bind", "{\"code\":400,\"msg\":\"Account already bound\"}");
        AppHost.tap(page.findViewById(R.id.tvAddAccount));
        server.call("/capital/userCollectionAccount/bind");
        // A non-200 code shows the server's msg as a toast and leaves the page open, so the user
        // can correct the form and try again.
        AppHost.idleUntil(() -> "Account already bound".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
    }

    @Test
    public void aBankCardTakesItsBankAndBranchFromTheSearch() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        ActAddBankAccountInfo page = Robolectric.buildActivity(ActAddBankAccountInfo.class,
                ActAddBankAccountInfo.getIntent(RuntimeEnvironment.getApplication(), 3)).setup().get();
        ((EditText) page.findViewById(R.id.edtBankNumber)).setText("6222000011112222");
        ((EditText) page.findViewById(R.id.edtName)).setText("Lin Wei");

        // The bank list is answered before the tap because ActBankSearch requests it as soon as it
        // is set up.
        server.answer("/capital/bank/list", "{\"code\":200,\"data\":[{\"name\":\"Campus Bank\"}]}");
        AppHost.tap(page.findViewById(R.id.edtBankName));
        // Robolectric records the started intent instead of launching it, so the test builds
        // ActBankSearch from that intent itself.
        Intent bankSearch = shadowOf(page).getNextStartedActivity();
        ActBankSearch banks = Robolectric.buildActivity(ActBankSearch.class, bankSearch).setup().get();
        server.call("/capital/bank/list");
        RecyclerView bankList = banks.findViewById(R.id.recyclerViewSearch);
        // The rows appear only after the reply has been handled, so the test waits for exactly one
        // child.
        AppHost.idleUntil(() -> bankList.getChildCount() == 1);
        View bank = AppHost.row(bankList, 0);
        assertEquals("Campus Bank", ((TextView) bank.findViewById(R.id.tvName)).getText().toString());
        AppHost.tap(bank);
        // The search's result code and intent are fed back to the page as the system would deliver
        // them; the page then shows "Campus Bank" in edtBankName.
        shadowOf(page).receiveResult(bankSearch, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("Campus Bank", ((TextView) page.findViewById(R.id.edtBankName)).getText().toString());

        server.answer("/capital/bankSubbranch/list", "{\"code\":200,\"data\":[{\"bankName\":\"Campus Bank\",\"subbranchName\":\"North Gate Branch\"}]}");
        AppHost.tap(page.findViewById(R.id.edtBankName1));
        Intent branchSearch = shadowOf(page).getNextStartedActivity();
        ActBankSearch branches = Robolectric.buildActivity(ActBankSearch.class, branchSearch).setup().get();
        // The branch search sends the bank picked in the first step as bankName, so only that
        // bank's branches are listed.
        assertEquals("Campus Bank", server.call("/capital/bankSubbranch/list").form.get("bankName"));
        RecyclerView branchList = branches.findViewById(R.id.recyclerViewSearch);
        AppHost.idleUntil(() -> branchList.getChildCount() == 1);
        View branch = AppHost.row(branchList, 0);
        assertEquals("North Gate Branch", ((TextView) branch.findViewById(R.id.tvName)).getText().toString());
        AppHost.tap(branch);
        shadowOf(page).receiveResult(branchSearch, shadowOf(branches).getResultCode(), shadowOf(branches).getResultIntent());

        server.answer("/capital/userCollectionAccount/bind", "{\"code\":200}");
        AppHost.tap(page.findViewById(R.id.tvAddAccount));
        Backend.Call bind = server.call("/capital/userCollectionAccount/bind");
        // The bind form carries the branch chosen in the second search together with type "3" for
        // a bank card.
        assertEquals("North Gate Branch", bind.form.get("subbranchName"));
        assertEquals("3", bind.form.get("type"));
    }
}
