/*
 * Robolectric tests for the invite-friends flow, run against a BackendRule that serves a canned
 * JSON reply for each path and records every request, so each test can check both the form fields
 * the screens send and the views they end up showing. @Before signs in as account 7 before every
 * test. The first two tests open InviteActivity1: one where the activity page loads, and one where
 * it fails and the user is a channel inviter. The third builds PartnerActivity directly with the
 * same two extras that InviteActivity1 is shown to pass it.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class InviteActivity1Test {
    /**
     * A new rule for each test, so replies and recorded calls from one test never reach another.
     */
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * One activity record. Its startDate is expected back in two places: as a form field of the
     * invite-record request, and as an extra on the intent that opens PartnerActivity.
     */
    static final String PAGE = "{\"code\":200,\"data\":[{\"startDate\":\"2026-11-01 00:00:00\",\"topIcon\":\"\",\"bottomIcon\":\"\","
            + "\"generalRuleContent\":\"Invite 3 friends\",\"channelRuleContent\":\"Channel rules\"}]}";

    @Before
    public void signIn() throws Exception {
        // The first argument is the account id that the screens send: it comes back as accountId
        // and inviteAccountId in the assertions below.
        AppHost.signIn("7", "12", "North Campus");
    }

    /**
     * setup() drives the activity through create, start and resume, so the requests it makes on
     * opening are already issued when this returns.
     */
    private InviteActivity1 open() {
        return Robolectric.buildActivity(InviteActivity1.class,
                new Intent(RuntimeEnvironment.getApplication(), InviteActivity1.class)).setup().get();
    }

    @Test
    public void inviteShowsTheTeamSizeAndLeadsToPartnersAndRewards() throws Exception {
        // inviteRole 1 is what gives the "我的邀请" label and inviteType "1" in the record request
        // asserted below.
        server.answer("/account/load", "{\"code\":200,\"data\":[{\"inviteRole\":1}]}");
        server.answer("/activity/inviteRegister/inviteRegisterPage", PAGE);
        // The team size comes from count, not from the length of data: count 3 with an empty data
        // array still has to show "3人".
        server.answer("/activity/inviteRegisterRecord/list", "{\"code\":200,\"count\":3,\"data\":[]}");

        InviteActivity1 invite = open();

        assertEquals("7", server.call("/account/load").form.get("accountId"));
        // This request needs the startDate from the page reply, so it also proves that the page
        // reply was read before the record list was fetched.
        Backend.Call record = server.call("/activity/inviteRegisterRecord/list");
        assertEquals("1", record.form.get("inviteType"));
        assertEquals("2026-11-01 00:00:00", record.form.get("startDate"));
        assertEquals("7", record.form.get("inviteAccountId"));
        TextView team = invite.findViewById(R.id.tvPartnerNum);
        // The reply is handled asynchronously, so the test idles the main looper until the text
        // appears instead of asserting at once.
        AppHost.idleUntil(() -> "3人".contentEquals(team.getText()));
        assertEquals("我的邀请", ((TextView) invite.findViewById(R.id.tvLabel)).getText().toString());
        assertEquals(View.VISIBLE, invite.findViewById(R.id.rlBody).getVisibility());

        // The partner count goes into the intent as the string "3", not as an int, together with
        // the activity's startDate.
        AppHost.tap(invite.findViewById(R.id.rlPartner));
        Intent partners = shadowOf(invite).getNextStartedActivity();
        assertEquals(PartnerActivity.class.getName(), partners.getComponent().getClassName());
        assertEquals("3", partners.getStringExtra("partnerNum"));
        assertEquals("2026-11-01 00:00:00", partners.getStringExtra("startDate"));
        // The reward entry opens the coupon screen for a role-1 inviter; compare the role-2 case
        // in the next test.
        AppHost.tap(invite.findViewById(R.id.rlReward));
        assertEquals(MyCouponActivity.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void channelInviterGetsNoOnlineRewardsAndAClosedActivityShowsEmpty() throws Exception {
        // inviteRole 2 gives the "渠道邀请" label and changes what the reward entry does.
        server.answer("/account/load", "{\"code\":200,\"data\":[{\"inviteRole\":2}]}");
        // A code-500 page reply has to leave the empty view visible and the body gone.
        server.answer("/activity/inviteRegister/inviteRegisterPage", "{\"code\":500,\"msg\":\"no activity\"}");

        InviteActivity1 invite = open();
        // The returned call is not inspected; this only makes sure the page request was made
        // before waiting on the view.
        server.call("/activity/inviteRegister/inviteRegisterPage");
        AppHost.idleUntil(() -> invite.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, invite.findViewById(R.id.rlBody).getVisibility());
        assertEquals("渠道邀请", ((TextView) invite.findViewById(R.id.tvLabel)).getText().toString());

        // For a channel inviter no activity is started: a fragment is added to the support
        // fragment manager instead.
        AppHost.tap(invite.findViewById(R.id.rlReward));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(invite).getNextStartedActivity());
        assertNotNull(invite.getSupportFragmentManager().findFragmentByTag(""));
        // Without a page there is no startDate, so even after 200 ms of idling the record list
        // must not have been requested.
        AppHost.idle(200);
        assertNull(find("/activity/inviteRegisterRecord/list"));
    }

    @Test
    public void partnersAreCountedAndGroupedByMonthNewestFirst() throws Exception {
        // Three records in mixed order: two in December (the 3rd and the 10th) and one in
        // November. They have to fold into two month rows, newest first: 2026-12 with 2 and
        // 2026-11 with 1.
        server.answer("/activity/inviteRegisterRecord/list", "{\"code\":200,\"count\":3,\"data\":["
                + "{\"inviteePhone\":\"138****0001\",\"createDate\":\"2026-12-03 10:00:00\"},"
                + "{\"inviteePhone\":\"138****0002\",\"createDate\":\"2026-11-20 10:00:00\"},"
                + "{\"inviteePhone\":\"138****0003\",\"createDate\":\"2026-12-10 10:00:00\"}]}");
        // The extras are set by hand as InviteActivity1 would set them. No /account/load or page
        // reply is needed to open this screen.
        PartnerActivity partners = Robolectric.buildActivity(PartnerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PartnerActivity.class)
                        .putExtra("startDate", "2026-11-01 00:00:00").putExtra("partnerNum", "3")).setup().get();

        assertEquals("7", server.call("/activity/inviteRegisterRecord/list").form.get("inviteAccountId"));
        // partner_add_number shows the partnerNum extra straight after setup, with no idling.
        // partner_number is filled from the server's count only after the reply arrives.
        assertEquals("3人", ((TextView) partners.findViewById(R.id.partner_add_number)).getText().toString());
        TextView total = partners.findViewById(R.id.partner_number);
        AppHost.idleUntil(() -> "3人".contentEquals(total.getText()));
        RecyclerView months = partners.findViewById(R.id.partner_add_tv);
        // Waits for an adapter with exactly two rows, one for each distinct month in the reply.
        AppHost.idleUntil(() -> months.getAdapter() != null && months.getAdapter().getItemCount() == 2);
        View december = AppHost.row(months, 0);
        assertEquals("2026-12", ((TextView) december.findViewById(R.id.tvTime)).getText().toString());
        assertEquals("2人", ((TextView) december.findViewById(R.id.tvNumber)).getText().toString());
        View november = AppHost.row(months, 1);
        assertEquals("2026-11", ((TextView) november.findViewById(R.id.tvTime)).getText().toString());
        assertEquals("1人", ((TextView) november.findViewById(R.id.tvNumber)).getText().toString());
    }

    /**
     * Returns the first recorded call for the path, or null if that path was never requested,
     * without failing the test. This is what allows the assertion that a request did not happen.
     */
    private Backend.Call find(String path) {
        // The scan holds the list's own monitor, so it does not interleave with additions made
        // under that same lock.
        synchronized (server.backend.calls) {
            for (Backend.Call c : server.backend.calls) if (c.path.equals(path)) return c;
        }
        return null;
    }
}
