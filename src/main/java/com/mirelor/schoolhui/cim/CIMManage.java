/*
 * Starts the IM push connection: init connects the CIM push client to the push server's host and
 * port the app server gave, then binds the signed-in account (Key.accountId). Connection events go
 * to the listeners registered with CIMListenerManager (ImMainActivity).
 */
package com.mirelor.schoolhui.cim;

import android.app.Activity;

import com.farsunset.cim.sdk.android.CIMPushManager;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;

public class CIMManage {

    private static volatile CIMManage instance;

    private String host;
    private int port;

    private CIMManage() {
    }

    public static CIMManage getInstance() {
        if (instance == null) {
            synchronized (CIMManage.class) {
                if (instance == null) {
                    instance = new CIMManage();
                }
            }
        }
        return instance;
    }

    /**
     * @param host push server host, e.g. "im.campus-app.example"
     * @param port push server port, e.g. 23456
     */
    public void init(Activity activity, String host, int port) {
        this.host = host;
        this.port = port;
        Log.e("CIMManage connect " + host + ":" + port + " as " + Key.accountId);
        CIMPushManager.connect(activity.getApplicationContext(), host, port);
        CIMPushManager.bind(activity.getApplicationContext(), Key.accountId);
    }
}
