/*
 * Opens video 9 from a row map, checks that the row's source shows at once and that the video and
 * the first comment page are requested, then taps like twice: a failed answer leaves the button
 * unselected and shows the server message, and a successful one whose data carries isCollection 1
 * selects it.
 */
package com.mirelor.schoolhui.activity;

import static com.mirelor.schoolhui.activity.ActNewsDetailTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActNewsVideoPlayTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void watchingAVideoShowsItsSourceAndCommentsAndLikingIt() throws Exception {
        server.answer("/news/video/load", "{\"code\":200,\"data\":[{\"videoId\":\"9\",\"videoUrl\":\"http://127.0.0.1/v.mp4\",\"commentNumber\":1}]}");
        server.answer("/news/videoComment/list", "{\"code\":200,\"count\":1,\"data\":[{\"content\":\"Cool\",\"createDate\":\"2026-12-01\","
                + "\"accountId\":\"42\",\"account\":{\"nickname\":\"Ann\"}}]}");
        server.answer("/news/video/collection", "{\"code\":500,\"msg\":\"Try later\"}");
        AppHost.signIn("41", "12", "North Campus");
        Map<String, Object> row = new HashMap<>();
        row.put("videoId", "9");
        row.put("title", "Clip");
        row.put("resource", "Campus TV");

        ActNewsVideoPlay act = Robolectric.buildActivity(ActNewsVideoPlay.class,
                ActNewsVideoPlay.getIntent(RuntimeEnvironment.getApplication(), row)).setup().get();

        // Read without waiting, so the source label is filled from the row map during setup.
        assertEquals("Campus TV", ((TextView) act.findViewById(R.id.tvName)).getText().toString());
        assertEquals("9", server.call("/news/video/load").form.get("videoId"));
        // Comments are requested from page 1.
        assertEquals("1", server.call("/news/videoComment/list").form.get("pageNum"));
        RecyclerView comments = act.findViewById(R.id.recyclerView);
        AppHost.idleUntil(() -> comments.getAdapter().getItemCount() == 1);
        // The empty notice hides once a comment arrives, and the counter shows the video's
        // commentNumber, 1.
        assertEquals(View.GONE, act.findViewById(R.id.tvEmpty).getVisibility());
        assertEquals("1", ((TextView) act.findViewById(R.id.tvCommentCount)).getText().toString());

        View like = act.findViewById(R.id.ivLike);
        AppHost.tap(like);
        Map<String, String> form = server.call("/news/video/collection").form;
        assertEquals("9", form.get("videoId"));
        assertEquals("41", form.get("accountId"));
        AppHost.idleUntil(() -> "Try later".equals(ShadowToast.getTextOfLatestToast()));
        // A failed like request leaves the button unselected.
        assertFalse(like.isSelected());

        // Registering the path again changes the answer for the next tap.
        server.answer("/news/video/collection", "{\"code\":200,\"data\":[{\"isCollection\":1}]}");
        AppHost.tap(like);
        // Requiring two collection requests makes sure the selected state comes from the second
        // answer.
        AppHost.idleUntil(() -> count(server, "/news/video/collection") == 2 && like.isSelected());
        assertTrue(like.isSelected());
    }
}
