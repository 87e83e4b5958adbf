/*
 * Opens the goods search from the mall home's search field and checks the requests it sends and
 * the list it shows. searches() keeps only the recorded calls that carry a name field, so searches
 * are counted apart from the home page's own goods requests. The steps run in order: an empty
 * search sends nothing, "tea" sends one request with no sort fields, the layout switch shows the
 * same rows as a grid, and tapping price sends a second search sorted by unitPrice descending.
 */
package com.mirelor.schoolhui.fragment.mallhome;

import static com.mirelor.schoolhui.activity.MallMainActivityTest.count;
import static com.mirelor.schoolhui.AppHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActFrg;
import com.mirelor.schoolhui.activity.MallMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrgMallSearchListTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The searches sent so far (goods list requests that carry a name). */
    private java.util.List<backend.Backend.Call> searches() {
        // The call list is locked while it is copied, as in the other tests' helpers, so it cannot
        // change during iteration.
        java.util.List<backend.Backend.Call> out = new java.util.ArrayList<>();
        synchronized (server.backend.calls) {
            for (backend.Backend.Call c : server.backend.calls) if (c.form.containsKey("name")) out.add(c);
        }
        return out;
    }

    @Test
    public void searchFromMallHomeListsMatchingGoodsAndSortsByPrice() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        // This reply answers every goods list request, so the home page and each search all
        // receive the same two items.
        server.answer("/mall/mer/list", "{\"code\":200,\"data\":["
                + "{\"merId\":\"501\",\"name\":\"Green tea\",\"unitPrice\":3.5,\"saleNumber\":9},"
                + "{\"merId\":\"503\",\"name\":\"Black tea\",\"unitPrice\":5,\"saleNumber\":4}]}");
        MallMainActivity mall = Robolectric.buildActivity(MallMainActivity.class).setup().get();
        AppHost.tap(mall.findViewById(R.id.edt));
        Intent next = shadowOf(mall).getNextStartedActivity();
        assertEquals(ActFrg.class.getName(), next.getComponent().getClassName());
        ActFrg search = Robolectric.buildActivity(ActFrg.class, next).setup().get();

        // Searching with an empty field must send nothing. The 300 ms idle gives a stray request
        // time to be recorded before the count of 0 is checked.
        AppHost.tap(search.findViewById(R.id.tvSearch));
        AppHost.idle(300);
        assertEquals(0, searches().size());

        ((EditText) search.findViewById(R.id.edt)).setText("tea");
        AppHost.tap(search.findViewById(R.id.tvSearch));
        AppHost.idleUntil(() -> searches().size() == 1);
        backend.Backend.Call sent = searches().get(0);
        assertEquals("/mall/mer/list", sent.path);
        assertEquals("tea", sent.form.get("name"));
        assertNull(sent.form.get("orderName"));
        RecyclerView rv = search.findViewById(R.id.new_order_manage_rv);
        // Both items are listed in reply order, so Black tea is the second row.
        AppHost.idleUntil(() -> count(rv) == 2);
        assertEquals("Black tea", ((TextView) row(rv, 1).findViewById(R.id.item_title)).getText().toString());

        // After ivSwitch the list is looked up again by the same id. Its first row must show Green
        // tea's sale count 9 as "已售9件".
        AppHost.tap(search.findViewById(R.id.ivSwitch));
        RecyclerView grid = search.findViewById(R.id.new_order_manage_rv);
        assertEquals("已售9件", ((TextView) row(grid, 0).findViewById(R.id.item_mall_merlist_saleNumber)).getText().toString());

        // The first tap on price must re-send the search with orderName unitPrice and orderWay
        // desc.
        AppHost.tap(search.findViewById(R.id.tvPrice));
        AppHost.idleUntil(() -> searches().size() == 2);
        backend.Backend.Call sorted = searches().get(1);
        assertEquals("unitPrice", sorted.form.get("orderName"));
        assertEquals("desc", sorted.form.get("orderWay"));
    }
}
