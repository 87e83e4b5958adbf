/*
 * Robolectric tests reach the profile editor through the Settings entry, with nickname, sex and
 * birthday seeded in the Cookie preferences, and check the /account/updateInfo form. open() keeps
 * the ActivityController in screen because Album.pick delivers the picker's result through it, so
 * open() must run before any pick. The tests cover an avatar picked from the album and uploaded
 * before the post, and a plain save that updates the preferences and Key.nickname. They also cover
 * changing the school through a wheel dialog, and the empty-nickname and refused-save cases, which
 * must leave the stored profile as it was.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Map;

import backend.Backend;

/**
 * Edit profile: Settings' "my info" entry opens EditDataActivity, which sends /account/updateInfo;
 * a picked avatar goes up to OSS first.
 */
@RunWith(RobolectricTestRunner.class)
public class EditDataActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Cookie", 0);
    }

    private ActivityController<EditDataActivity> screen;

    private EditDataActivity open() throws Exception {
        AppHost.signIn("5", "12", "North Campus");
        // The seeded values fill the form; an unedited birthday goes back exactly as stored.
        prefs().edit().putString("nickname", "Lee").putString("sex", "2").putString("birthday", "2001-05-04 00:00:00").commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AppHost.tap(settings.findViewById(R.id.update_myinfo_layout));
        Intent intent = shadowOf(settings).getNextStartedActivity();
        screen = Robolectric.buildActivity(EditDataActivity.class, intent).setup();
        return screen.get();
    }

    /** The avatar's menu, then its album entry: the picker starts (or the tap throws). */
    private void pickFromAlbum(EditDataActivity edit) throws Exception {
        AppHost.tap(edit.findViewById(R.id.headport_layout));
        // The avatar menu is a PopupWindow; a short idle lets it settle before its album entry is
        // tapped.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppHost.idle(100);
        AppHost.tap(menu.getContentView().findViewById(R.id.tv_album));
    }

    @Test
    public void picksTheAvatarTwiceAndUploadsThePickedFile() throws Exception {
        server.oss("avatar/");
        server.answer("/account/updateInfo", "{\"code\":200,\"msg\":\"ok\"}");
        EditDataActivity edit = open();
        String photo = Album.put("me.jpg");

        pickFromAlbum(edit);
        LocalMedia picked = Album.pick(screen, "me.jpg").get(0);
        // The picked file reaches the screen as a MediaStore content URI rather than a file path.
        assertTrue(picked.getPath(), picked.getPath().startsWith("content://media/external/images/media/"));

        pickFromAlbum(edit); // the second pick opens the picker too; the user backs out of it
        // The second pick starts PictureSelectorActivity with request code 188, but no result is
        // delivered, so the first photo stays picked.
        ShadowActivity.IntentForResult again = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), again.intent.getComponent().getClassName());
        assertEquals(188, again.requestCode);
        AppHost.tap(edit.findViewById(R.id.edit_data_sumbit));

        // The request for upload credentials carries type 2.
        assertEquals("2", server.call("/tool/img/addOss").form.get("type"));
        // Only one upload happens, and the icon key in the profile post maps back to the picked
        // photo.
        Map<String, String> uploaded = server.uploads(1);
        assertEquals(photo, uploaded.get(server.call("/account/updateInfo").form.get("icon")));
    }

    @Test
    public void savesTheEditedProfile() throws Exception {
        server.answer("/account/updateInfo", "{\"code\":200,\"msg\":\"ok\"}");
        EditDataActivity edit = open();
        EditText nickname = edit.findViewById(R.id.nickname_et);
        assertEquals("Lee", nickname.getText().toString());
        nickname.setText("Lena");
        // The man option is sent as sex 1; the birthday was not touched and goes out as seeded.
        AppHost.tap(edit.findViewById(R.id.radio_man));
        AppHost.tap(edit.findViewById(R.id.edit_data_sumbit));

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
        // The static Key.nickname is updated along with the preferences.
        assertEquals("Lena", Key.nickname);
    }

    @Test
    public void changesTheSchool() throws Exception {
        // The registered school id 13 picks South Campus from the /school/list answer as the
        // label's starting text.
        prefs().edit().putString("schoolIdRegister", "13").commit();
        server.answer("/school/list", "{\"code\":200,\"data\":[{\"schoolId\":\"12\",\"name\":\"North Campus\"},"
                + "{\"schoolId\":\"13\",\"name\":\"South Campus\"}]}");
        server.answer("/account/updateInfo", "{\"code\":200,\"msg\":\"ok\"}");
        EditDataActivity edit = open();
        TextView school = edit.findViewById(R.id.school_tv);
        AppHost.idleUntil(() -> "South Campus".contentEquals(school.getText())); // the stored school

        AppHost.tap(school);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> confirm = new ArrayList<>();
        // The wheel dialog's confirm button is found by its text 确定 in the dialog's view tree.
        picker.findViewsWithText(confirm, "确定", View.FIND_VIEWS_WITH_TEXT);
        AppHost.tap(confirm.get(0)); // the wheel opens on the first school
        assertEquals("North Campus", school.getText().toString());
        AppHost.tap(edit.findViewById(R.id.edit_data_sumbit));
        // North Campus's id 12 replaces the stored 13 in the post.
        assertEquals("12", server.call("/account/updateInfo").form.get("schoolId"));
    }

    @Test
    public void anEmptyNicknameOrARefusalSavesNothing() throws Exception {
        server.answer("/account/updateInfo", "{\"code\":500,\"msg\":\"busy\"}");
        EditDataActivity edit = open();
        ((EditText) edit.findViewById(R.id.nickname_et)).setText("  ");
        AppHost.tap(edit.findViewById(R.id.edit_data_sumbit));
        // A nickname of only spaces counts as empty: a toast, and after idling no post.
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        AppHost.idle(300);
        assertTrue(server.backend.calls.stream().noneMatch(c -> c.path.equals("/account/updateInfo")));

        ((EditText) edit.findViewById(R.id.nickname_et)).setText("Lena");
        AppHost.tap(edit.findViewById(R.id.edit_data_sumbit));
        // With a real nickname the post is made, but the refusal keeps the screen open and leaves
        // the stored nickname as Lee.
        server.call("/account/updateInfo");
        AppHost.idle(500);
        assertFalse(edit.isFinishing());
        assertEquals("Lee", prefs().getString("nickname", ""));
    }
}
