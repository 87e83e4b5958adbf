/*
 * Keeps the current STS token of the short-video players and renews it from the server
 * (LittleHttpManager.requestStsToken, module 13). getStsToken gives the kept token or null before
 * the first successful refresh.
 */
package talvovik.sts;

import android.os.Looper;

import com.mirelor.schoolhui.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import talvovik.net.LittleHttpManager;

public class StsInfoManager {
    /** How long the blocking refresh waits for the server. */
    private static final long SYNC_TIMEOUT_SECONDS = 20;

    private static volatile StsInfoManager instance;

    private volatile StsTokenInfo stsToken;
    /** Listeners of the request in flight; a refresh asked for meanwhile joins it. */
    private final List<OnStsResultListener> pending = new ArrayList<>();
    private boolean requesting;

    private StsInfoManager() {
    }

    public static StsInfoManager getInstance() {
        if (instance == null) {
            synchronized (StsInfoManager.class) {
                if (instance == null) {
                    instance = new StsInfoManager();
                }
            }
        }
        return instance;
    }

    /** The kept token, or null when none was fetched yet. */
    public StsTokenInfo getStsToken() {
        return stsToken;
    }

    /**
     * Fetches a new token and keeps it; the listener (may be null) hears the outcome on the main
     * thread.
     */
    public void refreshStsToken(OnStsResultListener listener) {
        synchronized (pending) {
            if (listener != null) {
                pending.add(listener);
            }
            if (requesting) {
                return;
            }
            requesting = true;
        }
        LittleHttpManager.getInstance().requestStsToken((result, message, data) -> {
            List<OnStsResultListener> listeners;
            synchronized (pending) {
                if (result) {
                    stsToken = data;
                }
                requesting = false;
                listeners = new ArrayList<>(pending);
                pending.clear();
            }
            if (!result) {
                Log.e("StsInfoManager refresh failed: " + message);
            }
            for (OnStsResultListener l : listeners) {
                if (result) {
                    l.onSuccess(data);
                } else {
                    l.onFail();
                }
            }
        });
    }

    /**
     * Fetches a new token and waits for it, for callers off the main thread; returns the new
     * token, or the kept one when the refresh failed. On the main thread it cannot wait (the
     * answer is delivered there), so it starts the refresh and returns the kept token.
     */
    public StsTokenInfo refreshStsToken() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            refreshStsToken(null);
            return stsToken;
        }
        CountDownLatch latch = new CountDownLatch(1);
        refreshStsToken(new OnStsResultListener() {
            @Override
            public void onSuccess(StsTokenInfo stsTokenInfo) {
                latch.countDown();
            }

            @Override
            public void onFail() {
                latch.countDown();
            }
        });
        try {
            latch.await(SYNC_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return stsToken;
    }
}
