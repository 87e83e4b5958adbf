/*
 * Opens the article editor on article 7, waits for the loaded title, checks that the send button
 * follows the title's length, and that sending posts the edited article, closes the screen with
 * RESULT_OK and shows the server's message.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActNewsEditTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void editingAnArticleLoadsItAndPublishesTheUpdate() throws Exception {
        server.answer("/news/article/load", "{\"code\":200,\"data\":[{\"title\":\"Library opens late\",\"content\":\"<p>Until 23:00</p>\"}]}");
        server.answer("/news/article/update", "{\"code\":200,\"msg\":\"Updated\"}");
        // Account 41 comes back as publisherAccountId in the update form.
        AppHost.signIn("41", "12", "North Campus");
        Map<String, Object> row = new HashMap<>();
        row.put("articleId", "7");

        ActNewsEdit act = Robolectric.buildActivity(ActNewsEdit.class,
                ActNewsEdit.getIntent(RuntimeEnvironment.getApplication(), row)).setup().get();

        assertEquals("7", server.call("/news/article/load").form.get("articleId"));
        EditText title = act.findViewById(R.id.edtTitle);
        AppHost.idleUntil(() -> "Library opens late".contentEquals(title.getText()));
        View send = act.findViewById(R.id.tvRight);
        // A three-letter title leaves sending disabled; the longer title below enables it again.
        title.setText("Lib");
        assertFalse(send.isEnabled());
        title.setText("Library opens at 8");

        AppHost.tap(send);
        Map<String, String> form = server.call("/news/article/update").form;
        assertEquals("7", form.get("articleId"));
        assertEquals("Library opens at 8", form.get("title"));
        // Only the title was edited, so the content is sent back as loaded, markup included.
        assertEquals("<p>Until 23:00</p>", form.get("content"));
        // Status 2 is sent with the update.
        assertEquals("2", form.get("status"));
        assertEquals("41", form.get("publisherAccountId"));
        AppHost.idleUntil(act::isFinishing);
        // The caller gets RESULT_OK and the server's msg is shown as a toast.
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals("Updated", ShadowToast.getTextOfLatestToast());
    }
}
