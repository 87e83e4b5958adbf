/*
 * Covers the second-hand market's main screen, which the home menu opens with "module=7". On
 * opening it loads banners, article categories and goods categories, then the first category's
 * goods into a list inside the tabbed pages. The tests check the request fields, the rendered rows
 * and tabs, the branch where the categories never arrive, the redirect of a guest to login, and
 * the article tab. Because each tab page holds its own list with the same id, filledList scans the
 * whole window for the first non-empty one.
 */
package com.mirelor.schoolhui.buysell.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActBSMainTest {
    /**
     * Each test registers its own answers; a path with no answer fails in the app, which two of
     * the tests rely on.
     */
    @Rule
    public BackendRule server = new BackendRule();

    /** The intent the home menu builds for the second-hand market (module=7). */
    static Intent marketIntent() {
        // A bare activity serves as the caller so the menu handler's started intent can be read
        // back instead of launched.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.doGoInitClick(home, "module=7");
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Depth-first collection of every view with the given id, the root included; findViewById
     * would stop at the first match.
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
     * Several pages can each carry a new_order_manage_rv, and only the shown tab's list gets rows,
     * so the first list with a non-null adapter and at least one row is taken; null until loading
     * has finished.
     */
    static RecyclerView filledList(Activity act) {
        for (View v : views(act.getWindow().getDecorView(), R.id.new_order_manage_rv)) {
            RecyclerView rv = (RecyclerView) v;
            if (rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0) return rv;
        }
        return null;
    }

    @Test
    public void marketShowsGoodsCategoriesAndTheFirstCategorysGoods() throws Exception {
        // One banner and one article category are enough to let start-up continue to the goods
        // categories.
        server.answer("/idle/banner/list", "{\"code\":200,\"data\":[{\"type\":1,\"imgAddress\":\"\",\"link\":\"\"}]}");
        server.answer("/idle/articleCate/list", "{\"code\":200,\"data\":[{\"name\":\"Tips\",\"articleCateId\":\"a1\"}]}");
        server.answer("/idle/platformMerCate/list", "{\"code\":200,\"data\":[{\"name\":\"Books\",\"platformMerCateId\":\"c1\"},"
                + "{\"name\":\"Bikes\",\"platformMerCateId\":\"c2\"}]}");
        // Two goods; only m1 has a collection count and an account, which the first row's text
        // checks rely on.
        server.answer("/idle/mer/list", "{\"code\":200,\"data\":[{\"merId\":\"m1\",\"name\":\"Calculus textbook\",\"unitPrice\":\"12.5\","
                + "\"collectionNumber\":3,\"account\":{\"nickname\":\"Ann\",\"icon\":\"\"}},{\"merId\":\"m2\",\"name\":\"Atlas\",\"unitPrice\":\"8\"}]}");

        Intent intent = marketIntent();
        assertEquals(ActBSMain.class.getName(), intent.getComponent().getClassName());
        ActBSMain main = Robolectric.buildActivity(ActBSMain.class, intent).setup().get();

        // module "7" comes from the "module=7" menu entry and is sent with the requests.
        assertEquals("7", server.call("/idle/banner/list").module);
        Backend.Call goods = server.call("/idle/mer/list");
        // Goods are asked for the first category, c1, with status "1".
        assertEquals("c1", goods.form.get("platformMerCateId"));
        assertEquals("1", goods.form.get("status"));
        AppHost.idleUntil(() -> filledList(main) != null);
        RecyclerView list = filledList(main);
        assertEquals(2, list.getAdapter().getItemCount());
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // One tab for each served goods category, in served order.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Books", tabs.getTabAt(0).getText().toString());
        View first = AppHost.row(list, 0);
        assertEquals("Calculus textbook", ((TextView) first.findViewById(R.id.item_title)).getText().toString());
        // The want count is collectionNumber followed by 人想要, so 3 becomes "3人想要".
        assertEquals("3人想要", ((TextView) first.findViewById(R.id.item_count)).getText().toString());
        assertEquals("Ann", ((TextView) first.findViewById(R.id.item_name)).getText().toString());

        // Tapping a goods row starts the goods detail screen.
        AppHost.tap(first);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ActBSGoodsDetail.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void withoutGoodsCategoriesNoTabIsShownAndNoGoodsAreAsked() throws Exception {
        // The banner request fails with code 500 and the article categories come back empty.
        server.answer("/idle/banner/list", "{\"code\":500,\"msg\":\"down\"}");
        server.answer("/idle/articleCate/list", "{\"code\":200,\"data\":[]}");
        ActBSMain main = Robolectric.buildActivity(ActBSMain.class, marketIntent()).setup().get();
        // Reaching the article-category request and then idling gives any later goods-category
        // request time to show up before the check.
        server.call("/idle/articleCate/list");
        AppHost.idle(500);
        assertTrue(server.backend.calls.stream().noneMatch(c -> c.path.equals("/idle/platformMerCate/list")));
        // -1 means no radio button is checked: the first tab is never selected when loading stops
        // early.
        assertEquals(-1, ((android.widget.RadioGroup) main.findViewById(R.id.rg)).getCheckedRadioButtonId());
    }

    @Test
    public void addAndMyTabsSendAGuestToLogin() throws Exception {
        // Clears the stored sign-in before the screen opens, so the My tap goes to login below.
        com.mirelor.schoolhui.util.Key.clear();
        server.answer("/idle/banner/list", "{\"code\":200,\"data\":[]}");
        server.answer("/idle/articleCate/list", "{\"code\":200,\"data\":[]}");
        server.answer("/idle/platformMerCate/list", "{\"code\":200,\"data\":[]}");
        ActBSMain main = Robolectric.buildActivity(ActBSMain.class, marketIntent()).setup().get();
        android.widget.RadioGroup rg = main.findViewById(R.id.rg);
        AppHost.idleUntil(() -> rg.getCheckedRadioButtonId() == R.id.tvFirst);

        AppHost.tap(main.findViewById(R.id.tvMy));
        // The login screen is started instead of the My page.
        assertEquals("com.mirelor.schoolhui.activity.LoginActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The tab selection returns to tvFirst rather than staying on tvMy.
        assertEquals(R.id.tvFirst, rg.getCheckedRadioButtonId());
    }

    @Test
    public void articleTabListsTheArticlesOfTheFirstArticleCategory() throws Exception {
        server.answer("/idle/banner/list", "{\"code\":200,\"data\":[]}");
        server.answer("/idle/articleCate/list", "{\"code\":200,\"data\":[{\"name\":\"Tips\",\"articleCateId\":\"a1\"}]}");
        server.answer("/idle/platformMerCate/list", "{\"code\":200,\"data\":[{\"name\":\"Books\",\"platformMerCateId\":\"c1\"}]}");
        server.answer("/idle/mer/list", "{\"code\":200,\"data\":[]}");
        server.answer("/idle/article/list", "{\"code\":200,\"data\":[{\"articleId\":\"r1\",\"title\":\"How to sell books fast\","
                + "\"collectionNumber\":2,\"imgAddress\":\"\",\"account\":{\"nickname\":\"Ann\",\"icon\":\"\"}}]}");
        ActBSMain main = Robolectric.buildActivity(ActBSMain.class, marketIntent()).setup().get();
        // Waiting for the goods request lets start-up finish before switching tabs.
        server.call("/idle/mer/list");
        AppHost.idle(300);

        AppHost.tap(main.findViewById(R.id.tvArticle));
        // The article list is asked for the first article category, a1, with the same module "7".
        Backend.Call articles = server.call("/idle/article/list");
        assertEquals("a1", articles.form.get("articleCateId"));
        assertEquals("7", articles.module);
        AppHost.idleUntil(() -> filledList(main) != null);
        RecyclerView list = filledList(main);
        View row = AppHost.row(list, 0);
        assertEquals("How to sell books fast", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        // The tab strip now shows article categories instead of goods categories.
        assertEquals("Tips", ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(0).getText().toString());
    }
}
