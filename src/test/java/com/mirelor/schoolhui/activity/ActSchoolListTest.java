/*
 * Tests the A-to-Z school picker ActSchoolList. It asks for up to 1000 schools in a single request
 * and sorts them by name. Only the first school of each letter shows the initial label. A tap
 * finishes with RESULT_OK and saves the school to Key and to the "Cookie" preferences.
 */
package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Key;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The A-Z school picker (ActSchoolList): schools grouped by initial; the tapped one is saved and returned. */
@RunWith(RobolectricTestRunner.class)
public class ActSchoolListTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Returns the tvName text of the i-th child row of the list.
     */
    private static String name(RecyclerView rv, int i) {
        return ((TextView) rv.getChildAt(i).findViewById(R.id.tvName)).getText().toString();
    }

    @Test
    public void groupsSchoolsByInitialAndSavesTheTappedOne() throws Exception {
        // The reply is out of order (Beta, Alpha, Bright), which shows that the screen sorts the
        // schools itself.
        server.answer("/school/list", "{\"code\":200,\"data\":[{\"schoolId\":\"2\",\"name\":\"Beta College\"},"
                + "{\"schoolId\":\"1\",\"name\":\"Alpha University\"},{\"schoolId\":\"3\",\"name\":\"Bright Institute\"}]}");
        ActSchoolList pick = Robolectric.buildActivity(ActSchoolList.class).setup().get();

        assertEquals("1000", server.call("/school/list").form.get("pageSize"));
        RecyclerView rv = pick.findViewById(R.id.recyclerView);
        AppHost.idleUntil(() -> rv.getChildCount() == 3);
        assertEquals("Alpha University", name(rv, 0));
        TextView label0 = rv.getChildAt(0).findViewById(R.id.tvLabel);
        assertEquals("A", label0.getText().toString());
        // The second row opens the B group, so its label shows; the third row shares that letter,
        // so its label is gone. The test does not fix which B school comes first.
        assertEquals(View.VISIBLE, rv.getChildAt(1).findViewById(R.id.tvLabel).getVisibility());
        assertEquals(View.GONE, rv.getChildAt(2).findViewById(R.id.tvLabel).getVisibility());

        AppHost.idle(600); // taps closer than 500 ms are dropped
        // Bright Institute is found by name, because its position inside the B group is not fixed.
        View bright = name(rv, 1).equals("Bright Institute") ? rv.getChildAt(1) : rv.getChildAt(2);
        AppHost.tap(bright);
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals("3", ((Map) shadowOf(pick).getResultIntent().getSerializableExtra("data")).get("schoolId"));
        assertEquals("3", Key.schoolId);
        // The name is saved under "schoolName" in the same preferences file that holds the id.
        assertEquals("Bright Institute", RuntimeEnvironment.getApplication().getSharedPreferences("Cookie", 0).getString("schoolName", ""));
    }
}
