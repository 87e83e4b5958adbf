/*
 * Checks the share dialog from two entry points. First it is opened from a vote player's row in
 * ActVoteDetail, and the dialog's url, urlOld and title fields are read to check the path and web
 * link built for player 901 and sharing account 7. Second it is created directly with newInstance
 * on a short-video address with a callback, where report and download both show and download hands
 * a value back. The dialog is found by the tag "share", and the test polls because showing and
 * dismissing are committed asynchronously.
 */
package com.mirelor.schoolhui.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActVoteDetail;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FrgShareDialogTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void sharingAPlayerOffersTheMiniProgramPageAndTheWebLink() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        server.answer("/vote/activity/load", "{\"code\":200,\"data\":[{\"title\":\"Campus Voice\",\"voteEndDate\":\"2000-01-01 00:00:00\"}]}");
        server.answer("/vote/player/list", "{\"code\":200,\"data\":[{\"playerId\":\"901\",\"activityId\":\"51\",\"index\":1,"
                + "\"name\":\"Lin\",\"pollCount\":33,\"imgAddress\":\"\"}]}");
        // The row map given to ActVoteDetail.getIntent holds only the activity id and title.
        Map<String, Object> item = new HashMap<>();
        item.put("activityId", "51");
        item.put("title", "Campus Voice");
        ActVoteDetail page = Robolectric.buildActivity(ActVoteDetail.class,
                ActVoteDetail.getIntent(RuntimeEnvironment.getApplication(), item)).setup().get();
        RecyclerView rv = page.findViewById(R.id.recyclerView);
        AppHost.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        // Measuring and laying out the list at 1080 by 4000 makes its first row an attached child,
        // so getChildAt(0) has a view to tap.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);

        AppHost.tap(rv.getChildAt(0).findViewById(R.id.tvLeft));
        // The dialog lives in the child fragment manager of the page's first fragment, not in the
        // activity's own manager, so it is looked up there.
        FragmentManager fm = page.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
        AppHost.idleUntil(() -> fm.findFragmentByTag("share") != null);
        FrgShareDialog share = (FrgShareDialog) fm.findFragmentByTag("share");
        AppHost.idleUntil(() -> share.getView() != null);
        // The path must carry playerId 901 from the player reply followed by an inviteCode. The
        // web link must start with baseURL plus /home/ and end with the player id and
        // spreadAccountId 7, the signed-in account.
        assertTrue(share.url, share.url.startsWith("/pages/vote-package/pages/vote-detail/index?playerId=901&inviteCode="));
        assertTrue(share.urlOld, share.urlOld.startsWith(UtilsOKHttp.baseURL + "/home/"));
        assertTrue(share.urlOld, share.urlOld.endsWith("=901&spreadAccountId=7"));
        assertEquals("Campus Voice", share.title);
        // no report callback, not a short video: neither report nor download is offered
        assertEquals(View.GONE, share.getView().findViewById(R.id.tvReport).getVisibility());
        assertEquals(View.GONE, share.getView().findViewById(R.id.tvDownload).getVisibility());

        // Tapping tvWx must dismiss the dialog, after which the tag lookup returns null.
        AppHost.tap(share.getView().findViewById(R.id.tvWx));
        AppHost.idleUntil(() -> fm.findFragmentByTag("share") == null);
    }

    @Test
    public void reportAndDownloadHandBackToTheCaller() throws Exception {
        // A one-slot array lets the lambda store the callback's value. It stays null until the
        // callback runs.
        Boolean[] got = new Boolean[1];
        androidx.fragment.app.FragmentActivity act = Robolectric.buildActivity(
                com.mirelor.schoolhui.activity.ActivitiesSignUpActivity.class).setup().get();
        // This address under baseURL, together with a non-null callback, is the case in which both
        // report and download must be visible.
        FrgShareDialog share = FrgShareDialog.newInstance(UtilsOKHttp.baseURL + "/svideo/v.html", "t", "d", "", r -> got[0] = r);
        share.show(act.getSupportFragmentManager(), "share");
        AppHost.idleUntil(() -> share.getView() != null);
        assertEquals(View.VISIBLE, share.getView().findViewById(R.id.tvReport).getVisibility());
        assertEquals(View.VISIBLE, share.getView().findViewById(R.id.tvDownload).getVisibility());
        AppHost.tap(share.getView().findViewById(R.id.tvDownload));
        // Tapping download must hand Boolean.FALSE to the callback.
        assertEquals(Boolean.FALSE, got[0]);
    }
}
