/*
 * Drives the news search screen: on open it requests search history and a found list, typing runs
 * a quick search whose results replace the history adapter, the search button runs a full search
 * that is stored in history, and tapping a result reports the pick and starts the article or video
 * screen by its comprehensiveType. Clearing history is checked both locally and in the request
 * sent. The private calls helper returns a snapshot of recorded requests to one path so tests can
 * count and index them.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.DCacheCenter1;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActNewsSearchTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * A plain intent is enough, as the screen takes no row data.
     */
    private ActNewsSearch open() {
        return Robolectric.buildActivity(ActNewsSearch.class,
                new Intent(RuntimeEnvironment.getApplication(), ActNewsSearch.class)).setup().get();
    }

    @Test
    public void searchingAKeywordListsTheResultsAndOpensOne() throws Exception {
        server.answer("/news/search/historyList", "{\"code\":200,\"data\":[{\"searchId\":\"1\",\"content\":\"exam\"}]}");
        server.answer("/news/searchFind/list", "{\"code\":200,\"data\":[{\"title\":\"Sports day\",\"comprehensiveBussinessId\":\"3\"}]}");
        server.answer("/news/search/list", "{\"code\":200,\"data\":[{\"comprehensiveType\":1,\"comprehensiveBussinessId\":\"7\","
                + "\"title\":\"Exam week\",\"updateDate\":\"2026-12-01 10:00:00\"}]}");
        ActNewsSearch act = open();
        RecyclerView history = act.findViewById(R.id.recyclerView);
        RecyclerView found = act.findViewById(R.id.recyclerViewFind);
        // Both lists are filled from their startup answers before any typing.
        AppHost.idleUntil(() -> history.getAdapter().getItemCount() == 1 && found.getAdapter().getItemCount() == 1);

        // An empty box yields a toast and sends no search request.
        AppHost.tap(act.findViewById(R.id.tvRight));
        assertEquals("请输入您要搜索的内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, calls("/news/search/list").size());

        ((EditText) act.findViewById(R.id.edt)).setText("exam ");
        // Typing alone triggers the quick search; the trailing space in "exam " is trimmed from
        // the keyword.
        AppHost.idleUntil(() -> calls("/news/search/list").size() == 1);
        Backend.Call quick = calls("/news/search/list").get(0);
        assertEquals("exam", quick.form.get("keyword"));
        assertEquals("30", quick.form.get("pageSize"));
        // The quick search asks for 30 results and omits storeHistory, so typing does not add to
        // history.
        assertNull(quick.form.get("storeHistory"));
        RecyclerView.Adapter historyAdapter = history.getAdapter();
        // Quick results reuse the history RecyclerView with a new adapter; comparing against the
        // captured adapter is needed because the history adapter already held one item.
        AppHost.idleUntil(() -> history.getAdapter() != historyAdapter && history.getAdapter().getItemCount() == 1);

        AppHost.tap(act.findViewById(R.id.tvRight));
        AppHost.idleUntil(() -> calls("/news/search/list").size() == 2);
        // The button search, unlike the quick one, sends storeHistory 1.
        assertEquals("1", calls("/news/search/list").get(1).form.get("storeHistory"));
        RecyclerView results = act.findViewById(R.id.recyclerViewSearch);
        // Child count is waited on as well so the tap below finds a laid-out row.
        AppHost.idleUntil(() -> results.getAdapter().getItemCount() == 1 && results.getChildCount() == 1);
        assertEquals(View.VISIBLE, act.findViewById(R.id.refreshLayout).getVisibility());
        // Results show in the refresh layout and the found list is hidden.
        assertEquals(View.GONE, found.getVisibility());

        // A result with comprehensiveType 1 opens the article screen after the pick is reported to
        // searchFind/add with its business id.
        AppHost.tap(results.getChildAt(0));
        Map<String, String> add = server.call("/news/searchFind/add").form;
        assertEquals("7", add.get("comprehensiveBussinessId"));
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ActNewsDetail.class.getName(), next.getComponent().getClassName());
        // The article row reaches the detail screen through DCacheCenter1 under the key intent.
        assertEquals("7", ((Map) DCacheCenter1.get("intent")).get("articleId"));
    }

    @Test
    public void aVideoFoundWhileTypingOpensThePlayerOnThatVideo() throws Exception {
        // comprehensiveType 4 marks a video; no history or found answers are registered here.
        server.answer("/news/search/list", "{\"code\":200,\"data\":[{\"comprehensiveType\":4,\"comprehensiveBussinessId\":\"9\",\"title\":\"Clip\"}]}");
        server.answer("/news/video/load", "{\"code\":200,\"data\":[{\"videoId\":\"9\",\"videoUrl\":\"http://127.0.0.1/v.mp4\"}]}");
        ActNewsSearch act = open();
        RecyclerView quick = act.findViewById(R.id.recyclerView);
        RecyclerView.Adapter historyAdapter = quick.getAdapter();

        ((EditText) act.findViewById(R.id.edt)).setText("clip");
        // Same adapter swap as in the keyword test, with the one video as the quick result.
        AppHost.idleUntil(() -> quick.getAdapter() != historyAdapter && quick.getAdapter().getItemCount() == 1);
        AppHost.tap(AppHost.row(quick, 0));

        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ActNewsVideoPlay.class.getName(), next.getComponent().getClassName());
        // Building the player from the started intent shows that the intent carries video id 9.
        Robolectric.buildActivity(ActNewsVideoPlay.class, next).setup();
        assertEquals("9", server.call("/news/video/load").form.get("videoId"));
    }

    @Test
    public void clearingTheHistoryEmptiesItAndTellsTheServer() throws Exception {
        server.answer("/news/search/historyList", "{\"code\":200,\"data\":[{\"searchId\":\"1\",\"content\":\"exam\"},{\"searchId\":\"2\",\"content\":\"gym\"}]}");
        server.answer("/news/search/delete", "{\"code\":200,\"msg\":\"Deleted\"}");
        ActNewsSearch act = open();
        RecyclerView history = act.findViewById(R.id.recyclerView);
        AppHost.idleUntil(() -> history.getAdapter().getItemCount() == 2);

        // The delete icon reveals the clear-all button.
        AppHost.tap(act.findViewById(R.id.ivDelete));
        assertEquals(View.VISIBLE, act.findViewById(R.id.tvAll).getVisibility());
        AppHost.tap(act.findViewById(R.id.tvAll));

        // Clearing everything sends searchId all rather than one id per entry.
        assertEquals("all", server.call("/news/search/delete").form.get("searchId"));
        // The list empties and the label hides before the server answers; only the toast waits for
        // the reply.
        assertEquals(0, history.getAdapter().getItemCount());
        assertEquals(View.GONE, act.findViewById(R.id.tvHistoryLabel).getVisibility());
        assertFalse(act.findViewById(R.id.tvAll).isShown());
        AppHost.idleUntil(() -> "Deleted".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Copies matching calls under the list's lock so later size and index checks work on a fixed
     * snapshot.
     */
    private List<Backend.Call> calls(String path) {
        List<Backend.Call> out = new ArrayList<>();
        synchronized (server.backend.calls) {
            for (Backend.Call c : server.backend.calls) if (c.path.equals(path)) out.add(c);
        }
        return out;
    }
}
