/*
 * Tests of the vote player page ActVotePeopleDetail1, opened from a map holding the player,
 * activity and title. Set-up loads the player through /vote/player/load and fills the numbered
 * name, the poll count and the content. It also requests page 1 of the voters from
 * /vote/vote/list. Tapping tvVote posts /vote/vote/add with both ids, then shows a fragment tagged
 * "suc" and loads the player again.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActVotePeopleDetail1Test {
    @Rule
    public BackendRule server = new BackendRule();

    private long calls(String path) {
        // Counts every recorded request to a path, where server.call returns just one; this is how
        // a repeated load is detected.
        return server.backend.calls.stream().filter(c -> c.path.equals(path)).count();
    }

    @Test
    public void aPlayerPageShowsThePlayerAndItsVotesAndTakesAVote() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        // index 1 and the name Lin make the title "1号 Lin", and pollCount 33 feeds tvCount.
        server.answer("/vote/player/load", "{\"code\":200,\"data\":[{\"playerId\":\"901\",\"activityId\":\"51\",\"index\":1,"
                + "\"name\":\"Lin\",\"pollCount\":\"33\",\"ranking\":\"2\",\"browse\":\"80\",\"content\":\"Sings folk\",\"imgAddress\":\"\"}]}");
        server.answer("/vote/vote/list", "{\"code\":200,\"data\":[{\"nickname\":\"A\"},{\"nickname\":\"B\"}]}");
        Map<String, Object> player = new HashMap<>();
        player.put("playerId", "901");
        player.put("activityId", "51");
        player.put("title", "Campus Voice");
        ActVotePeopleDetail1 page = Robolectric.buildActivity(ActVotePeopleDetail1.class,
                ActVotePeopleDetail1.getIntent(RuntimeEnvironment.getApplication(), player)).setup().get();

        assertEquals("901", server.call("/vote/player/load").form.get("playerId"));
        TextView title = page.findViewById(R.id.tvVoteTitle);
        AppHost.idleUntil(() -> "1号 Lin".contentEquals(title.getText()));
        assertEquals("33", ((TextView) page.findViewById(R.id.tvCount)).getText().toString());
        assertEquals("Sings folk", ((TextView) page.findViewById(R.id.tvInfo)).getText().toString());
        Backend.Call votes = server.call("/vote/vote/list");
        assertEquals("1", votes.form.get("pageNum"));
        TextView more = page.findViewById(R.id.tvAll);
        // With the two voters from the reply loaded, the footer reads "已显示全部".
        AppHost.idleUntil(() -> "已显示全部".contentEquals(more.getText()));

        // The vote reply is registered only here, before the tap that needs it.
        server.answer("/vote/vote/add", "{\"code\":200}");
        AppHost.tap(page.findViewById(R.id.tvVote));
        Backend.Call vote = server.call("/vote/vote/add");
        assertEquals("901", vote.form.get("playerId"));
        assertEquals("51", vote.form.get("activityId"));
        AppHost.idleUntil(() -> page.getSupportFragmentManager().findFragmentByTag("suc") != null);
        // A second load request shows that the page refreshes the player after a successful vote.
        AppHost.idleUntil(() -> calls("/vote/player/load") == 2);
    }
}
