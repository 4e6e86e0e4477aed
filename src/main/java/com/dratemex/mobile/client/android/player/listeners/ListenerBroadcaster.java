package com.dratemex.mobile.client.android.player.listeners;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.InternalApi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the listeners that a listener's Base passes its callbacks on to. A listener is held once;
 * the list may change while a callback is passed on.
 */
@InternalApi
public class ListenerBroadcaster<L> {

    private final CopyOnWriteArrayList<L> listeners = new CopyOnWriteArrayList<>();

    public void registerListener(@Nullable L listener) {
        if (listener != null && listener != this) {
            listeners.addIfAbsent(listener);
        }
    }

    public void registerListenerFirst(@Nullable L listener) {
        if (listener != null && listener != this) {
            listeners.remove(listener);
            listeners.add(0, listener);
        }
    }

    public void unregisterListener(@Nullable L listener) {
        listeners.remove(listener);
    }

    public void destroy() {
        listeners.clear();
    }

    protected List<L> getListeners() {
        return listeners;
    }
}
