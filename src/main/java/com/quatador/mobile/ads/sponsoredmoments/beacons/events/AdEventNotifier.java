package com.quatador.mobile.ads.sponsoredmoments.beacons.events;

/**
 * Carries an AdEvent to the listeners.
 */
public class AdEventNotifier {
    public AdEvent fAdEvent;
}
