/*
 * Tests the picture post editor: a new post needs text or pictures before send is enabled, picked
 * album pictures are uploaded to the storage path given to server.oss before the post is sent, and
 * the picture/add request must list the uploaded addresses in picked order even when an upload
 * fails, is retried, or the send is refused. server.uploads, given the number of uploads expected,
 * returns a map from each uploaded address to the local picture Album.put returned, so mapping
 * imgAddress through it recovers which picture went where. Editing an existing post sends its
 * remote addresses as they are.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.Album;
import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ActPicPublishTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void aNewPostNeedsTextOrPictures() throws Exception {
        AppHost.signIn("41", "12", "North Campus");
        ActPicPublish act = Robolectric.buildActivity(ActPicPublish.class,
                new Intent(RuntimeEnvironment.getApplication(), ActPicPublish.class)).setup().get();
        View send = act.findViewById(R.id.tvRight);
        // Send starts disabled and the grid holds only the add cell.
        assertFalse(send.isEnabled());
        assertEquals(1, ((RecyclerView) act.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        ((EditText) act.findViewById(R.id.edt)).setText("Snow day");
        // Text alone enables sending.
        assertTrue(send.isEnabled());
    }

    /** A new post's screen with the named album pictures picked, through its add cell and 相册. */
    private ActivityController<ActPicPublish> newPostWith(String... names) throws Exception {
        ActivityController<ActPicPublish> screen = Robolectric.buildActivity(ActPicPublish.class,
                new Intent(RuntimeEnvironment.getApplication(), ActPicPublish.class)).setup();
        RecyclerView grid = screen.get().findViewById(R.id.recyclerView);
        // Row 0 is the add cell of the empty grid.
        Album.pickFromMenu(screen, AppHost.row(grid, 0), names);
        // One cell per picture plus the add cell: two names give three cells.
        AppHost.idleUntil(() -> grid.getAdapter().getItemCount() == names.length + 1);
        return screen;
    }

    @Test
    public void aNewPostUploadsEightPicturesPickedFromTheAlbumAndSendsThemAllInTheOrderPicked() throws Exception {
        server.oss("pic/");
        server.answer("/news/picture/add", "{\"code\":200,\"msg\":\"Published\"}");
        AppHost.signIn("41", "12", "North Campus");
        // one short of the grid's 9, so its add cell stays
        String[] names = {"a.jpg", "b.jpg", "c.jpg", "d.jpg", "e.jpg", "f.jpg", "g.jpg", "h.jpg"};
        List<String> pictures = new ArrayList<>();
        for (String name : names) pictures.add(Album.put(name));
        server.failingUpload = pictures.get(0); // the first picture's upload answers late with an error, then is retried
        ActivityController<ActPicPublish> screen = newPostWith(names);

        AppHost.tap(screen.get().findViewById(R.id.tvRight));
        // Nine uploads: one per picture plus the retry of the first.
        Map<String, String> uploaded = server.uploads(9);
        Map<String, String> form = server.call("/news/picture/add").form;
        // Mapping each sent address back to its picture proves the order follows picking even
        // though the first upload finished last.
        assertEquals(pictures, Arrays.stream(form.get("imgAddress").split(",")).map(uploaded::get).collect(Collectors.toList()));
        // Status 2 is sent with a new post as with an update.
        assertEquals("2", form.get("status"));
        AppHost.idleUntil(screen.get()::isFinishing);
    }

    @Test
    public void aPictureRefusedForGoodIsUploadedAgainWithTheOthersOnTheNextSend() throws Exception {
        server.oss("pic/");
        server.answer("/news/picture/add", "{\"code\":200,\"msg\":\"Published\"}");
        AppHost.signIn("41", "12", "North Campus");
        String a = Album.put("a.jpg");
        String b = Album.put("b.jpg");
        server.failingUpload = a;
        server.failingTries = 3; // the upload and both its retries
        ActivityController<ActPicPublish> screen = newPostWith("a.jpg", "b.jpg");
        AppHost.tap(screen.get().findViewById(R.id.tvRight));
        // The schoolhui log tag carries the failure message once all three tries for a are used
        // up.
        AppHost.idleUntil(() -> ShadowLog.getLogsForTag("schoolhui").stream().anyMatch(l -> l.msg.contains("Uploaddefeated")));

        AppHost.idleUntil(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the failure closes 处理中
        // Sending again uploads every picture anew, not only the one that failed.
        AppHost.tap(screen.get().findViewById(R.id.tvRight));
        Map<String, String> uploaded = server.uploads(5); // a three times, then a and b
        String[] sent = server.call("/news/picture/add").form.get("imgAddress").split(",");
        // The post still lists the pictures in the order picked.
        assertEquals(Arrays.asList(a, b), Arrays.stream(sent).map(uploaded::get).collect(Collectors.toList()));
    }

    @Test
    public void aPictureAddedFromTheAlbumAfterARefusedSendAndACancelledCameraIsUploadedWithTheOthers() throws Exception {
        server.oss("pic/");
        // The first post is refused with msg Busy after both pictures upload.
        server.answer("/news/picture/add", "{\"code\":500,\"msg\":\"Busy\"}");
        AppHost.signIn("41", "12", "North Campus");
        String a = Album.put("a.jpg");
        String b = Album.put("b.jpg");
        String c = Album.put("c.jpg");
        ActivityController<ActPicPublish> screen = newPostWith("a.jpg", "b.jpg");
        AppHost.tap(screen.get().findViewById(R.id.tvRight));
        AppHost.idleUntil(() -> "Busy".equals(ShadowToast.getTextOfLatestToast()));

        // The next send is accepted.
        server.answer("/news/picture/add", "{\"code\":200,\"msg\":\"Published\"}");
        RecyclerView grid = screen.get().findViewById(R.id.recyclerView);
        // the camera, opened and cancelled first, leaves the album's pick whole
        AppHost.tap(AppHost.row(grid, 2));
        // Picks the camera from the add cell's popup.
        AppHost.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_camera));
        // Answers the camera request with RESULT_CANCELED, as if the user backed out.
        shadowOf(screen.get()).receiveResult(shadowOf(screen.get()).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Row 2 is still the add cell after two pictures, and c is picked through it.
        Album.pickFromMenu(screen, AppHost.row(grid, 2), "c.jpg");
        // Four cells: three pictures plus the add cell.
        AppHost.idleUntil(() -> grid.getAdapter().getItemCount() == 4);
        AppHost.tap(screen.get().findViewById(R.id.tvRight));
        AppHost.idleUntil(screen.get()::isFinishing);
        Map<String, String> uploaded = server.uploads(5); // a and b, then a, b and c
        // reduce keeps the last add request, the accepted one; the refused first request carried
        // only a and b.
        String[] sent = server.backend.calls.stream().filter(call -> call.path.equals("/news/picture/add"))
                .reduce((first, second) -> second).get().form.get("imgAddress").split(",");
        assertEquals(Arrays.asList(a, b, c), Arrays.stream(sent).map(uploaded::get).collect(Collectors.toList()));
    }

    @Test
    public void editingAPicturePostSendsItsPicturesAndText() throws Exception {
        // Registers the storage answer the editor asks for before sending, even though no new
        // pictures are picked.
        server.answer("/tool/img/addOss", "{\"AccessKeyId\":\"k\",\"AccessKeySecret\":\"s\",\"SecurityToken\":\"t\",\"RequestId\":\"r\","
                + "\"endpoint\":\"http://127.0.0.1\",\"bucket\":\"b\",\"dir\":\"pic/\",\"expire\":\"0\"}");
        server.answer("/news/picture/update", "{\"code\":200,\"msg\":\"Updated\"}");
        AppHost.signIn("41", "12", "North Campus");
        Map<String, Object> post = new HashMap<>();
        post.put("pictureId", "5");
        post.put("title", "Snow day");
        post.put("imgAddress", "http://img.example/a.jpg,http://img.example/b.jpg");
        ActPicPublish act = Robolectric.buildActivity(ActPicPublish.class,
                ActPicPublish.getIntent(RuntimeEnvironment.getApplication(), post)).setup().get();
        // Two existing pictures plus the add cell.
        assertEquals(3, ((RecyclerView) act.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        AppHost.tap(act.findViewById(R.id.tvRight));

        // The storage request carries type 2.
        assertEquals("2", server.call("/tool/img/addOss").form.get("type"));
        Map<String, String> form = server.call("/news/picture/update").form;
        assertEquals("5", form.get("pictureId"));
        assertEquals("Snow day", form.get("title"));
        // The existing remote addresses are sent back unchanged and in their original order.
        assertEquals("http://img.example/a.jpg,http://img.example/b.jpg", form.get("imgAddress"));
        assertEquals("2", form.get("status"));
        AppHost.idleUntil(act::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals("Updated", ShadowToast.getTextOfLatestToast());
    }
}
