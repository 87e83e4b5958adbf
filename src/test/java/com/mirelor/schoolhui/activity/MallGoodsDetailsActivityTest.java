/*
 * Drives the goods detail screen through a stubbed backend and checks what it requests, shows and
 * starts. Each test signs in, gives canned answers for the load, coupon, comment and cart-count
 * paths, opens the screen for goods 501 and waits on views until the answers are drawn. The first
 * test covers the plain path: goods details, one coupon, one comment, the cart badge, and buy-now
 * handing one item to checkout. The second uses zero stock to show that buy-now is refused while
 * add-to-cart is still posted. The third gives the goods one spec, so add-to-cart must go through
 * the spec dialog.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.pojo.SelectMerBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MallGoodsDetailsActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Builds the load answer for one goods (id 501, shop 8) with empty image and spec lists; only
     * the stock varies, so goods(5) is buyable and goods(0) has nothing left.
     */
    static String goods(int stock) {
        return "{\"code\":200,\"data\":[{\"merId\":\"501\",\"name\":\"Green tea\",\"summary\":\"Loose leaf\","
                + "\"details\":\"<p>tea</p>\",\"imgAddress\":\"http://img/t.png\",\"unitPrice\":3.5,\"oldUnitPrice\":4,"
                + "\"saleNumber\":9,\"stockNumber\":" + stock + ",\"shop\":{\"shopId\":\"8\",\"name\":\"Tea shop\"},"
                + "\"merImgList\":[],\"skuList\":[]}]}";
    }

    /**
     * The merId extra is the only input telling the screen which goods to load, and setup() runs
     * the full create-start-resume lifecycle so the load request goes out at once.
     */
    static MallGoodsDetailsActivity open(String merId) {
        Intent intent = new Intent().setClassName("com.mirelor.schoolhui", MallGoodsDetailsActivity.class.getName())
                .putExtra("merId", merId);
        return Robolectric.buildActivity(MallGoodsDetailsActivity.class, intent).setup().get();
    }

    /**
     * Casts the view to TextView, so the id must name a text view or the cast fails.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheGoodsAndItsCouponsAndBuyNowChecksOutOneItem() throws Exception {
        // The arguments are account 7, school 12 and the school name; the 7 comes back later as
        // the accountId form field of the cart post.
        AppHost.signIn("7", "12", "North Campus");
        server.answer("/mall/mer/load", goods(5));
        server.answer("/couponActivity/list", "{\"code\":200,\"data\":[{\"couponActivityId\":\"c1\",\"fullMoney\":20,\"reductionMoney\":3}]}");
        server.answer("/mall/orderComment/list", "{\"code\":200,\"data\":[{\"account\":{\"nickname\":\"Ann\"},"
                + "\"content\":\"Fresh\",\"updateDate\":\"2026-01-02 10:00:00\",\"anonymous\":\"1\"}]}");
        server.answer("/mall/cartMer/cartMerActivityInfo", "{\"code\":200,\"data\":[{\"cartMerNumber\":\"3\"}]}");

        MallGoodsDetailsActivity detail = open("501");

        // The load request carries the merId from the intent, and the coupon list is asked for
        // with dimension 2.
        assertEquals("501", server.call("/mall/mer/load").form.get("merId"));
        assertEquals("2", server.call("/couponActivity/list").form.get("dimension"));
        AppHost.idleUntil(() -> text(detail, R.id.mall_goods_name).equals("Green tea"));
        // With an empty skuList the spec row shows the fixed text 暂无; the third test gets 规格 once
        // a spec exists.
        assertEquals("暂无", text(detail, R.id.mall_goods_sku_tx));
        RelativeLayout coupons = detail.findViewById(R.id.mall_goods_coupon_data);
        // The single coupon entry is expected to produce two child views in the coupon container,
        // and the coupon section to be visible.
        AppHost.idleUntil(() -> coupons.getChildCount() == 2);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.mall_goods_coupon_layout).getVisibility());
        TextView badge = detail.findViewById(R.id.mall_goods_storedetail_cart_number);
        // The badge stays hidden until the cart count arrives, then shows cartMerNumber 3 from the
        // activity-info answer.
        AppHost.idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("3", badge.getText().toString());
        // With one comment loaded, the empty-list text must be gone.
        AppHost.idleUntil(() -> detail.findViewById(R.id.tvEmpty).getVisibility() == View.GONE);

        // With stock 5 and no specs, buy-now goes straight to checkout without a dialog, passing
        // shopId 8 from shop.shopId and a list with one SelectMerBean of count 1.
        AppHost.tap(detail.findViewById(R.id.mall_goods_storedetail_submit));
        Intent check = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActMallCheckOrder.class.getName(), check.getComponent().getClassName());
        assertEquals("8", check.getStringExtra("shopId"));
        List<SelectMerBean> items = (List<SelectMerBean>) check.getSerializableExtra("MallOrderList");
        assertEquals(1, items.size());
        assertEquals("501", items.get(0).getMerId());
        assertEquals(1, items.get(0).getCount());
    }

    @Test
    public void addToCartPostsTheGoodsAndAnOutOfStockGoodsCannotBeBought() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        // Zero stock, and a coupon answer with code 500 so the coupon section should end up
        // hidden.
        server.answer("/mall/mer/load", goods(0));
        server.answer("/mall/cartMer/add", "{\"code\":200,\"msg\":\"ok\"}");
        server.answer("/couponActivity/list", "{\"code\":500,\"msg\":\"none\"}");
        server.answer("/mall/cartMer/cartMerActivityInfo", "{\"code\":200,\"data\":[{\"cartMerNumber\":\"0\"}]}");
        MallGoodsDetailsActivity detail = open("501");
        AppHost.idleUntil(() -> text(detail, R.id.mall_goods_name).equals("Green tea"));
        server.call("/couponActivity/list");
        AppHost.idleUntil(() -> detail.findViewById(R.id.mall_goods_coupon_layout).getVisibility() == View.GONE);

        // Buy-now on zero stock must start nothing and only toast 此商品已无库存; the short idle lets the
        // toast be posted before it is read.
        AppHost.tap(detail.findViewById(R.id.mall_goods_storedetail_submit));
        AppHost.idle(100);
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("此商品已无库存", ShadowToast.getTextOfLatestToast());

        // Add-to-cart is not blocked by zero stock: it posts merId 501, number 1 and accountId 7
        // from the sign-in.
        AppHost.tap(detail.findViewById(R.id.mall_goods_storedetail_inCart));
        backend.Backend.Call add = server.call("/mall/cartMer/add");
        assertEquals("501", add.form.get("merId"));
        assertEquals("1", add.form.get("number"));
        assertEquals("7", add.form.get("accountId"));
    }

    @Test
    public void goodsWithSpecsAddsTheChosenSpecToTheCartThroughTheSpecDialog() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        // One spec s1 with a single property Size=L, so the screen must ask which spec to use.
        server.answer("/mall/mer/load", "{\"code\":200,\"data\":[{\"merId\":\"501\",\"name\":\"Green tea\",\"details\":\"\","
                + "\"imgAddress\":\"http://img/t.png\",\"unitPrice\":3.5,\"stockNumber\":4,\"shop\":{\"shopId\":\"8\",\"name\":\"Tea shop\"},"
                + "\"merImgList\":[],\"skuList\":[{\"skuId\":\"s1\",\"merId\":\"501\",\"unitPrice\":3.5,\"stockNumber\":4,"
                + "\"propertyList\":[{\"skuId\":\"s1\",\"name\":\"Size\",\"value\":\"L\"}]}]}]}");
        server.answer("/mall/cartMer/add", "{\"code\":200,\"msg\":\"ok\"}");
        MallGoodsDetailsActivity detail = open("501");
        // The price text is the unit price 3.5 with a ¥ prefix; waiting on it shows the load
        // answer has been drawn.
        AppHost.idleUntil(() -> text(detail, R.id.mall_goods_unitPrice).equals("¥3.5"));
        assertEquals("规格", text(detail, R.id.mall_goods_sku_tx));

        // With a spec present, add-to-cart opens a dialog instead of posting; picking row 0 and
        // confirming posts skuId s1, skuvalue L (the property value) and number 1.
        AppHost.tap(detail.findViewById(R.id.mall_goods_storedetail_inCart));
        android.app.Dialog sku = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AppHost.row(sku.findViewById(R.id.sku_dialog_rv), 0);
        AppHost.tap(sku.findViewById(R.id.sku_dialog_select_ok));
        backend.Backend.Call add = server.call("/mall/cartMer/add");
        assertEquals("s1", add.form.get("skuId"));
        assertEquals("L", add.form.get("skuvalue"));
        assertEquals("1", add.form.get("number"));
    }
}
