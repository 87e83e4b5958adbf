/* Stand-in for Aliyun number-auth's ReflectionUtils (not served by any registry): tells which
 * activity is in front. It follows activities with Application.ActivityLifecycleCallbacks, so the
 * app's Application must call ReflectionUtils.init(this) in onCreate. */
package com.mobile.auth.gatewayauth.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public final class ReflectionUtils {

    private static final Object LOCK = new Object();

    private static Application registeredWith;
    private static WeakReference<Activity> current = new WeakReference<>(null);

    private static final Application.ActivityLifecycleCallbacks TRACKER =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    synchronized (LOCK) {
                        current = new WeakReference<>(activity);
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    synchronized (LOCK) {
                        if (current.get() == activity) {
                            current = new WeakReference<>(null);
                        }
                    }
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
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
            };

    private ReflectionUtils() {
    }

    /** Starts following activities of this application; calling it again is harmless. */
    public static void init(Application application) {
        if (application == null) {
            throw new IllegalArgumentException("application == null");
        }
        synchronized (LOCK) {
            if (registeredWith == application) {
                return;
            }
            if (registeredWith != null) {
                registeredWith.unregisterActivityLifecycleCallbacks(TRACKER);
            }
            registeredWith = application;
            current = new WeakReference<>(null);
            application.registerActivityLifecycleCallbacks(TRACKER);
        }
    }

    /**
     * The most recently resumed activity that has not been destroyed yet (it stays the answer
     * while it is paused, until another one resumes); null before init or before any resume.
     */
    public static Activity getActivity() {
        synchronized (LOCK) {
            return current.get();
        }
    }
}
