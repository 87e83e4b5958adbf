/*
 * Drives the store page in Robolectric against a scripted backend. Each test signs in, queues a
 * JSON answer per request path, builds the activity with a shopId extra and waits on the UI, then
 * checks both the views and the form fields of the recorded requests. openAndAddOneDish is the
 * shared start: it loads the store and its menu and taps the plus of the one dish, and later tests
 * go on from there to checkout, search and the dish info dialog. The cart lives in the static
 * StoreDetailsActivity.selectedList, so the search screen sees the same items and each cart test
 * clears it first.
 */
package com.mirelor.schoolhui.activity;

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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreDetailsActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Store reply: start price 10, one reduction tier of 2 off at 10, delivery fee 2.0 and
     * delivery mode "1,2". The first test expects the fee and the mode to be passed on to
     * checkout. The page header joins the store name and the canteen name as "Noodle Bar(East
     * Hall)".
     */
    static final String SHOP = "{\"code\":200,\"data\":[{\"name\":\"Noodle Bar\",\"status\":1,\"saleNumber\":40,"
            + "\"deliveryFee\":2.0,\"startPrice\":10,\"boxFee\":1,\"specialDeliveryFee\":3,\"deliveryMode\":\"1,2\",\"phone\":\"555\","
            + "\"school\":{\"name\":\"North Campus\"},\"canteen\":{\"name\":\"East Hall\"},"
            + "\"fullReductionList\":[{\"fullMoney\":10,\"reductionMoney\":2}]}]}";
    /**
     * Menu reply: one category and one dish, id "101" at 12 with stock 5. Its skuList is empty, so
     * the plus button adds the dish straight to the cart. pickASizeInTheSkuDialog uses a dish with
     * sizes, which opens a dialog instead.
     */
    static final String MENU = "{\"code\":200,\"data\":[{\"merCateList\":[{\"merCateId\":\"1\",\"name\":\"Noodles\"}],"
            + "\"merList\":[{\"merId\":\"101\",\"name\":\"Beef Noodles\",\"unitPrice\":12,\"stockNumber\":5,"
            + "\"merCate\":{\"name\":\"Noodles\"},\"skuList\":[]}],\"recommendMerList\":[]}]}";

    /** Opens the store as StoresListActivity does, waits for its menu and adds the first dish. */
    private StoreDetailsActivity openAndAddOneDish() throws Exception {
        // a new process: the cart and the click throttles (statics) start empty
        StoreDetailsActivity.selectedList.clear();
        // A last-click time left over from an earlier test in the same JVM could make the
        // throttles drop the first tap, so both are set back to 0.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.mirelor.schoolhui.listener.OnClickFastListener.class, "lastClickTime", 0L);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.mirelor.schoolhui.myui.other.OnClickEvent.class, "lastTime", 0L);
        // Account "7" and school "12" from this sign-in are the values that later show up as
        // accountId and schoolId in the recorded requests.
        AppHost.signIn("7", "12", "North Campus");
        server.answer("/shop/load", SHOP);
        server.answer("/mer/listByShop", MENU);
        // The shopId extra "31" must be echoed by both the store request and the menu request, as
        // the next assertions check.
        StoreDetailsActivity act = Robolectric.buildActivity(StoreDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoreDetailsActivity.class)
                        .putExtra("shopId", "31").putExtra("canteenBusinessType", 1)).setup().get();
        assertEquals("31", server.call("/shop/load").form.get("shopId"));
        TextView name = act.findViewById(R.id.storedetail_name);
        // The header text is awaited before the menu request is checked and before the rows are
        // counted, because both answers are handled asynchronously.
        AppHost.idleUntil(() -> "Noodle Bar(East Hall)".contentEquals(name.getText()));
        assertEquals("31", server.call("/mer/listByShop").form.get("shopId"));
        RecyclerView dishes = act.findViewById(R.id.rv2);
        AppHost.idleUntil(() -> dishes.getChildCount() > 0);
        assertEquals("Beef Noodles", ((TextView) dishes.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        TextView submit = act.findViewById(R.id.storedetail_submit);
        // With an empty cart the checkout button starts out disabled; adding the dish must enable
        // it.
        assertFalse(submit.isEnabled());

        AppHost.tap(dishes.getChildAt(0).findViewById(R.id.iv_goods_add));
        assertEquals(1, StoreDetailsActivity.selectedList.size());
        // The cart count badge reads the size of the static cart, which is 1 after a single tap.
        assertEquals("1", ((TextView) act.findViewById(R.id.storedetail_tvCount)).getText().toString());
        // 12 reaches the start price 10 and the 10-off-2 tier: 10.00 to pay
        assertTrue(((TextView) act.findViewById(R.id.storedetail_sellnum)).getText().toString().contains("10.00"));
        assertTrue(submit.isEnabled());
        assertEquals("结算", submit.getText().toString());
        return act;
    }

    @Test
    public void addADishAndGoToCheckout() throws Exception {
        StoreDetailsActivity act = openAndAddOneDish();
        // An empty data list from the activity-info check lets checkout go ahead to
        // CheckOrderActivity.
        server.answer("/order/orderActivityInfo", "{\"code\":200,\"data\":[]}");
        AppHost.tap(act.findViewById(R.id.storedetail_submit));

        backend.Backend.Call call = server.call("/order/orderActivityInfo");
        assertEquals("7", call.form.get("accountId"));
        // The cart is sent as JSON in which merId is the number 101, even though the menu reply
        // gave the id as the string "101".
        assertEquals("[{\"merId\":101,\"number\":1}]", call.form.get("merList"));
        // peekNextStartedActivity waits without consuming the intent, so getNextStartedActivity
        // below still returns it.
        AppHost.idleUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(CheckOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("31", next.getStringExtra("shopId"));
        assertEquals("Noodle Bar", next.getStringExtra("name"));
        // The delivery fee is handed on as a double extra, 2.0 from the store reply, and is
        // compared within 0.001.
        assertEquals(2.0, next.getDoubleExtra("deliveryFee", 0), 0.001);
        assertEquals("1,2", next.getStringExtra("deliveryMode"));
    }

    @Test
    public void checkoutRefusedByTheServerStaysOnTheMenu() throws Exception {
        StoreDetailsActivity act = openAndAddOneDish();
        // A reply with code 30000 and a msg must show that msg as a toast and must not open
        // checkout.
        server.answer("/order/orderActivityInfo", "{\"code\":30000,\"msg\":\"Noodles need a drink\"}");
        AppHost.tap(act.findViewById(R.id.storedetail_submit));

        server.call("/order/orderActivityInfo");
        AppHost.idleUntil(() -> "Noodles need a drink".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(act).getNextStartedActivity());
        // A refused checkout leaves the cart as it was, still holding one entry.
        assertEquals(1, StoreDetailsActivity.selectedList.size());
    }

    @Test
    public void searchDishesInTheStoreAndAddToTheSameCart() throws Exception {
        StoreDetailsActivity store = openAndAddOneDish();
        server.answer("/mer/list", "{\"code\":200,\"data\":[{\"merId\":\"101\",\"name\":\"Beef Noodles\"}]}");
        AppHost.tap(store.findViewById(R.id.storedetail_search_iv));
        // Tapping the search icon starts ActFrg, and the search screen is built from that very
        // intent so that the shopId travels with it.
        Intent intent = shadowOf(store).getNextStartedActivity();
        ActFrg search = Robolectric.buildActivity(ActFrg.class, intent).setup().get();
        assertEquals("31", server.call("/mer/list").form.get("shopId"));
        // the bar shows the cart brought from the store page
        assertEquals("1", ((TextView) search.findViewById(R.id.storedetail_tvCount)).getText().toString());

        ((android.widget.EditText) search.findViewById(R.id.edt)).setText("Beef");
        // Clearing the recorded calls makes server.call below find the search request instead of
        // the menu load sent when the store opened.
        server.backend.calls.clear();
        AppHost.tap(search.findViewById(R.id.tvSearch));
        backend.Backend.Call call = server.call("/mer/listByShop");
        // The text typed into the field goes out as the name filter, together with the same shopId
        // "31".
        assertEquals("Beef", call.form.get("name"));
        assertEquals("31", call.form.get("shopId"));
        RecyclerView found = search.findViewById(R.id.new_order_manage_rv);
        AppHost.idleUntil(() -> found.getChildCount() > 0);
        AppHost.tap(found.getChildAt(0).findViewById(R.id.iv_goods_add));
        // Adding dish 101 again from the results raises the first cart entry's count from 1 to 2,
        // and the badge on the search screen follows.
        assertEquals(2, StoreDetailsActivity.selectedList.get(0).getCount());
        assertEquals("2", ((TextView) search.findViewById(R.id.storedetail_tvCount)).getText().toString());
    }

    @Test
    public void aDishsInfoClosesAloneAndOffersNoDeadPlus() throws Exception {
        StoreDetailsActivity act = openAndAddOneDish();
        server.answer("/mer/load", "{\"code\":200,\"data\":[{\"name\":\"Beef Noodles\",\"unitPrice\":12,\"summary\":\"Slow-cooked beef\"}]}");
        // Tapping the row body, not the plus, asks /mer/load for dish 101 and shows the info
        // dialog fragment tagged "info".
        AppHost.tap(((RecyclerView) act.findViewById(R.id.rv2)).getChildAt(0).findViewById(R.id.goods_root));
        assertEquals("101", server.call("/mer/load").form.get("merId"));
        android.app.Dialog info = ((androidx.fragment.app.DialogFragment) act.getSupportFragmentManager().findFragmentByTag("info")).getDialog();
        TextView count = info.findViewById(R.id.good_details_tvCount);
        // The dialog's count shows the 1 already in the cart once the load reply has been handled.
        AppHost.idleUntil(() -> "1".contentEquals(count.getText()));
        assertFalse(info.findViewById(R.id.good_details_add).isShown());
        AppHost.tap(info.findViewById(R.id.ivGoodsClose));
        // The 300 ms let the dismissal run before the dialog state is checked; the store activity
        // must stay open.
        AppHost.idle(300);
        assertFalse(info.isShowing());
        assertFalse(act.isFinishing());
    }

    @Test
    public void pickASizeInTheSkuDialog() throws Exception {
        // This test sets up its own state rather than using openAndAddOneDish, because it needs a
        // menu whose dish has sizes.
        StoreDetailsActivity.selectedList.clear();
        org.robolectric.util.ReflectionHelpers.setStaticField(com.mirelor.schoolhui.listener.OnClickFastListener.class, "lastClickTime", 0L);
        AppHost.signIn("7", "12", "North Campus");
        server.answer("/shop/load", SHOP);
        // Dish 102 has two sizes: sku 201 "L" at 14 and sku 202 "XL" at 16, each with stock 3.
        server.answer("/mer/listByShop", "{\"code\":200,\"data\":[{\"merCateList\":[{\"merCateId\":\"1\",\"name\":\"Noodles\"}],"
                + "\"merList\":[{\"merId\":\"102\",\"name\":\"Soup Noodles\",\"unitPrice\":14,\"stockNumber\":6,\"merCate\":{\"name\":\"Noodles\"},"
                + "\"skuList\":[{\"skuId\":\"201\",\"merId\":\"102\",\"unitPrice\":14,\"stockNumber\":3,\"propertyList\":[{\"skuId\":\"201\",\"name\":\"Size\",\"value\":\"L\"}]},"
                + "{\"skuId\":\"202\",\"merId\":\"102\",\"unitPrice\":16,\"stockNumber\":3,\"propertyList\":[{\"skuId\":\"202\",\"name\":\"Size\",\"value\":\"XL\"}]}]}],"
                + "\"recommendMerList\":[]}]}");
        StoreDetailsActivity act = Robolectric.buildActivity(StoreDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoreDetailsActivity.class).putExtra("shopId", "31")).setup().get();
        RecyclerView dishes = act.findViewById(R.id.rv2);
        AppHost.idleUntil(() -> dishes.getChildCount() > 0);
        // On a dish with skus the plus opens the size dialog and adds nothing yet.
        AppHost.tap(dishes.getChildAt(0).findViewById(R.id.iv_goods_add));

        android.app.Dialog sku = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(sku.isShowing());
        TextView chosen = sku.findViewById(R.id.dialog_selectSku);
        // The wait only checks that a choice containing "L" is shown, which "XL" would also match;
        // the assertions after OK pin down that sku 201 was picked.
        AppHost.idleUntil(() -> chosen.getText().toString().contains("L"));
        AppHost.tap(sku.findViewById(R.id.sku_dialog_select_ok));
        assertFalse(sku.isShowing());
        assertEquals(1, StoreDetailsActivity.selectedList.size());
        assertEquals("201", StoreDetailsActivity.selectedList.get(0).getSkuId());
        assertEquals("L", StoreDetailsActivity.selectedList.get(0).getSkuValues());
        // The cart entry takes the price of the chosen sku, 14, and not a price of its own.
        assertEquals(14.0, StoreDetailsActivity.selectedList.get(0).getMerPrice(), 0.001);
    }

    @Test
    public void readTheStoreReviewsWithAndWithoutAReply() throws Exception {
        // No cart reset here, since this test adds nothing to the cart.
        AppHost.signIn("7", "12", "North Campus");
        server.answer("/shop/load", SHOP);
        server.answer("/mer/listByShop", MENU);
        server.answer("/orderComment/list", "{\"code\":200,\"data\":["
                + "{\"account\":{\"accountId\":\"8\",\"nickname\":\"Ann\"},\"updateDate\":\"2024-05-02 12:00:00\",\"content\":\"Good noodles\","
                + "\"anonymous\":\"1\",\"score\":5,\"orderCommentReplyList\":[{\"content\":\"Thanks, Ann\"}]},"
                + "{\"account\":{\"accountId\":\"9\",\"phone\":\"13812345678\"},\"updateDate\":\"2024-05-01 09:00:00\",\"content\":\"\","
                + "\"anonymous\":\"1\",\"score\":2}]}");
        StoreDetailsActivity act = Robolectric.buildActivity(StoreDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoreDetailsActivity.class).putExtra("shopId", "31")).setup().get();
        com.google.android.material.tabs.TabLayout tabs = act.findViewById(R.id.tabLayout);
        // The tabs are added once the store reply arrives; the second of the three is the reviews
        // tab.
        AppHost.idleUntil(() -> tabs.getTabCount() == 3);
        assertEquals("评价", tabs.getTabAt(1).getText().toString());
        AppHost.tap(tabs.getTabAt(1).view);
        // Reviews are requested for shop "31" only after their tab has been selected.
        assertEquals("31", server.call("/orderComment/list").form.get("shopId"));

        // The review list is found through the CommentListFragment1 instance that the tab hosts.
        RecyclerView reviews = ((androidx.fragment.app.FragmentActivity) act).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.mirelor.schoolhui.fragment.CommentListFragment1).findFirst().get()
                .getView().findViewById(R.id.new_order_manage_rv);
        AppHost.idleUntil(() -> reviews.getAdapter() != null && reviews.getAdapter().getItemCount() == 2);
        View replied = AppHost.row(reviews, 0);
        assertEquals("Ann", ((TextView) replied.findViewById(R.id.item_name)).getText().toString());
        // Score 5 gives the label checked here and score 2 gives the one checked on the second
        // row.
        assertEquals("超赞", ((TextView) replied.findViewById(R.id.item_label)).getText().toString());
        // The reply line is shown only for a review whose orderCommentReplyList has entries, and
        // it shows the first reply's content.
        assertTrue(replied.findViewById(R.id.tvReply).isShown());
        assertEquals("Thanks, Ann", ((TextView) replied.findViewById(R.id.tvReply)).getText().toString());
        View plain = AppHost.row(reviews, 1);
        // The second review's account has no nickname, so its phone is shown with the first three
        // and last four digits kept and the middle four replaced by asterisks.
        assertEquals("138****5678", ((TextView) plain.findViewById(R.id.item_name)).getText().toString());
        // An empty review text is replaced by a fixed placeholder sentence.
        assertEquals("用户未发表文字评价", ((TextView) plain.findViewById(R.id.item_desc)).getText().toString());
        assertEquals("差", ((TextView) plain.findViewById(R.id.item_label)).getText().toString());
        assertFalse(plain.findViewById(R.id.tvReply).isShown());
    }
}
