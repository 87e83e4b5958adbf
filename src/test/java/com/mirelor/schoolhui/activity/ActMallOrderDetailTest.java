/*
 * Tests the path from a paid mall order's detail screen to an after-sale refund request. The
 * detail screen loads the order by number, shows only the after-sale action for status 3, and
 * starts ActMallRefund. The test then checks three submits: without a goods status and reason
 * nothing is sent, an unanswered request closes the wait with a message, and a later submit
 * uploads the picked photos before sending their keys. The choose helper drives the refund
 * screen's choice dialogs, which it finds by fragment tag.
 */
package com.mirelor.schoolhui.activity;

import static com.mirelor.schoolhui.AppHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ActMallOrderDetailTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** Picks row `position` in the refund choice dialog shown under `tag`, then confirms it. */
    static void choose(ActMallRefund refund, String tag, int position) throws Exception {
        // The choice dialog is added through the fragment manager. The short idle lets that
        // transaction run, because findFragmentByTag returns null before it does.
        AppHost.idle(100);
        DialogFragment dialog = (DialogFragment) refund.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView rv = dialog.requireView().findViewById(R.id.recyclerView);
        AppHost.tap(row(rv, position));
        // Tapping the row only marks the choice; tvPay confirms it.
        AppHost.tap(dialog.requireView().findViewById(R.id.tvPay));
    }

    @Test
    public void paidOrderDetailLeadsToARefundThatNeedsStatusAndReason() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        server.answer("/mall/order/list", "{\"code\":200,\"data\":[{\"orderId\":\"81\",\"orderNumber\":\"N81\",\"status\":3,"
                + "\"totalPrice\":12.5,\"createDate\":\"2026-01-02 10:00:00\",\"shop\":{\"name\":\"Tea shop\"},"
                + "\"orderDetailList\":[{\"merId\":\"501\",\"name\":\"Green tea\",\"number\":2,\"unitPrice\":6.25}],"
                + "\"orderReceiptInfoList\":[{\"name\":\"Ann\",\"phone\":\"13800000000\",\"province\":\"P\",\"city\":\"C\",\"area\":\"A\",\"street\":\"S\"}]}]}");
        // Sets up backend answers for uploads under the refund/ prefix, so the photos picked later
        // can be stored.
        server.oss("refund/");
        // Album.put gives one value per photo. A set is used because the uploaded values are
        // compared without regard to order.
        Set<String> photos = new HashSet<>(Arrays.asList(Album.put("crack.jpg"), Album.put("box.jpg")));
        Intent open = new Intent().setClassName("com.mirelor.schoolhui", ActMallOrderDetail.class.getName())
                .putExtra("orderNumber", "N81").putExtra("orderType", "2");
        ActMallOrderDetail detail = Robolectric.buildActivity(ActMallOrderDetail.class, open).setup().get();

        assertEquals("N81", server.call("/mall/order/list").form.get("orderNumber"));
        // The title is set only after the order list answer arrives, so the test waits for the
        // text that status 3 maps to.
        AppHost.idleUntil(() -> "待发货".contentEquals(detail.tvTitle.getText()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvRefund).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tvPay).getVisibility());
        for (int id : new int[]{R.id.tvCancel, R.id.tvCommit, R.id.tvEvaluation, R.id.tvDelete}) {
            assertEquals(View.GONE, detail.findViewById(id).getVisibility()); // a paid order offers only after-sale
        }
        assertEquals("申请售后", ((TextView) detail.findViewById(R.id.tvRefund)).getText().toString());

        AppHost.tap(detail.findViewById(R.id.tvRefund));
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActMallRefund.class.getName(), next.getComponent().getClassName());
        ActivityController<ActMallRefund> screen = Robolectric.buildActivity(ActMallRefund.class, next).setup();
        ActMallRefund refund = screen.get();
        // The refund amount is the order's totalPrice of 12.5, shown with two decimals.
        assertEquals("12.50", ((TextView) refund.findViewById(R.id.tvMoney)).getText().toString());

        AppHost.tap(refund.findViewById(R.id.tvNoGoodsClick));
        // Nothing is chosen yet, so this submit only toasts. The loop below checks that no refund
        // call was made.
        AppHost.tap(refund.findViewById(R.id.tvSubmit));
        AppHost.idle(300);
        assertEquals("请选择商品状态及原因", ShadowToast.getTextOfLatestToast());
        for (backend.Backend.Call c : server.backend.calls) assertFalse(c.path.equals("/mall/afterSale/refund"));

        AppHost.tap(refund.findViewById(R.id.tvGoodsStatus));
        // Row 1 of the status dialog and row 0 of the reason dialog supply the texts that appear
        // in the content sent later.
        choose(refund, "status", 1);
        AppHost.tap(refund.findViewById(R.id.tvReason));
        choose(refund, "reason", 0);
        assertEquals("已收到货 ", ((TextView) refund.findViewById(R.id.tvGoodsStatus)).getText().toString());
        ((EditText) refund.findViewById(R.id.edt)).setText("leaking");
        AppHost.tap(refund.findViewById(R.id.tvSubmit)); // the server fails to answer: the wait closes and says so
        Dialog wait = ShadowDialog.getLatestDialog();
        AppHost.idleUntil(() -> "申请失败，请重试~".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wait.isShowing());
        // The refund endpoint gets an answer only now, so the second submit can succeed.
        server.answer("/mall/afterSale/refund", "{\"code\":200,\"msg\":\"ok\"}");
        // Both photos are picked through the first cell of the add grid, which is driven through
        // the activity controller.
        Album.pickFromMenu(screen, row(refund.findViewById(R.id.mall_oss_add_recycler), 0), "crack.jpg", "box.jpg");
        AppHost.tap(refund.findViewById(R.id.tvSubmit));

        // Waits for two uploads. The map's values are the local photos and its keys are the stored
        // names that refundIcons must list.
        Map<String, String> uploaded = server.uploads(2);
        assertEquals(photos, new HashSet<>(uploaded.values()));
        AppHost.idleUntil(refund::isFinishing);
        backend.Backend.Call sent = server.backend.calls.stream().filter(c -> c.path.equals("/mall/afterSale/refund")).reduce((a, b) -> b).get();
        assertEquals(uploaded.keySet(), new HashSet<>(Arrays.asList(sent.form.get("refundIcons").split(","))));
        assertEquals("81", sent.form.get("orderId"));
        // The content joins, with single spaces, the refund kind, the chosen status, the chosen
        // reason and the typed text.
        assertEquals("退款 已收到货 商品质量问题 leaking", sent.form.get("content"));
        // The refund screen sets result code 296 when the request succeeds.
        assertEquals(296, shadowOf(refund).getResultCode());
    }
}
