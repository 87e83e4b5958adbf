/*
 * Tests of the question editor ActQAPublish. open signs in as account 41 and builds either a blank
 * editor or one that edits an existing question. Publishing posts /news/qAndA/add with type 1 and
 * status 2, then the screen finishes with RESULT_OK and shows the server msg as a toast. Leaving
 * through tvLeft with a title shows a dialog fragment tagged "tip": confirming it posts
 * /news/qAndA/update with status 4, while closing it with Back keeps the next publish at status 2.
 */
package com.mirelor.schoolhui.activity;

import static com.mirelor.schoolhui.activity.ActNewsDetailTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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
public class ActQAPublishTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * A null map means a new question. Otherwise the map goes through getIntent and must hold
     * "qandAId" and may hold "title".
     */
    private ActQAPublish open(Map<String, Object> data) throws Exception {
        AppHost.signIn("41", "12", "North Campus");
        Intent intent = data == null ? new Intent(RuntimeEnvironment.getApplication(), ActQAPublish.class)
                : ActQAPublish.getIntent(RuntimeEnvironment.getApplication(), data);
        return Robolectric.buildActivity(ActQAPublish.class, intent).setup().get();
    }

    @Test
    public void askingAQuestionNeedsAFiveToThirtyCharacterTitleThenPublishesIt() throws Exception {
        server.answer("/news/qAndA/add", "{\"code\":200,\"msg\":\"Published\"}");
        ActQAPublish act = open(null);
        View send = act.findViewById(R.id.tvRight);
        EditText title = act.findViewById(R.id.edtName);

        // "Why?" has 4 characters, one short of the 5-character minimum.
        title.setText("Why?");
        assertFalse(send.isEnabled()); // a user's tap does nothing

        // "Where is the library?" has 21 characters, inside the 5 to 30 range, and with a
        // description added the send button turns on.
        title.setText("Where is the library?");
        ((EditText) act.findViewById(R.id.edtDesc)).setText("Need directions");
        assertTrue(send.isEnabled());
        AppHost.tap(send);

        Map<String, String> form = server.call("/news/qAndA/add").form;
        assertEquals("Where is the library?", form.get("title"));
        assertEquals("Need directions", form.get("content"));
        // publisherAccountId is the account id passed to signIn in open.
        assertEquals("41", form.get("publisherAccountId"));
        assertEquals("1", form.get("type"));
        assertEquals("2", form.get("status"));
        // A single tap must publish exactly once.
        assertEquals(1, count(server, "/news/qAndA/add"));
        // The screen finishes only after the reply arrives, so the test waits for it.
        AppHost.idleUntil(act::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals("Published", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingWithATitleSavesADraftOfTheEditedQuestion() throws Exception {
        // The reply holds only content; the title comes from the intent map.
        server.answer("/news/qAndA/load", "{\"code\":200,\"data\":[{\"content\":\"Old text\"}]}");
        server.answer("/news/qAndA/update", "{\"code\":200,\"msg\":\"Saved\"}");
        Map<String, Object> data = new HashMap<>();
        data.put("qandAId", "33");
        data.put("title", "Where is the gym?");
        ActQAPublish act = open(data);
        // The load request spells the key "qAndAId", while the update request below uses
        // "QAndAId"; each assertion matches the spelling that request uses.
        assertEquals("33", server.call("/news/qAndA/load").form.get("qAndAId"));
        EditText desc = act.findViewById(R.id.edtDesc);
        // The loaded content must be in the field before leaving, because the draft sends that
        // field's text.
        AppHost.idleUntil(() -> "Old text".contentEquals(desc.getText()));

        AppHost.tap(act.findViewById(R.id.tvLeft));
        AppHost.idleUntil(() -> act.getSupportFragmentManager().findFragmentByTag("tip") != null);
        View dialog = act.getSupportFragmentManager().findFragmentByTag("tip").getView();
        // tvOk in the "tip" dialog confirms saving the draft.
        AppHost.tap(dialog.findViewById(R.id.tvOk));

        Map<String, String> form = server.call("/news/qAndA/update").form;
        assertEquals("33", form.get("QAndAId"));
        // Status 4 marks a draft, where a publish sends 2.
        assertEquals("4", form.get("status"));
        assertEquals("Old text", form.get("content"));
        AppHost.idleUntil(act::isFinishing);
    }

    @Test
    public void publishingAfterBackingOutOfTheDraftPromptIsNotADraft() throws Exception {
        server.answer("/news/qAndA/add", "{\"code\":200,\"msg\":\"Published\"}");
        ActQAPublish act = open(null);
        ((EditText) act.findViewById(R.id.edtName)).setText("Where is the library?");
        AppHost.tap(act.findViewById(R.id.tvLeft));
        AppHost.idleUntil(() -> act.getSupportFragmentManager().findFragmentByTag("tip") != null);
        // Back goes to the dialog that the "tip" fragment shows, so it closes without saving.
        ShadowDialog.getLatestDialog().onBackPressed(); // Back closes 是否保存草稿？
        AppHost.idleUntil(() -> act.getSupportFragmentManager().findFragmentByTag("tip") == null);

        AppHost.tap(act.findViewById(R.id.tvRight));
        // After the draft prompt is declined, publishing still sends status 2 and is not saved as
        // a draft.
        assertEquals("2", server.call("/news/qAndA/add").form.get("status"));
    }
}
