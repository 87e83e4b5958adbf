/*
 * Tests the credits screen and the screens it starts, with each request path answered by canned
 * JSON. Opening the screen fetches the gold page with module header 100 and the signed-in
 * accountId. It fills the gold and red-packet balances and a task list, and after a page that
 * succeeds it fetches the withdrawal quota list. A check-in posts the task id and reloads the
 * page, a refused page closes the screen, and with no account the balance and task buttons lead to
 * login. The withdrawal test follows the apply screen through a refusal and a success to the
 * detail screen.
 */
package com.mirelor.schoolhui.taskcredits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.InviteActivity1;
import com.mirelor.schoolhui.activity.LoginActivity;
import com.mirelor.schoolhui.util.Key;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActTaskCreditsMainTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * One page object holds gold 120, red-packet money 3.5 and three tasks with businessType 1, 4
     * and 2. The list is expected to show only two rows, check-in then invite, so the businessType
     * 4 task is not among them.
     */
    static final String PAGE = "{\"code\":200,\"data\":[{\"ruleContent\":\"<p>Rules</p>\",\"gold\":{\"number\":120},"
            + "\"red\":{\"money\":3.5},\"accountGoldTaskList\":["
            + "{\"goldTaskId\":\"g1\",\"gold\":10,\"businessType\":1,\"status\":1,\"name\":\"Daily check-in\",\"rewardTip\":\"+10\",\"ruleTip\":\"once a day\"},"
            + "{\"goldTaskId\":\"g4\",\"gold\":5,\"businessType\":4,\"status\":1,\"name\":\"Short video like\"},"
            + "{\"goldTaskId\":\"g2\",\"gold\":50,\"businessType\":2,\"status\":1,\"name\":\"Invite a friend\"}]}]}";

    @Before
    public void signIn() throws Exception {
        // Account 7 is the accountId the tests expect in the request forms.
        AppHost.signIn("7", "12", "North Campus");
    }

    /**
     * Counts the logged requests to exactly this path, used both to wait for a reload and to prove
     * that a request was not sent again.
     */
    private long calls(String path) {
        synchronized (server.backend.calls) {
            return server.backend.calls.stream().filter(c -> c.path.equals(path)).count();
        }
    }

    /**
     * Builds and shows the screen with setup(), running its lifecycle up to resume.
     */
    private ActTaskCreditsMain open() {
        return Robolectric.buildActivity(ActTaskCreditsMain.class,
                new Intent(RuntimeEnvironment.getApplication(), ActTaskCreditsMain.class)).setup().get();
    }

    @Test
    public void creditsShowBalancesAndTasksAndCheckInRefreshesThem() throws Exception {
        server.answer("/activity/goldActivity/goldPage", PAGE);
        server.answer("/activity/redWithdrawalQuota/list", "{\"code\":200,\"data\":[{\"money\":5},{\"money\":10}]}");
        server.answer("/activity/goldTask/action", "{\"code\":200}");

        ActTaskCreditsMain credits = open();

        Backend.Call page = server.call("/activity/goldActivity/goldPage");
        assertEquals("100", page.module);
        assertEquals("7", page.form.get("accountId"));
        TextView gold = credits.findViewById(R.id.tvMoneyLabel);
        // Waits for the gold label to read 120, the sign that the page answer has been bound to
        // the views.
        AppHost.idleUntil(() -> "120".contentEquals(gold.getText()));
        // The red-packet money of 3.5 is shown with two decimals.
        assertEquals("3.50", ((TextView) credits.findViewById(R.id.tvHongBaoLabel)).getText().toString());
        RecyclerView tasks = credits.findViewById(R.id.recyclerView);
        assertEquals(2, tasks.getAdapter().getItemCount());
        View checkIn = AppHost.row(tasks, 0);
        assertEquals("Daily check-in", ((TextView) checkIn.findViewById(R.id.tvCheckInTitle)).getText().toString());
        // The check-in row, which has status 1 in the answer, shows the check-in label.
        assertEquals("签到", ((TextView) checkIn.findViewById(R.id.tvCheckIn)).getText().toString());
        // The quota list is requested as part of loading, and its two amounts are reused later.
        server.call("/activity/redWithdrawalQuota/list");

        AppHost.tap(checkIn.findViewById(R.id.tvCheckIn));
        Backend.Call action = server.call("/activity/goldTask/action");
        assertEquals("g1", action.form.get("goldTaskId"));
        assertEquals("100", action.module);
        // A successful action leads to a second gold page request, which refreshes the balances
        // and tasks, before the success toast is checked.
        AppHost.idleUntil(() -> calls("/activity/goldActivity/goldPage") == 2);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());

        // Row 1 is the invite task, and its button starts InviteActivity1.
        AppHost.tap(AppHost.row(tasks, 1).findViewById(R.id.tvCheckIn));
        assertEquals(InviteActivity1.class.getName(), shadowOf(credits).getNextStartedActivity().getComponent().getClassName());
        // Tapping the red-packet balance starts the income screen with a Serializable map that
        // holds type 1 and, under listM, the two quota entries from loading.
        AppHost.tap(credits.findViewById(R.id.tvHongBaoLabel));
        Intent income = shadowOf(credits).getNextStartedActivity();
        assertEquals(ActTaskCreditsIncome.class.getName(), income.getComponent().getClassName());
        Map data = (Map) income.getSerializableExtra("data");
        assertEquals(1, ((Number) data.get("type")).intValue());
        assertEquals(2, ((java.util.List<?>) data.get("listM")).size());
        // There is still only one quota request after the reload and the tap, so neither the
        // refresh nor the income intent fetches the list again.
        assertEquals(1, calls("/activity/redWithdrawalQuota/list"));
    }

    @Test
    public void incomeListsTheGoldRecordsOfTheAccount() throws Exception {
        server.answer("/activity/goldActivity/goldPage", PAGE);
        server.answer("/activity/redWithdrawalQuota/list", "{\"code\":200,\"data\":[{\"money\":5}]}");
        // Two records: businessType 1 for 10 gold and businessType 100 for 100 gold. The first is
        // expected as an income row and the second with a minus sign.
        server.answer("/activity/goldRecord/list", "{\"code\":200,\"data\":["
                + "{\"businessType\":1,\"gold\":10,\"updateDate\":\"2026-12-05 08:00:00\"},"
                + "{\"businessType\":100,\"gold\":100,\"updateDate\":\"2026-12-06 09:00:00\"}]}");
        ActTaskCreditsMain credits = open();
        TextView gold = credits.findViewById(R.id.tvMoneyLabel);
        AppHost.idleUntil(() -> "120".contentEquals(gold.getText()));
        // Tapping the gold balance starts the income screen, and the test builds that screen from
        // the started intent.
        AppHost.tap(gold);
        ActTaskCreditsIncome income = Robolectric.buildActivity(ActTaskCreditsIncome.class,
                shadowOf(credits).getNextStartedActivity()).setup().get();

        Backend.Call records = server.call("/activity/goldRecord/list");
        assertEquals("7", records.form.get("accountId"));
        assertEquals("100", records.module);
        assertEquals("120", ((TextView) income.findViewById(R.id.tvMoneyLabel)).getText().toString());
        // The income screen holds list fragments; the one whose isMoney is false is the gold
        // record list.
        FrgTaskCreditsIncomeList goldList = (FrgTaskCreditsIncomeList) income.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FrgTaskCreditsIncomeList && !((FrgTaskCreditsIncomeList) f).isMoney).findFirst().get();
        RecyclerView rows = goldList.getView().findViewById(R.id.new_order_manage_rv);
        AppHost.idleUntil(() -> rows.getAdapter().getItemCount() == 2);
        View checkIn = AppHost.row(rows, 0);
        assertEquals("每日签到领福利", ((TextView) checkIn.findViewById(R.id.item_title)).getText().toString());
        assertEquals("+ 10", ((TextView) checkIn.findViewById(R.id.item_price)).getText().toString());
        // Only the date part of updateDate is shown, without the time.
        assertEquals("2026-12-05", ((TextView) checkIn.findViewById(R.id.item_desc)).getText().toString());
        // The businessType 100 record shows its 100 gold with a minus sign.
        assertEquals("- 100", ((TextView) AppHost.row(rows, 1).findViewById(R.id.item_price)).getText().toString());
    }

    @Test
    public void withoutAnAccountThePageLoadsButBalancesLeadToLogin() throws Exception {
        // Clears the signed-in account, so the page is requested without accountId but still fills
        // in its balances.
        Key.clear();
        server.answer("/activity/goldActivity/goldPage", PAGE);
        ActTaskCreditsMain credits = open();
        assertTrue(server.call("/activity/goldActivity/goldPage").form.get("accountId") == null);
        TextView gold = credits.findViewById(R.id.tvMoneyLabel);
        AppHost.idleUntil(() -> "120".contentEquals(gold.getText()));

        // Both the withdraw button and the check-in button lead to LoginActivity when no account
        // is set.
        AppHost.tap(credits.findViewById(R.id.tvWithdraw));
        assertEquals(LoginActivity.class.getName(), shadowOf(credits).getNextStartedActivity().getComponent().getClassName());
        AppHost.tap(AppHost.row(credits.findViewById(R.id.recyclerView), 0).findViewById(R.id.tvCheckIn));
        assertEquals(LoginActivity.class.getName(), shadowOf(credits).getNextStartedActivity().getComponent().getClassName());
        // The test waits so that a late action request would be logged; none may be sent without
        // an account.
        AppHost.idle(200);
        assertEquals(0, calls("/activity/goldTask/action"));
    }

    @Test
    public void aRefusedPageShowsTheMessageAndCloses() throws Exception {
        // A code other than 200 with a message: the screen toasts the message and finishes.
        server.answer("/activity/goldActivity/goldPage", "{\"code\":500,\"msg\":\"activity over\"}");
        ActTaskCreditsMain credits = open();
        AppHost.idleUntil(credits::isFinishing);
        assertEquals("activity over", ShadowToast.getTextOfLatestToast());
        // No quota request follows a refused page.
        assertEquals(0, calls("/activity/redWithdrawalQuota/list"));
    }

    @Test
    public void withdrawSendsThePickedAmountToTheSavedOrAnotherAlipayAccount() throws Exception {
        server.answer("/activity/goldActivity/goldPage", PAGE);
        server.answer("/activity/redWithdrawalQuota/list", "{\"code\":200,\"data\":[{\"money\":5},{\"money\":10}]}");
        // The saved withdrawal account comes back in full; the apply screen is expected to show it
        // masked but send it unmasked.
        server.answer("/activity/redWithdrawalRecord/getWithdrawalData", "{\"code\":200,\"data\":[{\"content\":\"<p>T+1</p>\","
                + "\"realName\":\"Zhang San\",\"accountName\":\"zs@example.com\"}]}");
        // The first apply is refused, to check that a refusal keeps the screen open.
        server.answer("/activity/redWithdrawalRecord/applyWithdrawal", "{\"code\":500,\"msg\":\"quota used up\"}");
        ActTaskCreditsMain credits = open();
        // Waits for the quota list before tapping withdraw, so its amounts can go on to the apply
        // screen.
        server.call("/activity/redWithdrawalQuota/list");
        AppHost.idle(300);
        AppHost.tap(credits.findViewById(R.id.tvWithdraw));
        Intent next = shadowOf(credits).getNextStartedActivity();
        ActTaskCreditsWithDrawApply apply = Robolectric.buildActivity(ActTaskCreditsWithDrawApply.class, next).setup().get();

        assertEquals("7", server.call("/activity/redWithdrawalRecord/getWithdrawalData").form.get("accountId"));
        TextView name = apply.findViewById(R.id.edtName);
        // The masked display keeps the first character of the name, and the first and last
        // characters of the account.
        AppHost.idleUntil(() -> "Z**".contentEquals(name.getText()));
        assertEquals("z********m", ((TextView) apply.findViewById(R.id.edtNo)).getText().toString());
        RecyclerView amounts = apply.findViewById(R.id.recyclerView);
        assertEquals(2, amounts.getAdapter().getItemCount());
        // Picks the second amount, 10, which must then be sent as money.
        AppHost.tap(AppHost.row(amounts, 1));
        AppHost.tap(apply.findViewById(R.id.tvWithdrawNow));
        Backend.Call sent = server.call("/activity/redWithdrawalRecord/applyWithdrawal");
        assertEquals("10", sent.form.get("money"));
        // The saved, unmasked name and account are what gets sent.
        assertEquals("Zhang San", sent.form.get("realName"));
        assertEquals("zs@example.com", sent.form.get("accountName"));
        AppHost.idleUntil(() -> "quota used up".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!apply.isFinishing());

        // From here on, apply succeeds with record r9, and the record list answers for the detail
        // screen.
        server.answer("/activity/redWithdrawalRecord/applyWithdrawal", "{\"code\":200,\"data\":[{\"redRecordId\":\"r9\",\"money\":10,\"status\":1}]}");
        server.answer("/activity/redWithdrawalRecord/list", "{\"code\":200,\"data\":[{\"redRecordId\":\"r9\",\"money\":10,"
                + "\"status\":1,\"realName\":\"Zhang San\",\"createDate\":\"2026-12-18 05:00:00\"}]}");
        // another Alipay account, typed in
        AppHost.tap(apply.findViewById(R.id.tvTypeAliOther));
        // Choosing another account clears the saved name from the field, so the user types both
        // values.
        assertEquals("", name.getText().toString());
        name.setText("Li Si");
        ((TextView) apply.findViewById(R.id.edtNo)).setText("ls@example.com");
        AppHost.tap(apply.findViewById(R.id.tvWithdrawNow));
        // A successful apply finishes this screen and starts the detail screen.
        AppHost.idleUntil(apply::isFinishing);
        // Two apply requests are logged, and reduce keeps the last one, the one with the typed
        // account.
        Backend.Call other = server.backend.calls.stream().filter(c -> c.path.equals("/activity/redWithdrawalRecord/applyWithdrawal"))
                .reduce((a, b) -> b).get();
        assertEquals("Li Si", other.form.get("realName"));
        assertEquals("ls@example.com", other.form.get("accountName"));
        ActTaskCreditsWithdrawDetail detail = Robolectric.buildActivity(ActTaskCreditsWithdrawDetail.class,
                shadowOf(apply).getNextStartedActivity()).setup().get();
        // The detail screen asks for the record by the redRecordId from the apply answer.
        assertEquals("r9", server.call("/activity/redWithdrawalRecord/list").form.get("redRecordId"));
        TextView money = detail.findViewById(R.id.tvMoney);
        // Money 10 is shown with the currency sign and two decimals.
        AppHost.idleUntil(() -> "¥10.00".contentEquals(money.getText()));
        // Status 1 shows the in-progress label and hides the failure row.
        assertEquals("正在为您处理，请您耐心等待...", ((TextView) detail.findViewById(R.id.tvLabel)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.tlFail).getVisibility());
    }
}
