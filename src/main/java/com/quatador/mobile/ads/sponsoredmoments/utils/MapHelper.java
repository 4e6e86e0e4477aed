package com.quatador.mobile.ads.sponsoredmoments.utils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds small read-only maps from entries.
 */
public final class MapHelper {
    private MapHelper() {
    }

    /**
     * Returns a read-only map of the entries in their order; a later entry replaces an earlier
     * one with the same key.
     */
    public static Map ofEntries(Map.Entry[] entries) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (Map.Entry entry : entries) {
            map.put(entry.getKey(), entry.getValue());
        }
        return Collections.unmodifiableMap(map);
    }
}
