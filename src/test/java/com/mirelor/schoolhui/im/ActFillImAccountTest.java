/*
 * Tests the IM sign-up form: a nickname and the male button are sent with sex "1". On success the
 * page opens ImMainActivity. After a simulated restart, ActGoTalk still asks the server for the
 * opposite sex, "2".
 */
package com.mirelor.schoolhui.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Key;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActFillImAccountTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void aManEntersImAndIsLaterDealtCardsOfWomen() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        ActFillImAccount page = Robolectric.buildActivity(ActFillImAccount.class).setup().get();
        ((EditText) page.findViewById(R.id.edtName)).setText("Hao");
        // rbMan maps to sex "1" in the perfect request.
        AppHost.tap(page.findViewById(R.id.rbMan));
        server.answer("/friend/accountInfo/perfect", "{\"code\":200}");
        AppHost.tap(page.findViewById(R.id.tvCommit));
        Backend.Call perfect = server.call("/friend/accountInfo/perfect");
        assertEquals("1", perfect.form.get("sex"));
        assertEquals("Hao", perfect.form.get("nickname"));
        AppHost.idleUntil(page::isFinishing);
        assertEquals(ImMainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // the next start of the app (a new process, Key at its defaults) still knows his sex
        Key.im_sex = 3;
        AppHost.restart();
        server.answer("/friend/accountInfo/list", "{\"code\":200,\"data\":[]}");
        Robolectric.buildActivity(ActGoTalk.class).setup();
        // The card list asks for sex "2", the opposite of the stored "1".
        assertEquals("2", server.call("/friend/accountInfo/list").form.get("sex"));
    }
}
