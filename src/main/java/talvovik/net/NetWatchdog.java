/*
 * Watches the device's default network for as long as the given activity lives (a
 * ConnectivityManager default-network callback, dropped when the activity is destroyed) and tells
 * its listener, on the main thread, when the network is lost and when one is back.
 */
package talvovik.net;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.mirelor.schoolhui.util.Log;

public class NetWatchdog {

    public interface NetConnectedListener {
        /**
         * A network is available; isReconnect is true when it follows a loss this watchdog saw,
         * false for the network found when watching starts.
         */
        void onReNetConnected(boolean isReconnect);

        /** No network is left. */
        void onNetUnConnected();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ConnectivityManager connectivityManager;
    private NetConnectedListener listener;
    /** Set when the network was lost, so the next available network counts as a reconnect. */
    private boolean wasLost;
    private boolean registered;

    private final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            handler.post(() -> {
                boolean reconnect = wasLost;
                wasLost = false;
                if (listener != null) {
                    listener.onReNetConnected(reconnect);
                }
            });
        }

        @Override
        public void onLost(Network network) {
            handler.post(() -> {
                // A lost default network that was already replaced is no disconnection.
                if (connectivityManager.getActiveNetwork() != null) {
                    return;
                }
                wasLost = true;
                if (listener != null) {
                    listener.onNetUnConnected();
                }
            });
        }
    };

    public NetWatchdog(Activity activity) {
        connectivityManager = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            connectivityManager.registerDefaultNetworkCallback(callback);
            registered = true;
        } catch (RuntimeException e) {
            Log.e("NetWatchdog cannot watch the network: " + e);
        }
        Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == activity) {
                    stop();
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }

    public void setNetConnectedListener(NetConnectedListener listener) {
        this.listener = listener;
    }

    private void stop() {
        listener = null;
        if (registered) {
            registered = false;
            try {
                connectivityManager.unregisterNetworkCallback(callback);
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
    }
}
