/*
 * Tells whether location can be obtained: true when the GPS or the network location provider
 * is switched on.
 */
package com.mirelor.schoolhui.util;

import android.content.Context;
import android.location.LocationManager;

public class GpsUtil {

    public static boolean isOPen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return false;
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }
}
