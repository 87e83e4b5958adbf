package com.mirelor.schoolhui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.util.UPreferenceConfig;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the tests need of the host: waiting on the main looper, and starting the app again. */
public final class AppHost {
    private AppHost() {
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for a while, so that answers and posted work arrive. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * A tap as a user makes it: only on a view that is shown, enabled, with a width and a height; the app
     * drops a click that comes within 500 ms of the last one.
     */
    public static void tap(View v) throws InterruptedException {
        idle(510);
        if (!v.isShown() || !v.isEnabled() || v.getWidth() == 0 || v.getHeight() == 0) {
            throw new AssertionError("a user can't tap " + name(v) + ": shown=" + v.isShown() + " enabled=" + v.isEnabled()
                    + " size=" + v.getWidth() + "x" + v.getHeight());
        }
        v.performClick();
    }

    private static String name(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return v.getClass().getSimpleName();
        }
    }

    /** The row at position, after the user scrolled the list to it. */
    public static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        try {
            idleUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A signed-in session at a school, stored as the login screen stores it, then restored as at start. */
    public static void signIn(String accountId, String schoolId, String schoolName) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("Cookie", android.content.Context.MODE_PRIVATE).edit()
                .putBoolean("isLogin", true).putBoolean("isNeedLogin", false).putString("accountId", accountId)
                .putString("cookie", "SESSION=" + accountId).putString("schoolId", schoolId)
                .putString("schoolName", schoolName).commit();
        restart();
    }

    /** Empties UPreferenceConfig's in-memory copy, as a new process has it. */
    public static void clearPreferenceCache() throws Exception {
        Field cache = UPreferenceConfig.class.getDeclaredField("propreties");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A new process: the preference cache is empty and MyApplication starts again. */
    public static MyApplication restart() throws Exception {
        clearPreferenceCache();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.onCreate();
        return app;
    }
}
