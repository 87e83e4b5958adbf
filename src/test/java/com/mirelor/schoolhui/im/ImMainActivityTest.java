package com.mirelor.schoolhui.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActVoteTest;
import com.mirelor.schoolhui.util.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImMainActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The app ignores a tap within 500 ms of the one before (a static guard that outlives a test). */
    @Before
    public void clicksStartFresh() {
        Utils.lastClickTime = 0;
    }

    @Test
    public void imAsksForItsPushServerAndTheMessagesTabOpensAConversation() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        server.answer("/notice/cimMessage/getCimConfig", "{\"code\":200,\"data\":{\"domain\":\"127.0.0.1\",\"app\":{\"port\":\"23456\"}}}");
        server.answer("/friend/message/messageBoxList", "{\"code\":200,\"data\":[{\"name\":\"Mei\",\"number\":2,"
                + "\"lastMessage\":{\"sender\":\"22\",\"receiver\":\"7\",\"timestamp\":\"" + System.currentTimeMillis() + "\"}}]}");
        ImMainActivity im = Robolectric.buildActivity(ImMainActivity.class).setup().get();
        assertEquals("7", server.call("/notice/cimMessage/getCimConfig").form.get("accountId"));

        ((RadioButton) im.findViewById(R.id.tvMessage)).setChecked(true);
        assertEquals("7", server.call("/friend/message/messageBoxList").form.get("accountId"));
        RecyclerView rv = ActVoteTest.listWith(im, 1);
        View row = rv.getChildAt(0);
        assertEquals("Mei", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvNumber).getVisibility());
        AppHost.tap(row);
        Intent chat = shadowOf(im).getNextStartedActivity();
        assertEquals(ActMessageDetail.class.getName(), chat.getComponent().getClassName());
        assertEquals("Box", chat.getStringExtra("source"));
    }
}
