/*
 * A Robolectric test for the draft box list hosted in ActFrg checks the draft query and that a
 * draft question reopens in ActQAPublish. The list answer is registered before the activity starts
 * because the fragment has requested it by the time setup returns, and the test waits for a
 * laid-out row before tapping it.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.news.FrgDraftBoxList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The draft box, which the publish-type dialog opens in ActFrg. */
@RunWith(RobolectricTestRunner.class)
public class DraftBoxTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void aDraftQuestionReopensInTheQuestionEditor() throws Exception {
        server.answer("/news/comprehensive/list", "{\"code\":200,\"data\":[{\"comprehensiveType\":3,\"comprehensiveId\":\"90\","
                + "\"qandAId\":\"33\",\"title\":\"Where is the gym?\",\"status\":4}]}");
        AppHost.signIn("41", "12", "North Campus");
        ActFrg act = Robolectric.buildActivity(ActFrg.class,
                ActFrg.getIntent(RuntimeEnvironment.getApplication(), new FrgDraftBoxList())).setup().get();

        Map<String, String> form = server.call("/news/comprehensive/list").form;
        // Drafts are requested with status 4 and the signed-in account as publisher.
        assertEquals("4", form.get("status"));
        assertEquals("41", form.get("publisherAccountId"));
        RecyclerView list = act.findViewById(R.id.new_order_manage_rv);
        // Waits for both an adapter item and a laid-out child, since a tap needs a real row view.
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);

        AppHost.tap(list.getChildAt(0));
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ActQAPublish.class.getName(), next.getComponent().getClassName());
        // The whole draft map is passed as data, so the editor gets question id 33 from the row.
        assertEquals("33", ((Map) next.getSerializableExtra("data")).get("qandAId"));
    }
}
