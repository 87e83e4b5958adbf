/*
 * Robolectric tests for the ActFrg host activity, each run against the fake backend that the
 * BackendRule rule supplies. One test opens the activity from a web link and checks three things:
 * a FrgWeb fragment fills the frg_replace container, the link is loaded, and a back key press
 * finishes the host. The other builds the host through ActFrg.getIntent with a title and a
 * position-list fragment, checks the title bar, and waits for the job list answer to fill two
 * rows.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.FrgWeb;
import com.mirelor.schoolhui.fragment.practice.FrgPositionList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActFrgTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void aWebLinkOpensInAHostedWebPageAndBackCloses() throws Exception {
        Intent intent = ActVoteTest.linkIntent("https://campus.example/notice.html");
        // The link intent must resolve to ActFrg before the host is built from it; otherwise the
        // rest of the test would drive another screen.
        assertEquals(ActFrg.class.getName(), intent.getComponent().getClassName());
        ActFrg host = Robolectric.buildActivity(ActFrg.class, intent).setup().get();
        // Setup alone does not finish attaching the fragment, so the test idles until the
        // container holds one before checking its type.
        AppHost.idleUntil(() -> host.getSupportFragmentManager().findFragmentById(R.id.frg_replace) != null);
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.frg_replace) instanceof FrgWeb);
        WebView web = host.findViewById(R.id.webView);
        assertEquals("https://campus.example/notice.html", shadowOf(web).getLastLoadedUrl());
        host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(host.isFinishing());
    }

    @Test
    public void hostsAnyFragmentUnderItsTitle() throws Exception {
        server.answer("/job/list", "{\"code\":200,\"data\":[{\"name\":\"Tutor\",\"company\":{\"name\":\"Study Hub\"}},"
                + "{\"name\":\"Barista\",\"company\":{\"name\":\"Cafe\"}}]}");
        Intent intent = ActFrg.getIntent(RuntimeEnvironment.getApplication(), "Newest jobs",
                FrgPositionList.newInstance(FrgPositionList.TYPE_NEW));
        ActFrg host = Robolectric.buildActivity(ActFrg.class, intent).setup().get();
        assertEquals("Newest jobs", ((TextView) host.findViewById(R.id.tvTitle)).getText().toString());
        // The job list must have been requested before rows can appear. The answer registered
        // above holds two jobs, so listWith expects two rows.
        server.call("/job/list");
        ActVoteTest.listWith(host, 2);
    }
}
