/* Stand-in for the CIM push client's SentBody (not served by any registry): a request sent to the
 * push server, named by its key. */
package com.farsunset.cim.sdk.android.model;

public class SentBody {

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
