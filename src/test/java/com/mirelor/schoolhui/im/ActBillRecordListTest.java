/*
 * Tests the bill list reached from the wallet's tvRight button. It checks the first list request's
 * fields and the sign each row gets from capitalFlowMethod. It then picks a category in the "cate"
 * dialog and expects the list to be requested again with that category's id.
 */
package com.mirelor.schoolhui.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActVoteTest;
import com.mirelor.schoolhui.im.finance.a.ActBillRecordList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActBillRecordListTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void billsShowThisMonthAndFilterByCategory() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        server.answer("/capital/userWallet/list", "{\"code\":200,\"data\":[{\"money\":\"100\"}]}");
        // The two records differ in capitalFlowMethod: 1 is shown with a "+" before the money and
        // 2 with a "-".
        server.answer("/capital/userCapitalBillRecord/list", "{\"code\":200,\"data\":["
                + "{\"capitalFlowMethod\":1,\"money\":\"50.00\",\"walletMoney\":\"100.00\",\"createDate\":\"2030-05-02\",\"userCapitalCate\":{\"name\":\"Recharge\"}},"
                + "{\"capitalFlowMethod\":2,\"money\":\"8.00\",\"walletMoney\":\"50.00\",\"createDate\":\"2030-05-01\",\"userCapitalCate\":{\"name\":\"Gift\"}}]}");
        ActMyImWallet wallet = Robolectric.buildActivity(ActMyImWallet.class).setup().get();
        AppHost.tap(wallet.findViewById(R.id.tvRight));
        Intent bills = shadowOf(wallet).getNextStartedActivity();
        assertEquals(ActBillRecordList.class.getName(), bills.getComponent().getClassName());
        ActBillRecordList page = Robolectric.buildActivity(ActBillRecordList.class, bills).setup().get();

        Backend.Call call = server.call("/capital/userCapitalBillRecord/list");
        // The first list request carries status "2" and the session cookie of account 7.
        assertEquals("2", call.form.get("status"));
        assertEquals("SESSION=7", call.cookie);
        // ActVoteTest.listWith returns the page's list once it holds the two expected rows.
        RecyclerView rv = ActVoteTest.listWith(page, 2);
        assertEquals("+50.00", ((TextView) rv.getChildAt(0).findViewById(R.id.tvMoney)).getText().toString());
        assertEquals("Recharge", ((TextView) rv.getChildAt(0).findViewById(R.id.tvLabel)).getText().toString());
        assertEquals("-8.00", ((TextView) rv.getChildAt(1).findViewById(R.id.tvMoney)).getText().toString());

        server.answer("/capital/userCapitalCate/list", "{\"code\":200,\"data\":[{\"userCapitalCateId\":\"5\",\"name\":\"Gift\"}]}");
        // Tapping tvAll opens the category dialog tagged "cate", which fills itself from
        // /capital/userCapitalCate/list.
        AppHost.tap(page.findViewById(R.id.tvAll));
        AppHost.idleUntil(() -> page.getSupportFragmentManager().findFragmentByTag("cate") != null);
        DialogFragment cates = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("cate");
        AppHost.idleUntil(() -> cates.getView() != null);
        RecyclerView grid = cates.getView().findViewById(R.id.recyclerView);
        // The grid holds two items although the reply lists one category; the later request shows
        // that row 0 is the one carrying id "5".
        AppHost.idleUntil(() -> grid.getAdapter().getItemCount() == 2);
        AppHost.idleUntil(() -> grid.getChildCount() == 2);
        AppHost.tap(grid.getChildAt(0));
        // Picking a category triggers a new bill request with its userCapitalCateId, and the
        // category's name replaces the tvAll label.
        AppHost.idleUntil(() -> server.backend.calls.stream().anyMatch(c -> c.path.equals("/capital/userCapitalBillRecord/list")
                && "5".equals(c.form.get("userCapitalCateId"))));
        assertEquals("Gift", ((TextView) page.findViewById(R.id.tvAll)).getText().toString());
    }
}
