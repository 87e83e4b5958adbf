/*
 * Robolectric tests for the campus activities screens: the home lists opened by link module=10,
 * the tabbed more screen, the details page and the sign-up form. signIn records the session and
 * also stores location_schoolId "12" in the "Cookie" shared preferences, which the home's
 * school-filtered request is expected to send as schoolId. openDetails scripts a load reply for a
 * chosen status and waits for the name to show. openForm opens the form and fills its two fields.
 * Each test starts from one of these and checks the recorded requests, started intents, visibility
 * or toasts.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.Collectors;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesActivity1Test {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Besides the session, writes location_schoolId with commit, so the value is stored
     * synchronously before the activity under test is built.
     */
    private void signIn() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        RuntimeEnvironment.getApplication().getSharedPreferences("Cookie", 0).edit()
                .putString("location_schoolId", "12").commit();
    }

    @Test
    public void campusActivitiesShowMySchoolAndAllThenOpenOne() throws Exception {
        signIn();
        // One scripted answer serves every /activities/list request, so the my-school list and the
        // all list both get this single row.
        server.answer("/activities/list", "{\"code\":200,\"data\":[{\"activitiesId\":\"41\",\"name\":\"Spring Run\",\"status\":2,"
                + "\"startDate\":\"2030-04-01 08:00:00\",\"endDate\":\"2030-04-02 18:00:00\",\"address\":\"Stadium\"}]}");
        Intent intent = ActVoteTest.linkIntent("module=10");
        assertEquals(ActivitiesActivity1.class.getName(), intent.getComponent().getClassName());
        ActivitiesActivity1 home = Robolectric.buildActivity(ActivitiesActivity1.class, intent).setup().get();

        server.call("/activities/list");
        // The home sends two list requests; waiting for at least two calls lets both be inspected.
        AppHost.idleUntil(() -> server.backend.calls.size() >= 2);
        // Sorting the schoolId of each list call gives a fixed order, and String.valueOf turns a
        // missing field into "null". The expected pair therefore means one request filtered by
        // school "12" and one with no schoolId at all.
        java.util.List<String> schools = server.backend.calls.stream().filter(c -> c.path.equals("/activities/list"))
                .map(c -> String.valueOf(c.form.get("schoolId"))).sorted().collect(Collectors.toList());
        assertEquals(java.util.Arrays.asList("12", "null"), schools);
        RecyclerView mine = home.findViewById(R.id.activities_my);
        RecyclerView all = home.findViewById(R.id.activities_all);
        AppHost.idleUntil(() -> mine.getAdapter() != null && all.getAdapter() != null);
        // The act_rl_2 header is expected VISIBLE when the lists load; the failure test expects it
        // GONE.
        assertEquals(View.VISIBLE, home.findViewById(R.id.act_rl_2).getVisibility());
        View row = AppHost.row(mine, 0);
        assertEquals("Spring Run", ((TextView) row.findViewById(R.id.ass_title_item_tv)).getText().toString());
        // The expected time text is three leading spaces, the start day, " ~", the end day and a
        // trailing space; the clock part of both timestamps is dropped.
        assertEquals("   2030-04-01 ~2030-04-02 ", ((TextView) row.findViewById(R.id.ass_time_item_tv)).getText().toString());

        // The row tap opens the details page with the activitiesId from the reply.
        AppHost.tap(row);
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivitiesDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("41", details.getStringExtra("activitiesId"));

        // act_rl_3 opens the more screen; only its CurrentPage extra "otherSchool" is checked.
        AppHost.tap(home.findViewById(R.id.act_rl_3));
        assertEquals("otherSchool", shadowOf(home).getNextStartedActivity().getStringExtra("CurrentPage"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-mdpi")
    public void allActivitiesShowTheirTabTitlesOnALowDensityScreen() throws Exception {
        signIn();
        server.answer("/activities/list", "{\"code\":200,\"data\":[{\"activitiesId\":\"41\",\"name\":\"Spring Run\",\"status\":2,"
                + "\"startDate\":\"2030-04-01 08:00:00\",\"endDate\":\"2030-04-02 18:00:00\"}]}");
        ActivitiesActivity1 home = Robolectric.buildActivity(ActivitiesActivity1.class, ActVoteTest.linkIntent("module=10")).setup().get();
        // act_rl_3 is GONE when the lists fail, so the test waits until it is shown before tapping
        // it.
        AppHost.idleUntil(() -> home.findViewById(R.id.act_rl_3).isShown());
        AppHost.tap(home.findViewById(R.id.act_rl_3));
        // The more screen is built from the exact intent the home started.
        ActivitiesMoreActivity tabs = Robolectric.buildActivity(ActivitiesMoreActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The tab is found by its tag inside myTab, and tapping it selects it before its title is
        // measured.
        View mySchoolTab = tabs.findViewById(R.id.myTab).findViewWithTag("本校活动");
        AppHost.tap(mySchoolTab);
        TextView mySchool = mySchoolTab.findViewById(R.id.tab_item_name);
        assertTrue(mySchool.isShown() && mySchool.getHeight() > 0);
        assertEquals(android.graphics.Color.BLACK, mySchool.getCurrentTextColor()); // the chosen tab's colour
    }

    @Test
    public void aFailedListHidesItsSection() throws Exception {
        signIn();
        // Every list request gets a 500 reply.
        server.answer("/activities/list", "{\"code\":500,\"msg\":\"down\"}");
        // Unlike the other tests, the home is built without a link intent.
        ActivitiesActivity1 home = Robolectric.buildActivity(ActivitiesActivity1.class).setup().get();
        View mine = home.findViewById(R.id.activities_my);
        View all = home.findViewById(R.id.activities_all);
        // Both lists and, below, both headers are expected GONE once their requests fail.
        AppHost.idleUntil(() -> mine.getVisibility() == View.GONE && all.getVisibility() == View.GONE);
        assertEquals(View.GONE, home.findViewById(R.id.act_rl_2).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.act_rl_3).getVisibility());
    }

    /**
     * Scripts /activities/load with the given status, opens the details page for id "41" and
     * checks that the request sends that id. It waits until the name is bound, so callers can read
     * the other fields at once. Status 2 is expected to show the sign-up button and status 3 to
     * hide it.
     */
    private ActivitiesDetailsActivity openDetails(int status) throws Exception {
        server.answer("/activities/load", "{\"code\":200,\"data\":[{\"activitiesId\":\"41\",\"name\":\"Spring Run\",\"status\":" + status
                + ",\"address\":\"Stadium\",\"promulgator\":\"Sports Club\",\"createDate\":\"2030-03-01\",\"content\":\"<p>Run</p>\"}]}");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivitiesDetailsActivity.class).putExtra("activitiesId", "41");
        ActivitiesDetailsActivity page = Robolectric.buildActivity(ActivitiesDetailsActivity.class, i).setup().get();
        assertEquals("41", server.call("/activities/load").form.get("activitiesId"));
        TextView name = page.findViewById(R.id.activities_details_name);
        AppHost.idleUntil(() -> "Spring Run".contentEquals(name.getText()));
        return page;
    }

    @Test
    public void activityDetailsShowItAndSignUpOpensTheForm() throws Exception {
        signIn();
        ActivitiesDetailsActivity page = openDetails(2);
        assertEquals("Sports Club", ((TextView) page.findViewById(R.id.activities_promulgator)).getText().toString());
        // tvTitle is expected to show the reply's address.
        assertEquals("Stadium", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        View signUp = page.findViewById(R.id.activities_signup_iv);
        assertEquals(View.VISIBLE, signUp.getVisibility());
        AppHost.tap(signUp);
        // The sign-up form receives the activity's name and id as extras.
        Intent form = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivitiesSignUpActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("Spring Run", form.getStringExtra("activitiesName"));
        assertEquals("41", form.getStringExtra("activitiesId"));
    }

    @Test
    public void signUpIsClosedOrNeedsALogin() throws Exception {
        signIn();
        ActivitiesDetailsActivity page = openDetails(3);
        // With status 3 the sign-up button is GONE.
        assertEquals(View.GONE, page.findViewById(R.id.activities_signup_iv).getVisibility());

        // Signing in again with an empty account id makes the sign-up tap start LoginActivity
        // instead of the form.
        AppHost.signIn("", "12", "North Campus");
        page = openDetails(2);
        AppHost.tap(page.findViewById(R.id.activities_signup_iv));
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Signs in and opens the form with the activity id and name extras. It checks that the title
     * comes from the name extra, then fills in a name padded with spaces and an eleven-digit
     * phone.
     */
    private ActivitiesSignUpActivity openForm() throws Exception {
        signIn();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivitiesSignUpActivity.class)
                .putExtra("activitiesId", "41").putExtra("activitiesName", "Spring Run");
        ActivitiesSignUpActivity form = Robolectric.buildActivity(ActivitiesSignUpActivity.class, i).setup().get();
        assertEquals("Spring Run", ((TextView) form.findViewById(R.id.activities_signup_title)).getText().toString());
        ((EditText) form.findViewById(R.id.activities_signup_realname)).setText(" Lin Wei ");
        ((EditText) form.findViewById(R.id.activities_signup_table_phone)).setText("13800000000");
        return form;
    }

    @Test
    public void signUpSendsTheFormAndCloses() throws Exception {
        ActivitiesSignUpActivity form = openForm();
        server.answer("/activitiesApplicant/signUp", "{\"code\":200}");
        AppHost.tap(form.findViewById(R.id.activities_signup_table_sumbit));
        Backend.Call call = server.call("/activitiesApplicant/signUp");
        assertEquals("41", call.form.get("activitiesId"));
        // The padded name is sent trimmed.
        assertEquals("Lin Wei", call.form.get("realname"));
        assertEquals("13800000000", call.form.get("phone"));
        // schoolId comes from the signed-in school, and the cookie is built from the account id
        // passed to signIn.
        assertEquals("12", call.form.get("schoolId"));
        assertEquals("SESSION=7", call.cookie);
        // On a 200 reply the form finishes and the 报名成功 toast is the latest one.
        AppHost.idleUntil(form::isFinishing);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedSignUpShowsTheMessageAndKeepsTheForm() throws Exception {
        ActivitiesSignUpActivity form = openForm();
        server.answer("/activitiesApplicant/signUp", "{\"code\":400,\"msg\":\"Already signed up\"}");
        AppHost.tap(form.findViewById(R.id.activities_signup_table_sumbit));
        server.call("/activitiesApplicant/signUp");
        // A refused sign-up toasts the server's msg and leaves the form open with its input kept.
        AppHost.idleUntil(() -> "Already signed up".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertEquals("Lin Wei", ((EditText) form.findViewById(R.id.activities_signup_realname)).getText().toString().trim());
    }
}
