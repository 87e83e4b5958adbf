/*
 * Robolectric test of the reading-history list, built by
 * FrgNewsMyFavoritesOrHistoryList.newInstance(3) and hosted in ActFrg. It loads the signed-in
 * account's history, taps the toolbar's right button and then the delete buttons. Deleting with
 * nothing selected only toasts, while delete-all asks in a "delete" dialog before it sends
 * browsingHistoryId "all" and reloads the list. count is ActNewsDetailTest's helper for calls to
 * one path.
 */
package com.mirelor.schoolhui.activity;

import static com.mirelor.schoolhui.activity.ActNewsDetailTest.count;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.news.FrgNewsMyFavoritesOrHistoryList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My reading history, which my news centre opens in ActFrg. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingHistoryTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void myHistoryIsListedAndCanBeClearedAfterConfirming() throws Exception {
        // Two history entries, so the adapter count 2 marks the first load as bound.
        server.answer("/news/browsingHistory/list", "{\"code\":200,\"data\":[{\"comprehensiveType\":1,\"browsingHistoryId\":\"1\",\"title\":\"A\"},"
                + "{\"comprehensiveType\":1,\"browsingHistoryId\":\"2\",\"title\":\"B\"}]}");
        server.answer("/news/browsingHistory/delete", "{\"code\":200}");
        AppHost.signIn("41", "12", "North Campus");
        FrgNewsMyFavoritesOrHistoryList frg = FrgNewsMyFavoritesOrHistoryList.newInstance(3);
        ActFrg act = Robolectric.buildActivity(ActFrg.class, ActFrg.getIntent(RuntimeEnvironment.getApplication(), frg)).setup().get();

        // The list request carries the account id given to signIn.
        assertEquals("41", server.call("/news/browsingHistory/list").form.get("accountId"));
        RecyclerView list = act.findViewById(R.id.new_order_manage_rv);
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 2);

        // tvRight is tapped before the delete buttons; tvDelete with no selection only shows a
        // toast.
        AppHost.tap(act.tvRight);
        AppHost.tap(act.findViewById(R.id.tvDelete));
        assertEquals("请选择要删除的内容", ShadowToast.getTextOfLatestToast());
        AppHost.tap(act.findViewById(R.id.tvDeleteAll));
        AppHost.idleUntil(() -> frg.getChildFragmentManager().findFragmentByTag("delete") != null);
        Fragment confirm = frg.getChildFragmentManager().findFragmentByTag("delete");
        // No delete request is sent before the dialog is confirmed.
        assertEquals(0, count(server, "/news/browsingHistory/delete"));
        AppHost.tap(confirm.getView().findViewById(R.id.tvOk));

        assertEquals("all", server.call("/news/browsingHistory/delete").form.get("browsingHistoryId"));
        AppHost.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // A second list call after the success toast is the reload that follows the deletion.
        AppHost.idleUntil(() -> count(server, "/news/browsingHistory/list") == 2);
    }
}
