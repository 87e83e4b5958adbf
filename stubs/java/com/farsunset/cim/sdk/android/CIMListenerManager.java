/* Stand-in for the CIM push client's CIMListenerManager (not served by any registry): a working
 * registry of CIMEventListeners; each listener is held once. */
package com.farsunset.cim.sdk.android;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class CIMListenerManager {

    private static final List<CIMEventListener> LISTENERS = new ArrayList<>();

    private CIMListenerManager() {
    }

    public static synchronized void registerMessageListener(CIMEventListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static synchronized void removeMessageListener(CIMEventListener listener) {
        LISTENERS.remove(listener);
    }

    /** A copy of the registered listeners, lowest getEventDispatchOrder() first. */
    static synchronized List<CIMEventListener> snapshot() {
        List<CIMEventListener> copy = new ArrayList<>(LISTENERS);
        copy.sort(Comparator.comparingInt(CIMEventListener::getEventDispatchOrder));
        return copy;
    }
}
