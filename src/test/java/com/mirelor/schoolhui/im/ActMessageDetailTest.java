package com.mirelor.schoolhui.im;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActMessageDetailTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The app ignores a tap within 500 ms of the one before (a static guard that outlives a test). */
    @Before
    public void clicksStartFresh() {
        Utils.lastClickTime = 0;
    }

    @Test
    public void aChatFindsTheRoomAndSendsATextButNotABlankOne() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        server.answer("/friend/chatRoom/list", "{\"code\":200,\"data\":[{\"chatRoomId\":\"r1\"}]}");
        server.answer("/friend/message/list", "{\"code\":200,\"data\":[]}");
        Map<String, Object> other = new HashMap<>();
        other.put("accountId", "22");
        other.put("nickname", "Mei");
        ActMessageDetail chat = Robolectric.buildActivity(ActMessageDetail.class,
                ActMessageDetail.getIntent(RuntimeEnvironment.getApplication(), other, "Talk")).setup().get();
        assertEquals("7,22", server.call("/friend/chatRoom/list").form.get("accountIds"));
        server.call("/friend/message/list");

        AppHost.tap(chat.findViewById(R.id.tvSend));
        assertEquals("请勿发送空消息", ShadowToast.getTextOfLatestToast());

        EditText edt = chat.findViewById(R.id.edtContent);
        edt.setText("Hello");
        server.answer("/friend/message/sendMessage", "{\"code\":200}");
        Utils.lastClickTime = 0;
        AppHost.tap(chat.findViewById(R.id.tvSend));
        Backend.Call send = server.call("/friend/message/sendMessage");
        assertEquals("22", send.form.get("businessId"));
        assertEquals("7", send.form.get("sender"));
        assertEquals("Hello", send.form.get("content"));
        assertEquals("21", send.form.get("action"));
        AppHost.idleUntil(() -> edt.getText().length() == 0);
        RecyclerView rv = chat.findViewById(R.id.recyclerView);
        assertEquals(1, rv.getAdapter().getItemCount());
    }
}
