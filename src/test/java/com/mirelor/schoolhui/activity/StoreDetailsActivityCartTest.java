/*
 * Exercises the store page's cart: the bottom bar's count and price under the store's
 * full-reduction offer, the cart sheet's plus and minus, the dish detail sheet, and the search
 * page ActFrg that works on the same cart. open resets the static cart and both click throttles,
 * queues the store and menu answers, and waits for the menu; search opens the search page from the
 * store and waits for hits. The cart lives in the static StoreDetailsActivity.selectedList, so the
 * store page and the search page see the same entries, and the tests check counts and prices from
 * both sides.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The store's cart bar and cart sheet: priced with the store's offers, and kept in step with the search page. */
@RunWith(RobolectricTestRunner.class)
public class StoreDetailsActivityCartTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * The second menu dish at 9.00 with stock 5 and no SKUs, also used as the only search hit in
     * one test.
     */
    private static final String CHICKEN_RICE = "{\"merId\":\"102\",\"name\":\"Chicken Rice\",\"unitPrice\":9,\"stockNumber\":5,"
            + "\"merCate\":{\"name\":\"Noodles\"},\"skuList\":[]}";

    /** Opens the store as the store list does and waits for its menu (a 12.00 and a 9.00 dish, a 2 off over 10 tier). */
    private StoreDetailsActivity open() throws Exception {
        return open(10);
    }

    /** The same store with its 2 off tier starting at tier. */
    private StoreDetailsActivity open(int tier) throws Exception {
        // a new process: the cart and the click throttles (statics) start empty
        StoreDetailsActivity.selectedList.clear();
        // Statics can carry over between tests, so without these resets a first tap could be
        // dropped by a throttle still holding an earlier test's click time.
        ReflectionHelpers.setStaticField(com.mirelor.schoolhui.listener.OnClickFastListener.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(com.mirelor.schoolhui.myui.other.OnClickEvent.class, "lastTime", 0L);
        AppHost.signIn("7", "12", "North Campus");
        // One offer tier: with a total of tier or more, 2 comes off; startPrice is 10 and boxFee
        // 1.
        server.answer("/shop/load", "{\"code\":200,\"data\":[{\"name\":\"Noodle Bar\",\"status\":1,\"saleNumber\":40,\"phone\":\"555\","
                + "\"deliveryFee\":2.0,"
                + "\"startPrice\":10,\"boxFee\":1,\"specialDeliveryFee\":3,\"deliveryMode\":\"1,2\",\"school\":{\"name\":\"North Campus\"},"
                + "\"canteen\":{\"name\":\"East Hall\"},\"fullReductionList\":[{\"fullMoney\":" + tier + ",\"reductionMoney\":2}]}]}");
        // Beef Noodles at 12.00 is row 0 of rv2 and Chicken Rice at 9.00 row 1, both with stock 5.
        server.answer("/mer/listByShop", "{\"code\":200,\"data\":[{\"merCateList\":[{\"merCateId\":\"1\",\"name\":\"Noodles\"}],"
                + "\"merList\":[{\"merId\":\"101\",\"name\":\"Beef Noodles\",\"unitPrice\":12,\"stockNumber\":5,"
                + "\"merCate\":{\"name\":\"Noodles\"},\"skuList\":[]}," + CHICKEN_RICE + "],\"recommendMerList\":[]}]}");
        StoreDetailsActivity store = Robolectric.buildActivity(StoreDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoreDetailsActivity.class)
                        .putExtra("shopId", "31").putExtra("canteenBusinessType", 1)).setup().get();
        // The menu arrives asynchronously; a child in rv2 means the first dish is bound and can be
        // tapped.
        AppHost.idleUntil(() -> store.findViewById(R.id.rv2) != null && ((RecyclerView) store.findViewById(R.id.rv2)).getChildCount() > 0);
        return store;
    }

    /** The store's search page, searched for words until its results show. */
    private ActFrg search(StoreDetailsActivity store, String words) throws Exception {
        server.answer("/mer/list", "{\"code\":200,\"data\":[{\"merId\":\"101\",\"name\":\"Beef Noodles\"}]}");
        AppHost.tap(store.findViewById(R.id.storedetail_search_iv));
        // Built from the intent the store started, so the search page gets whatever extras the
        // store put in.
        ActFrg search = Robolectric.buildActivity(ActFrg.class, shadowOf(store).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.edt)).setText(words);
        // Earlier calls are dropped so a later server.call for /mer/listByShop finds the search
        // request, not the store's own menu load.
        server.backend.calls.clear();
        AppHost.tap(search.findViewById(R.id.tvSearch));
        RecyclerView found = search.findViewById(R.id.new_order_manage_rv);
        AppHost.idleUntil(() -> found.getChildCount() > 0);
        return search;
    }

    private static String text(android.app.Activity act, int id) {
        // Casts without a check, so id must name a TextView in act.
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void openingTheOffersSheetKeepsTheOfferInTheCartPrice() throws Exception {
        StoreDetailsActivity store = open();
        // storedetail_list_an opens the offers sheet.
        AppHost.tap(store.findViewById(R.id.storedetail_list_an));
        TextView tier = store.findViewById(R.id.pop_full_reduction_newCustomerReduction);
        AppHost.idleUntil(tier::isShown);
        // The label is built from fullMoney 10 and reductionMoney 2 and ends in a space.
        assertEquals("满10减2 ", tier.getText().toString());
        // a tap on the dimmed page around the sheet closes it
        com.flipboard.bottomsheet.BottomSheetLayout sheet = store.findViewById(R.id.pop_full_bottomSheetLayout);
        AppHost.tap(sheet.getChildAt(0));
        assertFalse(sheet.isSheetShowing());

        RecyclerView dishes = store.findViewById(R.id.rv2);
        AppHost.tap(dishes.getChildAt(0).findViewById(R.id.iv_goods_add));
        // 12.00 less the 2 off over 10
        assertTrue(text(store, R.id.storedetail_sellnum), text(store, R.id.storedetail_sellnum).contains("10.00"));
    }

    @Test
    public void checkingOutFromTheSearchPageLeavesTheStoreBarShowingTheCart() throws Exception {
        StoreDetailsActivity store = open();
        RecyclerView dishes = store.findViewById(R.id.rv2);
        // One Beef Noodles from the menu before searching.
        AppHost.tap(dishes.getChildAt(0).findViewById(R.id.iv_goods_add));
        assertEquals("1", text(store, R.id.storedetail_tvCount));

        ActFrg search = search(store, "Beef");
        // The search words reach the server as name on /mer/listByShop.
        assertEquals("Beef", server.call("/mer/listByShop").form.get("name"));
        AppHost.tap(((RecyclerView) search.findViewById(R.id.new_order_manage_rv)).getChildAt(0).findViewById(R.id.iv_goods_add));
        // The search bar counts 2, the menu's one plus the hit's one, because both pages write the
        // same cart.
        assertEquals("2", text(search, R.id.storedetail_tvCount));

        // Submitting from search starts CheckOrderActivity and finishes the search page.
        AppHost.tap(search.findViewById(R.id.storedetail_submit));
        Intent checkout = shadowOf(search).getNextStartedActivity();
        assertEquals(CheckOrderActivity.class.getName(), checkout.getComponent().getClassName());
        assertTrue(search.isFinishing());
        // back on the store page (after leaving that checkout) the bar shows the cart: 2 dishes, 24.00 less 2
        assertEquals("2", text(store, R.id.storedetail_tvCount));
        assertTrue(text(store, R.id.storedetail_sellnum), text(store, R.id.storedetail_sellnum).contains("22.00"));
    }

    @Test
    public void plusAndMinusInTheCartSheetChangeTheCount() throws Exception {
        StoreDetailsActivity store = open();
        AppHost.tap(((RecyclerView) store.findViewById(R.id.rv2)).getChildAt(0).findViewById(R.id.iv_goods_add));
        // Tapping the bar opens the cart sheet.
        AppHost.tap(store.findViewById(R.id.stores_bottom));
        RecyclerView cart = store.findViewById(R.id.selectRecyclerView);
        // From a count of 1, these two taps make 3.
        AppHost.tap(AppHost.row(cart, 0).findViewById(R.id.tvAdd));
        AppHost.tap(AppHost.row(cart, 0).findViewById(R.id.tvAdd));
        assertEquals("3", text(store, R.id.storedetail_tvCount)); // one each, not the entry's count again
        // One minus takes it to 2, and the bar and the sheet row must agree.
        AppHost.tap(AppHost.row(cart, 0).findViewById(R.id.tvMinus));
        assertEquals("2", text(store, R.id.storedetail_tvCount));
        assertEquals("2", ((TextView) AppHost.row(cart, 0).findViewById(R.id.item_count)).getText().toString());
        // the dish's menu row and its category's badge show the cart's count
        AppHost.idle(100);
        assertEquals("2", ((TextView) AppHost.row(store.findViewById(R.id.rv2), 0).findViewById(R.id.goods_tvCount)).getText().toString());
        assertEquals("2", ((TextView) AppHost.row(store.findViewById(R.id.rv1), 0).findViewById(R.id.tvCount)).getText().toString());
    }

    @Test
    public void theSearchPagesSheetsActOnTheHitAndItsCartSheetKeepsUpAndClears() throws Exception {
        StoreDetailsActivity store = open();
        AppHost.tap(((RecyclerView) store.findViewById(R.id.rv2)).getChildAt(0).findViewById(R.id.iv_goods_add)); // Beef Noodles
        // The search reply holds only Chicken Rice, so the single hit is a dish not yet in the
        // cart.
        server.answer("/mer/listByShop", "{\"code\":200,\"data\":[{\"merList\":[" + CHICKEN_RICE + "]}]}");
        ActFrg search = search(store, "Rice");
        RecyclerView hits = search.findViewById(R.id.new_order_manage_rv);
        // The detail answer for the hit, loaded when viewHot is tapped.
        server.answer("/mer/load", "{\"code\":200,\"data\":[{\"name\":\"Chicken Rice\",\"unitPrice\":9,\"summary\":\"Steamed chicken\"}]}");
        AppHost.tap(hits.getChildAt(0).findViewById(R.id.viewHot));
        TextView about = search.findViewById(R.id.goods_introduction);
        AppHost.idleUntil(() -> "Steamed chicken".contentEquals(about.getText()));
        // the hit, not the menu's first dish, is the one the sheet counts
        for (int i = 0; i < 3; i++) AppHost.tap(search.findViewById(R.id.good_details_add));
        // Three adds then two minuses leave 1 in the detail sheet.
        AppHost.tap(search.findViewById(R.id.good_details_minus));
        AppHost.tap(search.findViewById(R.id.good_details_minus));
        assertEquals("1", text(search, R.id.good_details_tvCount));
        AppHost.tap(search.findViewById(R.id.ivGoodsClose));
        AppHost.idleUntil(() -> !about.isShown());
        // After the sheet closes, the hit's row shows the same 1.
        assertEquals("1", ((TextView) hits.getChildAt(0).findViewById(R.id.goods_tvCount)).getText().toString());

        AppHost.tap(search.findViewById(R.id.stores_bottom));
        RecyclerView cart = search.findViewById(R.id.selectRecyclerView);
        // The cart keeps add order: Beef Noodles from the menu first, Chicken Rice from the search
        // detail second.
        assertEquals("Beef Noodles", ((TextView) AppHost.row(cart, 0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("1", ((TextView) AppHost.row(cart, 0).findViewById(R.id.item_count)).getText().toString());
        assertEquals("Chicken Rice", ((TextView) AppHost.row(cart, 1).findViewById(R.id.tvName)).getText().toString());
        AppHost.tap(AppHost.row(cart, 1).findViewById(R.id.tvAdd));
        AppHost.idle(100);
        assertEquals("2", ((TextView) AppHost.row(cart, 1).findViewById(R.id.item_count)).getText().toString());
        assertEquals("2", ((TextView) hits.getChildAt(0).findViewById(R.id.goods_tvCount)).getText().toString()); // the hit's row follows
        // Two minuses take Chicken Rice from 2 to 0.
        AppHost.tap(AppHost.row(cart, 1).findViewById(R.id.tvMinus));
        AppHost.tap(AppHost.row(cart, 1).findViewById(R.id.tvMinus));
        AppHost.idle(100);
        assertEquals(1, cart.getChildCount()); // the dish taken down to zero leaves the sheet
        // and leaves its result row too, whose + then counts from the cart's count
        AppHost.tap(search.findViewById(R.id.stores_bottom));
        AppHost.idleUntil(() -> !cart.isShown());
        // With the entry gone, the hit's count badge is hidden.
        assertFalse(hits.getChildAt(0).findViewById(R.id.goods_tvCount).isShown());
        AppHost.tap(hits.getChildAt(0).findViewById(R.id.iv_goods_add));
        AppHost.idle(100);
        // 0 plus one tap gives 1, not the old 2 plus one.
        assertEquals("1", ((TextView) hits.getChildAt(0).findViewById(R.id.goods_tvCount)).getText().toString());

        AppHost.tap(search.findViewById(R.id.stores_bottom));
        // clear empties selectedList itself; the bar count and the hit's badge must both hide.
        AppHost.tap(search.findViewById(R.id.clear));
        assertEquals(0, StoreDetailsActivity.selectedList.size());
        AppHost.idleUntil(() -> !cart.isShown());
        assertFalse(search.findViewById(R.id.storedetail_tvCount).isShown());
        assertFalse(hits.getChildAt(0).findViewById(R.id.goods_tvCount).isShown());
    }

    @Test
    public void afterADishsDetailTheCartBarOpensTheCart() throws Exception {
        StoreDetailsActivity store = open();
        server.answer("/mer/load", "{\"code\":200,\"data\":[{\"name\":\"Beef Noodles\",\"unitPrice\":12,\"summary\":\"Slow-cooked beef\"}]}");
        // viewHot opens the dish detail, loaded by merId 101.
        AppHost.tap(((RecyclerView) store.findViewById(R.id.rv2)).getChildAt(0).findViewById(R.id.viewHot));
        assertEquals("101", server.call("/mer/load").form.get("merId"));
        TextView about = store.findViewById(R.id.goods_introduction);
        AppHost.idleUntil(() -> "Slow-cooked beef".contentEquals(about.getText()));
        // One add from the detail sheet, then close it; the bar must then open the cart and leave
        // the detail hidden.
        AppHost.tap(store.findViewById(R.id.good_details_add));
        AppHost.tap(store.findViewById(R.id.ivGoodsClose));
        AppHost.tap(store.findViewById(R.id.stores_bottom));
        assertFalse(about.isShown());
        AppHost.tap(store.findViewById(R.id.clear));
        assertEquals(0, StoreDetailsActivity.selectedList.size());
        assertFalse(store.findViewById(R.id.storedetail_tvCount).isShown());
    }

    @Test
    public void aTotalExactlyAtTheTierGetsTheReduction() throws Exception {
        // The tier set at 12, so one Beef Noodles at 12.00 lands exactly on it and the offer must
        // still apply.
        StoreDetailsActivity store = open(12);
        AppHost.tap(((RecyclerView) store.findViewById(R.id.rv2)).getChildAt(0).findViewById(R.id.iv_goods_add));
        // 12.00, exactly 满12, less 2
        assertTrue(text(store, R.id.storedetail_sellnum), text(store, R.id.storedetail_sellnum).contains("10.00"));
    }

    @Test
    public void theMenusPlusStopsAtTheStock() throws Exception {
        StoreDetailsActivity store = open();
        RecyclerView dishes = store.findViewById(R.id.rv2);
        for (int i = 0; i < 6; i++) { // stock 5; the menu's + takes one tap a second
            AppHost.idle(500);
            AppHost.tap(dishes.getChildAt(0).findViewById(R.id.iv_goods_add));
        }
        // Six taps against stock 5 must stop the count at 5.
        assertEquals("5", text(store, R.id.storedetail_tvCount));
    }
}
