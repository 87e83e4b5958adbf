/*
 * Covers the notice list shown inside ActFrg and the notice detail page. The first test lists two
 * notices and marks all read with the messageId "all". It waits for the read-all control to hide
 * and the list to reload, then opens the first notice and checks its detail and its read request.
 * The second test opens a detail directly from a row map and expects the refusal's msg as a toast.
 * callWith polls the recorded calls until one matches, because requests are recorded
 * asynchronously.
 */
package com.mirelor.schoolhui.fragment.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActFrg;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The notice centre (FrgNoticeList in ActFrg, as the My tab opens it) and a notice's page. */
@RunWith(RobolectricTestRunner.class)
public class FrgNoticeListTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * m1 has readStatus 1 and status 2; m2 has readStatus 0 and status 1. On screen, the first
     * row's item_status shows, and readStatus 0 hides the second row's item_readStatus.
     */
    private static final String NOTICES = "{\"code\":200,\"data\":[{\"messageId\":\"m1\",\"name\":\"Exam week\","
            + "\"createDate\":\"2026-12-01\",\"readStatus\":1,\"status\":2,\"content\":\"<p>Good luck</p>\"},"
            + "{\"messageId\":\"m2\",\"name\":\"Holiday\",\"createDate\":\"2026-11-30\",\"readStatus\":0,\"status\":1,\"content\":\"\"}]}";

    /**
     * Scans every recorded call on each poll, and found[0] is overwritten, so the last call
     * matching both the path and the form value is returned.
     */
    private Backend.Call callWith(String path, String field, String value) throws InterruptedException {
        Backend.Call[] found = new Backend.Call[1];
        AppHost.idleUntil(() -> {
            synchronized (server.backend.calls) {
                for (Backend.Call c : server.backend.calls)
                    if (c.path.equals(path) && value.equals(c.form.get(field))) found[0] = c;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void listsNoticesMarksAllReadAndOpensOne() throws Exception {
        AppHost.signIn("5", "12", "North Campus");
        server.answer("/notice/message/list", NOTICES);
        server.answer("/notice/message/load", "{\"code\":200}");
        Intent intent = ActFrg.getIntent(RuntimeEnvironment.getApplication(), "消息中心", new FrgNoticeList());
        ActFrg act = Robolectric.buildActivity(ActFrg.class, intent).setup().get();
        // The fragment is looked up among the activity's fragments rather than taken from the
        // instance passed to getIntent.
        FrgNoticeList list = null;
        for (Fragment f : act.getSupportFragmentManager().getFragments())
            if (f instanceof FrgNoticeList) list = (FrgNoticeList) f;
        // Copied into a variable that is never reassigned, so the lambdas below can capture it.
        FrgNoticeList frg = list;

        Backend.Call call = server.call("/notice/message/list");
        assertEquals("5", call.form.get("accountId"));
        // The request must carry account 5 both as a form field and as the SESSION cookie.
        assertEquals("SESSION=5", call.cookie);
        AppHost.idleUntil(() -> frg.recyclerView.getChildCount() == 2);
        View row = frg.recyclerView.getChildAt(0);
        assertEquals("Exam week", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_status).getVisibility());
        assertEquals(View.GONE, frg.recyclerView.getChildAt(1).findViewById(R.id.item_readStatus).getVisibility());
        View readAll = frg.getView().findViewById(R.id.tvReadAll);
        assertEquals(true, readAll.isShown());

        // The reply is swapped before the tap so the reload that follows read-all returns both
        // notices with readStatus 0.
        server.answer("/notice/message/list", NOTICES.replace("\"readStatus\":1", "\"readStatus\":0"));
        AppHost.tap(readAll);
        callWith("/notice/message/load", "messageId", "all");
        AppHost.idleUntil(() -> !readAll.isShown());
        assertEquals("全部消息已读成功", ShadowToast.getTextOfLatestToast());

        AppHost.idle(800); // the list is loaded again, once
        assertEquals(2, frg.adapter.getItemCount());
        AppHost.idleUntil(() -> frg.recyclerView.getChildCount() == 2);
        AppHost.tap(frg.recyclerView.getChildAt(0));
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals(ActNoticeDetail.class.getName(), open.getComponent().getClassName());
        // The detail must show m1's name and date and show ivStatus for status 2. It then sends a
        // read request for m1 with account 5.
        ActNoticeDetail detail = Robolectric.buildActivity(ActNoticeDetail.class, open).setup().get();
        assertEquals("Exam week", ((TextView) detail.findViewById(R.id.tvName)).getText().toString());
        assertEquals("2026-12-01", ((TextView) detail.findViewById(R.id.tvTime)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ivStatus).getVisibility());
        assertEquals("5", callWith("/notice/message/load", "messageId", "m1").form.get("accountId"));
    }

    @Test
    public void aRefusedReadShowsTheServerMessage() throws Exception {
        server.answer("/notice/message/load", "{\"code\":500,\"msg\":\"no such notice\"}");
        java.util.HashMap<String, Object> row = new java.util.HashMap<>();
        row.put("messageId", "m9");
        row.put("name", "Old");
        row.put("status", 1);
        ActNoticeDetail detail = Robolectric.buildActivity(ActNoticeDetail.class,
                ActNoticeDetail.getIntent(RuntimeEnvironment.getApplication(), row)).setup().get();
        // Status 1 leaves ivStatus hidden, unlike the status 2 notice in the first test.
        assertEquals(View.GONE, detail.findViewById(R.id.ivStatus).getVisibility());
        server.call("/notice/message/load");
        // The refusal's msg must become the latest toast, and the screen stays open.
        AppHost.idleUntil(() -> "no such notice".equals(ShadowToast.getTextOfLatestToast()));
    }
}
