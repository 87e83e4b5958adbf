/*
 * Covers the favourites page shown inside ActFrg: it opens on goods and asks
 * /idle/merCollection/list first. The goods request is left unanswered so it fails, and the
 * articles tab must still work afterwards, asking /idle/articleCollection/list with the signed-in
 * account id.
 */
package com.mirelor.schoolhui.buysell.f;

import static org.junit.Assert.assertEquals;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActFrg;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My favourites, as 收藏 on the market's My page opens them: goods first, articles on their tab. */
@RunWith(RobolectricTestRunner.class)
public class FrgBSFavoritesListTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void theArticlesTabOpensAfterTheGoodsListFailed() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        ActFrg page = Robolectric.buildActivity(ActFrg.class, ActFrg.getIntent(RuntimeEnvironment.getApplication(),
                FrgBSFavoritesList.newInstance(2, 3))).setup().get();
        // Waiting for the goods request keeps the article tab tap from arriving before the first
        // load has begun.
        server.call("/idle/merCollection/list"); // no answer for it: the request fails
        AppHost.idle(300);
        server.answer("/idle/articleCollection/list", "{\"code\":200,\"data\":[]}");
        AppHost.tap(page.findViewById(R.id.tvArticle));
        // accountId "7" is the first argument given to signIn.
        assertEquals("7", server.call("/idle/articleCollection/list").form.get("accountId"));
    }
}
