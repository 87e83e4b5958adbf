/*
 * Tests the topic view of the FAQ. The topic button on ActFAQMain opens ActFaqTypeList with its
 * title and module. The topic screen first fetches the categories for that module and then lists
 * the questions of the first category returned. When the category request is refused, the empty
 * note is shown and no question request is made at all.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** FAQ by topic: ActFAQMain's topic button opens ActFaqTypeList, which lists the first category's questions. */
@RunWith(RobolectricTestRunner.class)
public class ActFaqTypeListTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void aTopicListsItsFirstCategorysQuestions() throws Exception {
        server.answer("/news/tipCate/list", "{\"code\":200,\"data\":[{\"tipCateId\":\"31\",\"name\":\"Orders\"},"
                + "{\"tipCateId\":\"32\",\"name\":\"Delivery\"}]}");
        server.answer("/news/tip/list", "{\"code\":200,\"data\":[{\"tipId\":\"7\",\"title\":\"Where is my parcel\"}]}");
        ActFAQMain faq = Robolectric.buildActivity(ActFAQMain.class).setup().get();
        // This button starts ActFaqTypeList, and its intent fixes the page title and the module
        // "2" checked below.
        AppHost.tap(faq.findViewById(R.id.tvMall));
        Intent open = shadowOf(faq).getNextStartedActivity();
        // Clearing here means the calls checked below come only from the topic screen.
        server.backend.calls.clear();

        ActFaqTypeList topic = Robolectric.buildActivity(ActFaqTypeList.class, open).setup().get();
        assertEquals("校园优选", ((TextView) topic.findViewById(R.id.tvTitle1)).getText().toString());
        Backend.Call cates = server.call("/news/tipCate/list");
        assertEquals("2", cates.form.get("module"));
        // Only the first category, 31, is used for the question list, while 32 is ignored.
        assertEquals("31", server.call("/news/tip/list").form.get("tipCateId"));
        RecyclerView rv = topic.findViewById(R.id.recyclerView);
        AppHost.idleUntil(() -> rv.getChildCount() == 1);
        assertEquals("Where is my parcel", ((TextView) rv.getChildAt(0)).getText().toString());
        // With one question listed, the empty note stays hidden.
        assertEquals(View.GONE, topic.findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void aRefusedCategoryListShowsTheEmptyNote() throws Exception {
        server.answer("/news/tipCate/list", "{\"code\":500,\"msg\":\"busy\"}");
        ActFaqTypeList topic = Robolectric.buildActivity(ActFaqTypeList.class,
                ActFaqTypeList.getIntent(org.robolectric.RuntimeEnvironment.getApplication(), 1)).setup().get();
        server.call("/news/tipCate/list");
        // Waits so that a follow-up question request would have been recorded if the screen
        // wrongly made one, before the count of zero below is checked.
        AppHost.idle(500);
        assertEquals(View.VISIBLE, topic.findViewById(R.id.tvEmpty).getVisibility());
        assertEquals(0, server.backend.calls.stream().filter(c -> c.path.equals("/news/tip/list")).count());
    }
}
