package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaySuccessOrderActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void paidPageShowsTheOrderAndLeadsBackToIt() throws Exception {
        AppHost.signIn("A1", "12", "North Campus");
        server.answer("/order/list", OrderDetailsActivityTest.order(31));
        server.answer("/banner/list", "{\"code\":30002,\"msg\":\"none\"}");
        // as the order page opens it once the payment went through
        Intent intent = PaySuccessOrderActivity.getIntent(RuntimeEnvironment.getApplication(), "N100");
        intent.putExtra("orderType", "2");
        intent.putExtra("deliveryMode", "2");
        intent.putExtra("totalprice", "23.5");
        intent.putExtra("shopSchoolId", "12");
        PaySuccessOrderActivity act = Robolectric.buildActivity(PaySuccessOrderActivity.class, intent).setup().get();

        assertEquals("N100", server.call("/order/list").form.get("orderNumber"));
        TextView money = act.findViewById(R.id.tvMoney);
        AppHost.idleUntil(() -> "23.5元".contentEquals(money.getText()));
        // no banner for the order's school: the general banner is asked for, and with none the place is hidden
        AppHost.idleUntil(() -> act.findViewById(R.id.iv).getVisibility() == View.GONE);
        assertEquals("12", server.call("/banner/list").form.get("schoolId"));
        // both banners share one retry flag, so the request without a school may still be on its way
        AppHost.idleUntil(() -> {
            synchronized (server.backend.calls) {
                return server.backend.calls.stream().anyMatch(c -> c.path.equals("/banner/list") && !c.form.containsKey("schoolId"));
            }
        });

        AppHost.tap(act.findViewById(R.id.tvOrder));
        Intent back = shadowOf(act).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("N100", back.getStringExtra("orderNumber"));
        assertTrue(act.isFinishing());
    }
}
