/*
 * Tests of the store search ActSearchOrder opened with TYPE_FOOD. On opening it requests
 * /shop/list sorted by saleNumber in module 1. Tapping tvSearch sends the typed text with the
 * signed-in school id, fills the results and adds the query to a history row of labels. That
 * history is still there when a new screen opens, and a repeated query is stored only once.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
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

@RunWith(RobolectricTestRunner.class)
public class ActSearchOrderTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Each call builds a new activity; the second call in the test checks that the history
     * outlives the first screen.
     */
    private ActSearchOrder open() {
        // as the store list's search icon starts it
        return Robolectric.buildActivity(ActSearchOrder.class,
                ActSearchOrder.getIntent(RuntimeEnvironment.getApplication(), ActSearchOrder.TYPE_FOOD)).setup().get();
    }

    @Test
    public void searchStoresAndKeepTheQueryInHistory() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        server.answer("/shop/list", "{\"code\":200,\"data\":[{\"shopId\":\"31\",\"name\":\"Noodle Bar\"},{\"shopId\":\"33\",\"name\":\"Noodle Hut\"}]}");
        ActSearchOrder act = open();
        backend.Backend.Call hot = server.call("/shop/list");
        assertEquals("saleNumber", hot.form.get("orderName"));
        assertEquals("1", hot.module);

        ((EditText) act.findViewById(R.id.edt)).setText("Noodle");
        // Both the opening request and the search use /shop/list, so the log is cleared to make
        // the next read return the search request.
        server.backend.calls.clear();
        AppHost.tap(act.findViewById(R.id.tvSearch));
        backend.Backend.Call search = server.call("/shop/list");
        assertEquals("Noodle", search.form.get("name"));
        // The schoolId 12 comes from the signIn at the start of the test.
        assertEquals("12", search.form.get("schoolId"));
        RecyclerView results = act.findViewById(R.id.recyclerView);
        AppHost.idleUntil(() -> results.getAdapter().getItemCount() == 2);
        ViewGroup history = act.findViewById(R.id.stackLabelViewHistory);
        assertEquals("Noodle", ((TextView) history.getChildAt(0)).getText().toString());

        // the history is kept (SQLite) for the next visit, once per query
        AppHost.tap(act.findViewById(R.id.tvSearch));
        // The second search of the same text is allowed to settle before the screen is opened
        // again.
        AppHost.idle(300);
        ViewGroup again = open().findViewById(R.id.stackLabelViewHistory);
        // Two searches of "Noodle" leave one label.
        assertEquals(1, again.getChildCount());
        assertEquals("Noodle", ((TextView) again.getChildAt(0)).getText().toString());
    }
}
