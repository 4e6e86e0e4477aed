// Stand-in for the maker's absent ads library (flurry ads internals), written from its callers;
// ad services are not rebuilt: the viewability tracker; it keeps the registrations and never fires them.
package com.flurry.android.impl.ads.viewability;

import java.util.Map;
import java.util.WeakHashMap;

public class Tracker {

    private static final Tracker INSTANCE = new Tracker();

    private final Map<Object, TrackListener> registered = new WeakHashMap<>();

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public synchronized void registerTracker(Object rule, TrackListener listener) {
        registered.put(rule, listener);
    }
}
