/*
 * Checks the short-video section: the feed opened from a module link, its like, follow and comment
 * actions, a guest's like, and the user's own page with its work lists, fans and black list. Every
 * screen reads canned answers from BackendRule, and the tests find requests again by path or by
 * form fields. The helpers search view trees by id because the same row layout repeats across the
 * recommend and follow feeds and across the pager's lists; they take the first match or the first
 * list that has rows.
 */
package com.mirelor.schoolhui.smallvideo.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.Screens;
import com.mirelor.schoolhui.util.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActSmallVideoMainTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * One approved video (status 1) that is not liked, with 12 likes, from an author who is not
     * followed; tests make variants by string replacement, such as status 4 for a video awaiting
     * review.
     */
    static final String VIDEO = "{\"shortVideoId\":\"v1\",\"videoId\":\"vod1\",\"title\":\"Sunset over the lake\",\"status\":1,"
            + "\"isPoint\":0,\"pointNumber\":12,\"commentNumber\":0,\"playNumber\":\"300\",\"isFocus\":0,\"imageUrl\":\"\","
            + "\"account\":{\"accountId\":\"a2\",\"nickname\":\"Ann\",\"icon\":\"\"}}";

    /**
     * Collects every view in the tree with the given id, parent before children; passing
     * View.NO_ID collects views that have no id.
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
     * Opens the feed the way a home link does: doGoInitClick with module=13 must start
     * ActSmallVideoMain, and that started intent is used to build the activity, so the extras
     * match.
     */
    static ActSmallVideoMain startFeed() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.doGoInitClick(home, "module=13");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ActSmallVideoMain.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActSmallVideoMain.class, intent).setup().get();
    }

    /** The like button of the recommended feed's row (the feed that plays first). */
    static View inRecommendRow(ActSmallVideoMain main, int id) {
        // The feed's first fragment is a play container whose own first fragment holds the
        // recommend fragment; the casts follow that nesting.
        com.mirelor.schoolhui.smallvideo.f.FrgSmallVideoFirst first = (com.mirelor.schoolhui.smallvideo.f.FrgSmallVideoFirst)
                ((com.mirelor.schoolhui.smallvideo.f.FrgSmallVideoPlayContainer) main.frgFirst).frgFirst;
        // Only the recommend fragment's view is searched, so rows of the same layout in the follow
        // feed are skipped; the result is null until a matching view exists.
        List<View> found = views(first.frgRecommend.getView(), id);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void feedShowsTheRecommendedVideosAndLikesAndFollows() throws Exception {
        // Stores a nickname in the "Cookie" preferences before sign-in.
        RuntimeEnvironment.getApplication().getSharedPreferences("Cookie", Context.MODE_PRIVATE).edit().putString("nickname", "Cai").commit();
        AppHost.signIn("u7", "12", "North Campus");
        server.answer("/svideo/shortVideo/list", "{\"code\":200,\"data\":[" + VIDEO + "]}");
        // The like answer carries the new count 13 that the button must show afterwards.
        server.answer("/svideo/shortVideo/like", "{\"code\":200,\"data\":[{\"isPoint\":1,\"pointNumber\":13}]}");
        server.answer("/svideo/relation/relation", "{\"code\":200,\"msg\":\"followed\",\"data\":[{\"isFocus\":1}]}");
        ActSmallVideoMain main = startFeed();

        // the recommended feed (type 2, all schools) beside the follow feed (type 1, this school)
        AppHost.idleUntil(() -> server.backend.calls.stream().filter(c -> c.path.equals("/svideo/shortVideo/list")).count() >= 2);
        Backend.Call list = server.backend.calls.stream().filter(c -> "2".equals(c.form.get("type"))).findFirst().get();
        // Module "13" matches the link that opened the feed.
        assertEquals("13", list.module);
        // The recommend feed sends no schoolId, while the follow feed sends the school 12 given at
        // sign-in.
        assertFalse(list.form.containsKey("schoolId"));
        assertEquals("12", server.backend.calls.stream().filter(c -> "1".equals(c.form.get("type"))).findFirst().get().form.get("schoolId"));
        AppHost.idleUntil(() -> inRecommendRow(main, R.id.tvDesc) != null);
        assertEquals("Sunset over the lake", ((TextView) inRecommendRow(main, R.id.tvDesc)).getText().toString());
        assertEquals("@Ann", ((TextView) inRecommendRow(main, R.id.tvLabel)).getText().toString());
        TextView like = (TextView) inRecommendRow(main, R.id.likeBtn);
        assertEquals("12", like.getText().toString());

        AppHost.tap(like);
        Backend.Call liked = server.call("/svideo/shortVideo/like");
        assertEquals("v1", liked.form.get("shortVideoId"));
        assertEquals("u7", liked.form.get("accountId"));
        // The button shows 13 from the like answer once the response is handled.
        AppHost.idleUntil(() -> "13".contentEquals(like.getText()));

        View follow = inRecommendRow(main, R.id.ivAdd);
        assertEquals(View.VISIBLE, follow.getVisibility());
        AppHost.tap(follow);
        Backend.Call rel = server.call("/svideo/relation/relation");
        assertEquals("a2", rel.form.get("relationAccountId"));
        assertEquals("1", rel.form.get("type"));
        // After a follow request with type 1, the follow icon is hidden.
        AppHost.idleUntil(() -> follow.getVisibility() == View.GONE);
    }

    @Test
    public void aGuestsLikeGoesToLoginAndNoFailedListIsShown() throws Exception {
        // Clearing Key leaves no user signed in, so the like is a guest's.
        com.mirelor.schoolhui.util.Key.clear();
        server.answer("/svideo/shortVideo/list", "{\"code\":200,\"data\":[" + VIDEO + "]}");
        ActSmallVideoMain main = startFeed();
        AppHost.idleUntil(() -> inRecommendRow(main, R.id.likeBtn) != null);
        AppHost.tap(inRecommendRow(main, R.id.likeBtn));
        assertEquals("com.mirelor.schoolhui.activity.LoginActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Idles, then confirms that no like request went out.
        AppHost.idle(300);
        assertTrue(server.backend.calls.stream().noneMatch(c -> c.path.equals("/svideo/shortVideo/like")));
    }

    @Test
    public void commentsOfAVideoShowInTheSheetAndANewOneIsSent() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("Cookie", Context.MODE_PRIVATE).edit().putString("nickname", "Cai").commit();
        AppHost.signIn("u7", "12", "North Campus");
        server.answer("/svideo/shortVideo/list", "{\"code\":200,\"data\":[" + VIDEO + "]}");
        server.answer("/svideo/shortVideoComment/list", "{\"code\":200,\"count\":1,\"data\":[{\"shortVideoCommentId\":\"sc1\","
                + "\"content\":\"Beautiful\",\"createDate\":\"2026-12-01 10:00:00\",\"account\":{\"nickname\":\"Bob\",\"icon\":\"\"},"
                + "\"shortVideoCommentReplyList\":[]}]}");
        server.answer("/svideo/shortVideoComment/add", "{\"code\":200,\"data\":[{\"shortVideoCommentId\":\"sc2\"}]}");
        ActSmallVideoMain main = startFeed();
        AppHost.idleUntil(() -> inRecommendRow(main, R.id.tvComment) != null);
        TextView comment = (TextView) inRecommendRow(main, R.id.tvComment);
        // With a comment count of 0, the button shows a label instead of a number.
        assertEquals("评论", comment.getText().toString());

        AppHost.tap(comment);
        Backend.Call list = server.call("/svideo/shortVideoComment/list");
        assertEquals("v1", list.form.get("shortVideoId"));
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView count = sheet.findViewById(R.id.tvCount);
        // The sheet's count text comes from the count field of the list answer, which is 1.
        AppHost.idleUntil(() -> "1条回复".contentEquals(count.getText()));
        RecyclerView rows = sheet.findViewById(R.id.recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());

        // Tapping the bottom bar adds the input dialog as a fragment of the activity; the loop
        // keeps the last fragment of that type.
        AppHost.tap(sheet.findViewById(R.id.llBottom));
        AppHost.idle(300);
        androidx.fragment.app.Fragment input = null;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof com.mirelor.schoolhui.smallvideo.d.FrgSmallVideoCommentInputDialog) input = f;
        assertFalse(input.getView().findViewById(R.id.ivSend).isEnabled()); // nothing typed, nothing to send
        ((android.widget.EditText) input.getView().findViewById(R.id.edtComment)).setText("So calm");
        AppHost.tap(input.getView().findViewById(R.id.ivSend));
        Backend.Call add = server.call("/svideo/shortVideoComment/add");
        assertEquals("So calm", add.form.get("content"));
        assertEquals("v1", add.form.get("shortVideoId"));
        // After the add succeeds, the comment button's count goes from 0 to 1.
        AppHost.idleUntil(() -> "1".contentEquals(comment.getText()));
    }

    /** The list of the activity (or of a fragment's view) whose adapter has rows. */
    static RecyclerView filledList(View root) {
        // Returns the first list with this id whose adapter has rows, or null; the works tabs, the
        // fans screen and the black-list screen all use this id.
        for (View v : views(root, R.id.new_order_manage_rv)) {
            RecyclerView rv = (RecyclerView) v;
            if (rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0) return rv;
        }
        return null;
    }

    /**
     * Reads the text of a child found by id; the cast fails if that view is not a TextView.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void myTabShowsMyVideosPrivateAndLikedListsAndOpensFansAndBlackList() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("Cookie", Context.MODE_PRIVATE).edit().putString("nickname", "Cai").commit();
        AppHost.signIn("u7", "12", "North Campus");
        // a pinned video that passed review and one waiting for review
        server.answer("/svideo/shortVideo/list", "{\"code\":200,\"data\":[" + VIDEO.replace("\"status\":1", "\"status\":1,\"top\":1")
                + "," + VIDEO.replace("v1", "v2").replace("vod1", "vod2").replace("\"status\":1", "\"status\":4") + "]}");
        // Profile of u7 with 40 likes and 5 fans; sex 2 shows as the female label.
        server.answer("/svideo/userHome/accountInfo", "{\"code\":200,\"data\":[{\"focusNumber\":2,\"fansNumber\":5,\"pointNumber\":40,"
                + "\"isBlock\":0,\"isFocus\":0,\"svideoUser\":{\"bgicon\":\"\"},\"accountExtend\":{\"summary\":\"\"},"
                + "\"account\":{\"accountId\":\"u7\",\"nickname\":\"Cai\",\"icon\":\"\",\"sex\":2,"
                + "\"school\":{\"name\":\"North Campus\",\"province\":\"P\",\"city\":\"C\"}}}]}");
        // fans / black list rows: one mutual and blocked, one not
        server.answer("/svideo/relation/list", "{\"code\":200,\"data\":[{\"mutualFollow\":1,\"isBlock\":1,"
                + "\"account\":{\"accountId\":\"a2\",\"nickname\":\"Ann\",\"icon\":\"\"}},{\"mutualFollow\":0,\"isBlock\":0,"
                + "\"account\":{\"accountId\":\"a3\",\"nickname\":\"Bob\",\"icon\":\"\"}}]}");
        ActSmallVideoMain main = startFeed();
        AppHost.idleUntil(() -> inRecommendRow(main, R.id.likeBtn) != null);

        AppHost.tap(main.findViewById(R.id.tvMy));
        // The My tab requests the profile of the signed-in account, sent as otherAccountId.
        assertEquals("u7", server.call("/svideo/userHome/accountInfo").form.get("otherAccountId"));
        View page = main.frgMy.getView();
        TextView name = page.findViewById(R.id.tvName);
        AppHost.idleUntil(() -> "Cai".contentEquals(name.getText()));
        assertEquals("40", text(page, R.id.tvCount));
        assertEquals("5", text(page, R.id.tvCountFans));
        assertEquals("女", text(page, R.id.tvGender));

        // my works: the pinned one shows its plays, the other its review state
        androidx.viewpager.widget.ViewPager pager = page.findViewById(R.id.viewPager);
        // The pager's adapter holds one fragment per tab, and each tab's list is looked up in that
        // fragment's view.
        com.mirelor.schoolhui.adapter.MyPagerAdapter lists = (com.mirelor.schoolhui.adapter.MyPagerAdapter) pager.getAdapter();
        AppHost.idleUntil(() -> filledList(lists.getItem(0).getView()) != null);
        RecyclerView works = filledList(lists.getItem(0).getView());
        // The pinned approved work shows its play count 300 and the pinned marker; the work in
        // review (status 4) shows the pending label in the same field.
        assertEquals("300", text(AppHost.row(works, 0), R.id.item_count));
        assertEquals(View.VISIBLE, AppHost.row(works, 0).findViewById(R.id.ivTopic).getVisibility());
        assertEquals("待审核", text(AppHost.row(works, 1), R.id.item_count));

        // the private and the liked lists, each with its note
        com.google.android.material.tabs.TabLayout tabs = page.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        AppHost.tap(tabs.getTabAt(1).view);
        AppHost.idleUntil(() -> filledList(lists.getItem(1).getView()) != null);
        // The private tab also shows a note in a TextView without an id.
        assertTrue(views(lists.getItem(1).getView(), View.NO_ID).stream().anyMatch(v -> v instanceof TextView && v.isShown()
                && "只有你能看到设为私密的作品".contentEquals(((TextView) v).getText())));
        AppHost.tap(tabs.getTabAt(2).view);
        AppHost.idleUntil(() -> filledList(lists.getItem(2).getView()) != null);
        RecyclerView liked = filledList(lists.getItem(2).getView());
        assertEquals("12", text(AppHost.row(liked, 0), R.id.item_count));
        // The liked list is requested with type 5 for the viewed account.
        assertTrue(server.backend.calls.stream().anyMatch(c -> "5".equals(c.form.get("type")) && "u7".equals(c.form.get("otherAccountId"))));

        // fans: a mutual one and one to follow back
        AppHost.tap(page.findViewById(R.id.llFans));
        // The fans screen is started as ActFrg, and the started intent is used to build it.
        Activity fans = Robolectric.buildActivity(com.mirelor.schoolhui.activity.ActFrg.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AppHost.idleUntil(() -> filledList(fans.getWindow().getDecorView()) != null);
        RecyclerView fansRows = filledList(fans.getWindow().getDecorView());
        // mutualFollow 1 shows as mutual and 0 as follow back.
        assertEquals("互相关注", text(AppHost.row(fansRows, 0), R.id.item_label));
        assertEquals("回关", text(AppHost.row(fansRows, 1), R.id.item_label));

        // my black list: a blocked user and one that is not
        AppHost.tap(page.findViewById(R.id.ivMore));
        Activity black = Robolectric.buildActivity(com.mirelor.schoolhui.activity.ActFrg.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AppHost.idleUntil(() -> filledList(black.getWindow().getDecorView()) != null);
        RecyclerView blackRows = filledList(black.getWindow().getDecorView());
        // isBlock 1 offers unblock and 0 offers block.
        assertEquals("解除拉黑", text(AppHost.row(blackRows, 0), R.id.item_btn));
        assertEquals("拉黑", text(AppHost.row(blackRows, 1), R.id.item_btn));
    }
}
