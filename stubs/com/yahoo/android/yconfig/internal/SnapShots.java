/*
 * Stand-in for the remote-config SDK's snapshot store (the maker's library is absent): the values
 * of each domain, as the session started with them and as last set. Nothing is fetched from a
 * server; the store starts empty, so every read answers the caller's default until a value is set.
 */
package com.yahoo.android.yconfig.internal;

import java.util.HashMap;
import java.util.Map;

public class SnapShots {

    private final Map<String, Map<String, Object>> originalValues = new HashMap<>();
    private final Map<String, Map<String, Object>> latestValues = new HashMap<>();

    public synchronized Object getValue(String domain, String key, boolean latest) {
        Map<String, Object> values = (latest ? latestValues : originalValues).get(domain);
        return values != null ? values.get(key) : null;
    }

    public synchronized void reset() {
        originalValues.clear();
        latestValues.clear();
    }
}
