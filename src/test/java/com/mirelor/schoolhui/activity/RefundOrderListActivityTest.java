/*
 * Follows the path from the mall's personal tab to the after-sale list: the list request, the rows
 * for a pending and a finished refund, and withdrawing the pending one through a confirm dialog.
 * afterSale builds one list entry, and the test reaches the refund screen through the intent the
 * mall itself started.
 */
package com.mirelor.schoolhui.activity;

import static com.mirelor.schoolhui.activity.MallMainActivityTest.count;
import static com.mirelor.schoolhui.AppHost.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RefundOrderListActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Every entry's order totals 12.5 from two items at 6.25, with order number "N" plus the id;
     * only id and status vary.
     */
    static String afterSale(String id, int status) {
        return "{\"afterSaleId\":\"" + id + "\",\"status\":" + status + ",\"order\":{\"orderNumber\":\"N" + id + "\","
                + "\"totalPrice\":12.5,\"shop\":{\"name\":\"Tea shop\"},\"orderDetailList\":[{\"name\":\"Green tea\",\"unitPrice\":6.25,\"number\":2}]}}";
    }

    @Test
    public void afterSalesFromMallMeListsRefundsAndAPendingOneIsWithdrawn() throws Exception {
        // Account 7 is what the list request must carry as accountId.
        AppHost.signIn("7", "12", "North Campus");
        server.answer("/mall/afterSale/list", "{\"code\":200,\"data\":[" + afterSale("91", 1) + "," + afterSale("92", 2) + "]}");
        server.answer("/afterSale/delete", "{\"code\":200,\"msg\":\"ok\"}");
        MallMainActivity mall = Robolectric.buildActivity(MallMainActivity.class).setup().get();
        // tvMy switches the mall to its personal tab, which asks for order counts; that call is
        // read off before the refund entry is tapped.
        AppHost.tap(mall.tvMy);
        server.call("/mall/order/count");
        AppHost.tap(mall.findViewById(R.id.tvMallRefund));
        Intent next = shadowOf(mall).getNextStartedActivity();
        assertEquals(RefundOrderListActivity.class.getName(), next.getComponent().getClassName());
        // Built from the very intent the mall started, so the refund screen gets the mall's
        // extras.
        RefundOrderListActivity refunds = Robolectric.buildActivity(RefundOrderListActivity.class, next).setup().get();

        backend.Backend.Call list = server.call("/mall/afterSale/list");
        assertEquals("7", list.form.get("accountId"));
        assertEquals("2", list.form.get("module"));
        RecyclerView rv = refunds.findViewById(R.id.refund_order_list_rv);
        // count comes from MallMainActivityTest and gives the number of list rows.
        AppHost.idleUntil(() -> count(rv) == 2);
        assertEquals("退款¥12.5", ((TextView) row(rv, 1).findViewById(R.id.item_refund_list_content)).getText().toString());
        // Row 0 is id 91 with status 1, shown as pending and offering delete.
        View pending = row(rv, 0);
        assertEquals("处理中", ((TextView) pending.findViewById(R.id.item_refund_list_status)).getText().toString());

        AppHost.tap(pending.findViewById(R.id.item_refund_list_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        AppHost.tap(confirm.findViewById(R.id.tvConfirm));
        // Confirming sends that row's afterSaleId, 91; on code 200 the row leaves the list, so id
        // 92 becomes row 0.
        assertEquals("91", server.call("/afterSale/delete").form.get("afterSaleId"));
        AppHost.idleUntil(() -> count(rv) == 1);
        assertEquals("退款成功", ((TextView) row(rv, 0).findViewById(R.id.item_refund_list_status1)).getText().toString());
    }
}
