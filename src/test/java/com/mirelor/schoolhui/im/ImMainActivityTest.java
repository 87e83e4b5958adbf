/*
 * Checks the IM home screen and the card-dealing screen against canned server answers. The first
 * test follows the push setup: the screen requests the push config for the signed-in account, and
 * the push manager's log shows a connect to the given host and port, then a bind of the account.
 * That test then opens the messages tab and a conversation row. The second test walks the My tab,
 * the album and go-chat, where the card request asks for the sex opposite to the user's own. The
 * third test shows that go-chat starts nothing before any card is dealt.
 */
package com.mirelor.schoolhui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActVoteTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ImMainActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void imConnectsToItsPushServerAndTheMessagesTabOpensAConversation() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        // The host and port the connect log line must show come from domain and app.port in this
        // answer.
        server.answer("/notice/cimMessage/getCimConfig", "{\"code\":200,\"data\":{\"domain\":\"127.0.0.1\",\"app\":{\"port\":\"23456\"}}}");
        // One box row with an unread number of 2, which the visibility check on tvNumber below
        // relies on.
        server.answer("/friend/message/messageBoxList", "{\"code\":200,\"data\":[{\"name\":\"Mei\",\"number\":2,"
                + "\"lastMessage\":{\"sender\":\"22\",\"receiver\":\"7\",\"timestamp\":\"" + System.currentTimeMillis() + "\"}}]}");
        ImMainActivity im = Robolectric.buildActivity(ImMainActivity.class).setup().get();
        // The config request carries the signed-in account id 7.
        assertEquals("7", server.call("/notice/cimMessage/getCimConfig").form.get("accountId"));
        // the push client is connected to the host and port the server gave, then the account is bound
        AppHost.idleUntil(() -> pushLog().size() == 2);
        assertTrue(pushLog().get(0), pushLog().get(0).contains("connect to 127.0.0.1:23456"));
        assertTrue(pushLog().get(1), pushLog().get(1).contains("bind of account 7"));

        AppHost.tap(im.findViewById(R.id.tvMessage));
        assertEquals("7", server.call("/friend/message/messageBoxList").form.get("accountId"));
        // The list holding the single box row.
        RecyclerView rv = ActVoteTest.listWith(im, 1);
        View row = rv.getChildAt(0);
        assertEquals("Mei", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvNumber).getVisibility());
        AppHost.tap(row);
        Intent chat = shadowOf(im).getNextStartedActivity();
        assertEquals(ActMessageDetail.class.getName(), chat.getComponent().getClassName());
        // The source extra marks a conversation opened from the message box; the go-chat path in
        // the next test sends "Talk" instead.
        assertEquals("Box", chat.getStringExtra("source"));
    }

    /**
     * Messages logged under the CIMPushManager tag, in order; the wait for exactly 2 entries means
     * the connect line and then the bind line.
     */
    private static List<String> pushLog() {
        return ShadowLog.getLogsForTag("CIMPushManager").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void theMyTabShowsDataAndAlbumAndTalkCardsAreOfTheOtherSex() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        // The user's own record: sex 1 decides the sex the card deck asks for later, and age "20"
        // is the value the My tab must show.
        server.answer("/friend/accountInfo/list", "{\"code\":200,\"data\":[{\"accountId\":\"31\",\"nickname\":\"Hao\",\"sex\":1,"
                + "\"icon\":\"\",\"age\":\"20\",\"height\":\"165\",\"birthday\":\"2004-05-06 00:00:00\",\"school\":{\"name\":\"North Campus\",\"schoolId\":12}}]}");
        // One locked album photo (lock 1), whose icon must still be shown.
        server.answer("/friend/accountAlbum/list", "{\"code\":200,\"data\":[{\"accountAlbumId\":\"5\",\"icon\":\"\",\"lock\":1}]}");
        ImMainActivity im = Robolectric.buildActivity(ImMainActivity.class).setup().get();

        AppHost.tap(im.findViewById(R.id.tvMy));
        // Waits until the age field exists, is visible and holds the value from the account
        // answer.
        AppHost.idleUntil(() -> {
            TextView age = im.findViewById(R.id.tvAge);
            return age != null && age.isShown() && "20".contentEquals(age.getText());
        });
        AppHost.tap(im.findViewById(R.id.tvPhotoAlbum));
        // The album opens as a RecyclerView somewhere in the decor view; the test waits for the
        // list, then for its single row.
        AppHost.idleUntil(() -> ActVoteTest.find(im.getWindow().getDecorView(), RecyclerView.class) != null);
        RecyclerView album = ActVoteTest.find(im.getWindow().getDecorView(), RecyclerView.class);
        AppHost.idleUntil(() -> album.getChildCount() == 1);
        assertTrue(album.getChildAt(0).findViewById(R.id.ivIcon).isShown());

        // his own sex (1) came with his data: "go chat" deals cards of women
        AppHost.tap(im.findViewById(R.id.tvFirst));
        AppHost.tap(im.findViewById(R.id.tvGoChat));
        Intent talk = shadowOf(im).getNextStartedActivity();
        assertEquals(ActGoTalk.class.getName(), talk.getComponent().getClassName());
        // The same path is answered again for the card request, so the deck receives Mei instead
        // of the user's own record.
        server.answer("/friend/accountInfo/list", "{\"code\":200,\"data\":[{\"accountId\":\"22\",\"nickname\":\"Mei\",\"icon\":\"\"}]}");
        ActGoTalk cards = Robolectric.buildActivity(ActGoTalk.class, talk).setup().get();
        // The deal request is picked out as the first call with a sex field, because the earlier
        // account request used the same path.
        AppHost.idleUntil(() -> server.backend.calls.stream().anyMatch(c -> c.form.get("sex") != null));
        Backend.Call deal = server.backend.calls.stream().filter(c -> c.form.get("sex") != null).findFirst().get();
        assertEquals("/friend/accountInfo/list", deal.path);
        // Sex 1 for the user gives sex 2 for the cards.
        assertEquals("2", deal.form.get("sex"));
        RecyclerView deck = ActVoteTest.listWith(cards, 1);
        assertEquals("Mei", ((TextView) deck.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        AppHost.tap(cards.findViewById(R.id.tvCommit));
        Intent chat = shadowOf(cards).getNextStartedActivity();
        assertEquals(ActMessageDetail.class.getName(), chat.getComponent().getClassName());
        // A conversation started from a card carries the source "Talk".
        assertEquals("Talk", chat.getStringExtra("source"));
    }

    @Test
    public void goChatBeforeAnyCardIsDealtOpensNoConversation() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        // A non-200 code with no data, so no card is ever dealt.
        server.answer("/friend/accountInfo/list", "{\"code\":30002,\"msg\":\"none\"}");
        ActGoTalk cards = Robolectric.buildActivity(ActGoTalk.class,
                new Intent(RuntimeEnvironment.getApplication(), ActGoTalk.class)).setup().get();
        // Confirms the card request was made, then idles so the failure answer is handled before
        // the tap.
        server.call("/friend/accountInfo/list");
        AppHost.idle(300);
        AppHost.tap(cards.findViewById(R.id.tvCommit));
        // With no card dealt, the commit tap starts no activity.
        assertNull(shadowOf(cards).getNextStartedActivity());
    }
}
