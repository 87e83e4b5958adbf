/* Stand-in for the CIM push client's CIMPushManager (not served by any registry): there is no push
 * server to connect to, so connect() only records (and logs) the host and port, bind() only records
 * the account and then tells the registered listeners that the connection failed; destroy()
 * forgets them. */
package com.farsunset.cim.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class CIMPushManager {

    private static final String TAG = "CIMPushManager";

    private static volatile String boundAccount;
    private static volatile String host;
    private static volatile int port;

    private CIMPushManager() {
    }

    /** Records the push server's host and port; no connection is made. */
    public static void connect(Context context, String host, int port) {
        CIMPushManager.host = host;
        CIMPushManager.port = port;
        Log.w(TAG, "no push server available; connect to " + host + ":" + port + " not made");
    }

    /**
     * Records the account, then (on the main thread) calls onConnectFailed() on every registered
     * listener, because no push server is reachable.
     */
    public static void bind(Context context, String account) {
        boundAccount = account;
        Log.w(TAG, "no push server available; bind of account " + account + " not connected");
        new Handler(Looper.getMainLooper()).post(() -> {
            for (CIMEventListener listener : CIMListenerManager.snapshot()) {
                listener.onConnectFailed();
            }
        });
    }

    /** Forgets the host, port and bound account; there is no connection to close. */
    public static void destroy(Context context) {
        boundAccount = null;
        host = null;
        port = 0;
    }
}
