/*
 * Tests the one-to-one chat and the nickname task page against a scripted backend. chatWithMei
 * opens the chat the way the IM pages do. The chat first looks up the room for the two account
 * ids, then loads its messages. The first test sends text and rejects a blank message. The second
 * checks how text, picture and gift messages are laid out, then sends a gift through the gift grid
 * and the send sheet. The third checks that a failed nickname accept shows a toast, reloads the
 * records and keeps the row's accept button.
 */
package com.mirelor.schoolhui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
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
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActMessageDetailTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void aChatFindsTheRoomAndSendsATextButNotABlankOne() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        server.answer("/friend/chatRoom/list", "{\"code\":200,\"data\":[{\"chatRoomId\":\"r1\"}]}");
        server.answer("/friend/message/list", "{\"code\":200,\"data\":[]}");
        ActMessageDetail chat = chatWithMei();
        // The room lookup sends the signed-in id and then the other user's id, joined by a comma.
        assertEquals("7,22", server.call("/friend/chatRoom/list").form.get("accountIds"));
        server.call("/friend/message/list");

        // With nothing typed, tapping send only shows the empty-message toast.
        AppHost.tap(chat.findViewById(R.id.tvSend));
        assertEquals("请勿发送空消息", ShadowToast.getTextOfLatestToast());

        EditText edt = chat.findViewById(R.id.edtContent);
        edt.setText("Hello");
        server.answer("/friend/message/sendMessage", "{\"code\":200}");
        AppHost.tap(chat.findViewById(R.id.tvSend));
        Backend.Call send = server.call("/friend/message/sendMessage");
        assertEquals("22", send.form.get("businessId"));
        assertEquals("7", send.form.get("sender"));
        assertEquals("Hello", send.form.get("content"));
        // Action 21 marks a text message; the second test shows these in the content views.
        assertEquals("21", send.form.get("action"));
        // A successful send clears the input and appends the message as the list's first item.
        AppHost.idleUntil(() -> edt.getText().length() == 0);
        RecyclerView rv = chat.findViewById(R.id.recyclerView);
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    /** The chat with user 22 (Mei), opened as the IM pages open it. */
    private static ActMessageDetail chatWithMei() {
        // The map carries the other user's accountId and nickname; the chat uses that accountId as
        // businessId when sending.
        Map<String, Object> other = new HashMap<>();
        other.put("accountId", "22");
        other.put("nickname", "Mei");
        return Robolectric.buildActivity(ActMessageDetail.class,
                ActMessageDetail.getIntent(RuntimeEnvironment.getApplication(), other, "Talk")).setup().get();
    }

    /** A finger's tap (down, then up) on a shown view: the chat's gift button watches touches, not clicks. */
    private static void touch(View v) throws InterruptedException {
        // Idles 510 ms first, so that a view that is still appearing has time to lay out before it
        // is checked as touchable.
        AppHost.idle(510);
        assertTrue("a user can't touch it", v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        long t = SystemClock.uptimeMillis();
        // Both events land at the view's centre, with the up event timed 80 ms after the down.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aChatShowsTextPictureAndGiftMessagesAndSendsAGiftFromThePanel() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        server.answer("/friend/chatRoom/list", "{\"code\":200,\"data\":[{\"chatRoomId\":\"r1\"}]}");
        // newest first, as the server pages them
        server.answer("/friend/message/list", "{\"code\":200,\"data\":["
                + "{\"sender\":\"22\",\"action\":31,\"content\":\"\",\"title\":\"Tulip X1\"},"
                + "{\"sender\":\"22\",\"action\":22,\"content\":\"\"},"
                + "{\"sender\":\"22\",\"action\":21,\"content\":\"Hi there\"},"
                + "{\"sender\":\"7\",\"action\":31,\"content\":\"\",\"title\":\"Rose X1\"},"
                + "{\"sender\":\"7\",\"action\":22,\"content\":\"\"},"
                + "{\"sender\":\"7\",\"action\":21,\"content\":\"Hello\"}]}");
        // These replies feed the other user's icon, the gift grid and the balance shown in the
        // send sheet.
        server.answer("/friend/accountInfo/list", "{\"code\":200,\"data\":[{\"accountId\":\"22\",\"icon\":\"\"}]}");
        server.answer("/friend/gift/list", "{\"code\":200,\"data\":[{\"giftId\":\"12\",\"name\":\"Rose\",\"unitPrice\":\"2.5\",\"imgAddress\":\"\"}]}");
        server.answer("/capital/userWallet/list", "{\"code\":200,\"data\":[{\"money\":\"10\"}]}");
        ActMessageDetail chat = chatWithMei();
        RecyclerView rv = chat.findViewById(R.id.recyclerView);
        // The reply is newest first but the list shows oldest first, so the server's last entry,
        // "Hello" from account 7, becomes row 0.
        AppHost.idleUntil(() -> rv.getAdapter().getItemCount() == 6);

        View mine = AppHost.row(rv, 0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rlMy).getVisibility());
        assertEquals("Hello", text(mine, R.id.tvMyContent));
        // Rows 0 to 2 are the signed-in user's text, picture (action 22) and gift (action 31, with
        // its title shown as text); rows 3 to 5 are the same kinds from account 22.
        assertTrue(AppHost.row(rv, 1).findViewById(R.id.ivMyPic).isShown());
        View myGift = AppHost.row(rv, 2);
        assertTrue(myGift.findViewById(R.id.llMyGift1).isShown());
        assertEquals("Rose X1", text(myGift, R.id.tvMyContent1));
        View theirs = AppHost.row(rv, 3);
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.rlOther).getVisibility());
        assertEquals("Hi there", text(theirs, R.id.tvOtherContent));
        assertTrue(AppHost.row(rv, 4).findViewById(R.id.ivOtherPic).isShown());
        View theirGift = AppHost.row(rv, 5);
        assertTrue(theirGift.findViewById(R.id.llOtherGift1).isShown());
        assertEquals("Tulip X1", text(theirGift, R.id.tvOtherContent1));

        // the gift button opens the gift grid under the input; a gift opens the send sheet
        touch(chat.findViewById(R.id.tvSendGift));
        RecyclerView gifts = chat.findViewById(R.id.recyclerViewGift);
        AppHost.idleUntil(() -> gifts.isShown() && gifts.getChildCount() == 1);
        View rose = AppHost.row(gifts, 0);
        assertEquals("Rose", text(rose, R.id.tvName));
        assertEquals("¥2.5", text(rose, R.id.tvMoney));
        AppHost.tap(rose);
        // Tapping a gift opens the send sheet, a dialog tagged "tag".
        AppHost.idleUntil(() -> chat.getSupportFragmentManager().findFragmentByTag("tag") != null);
        DialogFragment sheet = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("tag");
        AppHost.idleUntil(() -> sheet.getView() != null && "余额：10元".contentEquals(((TextView) sheet.getView().findViewById(R.id.tvBalance)).getText()));
        // One tap on ivAdd raises the count from 1 to 2, so the total is 2 × 2.5 = 5.0.
        AppHost.tap(sheet.getView().findViewById(R.id.ivAdd));
        assertEquals("总计：5.0元", text(sheet.getView(), R.id.tvTotalPrice));
        server.answer("/friend/gift/giveGift", "{\"code\":200}");
        AppHost.tap(sheet.getView().findViewById(R.id.tvSend));
        Backend.Call give = server.call("/friend/gift/giveGift");
        assertEquals("22", give.form.get("receiveAccountId"));
        // giftList is a JSON array in which giftId is a number (12), although the reply gave it as
        // the string "12".
        assertEquals("[{\"giftId\":12,\"number\":2}]", give.form.get("giftList"));
        AppHost.idleUntil(() -> rv.getAdapter().getItemCount() == 7);
        // The sent gift is appended as a seventh row reading "送出", the gift name, "X" and the
        // count.
        assertEquals("送出RoseX2", text(AppHost.row(rv, 6), R.id.tvMyContent1));
    }

    @Test
    public void aNicknameAcceptThatFailsSaysSoAndReloadsTheRecords() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        server.answer("/friend/friendTask/list", "{\"code\":200,\"data\":[{\"ruleTip\":\"Name a friend\",\"operationIntroduce\":\"\"}]}");
        server.answer("/friend/taskRecord/list", "{\"code\":200,\"data\":[{\"taskRecordId\":\"55\",\"status\":1,"
                + "\"accountId\":\"22\",\"mark\":\"{\\\"nickname\\\":\\\"Kitty\\\"}\"}]}");
        // The task map also carries businessType 1, which the nickname page receives along with
        // the other user's id, "22".
        Map<String, Object> task = new HashMap<>(); // the task row that the chat's task panel hands on
        task.put("friendTaskId", "t1");
        task.put("businessType", 1);
        ActGiveNickName names = Robolectric.buildActivity(ActGiveNickName.class,
                ActGiveNickName.getIntent(RuntimeEnvironment.getApplication(), task, "22")).setup().get();
        RecyclerView rv = names.findViewById(R.id.recyclerView);
        AppHost.idleUntil(() -> rv.getChildCount() == 1);
        // The name suggested in the record's mark JSON, "Kitty", is shown on the row.
        assertEquals("Kitty", ((TextView) rv.getChildAt(0).findViewById(R.id.tvName)).getText().toString());

        // No reply is registered for giveNickname, so the accept request fails.
        AppHost.tap(rv.getChildAt(0).findViewById(R.id.tvActionOk)); // unanswered
        assertEquals("55", server.call("/friend/friendTask/giveNickname").form.get("taskRecordId"));
        AppHost.idleUntil(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed accept triggers a second record request, and the row it reloads still offers
        // the accept button.
        AppHost.idleUntil(() -> server.backend.calls.stream().filter(c -> c.path.equals("/friend/taskRecord/list")).count() == 2);
        AppHost.idleUntil(() -> rv.getChildCount() == 1);
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.tvActionOk).getVisibility());
    }
}
