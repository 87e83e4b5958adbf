/*
 * Covers FAQ search, opened from the search field on ActFAQMain. An empty query only shows a
 * toast. A real query is trimmed, sent as the title filter under module "3", and its matches are
 * listed. The term is kept in a history that a new ActFaqSearch instance shows again, and clearing
 * the history must not bring old terms back after a later search.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import backend.Backend;

/** FAQ search: ActFAQMain's search field opens ActFaqSearch; a search lists the matches and is kept in the history. */
@RunWith(RobolectricTestRunner.class)
public class ActFaqSearchTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void searchListsMatchesAndRemembersTheTerm() throws Exception {
        server.answer("/news/tip/list", "{\"code\":200,\"data\":[{\"tipId\":\"5\",\"title\":\"Refund rules\"}]}");
        ActFAQMain faq = Robolectric.buildActivity(ActFAQMain.class).setup().get();
        AppHost.tap(faq.findViewById(R.id.edt));
        Intent open = shadowOf(faq).getNextStartedActivity();
        assertEquals(ActFaqSearch.class.getName(), open.getComponent().getClassName());
        ActFaqSearch search = Robolectric.buildActivity(ActFaqSearch.class, open).setup().get();
        // Dropping the calls made while opening the screens lets the empty-query check below prove
        // that no request at all was sent.
        server.backend.calls.clear();

        // an empty query is not sent
        AppHost.tap(search.findViewById(R.id.tvSearch));
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // Waits long enough for a stray request to be recorded before asserting that there were
        // none.
        AppHost.idle(300);
        assertTrue(server.backend.calls.isEmpty());

        ((EditText) search.findViewById(R.id.edt)).setText(" refund ");
        AppHost.tap(search.findViewById(R.id.tvSearch));
        Backend.Call call = server.call("/news/tip/list");
        assertEquals("refund", call.form.get("title"));
        assertEquals("3", call.module);
        RecyclerView results = search.findViewById(R.id.recyclerView1);
        AppHost.idleUntil(() -> results.getChildCount() == 1);
        assertEquals("Refund rules", ((TextView) results.getChildAt(0)).getText().toString());

        // the next visit offers the term from the history
        ActFaqSearch again = Robolectric.buildActivity(ActFaqSearch.class, open).setup().get();
        RecyclerView history = again.findViewById(R.id.recyclerView);
        AppHost.idleUntil(() -> history.getChildCount() == 1);
        assertEquals("refund", ((TextView) history.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
    }

    /**
     * Searching "exam" after a clear must leave only "exam" in the history, with "refund" not
     * restored.
     */
    @Test
    public void clearedHistoryStaysClearedAfterTheNextSearch() throws Exception {
        server.answer("/news/tip/list", "{\"code\":200,\"data\":[]}");
        ActFAQMain faq = Robolectric.buildActivity(ActFAQMain.class).setup().get();
        AppHost.tap(faq.findViewById(R.id.edt));
        ActFaqSearch search = Robolectric.buildActivity(ActFaqSearch.class, shadowOf(faq).getNextStartedActivity()).setup().get();
        EditText edt = search.findViewById(R.id.edt);
        RecyclerView history = search.findViewById(R.id.recyclerView);
        edt.setText("refund");
        AppHost.tap(search.findViewById(R.id.tvSearch));
        // Waits until the first search has been written to the history before that history is
        // cleared.
        AppHost.idleUntil(() -> history.getChildCount() == 1);

        edt.setText(""); // the results give way to the history
        AppHost.tap(search.findViewById(R.id.tvClear));
        AppHost.idleUntil(() -> history.getChildCount() == 0);
        edt.setText("exam");
        AppHost.tap(search.findViewById(R.id.tvSearch));
        // The empty reply makes the screen show its empty note, which confirms that the search
        // finished.
        AppHost.idleUntil(() -> search.findViewById(R.id.tvEmpty).isShown());
        // Waiting for at least one entry and then asserting exactly one lets a returning "refund"
        // fail the test instead of timing out.
        AppHost.idleUntil(() -> history.getChildCount() >= 1);
        assertEquals(1, history.getChildCount());
        assertEquals("exam", ((TextView) history.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
    }
}
