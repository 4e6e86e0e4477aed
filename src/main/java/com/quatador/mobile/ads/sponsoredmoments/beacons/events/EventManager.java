/*
 * One shared registry maps each event name to an ordered list of listeners. addListener and
 * removeListener change it under the instance lock. postEvent copies a name's list under that
 * lock, then calls notify outside it, in the order the listeners were added.
 */
package com.quatador.mobile.ads.sponsoredmoments.beacons.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands each posted notifier to the listeners added under the event's name.
 */
public class EventManager {
    private static EventManager instance;

    private final Map<String, List<EventListener<?>>> listenersByName = new HashMap<>();

    public static synchronized EventManager getInstance() {
        if (instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    public synchronized void addListener(String eventName, EventListener<?> listener) {
        List<EventListener<?>> listeners = listenersByName.get(eventName);
        if (listeners == null) {
            listeners = new ArrayList<>();
            listenersByName.put(eventName, listeners);
        }
        // Uses equals, so a listener sits at most once under a name but may sit under several
        // names.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Drops the listener from every name; a name whose list becomes empty stays in the map.
     */
    public synchronized void removeListener(EventListener<?> listener) {
        for (List<EventListener<?>> listeners : listenersByName.values()) {
            listeners.remove(listener);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> void postEvent(String eventName, T notifier) {
        List<EventListener<?>> listeners;
        synchronized (this) {
            List<EventListener<?>> registered = listenersByName.get(eventName);
            if (registered == null) {
                return;
            }
            // Because delivery runs over this copy, a listener that adds or removes listeners
            // during delivery changes only the next post.
            listeners = new ArrayList<>(registered);
        }
        for (EventListener<?> listener : listeners) {
            ((EventListener<T>) listener).notify(notifier);
        }
    }
}
