/*
 * The test builds each screen from the intent the previous one started, so it also proves that the
 * privacy row opens UpdatePwdActivity.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** Change password (from Account and privacy): the new password goes to /account/updatePassword with the session. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePwdActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void theNewPasswordIsSentWithTheSession() throws Exception {
        AppHost.signIn("5", "12", "North Campus");
        server.answer("/account/updatePassword", "{\"code\":200,\"msg\":\"ok\"}");
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        AppHost.tap(privacy.findViewById(R.id.update_pwd_layout));
        UpdatePwdActivity pwd = Robolectric.buildActivity(UpdatePwdActivity.class,
                shadowOf(privacy).getNextStartedActivity()).setup().get();
        ((EditText) pwd.findViewById(R.id.update_pwd_input)).setText("newpass1");
        ((EditText) pwd.findViewById(R.id.update_check_pwd_input)).setText("newpass1");
        // Both fields hold the same text, so the save on tvRight sends the request instead of
        // stopping at the input checks.
        AppHost.tap(pwd.findViewById(R.id.tvRight));

        Backend.Call call = server.call("/account/updatePassword");
        // The cookie "SESSION=5" follows from signing in as account "5", and that same id is sent
        // as accountId.
        assertEquals("SESSION=5", call.cookie);
        assertEquals("5", call.form.get("accountId"));
        assertEquals("newpass1", call.form.get("password"));
        // The screen closes itself only after the request has been answered, so the test waits for
        // finishing rather than asserting it at once.
        AppHost.idleUntil(pwd::isFinishing);
    }
}
