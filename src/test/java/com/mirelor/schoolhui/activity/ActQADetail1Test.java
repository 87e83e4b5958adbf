/*
 * Tests of the question page ActQADetail1, opened through its getIntent from a row map keyed
 * "qandAId". Set-up requests /news/qAndA/load and /news/qAndA/loadQAndAList with that id sent as
 * "qAndAId". It fills the question text, the counts and the favorite label, and lists the answers.
 * Tapping the favorite label posts /news/qAndA/collection: a 40004 reply opens LoginActivity and
 * leaves the label as it was, while a 200 reply with isCollection 1 changes it. The second test
 * follows an answer into ActQAReplyDetail and checks that its comments and, after a tap, its
 * collectors are fetched by the answer's id.
 */
package com.mirelor.schoolhui.activity;

import static com.mirelor.schoolhui.activity.ActNewsDetailTest.count;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdPicLikePeopleList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActQADetail1Test {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void aQuestionShowsItsAnswersAndCanBeCollected() throws Exception {
        // isCollection 0 makes the favorite label start as "收藏问题", and answerNumber and
        // readingNumber feed tvCount.
        server.answer("/news/qAndA/load", "{\"code\":200,\"data\":[{\"title\":\"Where is the library?\",\"content\":\"Need directions\","
                + "\"answerNumber\":2,\"readingNumber\":9,\"isCollection\":0,\"account\":{\"nickname\":\"Ann\"}}]}");
        server.answer("/news/qAndA/loadQAndAList", "{\"code\":200,\"data\":[{\"qid\":\"51\",\"content\":\"North gate\",\"account\":{\"nickname\":\"Bob\"}},"
                + "{\"qid\":\"52\",\"content\":\"Behind the gym\",\"account\":{\"nickname\":\"Cid\"}}]}");
        // The first favorite tap gets this 40004 reply, which must lead to the login screen.
        server.answer("/news/qAndA/collection", "{\"code\":40004,\"msg\":\"Sign in\"}");
        AppHost.signIn("41", "12", "North Campus");
        // The map stands in for a list row; note that it spells the key "qandAId", while the
        // requests carry "qAndAId".
        Map<String, Object> row = new HashMap<>();
        row.put("qandAId", "33");
        row.put("shareId", "33");
        row.put("qandAType", 1);

        ActQADetail1 act = Robolectric.buildActivity(ActQADetail1.class,
                ActQADetail1.getIntent(RuntimeEnvironment.getApplication(), row)).setup().get();

        assertEquals("33", server.call("/news/qAndA/load").form.get("qAndAId"));
        TextView title = act.findViewById(R.id.tvDesc);
        AppHost.idleUntil(() -> "Where is the library?".contentEquals(title.getText()));
        // The text is built from the reply numbers: answerNumber 2 and readingNumber 9 give "2 回答
        // 9 阅读".
        assertEquals("2 回答 9 阅读", ((TextView) act.findViewById(R.id.tvCount)).getText().toString());
        TextView favorite = act.findViewById(R.id.tvFavorite);
        assertEquals("收藏问题", favorite.getText().toString());
        assertEquals("33", server.call("/news/qAndA/loadQAndAList").form.get("qAndAId"));
        RecyclerView answers = act.findViewById(R.id.recyclerViewA);
        // Both answers in the reply must be in the adapter before the footer text is checked.
        AppHost.idleUntil(() -> answers.getAdapter().getItemCount() == 2);
        assertEquals("已显示全部", ((TextView) act.findViewById(R.id.tvAll)).getText().toString());

        AppHost.tap(favorite);
        assertEquals("33", server.call("/news/qAndA/collection").form.get("qAndAId"));
        // The login screen starts only after the collection reply is handled, so the test waits
        // until an intent is queued before it takes it.
        AppHost.idleUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent login = shadowOf(act).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A 40004 reply must not change the label.
        assertEquals("收藏问题", favorite.getText().toString());

        // The canned reply is replaced, so the second tap gets 200 with isCollection 1.
        server.answer("/news/qAndA/collection", "{\"code\":200,\"data\":[{\"isCollection\":1}]}");
        AppHost.tap(favorite);
        AppHost.idleUntil(() -> "已收藏".contentEquals(favorite.getText()));
        // count, shared from ActNewsDetailTest, counts the recorded calls to a path; two taps must
        // give two requests.
        assertEquals(2, count(server, "/news/qAndA/collection"));
    }

    @Test
    public void anAnswerOpensWithItsCommentsAndWhoCollectedIt() throws Exception {
        server.answer("/news/qAndA/load", "{\"code\":200,\"data\":[{\"title\":\"Where is the library?\",\"content\":\"North gate\","
                + "\"commentNumber\":1,\"collectionNumber\":1,\"account\":{\"nickname\":\"Bob\"}}]}");
        // The answer carries qandAId 51, which the reply screen later sends as comprehensiveId.
        server.answer("/news/qAndA/loadQAndAList", "{\"code\":200,\"data\":[{\"qid\":\"51\",\"qandAId\":\"51\",\"content\":\"North gate\","
                + "\"account\":{\"nickname\":\"Bob\"}}]}");
        server.answer("/news/comprehensiveComment/list", "{\"code\":200,\"count\":1,\"data\":[{\"content\":\"Thanks!\",\"accountId\":\"42\","
                + "\"account\":{\"nickname\":\"Cid\"}}]}");
        server.answer("/news/comprehensiveCollection/list", "{\"code\":200,\"count\":1,\"data\":[{\"collectionAccount\":{\"nickname\":\"Dee\"}}]}");
        Map<String, Object> row = new HashMap<>();
        row.put("qandAId", "33");
        row.put("shareId", "33");
        ActQADetail1 question = Robolectric.buildActivity(ActQADetail1.class,
                ActQADetail1.getIntent(RuntimeEnvironment.getApplication(), row)).setup().get();
        RecyclerView answers = question.findViewById(R.id.recyclerViewA);
        AppHost.idleUntil(() -> answers.getAdapter().getItemCount() == 1);
        AppHost.tap(AppHost.row(answers, 0));
        Intent next = shadowOf(question).getNextStartedActivity();
        assertEquals(ActQAReplyDetail.class.getName(), next.getComponent().getClassName());

        ActQAReplyDetail act = Robolectric.buildActivity(ActQAReplyDetail.class, next).setup().get();
        // The comment list is keyed by the answer's id 51, not by the question's 33.
        assertEquals("51", server.call("/news/comprehensiveComment/list").form.get("comprehensiveId"));
        RecyclerView list = act.findViewById(R.id.recyclerView);
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Thanks!", ((TextView) AppHost.row(list, 0).findViewById(R.id.item_desc)).getText().toString());

        // Tapping tvCountFans reloads the same recyclerView with the answer's collectors.
        AppHost.tap(act.findViewById(R.id.tvCountFans));
        assertEquals("51", server.call("/news/comprehensiveCollection/list").form.get("comprehensiveId"));
        // The check also waits for the adapter type, because the comment adapter holds one item as
        // well and a count check alone would pass too early.
        AppHost.idleUntil(() -> list.getAdapter() instanceof AdPicLikePeopleList && list.getAdapter().getItemCount() == 1);
        // The shown name comes from collectionAccount.nickname in the reply.
        assertEquals("Dee", ((TextView) AppHost.row(list, 0).findViewById(R.id.tvName)).getText().toString());
    }
}
