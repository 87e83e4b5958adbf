/*
 * Covers the mall home screen and the goods list it leads to, all against canned backend answers.
 * The first test checks the banner and popup requests, waits for both lists to fill, opens a
 * category's goods list, then opens a goods detail from that list. The second runs signed out,
 * checking that the cart and me tabs send to login without leaving the home tab. It also checks
 * that a popup, once shown and recorded in preferences, is not shown again on a later launch.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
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
import com.mirelor.schoolhui.util.UPreferenceConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MallMainActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Returns -1 while no adapter is attached, so a wait for a count cannot be met by a list that
     * has not been set up yet, unlike an empty list, which gives 0.
     */
    public static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    @Test
    public void mallHomeShowsCategoriesAndGoodsAndACategoryOpensItsGoodsList() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        server.answer("/banner/list", "{\"code\":200,\"data\":[{\"imgAddress\":\"b.png\",\"link\":\"\"}]}");
        server.answer("/mall/platformMerCate/list", "{\"code\":200,\"data\":["
                + "{\"platformMerCateId\":\"31\",\"name\":\"Snacks\",\"icon\":\"s.png\"},"
                + "{\"platformMerCateId\":\"32\",\"name\":\"Books\",\"icon\":\"k.png\"}]}");
        server.answer("/mall/mer/list", "{\"code\":200,\"data\":["
                + "{\"merId\":\"501\",\"name\":\"Green tea\",\"unitPrice\":3.5,\"oldUnitPrice\":4,\"saleNumber\":9,"
                + "\"platformMerCate\":{\"name\":\"Snacks\"}},"
                + "{\"merId\":\"502\",\"name\":\"Crackers\",\"unitPrice\":6,\"oldUnitPrice\":8,\"saleNumber\":2,"
                + "\"platformMerCate\":{\"name\":\"Snacks\"}}]}");

        MallMainActivity mall = Robolectric.buildActivity(MallMainActivity.class).setup().get();

        // Home asks for banners of type 3 and for the popup with schoolId 12 from the sign-in.
        assertEquals("3", server.call("/banner/list").form.get("type"));
        assertEquals("12", server.call("/activity/popup/getPopup").form.get("schoolId"));
        RecyclerView goods = mall.findViewById(R.id.mall_recyView);
        RecyclerView cates = mall.findViewById(R.id.mall_body_card_rv);
        // Both lists get two entries from their answers, two goods and two categories.
        AppHost.idleUntil(() -> count(goods) == 2 && count(cates) == 2);
        assertEquals("Green tea", ((TextView) AppHost.row(goods, 0).findViewById(R.id.item_mall_merlist_name)).getText().toString());

        // The second category row is id 32, so the started list activity must carry MerCateId 32.
        AppHost.tap(AppHost.row(cates, 1).findViewById(R.id.item_mall_cate_root));
        Intent list = shadowOf(mall).getNextStartedActivity();
        assertEquals(MallGoodListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("32", list.getStringExtra("MerCateId"));

        // The goods list is built from that intent; the same /mall/mer/list answer fills it, and
        // saleNumber 9 is drawn as 已售9件.
        MallGoodListActivity goodList = Robolectric.buildActivity(MallGoodListActivity.class, list).setup().get();
        RecyclerView rv = goodList.findViewById(R.id.mall_goods_list_rv);
        AppHost.idleUntil(() -> count(rv) == 2);
        assertEquals("Books", goodList.tvTitle.getText().toString());
        assertEquals("已售9件", ((TextView) AppHost.row(rv, 0).findViewById(R.id.mall_goods_list_item_saleNumber)).getText().toString());
        // Every recorded call is scanned because home has also posted to /mall/mer/list; only the
        // list screen's call carries platformMerCateId 32.
        boolean asked = false;
        for (backend.Backend.Call c : server.backend.calls) {
            if (c.path.equals("/mall/mer/list") && "32".equals(c.form.get("platformMerCateId"))) asked = true;
        }
        assertTrue(asked);

        // Row 1 is goods 502, so the detail intent must carry merId 502.
        AppHost.tap(AppHost.row(rv, 1).findViewById(R.id.mall_goods_list_item_root));
        Intent detail = shadowOf(goodList).getNextStartedActivity();
        assertEquals(MallGoodsDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("502", detail.getStringExtra("merId"));
    }

    @Test
    public void withoutAnAccountCartAndMeSendToLoginAndThePopupShowsOnce() throws Exception {
        com.mirelor.schoolhui.util.Key.clear(); // signed out, as sign-out leaves the session (statics outlive a test)
        server.answer("/activity/popup/getPopup", "{\"code\":200,\"data\":[{\"popupId\":\"7\",\"imgAddress\":\"http://img/p.png\",\"link\":\"\"}]}");
        MallMainActivity mall = Robolectric.buildActivity(MallMainActivity.class).setup().get();
        // Signed out, the popup request sends accountId 0.
        assertEquals("0", server.call("/activity/popup/getPopup").form.get("accountId"));
        // The popup shows as a fragment tagged "tag", and its id 7 is then stored with a trailing
        // comma in PopupGoodsID.
        AppHost.idleUntil(() -> mall.fm.findFragmentByTag("tag") != null);
        assertEquals("7,", UPreferenceConfig.getString("PopupGoodsID", ""));

        // Both cart and me send to login, while the first tab stays checked and the home fragment
        // stays current.
        AppHost.tap(mall.ivAdd);
        assertEquals(LoginActivity.class.getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mall.tvFirst.isChecked());
        AppHost.tap(mall.tvMy);
        assertEquals(LoginActivity.class.getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mall.tvFirst.isChecked());
        assertTrue(mall.frgCur instanceof com.mirelor.schoolhui.fragment.mallhome.MallHomeFragment);

        // A second launch gets the same popup 7; it waits for the second popup request and a
        // further 300 ms, and no popup fragment may appear, with 7 already recorded.
        MallMainActivity again = Robolectric.buildActivity(MallMainActivity.class).setup().get();
        AppHost.idleUntil(() -> server.backend.calls.stream().filter(c -> c.path.equals("/activity/popup/getPopup")).count() == 2);
        AppHost.idle(300);
        assertNull(again.fm.findFragmentByTag("tag"));
    }
}
