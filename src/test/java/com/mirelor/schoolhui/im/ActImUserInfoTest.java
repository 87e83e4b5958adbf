/*
 * Tests the IM profile page. A helper opens the page with an open profile whose album lock is
 * chosen by the test, and waits until the age is on screen. The first test checks the name and
 * school. It then opens the received-gift list and the bought-gift list from the profile and
 * checks their request fields and row text. The second test only checks that a locked album
 * doesn't keep the profile data from showing.
 */
package com.mirelor.schoolhui.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActVoteTest;
import com.mirelor.schoolhui.im.finance.a.ActConsumeRecordList;
import com.mirelor.schoolhui.im.finance.a.ActGiftRecordList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActImUserInfoTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void aProfileShowsItsDataAndOpensTheGiftsReceivedAndBought() throws Exception {
        ActImUserInfo profile = openProfileWithAlbumLock(1);
        // The expected name carries a trailing space, as the page renders it.
        assertEquals("Mei ", ((TextView) profile.findViewById(R.id.tvName)).getText().toString());
        assertEquals("North Campus", ((TextView) profile.findViewById(R.id.tvSchool)).getText().toString());

        server.answer("/friend/giftIncomeRecord/list", "{\"code\":200,\"data\":[{\"name\":\"Rose\",\"mark\":\"from Hao\","
                + "\"totalPrice\":\"5\",\"createDate\":\"2030-05-02\",\"imgAddress\":\"\"}]}");
        AppHost.tap(profile.findViewById(R.id.tvGift));
        Intent gifts = shadowOf(profile).getNextStartedActivity();
        assertEquals(ActGiftRecordList.class.getName(), gifts.getComponent().getClassName());
        ActGiftRecordList received = Robolectric.buildActivity(ActGiftRecordList.class, gifts).setup().get();
        // The profile was opened with an empty id, and the gift list asks for the signed-in
        // account, 7.
        assertEquals("7", server.call("/friend/giftIncomeRecord/list").form.get("receiveAccountId"));
        View row = ActVoteTest.listWith(received, 1).getChildAt(0);
        // A received gift's label is the name in 「」 brackets, then "-" and the mark; the money is
        // totalPrice with a "+" before it.
        assertEquals("「Rose」-from Hao", ((TextView) row.findViewById(R.id.tvLabel)).getText().toString());
        assertEquals("+5", ((TextView) row.findViewById(R.id.tvMoney)).getText().toString());

        server.answer("/friend/giftBuyRecord/list", "{\"code\":200,\"data\":[{\"name\":\"Rose\",\"number\":\"2\","
                + "\"totalPrice\":\"5\",\"createDate\":\"2030-05-02\",\"imgAddress\":\"\"}]}");
        AppHost.tap(profile.findViewById(R.id.tvConsume));
        Intent spent = shadowOf(profile).getNextStartedActivity();
        assertEquals(ActConsumeRecordList.class.getName(), spent.getComponent().getClassName());
        ActConsumeRecordList bought = Robolectric.buildActivity(ActConsumeRecordList.class, spent).setup().get();
        server.call("/friend/giftBuyRecord/list");
        RecyclerView list = ActVoteTest.listWith(bought, 1);
        // A bought gift reads "购买 " followed by the name in 「」 brackets, then "x" and the number,
        // here 2.
        assertEquals("购买 「Rose」x2", ((TextView) list.getChildAt(0).findViewById(R.id.tvLabel)).getText().toString());
    }

    @Test
    public void anOpenProfileWithALockedAlbumStillShowsItsData() throws Exception {
        // Album lock 2 must not stop the helper's wait for the age from succeeding.
        openProfileWithAlbumLock(2);
    }

    /** An open profile (lock 1) whose album has the given lock, once its data (age 20) shows. */
    private ActImUserInfo openProfileWithAlbumLock(int albumLock) throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        server.answer("/friend/accountInfo/list", "{\"code\":200,\"data\":[{\"nickname\":\"Mei\",\"sex\":2,\"icon\":\"\","
                + "\"age\":\"20\",\"school\":{\"name\":\"North Campus\",\"schoolId\":12},\"lock\":1}]}");
        server.answer("/friend/accountAlbum/list", "{\"code\":200,\"data\":[{\"icon\":\"\",\"lock\":" + albumLock + "}]}");
        ActImUserInfo profile = Robolectric.buildActivity(ActImUserInfo.class,
                ActImUserInfo.getIntent(RuntimeEnvironment.getApplication(), "")).setup().get();
        // isShown is checked as well as the text, so the age counts only once its view is actually
        // on screen and not merely filled in.
        AppHost.idleUntil(() -> {
            TextView age = profile.findViewById(R.id.tvAge);
            return age != null && age.isShown() && "20".contentEquals(age.getText());
        });
        return profile;
    }
}
