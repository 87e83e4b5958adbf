/*
 * The app's Application. At start it restores the stored session (Key) and the server the user
 * chose (preference "baseURL", which SettingsActivity writes; the official server when none is
 * stored), prepares the local database and keeps track of the activity in front. notifier carries
 * the in-app messages between screens (XNotifier).
 */
package com.mirelor.schoolhui.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.GlideEngine;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.UPreferenceConfig;
import com.mirelor.schoolhui.util.XNotifier;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.mobile.auth.gatewayauth.utils.ReflectionUtils;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    private static MyApplication instance;
    public XNotifier notifier;
    /**
     * The started activities, the one in front last.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        notifier = XNotifier.getInstance();
        Key.init(this);
        UtilsOKHttp.baseURL = UPreferenceConfig.getString(Key.KEY_BASE_URL, getString(R.string.url_official));
        LitePal.initialize(this);
        ReflectionUtils.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The picker clears its image engine when it closes: set it again before each pick.
                PictureSelectionConfig.imageEngine = GlideEngine.createGlideEngine();
                activities.remove(activity);
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void sendMessage(Class<?> destination, int boxId, Bundle letter) {
        notifier.sendMessage(destination, boxId, letter);
    }

    public void sendMessage(String destination, int boxId, Bundle letter) {
        notifier.sendMessage(destination, boxId, letter);
    }
}
