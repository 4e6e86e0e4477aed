package com.quatador.mobile.ads.sponsoredmoments.beacons.events;

/**
 * Carries an SMAdEvent to the listeners.
 */
public class SMAdEventNotifier {
    public SMAdEvent fAdEvent;
}
