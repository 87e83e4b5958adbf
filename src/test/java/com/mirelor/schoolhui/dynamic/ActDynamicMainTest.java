/*
 * Exercises the posts home screen and the screens it leads to. startMain scripts the category, hot
 * list, icon list and post list replies, then reaches ActDynamicMain through the link that
 * Utils.doGoInitClick resolves from a plain Activity, and builds the started intent for real.
 * views and filledList search the whole window for a populated list by id, because rows arrive
 * asynchronously and the tests poll until one is filled. The tests cover browsing by category and
 * opening a post, the guest redirect to login, the messages page, and the publish flow from
 * validation through picture upload to opening the new post.
 */
package com.mirelor.schoolhui.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mirelor.schoolhui.Album;
import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.activity.ActFrg;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActDynamicMainTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Same post shape as the detail test, but with an empty imgAddress and zero forwards, so list
     * rows carry no pictures.
     */
    private static final String POST = "{\"starPeiId\":\"p1\",\"content\":\"Lost a blue umbrella\",\"commentNumber\":2,\"forWardNumber\":0,"
            + "\"isGood\":0,\"isGoodNumber\":5,\"cateName\":\"Lost\",\"createDate\":\"2026-12-01 10:00:00\",\"readingNumber\":9,"
            + "\"imgAddress\":\"\",\"account\":{\"accountId\":\"a2\",\"nickname\":\"Ann\",\"icon\":\"\"}}";

    /**
     * Signs in as account u7 at school 12 with nickname Cai. Tests that need a signed-in user call
     * this before startMain; schoolId 12 later shows up in the publish request.
     */
    private static void signIn() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("Cookie", Context.MODE_PRIVATE).edit()
                .putString("nickname", "Cai").commit();
        AppHost.signIn("u7", "12", "North Campus");
    }

    /**
     * Depth-first collection of root and every descendant whose id equals id, in tree order; a
     * view that is not a ViewGroup contributes at most itself. For example, a decor view holding
     * two lists with the same id returns both, the one met first in the child order coming first.
     */
    static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /**
     * Returns the first list with this id that has an adapter and at least one row, so lists still
     * empty are skipped. Null means none has loaded yet, which is the condition the tests poll on.
     */
    static RecyclerView filledList(Activity act) {
        for (View v : views(act.getWindow().getDecorView(), R.id.new_order_manage_rv)) {
            RecyclerView rv = (RecyclerView) v;
            if (rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0) return rv;
        }
        return null;
    }

    private ActDynamicMain startMain() throws Exception {
        // Two categories come back here. Together with the leading all-posts tab they make the
        // three tabs that the browse and publish tests expect.
        server.answer("/news/starPeiCate/list", "{\"code\":200,\"data\":[{\"name\":\"Lost\",\"starPeiCateId\":\"k1\"},{\"name\":\"Trade\",\"starPeiCateId\":\"k2\"}]}");
        server.answer("/news/starPei/hotList", "{\"code\":200,\"data\":[" + POST + "]}");
        // The count of 5 in this reply is what the header must render as "5条动态".
        server.answer("/news/starPeiConfig/iconList", "{\"code\":200,\"count\":5,\"data\":[{\"icon\":\"\"}]}");
        server.answer("/news/starPei/list", "{\"code\":200,\"data\":[" + POST + "]}");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The app's link router receives "module=4" instead of ActDynamicMain being started
        // directly, so the test also checks that this link leads to the screen.
        Utils.doGoInitClick(home, "module=4");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ActDynamicMain.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActDynamicMain.class, intent).setup().get();
    }

    @Test
    public void postsShowByCategoryAndOpenTheirDetail() throws Exception {
        ActDynamicMain main = startMain();

        // The first list request is for the first tab, so it must carry no starPeiCateId. The
        // module and orderRule values are pinned to what the screen sends.
        Backend.Call list = server.call("/news/starPei/list");
        assertEquals("3", list.module);
        assertEquals("1", list.form.get("orderRule"));
        assertFalse(list.form.containsKey("starPeiCateId"));
        AppHost.idleUntil(() -> filledList(main) != null);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("星球全貌", tabs.getTabAt(0).getText().toString());
        assertEquals("Lost", tabs.getTabAt(1).getText().toString());
        assertEquals("5条动态", ((TextView) main.findViewById(R.id.tvIconCount)).getText().toString());
        View item = AppHost.row(filledList(main), 0);
        assertEquals("Lost a blue umbrella", ((TextView) item.findViewById(R.id.tvContent)).getText().toString());
        assertEquals("Ann", ((TextView) item.findViewById(R.id.item_name)).getText().toString());
        assertEquals("2", ((TextView) item.findViewById(R.id.tvComment)).getText().toString());

        // Tapping a row must start ActDynamicDetail. Only the intent's target is checked; the
        // detail screen is not launched here.
        AppHost.tap(item);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ActDynamicDetail.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void aGuestCannotPublish() throws Exception {
        // Key.clear() runs before launch so that the screen starts without the sign-in the other
        // tests set up, which is the precondition for the login redirect.
        com.mirelor.schoolhui.util.Key.clear();
        ActDynamicMain main = startMain();
        server.call("/news/starPeiCate/list");
        AppHost.idle(300);
        View publish = floatView(main, "tvPublish");
        AppHost.tap(publish);
        // For a guest, publishing must start LoginActivity instead of ActDynamicPublish.
        assertEquals("com.mirelor.schoolhui.activity.LoginActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A button of the floating window (EasyFloat stand-in): tvPublish or tvMsg. */
    private static View floatView(Activity main, String name) throws Exception {
        // getDeclaredField finds only fields declared on ActDynamicMain itself, not inherited
        // ones, and setAccessible allows reading them even when private. A wrong name throws
        // NoSuchFieldException and fails the test.
        java.lang.reflect.Field f = ActDynamicMain.class.getDeclaredField(name);
        f.setAccessible(true);
        return (View) f.get(main);
    }

    @Test
    public void myMessagesShowTheirLikes() throws Exception {
        signIn();
        // One message of type 1. Its isGoodNumber 4 is what the row's praise view on the messages
        // page must show.
        server.answer("/news/starPeiMyMessage/list", "{\"code\":200,\"data\":[{\"type\":1,\"message\":\"Ann liked it\",\"isGoodNumber\":4,"
                + "\"sendDate\":\"2026-12-01 10:00:00\",\"starPei\":{\"content\":\"Lost a blue umbrella\"},\"sendAccount\":{\"nickname\":\"Ann\"}}]}");
        ActDynamicMain main = startMain();
        AppHost.tap(floatView(main, "tvMsg"));
        // The message button starts an ActFrg page. It is built from the captured intent and
        // polled until its list has a row.
        Activity page = Robolectric.buildActivity(ActFrg.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AppHost.idleUntil(() -> filledList(page) != null);
        assertEquals("4", ((TextView) AppHost.row(filledList(page), 0).findViewById(R.id.tvPraise)).getText().toString());
    }

    @Test
    public void publishingAPostNeedsACategoryAndTextThenOpensIt() throws Exception {
        signIn();
        // The publish endpoint answers with the post. After that, the publish screen must finish
        // and open ActDynamicDetail.
        server.answer("/news/starPei/comment", "{\"code\":200,\"data\":[" + POST + "]}");
        ActDynamicMain main = startMain();
        server.call("/news/starPeiCate/list");
        // Waiting for three tabs ensures the categories have loaded before publish is tapped. The
        // publish screen then shows 2 labels, one per category, without the all-posts entry.
        AppHost.idleUntil(() -> ((TabLayout) main.findViewById(R.id.tabLayout)).getTabCount() == 3);
        AppHost.tap(floatView(main, "tvPublish"));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActDynamicPublish.class.getName(), intent.getComponent().getClassName());

        ActivityController<ActDynamicPublish> screen = Robolectric.buildActivity(ActDynamicPublish.class, intent).setup();
        ActDynamicPublish act = screen.get();
        ViewGroup labels = act.findViewById(R.id.stackLabel);
        assertEquals(2, labels.getChildCount());
        // Validation runs in order. With no category chosen, the toast is "请选择分类". After the
        // second label (k2) is chosen, empty text gives "评论内容不能为空". Neither attempt may reach the
        // server.
        AppHost.tap(act.findViewById(R.id.tvSubmit));
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
        AppHost.tap(labels.getChildAt(1));
        AppHost.tap(act.findViewById(R.id.tvSubmit));
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) act.findViewById(R.id.edt)).setText(" Selling a desk lamp ");
        // The counter reads 19 for a 21-character input: the leading and trailing spaces are not
        // counted, and 500 is the limit. The submitted content is trimmed the same way.
        assertEquals("19/500", ((TextView) act.findViewById(R.id.tvCount)).getText().toString());
        AppHost.idle(200);
        assertTrue(server.backend.calls.stream().noneMatch(c -> c.path.equals("/news/starPei/comment")));

        // five pictures, one short of the grid's 6, so its add cell stays
        server.oss("pic/");
        String[] names = {"a.jpg", "b.jpg", "c.jpg", "d.jpg", "e.jpg"};
        List<String> pictures = new ArrayList<>();
        // The value Album.put returns for each name is kept in pick order, to compare against what
        // the upload step records.
        for (String name : names) pictures.add(Album.put(name));
        RecyclerView grid = act.findViewById(R.id.recyclerView);
        // the camera, opened and cancelled first, leaves the album's pick whole
        AppHost.tap(AppHost.row(grid, 0));
        AppHost.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_camera));
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Album.pickFromMenu(screen, AppHost.row(grid, 0), names);
        // Six items means five pictures plus the add cell, which comes last. That is why the next
        // tap targets row 5.
        AppHost.idleUntil(() -> grid.getAdapter().getItemCount() == 6);
        // the album, opened again and cancelled, keeps the add cell
        AppHost.tap(AppHost.row(grid, 5));
        AppHost.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_album));
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(6, grid.getAdapter().getItemCount());

        AppHost.tap(act.findViewById(R.id.tvSubmit));
        // server.uploads(5) returns a map that the later assertion uses to turn each imgAddress
        // entry back into its picture. The comma-split addresses must map back to the pictures in
        // the order they were picked.
        Map<String, String> uploaded = server.uploads(5);
        Backend.Call sent = server.call("/news/starPei/comment");
        assertEquals(pictures, Arrays.stream(sent.form.get("imgAddress").split(",")).map(uploaded::get).collect(Collectors.toList()));
        // The content arrives trimmed, the category is k2 from the second label, and schoolId 12
        // comes from signIn.
        assertEquals("Selling a desk lamp", sent.form.get("content"));
        assertEquals("k2", sent.form.get("starPeiCateId"));
        assertEquals("12", sent.form.get("schoolId"));
        AppHost.idleUntil(act::isFinishing);
        assertEquals(ActDynamicDetail.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
