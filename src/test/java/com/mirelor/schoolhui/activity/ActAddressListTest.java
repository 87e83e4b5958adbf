package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.dialog.FrgAddressSelectAreaCodeDialog;
import com.mirelor.schoolhui.fragment.dialog.FrgAddressSelectStreetDialog;
import com.mirelor.schoolhui.fragment.dialog.FrgAddressTipDialog;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.pojo.ShippingAddressListBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActAddressListTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * The default address (isDefault 1), tagged home and with coordinates and a street; tests
     * expect it as the first row.
     */
    static final String HOME = "{\"receiptInfoId\":\"31\",\"name\":\"Li Lei\",\"phone\":\"13800001111\",\"sex\":1,"
            + "\"province\":\"浙江省\",\"city\":\"杭州市\",\"area\":\"西湖区\",\"street\":\"灵隐街道\",\"address\":\"Dorm 5\","
            + "\"latitude\":\"30.2\",\"longitude\":\"120.1\",\"tag\":\"home\",\"isDefault\":1}";
    /**
     * Not the default (isDefault 2), with an empty tag, empty coordinates and no street; the first
     * test expects its row label to be "H".
     */
    static final String WORK = "{\"receiptInfoId\":\"32\",\"name\":\"Han Meimei\",\"phone\":\"13900002222\",\"sex\":2,"
            + "\"province\":\"北京市\",\"city\":\"市辖区\",\"area\":\"海淀区\",\"address\":\"Lab 3\",\"latitude\":\"\","
            + "\"longitude\":\"\",\"tag\":\"\",\"isDefault\":2}";

    @Before
    public void signIn() throws Exception {
        // Stores a session for account 7 at school 12; tests below check that accountId 7 and the
        // cookie SESSION=7 reach the server.
        AppHost.signIn("7", "12", "North Campus");
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Holds the list's lock while streaming it, because the server's thread may append calls while
     * the test counts them.
     */
    private long calls(String path) {
        synchronized (server.backend.calls) {
            return server.backend.calls.stream().filter(c -> c.path.equals(path)).count();
        }
    }

    /**
     * The answer is written before the activity is built, because setup() runs onCreate, which can
     * send the list request at once.
     */
    private ActAddressList open(int type, String listJson) throws Exception {
        server.answer("/receiptInfo/list", listJson);
        return Robolectric.buildActivity(ActAddressList.class,
                ActAddressList.getIntent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    @Test
    public void listShowsTheAddressesAndMakesOneTheDefault() throws Exception {
        server.answer("/receiptInfo/update", "{\"code\":200}");
        ActAddressList list = open(ActAddressList.TYPE_FROM_SETTINGS, "{\"code\":200,\"data\":[" + HOME + "," + WORK + "]}");

        Backend.Call load = server.call("/receiptInfo/list");
        assertEquals("7", load.form.get("accountId"));
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // The adapter fills only after the answer is handled on the main looper, so its count is
        // polled.
        AppHost.idleUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, list.findViewById(R.id.llEmpty).getVisibility());
        View first = AppHost.row(rv, 0);
        assertEquals("Li Lei", text(first, R.id.item_name));
        // The description is expected to start with the default and tag labels and to end with
        // province, city, area, street and address joined by single spaces.
        assertTrue(text(first, R.id.item_desc).startsWith(" 默认  家 "));
        assertTrue(text(first, R.id.item_desc).endsWith("浙江省 杭州市 西湖区 灵隐街道 Dorm 5"));
        assertEquals("H", text(AppHost.row(rv, 1), R.id.item_label));

        // Setting the second row as default sends the whole address with isDefault 1 and the
        // session cookie; the list is then reloaded, which makes a second list request.
        AppHost.tap(AppHost.row(rv, 1).findViewById(R.id.tvDefault));
        Backend.Call update = server.call("/receiptInfo/update");
        assertEquals("32", update.form.get("receiptInfoId"));
        assertEquals("1", update.form.get("isDefault"));
        assertEquals("Han Meimei", update.form.get("name"));
        assertEquals("SESSION=7", update.cookie);
        AppHost.idleUntil(() -> calls("/receiptInfo/list") == 2);
    }

    @Test
    public void deleteAsksFirstAndKeepsTheRowWhenTheServerRefuses() throws Exception {
        server.answer("/receiptInfo/delete", "{\"code\":500,\"msg\":\"address in use\"}");
        ActAddressList list = open(ActAddressList.TYPE_FROM_SETTINGS, "{\"code\":200,\"data\":[" + HOME + "," + WORK + "]}");
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        AppHost.idleUntil(() -> rv.getAdapter().getItemCount() == 2);

        AppHost.tap(AppHost.row(rv, 0).findViewById(R.id.tvDelete));
        // Running the looper lets the confirmation fragment be added; no delete request goes out
        // before it is confirmed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, calls("/receiptInfo/delete"));
        FrgTipDialog ask = (FrgTipDialog) list.getSupportFragmentManager().findFragmentByTag("delete");
        AppHost.tap(ask.findViewById(R.id.tvOk));
        Backend.Call delete = server.call("/receiptInfo/delete");
        assertEquals("31", delete.form.get("receiptInfoId"));
        assertEquals("7", delete.form.get("accountId"));
        // A code 500 answer shows its msg as a toast, and both rows stay.
        AppHost.idleUntil(() -> "address in use".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rv.getAdapter().getItemCount());

        // With a 200 answer the same steps remove the first row, so WORK moves up to position 0.
        server.answer("/receiptInfo/delete", "{\"code\":200}");
        AppHost.tap(AppHost.row(rv, 0).findViewById(R.id.tvDelete));
        shadowOf(Looper.getMainLooper()).idle();
        ask = (FrgTipDialog) list.getSupportFragmentManager().findFragmentByTag("delete");
        AppHost.tap(ask.findViewById(R.id.tvOk));
        AppHost.idleUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Han Meimei", text(AppHost.row(rv, 0), R.id.item_name));
    }

    @Test
    public void firstAddressNeedsAPhoneAndARegionAndBecomesTheDefault() throws Exception {
        server.answer("/receiptInfo/add", "{\"code\":200}");
        ActAddressList list = open(ActAddressList.TYPE_FROM_SETTINGS, "{\"code\":200,\"data\":[]}");
        // An empty data array makes the llEmpty view visible.
        AppHost.idleUntil(() -> list.findViewById(R.id.llEmpty).getVisibility() == View.VISIBLE);

        AppHost.tap(list.findViewById(R.id.tvAddEmpty));
        // The add screen is started for a result; the test builds it from that recorded intent.
        Intent next = shadowOf(list).getNextStartedActivityForResult().intent;
        ActAddressAdd add = Robolectric.buildActivity(ActAddressAdd.class, next).setup().get();
        ((EditText) add.findViewById(R.id.edtPeople)).setText("Li Lei");
        ((EditText) add.findViewById(R.id.edtAddress)).setText("Dorm 5");
        ((EditText) add.findViewById(R.id.edtPhone)).setText("1380000111");
        // "1380000111" has only 10 digits, so the phone check refuses it before the region is
        // checked.
        AppHost.tap(add.findViewById(R.id.tvAdd));
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edtPhone)).setText("13800001111");
        AppHost.tap(add.findViewById(R.id.tvAdd));
        // With a valid phone, the missing region is the next refusal; idling 200 ms then confirms
        // that no add request went out.
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        AppHost.idle(200);
        assertEquals(0, calls("/receiptInfo/add"));

        AppHost.tap(add.findViewById(R.id.rlArea));
        shadowOf(Looper.getMainLooper()).idle();
        FrgAddressSelectStreetDialog picker = (FrgAddressSelectStreetDialog) add.getSupportFragmentManager().findFragmentByTag("address");
        RecyclerView places = picker.findViewById(R.id.recyclerView);
        // The picker goes one level at a time: row 1 of the two provinces is 浙江省, then the first
        // row at each further level gives 杭州市, the area and 灵隐街道, which fills all four parts.
        AppHost.idleUntil(() -> places.getAdapter().getItemCount() == 2);
        assertEquals("浙江省", text(AppHost.row(places, 1), R.id.tvTitle));
        AppHost.tap(AppHost.row(places, 1));
        assertEquals("杭州市", text(AppHost.row(places, 0), R.id.tvTitle));
        AppHost.tap(AppHost.row(places, 0));
        AppHost.tap(AppHost.row(places, 0));
        assertEquals("灵隐街道", text(AppHost.row(places, 0), R.id.tvTitle));
        AppHost.tap(AppHost.row(places, 0));
        assertEquals("浙江省 杭州市 西湖区 灵隐街道", ((TextView) add.findViewById(R.id.edtArea)).getText().toString());

        AppHost.tap(add.findViewById(R.id.tvAdd));
        Backend.Call sent = server.call("/receiptInfo/add");
        assertEquals("浙江省", sent.form.get("province"));
        assertEquals("杭州市", sent.form.get("city"));
        assertEquals("西湖区", sent.form.get("area"));
        assertEquals("灵隐街道", sent.form.get("street"));
        assertEquals("13800001111", sent.form.get("phone"));
        // The first address is sent as the default (isDefault 1) and, being new, carries no
        // receiptInfoId.
        assertEquals("1", sent.form.get("isDefault"));
        assertEquals("7", sent.form.get("accountId"));
        assertNull(sent.form.get("receiptInfoId"));
        AppHost.idleUntil(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Handing RESULT_OK back to the list makes it reload, which is the second list request.
        shadowOf(list).receiveResult(next, Activity.RESULT_OK, null);
        AppHost.idleUntil(() -> calls("/receiptInfo/list") == 2);
    }

    @Test
    public void smartFillReadsTheCopiedAddressAndFillsTheFormOnlyOnConfirm() throws Exception {
        server.answer("/receiptInfo/add", "{\"code\":200}");
        ActAddressList list = open(ActAddressList.TYPE_FROM_SETTINGS, "{\"code\":200,\"data\":[" + HOME + "]}");
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        AppHost.idleUntil(() -> rv.getAdapter().getItemCount() == 1);
        String copied = "Wang Wu 13911112222 浙江省杭州市滨江区长河街道 Block 2";
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("address", copied));
        AppHost.tap(list.findViewById(R.id.tvAdd));
        ActAddressAdd add = Robolectric.buildActivity(ActAddressAdd.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();

        WebView page = add.findViewById(R.id.webview);
        String asset = "file:///android_asset/appsmart/index.html";
        // Advances the main looper's clock by 100 ms so the posted page load runs before its URL
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(asset, shadowOf(page).getLastLoadedUrl());
        // Robolectric's WebView runs no page, so the test fires onPageFinished itself; the screen
        // answers by passing the clipboard text to the page's insert function.
        shadowOf(page).getWebViewClient().onPageFinished(page, asset);
        assertEquals("javascript:insert(\"" + copied + "\")", shadowOf(page).getLastLoadedUrl());
        // The page calls back through the "android" JavaScript interface, which is the activity;
        // the test calls smart directly with the fields the page would return.
        ActAddressAdd bridge = (ActAddressAdd) shadowOf(page).getJavascriptInterface("android");
        bridge.smart("{\"name\":\"Wang Wu\",\"phone\":\"13911112222\",\"province\":\"浙江省\",\"city\":\"杭州市\","
                + "\"county\":\"滨江区\",\"street\":\"长河街道\",\"address\":\"Block 2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The parsed address is shown first in the tip dialog, and the form stays empty until tvOk
        // is tapped.
        FrgAddressTipDialog tip = (FrgAddressTipDialog) add.getSupportFragmentManager().findFragmentByTag("tip");
        assertEquals("浙江省 杭州市 滨江区 长河街道", ((TextView) tip.findViewById(R.id.tvArea)).getText().toString());
        EditText name = add.findViewById(R.id.edtPeople);
        assertEquals("", name.getText().toString());

        AppHost.tap(tip.findViewById(R.id.tvOk));
        assertEquals("Wang Wu", name.getText().toString());
        assertEquals("浙江省 杭州市 滨江区 长河街道", ((TextView) add.findViewById(R.id.edtArea)).getText().toString());
        AppHost.tap(add.findViewById(R.id.tvAdd));
        Backend.Call sent = server.call("/receiptInfo/add");
        assertEquals("滨江区", sent.form.get("area"));
        assertEquals("长河街道", sent.form.get("street"));
        assertEquals("13911112222", sent.form.get("phone"));
        assertEquals("Block 2", sent.form.get("address"));
        // The list already holds a default (HOME), so this new address is sent as not default,
        // value 2.
        assertEquals("2", sent.form.get("isDefault"));
    }

    @Test
    public void phoneAreaCodeIsPickedFromTheList() throws Exception {
        ActAddressAdd add = Robolectric.buildActivity(ActAddressAdd.class, ActAddressAdd.getIntent(
                RuntimeEnvironment.getApplication(), null, new java.util.ArrayList<>())).setup().get();
        TextView code = add.findViewById(R.id.tvPhone);
        // The area code starts at +86, which is the first of four entries and the selected one.
        assertEquals("+86", code.getText().toString());
        AppHost.tap(code);
        shadowOf(Looper.getMainLooper()).idle();
        FrgAddressSelectAreaCodeDialog dialog = (FrgAddressSelectAreaCodeDialog) add.getSupportFragmentManager().findFragmentByTag("area_code");
        RecyclerView codes = dialog.findViewById(R.id.recyclerView);
        assertEquals(4, codes.getAdapter().getItemCount());
        assertEquals("中国香港 +852", text(AppHost.row(codes, 1), R.id.item_title));
        assertTrue(AppHost.row(codes, 0).findViewById(R.id.item_title).isSelected());
        AppHost.tap(AppHost.row(codes, 1));
        AppHost.tap(dialog.findViewById(R.id.tvOk));
        // Confirming writes the chosen code into the field; the dialog is removed once the looper
        // runs.
        assertEquals("+852", code.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void editingAnAddressSendsTheUpdateWithItsId() throws Exception {
        server.answer("/receiptInfo/update", "{\"code\":200}");
        ActAddressList list = open(ActAddressList.TYPE_FROM_SETTINGS, "{\"code\":200,\"data\":[" + HOME + "]}");
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        AppHost.idleUntil(() -> rv.getAdapter().getItemCount() == 1);

        // The edit icon opens the add screen for a result, filled in from that row's address.
        AppHost.tap(AppHost.row(rv, 0).findViewById(R.id.ivEdit));
        Intent next = shadowOf(list).getNextStartedActivityForResult().intent;
        ActAddressAdd edit = Robolectric.buildActivity(ActAddressAdd.class, next).setup().get();
        assertEquals("Li Lei", ((EditText) edit.findViewById(R.id.edtPeople)).getText().toString());
        assertEquals("浙江省 杭州市 西湖区 灵隐街道", ((TextView) edit.findViewById(R.id.edtArea)).getText().toString());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ivTag).getVisibility());
        ((EditText) edit.findViewById(R.id.edtPhone)).setText("13700003333");
        AppHost.tap(edit.findViewById(R.id.tvAdd));

        Backend.Call sent = server.call("/receiptInfo/update");
        assertEquals("31", sent.form.get("receiptInfoId"));
        assertEquals("13700003333", sent.form.get("phone"));
        // Fields not edited on screen, such as tag, latitude and isDefault, go into the update
        // with their old values, and no add request is sent.
        assertEquals("home", sent.form.get("tag"));
        assertEquals("30.2", sent.form.get("latitude"));
        assertEquals("1", sent.form.get("isDefault"));
        AppHost.idleUntil(edit::isFinishing);
        assertEquals(0, calls("/receiptInfo/add"));
    }

    @Test
    public void checkoutPicksAnAddressFromTheList() throws Exception {
        ActAddressList list = open(ActAddressList.TYPE_FROM_GOODS, "{\"code\":200,\"data\":[" + HOME + "," + WORK + "]}");
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        AppHost.idleUntil(() -> rv.getAdapter().getItemCount() == 2);
        // Opened from checkout, the right-hand title reads 管理 and the rows hide their delete
        // buttons.
        assertEquals("管理", list.tvRight.getText().toString());
        assertEquals(View.GONE, AppHost.row(rv, 0).findViewById(R.id.tvDelete).getVisibility());

        // Tapping a row picks it: the list finishes with result code 292 and the chosen address
        // under "selectAddress".
        AppHost.tap(AppHost.row(rv, 1));
        assertTrue(list.isFinishing());
        assertEquals(292, shadowOf(list).getResultCode());
        ShippingAddressListBean.DataBean picked = (ShippingAddressListBean.DataBean)
                shadowOf(list).getResultIntent().getSerializableExtra("selectAddress");
        assertEquals("32", picked.getReceiptInfoId());
        assertFalse(picked.getIsDefault() == 1);
    }
}
