/*
 * Drives the small-video search screen against canned server answers. Opening it loads hot topics,
 * and an empty query only shows a toast. A query with spaces around it is trimmed and sent as the
 * first page, and the results area then replaces the hot and history area. A second screen built
 * with the same intent shows the query in its history.
 */
package com.mirelor.schoolhui.smallvideo.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActSmallVideoSearchTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void searchShowsHotTopicsThenFindsUsersAndRemembersTheQuery() throws Exception {
        AppHost.signIn("u7", "12", "North Campus");
        // Two hot titles, so the hot list is expected to reach two rows once the answer is bound.
        server.answer("/svideo/svideoHotlist/list", "{\"code\":200,\"data\":[{\"title\":\"Graduation\",\"link\":\"\"},{\"title\":\"Sports day\",\"link\":\"\"}]}");
        // One user is found, with accountId a2, and its row label is expected to read as the ID
        // prefix followed by that accountId.
        server.answer("/svideo/userHome/search", "{\"code\":200,\"data\":[{\"fansNumber\":3,\"account\":{\"accountId\":\"a2\",\"nickname\":\"Ann\",\"icon\":\"\"}}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActSmallVideoSearch.class);
        ActSmallVideoSearch act = Robolectric.buildActivity(ActSmallVideoSearch.class, intent).setup().get();

        RecyclerView hot = act.findViewById(R.id.rvHot);
        AppHost.idleUntil(() -> hot.getAdapter().getItemCount() == 2);
        assertEquals("1", server.call("/svideo/svideoHotlist/list").form.get("status"));

        AppHost.tap(act.findViewById(R.id.tvRight));
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // The test waits before checking, so a late search request would still show up in the log;
        // an empty query must send none.
        AppHost.idle(600);
        assertTrue(server.backend.calls.stream().noneMatch(c -> c.path.equals("/svideo/userHome/search")));

        ((EditText) act.findViewById(R.id.edt)).setText(" Ann ");
        // The typed query has spaces around it, and the request is expected to carry it trimmed,
        // as page 1.
        AppHost.tap(act.findViewById(R.id.tvRight));
        Backend.Call search = server.call("/svideo/userHome/search");
        assertEquals("Ann", search.form.get("key"));
        assertEquals("1", search.form.get("pageNum"));
        RecyclerView results = act.findViewById(R.id.rvSearch);
        AppHost.idleUntil(() -> results.getAdapter().getItemCount() == 1);
        // The results replace the default area: llResult shows and rl hides.
        assertEquals(View.VISIBLE, act.findViewById(R.id.llResult).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.rl).getVisibility());
        View row = AppHost.row(results, 0);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        assertEquals("ID号: a2", ((TextView) row.findViewById(R.id.item_label)).getText().toString());

        // A new screen instance with the same intent finds the earlier query in rvHistory, so the
        // trimmed query outlives the screen that searched for it.
        ActSmallVideoSearch again = Robolectric.buildActivity(ActSmallVideoSearch.class, intent).setup().get();
        RecyclerView history = again.findViewById(R.id.rvHistory);
        AppHost.idleUntil(() -> history.getAdapter().getItemCount() == 1);
        assertEquals("Ann", ((TextView) AppHost.row(history, 0).findViewById(R.id.item_title)).getText().toString());
    }
}
