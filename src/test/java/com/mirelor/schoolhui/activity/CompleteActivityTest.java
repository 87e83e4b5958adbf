/*
 * Robolectric tests for the profile completion screen check when it posts /account/updateInfo and
 * what it stores afterwards. The school comes back from ActSchoolList1 as a result that carries a
 * HashMap under data, and submit is refused until a school is set. After a successful post the
 * screen finishes, shows a toast and writes sex and nickname into the Cookie preferences. Two more
 * tests cover an avatar whose upload cannot finish, which must close the wait dialog and post
 * nothing, and the back key, which saves the nickname on screen.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mirelor.schoolhui.Album;
import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.Backend;

/** Complete profile after a first login: pick a school, then /account/updateInfo. */
@RunWith(RobolectricTestRunner.class)
public class CompleteActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void needsASchoolThenSavesTheProfile() throws Exception {
        // A stored phone and no nickname extra; the screen then shows the generated default
        // nickname asserted below.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Cookie", 0);
        prefs.edit().putString("phone", "13800138000").commit();
        AppHost.signIn("1234567", "", "");
        server.answer("/account/updateInfo", "{\"code\":200,\"msg\":\"ok\"}");
        CompleteActivity complete = Robolectric.buildActivity(CompleteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CompleteActivity.class)).setup().get();
        assertEquals("用户80004567", ((TextView) complete.findViewById(R.id.complete_nikename)).getText().toString());

        // no school yet: nothing is sent
        AppHost.tap(complete.findViewById(R.id.complete_submit));
        // Without a school, submit only shows a toast; the later check that no updateInfo call
        // exists covers this tap too.
        assertEquals("未选择学校", ShadowToast.getTextOfLatestToast());

        AppHost.tap(complete.findViewById(R.id.complete_school));
        ShadowActivity.IntentForResult pick = shadowOf(complete).getNextStartedActivityForResult();
        assertEquals(ActSchoolList1.class.getName(), pick.intent.getComponent().getClassName());
        Map<String, Object> school = new HashMap<>();
        school.put("schoolId", "13");
        school.put("name", "East Campus");
        // Feeds back the result ActSchoolList1 would return, a HashMap with schoolId and name,
        // cast so putExtra stores it as a Serializable.
        shadowOf(complete).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", (HashMap) school));
        assertEquals("East Campus", ((TextView) complete.findViewById(R.id.complete_school)).getText().toString());
        // Choosing a school only fills the label; nothing is sent until submit.
        assertTrue(server.backend.calls.stream().noneMatch(c -> c.path.equals("/account/updateInfo")));

        AppHost.tap(complete.findViewById(R.id.complete_sex_woman));
        AppHost.tap(complete.findViewById(R.id.complete_submit));
        Backend.Call call = server.call("/account/updateInfo");
        assertEquals("13", call.form.get("schoolId"));
        assertEquals("1234567", call.form.get("accountId"));
        assertEquals("用户80004567", call.form.get("nickname"));
        // The woman option is sent as sex 2, and the session cookie carries the account id given
        // to signIn.
        assertEquals("2", call.form.get("sex"));
        assertEquals("SESSION=1234567", call.cookie);
        AppHost.idleUntil(complete::isFinishing);
        assertEquals("完善成功", ShadowToast.getTextOfLatestToast());
        // After success, the same sex and nickname are kept in the Cookie preferences.
        assertEquals("2", prefs.getString("sex", ""));
        assertEquals("用户80004567", prefs.getString("nickname", ""));
    }

    @Test
    public void aPictureThatFailsToUploadClosesTheWaitAndSavesNothing() throws Exception {
        AppHost.signIn("1234567", "", "");
        // a.jpg is marked to fail on upload, with failingTries high enough that it keeps failing
        // through both submits.
        server.failingUpload = Album.put("a.jpg");
        server.failingTries = 100;
        ActivityController<CompleteActivity> screen = Robolectric.buildActivity(CompleteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CompleteActivity.class).putExtra("nickname", "Lin")).setup();
        CompleteActivity complete = screen.get();
        AppHost.tap(complete.findViewById(R.id.complete_school));
        Map<String, Object> school = new HashMap<>();
        school.put("schoolId", "13");
        school.put("name", "East Campus");
        shadowOf(complete).receiveResult(shadowOf(complete).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", (HashMap) school));
        Album.pickFromMenu(screen, complete.findViewById(R.id.complete_head_iv), "a.jpg");

        AppHost.tap(complete.findViewById(R.id.complete_submit)); // no upload credentials come
        // The wait dialog from the first submit is the same object that shows again on the second,
        // so one reference checks both closes.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        AppHost.idleUntil(() -> !wait.isShowing());
        // Upload answers are set only now, so the second submit gets credentials and fails in the
        // upload itself.
        server.oss("pic/");
        AppHost.tap(complete.findViewById(R.id.complete_submit)); // the upload itself fails
        assertTrue(wait.isShowing());
        AppHost.idleUntil(() -> !wait.isShowing());
        // Neither failure may reach the profile post.
        assertTrue(server.backend.calls.stream().noneMatch(c -> c.path.equals("/account/updateInfo")));
    }

    @Test
    public void theBackKeySavesTheNicknameShown() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Cookie", 0);
        AppHost.signIn("1234567", "", "");
        server.answer("/account/updateInfo", "{\"code\":200,\"msg\":\"ok\"}");
        CompleteActivity complete = Robolectric.buildActivity(CompleteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CompleteActivity.class).putExtra("nickname", "Lin")).setup().get();
        // A back key press alone triggers the save, using the nickname passed in as an extra.
        complete.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Lin", server.call("/account/updateInfo").form.get("nickname"));
        AppHost.idleUntil(complete::isFinishing);
        assertEquals("Lin", prefs.getString("nickname", ""));
    }
}
