/*
 * Tests the meal receipt address flow reached from checkout. ActAddressMealList loads the
 * account's addresses for one school and splits them into this school's list and an other-school
 * list. ActAddressMealEdit creates a new address after checking its fields and lets the user pick
 * a meal point from FrgAddressMealListDialog, and ActAddressMealFeedback reports a missing point.
 * Each screen is built from the intent its predecessor started, and results come back through the
 * shadow's result code and result intent.
 */
package com.mirelor.schoolhui.address.meal.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.address.meal.f.FrgAddressMealListDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActAddressMealListTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * HERE belongs to school "12", the one passed to the list, and ELSEWHERE to school "40", so
     * each of the two lists gets exactly one row.
     */
    static final String HERE = "{\"mealReceiptInfoId\":\"m1\",\"name\":\"Li Lei\",\"phone\":\"13800001111\","
            + "\"mealPoint\":\"Gate 2\",\"address\":\"Room 101\",\"school\":{\"schoolId\":\"12\",\"name\":\"North Campus\"}}";
    static final String ELSEWHERE = "{\"mealReceiptInfoId\":\"m2\",\"name\":\"Li Lei\",\"phone\":\"13900002222\","
            + "\"mealPoint\":\"Hall\",\"address\":\"\",\"school\":{\"schoolId\":\"40\",\"name\":\"East Campus\"}}";

    @Before
    public void signIn() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
    }

    /**
     * Counts recorded requests to one path while holding the calls list's own lock, so the
     * assertions can check that a request was not sent.
     */
    private long calls(String path) {
        synchronized (server.backend.calls) {
            return server.backend.calls.stream().filter(c -> c.path.equals(path)).count();
        }
    }

    /**
     * The list reply must be queued before the activity is built, because the list request is sent
     * during setup.
     */
    private ActAddressMealList open(Map current, String listJson) throws Exception {
        server.answer("/mealReceiptInfo/list", listJson);
        return Robolectric.buildActivity(ActAddressMealList.class,
                ActAddressMealList.getIntent(RuntimeEnvironment.getApplication(), current, "12")).setup().get();
    }

    @Test
    public void checkoutOffersOnlyThisSchoolsMealAddressesAndReturnsThePick() throws Exception {
        HashMap<String, Object> current = new HashMap<>();
        current.put("mealReceiptInfoId", "m1");
        ActAddressMealList list = open(current, "{\"code\":200,\"data\":[" + HERE + "," + ELSEWHERE + "]}");

        Backend.Call load = server.call("/mealReceiptInfo/list");
        // The list request goes to module "0" and carries both the school and the account id.
        assertEquals("0", load.module);
        assertEquals("12", load.form.get("schoolId"));
        assertEquals("7", load.form.get("accountId"));
        RecyclerView mine = list.findViewById(R.id.recyclerView);
        RecyclerView other = list.findViewById(R.id.recyclerView1);
        AppHost.idleUntil(() -> mine.getAdapter().getItemCount() == 1);
        assertEquals(1, other.getAdapter().getItemCount());
        View first = AppHost.row(mine, 0);
        // The row text joins the school name, the meal point and the address with tab characters.
        assertEquals("North Campus\tGate 2\tRoom 101", ((TextView) first.findViewById(R.id.item_desc)).getText().toString());
        // The row whose mealReceiptInfoId matches the current pick passed in ("m1") is marked as
        // the default.
        assertTrue(first.findViewById(R.id.tvDefault).isSelected());
        // Rows from another school keep their edit icon invisible rather than gone.
        assertEquals(View.INVISIBLE, AppHost.row(other, 0).findViewById(R.id.ivEdit).getVisibility());

        AppHost.tap(AppHost.row(other, 0));
        // The tip is shown through a fragment transaction, which runs only once the main looper
        // has been idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(list.getSupportFragmentManager().findFragmentByTag("tip"));
        // Tapping another school's address shows the tip fragment and keeps the list open instead
        // of returning that address.
        assertFalse(list.isFinishing());

        AppHost.tap(AppHost.row(mine, 0));
        assertTrue(list.isFinishing());
        // Picking this school's address finishes the list with result code 292 and passes the
        // chosen map back as the "selectAddress" extra.
        assertEquals(292, shadowOf(list).getResultCode());
        Map picked = (Map) shadowOf(list).getResultIntent().getSerializableExtra("selectAddress");
        assertEquals("m1", picked.get("mealReceiptInfoId"));
    }

    @Test
    public void newMealAddressNeedsANameAndAMealPointOfTheSchool() throws Exception {
        // A null current pick and an empty reply make the list show its empty panel, which also
        // serves as the way to add an address.
        ActAddressMealList list = open(null, "{\"code\":200,\"data\":[]}");
        AppHost.idleUntil(() -> list.findViewById(R.id.llEmpty).getVisibility() == View.VISIBLE);
        AppHost.tap(list.findViewById(R.id.llEmpty));
        Intent next = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("12", next.getStringExtra("schoolId"));
        ActAddressMealEdit edit = Robolectric.buildActivity(ActAddressMealEdit.class, next).setup().get();

        AppHost.tap(edit.findViewById(R.id.tvSave));
        // Saving checks the name first; the meal point is checked only once name and phone are
        // filled in.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.edtName)).setText("Li Lei");
        ((EditText) edit.findViewById(R.id.edtPhone)).setText("13800001111");
        AppHost.tap(edit.findViewById(R.id.tvSave));
        assertEquals("请选择收餐地址", ShadowToast.getTextOfLatestToast());

        server.answer("/mealPoint/list", "{\"code\":200,\"data\":[{\"name\":\"Gate 2\",\"school\":{\"name\":\"North Campus\"}},"
                + "{\"name\":\"Hall\",\"school\":{\"name\":\"North Campus\"}}]}");
        AppHost.tap(edit.findViewById(R.id.edtAddress));
        // The meal point list is requested for the same school "12" that the list passed to the
        // edit screen.
        assertEquals("12", server.call("/mealPoint/list").form.get("schoolId"));
        AppHost.idleUntil(() -> edit.getSupportFragmentManager().findFragmentByTag("list") != null);
        FrgAddressMealListDialog points = (FrgAddressMealListDialog) edit.getSupportFragmentManager().findFragmentByTag("list");
        RecyclerView grid = points.findViewById(R.id.recyclerView);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Picking the second point sets the field to the school name and "Hall" joined by a tab,
        // and saves nothing yet.
        AppHost.tap(AppHost.row(grid, 1));
        AppHost.idleUntil(() -> "North Campus\tHall".contentEquals(((TextView) edit.findViewById(R.id.edtAddress)).getText()));
        assertEquals(0, calls("/mealReceiptInfo/add"));

        server.answer("/mealReceiptInfo/add", "{\"code\":200,\"data\":[{\"mealReceiptInfoId\":\"m9\"}]}");
        AppHost.tap(edit.findViewById(R.id.tvSave));
        Backend.Call add = server.call("/mealReceiptInfo/add");
        // Only the point's own name "Hall" is sent as mealPoint, without the school name shown in
        // the field.
        assertEquals("Hall", add.form.get("mealPoint"));
        assertEquals("12", add.form.get("schoolId"));
        assertEquals("13800001111", add.form.get("phone"));
        assertEquals("7", add.form.get("accountId"));
        AppHost.idleUntil(edit::isFinishing);
        // A successful add finishes the edit screen with RESULT_OK, which is what the list waits
        // for.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    @Test
    public void thePointListStillClosesWhenTheScreenIsRebuilt() throws Exception {
        server.answer("/mealPoint/list", "{\"code\":200,\"data\":[{\"name\":\"Gate 2\",\"school\":{\"name\":\"North Campus\"}}]}");
        ActivityController<ActAddressMealEdit> screen = Robolectric.buildActivity(ActAddressMealEdit.class, ActAddressMealEdit.getIntent(
                RuntimeEnvironment.getApplication(), new java.util.ArrayList<>(), null).putExtra("schoolId", "12")).setup();
        AppHost.tap(screen.get().findViewById(R.id.edtAddress));
        AppHost.idleUntil(() -> screen.get().getSupportFragmentManager().findFragmentByTag("list") != null);
        // The point list must be found again by its "list" tag after the rebuild, and its close
        // button must still remove it.
        screen.recreate(); // as after turning the phone
        AppHost.idle(100);
        FrgAddressMealListDialog points = (FrgAddressMealListDialog) screen.get().getSupportFragmentManager().findFragmentByTag("list");
        AppHost.tap(points.findViewById(R.id.ivClose));
        AppHost.idle(100);
        // Once closed, the fragment is gone from the new activity's fragment manager.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("list"));
    }

    @Test
    public void aMissingMealPointIsReportedFromThePointList() throws Exception {
        server.answer("/mealPoint/list", "{\"code\":200,\"data\":[{\"name\":\"Gate 2\",\"school\":{\"name\":\"North Campus\"}}]}");
        server.answer("/mealPointFeedback/submitFeedback", "{\"code\":200}");
        ActAddressMealEdit edit = Robolectric.buildActivity(ActAddressMealEdit.class, ActAddressMealEdit.getIntent(
                RuntimeEnvironment.getApplication(), new java.util.ArrayList<>(), null).putExtra("schoolId", "12")).setup().get();
        AppHost.tap(edit.findViewById(R.id.edtAddress));
        AppHost.idleUntil(() -> edit.getSupportFragmentManager().findFragmentByTag("list") != null);
        FrgAddressMealListDialog points = (FrgAddressMealListDialog) edit.getSupportFragmentManager().findFragmentByTag("list");
        // The point list shows the school name taken from the points reply, and the feedback
        // screen shows the same name.
        assertEquals("North Campus", ((TextView) points.findViewById(R.id.tvSchool)).getText().toString());
        AppHost.tap(points.findViewById(R.id.tvFeedback));
        Intent next = shadowOf(edit).getNextStartedActivity();
        ActAddressMealFeedback feedback = Robolectric.buildActivity(ActAddressMealFeedback.class, next).setup().get();
        assertEquals("North Campus", ((TextView) feedback.findViewById(R.id.tvSchool)).getText().toString());

        AppHost.tap(feedback.findViewById(R.id.tvSubmit));
        // An empty feedback is refused with a toast before any request is sent.
        assertEquals("请输入反馈信息", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.edt)).setText("Please add the library gate");
        // The counter shows the typed length against a limit of 200; the sentence entered is 27
        // characters long.
        assertEquals("27/200", ((TextView) feedback.findViewById(R.id.tvCount)).getText().toString());
        AppHost.idle(200);
        // The 200 ms let any pending work run, and still no feedback request may have been sent by
        // the refused tap.
        assertEquals(0, calls("/mealPointFeedback/submitFeedback"));
        AppHost.tap(feedback.findViewById(R.id.tvSubmit));
        Backend.Call sent = server.call("/mealPointFeedback/submitFeedback");
        assertEquals("Please add the library gate", sent.form.get("content"));
        assertEquals("12", sent.form.get("schoolId"));
        // The feedback goes to module "0" with the text and the school id "12".
        assertEquals("0", sent.module);
        AppHost.idleUntil(() -> feedback.getSupportFragmentManager().findFragmentByTag("suc") != null);
    }
}
