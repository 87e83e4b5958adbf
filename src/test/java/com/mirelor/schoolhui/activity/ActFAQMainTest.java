/*
 * Drives the help screens end to end. ActFAQMain lists the recommended questions, a tap opens
 * ActFAQDetail for the chosen question, and a vote on the detail screen replaces the yes and no
 * buttons with a done note. A question that is already rated shows the done note straight away,
 * and the service line goes through a confirmation dialog to the dialer. Canned server answers are
 * registered before each screen is built, and the recorded requests are checked for the fields
 * each screen sends.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import backend.Backend;

/** Help/FAQ: the recommended questions, one question's answer, the "was this useful" vote and the service line. */
@RunWith(RobolectricTestRunner.class)
public class ActFAQMainTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void opensAQuestionFromTheListAndVotesOnIt() throws Exception {
        AppHost.signIn("5", "12", "North Campus");
        // Two recommended questions are returned, so the list must show exactly two rows in server
        // order.
        server.answer("/news/tip/list", "{\"code\":200,\"data\":[{\"tipId\":\"3\",\"tipCateId\":\"9\",\"title\":\"How to pay\","
                + "\"module\":2},{\"tipId\":\"4\",\"tipCateId\":\"9\",\"title\":\"Refunds\",\"module\":1}]}");
        server.answer("/news/tip/load", "{\"code\":200,\"data\":[{\"tipId\":\"3\",\"tipCateId\":\"9\",\"title\":\"How to pay at the till\","
                + "\"content\":\"<p>Scan the code</p>\",\"isComment\":0}]}");
        server.answer("/news/tipComment/add", "{\"code\":200}");
        ActFAQMain faq = Robolectric.buildActivity(ActFAQMain.class).setup().get();

        Backend.Call list = server.call("/news/tip/list");
        // The recommended list is requested under module "3" with recommend "2", which is separate
        // from the per-question module values in the reply.
        assertEquals("3", list.module);
        assertEquals("2", list.form.get("recommend"));
        RecyclerView rv = faq.findViewById(R.id.recyclerView);
        AppHost.idleUntil(() -> rv.getChildCount() == 2);
        assertEquals("How to pay", ((TextView) rv.getChildAt(0)).getText().toString());

        AppHost.tap(rv.getChildAt(0));
        Intent open = shadowOf(faq).getNextStartedActivity();
        assertEquals(ActFAQDetail.class.getName(), open.getComponent().getClassName());
        // Clearing the recorded calls means the lookups below see only requests made by the detail
        // screen, not the main screen's earlier list request.
        server.backend.calls.clear();
        ActFAQDetail detail = Robolectric.buildActivity(ActFAQDetail.class, open).setup().get();

        // The detail screen loads the question by its tipId and lists other questions in the same
        // category, taking tipCateId 9 from the row it was opened with.
        assertEquals("3", server.call("/news/tip/load").form.get("tipId"));
        assertEquals("9", server.call("/news/tip/list").form.get("tipCateId"));
        TextView title = detail.findViewById(R.id.tvTitle1);
        // The title comes from the load reply, which differs from the list title, so this proves
        // the screen shows the loaded data.
        AppHost.idleUntil(() -> "How to pay at the till".contentEquals(title.getText()));
        View yes = detail.findViewById(R.id.tvYes);
        assertEquals(View.VISIBLE, yes.getVisibility());
        AppHost.tap(yes);

        Backend.Call vote = server.call("/news/tipComment/add");
        // A "yes" vote is sent with type "1" for the question being shown.
        assertEquals("1", vote.form.get("type"));
        assertEquals("3", vote.form.get("tipId"));
        AppHost.idleUntil(() -> detail.findViewById(R.id.tvDone).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, yes.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tvNo).getVisibility());
    }

    /**
     * isComment 1 in the load reply marks the question as already rated; this test runs without
     * signing in and passes only the tipId in the row.
     */
    @Test
    public void anAlreadyRatedQuestionOffersNoVote() throws Exception {
        server.answer("/news/tip/load", "{\"code\":200,\"data\":[{\"tipId\":\"3\",\"title\":\"How to pay\",\"content\":\"x\",\"isComment\":1}]}");
        java.util.HashMap<String, Object> row = new java.util.HashMap<>();
        row.put("tipId", "3");
        ActFAQDetail detail = Robolectric.buildActivity(ActFAQDetail.class,
                ActFAQDetail.getIntent(org.robolectric.RuntimeEnvironment.getApplication(), row)).setup().get();

        AppHost.idleUntil(() -> detail.findViewById(R.id.tvDone).getVisibility() == View.VISIBLE);
        // isShown also checks every ancestor, so this holds whether the button itself or its
        // container is hidden.
        assertFalse(detail.findViewById(R.id.tvYes).isShown()); // no vote button a user could tap
        assertFalse(detail.findViewById(R.id.tvNo).isShown());
    }

    /**
     * The number shown in the confirmation dialog and the number dialled must both come from the
     * service_phone string resource.
     */
    @Test
    public void theServiceLineIsHandedToTheDialer() throws Exception {
        ActFAQMain faq = Robolectric.buildActivity(ActFAQMain.class).setup().get();
        String phone = faq.getString(R.string.service_phone);
        AppHost.tap(faq.findViewById(R.id.tvCall));
        android.app.Dialog call = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(phone, ((TextView) call.findViewById(R.id.tvPhone)).getText().toString());
        AppHost.tap(call.findViewById(R.id.tvConfirm));
        Intent dial = shadowOf(faq).getNextStartedActivity();
        // ACTION_DIAL only fills in the dialer, so no call is placed until the user confirms
        // there.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getDataString());
    }
}
