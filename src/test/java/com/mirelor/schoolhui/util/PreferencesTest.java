/*
 * Checks that typed values written through UPreferenceConfig and JSON text saved in TextCache are
 * read back after AppHost.restart(), and that removing a cache entry deletes its file.
 */
package com.mirelor.schoolhui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.mirelor.schoolhui.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void typedPreferencesKeepTheirValuesAcrossRestart() throws Exception {
        UPreferenceConfig.putInt("count", 3);
        UPreferenceConfig.putBoolean("isFirstUse", false);
        UPreferenceConfig.putString("schoolName", "East");
        // 12345678901 is above the int maximum of 2147483647, so reading it back proves that all
        // 64 bits are kept.
        UPreferenceConfig.putLong("checkTime", 12345678901L);
        // putList takes the list before the key.
        UPreferenceConfig.putList(Arrays.asList("a", "b"), "history");

        AppHost.restart();

        assertEquals(3, UPreferenceConfig.getInt("count"));
        // The default of true differs from the stored false, so a false result means the stored
        // value was read.
        assertEquals(false, UPreferenceConfig.getBoolean("isFirstUse", true));
        assertEquals("East", UPreferenceConfig.getString("schoolName"));
        assertEquals(12345678901L, UPreferenceConfig.getLong("checkTime"));
        assertEquals(Arrays.asList("a", "b"), UPreferenceConfig.getList("history"));
        // A key that was never written reads as an empty string, not null.
        assertEquals("", UPreferenceConfig.getString("never"));
    }

    @Test
    public void textCacheKeepsJsonAcrossRestartUntilRemoved() throws Exception {
        TextCache.getInstance().save(Key.HISTORY_FAQ_LIST, "[\"refund\",\"delivery\"]");
        File file = new File(UFile.getTextStorePath(), Key.HISTORY_FAQ_LIST);
        // The save may finish after the call returns, so the test waits for the file to exist and
        // then to hold bytes before restarting.
        AppHost.idleUntil(file::exists);
        AppHost.idleUntil(() -> file.length() > 0);

        AppHost.restart();

        List<String> history = TextCache.getInstance().getJsonResultFromCache(Key.HISTORY_FAQ_LIST,
                new TypeToken<List<String>>() { }.getType());
        assertEquals(Arrays.asList("refund", "delivery"), history);

        TextCache.getInstance().remove(Key.HISTORY_FAQ_LIST);
        // Removal may also be deferred, so the file must be gone before get is checked for null.
        AppHost.idleUntil(() -> !file.exists());
        assertNull(TextCache.getInstance().get(Key.HISTORY_FAQ_LIST));
        assertTrue(UFile.getTextStorePath().endsWith(File.separator));
    }
}
