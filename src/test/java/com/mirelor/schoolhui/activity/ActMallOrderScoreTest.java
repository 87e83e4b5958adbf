/*
 * Tests the mall order review screen, ActMallOrderScore, opened with an order id and its goods
 * list. The test types a text for the single goods row, taps the right title button, and checks
 * the merComment request. It expects one commentInfo entry holding the goods' merId, the text, a
 * score of 5 that the test never set, and anonymous 2. The canned answer has code 500, so the
 * screen toasts the message and stays open.
 */
package com.mirelor.schoolhui.activity;

import static com.mirelor.schoolhui.AppHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.pojo.OrderListBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActMallOrderScoreTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void reviewSendsEachGoodsTextWithTheDefaultScoreAndARefusalKeepsTheScreen() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        server.answer("/mall/orderComment/merComment", "{\"code\":500,\"msg\":\"already reviewed\"}");
        // merId is the string "501" in this JSON, yet it is read back below as the number 501 from
        // commentInfo.
        OrderListBean.DataBean.OrderDetailListBean[] goods = new Gson().fromJson(
                "[{\"merId\":\"501\",\"name\":\"Green tea\",\"number\":2,\"unitPrice\":6.25}]",
                OrderListBean.DataBean.OrderDetailListBean[].class);
        Intent open = new Intent().setClassName("com.mirelor.schoolhui", ActMallOrderScore.class.getName())
                .putExtra("orderId", "82").putExtra("orderDetailList", new ArrayList<>(Arrays.asList(goods)));
        ActMallOrderScore score = Robolectric.buildActivity(ActMallOrderScore.class, open).setup().get();

        RecyclerView rv = score.findViewById(R.id.mall_order_score_rv);
        ((EditText) row(rv, 0).findViewById(R.id.item_edt)).setText("Fresh and cheap");
        AppHost.tap(score.tvRightMallBtn);

        backend.Backend.Call sent = server.call("/mall/orderComment/merComment");
        assertEquals("82", sent.form.get("orderId"));
        JSONObject info = new JSONArray(sent.form.get("commentInfo")).getJSONObject(0);
        assertEquals(501L, info.getLong("merId"));
        // The test sets no rating, so 5 is the default score, and it is sent as a string.
        assertEquals("5", info.getString("score"));
        assertEquals("Fresh and cheap", info.getString("content"));
        // The test never touches the anonymous choice, so 2 is the value it holds by default.
        assertEquals(2, info.getInt("anonymous"));
        AppHost.idleUntil(() -> "already reviewed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(score.isFinishing());
    }
}
