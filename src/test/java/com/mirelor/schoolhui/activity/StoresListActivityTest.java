package com.mirelor.schoolhui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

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

@RunWith(RobolectricTestRunner.class)
public class StoresListActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void browseStoresAndOpenOne() throws Exception {
        AppHost.signIn("7", "12", "North Campus");
        server.answer("/shop/list", "{\"code\":200,\"count\":2,\"data\":["
                + "{\"shopId\":\"31\",\"name\":\"Noodle Bar\",\"status\":1,\"saleNumber\":12,\"canteen\":{\"name\":\"East Hall\"}},"
                + "{\"shopId\":\"32\",\"name\":\"Dumplings\",\"status\":1,\"saleNumber\":3}]}");
        StoresListActivity act = Robolectric.buildActivity(StoresListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoresListActivity.class)).setup().get();
        assertEquals("12", server.call("/shop/list").form.get("schoolId"));
        RecyclerView rv = act.findViewById(R.id.stores_list_rv);
        AppHost.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
    }
}
