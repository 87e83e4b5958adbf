/*
 * Runs the news article screen under Robolectric against a BackendRule that replies with canned
 * JSON per path and records each request, then checks both what the screen sent and what it shows.
 * Each test registers its answers before open() builds the activity, because the screen issues its
 * load, related-article and comment requests while it starts up. The tests then poll with
 * AppHost.idleUntil until the views reach the expected state, tap through AppHost, and read
 * request form fields back with server.call. The static count helper is also imported by the video
 * playback test.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActNewsDetailTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Builds the activity and runs it to resumed from a row map holding article id 7 and a title,
     * the shape getIntent takes; every expected articleId of 7 in these tests comes from here.
     */
    private ActNewsDetail open() {
        Map<String, Object> row = new HashMap<>();
        row.put("articleId", "7");
        row.put("title", "Library opens late");
        return Robolectric.buildActivity(ActNewsDetail.class,
                ActNewsDetail.getIntent(RuntimeEnvironment.getApplication(), row)).setup().get();
    }

    @Test
    public void readingAnArticleShowsItsTextRelatedNewsAndComments() throws Exception {
        // The answer carries articleCateId 5, which the screen must echo back when it asks for
        // related articles, as checked below.
        server.answer("/news/article/load", "{\"code\":200,\"data\":[{\"articleId\":\"7\",\"articleCateId\":\"5\","
                + "\"title\":\"Library opens late\",\"content\":\"<p>Until 23:00</p>\",\"updateDate\":\"2026-12-01\",\"resource\":\"\"}]}");
        server.answer("/news/article/list", "{\"code\":200,\"data\":[{\"articleId\":\"8\",\"title\":\"Exam week\"}]}");
        server.answer("/news/articleComment/list", "{\"code\":200,\"count\":2,\"data\":["
                + "{\"content\":\"Great\",\"accountId\":\"41\",\"account\":{\"nickname\":\"Ann\"}},"
                + "{\"content\":\"Finally\",\"accountId\":\"42\",\"account\":{\"nickname\":\"Bob\"}}]}");

        ActNewsDetail act = open();

        // Checked before any waiting, so the screen must send the load request during setup.
        assertEquals("7", server.call("/news/article/load").form.get("articleId"));
        TextView title = act.findViewById(R.id.tvNewsTitle);
        AppHost.idleUntil(() -> "Library opens late".contentEquals(title.getText()));
        // The source label is expected to show this literal when the article's resource field is
        // empty.
        assertEquals("校源汇", ((TextView) act.findViewById(R.id.tvFrom)).getText().toString());
        assertEquals("5", server.call("/news/article/list").form.get("articleCateId"));
        assertEquals("7", server.call("/news/articleComment/list").form.get("articleId"));
        RecyclerView list = act.findViewById(R.id.recyclerView);
        // The count of 3 matches the one related article plus the two comments; in the later
        // tests, where related articles come back empty, the count equals the number of comments.
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("已显示全部", ((TextView) act.findViewById(R.id.tvAll)).getText().toString());
        // The counter takes the comment answer's count field, 2.
        assertEquals("2", ((TextView) act.findViewById(R.id.tvCommentCount)).getText().toString());
    }

    @Test
    public void anArticleThatIsGoneShowsTheMessageAndCloses() throws Exception {
        // A code other than 200 puts its msg into a toast and the screen finishes, so the wait is
        // on isFinishing rather than on a view.
        server.answer("/news/article/load", "{\"code\":500,\"msg\":\"Article removed\"}");
        ActNewsDetail act = open();
        AppHost.idleUntil(act::isFinishing);
        assertEquals("Article removed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentingPostsTheTextAndReloadsTheComments() throws Exception {
        server.answer("/news/article/load", "{\"code\":200,\"data\":[{\"articleId\":\"7\",\"title\":\"T\",\"content\":\"x\"}]}");
        server.answer("/news/article/list", "{\"code\":200,\"data\":[]}");
        server.answer("/news/articleComment/list", "{\"code\":200,\"count\":0,\"data\":[]}");
        server.answer("/news/articleComment/add", "{\"code\":200}");
        // Signs in as account 41, which the add request must report as accountId.
        AppHost.signIn("41", "12", "North Campus");
        ActNewsDetail act = open();
        TextView title = act.findViewById(R.id.tvNewsTitle);
        AppHost.idleUntil(() -> "T".contentEquals(title.getText()));

        // Looks up the startup comment-list request before commenting; the count of 2 at the end
        // is this request plus one reload after posting.
        server.call("/news/articleComment/list");
        // The edtComment field is used only after tapping edt, the placeholder that brings it up.
        AppHost.tap(act.findViewById(R.id.edt));
        EditText edit = act.findViewById(R.id.edtComment);
        // Whitespace-only text is rejected with a toast and no request, so the toast is checked at
        // once without idling.
        edit.setText("   ");
        AppHost.tap(act.findViewById(R.id.tvSend));
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

        // Surrounding spaces are trimmed: " Nice read " is sent as "Nice read".
        edit.setText(" Nice read ");
        AppHost.tap(act.findViewById(R.id.tvSend));
        Map<String, String> form = server.call("/news/articleComment/add").form;
        assertEquals("7", form.get("articleId"));
        assertEquals("Nice read", form.get("content"));
        assertEquals("41", form.get("accountId"));
        AppHost.idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful post clears the input.
        assertEquals("", edit.getText().toString());
        // Two list requests in all: the one at startup and the reload after the successful post.
        AppHost.idleUntil(() -> count(server, "/news/articleComment/list") == 2);
    }

    @Test
    public void aCommentsRepliesOpenInADialogWhereOneCanReply() throws Exception {
        AppHost.signIn("41", "12", "North Campus");
        // The comment belongs to account 42 and has replyNumber 1; the signed-in account is 41.
        answerArticleWithComments("{\"articleCommentId\":\"c1\",\"articleId\":\"7\",\"content\":\"Great\",\"replyNumber\":1,"
                + "\"accountId\":\"42\",\"account\":{\"nickname\":\"Ann\"}}");
        server.answer("/news/articleCommentReply/list", "{\"code\":200,\"count\":1,\"data\":[{\"content\":\"Agreed\","
                + "\"accountId\":\"43\",\"account\":{\"nickname\":\"Bob\"}}]}");
        server.answer("/news/articleCommentReply/add", "{\"code\":200}");
        ActNewsDetail act = open();
        RecyclerView list = act.findViewById(R.id.recyclerView);
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1);

        // Tapping a comment row requests its replies by articleCommentId and shows them in a
        // fragment tagged comment on the activity's fragment manager.
        AppHost.tap(AppHost.row(list, 0));
        assertEquals("c1", server.call("/news/articleCommentReply/list").form.get("articleCommentId"));
        AppHost.idleUntil(() -> act.getSupportFragmentManager().findFragmentByTag("comment") != null);
        android.view.View dialog = act.getSupportFragmentManager().findFragmentByTag("comment").getView();
        RecyclerView replies = dialog.findViewById(R.id.recyclerView);
        AppHost.idleUntil(() -> replies.getAdapter().getItemCount() == 1);
        assertEquals("Agreed", ((TextView) AppHost.row(replies, 0).findViewById(R.id.item_desc)).getText().toString());
        // The dialog title is built from the reply answer's count of 1.
        assertEquals("1条回复", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());

        AppHost.idleUntil(() -> dialog.findViewById(R.id.edt) != null);
        AppHost.tap(dialog.findViewById(R.id.edt));
        ((EditText) dialog.findViewById(R.id.edtComment)).setText("Me too");
        AppHost.tap(dialog.findViewById(R.id.tvSend));
        // The reply is sent against comment c1 with the typed text.
        Map<String, String> form = server.call("/news/articleCommentReply/add").form;
        assertEquals("c1", form.get("articleCommentId"));
        assertEquals("Me too", form.get("content"));
    }

    @Test
    public void deletingMyReplyOrCommentWhenTheServerFailsClosesTheWait() throws Exception {
        AppHost.signIn("41", "12", "North Campus");
        // The comment and its reply below both belong to account 41, the signed-in account, so
        // each shows a delete button.
        answerArticleWithComments("{\"articleCommentId\":\"c1\",\"articleId\":\"7\",\"content\":\"Great\",\"replyNumber\":1,"
                + "\"accountId\":\"41\",\"account\":{\"nickname\":\"Cai\"}}");
        // No answers are registered for the two delete paths; the test checks only that each wait
        // dialog closes after its request.
        server.answer("/news/articleCommentReply/list", "{\"code\":200,\"count\":1,\"data\":[{\"articleCommentReplyId\":\"r1\","
                + "\"content\":\"Agreed\",\"accountId\":\"41\",\"account\":{\"nickname\":\"Cai\"}}]}");
        ActNewsDetail act = open();
        RecyclerView list = act.findViewById(R.id.recyclerView);
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        AppHost.tap(AppHost.row(list, 0));
        AppHost.idleUntil(() -> act.getSupportFragmentManager().findFragmentByTag("comment") != null);
        androidx.fragment.app.Fragment comment = act.getSupportFragmentManager().findFragmentByTag("comment");
        RecyclerView replies = comment.getView().findViewById(R.id.recyclerView);
        AppHost.idleUntil(() -> replies.getAdapter().getItemCount() == 1);

        AppHost.tap(AppHost.row(replies, 0).findViewById(R.id.tvDelete));
        // The reply's delete confirmation lives in the activity's fragment manager, while the
        // comment's below lives in the comment fragment's child manager.
        confirmDelete(act.getSupportFragmentManager());
        assertEquals("r1", server.call("/news/articleCommentReply/delete").form.get("articleCommentReplyId"));
        // Taken right after the delete request is seen, the latest dialog is the wait dialog shown
        // for that request.
        android.app.Dialog wait = ShadowDialog.getLatestDialog();
        AppHost.idleUntil(() -> !wait.isShowing());

        // The comment's own delete button is in the dialog's view, outside the reply rows.
        AppHost.tap(comment.getView().findViewById(R.id.tvDelete));
        confirmDelete(comment.getChildFragmentManager());
        assertEquals("c1", server.call("/news/articleComment/delete").form.get("articleCommentId"));
        android.app.Dialog wait2 = ShadowDialog.getLatestDialog();
        AppHost.idleUntil(() -> !wait2.isShowing());
    }

    /**
     * Waits for the confirmation fragment tagged delete in the given manager and taps its OK
     * button; the caller passes the manager because reply and comment deletes host the
     * confirmation in different places.
     */
    private static void confirmDelete(androidx.fragment.app.FragmentManager fm) throws Exception {
        AppHost.idleUntil(() -> fm.findFragmentByTag("delete") != null);
        AppHost.tap(fm.findFragmentByTag("delete").requireView().findViewById(R.id.tvOk));
    }

    @Test
    public void aReportedCommentLeavesTheList() throws Exception {
        // Not signed in here; the first comment, c1, is the one reported.
        answerArticleWithComments("{\"articleCommentId\":\"c1\",\"content\":\"Buy now!\",\"accountId\":\"42\",\"account\":{\"nickname\":\"Ann\"}},"
                + "{\"articleCommentId\":\"c2\",\"content\":\"Useful\",\"accountId\":\"43\",\"account\":{\"nickname\":\"Bob\"}}");
        ActNewsDetail act = open();
        RecyclerView list = act.findViewById(R.id.recyclerView);
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 2);

        // The ivDelete icon on a row opens the report sheet, a DialogFragment tagged tag.
        AppHost.tap(AppHost.row(list, 0).findViewById(R.id.ivDelete));
        AppHost.idleUntil(() -> act.getSupportFragmentManager().findFragmentByTag("tag") != null);
        android.app.Dialog report = ((androidx.fragment.app.DialogFragment) act.getSupportFragmentManager().findFragmentByTag("tag")).getDialog();
        RecyclerView reasons = report.findViewById(R.id.recyclerView);
        // The sheet lists 5 reasons; row 1, the second, is identified by its title before being
        // tapped.
        AppHost.idleUntil(() -> reasons.getAdapter().getItemCount() == 5);
        android.view.View ad = AppHost.row(reasons, 1);
        assertEquals("营销广告", ((TextView) ad.findViewById(R.id.item_title)).getText().toString());
        AppHost.tap(ad);
        // Choosing a reason drops c1 from the list; a reload would bring both comments back from
        // the same canned answer, so the removal is done on the shown list.
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Useful", ((TextView) AppHost.row(list, 0).findViewById(R.id.item_desc)).getText().toString());
    }

    /**
     * Registers an article with no related articles and the given comment objects; the count field
     * is fixed at 2 whatever is passed, and the tests check list sizes rather than that counter.
     */
    private void answerArticleWithComments(String comments) throws Exception {
        server.answer("/news/article/load", "{\"code\":200,\"data\":[{\"articleId\":\"7\",\"title\":\"T\",\"content\":\"x\"}]}");
        server.answer("/news/article/list", "{\"code\":200,\"data\":[]}");
        server.answer("/news/articleComment/list", "{\"code\":200,\"count\":2,\"data\":[" + comments + "]}");
    }

    /**
     * Counts recorded requests to a path while holding the call list's lock, so requests recorded
     * concurrently by the backend cannot change the list mid-stream; package-private and static so
     * ActNewsVideoPlayTest can import it.
     */
    static int count(BackendRule server, String path) {
        synchronized (server.backend.calls) {
            return (int) server.backend.calls.stream().filter(c -> c.path.equals(path)).count();
        }
    }
}
