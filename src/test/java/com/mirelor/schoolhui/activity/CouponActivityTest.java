/*
 * A Robolectric test covers the coupon centre: the list request, how one coupon row renders, and
 * collecting that coupon. A refused collect must leave the row collectable, while an accepted one
 * changes its label and hides the collect button. Rows are fetched again through AppHost.row after
 * each change because their views may be replaced on refresh, and the last step opens the details
 * screen from the row's intent.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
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

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Reads the text of a TextView found by id inside a row or other parent.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void collectingACouponMarksItCollectedOnlyWhenTheServerAgrees() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        // The stored location school is what the list request is expected to send as schoolId.
        RuntimeEnvironment.getApplication().getSharedPreferences("Cookie", 0).edit().putString("location_schoolId", "12").commit();
        server.answer("/couponActivity/list", "{\"code\":200,\"data\":[{\"couponActivityId\":\"c1\",\"name\":\"Lunch 5 off\","
                + "\"type\":1,\"status\":1,\"dimension\":100,\"fullMoney\":20,\"reductionMoney\":5,\"receiveNumber\":50,\"totalNumber\":200,"
                + "\"startDate\":\"2026-12-01 00:00:00\",\"endDate\":\"2026-12-31 00:00:00\"}]}");
        server.answer("/couponActivity/collectCoupon", "{\"code\":500,\"msg\":\"limit reached\"}");

        CouponActivity center = Robolectric.buildActivity(CouponActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)).setup().get();

        Backend.Call load = server.call("/couponActivity/list");
        assertEquals("12", load.form.get("schoolId"));
        assertEquals("1", load.form.get("status"));
        RecyclerView rv = center.findViewById(R.id.coupon_rv);
        AppHost.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        View coupon = AppHost.row(rv, 0);
        // 50 received of 200 in total gives the 25% under the collected label, and fullMoney 20
        // gives the threshold text.
        assertEquals("已领\n25%", text(coupon, R.id.item_coupon_number_tv));
        assertEquals("满20元可用", text(coupon, R.id.item_coupon_full_money));
        assertEquals("全场通用", text(coupon, R.id.item_coupon_type_label));

        AppHost.tap(coupon.findViewById(R.id.item_coupon_full_collect));
        Backend.Call collect = server.call("/couponActivity/collectCoupon");
        assertEquals("c1", collect.form.get("couponActivityId"));
        assertEquals("SESSION=7", collect.cookie);
        AppHost.idleUntil(() -> "limit reached".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the collect button stays visible so the user can try again.
        assertEquals(View.VISIBLE, AppHost.row(rv, 0).findViewById(R.id.item_coupon_full_collect).getVisibility());

        server.answer("/couponActivity/collectCoupon", "{\"code\":200}");
        AppHost.tap(AppHost.row(rv, 0).findViewById(R.id.item_coupon_full_collect));
        AppHost.idleUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // Success switches the label to its collected text and hides the button; both are polled
        // because they change after the async answer.
        AppHost.idleUntil(() -> "已领取".equals(text(AppHost.row(rv, 0), R.id.item_coupon_number_tv)));
        assertEquals(View.GONE, AppHost.row(rv, 0).findViewById(R.id.item_coupon_full_collect).getVisibility());

        AppHost.tap(AppHost.row(rv, 0).findViewById(R.id.item_coupon_root));
        Intent details = shadowOf(center).getNextStartedActivity();
        assertEquals("coupon", details.getStringExtra("couponType"));
        CouponDetailsActivity shown = Robolectric.buildActivity(CouponDetailsActivity.class, details).setup().get();
        // reductionMoney 5 shows as 5元 on the details screen.
        assertEquals("5元", ((TextView) shown.findViewById(R.id.coupon_details_reduction_money)).getText().toString());
    }
}
