package com.quatador.mobile.ads.sponsoredmoments.utils;

import java.util.AbstractMap;
import java.util.Map;

/**
 * Entries are passed in argument order: key, key2, key3. Returns a raw Map.
 */
public final class ThreePairMap {

    /**
     * Returns a map with three pair entries.
     * ex. ThreePairMap.of(k1, v1, k2, v2, k3, v3)
     */
    public static Map of(Object key, Object value, Object key2, Object value2, Object key3, Object value3)  {
            return MapHelper.ofEntries(new Map.Entry[]{new AbstractMap.SimpleEntry<>(key, value), new AbstractMap.SimpleEntry<>(key2, value2), new AbstractMap.SimpleEntry<>(key3, value3)});
        }
}
