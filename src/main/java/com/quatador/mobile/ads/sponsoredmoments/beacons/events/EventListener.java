package com.quatador.mobile.ads.sponsoredmoments.beacons.events;

/**
 * Receives the notifiers that EventManager posts under the name it was added with.
 */
public abstract class EventListener<T> {
    public abstract void notify(T notifier);
}
