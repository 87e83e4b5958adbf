/*
 * Tests the store list screen with a scripted backend. The screen loads /shop/list for the
 * signed-in school and opens a store on tap. When the list reply has no stores it shows the meal
 * assist panel, and when the session has no school it first asks for one through ActSchoolList.
 * Each test queues its replies with server.answer before open() builds the activity.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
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
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StoresListActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    private StoresListActivity open() {
        // as home's "more food" link starts it
        return Robolectric.buildActivity(StoresListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoresListActivity.class)).setup().get();
    }

    @Test
    public void browseStoresAndOpenOne() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        // Two stores are returned; only the first has a canteen, so only its title gets a name in
        // parentheses.
        server.answer("/shop/list", "{\"code\":200,\"count\":2,\"data\":["
                + "{\"shopId\":\"31\",\"name\":\"Noodle Bar\",\"status\":1,\"saleNumber\":12,\"canteen\":{\"name\":\"East Hall\"}},"
                + "{\"shopId\":\"32\",\"name\":\"Dumplings\",\"status\":1,\"saleNumber\":3}]}");
        StoresListActivity act = open();
        backend.Backend.Call call = server.call("/shop/list");
        assertEquals("12", call.form.get("schoolId"));
        // The first load asks for page 1.
        assertEquals("1", call.form.get("pageNum"));
        RecyclerView rv = act.findViewById(R.id.stores_list_rv);
        AppHost.idleUntil(() -> rv.getChildCount() > 0);
        assertEquals(2, rv.getAdapter().getItemCount());
        View row = rv.getChildAt(0);
        assertEquals("Noodle Bar(East Hall)", ((TextView) row.findViewById(R.id.stores_list_item_title)).getText().toString());

        // Tapping a row starts StoreDetailsActivity with that store's shopId as a string extra.
        AppHost.tap(row);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(StoreDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("31", next.getStringExtra("shopId"));
    }

    @Test
    public void noStoresYetShowsTheAssistPanelAndAssists() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        // Code 30002 with a count of 0 means no stores: the list area is hidden and the assist
        // panel is shown in its place.
        server.answer("/shop/list", "{\"code\":30002,\"msg\":\"none\",\"count\":0}");
        server.answer("/schoolMealAssist/assist", "{\"code\":200,\"data\":{\"progress\":37}}");
        StoresListActivity act = open();

        // Opening the empty screen sends the assist request with action "1", and the progress 37
        // from its reply is shown in tvProgress.
        assertEquals("1", server.call("/schoolMealAssist/assist").form.get("action"));
        TextView progress = act.findViewById(R.id.tvProgress);
        AppHost.idleUntil(() -> progress.getText().toString().contains("37"));
        assertEquals(View.VISIBLE, act.findViewById(R.id.llMealAssist).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.llList).getVisibility());

        Button assist = act.findViewById(R.id.btnMeal);
        // Clearing the calls makes the next lookup return the tap's request rather than the first
        // one, which also used action "1".
        server.backend.calls.clear();
        AppHost.tap(assist);
        assertEquals("2", server.call("/schoolMealAssist/assist").form.get("action"));
        // After the action "2" request succeeds, the button's text changes to the fixed label
        // checked here.
        AppHost.idleUntil(() -> "已助力".contentEquals(assist.getText()));
    }

    @Test
    public void withoutASchoolThePickedOneIsLoaded() throws Exception {
        // An empty school id and name leave the session without a school, so the list must ask for
        // one before it loads anything.
        AppHost.signIn("7", "", "");
        server.answer("/school/list", "{\"code\":200,\"data\":[{\"schoolId\":\"12\",\"name\":\"North Campus\"}]}");
        server.answer("/shop/list", "{\"code\":200,\"count\":1,\"data\":[{\"shopId\":\"31\",\"name\":\"Noodle Bar\",\"status\":1}]}");
        StoresListActivity act = open();
        // The school picker is started for a result; its reply is handed back by hand further down
        // through receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(ActSchoolList.class.getName(), request.intent.getComponent().getClassName());
        ActSchoolList pick = Robolectric.buildActivity(ActSchoolList.class, request.intent).setup().get();
        RecyclerView schools = pick.findViewById(R.id.recyclerView);
        AppHost.idleUntil(() -> schools.getChildCount() == 1);
        AppHost.idle(600);
        AppHost.tap(schools.getChildAt(0));
        // Passing the picker's result code and intent back to the list makes it load /shop/list
        // for the picked school "12".
        shadowOf(act).receiveResult(request.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("12", server.call("/shop/list").form.get("schoolId"));
    }
}
