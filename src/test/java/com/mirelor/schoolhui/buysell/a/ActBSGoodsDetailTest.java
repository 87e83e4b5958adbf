/*
 * Tests the second-hand goods screens. ActBSGoodsDetail loads one item and its comments, toggles
 * the collection, and opens either login or ActBSOrderCreate from the want button.
 * ActBSOrderCreate fetches the default address, places the order and opens ActBsOrderDetails with
 * the order number from the reply. GOODS is the one item fixture, and tests change single fields
 * of it with String.replace to reach other cases such as status 2 or a postage of 6.5.
 */
package com.mirelor.schoolhui.buysell.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.buysell.ActBsOrderDetails;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActBSGoodsDetailTest {
    @Rule
    public BackendRule server = new BackendRule();

    private static final String GOODS = "{\"merId\":\"m1\",\"name\":\"Calculus textbook\",\"unitPrice\":\"12.5\",\"oldUnitPrice\":\"40\","
            + "\"deliveryFee\":6,\"status\":1,\"isCollection\":0,\"details\":\"<p>fine</p>\",\"imgAddress\":\"\","
            + "\"account\":{\"nickname\":\"Ann\",\"icon\":\"\"},\"merImgList\":[{\"imgAddress\":\"\"},{\"imgAddress\":\"\"}]}";

    /**
     * Only merId "m1" is put in the item map, so everything else on the detail screen has to come
     * from the /idle/mer/load reply.
     */
    private static Intent detailIntent() {
        Map<String, Object> item = new HashMap<>();
        item.put("merId", "m1");
        return ActBSGoodsDetail.getIntent(org.robolectric.RuntimeEnvironment.getApplication(), item);
    }

    @Test
    public void detailShowsTheGoodsAndItsCommentsAndCollects() throws Exception {
        AppHost.signIn("u7", "12", "North Campus");
        server.answer("/idle/mer/load", "{\"code\":200,\"data\":[" + GOODS + "]}");
        server.answer("/idle/merComment/list", "{\"code\":200,\"count\":1,\"data\":[{\"merCommentId\":\"c1\",\"content\":\"Still there?\","
                + "\"account\":{\"nickname\":\"Bob\",\"icon\":\"\"},\"replyList\":[]}]}");
        server.answer("/idle/mer/collection", "{\"code\":200,\"msg\":\"collected\",\"data\":[{\"isCollection\":1,\"collectionNumber\":4}]}");

        ActBSGoodsDetail act = Robolectric.buildActivity(ActBSGoodsDetail.class, detailIntent()).setup().get();

        Backend.Call load = server.call("/idle/mer/load");
        assertEquals("m1", load.form.get("merId"));
        // Detail loads go to module "7", unlike the modules "0" seen in the address tests.
        assertEquals("7", load.module);
        TextView price = act.findViewById(R.id.tvPrice);
        AppHost.idleUntil(() -> "12.5".contentEquals(price.getText()));
        assertEquals("邮费:¥6", ((TextView) act.findViewById(R.id.tvPostage)).getText().toString());
        // The old price "40" is shown with a currency sign, while the current price "12.5" is
        // shown bare.
        assertEquals("¥40", ((TextView) act.findViewById(R.id.tvOrginalPrice)).getText().toString());
        assertEquals("Ann", ((TextView) act.findViewById(R.id.tvName)).getText().toString());
        // The bottom bar is visible for status 1; the guest test uses status 2 and expects it
        // gone.
        assertEquals(View.VISIBLE, act.findViewById(R.id.rlBottom).getVisibility());
        // Each entry in merImgList is one picture row, here 2, even though both addresses are
        // empty.
        assertEquals(2, ((RecyclerView) act.findViewById(R.id.recyclerViewPic)).getAdapter().getItemCount());
        TextView count = act.findViewById(R.id.tvCount);
        // The heading takes its number from the comment reply's count field, here 1.
        AppHost.idleUntil(() -> "全部留言 · 1".contentEquals(count.getText()));
        assertEquals(1, ((RecyclerView) act.findViewById(R.id.recyclerViewComment)).getAdapter().getItemCount());

        TextView like = act.findViewById(R.id.tvLike);
        assertFalse(like.isSelected());
        AppHost.tap(like);
        assertEquals("m1", server.call("/idle/mer/collection").form.get("merId"));
        AppHost.idleUntil(like::isSelected);
        // The toast shows the msg of the collection reply, and the like icon becomes selected.
        assertEquals("collected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestWhoWantsTheGoodsIsSentToLogin() throws Exception {
        // Clearing the stored keys leaves no signed-in account, so the want button leads to
        // LoginActivity.
        com.mirelor.schoolhui.util.Key.clear();
        server.answer("/idle/mer/load", "{\"code\":200,\"data\":[" + GOODS.replace("\"status\":1", "\"status\":2") + "]}");
        ActBSGoodsDetail act = Robolectric.buildActivity(ActBSGoodsDetail.class, detailIntent()).setup().get();
        AppHost.idleUntil(() -> act.findViewById(R.id.rlBottom).getVisibility() == View.GONE);
        AppHost.tap(act.findViewById(R.id.tvWant));
        assertEquals("com.mirelor.schoolhui.activity.LoginActivity", shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyingCreatesTheOrderAtTheDefaultAddressAndOpensIt() throws Exception {
        AppHost.signIn("u7", "12", "North Campus");
        // a postage that is not whole (the app publishes postage as a double)
        server.answer("/idle/mer/load", "{\"code\":200,\"data\":[" + GOODS.replace("\"deliveryFee\":6", "\"deliveryFee\":6.5") + "]}");
        server.answer("/receiptInfo/list", "{\"code\":200,\"data\":[{\"receiptInfoId\":\"r9\",\"name\":\"Cai\",\"phone\":\"13800000000\",\"address\":\"Dorm 3\"}]}");
        server.answer("/idle/mer/turnOrderBatch", "{\"code\":200,\"data\":[{\"orderNumber\":\"IDL001\"}]}");
        ActBSGoodsDetail detail = Robolectric.buildActivity(ActBSGoodsDetail.class, detailIntent()).setup().get();
        TextView price = detail.findViewById(R.id.tvPrice);
        AppHost.idleUntil(() -> "12.5".contentEquals(price.getText()));
        AppHost.tap(detail.findViewById(R.id.tvWant));
        Intent create = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActBSOrderCreate.class.getName(), create.getComponent().getClassName());

        ActBSOrderCreate act = Robolectric.buildActivity(ActBSOrderCreate.class, create).setup().get();
        // The detail screen shows 6.5 unrounded, and the order screen it opened shows the same
        // value.
        assertEquals("邮费:¥6.5", ((TextView) detail.findViewById(R.id.tvPostage)).getText().toString());
        assertEquals("Calculus textbook", ((TextView) act.findViewById(R.id.tvGoodsName)).getText().toString());
        assertEquals("邮费:¥6.5", ((TextView) act.findViewById(R.id.tvPostage)).getText().toString());
        // The order screen asks only for the default address, with isDefault "1", and shows its
        // address text.
        assertEquals("1", server.call("/receiptInfo/list").form.get("isDefault"));
        TextView address = act.findViewById(R.id.tvAddress);
        AppHost.idleUntil(() -> "Dorm 3".contentEquals(address.getText()));

        AppHost.tap(act.findViewById(R.id.tvWant));
        Backend.Call order = server.call("/idle/mer/turnOrderBatch");
        assertEquals("r9", order.form.get("receiptInfoId"));
        // The assertion message is the merList itself, so a failure shows what was actually sent.
        assertTrue(order.form.get("merList"), order.form.get("merList").contains("m1"));
        AppHost.idleUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent details = shadowOf(act).getNextStartedActivity();
        assertEquals(ActBsOrderDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("IDL001", details.getStringExtra("orderNumber"));
        // The order details screen gets the returned order number and the signed-in account id as
        // extras.
        assertEquals("u7", details.getStringExtra("accountId"));
    }

    @Test
    public void noAddressNoOrderAndARefusedOrderShowsTheMessage() throws Exception {
        AppHost.signIn("u7", "12", "North Campus");
        server.answer("/receiptInfo/list", "{\"code\":200,\"data\":[]}");
        Map<String, Object> goods = new HashMap<>();
        goods.put("merId", "m1");
        // A delivery fee of -1 makes the order screen show a fixed text instead of a price.
        goods.put("deliveryFee", -1L);
        ActBSOrderCreate act = Robolectric.buildActivity(ActBSOrderCreate.class,
                ActBSOrderCreate.getIntent(org.robolectric.RuntimeEnvironment.getApplication(), goods)).setup().get();
        assertEquals("到付", ((TextView) act.findViewById(R.id.tvPostage)).getText().toString());
        server.call("/receiptInfo/list");
        // Waiting lets the empty address reply arrive, so the tap below finds no address and not
        // one that is still loading.
        AppHost.idle(300);
        AppHost.tap(act.findViewById(R.id.tvWant));
        assertEquals("未选择地址", ShadowToast.getTextOfLatestToast());
        AppHost.idle(300);
        // With no address the order request is never sent; 300 ms are allowed for one to appear
        // before checking.
        assertTrue(server.backend.calls.stream().noneMatch(c -> c.path.equals("/idle/mer/turnOrderBatch")));

        server.answer("/receiptInfo/list", "{\"code\":200,\"data\":[{\"receiptInfoId\":\"r9\",\"name\":\"Cai\",\"phone\":\"1\",\"address\":\"Dorm 3\"}]}");
        server.answer("/idle/mer/turnOrderBatch", "{\"code\":500,\"msg\":\"already sold\"}");
        // A fresh order screen is built so that it loads the address reply queued above.
        ActBSOrderCreate again = Robolectric.buildActivity(ActBSOrderCreate.class,
                ActBSOrderCreate.getIntent(org.robolectric.RuntimeEnvironment.getApplication(), goods)).setup().get();
        TextView address = again.findViewById(R.id.tvAddress);
        AppHost.idleUntil(() -> "Dorm 3".contentEquals(address.getText()));
        AppHost.tap(again.findViewById(R.id.tvWant));
        server.call("/idle/mer/turnOrderBatch");
        AppHost.idleUntil(() -> "already sold".equals(ShadowToast.getTextOfLatestToast()));
        // A refused order shows the reply's msg and opens no order details screen.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aCommentOnTheGoodsIsSentAndTheListReloadedOrItsRefusalShown() throws Exception {
        AppHost.signIn("u7", "12", "North Campus");
        server.answer("/idle/mer/load", "{\"code\":200,\"data\":[" + GOODS + "]}");
        server.answer("/idle/merComment/list", "{\"code\":200,\"count\":0,\"data\":[]}");
        server.answer("/idle/merComment/add", "{\"code\":500,\"msg\":\"too fast\"}");
        ActBSGoodsDetail act = Robolectric.buildActivity(ActBSGoodsDetail.class, detailIntent()).setup().get();
        // This is the first of two comment list loads; the count below must stay 1 after a failed
        // send.
        server.call("/idle/merComment/list");
        AppHost.idle(300);

        AppHost.tap(act.findViewById(R.id.tvComment));
        AppHost.idle(300);
        // The comment input is a fragment tagged "input", opened by tapping tvComment.
        androidx.fragment.app.Fragment input = act.getSupportFragmentManager().findFragmentByTag("input");
        ((android.widget.EditText) input.getView().findViewById(R.id.edtComment)).setText("Is it still available?");
        AppHost.tap(input.getView().findViewById(R.id.ivSend));
        Backend.Call sent = server.call("/idle/merComment/add");
        assertEquals("m1", sent.form.get("merId"));
        assertEquals("Is it still available?", sent.form.get("content"));
        // No merCommentId is sent, as the comment is not tied to an existing comment.
        assertTrue(!sent.form.containsKey("merCommentId"));
        AppHost.idleUntil(() -> "too fast".equals(ShadowToast.getTextOfLatestToast()));
        // A refused comment shows its msg and does not reload the comment list.
        assertEquals(1, server.backend.calls.stream().filter(c -> c.path.equals("/idle/merComment/list")).count());

        server.answer("/idle/merComment/add", "{\"code\":200,\"data\":[]}");
        AppHost.tap(act.findViewById(R.id.tvComment));
        // The 600 ms pass between opening the input again and sending, before the text is set once
        // more.
        AppHost.idle(600);
        ((android.widget.EditText) input.getView().findViewById(R.id.edtComment)).setText("Is it still available?");
        AppHost.tap(input.getView().findViewById(R.id.ivSend));
        // A successful add reloads the comment list, which raises the recorded list calls to 2.
        AppHost.idleUntil(() -> server.backend.calls.stream().filter(c -> c.path.equals("/idle/merComment/list")).count() == 2);
    }
}
