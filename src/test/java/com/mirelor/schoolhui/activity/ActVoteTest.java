/*
 * Robolectric tests for the vote screens, each run against a BackendRule where server.answer
 * scripts a JSON reply per path and server.call returns the recorded call for that path.
 * linkIntent turns a server link into the intent it would start. find and listWith locate the
 * first visible RecyclerView in a window and wait until it has a given number of bound rows. The
 * tests open the vote home from a link, check the requests and rendered rows, and tap through to
 * the detail page. There they check that a vote is sent and answered as accepted or refused, and
 * that a failed ranking load is retried by load more.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.vote.FrgVoteHotList1;
import com.mirelor.schoolhui.util.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActVoteTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The screen a server link (module=N) opens, as the home page follows it. */
    public static Intent linkIntent(String link) {
        // A plain Activity set up by Robolectric is enough as the starting context:
        // Utils.doGoInitClick starts whatever screen the link names, and the intent is read back
        // from the shadow without launching it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.doGoInitClick(from, link);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Depth-first pre-order search that returns the first view of type cls, or null if none
     * matches. Any subtree whose root is not VISIBLE is skipped whole, so a list inside a hidden
     * tab or page is never returned.
     */
    public static <T extends View> T find(View root, Class<T> cls) {
        // The visibility test comes before the type test, so an invisible view of the wanted type
        // is skipped together with its children.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Blocks through AppHost.idleUntil until the first visible RecyclerView has an adapter
     * reporting exactly items entries and exactly that many laid-out children. Requiring both
     * counts lets callers read rows with getChildAt at once. For items = 2 the wait ends only when
     * the adapter count and the child count are both 2.
     */
    public static RecyclerView listWith(Activity a, int items) throws InterruptedException {
        AppHost.idleUntil(() -> {
            RecyclerView rv = find(a.getWindow().getDecorView(), RecyclerView.class);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == items
                    && rv.getChildCount() == items;
        });
        // The view found inside the lambda cannot escape it, so it is looked up again; the
        // condition has just held, so a matching list is visible.
        return find(a.getWindow().getDecorView(), RecyclerView.class);
    }

    @Test
    public void voteHomeShowsCategoriesAndTheirActivitiesThenOpensOne() throws Exception {
        // The first argument later shows up as accountId and in the session cookie, the second as
        // both the request module and schoolId.
        AppHost.signIn("7", "12", "North Campus");
        // The banner reply has an empty banner array and two categories, so two tabs are expected
        // and the banner view should stay GONE.
        server.answer("/vote/banner/list", "{\"code\":200,\"data\":[{\"banners\":[],\"activityCates\":["
                + "{\"activityCateId\":\"3\",\"name\":\"Singing\"},{\"activityCateId\":\"4\",\"name\":\"Photo\"}]}]}");
        server.answer("/vote/activity/list", "{\"code\":200,\"data\":[{\"activityId\":\"51\",\"title\":\"Campus Voice\","
                + "\"voteEndDate\":\"2030-01-01\",\"playerCount\":8,\"pollCount\":120},"
                + "{\"activityId\":\"52\",\"title\":\"Best Dorm\",\"voteEndDate\":\"2030-02-01\",\"playerCount\":3,\"pollCount\":9}]}");

        // module=12 is the link the home page follows for voting; the component is checked before
        // the activity is built from that same intent.
        Intent intent = linkIntent("module=12");
        assertEquals(ActVote.class.getName(), intent.getComponent().getClassName());
        ActVote vote = Robolectric.buildActivity(ActVote.class, intent).setup().get();

        // The banner request carries the signed-in school id both as its module and as the
        // schoolId form field.
        Backend.Call banners = server.call("/vote/banner/list");
        assertEquals("12", banners.module);
        assertEquals("12", banners.form.get("schoolId"));
        TabLayout tabs = vote.findViewById(R.id.tabLayout);
        AppHost.idleUntil(() -> tabs.getTabCount() == 2);
        assertEquals("Singing", tabs.getTabAt(0).getText().toString());
        assertEquals(View.GONE, vote.findViewById(R.id.banner).getVisibility());

        // The activity list is requested for the first category's id, "3", that is, the first tab.
        Backend.Call list = server.call("/vote/activity/list");
        assertEquals("3", list.form.get("activityCateId"));
        // Waits for both activities to be bound; row 0 is the first one in the reply.
        RecyclerView rv = listWith(vote, 2);
        View row = rv.getChildAt(0);
        assertEquals("Campus Voice", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        // The end text is the reply's voteEndDate followed by a space and the 结束 suffix.
        assertEquals("2030-01-01 结束", ((TextView) row.findViewById(R.id.item_time)).getText().toString());

        // The row tap should start ActVoteDetail; the intent is only inspected, not launched.
        AppHost.tap(row);
        Intent detail = shadowOf(vote).getNextStartedActivity();
        assertEquals(ActVoteDetail.class.getName(), detail.getComponent().getClassName());
    }

    /**
     * A one-player reply, used for the player list and, in the load-more test, for the ranking
     * endpoint.
     */
    private static final String PLAYERS = "{\"code\":200,\"data\":[{\"playerId\":\"901\",\"activityId\":\"51\","
            + "\"index\":1,\"name\":\"Lin\",\"schoolName\":\"North Campus\",\"pollCount\":33,\"imgAddress\":\"\"}]}";

    /**
     * Signs in, then scripts an activity load whose vote end date has passed and the player list.
     * It builds ActVoteDetail from the intent that ActVoteDetail.getIntent makes for a list item
     * map holding activityId and title. The ranking endpoint is not scripted here.
     */
    private ActVoteDetail openVotePage() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        server.answer("/vote/activity/load", "{\"code\":200,\"data\":[{\"title\":\"Campus Voice\",\"browse\":\"500\","
                + "\"playerCount\":\"8\",\"pollCount\":\"120\",\"imgAddress\":\"\",\"voteEndDate\":\"2000-01-01 00:00:00\"}]}");
        server.answer("/vote/player/list", PLAYERS);
        java.util.Map<String, Object> item = new java.util.HashMap<>();
        item.put("activityId", "51");
        item.put("title", "Campus Voice");
        return Robolectric.buildActivity(ActVoteDetail.class,
                ActVoteDetail.getIntent(org.robolectric.RuntimeEnvironment.getApplication(), item)).setup().get();
    }

    /**
     * The result dialog sits in the child fragment manager of the page's first top-level fragment
     * under tag "suc", for success and refusal alike; this returns null until it is added.
     */
    private static androidx.fragment.app.Fragment voteResult(ActVoteDetail page) {
        return page.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("suc");
    }

    @Test
    public void votePageShowsTheActivityAndItsPlayersAndAVoteIsSent() throws Exception {
        ActVoteDetail page = openVotePage();
        // The load request carries the activityId from the item map, and players are fetched
        // starting at page 1.
        assertEquals("51", server.call("/vote/activity/load").form.get("activityId"));
        assertEquals("1", server.call("/vote/player/list").form.get("pageNum"));
        TextView title = page.findViewById(R.id.tvVoteTitle);
        // The title is bound after the load reply arrives, so the test waits for it before reading
        // the other fields.
        AppHost.idleUntil(() -> "Campus Voice".contentEquals(title.getText()));
        assertEquals("120", ((TextView) page.findViewById(R.id.tvCount)).getText().toString());
        // the vote has ended: the countdown shows zero
        assertEquals("0", ((TextView) page.findViewById(R.id.tvDay)).getText().toString());
        RecyclerView rv = listWith(page, 1);
        View row = rv.getChildAt(0);
        // The player title joins the name and the school name with a newline, and the count is
        // pollCount with a 票 suffix.
        assertEquals("Lin\nNorth Campus", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        assertEquals("33票", ((TextView) row.findViewById(R.id.item_count)).getText().toString());

        // Scripted only now, so the vote sent by tapping the row's tvRight gets an accepted reply.
        server.answer("/vote/vote/add", "{\"code\":200}");
        AppHost.tap(row.findViewById(R.id.tvRight));
        Backend.Call vote = server.call("/vote/vote/add");
        // The vote carries the school as its module, the row's playerId, the page's activityId and
        // the signed-in accountId.
        assertEquals("12", vote.module);
        assertEquals("901", vote.form.get("playerId"));
        assertEquals("51", vote.form.get("activityId"));
        assertEquals("7", vote.form.get("accountId"));
        // The result dialog appears only after the reply is handled, so the test waits before
        // reading its view.
        AppHost.idleUntil(() -> voteResult(page) != null);
        View dialog = voteResult(page).getView();
        assertEquals("投票成功!", ((TextView) dialog.findViewById(R.id.tvInfo)).getText().toString());
        // a vote that counts reloads the page
        AppHost.idleUntil(() -> server.backend.calls.stream().filter(c -> c.path.equals("/vote/activity/load")).count() == 2);
    }

    @Test
    public void aRefusedVoteShowsTheServerMessage() throws Exception {
        ActVoteDetail page = openVotePage();
        RecyclerView rv = listWith(page, 1);
        // Any code other than 200 is a refusal; its msg is expected in the dialog's tvLabel.
        server.answer("/vote/vote/add", "{\"code\":500,\"msg\":\"Only 3 votes a day\"}");
        AppHost.tap(rv.getChildAt(0).findViewById(R.id.tvRight));
        server.call("/vote/vote/add");
        AppHost.idleUntil(() -> voteResult(page) != null);
        View dialog = voteResult(page).getView();
        assertEquals("投票失败!", ((TextView) dialog.findViewById(R.id.tvInfo)).getText().toString());
        assertEquals("Only 3 votes a day", ((TextView) dialog.findViewById(R.id.tvLabel)).getText().toString());
        // Idles 300 ms so that a reload, if one were sent, would be recorded; a load count still
        // at 1 shows that a refused vote does not reload the page.
        AppHost.idle(300);
        assertEquals(1, server.backend.calls.stream().filter(c -> c.path.equals("/vote/activity/load")).count());
    }

    @Test
    public void aFailedRankingLoadIsAskedAgainByLoadMore() throws Exception {
        ActVoteDetail page = openVotePage(); // the ranking has no answer yet: its first load fails
        // tvList switches to the ranking, which requests personMakesRankingList with nothing
        // scripted for it.
        AppHost.tap(page.findViewById(R.id.tvList));
        server.call("/vote/player/personMakesRankingList");
        // Lets the failed first load settle before the endpoint gets an answer.
        AppHost.idle(300);

        server.answer("/vote/player/personMakesRankingList", PLAYERS);
        // Earlier calls are dropped, so the check that follows concerns only the request sent by
        // the load-more tap.
        server.backend.calls.clear();
        // The ranking fragment is found among the activity's top-level fragments by type; get()
        // throws if it is not there.
        FrgVoteHotList1 ranking = (FrgVoteHotList1) page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FrgVoteHotList1).findFirst().get();
        AppHost.tap(ranking.getView().findViewById(R.id.tvAll)); // 加载更多
        server.call("/vote/player/personMakesRankingList");
        // One item from PLAYERS in the adapter shows that the retried load was applied.
        AppHost.idleUntil(() -> ranking.adapter.getItemCount() == 1);
    }
}
