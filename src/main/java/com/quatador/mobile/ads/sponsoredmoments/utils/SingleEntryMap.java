package com.quatador.mobile.ads.sponsoredmoments.utils;

import java.util.AbstractMap;
import java.util.Map;

/**
 * Returns a raw Map, so callers must cast keys and values.
 */
public final class SingleEntryMap {

    /**
     * Returns a map with a single entry.
     * ex. SingleEntryMap.of(k1, v1)
     */
    public static Map of(Object key, Object value) {
        return MapHelper.ofEntries(new Map.Entry[]{new AbstractMap.SimpleEntry<>(key, value)});
    }

}
