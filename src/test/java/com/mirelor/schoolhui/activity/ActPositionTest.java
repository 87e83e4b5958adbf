/*
 * Robolectric tests of the job screens, run against canned backend replies. A link with module=8
 * opens ActPosition, which requests page 1 of /job/list while it is being set up, so each reply is
 * registered before the activity is built. A list row opens ActPositionDetail, and its company
 * block opens ActCompanyDetail. The other cases check that a failed reply shows its msg as a
 * toast, and that the part-time screen sends the trimmed search text as the name filter.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActPositionTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void jobsShowPositionsAndOpenOneThenItsCompany() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        // The single job in this reply drives every check below, on the list row, the detail page
        // and the company extra.
        server.answer("/job/list", "{\"code\":200,\"data\":[{\"name\":\"Library Assistant\",\"jobAddress\":\"Main Library\","
                + "\"salary\":\"20/h\",\"education\":\"Any\",\"contactAddress\":\"Room 101\",\"type\":\"Part-time\",\"recruitNumber\":\"3\","
                + "\"company\":{\"name\":\"Campus Books\",\"managerName\":\"Ms Wang\",\"icon\":\"\"}}]}");
        // ActVoteTest.linkIntent builds an intent from a link query, and module=8 must resolve to
        // ActPosition.
        Intent intent = ActVoteTest.linkIntent("module=8");
        assertEquals(ActPosition.class.getName(), intent.getComponent().getClassName());
        ActPosition jobs = Robolectric.buildActivity(ActPosition.class, intent).setup().get();

        Backend.Call call = server.call("/job/list");
        // The module from the link is sent with the list request, so it is checked on the recorded
        // call as well as in the intent.
        assertEquals("8", call.module);
        assertEquals("1", call.form.get("pageNum"));
        RecyclerView rv = ActVoteTest.listWith(jobs, 1);
        View row = rv.getChildAt(0);
        // The title is the name, a tab and the address in full-width brackets; the description is
        // the company name, two tabs and recruitNumber, giving "Campus Books" + "\t\t" + "3".
        assertEquals("Library Assistant\t（Main Library）", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        assertEquals("Campus Books\t\t3", ((TextView) row.findViewById(R.id.item_desc)).getText().toString());
        // The manager name is read from the nested company object, not from the job itself.
        assertEquals("Ms Wang", ((TextView) row.findViewById(R.id.item_name)).getText().toString());

        AppHost.tap(row);
        Intent detail = shadowOf(jobs).getNextStartedActivity();
        assertEquals(ActPositionDetail.class.getName(), detail.getComponent().getClassName());
        // The detail page is built from the intent the row tap produced, so the fields checked
        // below come from what the row handed over.
        ActPositionDetail page = Robolectric.buildActivity(ActPositionDetail.class, detail).setup().get();
        assertEquals("Library Assistant", ((TextView) page.findViewById(R.id.tvPosName)).getText().toString());
        assertEquals("20/h", ((TextView) page.findViewById(R.id.tvWage)).getText().toString());
        assertEquals("Room 101", ((TextView) page.findViewById(R.id.tvWork)).getText().toString());
        assertEquals("Ms Wang", ((TextView) page.findViewById(R.id.tvNameLabel)).getText().toString());
        assertEquals("Campus Books", ((TextView) page.findViewById(R.id.tvCompanyName)).getText().toString());
        AppHost.tap(page.findViewById(R.id.rlCompany));
        Intent company = shadowOf(page).getNextStartedActivity();
        assertEquals(ActCompanyDetail.class.getName(), company.getComponent().getClassName());
        // The company extra is a Serializable map keyed as in the JSON, so "name" can be read from
        // it directly.
        assertEquals("Campus Books", ((Map) company.getSerializableExtra("data")).get("name"));
        // The test only checks that the company screen sets up from that extra without failing.
        Robolectric.buildActivity(ActCompanyDetail.class, company).setup();
    }

    @Test
    public void aFailedJobListShowsTheServerMessage() throws Exception {
        // Any code other than 200 counts as a failure here, and the msg is expected as the toast
        // text.
        server.answer("/job/list", "{\"code\":500,\"msg\":\"Jobs are closed\"}");
        ActPosition jobs = Robolectric.buildActivity(ActPosition.class).setup().get();
        server.call("/job/list");
        // The test waits for the toast instead of asserting at once, because the reply can be
        // handled after setup returns.
        AppHost.idleUntil(() -> "Jobs are closed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void partTimeJobsAreSearchedByTheTypedText() throws Exception {
        server.answer("/job/list", "{\"code\":200,\"data\":[]}");
        ActPosition jobs = Robolectric.buildActivity(ActPosition.class, ActVoteTest.linkIntent("module=8")).setup().get();
        server.call("/job/list");
        AppHost.tap(jobs.findViewById(R.id.rlPluralism));
        ActPluralism partTime = Robolectric.buildActivity(ActPluralism.class, shadowOf(jobs).getNextStartedActivity()).setup().get();
        // The test lets the part-time screen's own start-up requests finish first.
        AppHost.idle(300);
        // The recorded calls are cleared, so the next read of /job/list is the request made by
        // typing and not an earlier load.
        server.backend.calls.clear();
        ((EditText) partTime.findViewById(R.id.edt)).setText(" Tutor ");
        // " Tutor " arrives as "Tutor", so the typed text is trimmed before it is used as the name
        // filter.
        assertEquals("Tutor", server.call("/job/list").form.get("name"));
    }
}
