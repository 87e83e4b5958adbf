/* Stand-in for PersistentCookieJar's ClearableCookieJar (not served by any registry): an okhttp3
 * CookieJar that can also forget every cookie it holds. */
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {

    /** Forgets every cookie, in memory and in storage. */
    void clear();
}
