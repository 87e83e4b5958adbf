/*
 * Drives the post-detail screen under Robolectric against the scripted backend from BackendRule.
 * Each test registers canned JSON replies per path with server.answer and launches
 * ActDynamicDetail with the intent a list row builds. It then reads the recorded requests back
 * with server.call and checks the views. The first test runs load, render, like and comment in
 * that order, so each step relies on state left by the one before: the like count goes from 5 to 6
 * and the comment counter from 2 to 3. The second test checks that a refused load closes the
 * screen with the server's message.
 */
package com.mirelor.schoolhui.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActDynamicDetailTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Served as the load reply and also used as the row map in the intent. Its two comma-separated
     * imgAddress entries are why the picture grid must hold 2 items, and commentNumber 2 is why
     * the counter reads 2 before commenting.
     */
    private static final String POST = "{\"starPeiId\":\"p1\",\"content\":\"Lost a blue umbrella\",\"commentNumber\":2,\"forWardNumber\":1,"
            + "\"isGood\":0,\"isGoodNumber\":5,\"cateName\":\"Lost\",\"createDate\":\"2026-12-01 10:00:00\",\"readingNumber\":9,"
            + "\"imgAddress\":\"a.jpg,b.jpg\",\"account\":{\"accountId\":\"a2\",\"nickname\":\"Ann\",\"icon\":\"\"}}";
    /**
     * A single comment with an empty reply list, returned by both the list and add endpoints, so
     * the comment list holds exactly one row.
     */
    private static final String COMMENT = "{\"starPeiCommentId\":\"c1\",\"commentContent\":\"Saw it at the library\",\"isGood\":0,"
            + "\"isGoodNumber\":0,\"createDate\":\"2026-12-01 11:00:00\",\"account\":{\"accountId\":\"a3\",\"nickname\":\"Bob\",\"icon\":\"\"},"
            + "\"starPeiCommentReplyList\":[]}";

    /** The intent a row of the post list builds (the row's map is the post as the list gave it). */
    private static Intent detailIntent() {
        // POST is parsed with Utils.getResponseMap and wrapped in a HashMap, so the screen
        // receives the same kind of map a list row passes. The load request is then expected to
        // carry its starPeiId p1.
        return ActDynamicDetail.getIntent(RuntimeEnvironment.getApplication(),
                new HashMap<>(com.mirelor.schoolhui.util.Utils.getResponseMap(POST)));
    }

    @Test
    public void detailShowsThePostAndCommentsThenLikesAndComments() throws Exception {
        // A nickname is stored in the "Cookie" preferences and the user is signed in before
        // launch, because the like and comment steps act as a signed-in account.
        RuntimeEnvironment.getApplication().getSharedPreferences("Cookie", Context.MODE_PRIVATE).edit().putString("nickname", "Cai").commit();
        AppHost.signIn("u7", "12", "North Campus");
        server.answer("/news/starPei/load", "{\"code\":200,\"data\":[" + POST + "]}");
        server.answer("/news/starPeiComment/list", "{\"code\":200,\"data\":[" + COMMENT + "]}");
        // The like reply carries the new state, isGood 1 and count 6, which must replace the
        // post's 5 on screen.
        server.answer("/news/starPei/starPeiIsGood", "{\"code\":200,\"data\":[{\"isGood\":1,\"isGoodNumber\":6}]}");
        server.answer("/news/starPeiComment/add", "{\"code\":200,\"data\":[" + COMMENT + "]}");

        // setup() runs create, start and resume, so the load request has already been issued when
        // it is read on the next line.
        ActDynamicDetail act = Robolectric.buildActivity(ActDynamicDetail.class, detailIntent()).setup().get();

        assertEquals("p1", server.call("/news/starPei/load").form.get("starPeiId"));
        TextView content = act.findViewById(R.id.tvContent);
        // The reply is handled asynchronously. The test idles until the content text appears, and
        // only then checks the other fields filled from the same reply.
        AppHost.idleUntil(() -> "Lost a blue umbrella".contentEquals(content.getText()));
        assertEquals("Ann", ((TextView) act.findViewById(R.id.tvName)).getText().toString());
        assertEquals("2", ((TextView) act.findViewById(R.id.tvComment)).getText().toString());
        TextView praise = act.findViewById(R.id.tvPraise);
        assertEquals("5", praise.getText().toString());
        assertEquals(2, ((RecyclerView) act.findViewById(R.id.recyclerViewPic)).getAdapter().getItemCount());
        RecyclerView comments = act.findViewById(R.id.recyclerViewComment);
        AppHost.idleUntil(() -> comments.getAdapter().getItemCount() == 1);

        // Tapping the praise count sends the like for p1. The view must then show 6 and be
        // selected.
        AppHost.tap(praise);
        assertEquals("p1", server.call("/news/starPei/starPeiIsGood").form.get("starPeiId"));
        AppHost.idleUntil(() -> "6".contentEquals(praise.getText()));
        assertTrue(praise.isSelected());

        // Tapping the comment counter opens a dialog fragment tagged "comment". The short idle
        // lets that transaction commit before the fragment is looked up by tag.
        AppHost.tap(act.findViewById(R.id.tvComment));
        AppHost.idle(300);
        Fragment dialog = act.getSupportFragmentManager().findFragmentByTag("comment");
        // Confirming with an empty field must raise the empty-content toast only. The add request
        // is read after text has been entered.
        AppHost.tap(dialog.getView().findViewById(R.id.tvOk));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.getView().findViewById(R.id.edt)).setText("Thanks!");
        AppHost.tap(dialog.getView().findViewById(R.id.tvOk));
        Backend.Call sent = server.call("/news/starPeiComment/add");
        assertEquals("Thanks!", sent.form.get("commentContent"));
        assertEquals("p1", sent.form.get("starPeiId"));
        AppHost.idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful add, the counter moves from 2 to 3 and the comment list is fetched
        // again: two list calls in all, one at launch and one after the add.
        assertEquals("3", ((TextView) act.findViewById(R.id.tvComment)).getText().toString());
        assertEquals(2, server.backend.calls.stream().filter(c -> c.path.equals("/news/starPeiComment/list")).count());
    }

    @Test
    public void aPostTheServerRefusesClosesWithItsMessage() throws Exception {
        // A code of 500 with a msg makes the screen toast that msg and finish. No like request may
        // be recorded in this test.
        server.answer("/news/starPei/load", "{\"code\":500,\"msg\":\"post removed\"}");
        ActDynamicDetail act = Robolectric.buildActivity(ActDynamicDetail.class, detailIntent()).setup().get();
        server.call("/news/starPei/load");
        AppHost.idleUntil(act::isFinishing);
        assertEquals("post removed", ShadowToast.getTextOfLatestToast());
        assertFalse(server.backend.calls.stream().anyMatch(c -> c.path.equals("/news/starPei/starPeiIsGood")));
    }
}
