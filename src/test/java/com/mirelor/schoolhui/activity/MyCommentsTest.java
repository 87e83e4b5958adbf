/*
 * Opens the my-comments fragment inside ActFrg with one comment of each of four kinds, checks the
 * request and the row titles, and checks that a video comment opens the video player.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.news.FrgNewsMyCommentAllList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My comments, which my news centre opens in ActFrg. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentsTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void myCommentsOnEachKindOfPostAreListedAndOpenWhatTheyComment() throws Exception {
        // Types 1 to 4 each carry a different nested object (article, picture, qandA, video) whose
        // title the row must show.
        server.answer("/news/comprehensiveComment/list", "{\"code\":200,\"data\":["
                + "{\"type\":1,\"content\":\"Nice\",\"account\":{\"nickname\":\"Me\"},\"article\":{\"articleId\":\"7\",\"title\":\"Library opens late\"}},"
                + "{\"type\":2,\"content\":\"Pretty\",\"account\":{\"nickname\":\"Me\"},\"picture\":{\"pictureId\":\"5\",\"title\":\"Snow day\"}},"
                + "{\"type\":3,\"content\":\"Same here\",\"account\":{\"nickname\":\"Me\"},\"qandA\":{\"qandAId\":\"33\",\"type\":1,\"title\":\"Where is the gym?\"}},"
                + "{\"type\":4,\"content\":\"Fun\",\"account\":{\"nickname\":\"Me\"},\"video\":{\"videoId\":\"9\",\"title\":\"Clip\"}}]}");
        AppHost.signIn("41", "12", "North Campus");
        ActFrg act = Robolectric.buildActivity(ActFrg.class,
                ActFrg.getIntent(RuntimeEnvironment.getApplication(), new FrgNewsMyCommentAllList())).setup().get();

        // The list request is sent with type 2.
        assertEquals("2", server.call("/news/comprehensiveComment/list").form.get("type"));
        RecyclerView list = act.findViewById(R.id.new_order_manage_rv);
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 4);
        // Rows keep the answer's order, each showing the title of what was commented on.
        String[] commented = {"Library opens late", "Snow day", "Where is the gym?", "Clip"};
        for (int i = 0; i < commented.length; i++) {
            assertEquals(commented[i], ((TextView) AppHost.row(list, i).findViewById(R.id.item_desc)).getText().toString());
        }

        // Row 3 is the type-4 comment, so tapping it starts ActNewsVideoPlay.
        AppHost.tap(AppHost.row(list, 3));
        assertEquals(ActNewsVideoPlay.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
