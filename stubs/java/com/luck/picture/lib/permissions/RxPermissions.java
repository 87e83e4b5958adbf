/* Stand-in for the RxPermissions helper that PictureSelector 2.x bundled (the served
 * PictureSelector lacks it): on subscribe it checks the permissions with
 * ContextCompat.checkSelfPermission, asks for the missing ones through
 * ActivityCompat.requestPermissions, and then emits what is granted, as RxJava 2 observables. */
package com.luck.picture.lib.permissions;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {

    /** Request code for activities that are not ComponentActivity (lower 16 bits only). */
    private static final int REQUEST_CODE = 0x5250;

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final Activity activity;

    public RxPermissions(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }
        this.activity = activity;
    }

    /**
     * Emits once: true if every permission is granted after asking for the missing ones, then
     * completes. Subscribe on the main thread.
     */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(permission -> permission.granted).toObservable();
    }

    /**
     * Emits one Permission per name, in the order given, after asking for the missing ones,
     * then completes. Subscribe on the main thread.
     */
    public Observable<Permission> requestEach(String... permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("requestEach needs at least one permission");
        }
        final String[] names = permissions.clone();
        return Observable.create(emitter -> {
            Set<String> missing = new LinkedHashSet<>();
            for (String name : names) {
                if (!isGranted(name)) {
                    missing.add(name);
                }
            }
            if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || activity.isFinishing()) {
                emitResults(emitter, names);
            } else {
                ask(missing.toArray(new String[0]), () -> emitResults(emitter, names));
            }
        });
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void emitResults(ObservableEmitter<Permission> emitter, String[] names) {
        for (String name : names) {
            emitter.onNext(new Permission(name, isGranted(name)));
        }
        emitter.onComplete();
    }

    /** Shows the system prompt for the permissions and runs done once the user has answered. */
    private void ask(String[] permissions, Runnable done) {
        if (activity instanceof ComponentActivity) {
            // The activity's result registry asks through ActivityCompat.requestPermissions and
            // hands back the answer from onRequestPermissionsResult.
            ActivityResultRegistry registry =
                    ((ComponentActivity) activity).getActivityResultRegistry();
            List<ActivityResultLauncher<String[]>> holder = new ArrayList<>(1);
            holder.add(registry.register(
                    "standin.RxPermissions#" + NEXT_KEY.getAndIncrement(),
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    result -> {
                        holder.get(0).unregister();
                        done.run();
                    }));
            holder.get(0).launch(permissions);
        } else {
            // A plain Activity gets the answer only in its own onRequestPermissionsResult, so the
            // state is read again when the activity comes back after the prompt.
            new ResumeWatcher(activity, done).start();
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        }
    }

    /** Runs done when the activity resumes after having been paused by the permission prompt. */
    private static final class ResumeWatcher implements Application.ActivityLifecycleCallbacks {

        private final Activity activity;
        private final Runnable done;
        private boolean paused;

        ResumeWatcher(Activity activity, Runnable done) {
            this.activity = activity;
            this.done = done;
        }

        void start() {
            activity.getApplication().registerActivityLifecycleCallbacks(this);
        }

        private void finish() {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            done.run();
        }

        @Override
        public void onActivityPaused(Activity a) {
            if (a == activity) {
                paused = true;
            }
        }

        @Override
        public void onActivityResumed(Activity a) {
            if (a == activity && paused) {
                finish();
            }
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            if (a == activity) {
                finish();
            }
        }

        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }
    }
}
