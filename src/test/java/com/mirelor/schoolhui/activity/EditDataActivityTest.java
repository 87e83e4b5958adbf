package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RadioGroup;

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
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Backend;

/** Edit profile: Settings' "my info" entry opens EditDataActivity, which sends /account/updateInfo. */
@RunWith(RobolectricTestRunner.class)
public class EditDataActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Cookie", 0);
    }

    private EditDataActivity open() throws Exception {
        AppHost.signIn("5", "12", "North Campus");
        prefs().edit().putString("nickname", "Lee").putString("sex", "2").putString("birthday", "2001-05-04 00:00:00").commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AppHost.idle(600); // taps closer than 500 ms are dropped
        settings.findViewById(R.id.update_myinfo_layout).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(EditDataActivity.class, intent).setup().get();
    }

    @Test
    public void savesTheEditedProfile() throws Exception {
        server.answer("/account/updateInfo", "{\"code\":200,\"msg\":\"ok\"}");
        EditDataActivity edit = open();
        EditText nickname = edit.findViewById(R.id.nickname_et);
        assertEquals("Lee", nickname.getText().toString());
        nickname.setText("Lena");
        ((RadioGroup) edit.findViewById(R.id.radiogroup_sex)).check(R.id.radio_man);
        AppHost.idle(600);
        edit.findViewById(R.id.edit_data_sumbit).performClick();

        Backend.Call call = server.call("/account/updateInfo");
        Map<String, String> form = call.form;
        assertEquals("5", form.get("accountId"));
        assertEquals("Lena", form.get("nickname"));
        assertEquals("1", form.get("sex"));
        assertEquals("2001-05-04 00:00:00", form.get("birthday"));
        assertEquals("SESSION=5", call.cookie);
        AppHost.idleUntil(edit::isFinishing);
        assertEquals("Lena", prefs().getString("nickname", ""));
        assertEquals("1", prefs().getString("sex", ""));
        assertEquals("Lena", Key.nickname);
    }

    @Test
    public void anEmptyNicknameOrARefusalSavesNothing() throws Exception {
        server.answer("/account/updateInfo", "{\"code\":500,\"msg\":\"busy\"}");
        EditDataActivity edit = open();
        ((EditText) edit.findViewById(R.id.nickname_et)).setText("  ");
        AppHost.idle(600);
        edit.findViewById(R.id.edit_data_sumbit).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        AppHost.idle(300);
        assertTrue(server.backend.calls.stream().noneMatch(c -> c.path.equals("/account/updateInfo")));

        ((EditText) edit.findViewById(R.id.nickname_et)).setText("Lena");
        AppHost.idle(600);
        edit.findViewById(R.id.edit_data_sumbit).performClick();
        server.call("/account/updateInfo");
        AppHost.idle(500);
        assertFalse(edit.isFinishing());
        assertEquals("Lee", prefs().getString("nickname", ""));
    }
}
