/*
 * Process-wide in-memory hand-over store: a screen puts an object (Map, List, bean, Fragment)
 * under a key before starting another screen, which gets it back by the same key. get takes the
 * entry out, so each object is handed over once.
 */
package com.mirelor.schoolhui.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DCacheCenter {

    private static final Map<String, Object> CACHE = Collections.synchronizedMap(new HashMap<>());

    public static void put(String key, Object value) {
        CACHE.put(key, value);
    }

    /** The object last put under key, or null. Callers cast it to what they stored. */
    public static Object get(String key) {
        return CACHE.remove(key);
    }
}
