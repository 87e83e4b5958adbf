/*
 * Tests the mall shopping cart screen against canned answers from cart, which always hold one shop
 * with a single entry, C1, of two notebooks. Opening the screen loads the cart and the default
 * address. Selecting all asks for the cart again, and that answer supplies the total and the
 * selected count on the settle button. Checkout hands the selected goods, shop and address to
 * ActMallCheckOrder. Edit mode turns the same button into delete behind a confirmation dialog. A
 * rejected count change leaves both the shown count and the checked-out count unchanged.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.pojo.SelectMerBean;
import com.mirelor.schoolhui.pojo.ShippingAddressListBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActMallShoppingCartTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * total fills merTotalPrice and selected fills selectCartMerNumber, while cartMerNumber stays
     * 2. So cart("0", 0) is the unselected cart and cart("59.00", 2) the fully selected one.
     */
    static String cart(String total, int selected) {
        return "{\"code\":200,\"data\":[{\"merTotalPrice\":\"" + total + "\",\"cartMerNumber\":2,\"selectCartMerNumber\":" + selected
                + ",\"merCartList\":[{\"shop\":{\"shopId\":\"5\",\"name\":\"Book Shop\"},\"cartMerList\":[{\"cartMerId\":\"C1\","
                + "\"merId\":\"9\",\"name\":\"Notebook\",\"unitPrice\":\"29.5\",\"number\":2,\"status\":\"1\",\"shop\":{\"shopId\":\"5\",\"name\":\"Book Shop\"}}]}]}]}";
    }

    @Test
    public void cartGoodsAreSelectedAndCheckedOut() throws Exception {
        AppHost.signIn("A1", "12", "North Campus");
        server.answer("/mall/cartMer/cartMerActivityInfo", cart("0", 0));
        server.answer("/receiptInfo/list", "{\"code\":200,\"data\":[{\"receiptInfoId\":\"R1\",\"name\":\"Li\",\"phone\":\"13800000000\","
                + "\"province\":\"P\",\"city\":\"C\",\"area\":\"A\",\"locationAddress\":\"Dorm 3\",\"address\":\"Room 101\",\"isDefault\":1}]}");

        ActMallShoppingCart act = Robolectric.buildActivity(ActMallShoppingCart.class).setup().get();

        Backend.Call load = server.call("/mall/cartMer/cartMerActivityInfo");
        // The cart is requested under module 2 with type 1.
        assertEquals("2", load.module);
        assertEquals("1", load.form.get("type"));
        TextView count = act.findViewById(R.id.tvGoodsCount);
        AppHost.idleUntil(() -> "共2件商品".contentEquals(count.getText()));
        // The default address is asked for with isDefault 1. Its entry R1 is what checkout hands
        // on later.
        assertEquals("1", server.call("/receiptInfo/list").form.get("isDefault"));

        TextView settle = act.findViewById(R.id.tvDelete);
        // Nothing is selected, so settling only shows a toast.
        AppHost.tap(settle);
        AppHost.idle(600); // clicks closer than half a second apart are dropped
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());

        // The answer is swapped before selecting all, so the refresh that follows shows the
        // selected totals.
        server.answer("/mall/cartMer/cartMerActivityInfo", cart("59.00", 2));
        AppHost.tap(act.findViewById(R.id.tvAll));
        // Selecting all sends a request naming entry C1.
        AppHost.idleUntil(() -> server.backend.calls.stream().anyMatch(c -> "C1".equals(c.form.get("cartMerId"))));
        TextView money = act.findViewById(R.id.tvMoney);
        // Both the money and the settle label come from the refreshed answer: a total of 59.00 and
        // 2 selected.
        AppHost.idleUntil(() -> "¥59.00".contentEquals(money.getText()) && "结算(2)".contentEquals(settle.getText()));

        AppHost.tap(settle);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ActMallCheckOrder.class.getName(), next.getComponent().getClassName());
        assertEquals("ShoppingCat", next.getStringExtra("source"));
        assertEquals("5", next.getStringExtra("shopId"));
        List<SelectMerBean> goods = (List<SelectMerBean>) next.getSerializableExtra("MallOrderList");
        assertEquals(1, goods.size());
        assertEquals("9", goods.get(0).getMerId());
        assertEquals(2, goods.get(0).getCount());
        assertEquals("R1", ((ShippingAddressListBean.DataBean) next.getSerializableExtra("cartAddress")).getReceiptInfoId());
        // The checkout tap started exactly one activity.
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void editModeDeletesTheChosenGoodsAfterConfirming() throws Exception {
        AppHost.signIn("A1", "12", "North Campus");
        server.answer("/mall/cartMer/cartMerActivityInfo", cart("0", 0));
        server.answer("/mall/cartMer/delete", "{\"code\":200}");
        ActMallShoppingCart act = Robolectric.buildActivity(ActMallShoppingCart.class).setup().get();
        TextView count = act.findViewById(R.id.tvGoodsCount);
        AppHost.idleUntil(() -> "共2件商品".contentEquals(count.getText()));

        TextView edit = act.findViewById(R.id.tvRight);
        TextView delete = act.findViewById(R.id.tvDelete);
        AppHost.tap(edit);
        // In edit mode the right title button shows the done text, and tvDelete acts as delete.
        assertEquals("完成", edit.getText().toString());
        AppHost.tap(delete);
        AppHost.idle(100);
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());

        AppHost.tap(act.findViewById(R.id.tvAll));
        // The label counts two right after the tap. The canned answer here still reports none
        // selected, so the count comes from the local selection.
        assertEquals("删除(2)", delete.getText().toString());
        AppHost.tap(delete);
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvOk));
        Backend.Call sent = server.call("/mall/cartMer/delete");
        assertEquals("C1", sent.form.get("cartMerId"));
        assertEquals("2", sent.module);
        // A successful delete reloads the cart, which makes a second cart request.
        AppHost.idleUntil(() -> server.backend.calls.stream().filter(c -> c.path.equals("/mall/cartMer/cartMerActivityInfo")).count() == 2);
    }

    @Test
    public void aRejectedPlusKeepsTheOldCountThroughCheckout() throws Exception {
        AppHost.signIn("A1", "12", "North Campus");
        server.answer("/mall/cartMer/cartMerActivityInfo", cart("0", 0));
        server.answer("/receiptInfo/list", "{\"code\":200,\"data\":[{\"receiptInfoId\":\"R1\",\"name\":\"Li\",\"phone\":\"13800000000\","
                + "\"province\":\"P\",\"city\":\"C\",\"area\":\"A\",\"locationAddress\":\"Dorm 3\",\"address\":\"Room 101\",\"isDefault\":1}]}");
        ActMallShoppingCart act = Robolectric.buildActivity(ActMallShoppingCart.class).setup().get();
        TextView count = act.findViewById(R.id.tvGoodsCount);
        AppHost.idleUntil(() -> "共2件商品".contentEquals(count.getText()));

        AppHost.tap(act.findViewById(R.id.ivAdd)); // unanswered: the plus is undone and says so
        // The plus asks for 3, one more than the shown count of 2.
        assertEquals("3", server.call("/mall/cartMer/update").form.get("number"));
        AppHost.idleUntil(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", ((TextView) act.findViewById(R.id.item_count)).getText().toString());
        // A code 500 refusal is undone the same way, and the server's message is toasted.
        server.answer("/mall/cartMer/update", "{\"code\":500,\"msg\":\"库存不足\"}");
        AppHost.tap(act.findViewById(R.id.ivAdd));
        AppHost.idleUntil(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", ((TextView) act.findViewById(R.id.item_count)).getText().toString());

        server.answer("/mall/cartMer/cartMerActivityInfo", cart("59.00", 2));
        AppHost.tap(act.findViewById(R.id.tvAll));
        TextView settle = act.findViewById(R.id.tvDelete);
        TextView money = act.findViewById(R.id.tvMoney);
        AppHost.idleUntil(() -> "¥59.00".contentEquals(money.getText()));
        AppHost.tap(settle);
        List<SelectMerBean> goods = (List<SelectMerBean>) shadowOf(act).getNextStartedActivity().getSerializableExtra("MallOrderList");
        // Checkout carries the count of 2 that stayed after both refused plus taps.
        assertEquals(2, goods.get(0).getCount());
    }
}
