/*
 * Receives a message identified by an integer type, with its payload in a Bundle.
 */
package com.mirelor.schoolhui.listener;

import android.os.Bundle;

public interface MessageDestination {
    void onMessageReceived(int messageType, Bundle msg);
}
