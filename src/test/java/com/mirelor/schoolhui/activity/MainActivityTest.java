/*
 * Checks how MainActivity starts: the one-time welcome pages on first use, and locating the
 * nearest school. For the second case the test grants fine location, enables GPS and simulates a
 * fix. The home page should then send the coordinates to /school/load, request /page/homePage with
 * the returned schoolId, show the first notice and save the school name in UPreferenceConfig.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.UPreferenceConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void firstStartShowsTheWelcomePagesOnce() throws Exception {
        // With isFirstUse true, MainActivity finishes at once and starts ActWelcome.
        UPreferenceConfig.put("isFirstUse", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActWelcome.class.getName(), next.getComponent().getClassName());

        // Building ActWelcome clears the flag, so a second MainActivity stays open.
        Robolectric.buildActivity(ActWelcome.class, next).setup();
        assertFalse(UPreferenceConfig.getBoolean("isFirstUse", true));
        assertFalse(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
    }

    @Test
    public void homeLocatesTheNearestSchoolAndShowsItsNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both the permission and an enabled GPS provider are set before the fix is simulated, so
        // that the location can reach the activity.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2);
        here.setLongitude(121.4);
        shadowOf(lm).simulateLocation(here);
        server.answer("/school/load", "{\"code\":200,\"data\":[{\"schoolId\":\"12\",\"name\":\"North Campus\"}]}");
        // Only noticeList carries an entry; every other list in the reply is empty.
        server.answer("/page/homePage", "{\"code\":200,\"data\":[{\"noticeList\":[{\"name\":\"Canteen opens at 7\"}],"
                + "\"rotationImgList\":[],\"diamondList\":[],\"mealRecommendList\":[],\"newuserAdsenseList\":[],"
                + "\"platformDecorationList\":[],\"recommendList\":[],\"topAdsenseList\":[],\"triptychList1\":[],"
                + "\"triptychList2\":[],\"triptychList3\":[]}]}");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Only the presence of latitude is checked, not its value.
        assertTrue(server.call("/school/load").form.containsKey("latitude"));
        assertEquals("12", server.call("/page/homePage").form.get("schoolId"));
        TextView notice = main.findViewById(R.id.tvNotice);
        AppHost.idleUntil(() -> "Canteen opens at 7".contentEquals(notice.getText()));
        // The school name from /school/load is saved, not only displayed.
        assertEquals("North Campus", UPreferenceConfig.getString("schoolName"));
    }
}
