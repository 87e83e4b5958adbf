/* Stand-in for the CIM push client's Message (not served by any registry): a pushed message. The
 * app serialises it with Gson and reads its "action" and "extra" keys. */
package com.farsunset.cim.sdk.android.model;

public class Message {

    private String action;
    private String extra;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
