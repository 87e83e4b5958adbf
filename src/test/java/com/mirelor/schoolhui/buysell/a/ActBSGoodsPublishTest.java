/*
 * Drives a signed-in user through the whole goods-publishing flow: the market screen's add tab,
 * the "add" fragment's goods entry, then the publish form it starts. The form is filled in order
 * (description, second category label, address, price panel with free postage, one album picture),
 * and publishing is checked through the recorded /tool/img/addOss and /idle/mer/add calls. The
 * price panel must be closed with the pad's 确定 key before the price label shows its summary. The
 * uploaded picture's URL ties the upload to the goods' image fields.
 */
package com.mirelor.schoolhui.buysell.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.Album;
import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.BackendRule;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;


/**
 * Publishing goods: the market's publish tab, "publish goods", then the form (description,
 * category, address, price panel with postage, a picture) and /idle/mer/add.
 */
@RunWith(RobolectricTestRunner.class)
public class ActBSGoodsPublishTest {
    /**
     * Answers each backend path registered with answer() and records the calls the app makes, read
     * back through call().
     */
    @Rule
    public BackendRule server = new BackendRule();

    /** The key of the price pad with this word. */
    private static View key(View pad, String word) {
        // Depth-first search that checks the view itself, then each child in order, and returns
        // the first TextView whose text equals word, or null when nothing in the tree matches.
        if (pad instanceof TextView && word.contentEquals(((TextView) pad).getText())) return pad;
        if (pad instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) pad).getChildCount(); i++) {
                View found = key(((ViewGroup) pad).getChildAt(i), word);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void goodsArePublishedWithTheirCategoryPricePostageAndPicture() throws Exception {
        // Registered before the form opens; the picture upload it serves is checked later through
        // uploads(1).
        server.oss("mer/");
        // The publish form is reached only after sign-in; the first argument, u7, is the account
        // the later calls carry.
        AppHost.signIn("u7", "12", "North Campus");
        // The market screen asks for banners, article categories, goods categories and goods as it
        // opens, so each gets an answer to let it settle.
        server.answer("/idle/banner/list", "{\"code\":200,\"data\":[]}");
        server.answer("/idle/articleCate/list", "{\"code\":200,\"data\":[]}");
        // Two goods categories, c1 Books then c2 Bikes; the form's category labels follow this
        // order, so label index 1 is expected to map to c2.
        server.answer("/idle/platformMerCate/list", "{\"code\":200,\"data\":[{\"name\":\"Books\",\"platformMerCateId\":\"c1\"},"
                + "{\"name\":\"Bikes\",\"platformMerCateId\":\"c2\"}]}");
        server.answer("/idle/mer/list", "{\"code\":200,\"data\":[]}");
        server.answer("/idle/mer/add", "{\"code\":200,\"msg\":\"published\"}");

        // Same entry point the home menu uses, so the market screen gets the extras it expects.
        ActBSMain main = Robolectric.buildActivity(ActBSMain.class, ActBSMainTest.marketIntent()).setup().get();
        RadioGroup tabs = main.findViewById(R.id.rg);
        // The first tab is checked only after loading has settled, so waiting for it keeps the add
        // tap from racing the start-up requests.
        AppHost.idleUntil(() -> tabs.getCheckedRadioButtonId() == R.id.tvFirst);
        AppHost.tap(main.findViewById(R.id.tvAdd));
        AppHost.idle(300);
        // The add tab shows its page as a fragment tagged "add"; the idle before this lets the
        // transaction commit so the lookup finds it.
        Fragment add = main.getSupportFragmentManager().findFragmentByTag("add");
        AppHost.tap(add.getView().findViewById(R.id.rlAddGoods));
        // Robolectric records started intents without launching them, so the form is built by hand
        // from the recorded intent.
        Intent form = shadowOf(main).getNextStartedActivity();
        assertEquals(ActBSGoodsPublish.class.getName(), form.getComponent().getClassName());
        ActivityController<ActBSGoodsPublish> screen = Robolectric.buildActivity(ActBSGoodsPublish.class, form).setup();
        ActBSGoodsPublish act = screen.get();

        ((EditText) act.findViewById(R.id.edt)).setText("Calculus textbook, barely used");
        // Child 1 of the label stack is the second category, Bikes, whose id c2 is asserted in the
        // sent goods.
        AppHost.tap(((ViewGroup) act.findViewById(R.id.stackLabel)).getChildAt(1));
        ((EditText) act.findViewById(R.id.edtAddress)).setText("Dorm 3");

        // the price panel: price, original price, postage, then OK on the pad
        AppHost.tap(act.findViewById(R.id.tvPrice));
        ((EditText) act.findViewById(R.id.edtPrice)).setText("25");
        ((EditText) act.findViewById(R.id.edtOrginalPrice)).setText("60");
        // Choosing free shipping updates the postage label at once, before the panel is confirmed.
        AppHost.tap(act.findViewById(R.id.rbFreeShipping));
        assertEquals("包邮", ((TextView) act.findViewById(R.id.tvPostage)).getText().toString());
        // The pad's OK key closes the price panel (llPrice GONE) and writes "¥" + price + " " +
        // postage into tvPrice, here "¥25 包邮".
        AppHost.tap(key(act.findViewById(R.id.keyboardView), "确定"));
        assertEquals(View.GONE, act.findViewById(R.id.llPrice).getVisibility());
        assertEquals("¥25 包邮", ((TextView) act.findViewById(R.id.tvPrice)).getText().toString());

        // a picture from the album
        RecyclerView pictures = act.findViewById(R.id.recyclerView);
        // Row 0 of the picture list is the add tile; tapping it opens the picture source dialog
        // tagged "pic".
        AppHost.tap(AppHost.row(pictures, 0));
        AppHost.idle(300);
        Fragment pick = act.getSupportFragmentManager().findFragmentByTag("pic");
        AppHost.tap(pick.getView().findViewById(R.id.tv_album));
        // Album.put returns the stored photo's value, which is later compared with what the upload
        // received.
        String photo = Album.put("book.jpg");
        Album.pick(screen, "book.jpg");
        // One picked photo plus the add tile gives two rows, showing the pick reached the list.
        AppHost.idleUntil(() -> pictures.getAdapter().getItemCount() == 2);

        AppHost.tap(act.findViewById(R.id.tvPublish));
        // Pictures are uploaded before the goods are added; the upload is sent with type "2".
        assertEquals("2", server.call("/tool/img/addOss").form.get("type"));
        Map<String, String> uploaded = server.uploads(1);
        // The goods go as one JSON string in the "mer" form field and are parsed back here for
        // field checks.
        Map mer = Utils.getResponseMap(server.call("/idle/mer/add").form.get("mer"));
        assertEquals("c2", mer.get("platformMerCateId"));
        assertEquals(25.0, ((Number) mer.get("unitPrice")).doubleValue(), 0);
        assertEquals(60.0, ((Number) mer.get("oldUnitPrice")).doubleValue(), 0);
        // Free shipping is sent as a delivery fee of 0.
        assertEquals(0.0, ((Number) mer.get("deliveryFee")).doubleValue(), 0);
        assertEquals("Dorm 3", mer.get("publishAddress"));
        String url = (String) mer.get("imgAddress");
        // uploads() is keyed by the URL the upload returned; that same URL must be both the main
        // image and part of merImgList.
        assertEquals(photo, uploaded.get(url));
        assertTrue(mer.get("merImgList").toString(), mer.get("merImgList").toString().contains(url));
        // On success the form finishes itself and shows the server's msg as a toast.
        AppHost.idleUntil(act::isFinishing);
        assertEquals("published", ShadowToast.getTextOfLatestToast());
    }
}
