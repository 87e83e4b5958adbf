/*
 * Opens picture post 5 and checks its header, picture grid and comment list, then taps the
 * collection counter, which refills the same list with the accounts that collected the post.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;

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
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActPicDetailTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void aPicturePostShowsItsPicturesCommentsAndWhoCollectedIt() throws Exception {
        server.answer("/news/picture/load", "{\"code\":200,\"data\":[{\"pictureId\":\"5\",\"title\":\"Snow day\",\"createDate\":\"2026-12-01\","
                + "\"imgAddress\":\"http://img.example/a.jpg,http://img.example/b.jpg\",\"readingNumber\":3,\"commentNumber\":1,"
                + "\"collectionNumber\":2,\"account\":{\"nickname\":\"Ann\"}}]}");
        server.answer("/news/comprehensiveComment/list", "{\"code\":200,\"count\":1,\"data\":[{\"content\":\"Lovely\",\"accountId\":\"42\","
                + "\"account\":{\"nickname\":\"Bob\"}}]}");
        server.answer("/news/comprehensiveCollection/list", "{\"code\":200,\"count\":2,\"data\":[{\"account\":{\"nickname\":\"Bob\"}},"
                + "{\"account\":{\"nickname\":\"Cid\"}}]}");
        Map<String, Object> row = new HashMap<>();
        row.put("pictureId", "5");

        ActPicDetail act = Robolectric.buildActivity(ActPicDetail.class,
                ActPicDetail.getIntent(RuntimeEnvironment.getApplication(), row)).setup().get();

        assertEquals("5", server.call("/news/picture/load").form.get("pictureId"));
        TextView title = act.findViewById(R.id.tvTitle1);
        // Title, author nickname and reading count come from one load answer, so only the title is
        // waited on.
        AppHost.idleUntil(() -> "Snow day".contentEquals(title.getText()));
        assertEquals("Ann", ((TextView) act.findViewById(R.id.tvName)).getText().toString());
        // readingNumber 3 becomes the number followed by the reading suffix.
        assertEquals("3阅读", ((TextView) act.findViewById(R.id.tvCountRead)).getText().toString());
        // Two grid items because imgAddress holds two comma-separated addresses.
        assertEquals(2, ((RecyclerView) act.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Comments are requested by comprehensiveId, set to the picture id.
        assertEquals("5", server.call("/news/comprehensiveComment/list").form.get("comprehensiveId"));
        RecyclerView list = act.findViewById(R.id.recyclerViewComment);
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1);

        AppHost.tap(act.findViewById(R.id.tvCountFans));
        // The collection request carries comprehensiveType 2.
        assertEquals("2", server.call("/news/comprehensiveCollection/list").form.get("comprehensiveType"));
        // Two rows from the collection answer now fill the RecyclerView that held the one comment.
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // The counter label shows the collection count of 2 once the list loads.
        assertEquals("收藏  2", ((TextView) act.findViewById(R.id.tvCountFans)).getText().toString());
    }
}
