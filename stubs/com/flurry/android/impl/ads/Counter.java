// Stand-in for the maker's absent ads library (flurry ads internals), written from its callers;
// ad services are not rebuilt: named counters kept in memory.
package com.flurry.android.impl.ads;

import java.util.HashMap;
import java.util.Map;

public class Counter {

    private static final Counter INSTANCE = new Counter();

    private final Map<String, Integer> counters = new HashMap<>();

    public static Counter getInstance() {
        return INSTANCE;
    }

    public synchronized void incrementCounter(String name, int amount) {
        Integer current = counters.get(name);
        counters.put(name, (current == null ? 0 : current) + amount);
    }
}
