/*
 * Checks the my-coupons screen: its tabs, the list requests it sends, how it draws a reduction and
 * a discount coupon, and where each coupon's buttons lead. Requests are found among the recorded
 * /coupon/list calls by their status field, since more than one page posts to that path. The test
 * then reads the available page's rows, taps use and rules, and builds the details screen from the
 * rules intent.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Casts to TextView, so the id must name a text view.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Waits until a /coupon/list call with this status has been recorded, then returns it.
     */
    private Backend.Call listCall(String status) throws InterruptedException {
        AppHost.idleUntil(() -> find(status) != null);
        return find(status);
    }

    private Backend.Call find(String status) {
        // Scans while holding the list's lock, since calls may be recorded while the test runs.
        synchronized (server.backend.calls) {
            for (Backend.Call c : server.backend.calls)
                if (c.path.equals("/coupon/list") && status.equals(c.form.get("status"))) return c;
        }
        return null;
    }

    @Test
    public void unusedCouponsShowAndLeadToTheirShopAndRules() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        // A type-1 coupon taking 5 off above 20 for shopType 1, and a type-2 coupon at discount
        // 0.85 above 50 for shopType 2.
        server.answer("/coupon/list", "{\"code\":200,\"data\":["
                + "{\"name\":\"Lunch 5 off\",\"content\":\"Any canteen\",\"type\":1,\"status\":1,\"reductionMoney\":5,\"fullMoney\":20,"
                + "\"startDate\":\"2026-12-01 00:00:00\",\"endDate\":\"2026-12-31 23:59:59\",\"shopType\":\"1\"},"
                + "{\"name\":\"Mall 15% off\",\"content\":\"Mall only\",\"type\":2,\"status\":1,\"discount\":0.85,\"fullMoney\":50,"
                + "\"startDate\":\"2026-12-02 00:00:00\",\"endDate\":\"2027-01-10 00:00:00\",\"shopType\":\"2\"}]}");

        MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class)).setup().get();

        TabLayout tabs = coupons.findViewById(R.id.my_coupon_tabLayout);
        // Three tabs, the third labelled 已过期.
        assertEquals(3, tabs.getTabCount());
        assertEquals("已过期", tabs.getTabAt(2).getText().toString());
        // The status-1 request carries accountId 7, pageNum 1 and cookie SESSION=7.
        Backend.Call unused = listCall("1");
        assertEquals("7", unused.form.get("accountId"));
        assertEquals("1", unused.form.get("pageNum"));
        assertEquals("SESSION=7", unused.cookie);
        // The status-2 list is also requested on opening.
        listCall("2");

        ViewPager pager = coupons.findViewById(R.id.my_coupon_viewPager);
        // The available page is found by its class's simple name among the activity's fragments.
        Fragment first = coupons.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass().getSimpleName().equals("AvailableFragment")).findFirst().get();
        RecyclerView rv = first.getView().findViewById(R.id.coupon_available_rv);
        AppHost.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        assertEquals(0, pager.getCurrentItem());
        View lunch = AppHost.row(rv, 0);
        assertEquals("Lunch 5 off", text(lunch, R.id.item_coupon_available_coupon_name));
        // The reduction 5 is drawn as 5, fullMoney 20 as 满20可用, and the validity range with the
        // time dropped and dots in place of dashes.
        assertEquals("5", text(lunch, R.id.item_coupon_available_money_tv));
        assertEquals("满20可用", text(lunch, R.id.item_coupon_available_money_title));
        assertEquals("2026.12.01-2026.12.31", text(lunch, R.id.item_coupon_available_coupon_time));
        // Discount 0.85 is drawn as 0.85 × 10 = 8.5.
        assertEquals("8.5", text(AppHost.row(rv, 1), R.id.item_coupon_available_money_tv));

        // Use on the shopType 1 coupon opens the store list, and on the shopType 2 coupon the mall
        // home.
        AppHost.tap(lunch.findViewById(R.id.item_coupon_available_use));
        assertEquals(StoresListActivity.class.getName(), shadowOf(coupons).getNextStartedActivity().getComponent().getClassName());
        AppHost.tap(AppHost.row(rv, 1).findViewById(R.id.item_coupon_available_use));
        assertEquals(MallMainActivity.class.getName(), shadowOf(coupons).getNextStartedActivity().getComponent().getClassName());

        // Rules passes couponType mycoupon; the details screen shows the discount as 8.5折, 满50可用,
        // the validity range after 有效期：, and the content text.
        AppHost.tap(AppHost.row(rv, 1).findViewById(R.id.item_coupon_available_use_rules));
        Intent rules = shadowOf(coupons).getNextStartedActivity();
        assertEquals("mycoupon", rules.getStringExtra("couponType"));
        CouponDetailsActivity details = Robolectric.buildActivity(CouponDetailsActivity.class, rules).setup().get();
        assertEquals("8.5折", text(details.getWindow().getDecorView(), R.id.coupon_details_reduction_money));
        assertEquals("满50可用", text(details.getWindow().getDecorView(), R.id.coupon_details_full_money));
        assertEquals("有效期：2026.12.02-2027.01.10", text(details.getWindow().getDecorView(), R.id.coupon_details_time));
        assertEquals("Mall only", text(details.getWindow().getDecorView(), R.id.coupon_details_content));
    }
}
