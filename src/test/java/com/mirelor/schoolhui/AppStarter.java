package com.mirelor.schoolhui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.mirelor.schoolhui.util.UPreferenceConfig;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.Backend;

/**
 * Starts the app under Robolectric: starts the backend stand-in on this machine (answers from
 * -Dbackend.data=DIR, requests logged to target/app/requests.log), points the app's base-URL
 * setting at it as SettingsActivity does, launches the manifest's launcher (or -Dapp.activity=...),
 * follows it to the screen it hands on to when it finishes at once, lets the main looper run, then writes a screenshot and a view-tree dump under target/app/.
 * A named activity is a later start (the welcome pages were seen); -Dapp.location=lat,lon grants the
 * location permission and gives that fix; requests.log is written on every run (empty when nothing was asked).
 * Not a test (its name matches no Surefire include); run it with:
 *   mvn -q test -Dtest=AppStarter [-Dbackend.data=DIR] [-Dapp.activity=com.x.Act] [-Dapp.location=30.27,120.15]
 *       [-Dapp.qualifiers=w411dp-h891dp-xxhdpi]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStarter {

    @Test
    public void start() throws Exception {
        String qualifiers = System.getProperty("app.qualifiers", "");
        if (!qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);
        File dir = new File(System.getProperty("app.out", "target/app"));
        dir.mkdirs();
        File log = new File(dir, "requests.log");
        Files.write(log.toPath(), new byte[0]);
        Backend backend = new Backend(new File(System.getProperty("backend.data", "target/app/data")), log);
        String url = backend.start();
        UtilsOKHttp.baseURL = url;
        UPreferenceConfig.put("baseURL", url);

        Context context = RuntimeEnvironment.getApplication();
        String location = System.getProperty("app.location", "");
        if (!location.isEmpty()) {
            String[] latLon = location.split(",");
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(latLon[0].trim()));
            fix.setLongitude(Double.parseDouble(latLon[1].trim()));
            fix.setTime(System.currentTimeMillis());
            Shadows.shadowOf(lm).simulateLocation(fix);
        }
        String name = System.getProperty("app.activity", "");
        if (!name.isEmpty()) UPreferenceConfig.put("isFirstUse", false); // a later start
        Intent intent;
        if (name.isEmpty()) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
            name = intent.getComponent().getClassName();
        } else {
            intent = new Intent().setClassName(context, name);
        }
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // A screen that finishes at once and starts another (MainActivity on the first start) hands on.
        Intent next;
        while (activity.isFinishing() && (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
        }
        long end = System.currentTimeMillis() + Long.getLong("app.wait", 3000);
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        String base = cls.getSimpleName();
        File png = Screens.screenshot(activity, new File(dir, base + ".png"));
        String tree = Screens.dumpTree(activity.getWindow().getDecorView());
        File txt = new File(dir, base + ".txt");
        Files.write(txt.toPath(), tree.getBytes(StandardCharsets.UTF_8));
        backend.shutdown();
        System.out.println("Started " + cls.getName() + "\n" + tree + "screenshot: " + png.getAbsolutePath()
                + "\nview tree:  " + txt.getAbsolutePath() + "\nrequests:   " + log.getAbsolutePath());
    }
}
