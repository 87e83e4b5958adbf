package com.mirelor.schoolhui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.im.finance.a.ActAddBankAccountInfo;

import com.mirelor.schoolhui.util.Utils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActAddBankAccountInfoTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The app ignores a tap within 500 ms of the one before (a static guard that outlives a test). */
    @org.junit.Before
    public void clicksStartFresh() {
        Utils.lastClickTime = 0;
    }

    @Test
    public void anAlipayAccountIsCheckedThenBound() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        ActAddBankAccountInfo page = Robolectric.buildActivity(ActAddBankAccountInfo.class,
                ActAddBankAccountInfo.getIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rlZfb).getVisibility());

        Utils.lastClickTime = 0;
        AppHost.tap(page.findViewById(R.id.tvAddAccount));
        assertEquals("请输入支付宝实名认证姓名", ShadowToast.getTextOfLatestToast());
        Utils.lastClickTime = 0; // past the app's fast-click guard
        ((EditText) page.findViewById(R.id.edtZfbName)).setText("Lin Wei");
        Utils.lastClickTime = 0;
        AppHost.tap(page.findViewById(R.id.tvAddAccount));
        assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());
        AppHost.idle(200);
        assertEquals(0, server.backend.calls.size());

        Utils.lastClickTime = 0; // past the app's fast-click guard
        ((EditText) page.findViewById(R.id.edtZfbNumber)).setText("lin@example.com");
        server.answer("/capital/userCollectionAccount/bind", "{\"code\":200}");
        Utils.lastClickTime = 0;
        AppHost.tap(page.findViewById(R.id.tvAddAccount));
        Backend.Call bind = server.call("/capital/userCollectionAccount/bind");
        assertEquals("1", bind.form.get("type"));
        assertEquals("Lin Wei", bind.form.get("realName"));
        assertEquals("lin@example.com", bind.form.get("accountName"));
        assertEquals("7", bind.form.get("accountId"));
        AppHost.idleUntil(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void aBankCardNeedsItsBranchAndARefusalKeepsThePage() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        ActAddBankAccountInfo page = Robolectric.buildActivity(ActAddBankAccountInfo.class,
                ActAddBankAccountInfo.getIntent(RuntimeEnvironment.getApplication(), 3)).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rlBank).getVisibility());
        ((EditText) page.findViewById(R.id.edtBankNumber)).setText("6222000011112222");
        ((EditText) page.findViewById(R.id.edtName)).setText("Lin Wei");
        Utils.lastClickTime = 0;
        AppHost.tap(page.findViewById(R.id.tvAddAccount));
        assertEquals("请选择开户总行", ShadowToast.getTextOfLatestToast());
        AppHost.idle(200);
        assertEquals(0, server.backend.calls.size());

        page = Robolectric.buildActivity(ActAddBankAccountInfo.class,
                ActAddBankAccountInfo.getIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        ((EditText) page.findViewById(R.id.edtZfbName)).setText("Lin Wei");
        ((EditText) page.findViewById(R.id.edtZfbNumber)).setText("lin@example.com");
        server.answer("/capital/userCollectionAccount/bind", "{\"code\":400,\"msg\":\"Account already bound\"}");
        Utils.lastClickTime = 0; // past the app's fast-click guard
        AppHost.tap(page.findViewById(R.id.tvAddAccount));
        server.call("/capital/userCollectionAccount/bind");
        AppHost.idleUntil(() -> "Account already bound".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
    }
}
