/*
 * Checks that the full comment editor sends the picture that is currently chosen after a failed
 * submit. First the server refuses a comment carrying a.jpg. Then that picture is deleted, b.jpg
 * is picked and the comment is sent again. The recorded uploads are matched against the last add
 * request to prove that the sent address belongs to b.jpg and not to a.jpg.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.Album;
import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Key;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The full comment editor, opened from a comment bar's zoom button. */
@RunWith(RobolectricTestRunner.class)
public class ActCommentEdit1Test {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void aPictureChosenAfterARefusedCommentIsUploadedAndSentInsteadOfTheFirst() throws Exception {
        server.oss("pic/");
        // The first submit gets an error whose message the screen shows as a toast, and the test
        // waits for that toast.
        server.answer("/news/articleComment/add", "{\"code\":500,\"msg\":\"Busy\"}");
        AppHost.signIn("41", "12", "North Campus");
        Album.put("a.jpg");
        String b = Album.put("b.jpg");
        Map<String, Object> data = new HashMap<>();
        // The type and article id reach the editor only through this map passed to getIntent.
        data.put("type", Key.TYPE_COMMENT_NEWS);
        data.put("articleId", "7");
        ActivityController<ActCommentEdit1> screen = Robolectric.buildActivity(ActCommentEdit1.class,
                ActCommentEdit1.getIntent(RuntimeEnvironment.getApplication(), data)).setup();
        ActCommentEdit1 act = screen.get();
        RecyclerView grid = act.findViewById(R.id.recyclerView);
        ((EditText) act.findViewById(R.id.edt)).setText("Nice");
        Album.pickFromMenu(screen, AppHost.row(grid, 0).findViewById(R.id.iv), "a.jpg");
        AppHost.tap(act.findViewById(R.id.tvRight));
        AppHost.idleUntil(() -> "Busy".equals(ShadowToast.getTextOfLatestToast()));

        // The reply is switched to success before the retry, so the second submit can finish the
        // activity.
        server.answer("/news/articleComment/add", "{\"code\":200}");
        AppHost.tap(AppHost.row(grid, 0).findViewById(R.id.ivDelete));
        // After the delete, the grid must shrink back to a single cell with no delete icon,
        // meaning the empty picker slot, before a new picture can be picked into row 0.
        AppHost.idleUntil(() -> grid.getAdapter().getItemCount() == 1 && AppHost.row(grid, 0).findViewById(R.id.ivDelete).getVisibility() != android.view.View.VISIBLE);
        Album.pickFromMenu(screen, AppHost.row(grid, 0).findViewById(R.id.iv), "b.jpg");
        AppHost.tap(act.findViewById(R.id.tvRight));
        // The activity finishing is the sign that the retry was accepted.
        AppHost.idleUntil(act::isFinishing);
        // Expects exactly two uploads and maps each uploaded address to its local file, so the
        // lookup below returns the file behind the address the comment carried.
        Map<String, String> uploaded = server.uploads(2);
        // The reduce keeps the last add call, which is the successful retry, rather than the
        // refused first attempt.
        String sent = server.backend.calls.stream().filter(c -> c.path.equals("/news/articleComment/add"))
                .reduce((first, second) -> second).get().form.get("imgAddress");
        assertEquals(b, uploaded.get(sent));
    }
}
