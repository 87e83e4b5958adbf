/* Stand-in for the CIM push client's ReplyBody (not served by any registry): the server's reply
 * to a request, named by its key (e.g. "client_bind"). */
package com.farsunset.cim.sdk.android.model;

public class ReplyBody {

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
