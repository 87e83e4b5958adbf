/*
 * Opens the newcomer-gift page through its getIntent factory with an activity id, then checks the
 * page request, the greeting with a masked phone number, the reward status labels and the link to
 * the coupon list. The page data comes from one canned answer whose two reward records have status
 * 2 and status 3.
 */
package com.mirelor.schoolhui.newcomergift;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.MyCouponActivity;
import com.mirelor.schoolhui.util.Key;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActNewcomerGiftMainTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void newcomerGiftShowsTheRewardsAndLeadsToMyCoupons() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        // The greeting masks this number to its first three and last four digits: 13812345678
        // shows as 138****5678.
        Key.phone = "13812345678";
        server.answer("/activity/newuserActivity/newuserPage", "{\"code\":200,\"data\":[{\"appTopIcon\":\"\","
                + "\"ruleContent\":\"<p>Rules</p>\",\"shareLink\":\"http://share.example/n\",\"newuserActivityRewardRecordList\":["
                + "{\"status\":2,\"type\":1,\"reductionMoney\":5,\"name\":\"Lunch coupon\",\"number\":1},"
                + "{\"status\":3,\"type\":2,\"discount\":0.85,\"name\":\"Mall coupon\",\"number\":2}]}]}");

        ActNewcomerGiftMain gift = Robolectric.buildActivity(ActNewcomerGiftMain.class,
                ActNewcomerGiftMain.getIntent(RuntimeEnvironment.getApplication(), "n5")).setup().get();

        // The page request goes out with module "-1", the id given to getIntent and the signed-in
        // account.
        Backend.Call page = server.call("/activity/newuserActivity/newuserPage");
        assertEquals("-1", page.module);
        assertEquals("n5", page.form.get("newuserActivityId"));
        assertEquals("7", page.form.get("accountId"));
        assertEquals("欢迎您，138****5678", ((TextView) gift.findViewById(R.id.tvInfo)).getText().toString());
        RecyclerView rewards = gift.findViewById(R.id.recyclerView);
        // Rows are bound only after the answer is parsed, so the test waits for both rewards.
        AppHost.idleUntil(() -> rewards.getAdapter().getItemCount() == 2);
        // Status 2 shows as claimed and status 3 as not claimed.
        assertEquals("已领取", ((TextView) AppHost.row(rewards, 0).findViewById(R.id.tvStatus)).getText().toString());
        assertEquals("未领取", ((TextView) AppHost.row(rewards, 1).findViewById(R.id.tvStatus)).getText().toString());

        // The use button opens the user's coupon list.
        AppHost.tap(gift.findViewById(R.id.tvUse));
        assertEquals(MyCouponActivity.class.getName(), shadowOf(gift).getNextStartedActivity().getComponent().getClassName());
    }
}
