package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import backend.Backend;

/** Smart fill on a new address: paste a copied line, 识别, and the form is filled from the page's answer. */
@RunWith(RobolectricTestRunner.class)
public class ActAddressAddSmartFillTest {
    @Rule
    public BackendRule server = new BackendRule();

    static final String LINE = "张三 13812345678 浙江省杭州市西湖区文新街道文一西路100号";
    /**
     * What src/main/assets/appsmart/index.html answers through android.smart for LINE. The host's
     * WebView runs no script; the page's script gave this when run in node with a stand-in bridge.
     */
    static final String PAGE_ANSWER = "{\"name\":\"张三\",\"phone\":\"13812345678\",\"province\":\"浙江省\",\"city\":\"杭州市\","
            + "\"county\":\"西湖区\",\"street\":\"文新街道\",\"address\":\"文一西路100号\"}";

    private static String text(android.app.Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** A new address, signed in, with the 智能填写 box open (更多, then 智能填写). */
    private static ActAddressAdd openSmartFill() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        ActAddressAdd add = Robolectric.buildActivity(ActAddressAdd.class, ActAddressAdd.getIntent(
                RuntimeEnvironment.getApplication(), null, new ArrayList<>())).setup().get();
        AppHost.tap(add.findViewById(R.id.tvAutoLabel)); // 更多
        AppHost.tap(add.findViewById(R.id.tvAuto)); // 智能填写 opens its box
        return add;
    }

    /** Taps 识别: the page loads, then the screen hands it LINE. */
    private static WebView recognise(ActAddressAdd add) throws Exception {
        AppHost.tap(add.findViewById(R.id.tvInput));
        WebView page = add.findViewById(R.id.webview);
        String asset = "file:///android_asset/appsmart/index.html";
        assertEquals(asset, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, asset);
        assertEquals("javascript:insert(\"" + LINE + "\")", shadowOf(page).getLastLoadedUrl());
        return page;
    }

    @Test
    public void aPastedLineIsRecognisedAndSaved() throws Exception {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("address", LINE));
        ActAddressAdd add = openSmartFill();
        add.getAssets().open("appsmart/index.html").close();
        AppHost.tap(add.findViewById(R.id.tvPaste));
        assertEquals(LINE, text(add, R.id.edtAuto));

        // the page loads, then the screen hands it the line and the page answers
        WebView page = recognise(add);
        ((ActAddressAdd) shadowOf(page).getJavascriptInterface("android")).smart(PAGE_ANSWER);
        AppHost.idle(100);
        assertEquals("张三", text(add, R.id.edtPeople));
        assertEquals("13812345678", text(add, R.id.edtPhone));
        assertEquals("浙江省 杭州市 西湖区 文新街道", text(add, R.id.edtArea));
        assertEquals("文一西路100号", text(add, R.id.edtAddress));

        server.answer("/receiptInfo/add", "{\"code\":200}");
        AppHost.tap(add.findViewById(R.id.tvAdd));
        Backend.Call sent = server.call("/receiptInfo/add");
        assertEquals("张三", sent.form.get("name"));
        assertEquals("13812345678", sent.form.get("phone"));
        assertEquals("浙江省", sent.form.get("province"));
        assertEquals("杭州市", sent.form.get("city"));
        assertEquals("西湖区", sent.form.get("area"));
        assertEquals("文新街道", sent.form.get("street"));
        assertEquals("文一西路100号", sent.form.get("address"));
    }

    @Test
    public void aTypedLineIsTheOneRecognised() throws Exception {
        ActAddressAdd add = openSmartFill();
        ((TextView) add.findViewById(R.id.edtAuto)).setText(LINE); // typed, the clipboard is empty
        recognise(add);
    }
}
