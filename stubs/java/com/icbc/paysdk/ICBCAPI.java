/* Stand-in for the ICBC pay SDK's ICBCAPI (no registry serves the SDK): there is no ICBC payment
 * service here, so sendReq starts nothing and charges nothing; it only logs that the request was
 * not sent. The order therefore stays unpaid. */
package com.icbc.paysdk;

import android.content.Context;
import android.util.Log;

import com.icbc.paysdk.model.PayReq;

public final class ICBCAPI {

    private static final String TAG = "ICBCAPI";

    private static final ICBCAPI INSTANCE = new ICBCAPI();

    private ICBCAPI() {
    }

    public static ICBCAPI getInstance() {
        return INSTANCE;
    }

    /** Does not pay: the ICBC payment service is not available, so nothing is charged. */
    public void sendReq(Context context, PayReq req) {
        Log.w(TAG, "ICBC payment is not available; nothing was charged (interface "
                + (req == null ? null : req.getInterfaceName()) + ")");
    }
}
