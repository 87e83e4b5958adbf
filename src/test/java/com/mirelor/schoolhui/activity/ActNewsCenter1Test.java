/*
 * Tests the news centre activity, ActNewsCenter1, whose tabs come from the category list answer.
 * Four cases: the first category's article list and the ask button on the question tab, the
 * channel dialog opened from the menu icon, the sign-in check before publishing, and a text size
 * chosen on the My page reaching ActNewsDetail through a stored preference. The open,
 * listedCategories and count helpers build the screen and read the recorded calls and the list
 * size for the waits.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActNewsCenter1Test {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void newsCenterShowsTheCategoriesAndTheFirstCategoryList() throws Exception {
        // Category 5 has type 1. Category 6 has type 3 and is the tab whose ask button is checked
        // below.
        server.answer("/news/comprehensiveCate/list", "{\"code\":200,\"data\":[{\"cateId\":\"5\",\"name\":\"Campus\",\"type\":\"1\"},"
                + "{\"cateId\":\"6\",\"name\":\"Q&A\",\"type\":\"3\"}]}");
        server.answer("/news/videoCate/list", "{\"code\":200,\"data\":[{\"videoCateId\":\"9\",\"name\":\"Clips\"}]}");
        server.answer("/news/comprehensive/list", "{\"code\":200,\"data\":["
                + "{\"comprehensiveType\":1,\"imgMode\":0,\"title\":\"Library opens late\",\"readingNumber\":3,\"commentNumber\":1,\"updateDate\":\"2026-12-01 10:00:00\"},"
                + "{\"comprehensiveType\":1,\"imgMode\":0,\"title\":\"New canteen\",\"readingNumber\":5,\"commentNumber\":0,\"updateDate\":\"2026-12-02 10:00:00\"}]}");

        ActNewsCenter1 act = Robolectric.buildActivity(ActNewsCenter1.class,
                new Intent(RuntimeEnvironment.getApplication(), ActNewsCenter1.class)).setup().get();

        // The category list is requested with status 1.
        assertEquals("1", String.valueOf(server.call("/news/comprehensiveCate/list").form.get("status")));
        AppHost.idleUntil(() -> act.findViewById(R.id.tabLayout) != null);
        TabLayout tabs = act.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Campus", tabs.getTabAt(0).getText().toString());
        // the pager loads the first two categories at once, in either order
        AppHost.idleUntil(() -> listedCategories().contains("5"));
        // Both canned articles land in the first list; count returns -1 until the list and its
        // adapter exist.
        AppHost.idleUntil(() -> count(act) == 2);
        RecyclerView list = act.findViewById(R.id.new_order_manage_rv);
        AppHost.idleUntil(() -> list.getChildCount() > 0);
        assertEquals("Library opens late", ((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString());

        AppHost.tap(tabs.getTabAt(1).view);
        // The ask button exists only on the second tab, so the wait checks both that it is found
        // and that it is shown.
        AppHost.idleUntil(() -> act.findViewById(R.id.tvAdd) != null && act.findViewById(R.id.tvAdd).isShown());
        TextView ask = act.findViewById(R.id.tvAdd);
        assertEquals("提问", ask.getText().toString());
        AppHost.tap(ask);
        assertEquals(ActQAPublish.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theChannelMenuIconOpensTheChannelDialog() throws Exception {
        server.answer("/news/comprehensiveCate/list", "{\"code\":200,\"data\":[{\"cateId\":\"5\",\"name\":\"Campus\",\"type\":\"1\"},"
                + "{\"cateId\":\"6\",\"name\":\"Sports\",\"type\":\"1\"}]}");
        ActNewsCenter1 act = open();
        AppHost.idleUntil(() -> act.findViewById(R.id.ivMenu) != null);

        AppHost.tap(act.findViewById(R.id.ivMenu));
        AppHost.idleUntil(() -> act.getSupportFragmentManager().findFragmentByTag("menu") != null);
        // The channel dialog is a fragment tagged menu, and its channels are in a RecyclerView.
        RecyclerView channels = act.getSupportFragmentManager().findFragmentByTag("menu").getView().findViewById(R.id.recyclerView);
        // my channels (header, 推荐, Campus, Sports), then the recommended ones (header, Campus, Sports)
        AppHost.idleUntil(() -> channels.getAdapter().getItemCount() == 7);
        assertEquals("Campus", ((TextView) AppHost.row(channels, 2).findViewById(R.id.channel_adapter_item_name)).getText().toString());
    }

    @Test
    public void publishingAsksForSignInThenOffersWhatToPublish() throws Exception {
        server.answer("/news/comprehensiveCate/list", "{\"code\":200,\"data\":[{\"cateId\":\"5\",\"name\":\"Campus\",\"type\":\"1\"}]}");
        com.mirelor.schoolhui.util.Key.clear(); // a guest: signed out, as after logging out
        ActNewsCenter1 guest = open();
        AppHost.idleUntil(() -> guest.findViewById(R.id.tvRight1) != null);
        AppHost.tap(guest.findViewById(R.id.tvRight1));
        // A guest who taps publish is sent to LoginActivity instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        AppHost.signIn("41", "12", "North Campus");
        ActNewsCenter1 act = open();
        AppHost.idleUntil(() -> act.findViewById(R.id.tvRight1) != null);
        AppHost.tap(act.findViewById(R.id.tvRight1));
        // The publish-type dialog belongs to the child fragment manager of the fragment tagged
        // index, not to the activity's own manager.
        androidx.fragment.app.Fragment news = act.getSupportFragmentManager().findFragmentByTag("index");
        AppHost.idleUntil(() -> news.getChildFragmentManager().findFragmentByTag("push_type") != null);
        android.view.View dialog = news.getChildFragmentManager().findFragmentByTag("push_type").getView();
        // The name shown ends in 41, the first value given to signIn.
        assertEquals("用户41", ((TextView) dialog.findViewById(R.id.tvName)).getText().toString());
        AppHost.tap(dialog.findViewById(R.id.tvPushFaq));
        assertEquals(ActQAPublish.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTextSizeChosenInMyCentreEnlargesArticles() throws Exception {
        server.answer("/news/comprehensiveCate/list", "{\"code\":200,\"data\":[]}");
        AppHost.signIn("41", "12", "North Campus");
        ActNewsCenter1 act = open();
        AppHost.tap(act.findViewById(R.id.tvMy));
        AppHost.idleUntil(() -> act.findViewById(R.id.ivSettings) != null);
        AppHost.tap(act.findViewById(R.id.ivSettings));
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Confirming item 1 of the size list stores 125 under webview_text_size1. The test reads
        // it with 100 as the fallback when nothing is stored.
        shadowOf(dialog).clickOnItem(1);
        AppHost.tap(dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        AppHost.idleUntil(() -> com.mirelor.schoolhui.util.UPreferenceConfig.getInt("webview_text_size1", 100) == 125);

        java.util.Map<String, Object> row = new java.util.HashMap<>();
        row.put("articleId", "7");
        ActNewsDetail detail = Robolectric.buildActivity(ActNewsDetail.class,
                ActNewsDetail.getIntent(RuntimeEnvironment.getApplication(), row)).setup().get();
        // A newly built detail screen uses the stored size as its web view's text zoom, here 125.
        assertEquals(125, ((android.webkit.WebView) detail.findViewById(R.id.webview)).getSettings().getTextZoom());
    }

    private static ActNewsCenter1 open() {
        return Robolectric.buildActivity(ActNewsCenter1.class,
                new Intent(RuntimeEnvironment.getApplication(), ActNewsCenter1.class)).setup().get();
    }

    /**
     * Collects the cateId of each article-list request. It holds the calls list's lock while
     * reading, because the backend records calls while the test waits.
     */
    private java.util.List<String> listedCategories() {
        java.util.List<String> out = new java.util.ArrayList<>();
        synchronized (server.backend.calls) {
            for (backend.Backend.Call c : server.backend.calls) {
                if (c.path.equals("/news/comprehensive/list")) out.add(c.form.get("cateId"));
            }
        }
        return out;
    }

    private static int count(ActNewsCenter1 act) {
        RecyclerView list = act.findViewById(R.id.new_order_manage_rv);
        // -1 marks a list or adapter not yet created, so the wait in the test never matches it.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
