/*
 * Tests of the school switcher ActSchoolList1 and of the search screen ActSchoolSearch. The
 * switcher loads the current school by id through /school/load, then lists the schools of that
 * school's city through /school/list, leaving the current one out of the list. Picking a school
 * finishes with RESULT_OK and a "data" map, and writes the id and name to Key and to the "Cookie"
 * shared preferences. The search path returns its pick as an activity result, and the switcher
 * saves that result in the same way.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Key;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import backend.Backend;

/** Picking a school (ActSchoolList1, as home's school switch opens it) and searching one (ActSchoolSearch). */
@RunWith(RobolectricTestRunner.class)
public class ActSchoolList1Test {
    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void gpsOn() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static String prefSchoolId() {
        // Reads the saved id from the "Cookie" preferences file, giving "" when nothing has been
        // saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Cookie", 0).getString("schoolId", "");
    }

    @Test
    public void listsTheCitysOtherSchoolsAndSavesThePickedOne() throws Exception {
        AppHost.signIn("5", "12", "North Campus");
        // The load reply supplies the city, which becomes the filter for the list request.
        server.answer("/school/load", "{\"code\":200,\"data\":[{\"schoolId\":\"12\",\"name\":\"North Campus\",\"city\":\"Shanghai\"}]}");
        server.answer("/school/list", "{\"code\":200,\"data\":[{\"schoolId\":\"12\",\"name\":\"North Campus\"},"
                + "{\"schoolId\":\"13\",\"name\":\"East Campus\"},{\"schoolId\":\"14\",\"name\":\"West Campus\"}]}");
        ActSchoolList1 pick = Robolectric.buildActivity(ActSchoolList1.class,
                new Intent(RuntimeEnvironment.getApplication(), ActSchoolList1.class)).setup().get();

        Backend.Call load = server.call("/school/load");
        assertEquals("12", load.form.get("schoolId"));
        // This request is sent with module "0".
        assertEquals("0", load.module);
        assertEquals("Shanghai", server.call("/school/list").form.get("city"));
        RecyclerView rv = pick.findViewById(R.id.recyclerView);
        // Three schools come back but only two rows are shown: the current school 12 is dropped
        // from the list and shown in tvName instead.
        AppHost.idleUntil(() -> rv.getChildCount() == 2);
        assertEquals("North Campus", ((TextView) pick.findViewById(R.id.tvName)).getText().toString());

        // The first row is East Campus, id 13, because school 12 is not in the list.
        AppHost.tap(rv.getChildAt(0));
        assertTrue(pick.isFinishing());
        ShadowActivity shadow = shadowOf(pick);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The pick is returned in the result map and also saved to Key and to the preferences, as
        // the next checks show.
        assertEquals("13", ((Map) shadow.getResultIntent().getSerializableExtra("data")).get("schoolId"));
        assertEquals("13", Key.schoolId);
        assertEquals("13", prefSchoolId());
        assertEquals("East Campus", Key.schoolName);
    }

    @Test
    public void aSchoolFoundBySearchIsTheOnePicked() throws Exception {
        server.answer("/school/list", "{\"code\":200,\"data\":[{\"schoolId\":\"21\",\"name\":\"Lake University\"}]}");
        // No sign-in is done and no load reply is registered here; only the list reply is needed
        // for this path.
        ActSchoolList1 pick = Robolectric.buildActivity(ActSchoolList1.class).setup().get();
        AppHost.tap(pick.findViewById(R.id.tvSearchSchool));
        // The search screen is started for a result, so its request intent is kept for
        // receiveResult below.
        ShadowActivity.IntentForResult open = shadowOf(pick).getNextStartedActivityForResult();
        assertEquals(ActSchoolSearch.class.getName(), open.intent.getComponent().getClassName());

        ActSchoolSearch search = Robolectric.buildActivity(ActSchoolSearch.class, open.intent).setup().get();
        ((TextView) search.findViewById(R.id.edt)).setText(" Lake ");
        Backend.Call call = server.call("/school/list");
        // " Lake " is sent as "Lake": the search text is trimmed before it becomes the name
        // filter.
        assertEquals("Lake", call.form.get("name"));
        RecyclerView rv = search.findViewById(R.id.recyclerViewSearch);
        AppHost.idleUntil(() -> rv.getChildCount() == 1);
        AppHost.tap(rv.getChildAt(0));
        assertTrue(search.isFinishing());
        Intent result = shadowOf(search).getResultIntent();

        // The search result is handed back to the switcher, which then saves the school and
        // finishes.
        shadowOf(pick).receiveResult(open.intent, Activity.RESULT_OK, result);
        assertTrue(pick.isFinishing());
        assertEquals("21", Key.schoolId);
        assertEquals("21", prefSchoolId());
        assertEquals("Lake University", Key.schoolName);
    }
}
